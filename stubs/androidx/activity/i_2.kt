// Stand-in for an androidx.activity class that holds an action to run once.
package androidx.activity

class i_2 {
    var t: Runnable? = null
}
