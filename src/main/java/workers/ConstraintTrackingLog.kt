package workers

// The constraint tracking worker's log tag.
object ConstraintTrackingLog {
    const val TAG = "ConstraintTrkngWrkr"
}
