package workmodel

import constraints.ConstraintController

// Tracks work specs against the constraint controllers, telling the callback when they are constrained.
class ConstraintTracker(private val controllers: List<ConstraintController>, private val callback: ConstraintController.Callback) {
    fun replace(workSpecIds: List<String>) {
        for (controller in controllers) {
            controller.workSpecIds.clear()
            controller.workSpecIds.addAll(workSpecIds)
            controller.callback = callback
            controller.updateCallback(callback, controller.currentValue)
        }
    }

    fun areAllConstraintsMet(workSpecId: String) = controllers.none { it.isConstrained(workSpecId) }
}
