// Stand-in for Material's TextInputLayout: a layout that holds an error text.
package com.google.android.material.textfield

import android.content.Context
import android.widget.LinearLayout

class TextInputLayout(context: Context) : LinearLayout(context) {
    private var error: CharSequence? = null

    fun setError(error: CharSequence?) {
        this.error = error
    }

    fun getError() = error
}
