// Stand-in for React Native's ReactNativeHost (the engine is a host, not rebuilt): it hands out the instance host.
package com.facebook.react

import instance.ReactRootView

interface ReactNativeHost {
    fun instanceManager(): ReactRootView
}
