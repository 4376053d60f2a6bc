package futures

import java.util.concurrent.Executor

// A future set once: with a value, with another future's outcome, or cancelled (value is then a ConstraintFlagDelegate).
class ListenableWorkFuture {
    @Volatile
    var value: Any? = null
    private var done = false
    private val listeners = ArrayList<Pair<Runnable, Executor>>()

    fun set(result: Any?) = complete(result)

    fun cancel(mayInterruptIfRunning: Boolean) = complete(ConstraintFlagDelegate())

    fun setFuture(future: ListenableWorkFuture) = future.addListener({ complete(future.value) }, Runnable::run)

    // Runs the listener on the executor once this future is done, at once when it already is.
    fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) {
            if (!done) {
                listeners.add(listener to executor)
                return
            }
        }
        executor.execute(listener)
    }

    private fun complete(result: Any?): Boolean {
        synchronized(this) {
            if (done) return false
            value = result
            done = true
        }
        for ((listener, executor) in listeners) executor.execute(listener)
        return true
    }
}
