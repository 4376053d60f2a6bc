package utils

// Runs tasks one after another.
typealias SerialExecutor = executors.SerialTaskExecutor
