package choreographer

import android.view.Choreographer

// Posts React's frame callbacks to the UI thread's Choreographer; the app sets the instance.
class ReactChoreographer(private val choreographer: Choreographer) {
    fun postFrameCallback(type: ChoreographerEvent, callback: Choreographer.FrameCallback) = choreographer.postFrameCallback(callback)

    companion object {
        var instance: ReactChoreographer? = null
    }
}
