package futures

// What a ListenableWorkFuture holds once it is cancelled.
class ConstraintFlagDelegate
