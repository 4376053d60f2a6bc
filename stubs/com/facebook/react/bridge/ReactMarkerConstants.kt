// Stand-in for React Native's ReactMarkerConstants.
package com.facebook.react.bridge

enum class ReactMarkerConstants {
    REACT_CONTEXT_THREAD_END,
    VM_INIT,
    PRE_SETUP_REACT_CONTEXT_START,
}
