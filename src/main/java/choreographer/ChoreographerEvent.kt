package choreographer

// The kinds of frame callbacks.
enum class ChoreographerEvent {
    TIMERS_EVENTS,
}
