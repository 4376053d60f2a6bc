package trackers

// The state of one constraint (whether it holds), which MainThreadTask 5 pushes to its controllers.
class ConstraintTracker(@Volatile var currentState: Boolean)
