// Stand-in for React Native's bridgeless ReactInstance: its turbo module manager (the host's).
package com.facebook.react.runtime

class ReactInstance(val turboModuleManager: ModuleManager) {
    interface ModuleManager {
        val eagerInitModuleNames: List<String>

        fun getModule(name: String): Any?
    }
}
