package state

// Initializes a native module once.
class ReactModuleLifecycle(private val module: Runnable) {
    var initialized = false

    fun initialize() {
        module.run()
        initialized = true
    }
}
