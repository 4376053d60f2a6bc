// Stand-in for Material's UTC dates: today at midnight, UTC.
package com.google.android.material.datepicker

import java.util.Calendar
import java.util.TimeZone

object UtcDates {
    fun getTodayCalendar(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
