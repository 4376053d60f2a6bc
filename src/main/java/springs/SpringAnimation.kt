/*
 * Holds a spring animation's value, velocity and last frame time; endAnimation resets the frame
 * time and takes the animation out of the current thread's frame handler.
 */
package springs

import android.util.Property
import android.view.View

// Animates a view's property with a spring, one step per frame of its thread's AnimationFrameHandler.
class SpringAnimation(private val view: View, private val property: Property<View, Float>, val spring: Spring) {
    var value: Float = property.get(view)
    var velocity = 0f
    var minValue = -Float.MAX_VALUE
    var lastFrameTime = 0L
    var endRequested = false
    var pendingPosition = Float.MAX_VALUE

    fun setPropertyValue(value: Float) = property.set(view, value)

    fun endAnimation() {
        lastFrameTime = 0
        getFrameHandler().remove(this)
    }

    companion object {
        /**
         * Each thread has its own frame handler, so endAnimation finds the animation only on the
         * thread whose handler holds it.
         */
        private val frameHandlers = ThreadLocal.withInitial { AnimationFrameHandler() }

        fun getFrameHandler(): AnimationFrameHandler = frameHandlers.get()
    }
}
