/*
 * Checks what HomeActivity shows. With sample data stored, the list holds a header followed by
 * rows for the profile, then each contact, then each pathology, and no tutorial starts; with
 * nothing stored, the first launch opens TutorialActivity. rows lays out the RecyclerView at a
 * fixed height of 5000 px so that every item becomes a child, then describes each child by its
 * class name and shown texts.
 */
package com.dravabex.sylvain.ice_android.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.HomeActivity
import com.dravabex.sylvain.ice_android.ui.tuto.TutorialActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun homeListsTheProfileThenContactsThenPathologiesEachUnderAHeader() {
        TestData.store(app)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestData.idle()
        assertEquals(listOf(
            "HeaderView: " + app.getString(R.string.title_activity_profile),
            "UserProfileView: Ann Lee, 01/02/1990, A+, Organ donor, Peanuts, Insulin, Diabetic",
            "HeaderView: " + app.getString(R.string.title_activity_contact),
            "ContactView: Bob Lee (Brother), 0611111111",
            "ContactView: Cat Ray (Friend), 0622222222",
            "HeaderView: " + app.getString(R.string.pathologies_title),
            "PathologyView: Diabetes (01/01/2000 > ${app.getString(R.string.pathology_to_current)}), - Insulin"),
            rows(home.findViewById(R.id.content_recyclerview)))
        assertNull("no tutorial once the profile is done", shadowOf(home).nextStartedActivity)
    }

    @Test
    fun firstRunOpensTheTutorial() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Nothing is stored in this test, so the first launch starts TutorialActivity.
        assertEquals(TutorialActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    /** Each row of the whole list laid out: its view's class and its shown texts. */
    private fun rows(list: RecyclerView): List<String> {
        // An exact height this large makes the RecyclerView lay out every row at once; at its own
        // height it would only create children for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, list.width, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { "${it.javaClass.simpleName}: " + TestData.texts(it).joinToString(", ") }
    }
}
