package tracing

// Trace section names are cut to the 127 characters that android.os.Trace takes.
object TraceNameFormatter {
    fun format(name: String) = name.take(127)
}
