package reactdelegate

import java.lang.ref.WeakReference

// Holds a React instance's host weakly.
class WeakReactRootRef(host: ReactRootView) {
    val reference = WeakReference(host)
}
