// Stand-in for Material's date format text watcher: its text field, its date format and what runs on an invalid date.
package com.google.android.material.datepicker

import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat

abstract class h(val s: TextInputLayout, val u: DateFormat) {
    abstract fun a()
}
