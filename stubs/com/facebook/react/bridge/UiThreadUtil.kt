// Stand-in for React Native's UiThreadUtil.
package com.facebook.react.bridge

import android.os.Handler
import android.os.Looper

object UiThreadUtil {
    fun runOnUiThread(runnable: Runnable) = Handler(Looper.getMainLooper()).post(runnable)

    fun assertOnUiThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Expected to run on UI thread!" }
}
