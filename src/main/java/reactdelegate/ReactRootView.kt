package reactdelegate

// The React instance's host.
typealias ReactRootView = instance.ReactRootView
