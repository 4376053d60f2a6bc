/*
 * Runs TaskRunnable and MainThreadTask jobs against work-scheduling receivers: a processor, a
 * worker wrapper, forwarding futures, a serial executor, a shared work database and the constraint
 * tracking worker. bg runs a block on a new thread, joins it and rethrows its failure. The
 * database test needs it, because those jobs throw IllegalStateException when run directly and
 * succeed inside bg. The worker's input names WjDelegate by class name, and the companion's next
 * sets what startWork returns on each go() call.
 */
package app.async

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteException
import android.os.Process
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.impl.workers.ConstraintTrackingWorker.Input
import constraints.ConstraintController
import database.TransactionalDatabase
import executors.SerialTaskExecutor
import futures.ConstraintFlagDelegate
import futures.ListenableWorkFuture
import java.util.UUID
import java.util.concurrent.Executor
import model.WorkId
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import processing.WorkProcessor
import processing.WorkerWrapper
import push.PushTokenSubscriber
import storage.SharedWorkDatabase
import threads.LowPriorityThreadFactory
import trackers.ConstraintTracker
import utils.ForwardingRunnable
import work.WorkerFailureResult
import work.WorkerStoppedResult
import workimpl.WorkManagerHolder

class WjDelegate(c: Context, p: ConstraintTrackingWorker.Params) : ConstraintTrackingWorker.Delegate {
    /**
     * A null next throws on the !!, so the test can pick a settled future, a pending one or a
     * failing start per run.
     */
    override fun startWork() = next!!
    companion object { var next: ListenableWorkFuture? = null }
}

@RunWith(RobolectricTestRunner::class)
class WorkJobsTest {
    val app = RuntimeEnvironment.getApplication()

    /**
     * Rethrowing on the test thread lets assertThrows and JUnit see failures raised on the
     * background thread.
     */
    fun bg(b: () -> Unit) {
        var e: Throwable? = null
        Thread { try { b() } catch (t: Throwable) { e = t } }.run { start(); join() }
        e?.let { throw it }
    }

    @Test
    fun processorToldNoReschedule() {
        var r: Any? = null
        // id 2 must hand the processor the WorkId together with false.
        MainThreadTask(WorkProcessor { i, b -> r = i to b }, 2, WorkId("a")).run()
        assertEquals(WorkId("a") to false, r)
    }

    @Test
    fun startCancelledOnlyWithResult() {
        val w = WorkerWrapper(); val s = ListenableWorkFuture()
        // id 3 must leave s unset while the wrapper's resultFuture is live, and set it only after
        // that future is cancelled.
        MainThreadTask(w, 3, s).run()
        assertNull(s.value)
        w.resultFuture.cancel(true)
        MainThreadTask(w, 3, s).run()
        assertTrue(s.value is ConstraintFlagDelegate)
    }

    @Test
    fun factoryThreadRunsAtBackgroundPriority() {
        var p = 0
        LowPriorityThreadFactory().newThread { p = Process.getThreadPriority(Process.myTid()) }.run { start(); join() }
        // 10 is Android's THREAD_PRIORITY_BACKGROUND, read from inside the new thread itself.
        assertEquals(10, p)
    }

    @Test
    fun forwardsUnlessSourceCancelled() {
        val src = ListenableWorkFuture(); val o = ListenableWorkFuture(); val t = ListenableWorkFuture()
        // While src is live, t must stay unset until o is set and then take o's value; once src is
        // cancelled, the lambda must not run and t2 gets a ConstraintFlagDelegate.
        MainThreadTask(ForwardingRunnable(src) { o }, 8, t).run()
        assertNull(t.value)
        o.set(1)
        assertEquals(1, t.value)
        src.cancel(true)
        val t2 = ListenableWorkFuture()
        MainThreadTask(ForwardingRunnable(src) { error("started") }, 8, t2).run()
        assertTrue(t2.value is ConstraintFlagDelegate)
    }

    @Test
    fun serialExecutorRunsInTurnPastThrows() {
        // The executor only queues, so the test runs the queue by hand. Two submissions leave one
        // runnable; running it throws from the first subscribe yet still queues the second, which
        // brings n to 2 and leaves q empty.
        val q = ArrayDeque<Runnable>(); var n = 0
        val s = object : PushTokenSubscriber(SerialTaskExecutor { q.add(it) }) {
            override fun subscribe() { if (n++ == 0) error("x") }
        }
        repeat(2) { TaskRunnable(4, s).run() }
        assertEquals(1, q.size)
        assertThrows(IllegalStateException::class.java, q.removeFirst()::run)
        q.removeFirst().run()
        assertEquals(2, n)
        assertTrue(q.isEmpty())
    }

    @Test
    fun workDataDeletes() {
        val d = TransactionalDatabase(app, "wj"); val s = SharedWorkDatabase(d)
        val w = d.getOpenHelper().writableDatabase
        for (i in "abcz") w.execSQL("INSERT INTO work_data VALUES('$i',0)")
        // The trigger makes any delete of row z fail.
        w.execSQL("CREATE TRIGGER t BEFORE DELETE ON work_data WHEN old.id='z' BEGIN SELECT RAISE(FAIL,'z'); END")
        fun ids() = DatabaseUtils.stringForQuery(w, "SELECT group_concat(id) FROM (SELECT id FROM work_data ORDER BY id)", null)
        // Run on the test thread, each delete job must throw IllegalStateException and delete
        // nothing.
        for (r in listOf(MainThreadTask(s, 11, listOf("a")), MainThreadTask(s, 12, "a"), TaskRunnable(7, s)))
            assertThrows(IllegalStateException::class.java, r::run)
        // On a background thread the list delete skips the null and removes a.
        bg { MainThreadTask(s, 11, listOf("a", null)).run() }
        assertEquals("b,c,z", ids())
        // The single-id delete must hand back the shared statement, so the one released before the
        // run is the one acquired after it.
        val m = s.dao.deleteStatement
        bg {
            val st = m.acquire(); m.release(st)
            MainThreadTask(s, 12, "b").run()
            assertSame(st, m.acquire())
        }
        assertEquals("c,z", ids())
        // "c" goes, then "z" fails: rolled back
        for (r in listOf(MainThreadTask(s, 11, listOf("c", "z")), TaskRunnable(7, s)))
            // Both the list delete and id 7 fail on z, and the table keeps c and z.
            assertThrows(SQLiteException::class.java) { bg(r::run) }
        assertEquals("c,z", ids())
        w.execSQL("DROP TRIGGER t")
        // With the trigger dropped, id 7 empties the table, so group_concat returns NULL.
        bg(TaskRunnable(7, s)::run)
        assertNull(ids())
    }

    @Test
    fun constraintTrackingWorkerOutcomes() {
        val h = WorkManagerHolder.getInstance(app)
        val c = ConstraintController(); h.trackers.add(c)
        // go inserts a workspec row unless spec is false, builds a worker whose input names cls
        // and whose executor runs inline, then runs id 5, so synchronous outcomes are already in
        // w.future.
        fun go(cls: String? = WjDelegate::class.java.name, spec: Boolean = true, y: Boolean = false): ListenableWorkFuture {
            val u = UUID.randomUUID()
            if (spec) h.database.getOpenHelper().writableDatabase.execSQL("INSERT INTO workspec VALUES('$u','')")
            val k = "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
            val w = ConstraintTrackingWorker(app, ConstraintTrackingWorker.Params(u, Input(cls?.let { mapOf(k to it) } ?: mapOf()), Executor(Runnable::run)))
            w.areConstraintsUnmet = y
            TaskRunnable(5, w).run()
            return w.future
        }
        // A missing class name, an unknown class and a missing workspec must each end in a failure
        // result.
        for (r in listOf(go(null), go("x"), go(spec = false))) assertTrue(r.value is WorkerFailureResult)
        // After ConstraintTracker(false) goes through id 5, the worker must stop; after
        // ConstraintTracker(true), it goes on to the delegate.
        MainThreadTask(h.trackers, 5, ConstraintTracker(false)).run()
        assertTrue(go().value is WorkerStoppedResult)
        MainThreadTask(h.trackers, 5, ConstraintTracker(true)).run()
        WjDelegate.next = null // startWork throws
        assertTrue(go().value is WorkerFailureResult)
        // areConstraintsUnmet set before the run must give a stopped result, not the failure that
        // next = null gives.
        assertTrue(go(y = true).value is WorkerStoppedResult)
        WjDelegate.next = ListenableWorkFuture().apply { set(1) }
        assertEquals(1, go().value)
        // A pending delegate future leaves z unset; the constraint change before p completes must
        // turn p's later value into a stopped result.
        val p = ListenableWorkFuture(); WjDelegate.next = p
        val z = go()
        assertNull(z.value)
        // MainThreadTask 5 tells the worker its work is now constrained
        MainThreadTask(h.trackers, 5, ConstraintTracker(false)).run()
        p.set(2)
        assertTrue(z.value is WorkerStoppedResult)
        // Removes c so that no tracker from this test stays on the WorkManagerHolder instance.
        h.trackers.remove(c)
    }
}
