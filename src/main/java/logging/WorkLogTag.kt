package logging

// The constraint tracking worker's log tag.
typealias WorkLogTag = workers.ConstraintTrackingLog
