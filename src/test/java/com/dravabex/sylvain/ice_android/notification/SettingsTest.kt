/*
 * Opens the preferences screen, checks the exact defaults it stores, then changes three settings
 * through clicks and dialogs and reads back the stored values.
 */
package com.dravabex.sylvain.ice_android.notification

import android.app.AlertDialog
import android.preference.*
import android.widget.ListView
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.AppPreferencesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 7: the settings screen stores its defaults and the user's choices under the keys the code reads. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Finds the adapter position whose Preference title matches and clicks the child at that
     * position less firstVisiblePosition, since a ListView only holds views for visible rows;
     * first throws if no title matches.
     */
    private fun ListView.click(title: String) {
        val position = (0 until count).first { (adapter.getItem(it) as Preference).title == title }
        performItemClick(getChildAt(position - firstVisiblePosition), position, 0)
        TestData.idle()
    }

    /**
     * The 2000dp height keeps every preference row laid out, so getChildAt finds each one.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun settingsStoreWhatTheCodeReads() {
        val list = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get().findViewById<ListView>(android.R.id.list)
        TestData.idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // Comparing all() checks the keys and their value types too, and any other stored key
        // fails the test.
        assertEquals(mapOf("preference_notification_lock_screen" to false, "preference_hide_notif_icon" to false, "preference_calls_enable" to false,
            "preference_notification_dismiss" to false, "preference_full_screen" to true, "preference_text_size" to "14",
            "preference_text_color" to "system"), prefs.all)

        // Call buttons goes from its false default to true with one click.
        list.click("Call buttons")
        // Opens the colour list dialog; item 3 stores "dark", as the last check expects.
        list.click("Text colour")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(getChildAt(3), 3, 3) }
        // Item 4 of the size list stores "20".
        list.click("Text size")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(getChildAt(4), 4, 4) }
        TestData.idle()
        assertEquals(listOf(true, "dark", "20"), listOf("preference_calls_enable", "preference_text_color", "preference_text_size").map { prefs.all[it] })
    }
}
