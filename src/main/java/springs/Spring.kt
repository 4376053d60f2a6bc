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
        val a = value - finalPosition
        val b = (velocity + DECAY * a) / DAMPED_FREQUENCY
        val e = exp(-DECAY * t)
        val cosine = cos(DAMPED_FREQUENCY * t)
        val sine = sin(DAMPED_FREQUENCY * t)
        val x = e * (a * cosine + b * sine)
        val v = e * ((b * DAMPED_FREQUENCY - DECAY * a) * cosine - (a * DAMPED_FREQUENCY + DECAY * b) * sine)
        return State((x + finalPosition).toFloat(), v.toFloat())
    }

    class State(val value: Float, val velocity: Float)

    companion object {
        private const val DAMPING_RATIO = 0.5
        private val NATURAL_FREQUENCY = sqrt(1500.0)
        private val DAMPED_FREQUENCY = NATURAL_FREQUENCY * sqrt(1 - DAMPING_RATIO * DAMPING_RATIO)
        private val DECAY = DAMPING_RATIO * NATURAL_FREQUENCY
    }
}
