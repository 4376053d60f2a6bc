// Stand-in for Material's date format text watcher: its text field, its date format and what runs on an invalid date.
package com.google.android.material.datepicker

import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat

abstract class DateFormatTextWatcher(val textInputLayout: TextInputLayout, val dateFormat: DateFormat) {
    abstract fun onInvalidDate()
}
