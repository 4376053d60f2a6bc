// Stand-in for the image picker's response maps: the picked assets' uris, or an error code and message.
package com.google.android.gms.internal.measurement

import android.net.Uri

object c2_2 {
    fun v(assets: List<Any?>, options: Any?, context: Any?) = mapOf("assets" to assets.map { mapOf("uri" to (it as Uri).toString()) })

    fun o(code: String, message: String?) = mapOf("errorCode" to code, "errorMessage" to message)
}
