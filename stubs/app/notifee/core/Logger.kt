// Stand-in for Notifee's Logger.
package app.notifee.core

import android.util.Log

object Logger {
    fun e(tag: String, message: String, e: Exception) = Log.e(tag, message, e)
}
