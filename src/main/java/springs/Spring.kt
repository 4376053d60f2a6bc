package springs

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

// An under-damped spring (unit mass) that pulls a value towards its final position.
class Spring(var finalPosition: Double) {
    // Changes under these are too small to see, so the animation settles.
    val valueThreshold = 0.75
    val velocityThreshold = valueThreshold * 62.5

    // The value and velocity deltaMs milliseconds on, solved in closed form.
    fun updateValues(value: Double, velocity: Double, deltaMs: Long): State {
        val t = deltaMs / 1000.0
        val damped = NATURAL_FREQUENCY * sqrt(1 - DAMPING_RATIO * DAMPING_RATIO)
        val decay = DAMPING_RATIO * NATURAL_FREQUENCY
        val a = value - finalPosition
        val b = (velocity + decay * a) / damped
        val e = exp(-decay * t)
        val x = e * (a * cos(damped * t) + b * sin(damped * t))
        val v = e * ((b * damped - decay * a) * cos(damped * t) - (a * damped + decay * b) * sin(damped * t))
        return State((x + finalPosition).toFloat(), v.toFloat())
    }

    class State(val value: Float, val velocity: Float)

    companion object {
        private val NATURAL_FREQUENCY = sqrt(1500.0)
        private const val DAMPING_RATIO = 0.5
    }
}
