/*
 * Robolectric tests that drive the app's notification through its real entry points (a home-screen
 * switch, tab broadcasts and stored preferences), then inflate the posted RemoteViews into plain
 * views to check texts, visibility, colours and sizes. Each test first fills data with
 * TestData.store, and each broadcast is followed by TestData.idle before the notification is read
 * again. The expanded view holds the profile, contacts and pathologies tabs, while the collapsed
 * view carries the message and the tap that starts the lock-screen service. Preferences are
 * written with commit, so they are stored before the next tab broadcast redraws the notification.
 */
package com.dravabex.sylvain.ice_android.notification

import android.app.*
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.*
import android.widget.*
import androidx.appcompat.widget.SwitchCompat
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.*
import com.dravabex.sylvain.ice_android.broadcast.receiver.*
import com.dravabex.sylvain.ice_android.service.StartLockActivityService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Job 6: the notification, its tap, its tabs and its display settings. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Reads the notification posted under id 1000 from the shadow NotificationManager, or null
     * when none is posted, which is what the switch test expects after turning it off.
     */
    private fun posted(): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1000)
    /**
     * Inflates the expanded RemoteViews into real views under a throwaway FrameLayout so
     * findViewById works on them; the !! fails the test at once if nothing is posted.
     */
    private fun big() = posted()!!.bigContentView.apply(app, FrameLayout(app))
    /**
     * Same for the collapsed view, which is null when full screen is off, as the end of
     * displaySettings checks.
     */
    private fun small() = posted()!!.contentView.apply(app, FrameLayout(app))
    private fun View.text(id: Int) = findViewById<TextView>(id)
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Child i of a container, e.g. row(R.id.notification_contact_layout, 1) is the second
     * contact's row.
     */
    private fun View.row(id: Int, i: Int) = findViewById<ViewGroup>(id).getChildAt(i)
    private fun send(intent: Intent) { app.sendBroadcast(intent); TestData.idle() }
    /**
     * Modes 0, 1 and 2 select the profile, contacts and pathologies tabs, as the receiver-to-mode
     * pairs in receiversSwitchTabs show.
     */
    private fun tab(mode: Int) = send(Intent(app, UpdateNotificationReceiver::class.java).putExtra(UpdateNotificationReceiver.EXTRA_TAB_MODE, mode))

    /**
     * The 2000dp-tall screen gives the lock-screen RecyclerView room to lay out enough rows for
     * the childCount-based checks at the end, since it only creates views for rows that fit.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun switchPostsAndRemovesItAndItsTapOpensTheLockScreenReadOnly() {
        TestData.store(app)
        val switch = Robolectric.buildActivity(HomeActivity::class.java).setup().get().findViewById<SwitchCompat>(R.id.switch_action_bar)
        // The first click leaves no notification posted, and the second posts it again with the
        // stored profile name.
        switch.performClick()
        assertNull(posted())
        switch.performClick()
        assertEquals("Ann Lee", big().text(R.id.profile_textview).text)

        // Tapping the collapsed view's root sends an intent for StartLockActivityService; the
        // shadow records it instead of running it, so the test builds the service from that intent
        // and delivers one start command.
        small().findViewById<View>(R.id.notification_root_view).performClick()
        val service = shadowOf(app).nextStartedService
        assertEquals(StartLockActivityService::class.java.name, service.component!!.className)
        Robolectric.buildService(StartLockActivityService::class.java, service).create().startCommand(0, 1)
        // Work the service queued on loopers other than the main one runs here, before the started
        // activity is read.
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        // Robolectric's requestDismissKeyguard fails on the app's null callback unless the keyguard is up (as it is here)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        // The lock screen is built from the exact intent the service started, so it opens as the
        // tap would open it.
        val list = Robolectric.buildActivity(LockscreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            .findViewById<ViewGroup>(R.id.lockscreen_recyclerview)
        TestData.idle()
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // startsWith allows text after the name in a contact row, such as a relation and number.
        assertTrue(rows.any { it.findViewById<TextView>(R.id.contact_textview)?.text?.startsWith("Bob Lee") == true })
        val toolbars = rows.mapNotNull { it.findViewById<View>(R.id.item_toolbar) }
        // Read-only shows as every row's edit toolbar being gone; requiring at least three
        // toolbars stops an empty list from passing.
        assertTrue(toolbars.size >= 3 && toolbars.all { it.visibility == View.GONE })
    }

    @Test
    fun receiversSwitchTabs() {
        TestData.store(app)
        val layouts = listOf(R.id.notification_profile_layout, R.id.notification_contact_layout, R.id.notification_pathologies_layout)
        val underlines = listOf(R.id.notification_profile_tab_imageview, R.id.notification_contacts_tab_imageview, R.id.notification_pathologies_tab_imageview)
        // The order contacts, pathologies, profile makes each broadcast change the visible tab
        // from the one before it.
        for ((receiver, mode) in listOf(ShowContactsTabReceiver::class.java to 1, ShowPathologiesTabReceiver::class.java to 2, ShowProfileTabReceiver::class.java to 0)) {
            send(Intent(app, receiver))
            // Expected visibility per tab, e.g. mode 1 gives [false, true, false] for profile,
            // contacts, pathologies.
            val onTab = (0..2).map { it == mode }
            big().run {
                assertEquals(receiver.simpleName, onTab, layouts.map { shown(it) })
                // A tab's underline counts as shown when its ImageView has a drawable.
                assertEquals(onTab, underlines.map { findViewById<ImageView>(it).drawable != null })
            }
        }
        tab(1)
        // The first contact row shows name and relation, then the number on a second line.
        assertEquals("Bob Lee | Brother\n0611111111", big().row(R.id.notification_contact_layout, 0).text(R.id.notif_contact_textview).text)
        assertTrue(big().shown(R.id.notification_contacts_button_selected) && !big().shown(R.id.notification_contacts_button))

        // With no contacts and no pathologies, both of those tabs are hidden, leaving only the
        // profile.
        TestData.store(app, contacts = emptyList(), pathologies = emptyList())
        tab(0)
        assertFalse(big().shown(R.id.notification_contacts_tab) || big().shown(R.id.notification_pathologies_tab))
    }

    @Test
    fun textColourOnEveryTab() {
        TestData.store(app)
        tab(0)
        // The expected colour for "system" is whatever the layout gives before any colour
        // preference is set, read here before the loop writes one.
        val system = big().text(R.id.profile_textview).currentTextColor
        for ((value, colour) in listOf("dark" to 0xFF212121.toInt(), "grey" to 0xFF9E9E9E.toInt(), "white" to Color.WHITE, "system" to system)) {
            prefs.edit().putString("preference_text_color", value).commit()
            // Each tab is paired with the button of another tab, whose text must take the colour
            // too; with "system" that check is skipped.
            for ((mode, other) in listOf(0 to R.id.notification_contacts_button, 1 to R.id.notification_pathologies_button, 2 to R.id.notification_profile_button)) {
                tab(mode)
                // All three views are read on every tab, including tabs where they are hidden, so
                // the colour must reach the whole layout, not only the visible tab.
                val views = big().run { listOf(text(R.id.profile_textview), text(R.id.notification_info_title), row(R.id.notification_contact_layout, 0).text(R.id.notif_contact_textview)) }
                (views + small().text(R.id.small_notification_message)).forEach { assertEquals("$value, tab $mode: ${it.text}", colour, it.currentTextColor) }
                if (value != "system") assertEquals(colour, big().text(other).currentTextColor)
            }
        }
    }

    @Test
    fun displaySettings() {
        TestData.store(app)
        prefs.edit().putString("preference_text_size", "20").putBoolean("preference_calls_enable", true).putString("preference_notification_text", "Read me")
            .putBoolean("preference_hide_notif_icon", true).putBoolean("preference_notification_dismiss", true).commit()
        tab(1)
        // The size preference is in sp; at a density and font scale of 1, this expected size is 20
        // px.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, app.resources.displayMetrics)
        big().row(R.id.notification_contact_layout, 1).run {
            assertEquals(size, text(R.id.notif_contact_textview).textSize)
            // The second row's call button dials the second contact's number.
            findViewById<View>(R.id.notif_contact_call_button).performClick()
        }
        assertEquals("tel:0622222222", shadowOf(app).nextStartedActivity.dataString)
        assertEquals("Read me", small().text(R.id.small_notification_message).text)
        // With the icon hidden, the small icon is the transparent colour resource.
        assertEquals(android.R.color.transparent, posted()!!.smallIcon.resId)
        // Dismissable means FLAG_ONGOING_EVENT is clear.
        assertEquals(0, posted()!!.flags and Notification.FLAG_ONGOING_EVENT)

        // Defaults: no call button, not dismissable; without full screen, no collapsed view to tap
        prefs.edit().putBoolean("preference_calls_enable", false).putBoolean("preference_notification_dismiss", false).putBoolean("preference_full_screen", false).commit()
        tab(1)
        assertFalse(big().row(R.id.notification_contact_layout, 0).shown(R.id.notif_contact_call_button))
        assertNotEquals(0, posted()!!.flags and Notification.FLAG_ONGOING_EVENT)
        assertNull(posted()!!.contentView)
    }
}
