package render

import state.StateUpdate

// Renders a state update.
fun interface StateRenderer {
    fun render(update: StateUpdate)
}
