// Stand-in for androidx.work's ConstraintTrackingWorker: the fields that the work jobs use, and its constraint callback.
package androidx.work.impl.workers

import android.content.Context
import concurrent.DelegateStartWork
import constraints.ConstraintController
import futures.ListenableWorkFuture
import java.util.UUID
import java.util.concurrent.Executor

class ConstraintTrackingWorker(val appContext: Context, val params: Params) : ConstraintController.Callback {
    val workerParameters = params
    val lock = Any()
    @Volatile
    var areConstraintsUnmet = false
    val future = ListenableWorkFuture()
    var delegate: Delegate? = null

    // Once its work is constrained, the worker is stopped.
    override fun onConstrained(workSpecIds: List<String>, constrained: Boolean) {
        if (constrained) synchronized(lock) { areConstraintsUnmet = true }
    }

    // The work's id, its input and the executor its work runs on.
    class Params(val id: UUID, val inputData: Input, val backgroundExecutor: Executor)

    class Input(private val values: Map<String, String>) {
        fun getString(key: String) = values[key]
    }

    // The worker that the constraint tracking worker runs.
    interface Delegate {
        fun startWork(): DelegateStartWork
    }
}
