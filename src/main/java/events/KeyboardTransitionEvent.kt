package events

// A finished keyboard transition of one view: the keyboard's height, progress (0 hidden, 1 shown) and duration.
class KeyboardTransitionEvent(
    val surfaceId: Int,
    val viewId: Int,
    val eventName: String,
    val height: Double,
    val progress: Double,
    val duration: Int,
    val target: Int,
) {
    companion object {
        const val EVENT_NAME = "topKeyboardMoveEnd"
    }
}
