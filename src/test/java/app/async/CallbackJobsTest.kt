/*
 * Robolectric tests that run MainThreadTask and TaskRunnable, each built from a target, a kind
 * number and sometimes an argument, and check what each kind does with its target: calling a
 * callback, receiver or listener, completing a PendingTask, storing preferences, logging, starting
 * an activity or finishing a job. Each test builds its target directly, calls run() synchronously
 * and then asserts on what the target recorded, or on Robolectric's shadows and log.
 */
package app.async

import android.app.job.JobParameters
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Typeface
import app.notifee.core.Notifee
import callbacks.ResultCallback
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import components.DeferredProvider
import components.LazySetProvider
import inject.ValueProvider
import io.invertase.notifee.c_2
import io.invertase.notifee.d_2
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sun.misc.Unsafe
import task.PendingTask

@RunWith(RobolectricTestRunner::class)
class CallbackJobsTest {
    val app = RuntimeEnvironment.getApplication()
    /**
     * The action x shows up in the message that the intent handler test expects in the log.
     */
    val i = Intent("x")

    @Test
    fun typefaceCallbackGetsTheTypeface() {
        var got: Typeface? = null
        MainThreadTask(font.TypefaceCallback { got = it }, 1, Typeface.DEFAULT).run()
        assertEquals(Typeface.DEFAULT, got)
    }

    @Test
    fun callbackIsInvokedWithTrue() {
        var args: List<Any?>? = null
        // Kind 26 with a React Callback is expected to invoke it with the single argument true.
        TaskRunnable(26, Callback { args = it.toList() }).run()
        assertEquals(listOf(true), args)
    }

    @Test
    fun intentRendererAndClientCallbacksAreReached() {
        val g = ArrayList<Any>()
        val u = state.StateUpdate(1)
        MainThreadTask(intents.IntentReceiver { g += it }, 6, i).run()
        MainThreadTask(render.StateRenderer { g += it }, 16, u).run()
        // The order of g shows that each target is reached once, in the order the tasks run.
        TaskRunnable(1, callbacks.ClientCallbackRunner { g += 1 }).run()
        assertEquals(listOf(i, u, 1), g)
    }

    @Test
    fun resultOrErrorReachesCallback() {
        val g = ArrayList<Any?>()
        val e = Exception()
        val cb = object : ResultCallback {
            override fun onResult(result: Any?) { g += result; if (result == 2) throw e }
            override fun onError(e: Exception) { g += e }
        }
        // Trace: the first source gives 1 to onResult and the second throws e into onError. The
        // third gives 2, which onResult records before throwing e. That e also reaches onError, so
        // g ends 2, e.
        for (s in listOf({ 1 }, { throw e }, { 2 })) MainThreadTask(source.ResultSource(s), 7, cb).run()
        assertEquals(listOf(1, e, 2, e), g)
    }

    @Test
    fun taskOutcomeCompletesSource() {
        // Kind 13 copies the outcome of the task that the Callable returns into a fresh
        // PendingTask. A thrown CancellationException becomes cancellation, and any other
        // exception becomes the exception.
        fun src(c: Callable<Any>) = PendingTask().also { MainThreadTask(c, 13, it).run() }
        val done = PendingTask().apply { trySetResult(1) }
        assertEquals(1, src { done }.result)
        val later = PendingTask()
        val s = src { later }
        // later has no outcome yet, so s stays incomplete until later fails below.
        assertFalse(s.complete)
        val e = Exception()
        later.setException(e)
        assertSame(e, s.exception)
        assertTrue(src { throw CancellationException() }.cancelled)
        assertSame(e, src { throw e }.exception)
    }

    @Test
    fun provideOnlyOnce() {
        val v = ValueProvider { 1 }
        val told = ArrayList<ValueProvider>()
        val p = DeferredProvider { told.add(it) }
        MainThreadTask(p, 28, v).run()
        assertSame(v, p.delegate)
        assertEquals(listOf(v), told)
        // A second run on the same provider throws, and the handler is not told again.
        assertEquals("provide() can be called only once.",
            assertThrows(IllegalStateException::class.java) { MainThreadTask(p, 28, v).run() }.message)
        assertEquals(listOf(v), told)
        // A null handler is allowed, and the delegate is still set.
        val q = DeferredProvider(null)
        MainThreadTask(q, 28, v).run()
        assertSame(v, q.delegate)
    }

    @Test
    fun setProviderQueuesThenAdds() {
        val s = LazySetProvider()
        val v = ValueProvider { 1 }
        MainThreadTask(s, 29, v).run()
        assertEquals(setOf(v), s.pending)
        // Once values exists, the provider is asked for its value, so the set holds 1 rather than
        // the provider.
        s.values = HashSet()
        MainThreadTask(s, 29, v).run()
        assertEquals(setOf(1), s.values)
    }

    @Test
    fun writerStoresEntriesEachWithSeparator() {
        val w = prefs.PrefsBatchWriter(app.getSharedPreferences("p", 0), "k", ",")
        w.entries += listOf("a", "b")
        // Kind 2 writes the entries, each followed by the separator, so a and b become a,b, under
        // key k.
        TaskRunnable(2, w).run()
        assertEquals("a,b,", w.preferences.getString("k", null))
    }

    @Test
    fun intentHandlerLogsAndCompletesWithNull() {
        // Kind 3 completes the handler's completion with a null result and logs under the
        // FirebaseMessaging tag.
        val c = support.FirebaseServiceIntentHandler(i).also { TaskRunnable(3, it).run() }.completion
        assertTrue(c.complete && c.result == null && !c.cancelled)
        assertEquals("Service took too long to process intent: x finishing.",
            ShadowLog.getLogsForTag("FirebaseMessaging")[0].msg)
    }

    @Test
    fun jobFinishesWithoutReschedule() {
        val s = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        // Unsafe.allocateInstance makes a JobParameters without running any of its constructors.
        val u = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        MainThreadTask(s, 9, u.allocateInstance(JobParameters::class.java)).run()
        assertTrue(shadowOf(s).isJobFinished)
        assertFalse(shadowOf(s).isRescheduleNeeded)
    }

    @Test
    fun activityStartsOrFailureIsLogged() {
        // Kind 19 starts i from the given context, and TaskRunnable 6 starts it from
        // Notifee.context, which is set just before. Two starts are therefore expected.
        MainThreadTask(app, 19, i).run()
        Notifee.context = app
        TaskRunnable(6, i).run()
        val a = shadowOf(app)
        // nextStartedActivity removes each start as it reads it, so the two checks see the two
        // starts in turn.
        assertSame(i, a.nextStartedActivity)
        assertSame(i, a.nextStartedActivity)
        val bad = object : ContextWrapper(app) {
            override fun startActivity(intent: Intent) = throw RuntimeException()
        }
        // A context whose startActivity throws makes kind 19 log under IntentUtils, and the test
        // still goes on.
        MainThreadTask(bad, 19, i).run()
        assertEquals("IntentUtils", ShadowLog.getLogs().last().tag)
    }

    @Test
    fun everyListenerGetsTheContext() {
        val m = d_2()
        val g = ArrayList<ReactContext>()
        repeat(2) { m.listeners += c_2 { g += it } }
        val c = ReactContext(app)
        // Both listeners added above receive c, so g holds it twice, once per listener.
        MainThreadTask(m, 26, c).run()
        assertEquals(listOf(c, c), g)
    }
}
