/*
 * Follows a first run from start to finish: from the home screen into ProfileActivity, filling in
 * the names, the birthday through the date mask, the organ donor box and a picture, then saving
 * and returning home. The picture is a PNG written to the cache directory and handed back as the
 * result of the picture button's request; the profile screen copies it into the app's private ICE
 * directory. After the home activity restarts, the profile card must show the values and a round
 * picture, and its edit button must reopen the form already filled in. Native graphics mode lets
 * bitmaps be encoded, decoded and read pixel by pixel.
 */
package com.dravabex.sylvain.ice_android.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savedProfileAndPictureShowOnTheHomeCardWhoseEditButtonReopensTheProfileFilledIn() {
        // AsyncTasks run at once on the calling thread, so work they start finishes before the
        // next assertion.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeController.get()
        assertNotNull(shadowOf(home).nextStartedActivity) // the first run's tutorial, whose OK button does:
        ProfileActivity.startActivity(home)
        var profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        profile.findViewById<EditText>(R.id.profile_first_name_input).setText("Ann")
        profile.findViewById<EditText>(R.id.profile_last_name_input).setText("Lee")
        val birthday = profile.findViewById<EditText>(R.id.profile_birthday_input)
        "01021990".forEach { birthday.text.append(it) }
        assertEquals("01/02/1990", birthday.text.toString())
        profile.findViewById<CheckBox>(R.id.profile_organ_donor_checkbox).performClick()

        // The gallery answers with a 30x20 red image file
        val picked = File(app.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        profile.findViewById<View>(R.id.profile_picture_button).performClick()
        // Answers the picture button's own request intent with the file URI, as a picker would.
        shadowOf(profile).receiveResult(shadowOf(profile).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The picture is copied into private storage as soon as the result arrives, before the
        // profile is saved.
        assertTrue(File(app.getDir("ICE", Context.MODE_PRIVATE), "profile_picture.png").exists())
        assertTrue(shadowOf(profile).clickMenuItem(R.id.action_save_profile))
        assertTrue(profile.isFinishing)

        shadowOf(home).clearNextStartedActivities()
        // Cycling the same home activity rather than building a new one checks that returning to
        // it shows the saved profile.
        homeController.pause().stop().restart().start().resume()
        TestData.idle()
        assertNull("no tutorial any more", shadowOf(home).nextStartedActivity)
        val list = home.findViewById<RecyclerView>(R.id.content_recyclerview)
        // Child 0 is the profile header and child 1 is the profile card.
        assertEquals(app.getString(R.string.title_activity_profile), (list.getChildAt(0) as TextView).text.toString())
        val card = list.getChildAt(1)
        assertEquals("Ann Lee", card.findViewById<TextView>(R.id.profile_textview).text.toString())
        assertEquals("01/02/1990", card.findViewById<TextView>(R.id.profile_birthday_textview).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.profile_organ_donor_textview).visibility)
        val round = (card.findViewById<ImageView>(R.id.profile_imageview).drawable as BitmapDrawable).bitmap
        // The 30x20 image is shown at 20x20, the shorter side: its centre stays red and its
        // corner, outside the circle, is transparent.
        assertEquals(listOf(20, 20, Color.RED, Color.TRANSPARENT), listOf(round.width, round.height, round.getPixel(10, 10), round.getPixel(0, 0)))

        card.findViewById<View>(R.id.edit_button).performClick()
        // The intent started by the edit button opens a new ProfileActivity, whose fields must
        // come back filled in.
        profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("Ann", profile.findViewById<EditText>(R.id.profile_first_name_input).text.toString())
        assertEquals("01/02/1990", profile.findViewById<EditText>(R.id.profile_birthday_input).text.toString())
        assertTrue(profile.findViewById<CheckBox>(R.id.profile_organ_donor_checkbox).isChecked)
    }
}
