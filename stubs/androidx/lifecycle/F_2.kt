// Stand-in for androidx.lifecycle's process lifecycle owner: resumed (t) and started (s) counters, pause (u) and stop (v) sent.
package androidx.lifecycle

class F_2(val x: Dispatcher) {
    var t = 0
    var s = 0
    var u = true
    var v = true

    fun interface Dispatcher {
        fun e(event: Lifecycle.Event)
    }
}
