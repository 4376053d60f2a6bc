// Stand-in for React Native's DevLoadingModule: the dev loading message it shows.
package com.facebook.react.modules.devloading

class DevLoadingModule {
    var message: String? = null

    companion object {
        fun a(module: DevLoadingModule, message: String) {
            module.message = message
        }

        fun b(module: DevLoadingModule) {
            module.message = null
        }
    }
}
