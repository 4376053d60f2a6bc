// Stand-in for a React Native utility that makes a one-item list.
package com.facebook.react.uimanager

object G {
    fun <T> x(item: T) = listOf(item)
}
