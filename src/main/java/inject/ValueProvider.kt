package inject

// Provides a value when asked.
fun interface ValueProvider {
    fun get(): Any?
}
