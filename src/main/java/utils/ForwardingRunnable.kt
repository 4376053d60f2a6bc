package utils

import futures.ListenableWorkFuture

// Starts the delegate's work into a future unless the source future has been cancelled (MainThreadTask 8).
class ForwardingRunnable(val sourceFuture: ListenableWorkFuture, val delegate: Delegate) {
    fun interface Delegate {
        fun start(): ListenableWorkFuture
    }
}
