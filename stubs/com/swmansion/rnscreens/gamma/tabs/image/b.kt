// Stand-in for react-native-screens' tab icon loader: sets a loaded icon on its tab.
package com.swmansion.rnscreens.gamma.tabs.image

import android.graphics.drawable.Drawable
import com.swmansion.rnscreens.gamma.tabs.TabScreen

fun b(screen: TabScreen, icon: Drawable) {
    screen.icon = icon
}
