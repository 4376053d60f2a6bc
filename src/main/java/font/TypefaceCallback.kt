package font

import android.graphics.Typeface

// Receives a typeface once it has been retrieved.
fun interface TypefaceCallback {
    fun onTypefaceRetrieved(typeface: Typeface)
}
