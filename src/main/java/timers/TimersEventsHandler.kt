package timers

import android.view.Choreographer

// Calls the due JavaScript timers on each frame that its callback is posted for.
class TimersEventsHandler(private val timers: Runnable) {
    val frameCallback = FrameCallback()

    inner class FrameCallback : Choreographer.FrameCallback {
        @Volatile
        var scheduled = false

        override fun doFrame(frameTimeNanos: Long) = timers.run()
    }
}
