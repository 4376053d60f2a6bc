package work

// A worker's result: it failed.
class WorkerFailureResult

// A worker's result: it was stopped, as its constraints no longer hold.
class WorkerStoppedResult
