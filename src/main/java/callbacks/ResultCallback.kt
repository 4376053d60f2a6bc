package callbacks

// Receives what a ResultSource computed, or the exception that stopped it.
interface ResultCallback {
    fun onResult(result: Any?)
    fun onError(e: Exception)
}
