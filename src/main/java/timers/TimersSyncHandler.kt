package timers

// The timers handler, as the sync registration names it.
typealias TimersSyncHandler = TimersEventsHandler
