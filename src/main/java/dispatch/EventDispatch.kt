package dispatch

import com.facebook.react.bridge.ReactContext
import events.KeyboardTransitionEvent

// Sends keyboard events to JavaScript: device events at once, a view's events once its transition is finished.
object EventDispatch {
    private val queued = HashMap<Int, MutableList<KeyboardTransitionEvent>>()

    fun sendEvent(context: ReactContext, name: String, params: Any?) = context.emit(name, params)

    @Synchronized
    fun dispatchEvent(context: ReactContext, viewId: Int, event: KeyboardTransitionEvent) {
        queued.getOrPut(viewId) { ArrayList() }.add(event)
    }

    @Synchronized
    fun finishEvent(context: ReactContext, viewId: Int) {
        queued.remove(viewId)?.forEach { context.emit(it.eventName, it) }
    }
}
