package featureflags

// React Native's feature flags, as the app sets them.
object FeatureFlags {
    var bridgelessArchitecture = false

    fun enableBridgelessArchitecture() = bridgelessArchitecture
}
