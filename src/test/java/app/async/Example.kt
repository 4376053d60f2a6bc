package app.async

import callbacks.ResultCallback
import executors.SerialTaskExecutor
import java.util.concurrent.Callable
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.PrefsBatchWriter
import push.PushTokenSubscriber
import source.ResultSource
import task.PendingTask

// A few jobs on real receivers.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // TaskRunnable 4: a push subscription queued on a serial executor
        val sub = object : PushTokenSubscriber(SerialTaskExecutor { it.run() }) {
            override fun subscribe() = println("TaskRunnable 4: subscribed on the serial executor")
        }
        TaskRunnable(4, sub).run()

        // TaskRunnable 2: entries stored under one preference key
        val w = PrefsBatchWriter(RuntimeEnvironment.getApplication().getSharedPreferences("ex", 0), "log", ";")
        w.entries += listOf("start", "sync", "stop")
        TaskRunnable(2, w).run()
        println("TaskRunnable 2: stored \"" + w.preferences.getString("log", null) + "\"")

        // MainThreadTask 13: a source follows a task completing later
        val task = PendingTask()
        val src = PendingTask()
        MainThreadTask(Callable { task }, 13, src).run()
        println("MainThreadTask 13: source complete before the task: " + src.complete)
        task.trySetResult(42)
        println("MainThreadTask 13: source result after it: " + src.result)

        // MainThreadTask 7: a computed result handed to a callback
        MainThreadTask(ResultSource { 6 * 7 }, 7, object : ResultCallback {
            override fun onResult(result: Any?) = println("MainThreadTask 7: computed $result")
            override fun onError(e: Exception) = println("MainThreadTask 7: failed with $e")
        }).run()
    }
}
