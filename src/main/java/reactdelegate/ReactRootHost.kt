package reactdelegate

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

// The root view that shows a React app, started with the instance host that runs it.
class ReactRootHost(context: Context, val fabricEnabled: Boolean = false) : FrameLayout(context) {
    var manager: ReactRootView? = null
    var moduleName: String? = null

    fun startReactApplication(manager: ReactRootView, moduleName: String, props: Bundle?) {
        this.manager = manager
        this.moduleName = moduleName
    }
}
