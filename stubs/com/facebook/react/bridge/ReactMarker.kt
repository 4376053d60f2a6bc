// Stand-in for React Native's ReactMarker: logs performance markers.
package com.facebook.react.bridge

import android.util.Log

object ReactMarker {
    fun logMarker(marker: ReactMarkerConstants) = Log.v("ReactMarker", marker.name)
}
