package springs

import android.view.Choreographer

// Runs a Runnable on the frame it is posted for.
class FrameCallbackAdapter(private val kind: Int, private val runnable: Runnable) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) = runnable.run()
}
