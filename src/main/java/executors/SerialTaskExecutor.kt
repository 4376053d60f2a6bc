/*
 * Enqueued tasks wait in a FIFO queue; enqueue hands a task to the executor only when none is
 * active.
 */
package executors

import app.async.MainThreadTask
import java.util.ArrayDeque
import java.util.concurrent.Executor

// Runs the enqueued tasks one after another on the backing executor.
class SerialTaskExecutor(private val executor: Executor) {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    fun enqueue(task: Runnable) {
        tasks.add(MainThreadTask(this, 17, task))
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        // An empty queue leaves active null, so the next enqueue starts the executor again.
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
