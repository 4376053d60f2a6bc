package processing

import model.WorkId

// Told when a piece of work has run, and whether it needs to run again.
fun interface WorkProcessor {
    fun onExecuted(id: WorkId, needsReschedule: Boolean)
}
