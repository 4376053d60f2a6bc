// Stand-in for React Native's bridgeless ReactHost (the engine is a host, not rebuilt): it makes surfaces.
package com.facebook.react

import android.content.Context
import android.os.Bundle
import surface.ViewHolderRef

interface ReactHost {
    fun createSurface(context: Context, moduleName: String, initialProps: Bundle?): ViewHolderRef
}
