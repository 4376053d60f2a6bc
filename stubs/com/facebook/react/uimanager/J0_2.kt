// Stand-in for a React Native UI manager callback.
package com.facebook.react.uimanager

fun interface J0_2 {
    fun a()
}
