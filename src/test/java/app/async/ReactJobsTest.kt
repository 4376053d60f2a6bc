/*
 * Runs TaskRunnable and MainThreadTask jobs against React Native receivers under Robolectric and
 * checks what each run leaves behind. A TaskRunnable is built from an integer id and a receiver,
 * and a MainThreadTask also takes an argument. Each test builds a receiver and sets the fields a
 * job reads. It then calls run() on the test thread or on a thread of its own, and asserts the
 * changed fields or the events and callbacks recorded in local lists. Some runs leave work on the
 * main looper, so tests idle it through Robolectric's shadow or poll with until. Global state such
 * as FeatureFlags or ReactChoreographer.instance is restored in finally blocks.
 */
package app.async

import android.app.Application
import android.content.Context
import android.graphics.Insets
import android.os.Bundle
import android.os.HandlerThread
import android.os.Looper.getMainLooper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsets.Type.ime
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsAnimationCompat
import bridge.DurationScaleHolder
import choreographer.ReactChoreographer
import com.facebook.react.ReactActivity
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.runtime.ReactInstance
import com.facebook.react.uimanager.J0_2
import com.facebook.react.uimanager.ThemedReactContext
import com.reactnativecommunity.webview.RNCWebView
import events.KeyboardTransitionEvent
import featureflags.FeatureFlags
import holders.CompositeHolder
import instance.ReactRootView
import java.time.Duration
import java.util.Vector
import java.util.concurrent.Callable
import keyboard.KeyboardAnimationCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import reactdelegate.ReactRootHost
import reactdelegate.WeakReactRootRef
import state.ReactModuleLifecycle
import surface.ViewHolderRef
import timers.TimersEventsHandler
import timers.TimersEventsRegistration

class ReactTestApp : Application(), ReactApplication {
    override var reactHost: ReactHost? = null
    override var reactNativeHost: ReactNativeHost? = null
}

@RunWith(RobolectricTestRunner::class)
class ReactJobsTest {
    /**
     * A getter, not a stored value, so each access returns the application Robolectric has set up
     * for the running test.
     */
    val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Polls c every 5 ms until it returns true, and fails the test once 5 seconds have passed;
     * used where the awaited effect happens on another thread.
     */
    fun until(c: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // assertTrue runs before each sleep, so a condition still false after the deadline fails
        // at the next poll instead of looping forever.
        while (!c()) assertTrue(System.currentTimeMillis() < end).also { Thread.sleep(5) }
    }

    @Test
    fun devLoadingMessageShownAndHidden() {
        val d = DevLoadingModule()
        // The message set by MainThreadTask id 0 must be cleared by TaskRunnable id 0 on the same
        // module.
        MainThreadTask(d, 0, "Loading").run()
        assertEquals("Loading", d.message)
        TaskRunnable(0, d).run()
        assertNull(d.message)
    }

    @Test
    fun contextCreation() {
        // Vector is synchronized, since the callbacks that fill these lists can run on thread t as
        // well as on the test thread.
        val errs = Vector<Exception>()
        val loads = Vector<Any>()
        val h = ReactRootView(ctx, { errs.add(it) }, {})
        val x = RuntimeException()
        // pendingCreation starts non-null; after the run with a holder whose second lambda throws
        // x, it must be null, creatingContext false, and x must reach the error handler exactly
        // once.
        h.pendingCreation = Thread.currentThread()
        MainThreadTask(h, 14, DurationScaleHolder({ 0 }, { throw x })).run()
        assertFalse(h.creatingContext)
        assertNull(h.pendingCreation)
        assertEquals(listOf(x), errs)

        val p = DurationScaleHolder({ "js" }, { loads.add(it) })
        // With destroying set, the run on thread t must not start creation within 200 ms. Clearing
        // destroying and interrupting t lets it go on, after which creatingContext is true and
        // "js" has reached the load handler.
        h.destroying = true
        val t = Thread(MainThreadTask(h, 14, p)).apply { start() }
        Thread.sleep(200)
        assertFalse(h.creatingContext)
        h.destroying = false
        t.interrupt()
        t.join()
        assertTrue(h.creatingContext)
        assertEquals(listOf("js"), loads)
        // The context appears asynchronously, so the test polls for it before giving the holder a
        // pending task.
        until { h.currentContext != null }
        h.pendingTask = p
        // Draining the main looper must consume pendingTask and deliver a second load, while the
        // error count stays at the one from the first run.
        shadowOf(getMainLooper()).idle()
        assertNull(h.pendingTask)
        until { loads.size == 2 }
        assertEquals(1, errs.size)
    }

    @Test
    @Config(application = ReactTestApp::class)
    fun loadApp() {
        // ReactActivity built under ReactTestApp; its content view is where a loaded root view is
        // expected.
        val a = Robolectric.buildActivity(ReactActivity::class.java).setup().get()
        val c = a.findViewById<ViewGroup>(android.R.id.content)!!
        val app = a.application as ReactTestApp
        val m = ReactRootView(a, {}, {})
        app.reactNativeHost = object : ReactNativeHost { override fun instanceManager() = m }
        val sv = ReactRootHost(a)
        val s = ViewHolderRef(sv)
        var made = ""
        app.reactHost = object : ReactHost {
            override fun createSurface(context: Context, moduleName: String, initialProps: Bundle?) = s.also { made = moduleName }
        }
        // A holder made without a module name must add nothing to the content view.
        TaskRunnable(13, CompositeHolder(a)).run()
        assertEquals(0, c.childCount)
        val h = CompositeHolder(a, "Main")
        TaskRunnable(13, h).run()
        val r = c.getChildAt(0) as ReactRootHost
        assertSame(m, r.manager)
        assertEquals("Main", r.moduleName)
        // Running the job again on a holder whose app is already loaded throws, with the message
        // checked below.
        val e = assertThrows(IllegalStateException::class.java) { TaskRunnable(13, h).run() }
        assertEquals("Cannot loadApp while app is already running.", e.message)
        // With bridgelessArchitecture on, the run must go through reactHost.createSurface for
        // "Main", start surface s and put sv at child index 0. The flag is global, so finally
        // turns it back off.
        FeatureFlags.bridgelessArchitecture = true
        try {
            TaskRunnable(13, CompositeHolder(a, "Main")).run()
        } finally {
            FeatureFlags.bridgelessArchitecture = false
        }
        assertTrue(s.running)
        assertEquals("Main", made)
        assertSame(sv, c.getChildAt(0))
    }

    @Test
    fun keyboardEvents() {
        val ev = ArrayList<Pair<String, Any?>>()
        val rc = object : ThemedReactContext(ctx) {
            // Records each emitted event name with its payload, in emission order.
            override fun emit(eventName: String, data: Any?) { ev.add(eventName to data) }
        }
        var ins: WindowInsets? = null
        // getRootWindowInsets returns ins, which the loop swaps to give the keyboard a 300 px
        // bottom inset and then 0.
        val v = object : View(ctx) { override fun getRootWindowInsets() = ins }
        val cb = KeyboardAnimationCallback(v, rc, 1, 7)
        val a = WindowInsetsAnimationCompat()
        // Each pass sets the IME visibility and bottom inset, then runs id 25 on the same
        // animation; each pass must emit a keyboardDid event followed by a transition event.
        for ((vis, b) in listOf(true to 300, false to 0)) {
            ins = WindowInsets.Builder().setInsets(ime(), Insets.of(0, 0, 0, b)).setVisible(ime(), vis).build()
            MainThreadTask(cb, 25, a).run()
        }
        val k = "KeyboardController::keyboardDid"
        val e = KeyboardTransitionEvent.EVENT_NAME
        assertEquals(listOf(k + "Show", e, k + "Hide", e), ev.map { it.first })
        // The show payload carries the 300 inset as a double, duration 0 and the 7 passed to the
        // callback; the transition events carry height 300 with progress 1 on show, and 0 with 0
        // on hide.
        assertEquals(mapOf("height" to 300.0, "duration" to 0, "target" to 7), ev[0].second)
        val (s, h) = listOf(ev[1].second, ev[3].second).map { it as KeyboardTransitionEvent }
        assertEquals(listOf(300.0, 1.0, 0.0, 0.0), listOf(s.height, s.progress, h.height, h.progress))
        ev.clear()
        // With the animation marked as running and a duration set, the same run must emit nothing,
        // remove the animation and reset duration to 0.
        cb.runningAnimations.add(a)
        cb.duration = 9
        MainThreadTask(cb, 25, a).run()
        assertTrue(ev.isEmpty() && cb.runningAnimations.isEmpty())
        assertEquals(0, cb.duration)
    }

    @Test
    fun timersFrameCallbackPostedOnce() {
        var n = 0
        var m = 0
        val h = TimersEventsHandler { n++ }
        // The first run of id 16 must schedule the frame callback; running it again from another
        // thread must throw IllegalStateException.
        TaskRunnable(16, h).run()
        assertTrue(h.frameCallback.scheduled)
        var err: Throwable? = null
        Thread { try { TaskRunnable(16, h).run() } catch (e: Throwable) { err = e } }.apply { start() }.join()
        assertTrue(err is IllegalStateException)
        // Without a ReactChoreographer instance, id 17 throws. One is then installed over the
        // looper's Choreographer and cleared in finally, so other tests see null again.
        assertThrows(IllegalStateException::class.java) { TaskRunnable(17, TimersEventsRegistration(h)).run() }
        ReactChoreographer.instance = ReactChoreographer(Choreographer.getInstance())
        try {
            val r = TimersEventsRegistration(h)
            val q = TimersEventsRegistration(TimersEventsHandler { m++ })
            // Each registration runs twice, yet after a second of looper time each handler's
            // lambda must have run once, giving 1 to 1.
            repeat(2) { TaskRunnable(17, r).run(); TaskRunnable(18, q).run() }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        } finally {
            ReactChoreographer.instance = null
        }
        assertEquals(1 to 1, n to m)
    }

    @Test
    fun moduleInitializedOnce() {
        var n = 0
        val l = ReactModuleLifecycle { n++ }
        // Two runs of id 8 must call the lifecycle's lambda only once.
        repeat(2) { TaskRunnable(8, l).run() }
        assertEquals(1, n)
    }

    @Test
    fun eagerModulesAreAsked() {
        val asked = ArrayList<String>()
        // id 9 must ask the module manager for each eager module name in list order.
        TaskRunnable(9, ReactInstance(object : ReactInstance.ModuleManager {
            override val eagerInitModuleNames = listOf("A", "B")
            override fun getModule(name: String) = asked.add(name)
        })).run()
        assertEquals(listOf("A", "B"), asked)
    }

    @Test
    fun surfaceViewEmptied() {
        // The layout starts with id 5 and one child; id 10 must remove the child and reset the id
        // to -1.
        val g = FrameLayout(ctx).apply { id = 5; addView(View(ctx)) }
        TaskRunnable(10, ViewHolderRef(g)).run()
        assertEquals(0 to -1, g.childCount to g.id)
    }

    @Test
    fun futuresAreFilled() {
        val f = SimpleSettableFuture<Any>()
        // MainThreadTask 18 must fill the future with the Callable's 4, and TaskRunnable 25 must
        // fill the second with the main Looper.
        MainThreadTask(f, 18, Callable { 4 }).run()
        assertEquals(4, f.get())
        val l = SimpleSettableFuture<Any>()
        TaskRunnable(25, l).run()
        assertSame(getMainLooper(), l.get())
    }

    @Test
    fun receiversAreReached() {
        val got = ArrayList<Any>()
        // Each job must reach its receiver once, in run order, giving "m", 15 and 28.
        MainThreadTask(RNCWebView.RNCWebViewBridge { got.add(it) }, 22, "m").run()
        val h = ReactRootView(ctx, {}, { got.add(15) })
        TaskRunnable(15, WeakReactRootRef(h)).run()
        TaskRunnable(28, J0_2 { got.add(28) }).run()
        assertEquals(listOf("m", 15, 28), got)
        // The view stored under key 1 must be dropped by id 27.
        val mm = SurfaceMountingManager().apply { views[1] = View(ctx) }
        TaskRunnable(27, mm).run()
        assertTrue(mm.views.isEmpty())
        val t = HandlerThread("q").apply { start() }
        // id 24 must end the thread's looper, so join returns within 5 s and the thread is no
        // longer alive.
        TaskRunnable(24, MessageQueueThreadImpl(t.looper)).run()
        t.join(5000)
        assertFalse(t.isAlive)
    }
}
