// Stand-in for React Native's DevLoadingModule: the dev loading message it shows.
package com.facebook.react.modules.devloading

class DevLoadingModule {
    var message: String? = null

    companion object {
        fun showMessage(module: DevLoadingModule, message: String) {
            module.message = message
        }

        fun hide(module: DevLoadingModule) {
            module.message = null
        }
    }
}
