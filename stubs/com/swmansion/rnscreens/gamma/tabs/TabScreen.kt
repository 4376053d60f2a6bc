// Stand-in for react-native-screens' TabScreen: a tab and its icon.
package com.swmansion.rnscreens.gamma.tabs

import android.graphics.drawable.Drawable

class TabScreen {
    var icon: Drawable? = null
}
