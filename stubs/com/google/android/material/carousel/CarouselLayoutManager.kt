// Stand-in for Material's CarouselLayoutManager: m0() lays its view out again.
package com.google.android.material.carousel

import android.view.View

class CarouselLayoutManager(private val view: View) {
    fun m0() = view.requestLayout()
}
