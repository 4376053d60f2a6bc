// Stand-in for React Native's JSBundleLoader: loads the JavaScript bundle into an executor.
package com.facebook.react.bridge

fun interface JSBundleLoader {
    fun loadScript(executor: Any)
}
