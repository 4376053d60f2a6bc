package timers

// Registers its owner's frame callback once.
class TimersEventsRegistration(val owner: TimersEventsHandler) {
    var registered = false
}
