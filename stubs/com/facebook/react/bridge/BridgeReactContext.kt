// Stand-in for React Native's BridgeReactContext: the React context of the bridge.
package com.facebook.react.bridge

import android.content.Context

class BridgeReactContext(base: Context) : ReactContext(base)
