package task

// The side of a task that sets its outcome.
typealias CompletionSource = PendingTask
