package reactdelegate

import android.app.Activity
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import surface.ViewHolderRef

// Loads a React app into an activity: a surface from the React host, or a root view started by the native host.
open class BridgelessReactDelegate(val activity: Activity, val reactHost: ReactHost?, val reactNativeHost: ReactNativeHost? = null) {
    var surface: ViewHolderRef? = null
    var rootView: ReactRootHost? = null

    open fun createRootView() = ReactRootHost(activity)
}
