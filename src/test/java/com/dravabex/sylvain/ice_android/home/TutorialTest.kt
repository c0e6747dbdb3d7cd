/*
 * Drives the Compose tutorial in TutorialActivity with a paused choreographer, so time moves only
 * through frames, 16 ms at a time, and each frame is drawn through PixelCopy in hardware render
 * mode. Helpers find and click nodes by text, swipe with synthetic touch events, and locate the
 * pager indicator's current dot as the darkest pixel across its bounds. One test walks all three
 * pages and their buttons; the other samples drawn pixels until page 3 has shown each of its
 * illustrations, then checks that OK only finishes the tutorial when the profile is marked done.
 * The render property is set before setup and cleared in destroy.
 */
package com.dravabex.sylvain.ice_android.home

import android.content.Context
import android.content.Intent
import android.graphics.*
import android.os.*
import android.view.MotionEvent
import android.view.PixelCopy
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.ProfileActivity
import com.dravabex.sylvain.ice_android.ui.tuto.TutorialActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TutorialTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(TutorialActivity::class.java)
    /**
     * A getter, so each read returns the activity that setup created.
     */
    private val tuto get() = controller.get()

    @Before
    fun start() {
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        // With the choreographer paused, frames advance only when frames() runs them, each 16 ms
        // long.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        controller.setup()
        // Lets the first composition settle for 500 ms before any test step.
        frames(500)
    }

    /** Ends the composition and runs what it left queued, else Compose's static UI dispatcher waits on a dropped task. */
    @After
    fun destroy() {
        controller.pause().stop().destroy()
        TestData.idle()
        System.clearProperty("robolectric.pixelCopyRenderMode")
    }

    @Test
    fun pagesExpandMoreOpenTheBrowserAndOkOpensTheProfile() {
        val moreText = app.getString(R.string.tuto_page_1_more_description)
        assertFalse(moreText in texts())
        click(app.getString(R.string.tuto_page_1_more_button))
        assertTrue(moreText in texts())

        assertEquals(0, indicatorDot())
        swipe()
        assertEquals(1, indicatorDot())
        click(app.getString(R.string.tuto_page_2_more_button))
        // Clicking the expanded description starts a browser intent.
        click(app.getString(R.string.tuto_page_2_more_description))
        val web = shadowOf(tuto).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://dontkillmyapp.com", web.dataString)

        val ok = app.getString(android.R.string.ok)
        // OK appears only on the last page.
        assertFalse(ok in texts())
        swipe()
        assertEquals(2, indicatorDot())
        click(ok)
        assertEquals(ProfileActivity::class.java.name, shadowOf(tuto).nextStartedActivity.component?.className)
        assertTrue(tuto.isFinishing)
    }

    @Test
    fun page3CrossFadesItsIllustrationsAndOkOnlyClosesOnceTheProfileIsDone() {
        swipe()
        swipe()
        // The centre pixel colour of each illustration serves as its signature in the drawn
        // window.
        val colours = listOf(R.drawable.phone_tuto_3_1, R.drawable.phone_tuto_3_2, R.drawable.phone_tuto_3_3).map {
            BitmapFactory.decodeResource(app.resources, it).let { png -> png.getPixel(png.width / 2, png.height / 2) }
        }
        // The illustration changes every 3 s of real time (a coroutine's delay on the UI dispatcher)
        val seen = mutableSetOf<Int>()
        // A 30 s real-time limit ends the loop if an illustration never appears; the assertion
        // after it then fails.
        val deadline = System.currentTimeMillis() + 30_000
        while (seen.size < colours.size && System.currentTimeMillis() < deadline) {
            Thread.sleep(200)
            frames(200)
            val pixels = draw().let { IntArray(it.width * it.height).apply { it.getPixels(this, 0, it.width, 0, 0, it.width, it.height) } }
            // A colour counts as seen when more than 1000 pixels of the drawn window match it
            // exactly.
            seen += colours.filter { colour -> pixels.count { it == colour } > 1000 }
        }
        assertEquals(colours.toSet(), seen)

        // Marks the profile done in the app-named preferences, so OK finishes the tutorial without
        // starting ProfileActivity.
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("pref_profile_done", true).commit()
        click(app.getString(android.R.string.ok))
        assertNull(shadowOf(tuto).nextStartedActivity)
        assertTrue(tuto.isFinishing)
    }

    private fun texts() = TestData.texts(TestData.composeRoot(tuto))

    private fun click(text: String) {
        assertTrue(text, TestData.click(TestData.composeRoot(tuto), text))
        frames(500)
    }

    /** Drags the pager a page to the left as a finger would. */
    private fun swipe() {
        val view = tuto.window.decorView
        val down = SystemClock.uptimeMillis()
        for (step in 0..11) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // x moves from 90% to 30% of the width, 6% per step: step 0 is at 0.9, step 5 at 0.6,
            // and steps 10 and 11 both at 0.3; every event shares the down time.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width * (0.9f - minOf(step, 10) * 0.06f), view.height / 2f, 0))
            frames(16)
        }
        // A full second lets the pager settle on the new page.
        frames(1000)
    }

    /** Lets time pass frame by frame, drawing each frame as a device does: Compose places moved content when drawn. */
    private fun frames(millis: Long) = repeat((millis / 16).toInt()) {
        TestData.idle(16)
        draw()
    }

    /** The window as the device's renderer draws it (Compose's layers keep their places in render nodes). */
    private fun draw(): Bitmap = tuto.window.decorView.let { view ->
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also {
            // The bitmap is read once the request returns; the listener does nothing.
            PixelCopy.request(tuto.window, it, {}, Handler(Looper.getMainLooper()))
        }
    }

    /** Index of the indicator's current dot (8 dp wide, 8 dp apart, in a surface padded by 8 dp): its darkest. */
    private fun indicatorDot(): Int {
        val density = app.resources.displayMetrics.density
        // The indicator is the first child of the root's first child that has an empty semantics
        // config and is less than 40 dp tall.
        val bounds = TestData.composeRoot(tuto).children[0].children.first { it.config.none() && it.boundsInRoot.height < 40 * density }.boundsInRoot
        val window = draw()
        val darkest = (bounds.left.toInt() until bounds.right.toInt())
            .minByOrNull { x -> window.getPixel(x, bounds.center.y.toInt()).let { Color.red(it) + Color.green(it) + Color.blue(it) } }!!
        // Dot i spans 8 + 16i to 16 + 16i dp; at density 2 a darkest pixel at 60 px gives 30 dp,
        // minus 8 is 22, and 22 / 16 rounds down to dot 1.
        return (((darkest - bounds.left) / density - 8) / 16).toInt()
    }
}
