// Stand-in for a tracing helper: begins a trace section.
package com.google.android.gms.internal.measurement

import android.os.Trace

object y1_2 {
    fun e(name: String) = Trace.beginSection(name)
}
