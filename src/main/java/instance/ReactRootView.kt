package instance

import android.content.Context
import app.async.MainThreadTask
import bridge.DurationScaleHolder
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactContext

// Creates the React context on its own thread (MainThreadTask 14), sets it up on the native modules queue (15),
// and creates it again when asked to while a creation ran (TaskRunnable 14).
class ReactRootView(private val context: Context, val exceptionHandler: ExceptionHandler, val controller: Controller) {
    @Volatile
    var destroying = false
    @Volatile
    var creatingContext = false
    @Volatile
    var pendingCreation: Thread? = null
    @Volatile
    var pendingTask: DurationScaleHolder? = null
    @Volatile
    var currentContext: ReactContext? = null

    fun createContext(executor: Any, bundleLoader: JSBundleLoader): ReactContext {
        bundleLoader.loadScript(executor)
        return BridgeReactContext(context)
    }

    fun setupContext(context: BridgeReactContext) {
        currentContext = context
    }

    fun consume(params: DurationScaleHolder) {
        Thread(MainThreadTask(this, 14, params)).also { pendingCreation = it }.start()
    }

    fun interface ExceptionHandler {
        fun handleException(e: Exception)
    }

    fun interface Controller {
        fun refresh()
    }
}
