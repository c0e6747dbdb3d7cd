/*
 * Checks the data layer that keeps all user data as one JSON string in the default shared
 * preferences under Constants.DATA_JSON_FILE. The first test writes Java-serialized profile and
 * contacts files, starts HomeActivity and expects the home list to show them and the JSON to hold
 * the converted data. The second test calls DataManager directly and runs its cases in order,
 * because each one relies on the preferences and files the previous case left. The stored JSON is
 * read back through UserData.fromJson, so comparisons are made on parsed objects rather than on
 * raw text.
 */
package com.dravabex.sylvain.ice_android.data

import android.content.Context
import android.preference.PreferenceManager
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.HomeActivity
import com.dravabex.sylvain.ice_android.models.Contact
import com.dravabex.sylvain.ice_android.models.Profile
import com.dravabex.sylvain.ice_android.models.UserData
import com.dravabex.sylvain.ice_android.models.UserProfile
import com.dravabex.sylvain.ice_android.utils.Constants
import com.dravabex.sylvain.ice_android.utils.DataManager
import com.google.gson.JsonSyntaxException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val data = DataManager.getInstance()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Writes value with Java object serialization into a private file of that name, replacing any
     * earlier content; use closes the stream even when writeObject throws.
     */
    private fun write(file: String, value: Any) =
        ObjectOutputStream(app.openFileOutput(file, Context.MODE_PRIVATE)).use { it.writeObject(value) }

    /**
     * Gives null when nothing has been stored, so assertNull(stored()) proves that nothing was
     * written.
     */
    private fun stored(): UserData? = prefs.getString(Constants.DATA_JSON_FILE, null)?.let { UserData.fromJson(it) }

    @Test
    fun olderFilesLoadOnHomeAndAreSavedInTheNewForm() {
        write("profile.ini", Profile("Ann", "Lee", "Diabetic"))
        write("contacts.ini", arrayListOf(Contact("Bob", "Lee", "0611111111", "Brother", 0)))
        TestData.idle()
        // setup runs create, start and resume, and this is where the serialized files are read and
        // the list is filled.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestData.idle()
        val shown = TestData.texts(home.findViewById(R.id.content_recyclerview))
        // Passing the whole list as the failure message shows every displayed text when one of the
        // three expected texts is missing.
        assertTrue(shown.toString(), "Ann Lee" in shown && "Bob Lee (Brother)" in shown && "0611111111" in shown)
        val saved = stored()!!
        assertEquals("Diabetic", saved.userProfile.otherInfo)
        assertEquals("Bob", saved.contacts.single().firstName)
        // The serialized files carry no pathologies, so the converted data gets an empty list, not
        // null.
        assertEquals(emptyList<Any>(), saved.pathologies)
    }

    @Test
    fun branches() {
        // empty: a fresh install loads nothing and writes nothing
        data.loadData(app)
        // With no stored JSON and no files, loadData leaves the profile null and both lists empty.
        assertNull(data.userProfile)
        assertTrue(data.contacts.isEmpty() && data.pathologies.isEmpty())
        assertNull(stored())

        // contacts missing: the profile JSON of the previous version is migrated with no contacts
        data.saveUserProfile(TestData.profile, app)
        data.loadData(app)
        assertEquals(UserData(TestData.profile, emptyList(), emptyList()), stored())

        // profile missing: contacts alone are not enough to migrate
        prefs.edit().clear().commit()
        write("contacts.ini", arrayListOf(Contact("Bob", "Lee", "0611111111", "Brother", 0)))
        data.loadData(app)
        assertNull(stored())

        // validity: both a profile and contacts are needed, pathologies may be absent
        val profileJson = "\"userProfile\": {\"firstName\": \"Ann\", \"lastName\": \"Lee\"}"
        assertTrue(data.isJsonDataValid("{$profileJson, \"contacts\": []}"))
        // The rejected cases are a profile alone, contacts alone, truncated JSON, text that is not
        // JSON, and an empty string.
        for (bad in listOf("{$profileJson}", "{\"contacts\": []}", "{$profileJson, ", "not json", ""))
            assertFalse(bad, data.isJsonDataValid(bad))

        // invalid or empty imports throw and change nothing
        TestData.store(app)
        val before = prefs.getString(Constants.DATA_JSON_FILE, null)
        for (bad in listOf("{$profileJson, ", "")) {
            // The throw after importData turns a silent success into a failure; only
            // JsonSyntaxException is caught, so any other exception still fails the test.
            try { data.importData(bad, app); throw AssertionError(bad) } catch (e: JsonSyntaxException) { }
            assertEquals(TestData.profile, data.userProfile)
            assertEquals(before, prefs.getString(Constants.DATA_JSON_FILE, null))
        }
        data.importData("{$profileJson, \"contacts\": []}", app)
        // Profile fields missing from the imported JSON come back as null.
        assertEquals(UserProfile("Ann", "Lee", null, null, null, null, null, null), stored()!!.userProfile)
    }
}
