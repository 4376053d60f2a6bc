package threads

import app.async.MainThreadTask
import java.util.concurrent.ThreadFactory

// Makes threads that run their task at background priority.
class LowPriorityThreadFactory : ThreadFactory {
    override fun newThread(task: Runnable) = Thread(MainThreadTask(this, 4, task))
}
