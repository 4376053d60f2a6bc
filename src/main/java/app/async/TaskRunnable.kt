/*
 * Packs many unrelated one-shot jobs into one Runnable. The integer kind picks a branch in run,
 * and that branch casts target to the type it expects and works on it. The branches cover
 * preference writing, starting a constraint-tracking WorkManager worker, running a database
 * statement in a transaction, React Native host and timer setup, a spring animation frame loop,
 * emoji font metadata loading and process lifecycle events. The class keeps no state beyond its
 * two constructor values, so each run acts only on objects reachable from target. A target of the
 * wrong type for its kind makes the cast in that branch throw.
 */
package app.async

import work.DelegateWorkerFactory
import work.ManagedStatement
import work.WorkLogger
import work.WorkerFailureResult
import work.WorkerStoppedResult

import typeface.TypefaceCompatHelper

import workimpl.DelayedRunnable
import workimpl.WorkManagerHolder

import fileutil.FontFileMapper

import workmodel.ConstraintTracker

import support.EmojiMetadataHolder
import support.FirebaseServiceIntentHandler

import futures.ConstraintFlagDelegate

import push.PushTokenSubscriber

import workers.ConstraintTrackingLog

import workdb.SharedWorkDatabase

import holders.CompositeHolder

import database.TransactionalDatabase

import state.ReactModuleLifecycle

import surface.ViewHolderRef

import reactdelegate.BridgelessReactDelegate
import reactdelegate.LegacyReactDelegate
import reactdelegate.ReactRootHost
import reactdelegate.ReactRootView
import reactdelegate.WeakReactRootRef

import featureflags.FeatureFlags

import timers.TimersEventsHandler
import timers.TimersEventsRegistration

import choreographer.ChoreographerEvent
import choreographer.ReactChoreographer

import callbacks.ClientCallbackRunner

import prefs.PrefsBatchWriter

import tracing.TraceNameFormatter

import springs.AnimationFrameHandler
import springs.DurationScaleListener
import springs.FrameCallbackAdapter
import springs.SpringAnimation

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.i_2
import androidx.activity.j_2
import androidx.emoji2.text.FontRequestMetadataLoader
import androidx.emoji2.text.MetadataListReader
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.work.impl.workers.ConstraintTrackingWorker

import app.notifee.core.Notifee

import com.facebook.react.ReactActivity
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.runtime.ReactInstance
import com.facebook.react.uimanager.J0_2
import com.google.android.material.carousel.CarouselLayoutManager

/**
 * Runs one of several small tasks on [target], selected by [kind].
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Runnable {

    /**
     * Nothing is returned, so every branch works only by side effect on target or on objects it
     * holds. Apart from kind 22, which catches its own errors, an exception in a branch leaves run
     * and reaches the thread that executes it.
     */
    override fun run() {
        when (kind) {
            // Kind 0 passes the module to the static hide method instead of calling a member on
            // it.
            0 -> DevLoadingModule.hide(target as DevLoadingModule)
            1 -> (target as ClientCallbackRunner).dispatch()
            2 -> {
                val writer = target as PrefsBatchWriter
                // The join and the write both happen under the entries list's monitor. Other code
                // that locks the same list cannot change it midway, so the stored string reflects
                // one consistent snapshot.
                synchronized(writer.entries) {
                    val editor = writer.preferences.edit()
                    val key = writer.key
                    val sb = StringBuilder()
                    for (item in writer.entries) {
                        // Every item is followed by the separator, including the last one. For
                        // example, entries a and b with separator "," store "a,b,".
                        sb.append(item).append(writer.separator)
                    }
                    val content = sb.toString()
                    // commit writes synchronously, and its boolean result is ignored here.
                    editor.putString(key, content).commit()
                }
            }
            3 -> {
                val handler = target as FirebaseServiceIntentHandler
                // The timeout is logged with the intent's action, and then the handler's
                // completion is settled with a null result.
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${handler.intent.action} finishing.")
                handler.completion.trySetResult(null)
            }
            4 -> {
                val subscriber = target as PushTokenSubscriber
                // The subscriber is not run here. It is wrapped with the value 10 in a
                // DelayedRunnable and queued on its own executor.
                subscriber.executor.enqueue(
                    DelayedRunnable(10, subscriber),
                )
            }
            5 -> {
                val worker = target as ConstraintTrackingWorker
                // The whole start is skipped when the worker's future value is already a
                // ConstraintFlagDelegate.
                if (worker.future.value !is ConstraintFlagDelegate) {
                    // The delegate class name comes from the worker's input data under the
                    // ConstraintTrackingWorker argument key. Both null and "" take the logged
                    // failure path below.
                    val delegateWorkerName = worker.params.inputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                    val logger = WorkLogger.get()
                    if (delegateWorkerName != null && delegateWorkerName.length != 0) {
                        val delegate = DelegateWorkerFactory.createWorker(worker.appContext, delegateWorkerName, worker.workerParameters)
                        worker.delegate = delegate
                        // A delegate that cannot be created fails the work. Its null is still
                        // stored on the worker.
                        if (delegate == null) {
                            worker.future.set(WorkerFailureResult())
                        } else {
                            val workManager = WorkManagerHolder.getInstance(worker.appContext)
                            val workSpecDao = workManager.database.workSpecDao()
                            // The WorkSpec is looked up by the worker id as a string. A missing
                            // row fails the work without starting the delegate.
                            val workSpec = workSpecDao.getWorkSpec(worker.params.id.toString())
                            if (workSpec == null) {
                                worker.future.set(WorkerFailureResult())
                            } else {
                                // The tracker is loaded with only this one WorkSpec, so the
                                // all-met check below asks only about this worker's constraints.
                                val tracker = ConstraintTracker(workManager.trackers, worker)
                                tracker.replace(listOf(workSpec))
                                if (tracker.areAllConstraintsMet(worker.params.id.toString())) {
                                    try {
                                        // The non-null assertion holds because a non-null delegate
                                        // was just stored in this branch.
                                        val startWork = worker.delegate!!.startWork()
                                        // MainThreadTask with opcode 10 handles the delegate's
                                        // result on the background executor.
                                        startWork.addListener(MainThreadTask(worker, 10, startWork), worker.params.backgroundExecutor)
                                    } catch (e: Throwable) {
                                        // If starting throws, the result depends on the unmet
                                        // constraints flag read under the lock: stopped when it
                                        // is set, failure otherwise.
                                        synchronized(worker.lock) {
                                            if (worker.areConstraintsUnmet) {
                                                worker.future.set(WorkerStoppedResult())
                                            } else {
                                                worker.future.set(WorkerFailureResult())
                                            }
                                        }
                                    }
                                } else {
                                    // When constraints are unmet at start, the run ends with a
                                    // stopped result and the delegate's startWork is never called.
                                    worker.future.set(WorkerStoppedResult())
                                }
                            }
                        }
                    } else {
                        logger.log(ConstraintTrackingLog.TAG, "No worker to delegate to.")
                        worker.future.set(WorkerFailureResult())
                    }
                }
            }
            // The intent is started from the Notifee context rather than from an activity, and
            // target must be an Intent.
            6 -> Notifee.getContext().startActivity(target as Intent)
            7 -> {
                val holder = (target as SharedWorkDatabase).holder
                val workDb = holder.owner as TransactionalDatabase
                // The main-thread check runs before the statement is acquired. A call on the main
                // thread therefore throws without taking a statement or opening a transaction.
                workDb.assertNotMainThread()
                val statementHolder = holder.statement as ManagedStatement
                val statement = statementHolder.acquire()
                // The statement is acquired before the transaction opens and released last in
                // finally, so it is returned even when execute throws. In that case
                // setTransactionSuccessful is skipped, and endTransaction closes a transaction
                // that was never marked successful.
                workDb.beginTransaction()
                try {
                    statement.execute()
                    workDb.setTransactionSuccessful()
                } finally {
                    workDb.endTransaction()
                    statementHolder.release(statement)
                }
            }
            8 -> {
                val holder = target as ReactModuleLifecycle
                // Checking initialized and calling initialize under the holder's monitor keeps two
                // runs from both passing the check at the same time.
                synchronized(holder) {
                    if (!holder.initialized) {
                        holder.initialize()
                    }
                }
            }
            9 -> {
                val instance = target as ReactInstance
                // Each eager module name is fetched once and the result is discarded, so the calls
                // are made only for the creation they trigger. The Trace section brackets them for
                // profiling.
                Trace.beginSection("initializeEagerTurboModules")
                val manager = instance.turboModuleManager
                for (name in manager.eagerInitModuleNames) {
                    manager.getModule(name)
                }
                Trace.endSection()
            }
            10 -> {
                val holder = target as ViewHolderRef
                // The container is held weakly, and once it has been collected this kind does
                // nothing.
                val container = holder.viewRef.get()
                if (container != null) {
                    container.removeAllViews()
                    container.setId(View.NO_ID)
                }
            }
            11 -> (target as CarouselLayoutManager).m0()
            12 -> {
                // The frame loop runs on the handler reached through target's parent slot, not on
                // target itself.
                val frameHandler = (target as AnimationFrameHandler).parent.value as AnimationFrameHandler
                // frameTime is the time given to the animations. currentTime, read just after it,
                // is used only for comparison with delayed start times.
                val frameTime = SystemClock.uptimeMillis()
                val callbacks = frameHandler.callbacks
                val currentTime = SystemClock.uptimeMillis()
                var index = 0
                // The size is read again on every pass, so callbacks added during the loop are
                // processed in this same frame. Null slots are skipped and left for the cleanup
                // below.
                while (index < callbacks.size) {
                    val animation = callbacks.get(index)
                    index++
                    if (animation != null) {
                        val delayedStartTimes = frameHandler.delayedStartTimes
                        val startTime = delayedStartTimes.get(animation)
                        if (startTime != null) {
                            // A delayed animation starts only once its start time is strictly
                            // before now, and its entry is then removed. For example, a start of
                            // 1000 with now at 1000 is skipped, while now at 1001 removes the
                            // entry and animates.
                            if (startTime >= currentTime) {
                                continue
                            }
                            delayedStartTimes.remove(animation)
                        }
                        val minValue = animation.minValue
                        val lastFrameTime = animation.lastFrameTime
                        // A lastFrameTime of 0 marks the first frame: the time is recorded and the
                        // current value is applied without a spring step.
                        if (lastFrameTime == 0L) {
                            animation.lastFrameTime = frameTime
                            animation.setPropertyValue(animation.value)
                        } else {
                            animation.lastFrameTime = frameTime
                            val durationScale = SpringAnimation.getFrameHandler().durationScale
                            // Elapsed time is divided by the duration scale. For example, last
                            // 1000 and frame 1016 give 32 ms at scale 0.5 and 16 ms at scale 1. A
                            // scale of 0 uses Int.MAX_VALUE, so the spring is stepped as if a very
                            // long time had passed.
                            val deltaTime = if (durationScale == 0.0f) Int.MAX_VALUE.toLong() else ((frameTime - lastFrameTime) / durationScale).toLong()
                            val finished: Boolean
                            // An end request skips the spring math. Any pending target replaces
                            // the final position, the value jumps there with zero velocity, and
                            // the animation counts as finished.
                            if (animation.endRequested) {
                                val pendingPosition = animation.pendingPosition
                                // A pendingPosition of Float.MAX_VALUE means there is no pending
                                // target, so the field is reset to that value after use.
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animation.spring.finalPosition = pendingPosition.toDouble()
                                    animation.pendingPosition = Float.MAX_VALUE
                                }
                                animation.value = animation.spring.finalPosition.toFloat()
                                animation.velocity = 0.0f
                                animation.endRequested = false
                                finished = true
                            } else {
                                if (animation.pendingPosition != Float.MAX_VALUE) {
                                    // Advance half a frame toward the old target, then the rest toward the pending one
                                    val spring = animation.spring
                                    val value = animation.value.toDouble()
                                    val velocity = animation.velocity.toDouble()
                                    // Integer division drops an odd millisecond, so a 33 ms delta
                                    // becomes two steps of 16.
                                    val halfDelta = deltaTime / 2L
                                    val midState = spring.updateValues(value, velocity, halfDelta)
                                    spring.finalPosition = animation.pendingPosition.toDouble()
                                    animation.pendingPosition = Float.MAX_VALUE
                                    val endState = spring.updateValues(midState.value.toDouble(), midState.velocity.toDouble(), halfDelta)
                                    animation.value = endState.value
                                    animation.velocity = endState.velocity
                                } else {
                                    val state = animation.spring.updateValues(animation.value.toDouble(), animation.velocity.toDouble(), deltaTime)
                                    animation.value = state.value
                                    animation.velocity = state.velocity
                                }
                                // The value is clamped into the range minValue to Float.MAX_VALUE
                                // before the finish test.
                                animation.value = Math.max(animation.value, minValue)
                                animation.value = Math.min(animation.value, Float.MAX_VALUE)
                                val clampedValue = animation.value
                                val velocity = animation.velocity
                                val spring = animation.spring
                                // Finishing requires the speed to be below velocityThreshold and
                                // the distance to the final position to be below valueThreshold,
                                // and then the value snaps to the target. For example, with
                                // thresholds 0.05 and 0.01, a velocity of 0.01 and a distance of
                                // 0.002 finish, while a velocity of 0.1 keeps running.
                                if (!(Math.abs(velocity) < spring.velocityThreshold) ||
                                    !(Math.abs(clampedValue - spring.finalPosition.toFloat()) < spring.valueThreshold)
                                ) {
                                    finished = false
                                } else {
                                    animation.value = animation.spring.finalPosition.toFloat()
                                    animation.velocity = 0.0f
                                    finished = true
                                }
                            }
                            // The clamp is applied again on both paths before the value is pushed
                            // to the property. endAnimation runs only after that last update.
                            animation.value = Math.min(animation.value, Float.MAX_VALUE)
                            animation.value = Math.max(animation.value, minValue)
                            animation.setPropertyValue(animation.value)
                            if (finished) {
                                animation.endAnimation()
                            }
                        }
                    }
                }
                // Nulls are removed only when listDirty is set. Walking from the end keeps the
                // indices of entries not yet visited valid during removal.
                if (frameHandler.listDirty) {
                    for (i in callbacks.size - 1 downTo 0) {
                        if (callbacks.get(i) == null) {
                            callbacks.removeAt(i)
                        }
                    }
                    // When no callbacks are left on API 33 or later, the duration scale listener
                    // held in the slot is unregistered and the slot is cleared.
                    if (callbacks.size == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val listenerSlot = frameHandler.scaleListenerSlot
                        ValueAnimator.unregisterDurationScaleChangeListener(listenerSlot.value as DurationScaleListener)
                        listenerSlot.value = null
                    }
                    frameHandler.listDirty = false
                }
                // A new frame callback is posted only while callbacks remain. The loop therefore
                // repeats every frame and stops once the list is empty.
                if (callbacks.size > 0) {
                    val scheduler = frameHandler.frameScheduler
                    val frameRunnable = frameHandler.frameRunnable
                    scheduler.choreographer.postFrameCallback(FrameCallbackAdapter(0, frameRunnable))
                }
            }
            13 -> {
                val holder = target as CompositeHolder
                val mainComponent = holder.name
                val host = holder.owner as ReactActivity
                // The feature flag chooses between a bridgeless delegate built from reactHost and
                // a legacy one built from reactNativeHost. Either way, the application must be a
                // ReactApplication.
                if (FeatureFlags.enableBridgelessArchitecture()) {
                    val application = host.getApplication() as ReactApplication
                    holder.delegate = BridgelessReactDelegate(
                        host,
                        application.reactHost,
                    )
                } else {
                    val application = host.getApplication() as ReactApplication
                    val enabled = holder.isEnabled()
                    holder.delegate = LegacyReactDelegate(holder, host, application.reactNativeHost, enabled)
                }
                // With no main component name, a delegate is created but nothing is loaded or
                // shown.
                if (mainComponent != null) {
                    val delegate = holder.delegate as BridgelessReactDelegate
                    if (FeatureFlags.enableBridgelessArchitecture()) {
                        val reactHost = delegate.reactHost
                        // A surface is created only when none exists and the host is present. An
                        // existing surface is started again without being recreated.
                        if (delegate.surface == null && reactHost != null) {
                            delegate.surface = reactHost.createSurface(delegate.activity, mainComponent, null)
                        }
                        val view = delegate.surface
                        if (view != null) {
                            view.start()
                        }
                    } else {
                        // On the legacy path, a second load while a root view exists throws
                        // instead of replacing that view.
                        if (delegate.rootView != null) {
                            throw IllegalStateException("Cannot loadApp while app is already running.")
                        }
                        val view = delegate.createRootView()
                        delegate.rootView = view
                        val nativeHost = delegate.reactNativeHost
                        if (nativeHost != null) {
                            // Without a native host, the root view is still stored and shown, but
                            // no application is started in it.
                            view.startReactApplication(nativeHost.instanceManager(), mainComponent, null)
                        }
                    }
                    // The content view is the surface's view on the bridgeless path and the root
                    // view otherwise. A surface whose view is gone yields null, and that null is
                    // still passed to setContentView.
                    val view: ReactRootHost? = if (FeatureFlags.enableBridgelessArchitecture()) {
                        val surface = delegate.surface
                        if (surface != null) {
                            surface.viewRef.get() as ReactRootHost?
                        } else {
                            null
                        }
                    } else {
                        delegate.rootView
                    }
                    host.setContentView(view)
                }
            }
            14 -> {
                val rootView = target as ReactRootView
                // The pending task is consumed and then cleared, so this kind uses each stored
                // task at most once.
                val pendingTask = rootView.pendingTask
                if (pendingTask != null) {
                    rootView.consume(pendingTask)
                    rootView.pendingTask = null
                }
            }
            15 -> {
                val holder = target as WeakReactRootRef
                // Only a container that is still alive has its controller refreshed.
                val container = holder.reference.get()
                if (container != null) {
                    container.controller.refresh()
                }
            }
            16 -> {
                val handler = target as TimersEventsHandler
                // The UI-thread assertion throws on any other thread before the flag changes.
                UiThreadUtil.assertOnUiThread()
                handler.frameCallback.scheduled = true
            }
            17 -> {
                val registrar = target as TimersEventsRegistration
                // registered is set before posting, so repeated runs post the frame callback only
                // once.
                if (!registrar.registered) {
                    registrar.registered = true
                    val choreographer = ReactChoreographer.instance
                        ?: throw IllegalStateException("ReactChoreographer needs to be initialized.")
                    val handler = registrar.owner
                    choreographer.postFrameCallback(
                        ChoreographerEvent.TIMERS_EVENTS,
                        handler.frameCallback,
                    )
                }
            }
            18 -> {
                // These are the same steps as kind 17, applied to the same registration type.
                val registrar = target as TimersEventsRegistration
                if (!registrar.registered) {
                    registrar.registered = true
                    val choreographer = ReactChoreographer.instance
                        ?: throw IllegalStateException("ReactChoreographer needs to be initialized.")
                    val handler = registrar.owner
                    choreographer.postFrameCallback(
                        ChoreographerEvent.TIMERS_EVENTS,
                        handler.frameCallback,
                    )
                }
            }
            19 -> {
                val activity = target as ComponentActivity
                activity.invalidateOptionsMenu()
            }
            20 -> {
                val activity = target as i_2
                val callback = activity.t
                // When the field holds a runnable, it is run and then set to null, so a later run
                // of this kind does nothing.
                if (callback != null) {
                    callback.run()
                    activity.t = null
                }
            }
            21 -> {
                val activity = target as j_2
                j_2.a(activity)
            }
            22 -> {
                val loader = target as FontRequestMetadataLoader
                synchronized(loader.lock) {
                    // With no callback there is no one to notify, so the fetch is skipped.
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fetchResult = loader.fetchFonts()
                    val resultCode = fetchResult.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {
                            // only acquires and releases the lock
                        }
                    }
                    // Only a result code of 0 continues. Any other code becomes an exception that
                    // the catch below passes to onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Each Trace.beginSection here is paired with an endSection in a finally. The
                    // sections therefore close in reverse order even when typeface creation or
                    // reading fails.
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.context
                        val fontInfo = arrayOf(fetchResult)
                        Trace.beginSection(TraceNameFormatter.format("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            TypefaceCompatHelper.impl.createFromFontInfo(context, fontInfo, 0)
                        } finally {
                            Trace.endSection()
                        }
                        // The font file is mapped from the result's uri. If either the buffer or
                        // the typeface is missing, the load fails with "Unable to open file."
                        val buffer = FontFileMapper.map(loader.context, fetchResult.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            // The typeface and the metadata list read from the mapped buffer
                            // together form the repository passed to onLoaded.
                            EmojiMetadataHolder(typeface, MetadataListReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // Callbacks run under the lock, and cleanUp() is called on both the success
                    // and failure paths.
                    synchronized(loader.lock) {
                        // The callback is read again under the lock, and the safe call skips
                        // notification if it is null by now.
                        loader.callback?.onLoaded(metadataRepo)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
            }
            23 -> {
                val owner = target as ProcessLifecycleOwner
                // With resumedCounter at 0 and startedCounter at 1, only ON_PAUSE is sent. With
                // both at 0, ON_PAUSE and then ON_STOP go out in this run, because the stop check
                // reads the pauseSent value set just above.
                val registry = owner.registry
                // ON_PAUSE is dispatched only when the resumed counter is 0, and pauseSent records
                // that it was.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP needs the started counter at 0 and a pause already dispatched. stopSent
                // records that stop was sent.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            24 -> {
                val thread = target as MessageQueueThreadImpl
                MessageQueueThreadImpl.a(thread)
            }
            // The future is passed to the companion object's static method.
            25 -> MessageQueueThreadImpl.Companion.a(target as SimpleSettableFuture<*>)
            26 -> {
                val callback = target as Callback
                // The callback is invoked with the single argument true.
                callback.invoke(true)
            }
            27 -> {
                val manager = target as SurfaceMountingManager
                SurfaceMountingManager.a(manager)
            }
            28 -> {
                val component = target as J0_2
                component.a()
            }
            else -> {
                val component = target as J0_2
                component.a()
            }
        }
    }
}
