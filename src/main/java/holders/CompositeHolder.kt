package holders

// An owner and what hangs off it: a database's statement, or an activity's app name and React delegate.
class CompositeHolder(val owner: Any?, val name: String? = null, val statement: Any? = null, private val enabled: Boolean = false) {
    var delegate: Any? = null

    fun isEnabled() = enabled
}
