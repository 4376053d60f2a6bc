// Stand-in for React Native's ReactActivity: an Android activity.
package com.facebook.react

import android.app.Activity

open class ReactActivity : Activity()
