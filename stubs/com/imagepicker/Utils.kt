// Stand-in for the image picker's response maps: the picked assets' uris, or an error code and message.
package com.imagepicker

import android.net.Uri

object Utils {
    fun getResponseMap(assets: List<Any?>, options: Any?, context: Any?) = mapOf("assets" to assets.map { mapOf("uri" to (it as Uri).toString()) })

    fun getErrorMap(code: String, message: String?) = mapOf("errorCode" to code, "errorMessage" to message)
}
