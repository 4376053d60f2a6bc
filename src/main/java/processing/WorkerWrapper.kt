package processing

import futures.ListenableWorkFuture

// Runs one worker; its result future is cancelled when the work is stopped.
class WorkerWrapper {
    val resultFuture = ListenableWorkFuture()
}
