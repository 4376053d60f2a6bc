// Stand-in for androidx.core's WindowInsetsAnimationCompat: one running insets animation.
package androidx.core.view

class WindowInsetsAnimationCompat
