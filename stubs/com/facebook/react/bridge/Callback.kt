// Stand-in for React Native's Callback: a JavaScript callback.
package com.facebook.react.bridge

fun interface Callback {
    fun invoke(vararg args: Any?)
}
