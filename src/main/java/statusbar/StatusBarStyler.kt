package statusbar

import android.app.Activity
import android.view.WindowInsetsController
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS

// Styles the status bar of an activity's window.
class StatusBarStyler(private val activity: Activity) {
    fun getInsetsController() = activity.window.insetsController?.let { InsetsController(Appearance(it)) }

    class InsetsController(val impl: Appearance)

    class Appearance(private val controller: WindowInsetsController) {
        // A light status bar has dark icons.
        fun setAppearanceLightStatusBars(light: Boolean) =
            controller.setSystemBarsAppearance(if (light) APPEARANCE_LIGHT_STATUS_BARS else 0, APPEARANCE_LIGHT_STATUS_BARS)
    }
}
