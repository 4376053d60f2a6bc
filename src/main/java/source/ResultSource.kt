package source

// Computes a result.
fun interface ResultSource {
    fun compute(): Any?
}
