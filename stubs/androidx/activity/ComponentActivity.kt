// Stand-in for androidx.activity's ComponentActivity: an Android activity.
package androidx.activity

import android.app.Activity

open class ComponentActivity : Activity()
