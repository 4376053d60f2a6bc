package surface

import android.view.ViewGroup
import java.lang.ref.WeakReference

// A React surface: its root view, held weakly, and whether it has been started.
class ViewHolderRef(view: ViewGroup) {
    val viewRef = WeakReference(view)
    var running = false

    fun start() {
        running = true
    }
}
