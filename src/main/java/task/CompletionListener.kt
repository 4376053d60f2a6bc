package task

// Copies a completed task's outcome into a completion source.
class CompletionListener(private val source: CompletionSource, private val kind: Int) {
    fun onComplete(task: PendingTask) {
        val exception = task.exception
        when {
            task.cancelled -> source.setCancelled()
            exception != null -> source.setException(exception)
            else -> source.trySetResult(task.result)
        }
    }
}
