package components

import inject.ValueProvider

// A provider whose real delegate is set later, once, in place of EMPTY.
class DeferredProvider(var handler: Any?) {
    var delegate: ValueProvider = EMPTY

    companion object {
        val EMPTY = ValueProvider { null }
    }
}
