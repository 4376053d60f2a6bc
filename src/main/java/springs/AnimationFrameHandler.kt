package springs

import android.animation.ValueAnimator
import android.os.Build
import android.os.SystemClock
import android.view.Choreographer
import app.async.TaskRunnable

// Steps its thread's spring animations on each frame (TaskRunnable 12) and asks for the next frame while any remain.
class AnimationFrameHandler {
    val parent = Slot(this)
    val callbacks = ArrayList<SpringAnimation?>()
    val delayedStartTimes = HashMap<SpringAnimation, Long>()
    var listDirty = false
    val scaleListenerSlot = Slot(null)
    val frameScheduler = FrameScheduler(Choreographer.getInstance())
    val frameRunnable = TaskRunnable(12, this)
    var durationScale = ValueAnimator.getDurationScale()

    // The first animation asks for a frame and, from API 33, follows the animator duration scale.
    fun addAnimation(animation: SpringAnimation, delayMs: Long) {
        if (callbacks.isEmpty()) {
            frameScheduler.choreographer.postFrameCallback(FrameCallbackAdapter(0, frameRunnable))
            if (Build.VERSION.SDK_INT >= 33) {
                val listener = DurationScaleListener(this)
                scaleListenerSlot.value = listener
                ValueAnimator.registerDurationScaleChangeListener(listener)
            }
        }
        if (animation !in callbacks) callbacks.add(animation)
        if (delayMs > 0) delayedStartTimes[animation] = SystemClock.uptimeMillis() + delayMs
    }

    // The slot is emptied now and dropped on the next frame.
    fun remove(animation: SpringAnimation) {
        delayedStartTimes.remove(animation)
        val index = callbacks.indexOf(animation)
        if (index >= 0) {
            callbacks[index] = null
            listDirty = true
        }
    }

    class Slot(var value: Any?)

    class FrameScheduler(val choreographer: Choreographer)
}
