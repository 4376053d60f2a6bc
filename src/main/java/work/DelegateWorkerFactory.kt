package work

import android.content.Context
import androidx.work.impl.workers.ConstraintTrackingWorker

// Makes a worker of the named class through its (Context, parameters) constructor.
object DelegateWorkerFactory {
    // Null when the class can't be found or made.
    fun createWorker(context: Context, className: String, params: ConstraintTrackingWorker.Params) = try {
        Class.forName(className)
            .getConstructor(Context::class.java, ConstraintTrackingWorker.Params::class.java)
            .newInstance(context, params) as ConstraintTrackingWorker.Delegate
    } catch (e: Exception) {
        null
    }
}
