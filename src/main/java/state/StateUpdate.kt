package state

// A new state to render.
class StateUpdate(val state: Any?)
