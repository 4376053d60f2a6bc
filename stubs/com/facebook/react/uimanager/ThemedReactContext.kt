// Stand-in for React Native's ThemedReactContext: the React context of a view.
package com.facebook.react.uimanager

import android.content.Context
import com.facebook.react.bridge.ReactContext

open class ThemedReactContext(base: Context) : ReactContext(base)
