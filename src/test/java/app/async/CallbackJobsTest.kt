package app.async

import android.graphics.Typeface
import com.facebook.react.bridge.Callback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallbackJobsTest {
    @Test
    fun typefaceCallbackGetsTheTypeface() {
        var got: Typeface? = null
        MainThreadTask(font.TypefaceCallback { got = it }, 1, Typeface.DEFAULT).run()
        assertEquals(Typeface.DEFAULT, got)
    }

    @Test
    fun callbackIsInvokedWithTrue() {
        var args: List<Any?>? = null
        TaskRunnable(26, Callback { args = it.toList() }).run()
        assertEquals(listOf(true), args)
    }
}
