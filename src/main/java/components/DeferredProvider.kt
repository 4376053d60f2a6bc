package components

import inject.ValueProvider

// A provider whose real delegate is set later, once, in place of EMPTY.
class DeferredProvider(var handler: DeferredHandler?) {
    var delegate: ValueProvider = EMPTY

    companion object {
        val EMPTY = ValueProvider { null }
    }
}

// Told the real delegate once it is set.
fun interface DeferredHandler {
    fun handle(provider: ValueProvider)
}
