package callbacks

// Hands a pending result to the client's callback.
fun interface ClientCallbackRunner {
    fun dispatch()
}
