/*
 * Exercises ImportExportActivity in both of its modes against data stored before each test. The
 * first test exports, copies and shares the text, imports an edited copy and then checks a freshly
 * built home screen for the new names; it also checks the share error once storage is empty. The
 * second test feeds several bad texts to the import field and checks that the error shows both
 * while typing and on validate, that the screen stays open and that the stored JSON is unchanged.
 * open builds the activity from an intent carrying EXTRA_MODE and idles before returning it.
 */
package com.dravabex.sylvain.ice_android.data

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.HomeActivity
import com.dravabex.sylvain.ice_android.activities.ImportExportActivity
import com.dravabex.sylvain.ice_android.utils.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImportExportTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun storeData() = TestData.store(app)

    private fun open(mode: Int): Activity {
        val intent = Intent(app, ImportExportActivity::class.java).putExtra("EXTRA_MODE", mode)
        return Robolectric.buildActivity(ImportExportActivity::class.java, intent).setup().get()
            .also { TestData.idle() }
    }

    /**
     * Reads the JSON currently held, used as a snapshot to prove that a rejected import changed
     * nothing.
     */
    private fun stored() = DataManager.getInstance().getDataJson(app, false)

    @Test
    fun exportedJsonEditedAndImportedReplacesTheData() {
        val export = open(ImportExportActivity.MODE_EXPORT)
        val json = export.findViewById<EditText>(R.id.export_textinput).text.toString()
        // The export is pretty-printed with two-space indentation, so the check includes the
        // newline and the indentation before the first key.
        assertTrue(json, json.contains("\n  \"userProfile\": {\n    \"firstName\": \"Ann\""))
        export.findViewById<View>(R.id.export_copy_button).performClick()
        // Copy puts exactly the exported text into the first item of the clipboard's primary clip.
        assertEquals(json, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        export.findViewById<View>(R.id.export_share_button).performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(json, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        val import = open(ImportExportActivity.MODE_IMPORT)
        val input = import.findViewById<EditText>(R.id.import_textinput)
        // Renaming Ann to Zoe and Bob to Max keeps the JSON valid, so typing it sets no error.
        input.setText(json.replace("Ann", "Zoe").replace("Bob", "Max"))
        assertNull(input.error)
        import.findViewById<View>(R.id.import_validate_button).performClick()
        // A valid import finishes the activity and shows the success toast.
        assertTrue(import.isFinishing)
        assertEquals(app.getString(R.string.import_success_message), ShadowToast.getTextOfLatestToast())

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestData.idle()
        val shown = TestData.texts(home.findViewById(R.id.content_recyclerview))
        // The old name must be absent from every shown text, not only from the row that now shows
        // Zoe.
        assertTrue(shown.toString(), "Zoe Lee" in shown && shown.none { "Ann" in it })
        assertEquals("Max", DataManager.getInstance().contacts[0].firstName)

        // With nothing stored, sharing shows the export error instead of sending text
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        open(ImportExportActivity.MODE_EXPORT).findViewById<View>(R.id.export_share_button).performClick()
        assertEquals(app.getString(R.string.export_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun badOrEmptyJsonShowsTheErrorAndChangesNothing() {
        val before = stored()
        val import = open(ImportExportActivity.MODE_IMPORT)
        val input = import.findViewById<EditText>(R.id.import_textinput)
        // The cases are truncated JSON, empty text, valid JSON without the required keys, and a
        // lone newline.
        for (text in listOf("{\"userProfile\": {\"firstName\": ", "", "{\"note\": \"my emergency data\"}", "\n")) {
            input.setText(text)
            // The error is already set as the text changes, before any button is pressed.
            assertEquals(app.getString(R.string.import_error), input.error?.toString())
            // Clearing the error first proves that the validate click sets it again, rather than
            // leaving the error from typing in place.
            input.error = null
            import.findViewById<View>(R.id.import_validate_button).performClick()
            assertEquals(app.getString(R.string.import_error), input.error?.toString())
            // The screen staying open and the stored JSON being unchanged show that the rejected
            // text was not imported.
            assertFalse(import.isFinishing)
            assertEquals(before, stored())
        }
    }
}
