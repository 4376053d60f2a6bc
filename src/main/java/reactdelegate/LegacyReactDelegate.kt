package reactdelegate

import android.app.Activity
import com.facebook.react.ReactNativeHost
import holders.CompositeHolder

// The delegate without the bridgeless host: it takes over the holder's root view and makes Fabric root views when enabled.
class LegacyReactDelegate(holder: CompositeHolder, activity: Activity, reactNativeHost: ReactNativeHost?, private val enabled: Boolean) :
    BridgelessReactDelegate(activity, null, reactNativeHost) {
    init {
        rootView = (holder.delegate as BridgelessReactDelegate?)?.rootView
    }

    override fun createRootView() = ReactRootHost(activity, enabled)
}
