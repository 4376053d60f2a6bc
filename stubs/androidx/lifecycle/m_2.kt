// Stand-in for androidx.lifecycle's Lifecycle.Event.
package androidx.lifecycle

enum class m_2 {
    ON_PAUSE,
    ON_STOP,
}
