// Stand-in for React Native's ReactContext (the engine is a host, not rebuilt): a Context with a native modules queue.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import java.util.concurrent.Executors

open class ReactContext(base: Context) : ContextWrapper(base) {
    private val nativeModulesQueue by lazy { Executors.newSingleThreadExecutor() }

    fun runOnNativeModulesQueueThread(runnable: Runnable) = nativeModulesQueue.execute(runnable)

    // Where JavaScript would receive an event; the runtime is the host's, so nothing happens here.
    open fun emit(eventName: String, data: Any?) {}
}
