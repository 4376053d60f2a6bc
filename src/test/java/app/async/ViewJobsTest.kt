/*
 * Runs TaskRunnable and MainThreadTask jobs against views, Material widgets, AndroidX receivers
 * and a spring animation under Robolectric, and asserts the state each run leaves. JUnit makes a
 * new instance for each test, so the fixture fields are evaluated again per test. fh is the
 * handler from SpringAnimation.getFrameHandler(), f a TaskRunnable with id 12 over it, and a a
 * spring toward 100 on v's translationX. Spring tests either call step, which sets the frame time
 * by hand, or let the main looper's Choreographer drive the frames. The font and life helpers set
 * up one receiver per call and return what its callbacks received.
 */
package app.async

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS as LIGHT
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.activity.i_2
import androidx.activity.j_2
import androidx.emoji2.text.FontRequestMetadataLoader
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event.*
import com.facebook.react.bridge.Callback
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.datepicker.DateFormatTextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.imagepicker.ImagePickerModuleImpl
import com.swmansion.rnscreens.gamma.tabs.TabScreen
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import springs.Spring
import springs.SpringAnimation
import support.EmojiMetadataHolder

@RunWith(RobolectricTestRunner::class)
class ViewJobsTest {
    val c = RuntimeEnvironment.getApplication()
    val lp = shadowOf(Looper.getMainLooper())
    val fh = SpringAnimation.getFrameHandler()
    val f = TaskRunnable(12, fh)
    val v = View(c)
    val a = SpringAnimation(v, View.TRANSLATION_X, Spring(100.0))

    fun step(ms: Long) {
        // Advances Robolectric's clock by ms before running one frame, so each frame sees exactly
        // the elapsed time given.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        f.run()
    }

    @Test
    fun dateErrorHasThreeLines() {
        // A fixed locale and UTC keep the example date inside the error equal to the one formatted
        // below.
        val df = SimpleDateFormat("d MMM yyyy", Locale.US)
        df.timeZone = TimeZone.getTimeZone("UTC")
        var n = 0
        val w = object : DateFormatTextWatcher(TextInputLayout(c), df) { override fun onInvalidDate() { n++ } }
        // "1 2" does not match the pattern. The error must be three lines, with the pattern's and
        // the example's spaces turned into non-breaking spaces, and onInvalidDate must be called
        // once.
        MainThreadTask(w, 20, "1 2").run()
        val d = df.format(Date()).replace(' ', '\u00A0')
        assertEquals("Invalid format.\nUse: 1\u00A02\nExample: $d", w.textInputLayout.getError())
        assertEquals(1, n)
    }

    @Test
    fun pickerCallbackGetsResultOrErrorOnce() {
        val p = ImagePickerModuleImpl()
        val got = ArrayList<Any?>()
        // A content Uri and then a non-Uri value, each with a fresh callback. The Uri must come
        // back as an assets list and the other as errorCode "others". The callback is cleared
        // after each run, so exactly two results arrive.
        for (x in listOf(Uri.parse("content://a"), 1)) {
            p.callback = Callback { got += it[0] }
            MainThreadTask(p, 21, listOf(x)).run()
            assertNull(p.callback)
        }
        assertEquals(mapOf("assets" to listOf(mapOf("uri" to "content://a"))), got[0])
        assertEquals("others", (got[1] as Map<*, *>)["errorCode"])
        assertEquals(2, got.size)
    }

    @Test
    fun tabIconIsSet() {
        val t = TabScreen()
        val d = ColorDrawable()
        MainThreadTask(t, 23, d).run()
        assertSame(d, t.icon)
    }

    @Test
    fun textWatcherIsRemoved() {
        val e = EditText(c)
        var n = 0
        val w = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, a: Int, b: Int, d: Int) {}
            override fun onTextChanged(s: CharSequence, a: Int, b: Int, d: Int) {}
            override fun afterTextChanged(s: Editable) { n++ }
        }
        e.addTextChangedListener(w)
        // id 24 must remove w from e, so the later setText never reaches afterTextChanged.
        MainThreadTask(e, 24, w).run()
        e.setText("a")
        assertEquals(0, n)
    }

    @Test
    fun statusBarIconsFollowStyle() {
        val ac = buildActivity(Activity::class.java).setup().get()
        val s = statusbar.StatusBarStyler(ac)
        // "dark-content" must set the light-status-bars bit and "light-content" must clear it;
        // only that bit of the appearance is compared.
        for ((style, want) in listOf("dark-content" to LIGHT, "light-content" to 0)) {
            MainThreadTask(s, 27, style).run()
            assertEquals(want, ac.window.insetsController!!.systemBarsAppearance and LIGHT)
        }
    }

    @Test
    fun carouselRequestsLayout() {
        // id 11 must request layout on the view the layout manager was given.
        TaskRunnable(11, CarouselLayoutManager(v)).run()
        assertTrue(v.isLayoutRequested)
    }

    @Test
    fun springOvershootsThenSettles() {
        // Added with no delay. Each runOneTask runs the next scheduled frame, with a cap of 99
        // tasks. The spring must pass 100 on some frame, end exactly at 100 and leave the
        // handler's callbacks before the cap.
        fh.addAnimation(a, 0)
        var max = 0f
        var i = 0
        // frames via the Choreographer until none is asked for
        while (lp.nextScheduledTaskTime != Duration.ZERO && i++ < 99) {
            lp.runOneTask()
            max = maxOf(max, v.translationX)
        }
        assertTrue(max > 100f)
        assertEquals(100f, v.translationX)
        assertTrue(fh.callbacks.isEmpty())
        assertTrue(i < 99)
    }

    @Test
    fun springDelayPendingEndAndNullSlots() {
        // With a 100 ms delay, a frame at time 0 leaves lastFrameTime at 0, and a frame 101 ms
        // later sets it.
        fh.addAnimation(a, 100)
        step(0)
        assertEquals(0L, a.lastFrameTime)
        step(101)
        assertNotEquals(0L, a.lastFrameTime)
        // A pending position retargets the spring. After 17 ms the view must equal one
        // updateValues step toward 200, started from the value and velocity that one step toward
        // 100 from rest gives, each with the argument 8.
        a.pendingPosition = 200f
        step(17)
        val m = Spring(100.0).updateValues(0.0, 0.0, 8)
        assertEquals(Spring(200.0).updateValues(m.value.toDouble(), m.velocity.toDouble(), 8).value, v.translationX)
        // A null slot in callbacks must survive a frame in place after the animation.
        fh.callbacks.add(null)
        step(16)
        assertEquals(listOf(a, null), fh.callbacks)
        // With endRequested and a pending 50, the view and the spring's final position must jump
        // to 50, and callbacks must empty, the null slot included.
        a.endRequested = true
        a.pendingPosition = 50f
        step(16)
        assertEquals(50f, v.translationX)
        assertEquals(50.0, a.spring.finalPosition, 0.0)
        assertTrue(fh.callbacks.isEmpty())
    }

    @Test
    fun optionsMenuIsRebuilt() {
        val ac = buildActivity(ComponentActivity::class.java).setup().get()
        // An item added straight to the shadow menu must be gone after id 19 and a drained looper.
        val m = shadowOf(ac).optionsMenu
        m.add("x")
        TaskRunnable(19, ac).run()
        lp.idle()
        assertEquals(0, m.size())
    }

    @Test
    fun actionRunsOnceAndIsCleared() {
        var n = 0
        // id 20 must run t and then clear it, so the second run finds null and n stays 1.
        val ac = i_2()
        ac.t = Runnable { n++ }
        TaskRunnable(20, ac).run()
        TaskRunnable(20, ac).run()
        assertNull(ac.t)
        assertEquals(1, n)
    }

    @Test
    fun staticActionRuns() {
        var n = 0
        // id 21 must run the action held by the j_2 once.
        TaskRunnable(21, j_2 { n++ }).run()
        assertEquals(1, n)
    }

    fun font(code: Int, name: String): List<Any> {
        // A 28-byte font file for MetadataListReader: b[4] is 0 and b[5] is 1, so the big-endian
        // short at byte 4 reads one table, whose tag "cmap" starts at byte 12.
        val b = ByteArray(28)
        b[5] = 1
        "cmap".toByteArray().copyInto(b, 12)
        File(c.cacheDir, "e").writeBytes(b)
        // The fetcher returns a file named name with result code code; a missing file or a nonzero
        // code must reach onFailed with the messages asserted in emojiFontFailures.
        val p = FontRequestMetadataLoader(c) { FontRequestMetadataLoader.FontInfo(Uri.fromFile(File(c.cacheDir, name)), code) }
        val got = ArrayList<Any>()
        p.callback = object : FontRequestMetadataLoader.Callback {
            override fun onLoaded(metadata: EmojiMetadataHolder) { got += metadata.metadata!! }
            override fun onFailed(throwable: Throwable) { got += throwable.message!! }
        }
        TaskRunnable(22, p).run()
        assertNull(p.callback)
        return got
    }

    @Test
    fun emojiFontLoads() {
        assertEquals(listOf(listOf("cmap")), font(0, "e"))
    }

    @Test
    fun emojiFontFailures() {
        assertEquals(listOf("fetchFonts result is not OK. (1)"), font(1, "e"))
        assertEquals(listOf("Unable to open file."), font(0, "none"))
        var n = 0
        // With no callback set, id 22 must never call the fetcher.
        TaskRunnable(22, FontRequestMetadataLoader(c) { n++; FontRequestMetadataLoader.FontInfo(Uri.EMPTY, 0) }).run()
        assertEquals(0, n)
    }

    /**
     * Sets both counters and pauseSent, clears stopSent, and runs id 23; stopSent must end true
     * exactly when ON_STOP was dispatched.
     */
    fun life(t: Int, s: Int, u: Boolean): List<Lifecycle.Event> {
        val got = ArrayList<Lifecycle.Event>()
        val l = ProcessLifecycleOwner { got += it }
        l.resumedCounter = t; l.startedCounter = s; l.pauseSent = u; l.stopSent = false
        TaskRunnable(23, l).run()
        assertEquals(ON_STOP in got, l.stopSent)
        return got
    }

    @Test
    fun lifecyclePausesThenStops() {
        // With both counters 0 and no pause sent, the run must dispatch pause and then stop.
        assertEquals(listOf(ON_PAUSE, ON_STOP), life(0, 0, false))
    }

    @Test
    fun lifecycleNeedsZeroCounters() {
        // A nonzero resumed counter blocks the pause, yet once pause was sent, a zero started
        // counter still lets stop through; a nonzero started counter blocks only the stop.
        assertEquals(listOf<Lifecycle.Event>(), life(1, 0, false))
        assertEquals(listOf(ON_STOP), life(1, 0, true))
        assertEquals(listOf(ON_PAUSE), life(0, 1, false))
    }
}
