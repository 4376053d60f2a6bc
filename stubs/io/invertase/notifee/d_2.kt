// Stand-in for Notifee's React module: the listeners that wait for the React context.
package io.invertase.notifee

import com.facebook.react.bridge.ReactContext

class d_2 {
    val listeners = ArrayList<c_2>()

    fun c(context: ReactContext, listener: c_2) = listener.a(context)
}
