// Stand-in for React Native's SurfaceMountingManager: the views of a surface, dropped when it stops.
package com.facebook.react.fabric.mounting

import android.view.View

class SurfaceMountingManager {
    val views = HashMap<Int, View>()

    companion object {
        fun a(manager: SurfaceMountingManager) = manager.views.clear()
    }
}
