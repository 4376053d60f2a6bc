// Stand-in for an androidx.activity class whose static a() runs its action.
package androidx.activity

class j_2(private val action: Runnable) {
    companion object {
        fun a(target: j_2) = target.action.run()
    }
}
