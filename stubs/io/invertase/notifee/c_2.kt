// Stand-in for Notifee's listener that waits for the React context.
package io.invertase.notifee

import com.facebook.react.bridge.ReactContext

fun interface c_2 {
    fun a(context: ReactContext)
}
