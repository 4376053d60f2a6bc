package concurrent

// The future that a delegate worker's startWork() gives.
typealias DelegateStartWork = futures.ListenableWorkFuture
