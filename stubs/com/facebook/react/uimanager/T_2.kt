// Stand-in for React Native's ThemedReactContext: the React context of a view.
package com.facebook.react.uimanager

import android.content.Context
import com.facebook.react.bridge.ReactContext

open class T_2(base: Context) : ReactContext(base)
