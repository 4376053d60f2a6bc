/*
 * Packs many unrelated small jobs into one Runnable: the constructor stores a receiver, an integer
 * opcode and a payload, and run() switches on the opcode, casts both values to the types that
 * branch expects, and performs that single action. Each caller must pair an opcode with matching
 * argument types, because a mismatch shows up only as a ClassCastException when the task runs.
 * Most branches make one call, while the longer ones complete worker futures, delete work rows
 * inside a transaction, create and set up a React context across threads, report keyboard
 * transitions, and install a deferred provider. Opcode 14 chains into opcode 15 by queuing a new
 * MainThreadTask on the native modules queue thread.
 */
package app.async

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.notifee.core.Logger
import bridge.DurationScaleHolder
import callbacks.ResultCallback
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.modules.devloading.DevLoadingModule
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.datepicker.DateFormatTextWatcher
import com.google.android.material.datepicker.UtcDates
import com.imagepicker.ImagePickerModuleImpl
import com.imagepicker.Utils
import com.reactnativecommunity.webview.RNCWebView
import com.swmansion.rnscreens.gamma.tabs.TabScreen
import com.swmansion.rnscreens.gamma.tabs.image.b
import components.DeferredProvider
import components.LazySetProvider
import concurrent.DelegateStartWork
import constraints.ConstraintController
import dispatch.EventDispatch
import events.KeyboardTransitionEvent
import font.TypefaceCallback
import futures.ConstraintFlagDelegate
import futures.ListenableWorkFuture
import inject.ValueProvider
import instance.ReactRootView
import intents.IntentReceiver
import io.invertase.notifee.d_2
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import keyboard.KeyboardAnimationCallback
import model.WorkId
import processing.WorkProcessor
import processing.WorkerWrapper
import render.StateRenderer
import source.ResultSource
import state.StateUpdate
import statusbar.StatusBarStyler
import storage.SharedWorkDatabase
import task.CompletionListener
import task.CompletionSource
import task.PendingTask
import threads.LowPriorityThreadFactory
import trackers.ConstraintTracker
import utils.ForwardingRunnable
import utils.SerialExecutor
import work.WorkerStoppedResult

// Shared Runnable: the opcode selects which small task runs on the receiver with the payload.
class MainThreadTask(
    val receiver: Any,
    val opcode: Int,
    val payload: Any?,
) : Runnable {
    /**
     * Each branch reads only its own receiver and payload; any opcode not matched from 0 to 28,
     * including negative values, falls into the else branch, which treats the receiver as a
     * LazySetProvider.
     */
    override fun run() {
        when (opcode) {
            0 -> DevLoadingModule.showMessage(receiver as DevLoadingModule, payload as String)
            1 -> (receiver as TypefaceCallback).onTypefaceRetrieved(payload as Typeface)
            2 -> (receiver as WorkProcessor).onExecuted(payload as WorkId, false)
            3 -> {
                val wrapper = receiver as WorkerWrapper
                val startFuture = payload as DelegateStartWork
                // The start future is cancelled only when the wrapper's result future already
                // holds a ConstraintFlagDelegate; otherwise this branch leaves it running
                // untouched.
                if (wrapper.resultFuture.value is ConstraintFlagDelegate) {
                    startFuture.cancel(true)
                }
            }
            4 -> {
                val threadFactory = receiver as LowPriorityThreadFactory
                val task = payload as Runnable
                try {
                    // If the background priority cannot be set, the task still runs at the current
                    // priority.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                } catch (ignored: Throwable) {
                }
                // The task runs on the calling thread after the priority change, and nothing
                // restores the old priority, so that thread keeps the lowered priority afterwards.
                task.run()
            }
            5 -> {
                @Suppress("UNCHECKED_CAST") val controllers = receiver as List<ConstraintController>
                val tracker = payload as ConstraintTracker
                // Each controller first stores the tracker's current state and then passes that
                // stored value to its update callback, so the callback sees exactly the value just
                // assigned; an empty list does nothing.
                for (controller in controllers) {
                    controller.currentValue = tracker.currentState
                    controller.updateCallback(controller.callback, controller.currentValue)
                }
            }
            6 -> (receiver as IntentReceiver).onIntent(payload as Intent)
            7 -> {
                val source = receiver as ResultSource
                val callback = payload as ResultCallback
                try {
                    // Because onResult is inside the try, an exception thrown by the callback
                    // itself is also caught and reported through onError, not only failures from
                    // compute().
                    callback.onResult(source.compute())
                } catch (e: Exception) {
                    callback.onError(e)
                }
            }
            8 -> {
                val forwarder = receiver as ForwardingRunnable
                val future = payload as ListenableWorkFuture
                // Like opcode 3, but when the source future does not hold a ConstraintFlagDelegate
                // the target future is chained to the future returned by delegate.start() instead
                // of being left alone.
                if (forwarder.sourceFuture.value is ConstraintFlagDelegate) {
                    future.cancel(true)
                } else {
                    future.setFuture(forwarder.delegate.start())
                }
            }
            9 -> {
                val service = receiver as JobInfoSchedulerService
                val params = payload as JobParameters
                // Passing false to jobFinished tells JobScheduler the job does not need to be
                // rescheduled.
                service.jobFinished(params, false)
            }
            10 -> {
                val worker = receiver as ConstraintTrackingWorker
                val innerFuture = payload as DelegateStartWork
                // The flag read and the future update happen under worker.lock as one step for any
                // other code holding the same lock; unmet constraints complete the future with a
                // WorkerStoppedResult instead of forwarding the inner future.
                synchronized(worker.lock) {
                    if (worker.areConstraintsUnmet) {
                        worker.future.set(WorkerStoppedResult())
                    } else {
                        worker.future.setFuture(innerFuture)
                    }
                }
            }
            11 -> {
                val storage = receiver as SharedWorkDatabase
                @Suppress("UNCHECKED_CAST") val ids = payload as List<String?>
                val threadTask = storage.dao

                val database = threadTask.database
                database.assertNotSuspendingTransaction()
                // One placeholder is emitted per id, separated by commas; for three ids the
                // statement ends with "in (?,?,?)".
                val sql = StringBuilder("DELETE FROM work_data WHERE id in (").apply {
                    val size = ids.size
                    for (j in 0 until size) {
                        append("?")
                        if (j < size - 1) {
                            append(",")
                        }
                    }
                    append(")")
                }.toString()
                database.assertNotMainThread()
                database.assertNotSuspendingTransaction()
                val statement = database.getOpenHelper().getWritableDatabase().compileStatement(sql)
                // SQLite parameter indexes start at 1, so the counter begins there and advances
                // once per id, keeping each binding aligned with its placeholder; a null id is
                // bound as SQL NULL.
                var i = 1
                for (id in ids) {
                    if (id == null) {
                        statement.bindNull(i)
                    } else {
                        statement.bindString(i, id)
                    }
                    i++
                }
                // The delete is marked successful only if executeUpdateDelete returns normally,
                // and endTransaction in finally then commits or rolls back accordingly.
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
            12 -> {
                val storage = receiver as SharedWorkDatabase
                val id = payload as String?
                val threadTask = storage.dao
                val database = threadTask.database
                database.assertNotSuspendingTransaction()
                // Unlike opcode 11, this reuses a shared prepared statement with a single
                // placeholder, which is released in the same finally block after endTransaction,
                // so it is returned even when the delete throws.
                val statementHolder = threadTask.deleteStatement
                val statement = statementHolder.acquire()
                if (id == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, id)
                }
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    statementHolder.release(statement)
                }
            }
            13 -> {
                val callable = receiver as Callable<*>
                val completionHandler = payload as CompletionSource
                // If the task from the callable is already complete the listener is notified at
                // once, otherwise it is queued on the task; checking complete and adding the
                // listener under task.lock keeps both steps together for other code locking the
                // same object.
                val completionListener = CompletionListener(completionHandler, 0)
                try {
                    val task = callable.call() as PendingTask
                    synchronized(task.lock) {
                        if (task.complete) completionListener.onComplete(task)
                        else task.listeners.add(completionListener)
                    }
                } catch (e: CancellationException) {
                    completionHandler.setCancelled()
                } catch (e: Exception) {
                    completionHandler.setException(e)
                }
            }
            14 -> {
                // Waits until a pending destroy has finished, then creates the React context on this thread.
                val host = receiver as ReactRootView
                val params = payload as DurationScaleHolder
                ReactMarker.logMarker(ReactMarkerConstants.REACT_CONTEXT_THREAD_END)
                synchronized(host.destroying as Any) {
                    // The loop re-checks the flag after every wake-up or interrupt, so the wait
                    // ends only once destroying is false; interrupts are swallowed and the wait
                    // resumes.
                    while (host.destroying) {
                        try {
                            (host.destroying as Object).wait()
                        } catch (e: InterruptedException) {
                        }
                    }
                }
                // creatingContext is set before creation starts, and this branch resets it only
                // when creation throws.
                host.creatingContext = true
                val context: ReactContext
                try {
                    // The display priority raises this thread while the JavaScript executor and
                    // context are built.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
                    ReactMarker.logMarker(ReactMarkerConstants.VM_INIT)
                    context = host.createContext(
                        params.executorFactory.create(),
                        params.bundleLoader
                    )
                } catch (e: Exception) {
                    // On failure the flags are cleared and the exception goes to the host's
                    // handler, and the branch returns before any setup or UI work is queued.
                    host.creatingContext = false
                    host.pendingCreation = null
                    host.exceptionHandler.handleException(e)
                    return
                }
                try {
                    // pendingCreation is cleared before follow-up work is scheduled; setup is
                    // queued on the new context's native modules queue thread as opcode 15, and a
                    // separate TaskRunnable is posted to the UI thread, with no ordering between
                    // the two enforced here.
                    host.pendingCreation = null
                    ReactMarker.logMarker(ReactMarkerConstants.PRE_SETUP_REACT_CONTEXT_START)
                    val uiTask = TaskRunnable(14, host)

                    context.runOnNativeModulesQueueThread(MainThreadTask(host, 15, context))

                    UiThreadUtil.runOnUiThread(uiTask)
                } catch (e: Exception) {
                    host.exceptionHandler.handleException(e)
                }
            }
            15 -> {
                val host = receiver as ReactRootView
                val context = payload as BridgeReactContext
                // Setup failures go to the same host exception handler that opcode 14 uses, so
                // they are reported instead of escaping on the queue thread.
                try {
                    host.setupContext(context)
                } catch (e: Exception) {
                    host.exceptionHandler.handleException(e)
                }
            }
            16 -> (receiver as StateRenderer).render(payload as StateUpdate)
            17 -> {
                val executor = receiver as SerialExecutor
                val task = payload as Runnable
                try {
                    // scheduleNext runs in finally, so the serial executor moves on to its next
                    // task even when this one throws; the exception still propagates afterwards.
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            18 -> MessageQueueThreadImpl.b(receiver as SimpleSettableFuture<*>, payload as Callable<*>)
            19 -> {
                val context = receiver as Context
                val intent = payload as Intent
                try {
                    // Launch failures are logged instead of rethrown, so a failed startActivity
                    // does not crash the thread running this task.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Logger.e("IntentUtils", "An error occurred whilst trying to start activity on Ui Thread", e)
                }
            }
            20 -> {
                val formatWatcher = receiver as DateFormatTextWatcher
                val input = payload as String
                // The error text has three lines: a fixed message, a line built from the rejected
                // input, and a line showing today's date in the expected format.
                val layout = formatWatcher.textInputLayout
                val dateFormat = formatWatcher.dateFormat
                val context = layout.context
                val invalid = context.getString(2131755202)
                val useLine = String.format(
                    context.getString(2131755204),
                    input.replace(' ', '\u00A0'),
                )
                val exampleLine = String.format(
                    context.getString(2131755203),
                    dateFormat.format(Date(UtcDates.getTodayCalendar().timeInMillis)).replace(' ', '\u00A0')
                )
                layout.setError("$invalid\n$useLine\n$exampleLine")
                formatWatcher.onInvalidDate()
            }
            21 -> {
                val picker = receiver as ImagePickerModuleImpl
                @Suppress("UNCHECKED_CAST") val assets = payload as List<Any?>
                // The callback receives either the response map or an error map under the code
                // "others"; only RuntimeException is caught, and the callback is cleared in
                // finally so this path cannot invoke it a second time.
                try {
                    val response = Utils.getResponseMap(assets, picker.options, picker.reactContext)
                    picker.callback.invoke(response)
                } catch (e: RuntimeException) {
                    picker.callback.invoke(Utils.getErrorMap("others", e.message))
                } finally {
                    picker.callback = null
                }
            }
            22 -> RNCWebView.RNCWebViewBridge.a(receiver as RNCWebView.RNCWebViewBridge, payload as String)
            23 -> b(receiver as TabScreen, payload as Drawable)
            24 -> (receiver as EditText).removeTextChangedListener(payload as TextWatcher)
            25 -> {
                val callback = receiver as KeyboardAnimationCallback
                val animation = payload as WindowInsetsAnimationCompat
                // Visibility and the last height are refreshed before the animation check, so both
                // paths below leave the callback's state current.
                val height = callback.getKeyboardHeight()
                val view = callback.view
                val ctx = callback.reactContext
                callback.keyboardVisible = callback.isKeyboardVisible()
                callback.lastHeight = height
                val hidden = !callback.keyboardVisible

                val animations = callback.runningAnimations
                // An animation already tracked in runningAnimations is only removed and its
                // duration reset; events are sent only for an animation that is not tracked.
                if (animations.contains(animation)) {
                    callback.duration = 0
                    animations.remove(animation)
                } else {
                    // hidden selects both the event name and the progress value: a visible
                    // keyboard sends "KeyboardController::keyboardDidShow" with progress 1.0, a
                    // hidden one "keyboardDidHide" with 0.0.
                    val event = if (hidden) "keyboardDidHide" else "keyboardDidShow"
                    EventDispatch.sendEvent(ctx, "KeyboardController::$event", callback.buildEventParams(height))
                    EventDispatch.dispatchEvent(
                        ctx,
                        view.id,
                        KeyboardTransitionEvent(
                            callback.surfaceId,
                            view.id,
                            KeyboardTransitionEvent.EVENT_NAME,
                            height,
                            if (hidden) 0.0 else 1.0,
                            callback.duration,
                            callback.viewTag
                        )
                    )
                    // duration is reset once the event has carried it, so a later transition
                    // starts from 0 unless it sets a new value.
                    callback.duration = 0
                    EventDispatch.finishEvent(ctx, view.id)
                }
            }
            26 -> notifyListeners()
            27 -> {
                val styler = receiver as StatusBarStyler
                val style = payload as String
                styler.getInsetsController()?.let {
                    // The light status bar appearance is enabled only for the exact string
                    // "dark-content"; any other style turns it off, and when no insets controller
                    // is available nothing changes.
                    it.impl.setAppearanceLightStatusBars("dark-content" == style)
                }
            }
            28 -> provideOnce()
            else -> {
                val setProvider = receiver as LazySetProvider
                val valueProvider = payload as ValueProvider
                // While values is null the provider is queued in pending; once values exists its
                // value is fetched and added at once, and both cases run under the set provider's
                // monitor so the null check and the add act as one step.
                synchronized(setProvider) {
                    if (setProvider.values == null) {
                        setProvider.pending.add(valueProvider)
                    } else {
                        setProvider.values.add(valueProvider.get())
                    }
                }
            }
        }
    }

    // Hands the ready React context to every queued notifee listener.
    private fun notifyListeners() {
        val module = receiver as d_2
        val context = payload as ReactContext
        // The size is read once and the list walked by index while holding the list's own monitor,
        // so other code that also locks the list cannot change it during the walk.
        synchronized(module.listeners) {
            val listeners = module.listeners
            val size = listeners.size
            for (i in 0 until size) {
                module.c(context, listeners[i])
            }
        }
    }

    // Sets the real delegate; only allowed while the empty placeholder is still in place.
    private fun provideOnce() {
        val provider = receiver as DeferredProvider
        val delegate = payload as ValueProvider
        // The identity check against EMPTY decides whether providing is still allowed; a second
        // call finds the real delegate already set and falls through to the exception.
        if (provider.delegate === DeferredProvider.EMPTY) {
            synchronized(provider) {
                // The handler is taken and cleared in the same locked step that installs the
                // delegate, then told the delegate outside the lock.
                val handler = provider.handler
                provider.handler = null
                provider.delegate = delegate
                handler
            }?.handle(delegate)
            return
        }
        throw IllegalStateException("provide() can be called only once.")
    }
}
