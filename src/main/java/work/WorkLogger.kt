package work

import android.util.Log

// Logs the work jobs' messages.
object WorkLogger {
    fun get() = this

    fun log(tag: String, message: String) = Log.d(tag, message)
}
