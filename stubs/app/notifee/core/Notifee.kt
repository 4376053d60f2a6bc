// Stand-in for Notifee's entry point: the app's context, set by the app.
package app.notifee.core

import android.content.Context

object Notifee {
    @JvmField
    var context: Context? = null

    fun getContext() = context!!
}
