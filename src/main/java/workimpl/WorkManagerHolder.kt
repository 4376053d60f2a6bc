package workimpl

import android.content.Context
import constraints.ConstraintController
import database.TransactionalDatabase

// The app's work state: the work database and the controllers of the constraints in force.
class WorkManagerHolder private constructor(context: Context) {
    val database = TransactionalDatabase(context, "androidx.work.workdb")
    val trackers = ArrayList<ConstraintController>()

    companion object {
        private var instance: WorkManagerHolder? = null

        @Synchronized
        fun getInstance(context: Context) = instance ?: WorkManagerHolder(context.applicationContext).also { instance = it }
    }
}
