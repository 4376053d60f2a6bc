// Stand-in for androidx.lifecycle's process lifecycle owner: resumed and started counters, pause and stop sent.
package androidx.lifecycle

class ProcessLifecycleOwner(val registry: Dispatcher) {
    var resumedCounter = 0
    var startedCounter = 0
    var pauseSent = true
    var stopSent = true

    fun interface Dispatcher {
        fun handleLifecycleEvent(event: Lifecycle.Event)
    }
}
