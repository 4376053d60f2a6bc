// Stand-in for react-native-webview's RNCWebView: what receives the page's messages, and the bridge that posts them.
package com.reactnativecommunity.webview

fun interface RNCWebView {
    fun onMessage(message: String)

    class RNCWebViewBridge(val webView: RNCWebView) {
        companion object {
            fun a(bridge: RNCWebViewBridge, message: String) = bridge.webView.onMessage(message)
        }
    }
}
