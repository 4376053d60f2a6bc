// Stand-in for androidx.work's ConstraintTrackingWorker: the fields that the work jobs use, and its constraint callback.
package androidx.work.impl.workers

import android.content.Context
import concurrent.DelegateStartWork
import constraints.ConstraintController
import futures.ListenableWorkFuture
import java.util.UUID
import java.util.concurrent.Executor

class ConstraintTrackingWorker(val s: Context, val t: Params) : ConstraintController.Callback {
    val w = t
    val x = Any()
    @Volatile
    var y = false
    val z = ListenableWorkFuture()
    var A: Delegate? = null

    // Once its work is constrained, the worker is stopped.
    override fun onConstrained(workSpecIds: List<String>, constrained: Boolean) {
        if (constrained) synchronized(x) { y = true }
    }

    // The work's id, its input and the executor its work runs on.
    class Params(val a: UUID, val b: Input, val c: Executor)

    class Input(private val values: Map<String, String>) {
        fun b(key: String) = values[key]
    }

    // The worker that the constraint tracking worker runs.
    interface Delegate {
        fun startWork(): DelegateStartWork
    }
}
