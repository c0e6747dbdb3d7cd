/*
 * Drives the navigation drawer of HomeActivity and checks the screen or intent each item leads to,
 * then the suggestions form and the launch schedule of the rate dialog. startHome stores sample
 * data, launches home and empties the queue of started activities, so every later
 * nextStartedActivity read belongs to the action just performed. navigate opens the drawer without
 * animation, clicks one item, closes it, idles and returns the next started intent, or null when
 * the item started nothing. Each call consumes that intent, so successive calls do not see each
 * other's results.
 */
package com.dravabex.sylvain.ice_android.data

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.dravabex.sylvain.AppRateDialog.RateDialogFragment
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.AppPreferencesActivity
import com.dravabex.sylvain.ice_android.activities.HomeActivity
import com.dravabex.sylvain.ice_android.activities.WebviewActivity
import com.dravabex.sylvain.ice_android.ui.billing.BillingActivity
import com.dravabex.sylvain.ice_android.ui.tuto.TutorialActivity
import com.dravabex.sylvain.lib.ContactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: HomeActivity

    @Before
    fun startHome() {
        TestData.store(app)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestData.idle()
        // nextStartedActivity removes the intent it returns, so polling it until it gives null
        // drops whatever the first launch started.
        while (shadowOf(app).nextStartedActivity != null) { }
    }

    /** Opens the drawer, clicks the item, lets the drawer close (its slide is not drawn here); returns the started intent. */
    private fun navigate(itemId: Int): Intent? {
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        home.findViewById<View>(itemId).performClick()
        drawer.closeDrawer(GravityCompat.START, false)
        TestData.idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachItemOpensItsScreen() {
        // Items that open an activity directly, each mapped to the class whose name must appear in
        // the started intent's component.
        val screens = mapOf(R.id.drawer_item_settings to AppPreferencesActivity::class.java,
            R.id.drawer_item_suggestions to ContactActivity::class.java, R.id.drawer_item_donate to BillingActivity::class.java,
            R.id.drawer_item_faq to WebviewActivity::class.java, R.id.drawer_item_tutorial to TutorialActivity::class.java)
        for ((item, screen) in screens) assertEquals(screen.name, navigate(item)!!.component!!.className)
        // Export and import open the same screen and differ only by the EXTRA_MODE integer, 0 for
        // export and 1 for import; the default of -1 makes a missing extra fail the check.
        assertEquals(0, navigate(R.id.drawer_item_export)!!.getIntExtra("EXTRA_MODE", -1))
        assertEquals(1, navigate(R.id.drawer_item_import)!!.getIntExtra("EXTRA_MODE", -1))

        // Sharing wraps a text intent in a chooser, so the store link is read from the inner
        // intent's EXTRA_TEXT.
        val share = navigate(R.id.drawer_item_share)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.dravabex.sylvain.ice_android",
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // Rating starts no activity; it shows a dialog fragment instead, looked up by its tag.
        assertNull(navigate(R.id.drawer_item_rate))
        assertNotNull(home.supportFragmentManager.findFragmentByTag(RateDialogFragment.TAG))
    }

    @Test
    fun suggestionsFormMailsWithVersionAndLeadsToFaq() {
        // The intent produced by the drawer is handed to the form so that it starts with the same
        // extras as from the menu.
        val form = Robolectric.buildActivity(ContactActivity::class.java, navigate(R.id.drawer_item_suggestions)).setup().get()
        val views = TestData.views(form.window.decorView)
        views.filterIsInstance<EditText>().single().setText("Hello")
        views.filterIsInstance<Button>().first { it.text == "Send" }.performClick()
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail goes to a fixed address, with the app version in its subject and the typed text
        // as its body.
        assertEquals("mailto:feedback@mail.example", mail.dataString)
        assertEquals("Suggestion from the app (version 1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT))

        views.filterIsInstance<Button>().first { it.text == "FAQ" }.performClick()
        val faq = Robolectric.buildActivity(WebviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The FAQ button opens WebviewActivity titled FAQ on a bundled asset page; the last check
        // proves the asset exists and contains a heading.
        assertEquals("FAQ", faq.supportActionBar!!.title)
        assertEquals("file:///android_asset/faq.html", shadowOf(faq.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertTrue(app.assets.open("faq.html").reader().readText().contains("<h2>"))
    }

    @Test
    fun rateDialogOnThirdLaunchThenEverySecond() {
        // @Before was the first launch
        val shown = (2..7).map {
            val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            TestData.idle()
            activity.supportFragmentManager.findFragmentByTag(RateDialogFragment.TAG) != null
        }
        assertEquals(listOf(false, true, false, true, false, true), shown)
    }
}
