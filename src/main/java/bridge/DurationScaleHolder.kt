package bridge

import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaScriptExecutorFactory

// What a React context is created from: the JavaScript executor's factory and the bundle to load.
class DurationScaleHolder(val executorFactory: JavaScriptExecutorFactory, val bundleLoader: JSBundleLoader)
