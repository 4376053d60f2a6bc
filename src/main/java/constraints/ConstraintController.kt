package constraints

// Watches one constraint for a set of work specs and tells its callback whether they are constrained.
class ConstraintController {
    // Whether the constraint holds, as its tracker last pushed it; null until then.
    var currentValue: Boolean? = null
    var callback: Callback? = null
    val workSpecIds = ArrayList<String>()

    fun isConstrained(workSpecId: String) = currentValue != true && workSpecId in workSpecIds

    fun updateCallback(callback: Callback?, value: Boolean?) {
        if (callback != null && workSpecIds.isNotEmpty()) {
            callback.onConstrained(workSpecIds, value != true)
        }
    }

    fun interface Callback {
        fun onConstrained(workSpecIds: List<String>, constrained: Boolean)
    }
}
