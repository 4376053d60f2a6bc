// Stand-in for React Native's JavaScriptExecutorFactory: makes the JavaScript runtime (the host's).
package com.facebook.react.bridge

fun interface JavaScriptExecutorFactory {
    fun create(): Any
}
