package keyboard

import android.view.View
import android.view.WindowInsets
import androidx.core.view.WindowInsetsAnimationCompat
import com.facebook.react.uimanager.ThemedReactContext

// Follows the keyboard animations over a view and tells React where each one ends.
class KeyboardAnimationCallback(val view: View, val reactContext: ThemedReactContext, val surfaceId: Int, var viewTag: Int) {
    var keyboardVisible = false
    var lastHeight = 0.0
    var duration = 0
    val runningAnimations = HashSet<WindowInsetsAnimationCompat>()

    // The keyboard's height in dp, from the window insets.
    fun getKeyboardHeight(): Double {
        val bottom = view.rootWindowInsets?.getInsets(WindowInsets.Type.ime())?.bottom ?: 0
        return bottom / view.resources.displayMetrics.density.toDouble()
    }

    fun isKeyboardVisible() = view.rootWindowInsets?.isVisible(WindowInsets.Type.ime()) == true

    fun buildEventParams(height: Double) = mapOf("height" to height, "duration" to duration, "target" to viewTag)
}
