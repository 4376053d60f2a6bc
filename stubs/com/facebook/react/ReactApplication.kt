// Stand-in for React Native's ReactApplication: the app hands in its React hosts.
package com.facebook.react

interface ReactApplication {
    val reactHost: ReactHost?
    val reactNativeHost: ReactNativeHost?
}
