package task

// A task's outcome, set once: a result, an exception or cancellation; its listeners are told when it completes.
class PendingTask {
    val lock = Any()
    var complete = false
    val listeners = ArrayList<CompletionListener>()
    var result: Any? = null
    var exception: Exception? = null
    var cancelled = false

    fun trySetResult(value: Any?) = finish { result = value }

    fun setException(e: Exception) = finish { exception = e }

    fun setCancelled() = finish { cancelled = true }

    private fun finish(outcome: () -> Unit): Boolean {
        synchronized(lock) {
            if (complete) return false
            outcome()
            complete = true
        }
        for (listener in listeners) listener.onComplete(this)
        return true
    }
}
