package springs

import android.animation.ValueAnimator

// Keeps a frame handler's duration scale equal to the animator duration scale.
class DurationScaleListener(private val handler: AnimationFrameHandler) : ValueAnimator.DurationScaleChangeListener {
    override fun onChanged(scale: Float) {
        handler.durationScale = scale
    }
}
