/*
 * Drives the home, contact, pathology and contact-search activities through their views under
 * Robolectric. A content provider registered under the Contacts authority answers the search
 * screen's queries with three people. Each test stores TestData and starts home, clearing whatever
 * home itself started. It then builds each child activity from the intent home recorded, saves
 * there, and pauses and resumes home to see the result. Checks read both the RecyclerView rows and
 * the JSON stored in the default shared preferences. The h2000dp qualifier makes the screen tall
 * enough that every row is attached, since rows() reads only attached children.
 */
package com.dravabex.sylvain.ice_android.contacts

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.MatrixCursor
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.ContactsContract.AUTHORITY
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.activities.ContactActivity
import com.dravabex.sylvain.ice_android.activities.HomeActivity
import com.dravabex.sylvain.ice_android.activities.PathologyActivity
import com.dravabex.sylvain.ice_android.activities.SearchContactActivity
import com.dravabex.sylvain.ice_android.models.EmergencyContact
import com.dravabex.sylvain.ice_android.models.UserData
import com.dravabex.sylvain.ice_android.view.ContactView
import com.dravabex.sylvain.ice_android.view.PathologyView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.annotation.Config

/** The phone's contacts (id, first and last name, numbers), answering SearchContactActivity's three queries. */
class PhoneContactsProvider : ContentProvider() {
    /**
     * Each person is an id, a first name, a last name, then zero or more numbers; Zed has none.
     */
    private val people = listOf(listOf("1", "Ann", "Smith", "0633", "0644"), listOf("2", "Bill", "Jones", "0655"), listOf("3", "Zed", "None"))

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = when (uri) {
        // HAS_PHONE_NUMBER is 1 only for rows longer than three items: Ann and Bill get 1, Zed
        // gets 0.
        Contacts.CONTENT_URI -> MatrixCursor(arrayOf(Contacts._ID, Contacts.HAS_PHONE_NUMBER)).apply { people.forEach { addRow(arrayOf(it[0], if (it.size > 3) 1 else 0)) } }
        // args[0] is the contact id, and each number of that person becomes one row: id 1 gives
        // 0633 and 0644. An unknown id makes first throw NoSuchElementException.
        Phone.CONTENT_URI -> MatrixCursor(arrayOf(Phone.NUMBER)).apply { people.first { it[0] == args!![0] }.drop(3).forEach { addRow(arrayOf(it)) } }
        // The structured name of the contact args[1]: given name, family name, display name
        else -> MatrixCursor(arrayOf("data2", "data3", "data1")).apply { people.first { it[0] == args!![1] }.let { addRow(arrayOf(it[1], it[2], "${it[1]} ${it[2]}")) } }
    }

    /**
     * onCreate returns true so setupContentProvider accepts the provider; the write methods change
     * nothing.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ContactsAndPathologiesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun phoneContacts() {
        // Registered under ContactsContract.AUTHORITY, the provider receives the contacts and
        // phone queries. READ_CONTACTS is granted beforehand, so no permission request interrupts
        // the search screen.
        Robolectric.setupContentProvider(PhoneContactsProvider::class.java, AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    /**
     * Clearing the started activities after the first idle means later nextStartedActivity calls
     * return only what the test's own clicks started.
     */
    private fun startHome() = Robolectric.buildActivity(HomeActivity::class.java).setup()
        .also { TestData.idle(); shadowOf(app).clearNextStartedActivities() }

    /**
     * Pausing then resuming replays what home goes through when a child activity finishes; the
     * asserts after it expect the child's saved changes to show.
     */
    private fun resume(home: ActivityController<HomeActivity>) = home.pause().resume().also { TestData.idle() }

    /**
     * nextStartedActivity takes the oldest recorded intent off the queue, so the calls must follow
     * the order of the clicks.
     */
    private fun <T : Activity> started(type: Class<T>) = Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity).setup().get()

    /**
     * Only attached children are read, which is why the class asks for a tall screen.
     */
    private fun rows(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Each row becomes its two text views joined by a space.
     */
    private fun List<View>.texts(first: Int, second: Int) = map { "${it.text(first)} ${it.text(second)}" }

    /**
     * Contacts and pathologies share one RecyclerView; the row's view type tells them apart.
     */
    private fun contacts(home: HomeActivity) = rows(home, R.id.content_recyclerview).filterIsInstance<ContactView>().texts(R.id.contact_textview, R.id.contact_number_textview)

    private fun pathologies(home: HomeActivity) = rows(home, R.id.content_recyclerview).filterIsInstance<PathologyView>().texts(R.id.pathology_textview, R.id.pathology_medicines_textview)

    /**
     * Contact rows are matched on their name text first, then pathology rows on theirs; a name
     * that matches no row throws NoSuchElementException.
     */
    private fun item(home: HomeActivity, name: String) = rows(home, R.id.content_recyclerview)
        .first { (it.findViewById<TextView?>(R.id.contact_textview) ?: it.findViewById<TextView?>(R.id.pathology_textview))?.text?.startsWith(name) == true }

    /**
     * Parses the JSON under DATA_JSON_FILE in the default preferences, which is where the saved
     * data is checked.
     */
    private fun stored() = UserData.fromJson(PreferenceManager.getDefaultSharedPreferences(app).getString("DATA_JSON_FILE", "")!!)

    private fun found(search: Activity) = rows(search, R.id.contact_recyclerview).texts(R.id.contact_name_textview, R.id.contact_number_textview)

    /**
     * Polls up to 201 rounds of 10 ms sleep and 20 ms of looper time while the search screen loads
     * on another thread, then fails if the count is still wrong.
     */
    private fun loaded(search: Activity, count: Int) {
        var tries = 0
        while (found(search).size != count && tries++ < 200) {
            Thread.sleep(10)
            TestData.idle(20)
        }
        assertEquals(count, found(search).size)
    }

    /**
     * Null when no fragment has that tag or it has no dialog yet.
     */
    private fun warning(home: HomeActivity) =
        (home.supportFragmentManager.findFragmentByTag("SimpleDialogFragment") as DialogFragment?)?.dialog as AlertDialog?

    @Test
    fun contactsAreAddedFromThePhoneThenMovedDeletedAndEdited() {
        // Search rows are one per number: Ann Smith 0633, Ann Smith 0644, Bill Jones 0655, and
        // none for Zed. Row 1 is therefore Ann Smith 0644.
        TestData.store(app)
        val home = startHome()
        home.get().findViewById<View>(R.id.fab_add_contact).performClick()
        val contact = started(ContactActivity::class.java)
        contact.findViewById<View>(R.id.contact_pick_button).performClick()
        val pick = shadowOf(contact).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(SearchContactActivity::class.java, pick).setup().get()
        loaded(search, 3)
        rows(search, R.id.contact_recyclerview)[1].performClick()
        // Hands the search screen's result intent back to ContactActivity as the answer to its
        // pick request.
        shadowOf(contact).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).resultIntent)
        contact.edit(R.id.contact_relation_input, "Cousin")
        shadowOf(contact).clickMenuItem(R.id.action_save_contact)
        assertTrue(contact.isFinishing)
        resume(home)
        // The picked contact is added after the two stored ones, with the relation typed on the
        // contact screen.
        assertEquals(listOf("Bob Lee (Brother) 0611111111", "Cat Ray (Friend) 0622222222", "Ann Smith (Cousin) 0644"), contacts(home.get()))

        // Moving Ann up gives Bob, Ann, Cat; deleting Bob leaves Ann, Cat; editing Cat changes
        // only its number to 0699.
        item(home.get(), "Ann").click(R.id.move_up_button)
        item(home.get(), "Bob").click(R.id.delete_button)
        item(home.get(), "Cat").click(R.id.edit_button)
        val edit = started(ContactActivity::class.java)
        assertEquals("0622222222", edit.findViewById<EditText>(R.id.contact_phone_number_input).text.toString())
        edit.edit(R.id.contact_phone_number_input, "0699")
        shadowOf(edit).clickMenuItem(R.id.action_save_contact)
        resume(home)
        assertEquals(listOf("Ann Smith 0644 Cousin", "Cat Ray 0699 Friend"), stored().contacts.map { "${it.firstName} ${it.lastName} ${it.phoneNumber} ${it.relation}" })
    }

    @Test
    fun pathologiesAreAddedMovedEditedAndDeleted() {
        TestData.store(app)
        val home = startHome()
        home.get().findViewById<View>(R.id.fab_add_pathology).performClick()
        val add = started(PathologyActivity::class.java)
        add.edit(R.id.pathology_name_textinput, "Asthma")
        // Eight digits are typed; the expected rows show them as 01/02/2010 and 03/04/2011.
        add.edit(R.id.pathology_date_textinput, "01022010")
        add.edit(R.id.pathology_end_date_textinput, "03042011")
        val medicines = add.findViewById<EditText>(R.id.pathology_medicines_textinput)
        // The medicines are appended in three pieces, as if typed; the home row shows each line
        // prefixed with "- ".
        listOf("Ventolin", "\n", "Seretide").forEach { medicines.text.append(it) }
        shadowOf(add).clickMenuItem(R.id.action_done)
        assertTrue(add.isFinishing)
        resume(home)
        assertEquals(listOf("Diabetes (01/01/2000 > today) - Insulin", "Asthma (01/02/2010 > 03/04/2011) - Ventolin\n- Seretide"),
            pathologies(home.get()))

        item(home.get(), "Asthma").click(R.id.move_up_button)
        // The idle lets the move reach the stored data before it is read back.
        TestData.idle()
        assertEquals(listOf("Asthma", "Diabetes"), stored().pathologies.map { it.name })
        item(home.get(), "Diabetes").click(R.id.edit_button)
        val edit = started(PathologyActivity::class.java)
        val current = edit.findViewById<CheckBox>(R.id.pathology_current_checkbox)
        // Diabetes was stored as current, so the end-date field starts hidden; unchecking the box
        // must bring it back before the date is typed.
        assertTrue(current.isChecked)
        assertEquals(View.GONE, edit.findViewById<View>(R.id.pathology_end_date_layout).visibility)
        current.performClick()
        edit.edit(R.id.pathology_end_date_textinput, "05062020")
        shadowOf(edit).clickMenuItem(R.id.action_done)
        resume(home)
        item(home.get(), "Asthma").click(R.id.delete_button)
        TestData.idle()
        // Only Diabetes is left, with the typed end date and isCurrent false.
        assertEquals(listOf("Diabetes 01/01/2000 05/06/2020 false - Insulin"), stored().pathologies.map { "${it.name} ${it.startDate} ${it.endDate} ${it.isCurrent} ${it.medicines}" })
    }

    @Test
    fun searchListsEachNumberAndFiltersByFirstOrLastName() {
        // Built without an intent, unlike the pick flow in the first test.
        val controller = Robolectric.buildActivity(SearchContactActivity::class.java).setup()
        val search = controller.get()
        loaded(search, 3)
        val field = search.findViewById<EditText>(R.id.search_edittext)
        // "JON" is typed before the restart, so the reload started by the restart begins with it
        // in the field.
        field.setText("JON")
        // The reload runs here, as its worker thread would; the adapter's list must not change until the result reaches the UI thread
        val loads = mutableListOf<Runnable>()
        // AsyncTask background work is captured instead of run, and the test runs it itself on the
        // next lines.
        ShadowPausedAsyncTask.overrideExecutor { loads += it }
        controller.pause().stop().restart().start().resume()
        loads.forEach { it.run() }
        // The background part has run but its result has not reached the UI thread, so the adapter
        // still holds the one "JON" match from the earlier list.
        assertEquals(1, search.findViewById<RecyclerView>(R.id.contact_recyclerview).adapter!!.itemCount)
        var tries = 0
        // The progress view going GONE marks that the reload's result has been shown.
        while (search.findViewById<View>(R.id.progress).visibility != View.GONE && tries++ < 200) { Thread.sleep(10); TestData.idle(20) }
        // Once the reload lands, all three numbers are listed, even though the field still holds
        // "JON".
        assertEquals(listOf("Ann Smith 0633", "Ann Smith 0644", "Bill Jones 0655"), found(search))
        assertEquals(View.VISIBLE, field.visibility)
        // Matching ignores case and works on first or last name. The "" case is the full list,
        // read once when this list is built.
        for ((query, expected) in listOf("JON" to listOf("Bill Jones 0655"), "an" to listOf("Ann Smith 0633", "Ann Smith 0644"), "" to found(search), "bill" to listOf("Bill Jones 0655"))) {
            field.setText(query)
            TestData.idle()
            assertEquals(expected, found(search))
        }
        rows(search, R.id.contact_recyclerview)[0].performClick()
        // After the "bill" filter, row 0 is Bill Jones 0655. The result carries an empty relation
        // and 0 as its last value.
        assertEquals(EmergencyContact("Bill", "Jones", "0655", "", 0), shadowOf(search).resultIntent.getSerializableExtra("bundle_contact"))
    }

    @Test
    fun sizeWarningShowsOnceWhenContactsGoFromTwoToThree() {
        // Three contacts are stored from the start, and no warning is expected for that.
        TestData.store(app, contacts = TestData.contacts + EmergencyContact("Dan", "Moe", "0677", "Friend"))
        val home = startHome()
        assertNull(warning(home.get()))
        // Going from three to two contacts shows no warning either.
        item(home.get(), "Dan").click(R.id.delete_button)
        resume(home)
        assertNull(warning(home.get()))

        home.get().findViewById<View>(R.id.fab_add_contact).performClick()
        val contact = started(ContactActivity::class.java)
        contact.edit(R.id.contact_first_name_input, "Eve")
        // Adding Eve brings the contacts from two to three, which is the case that shows the
        // warning.
        shadowOf(contact).clickMenuItem(R.id.action_save_contact)
        resume(home)
        val dialog = warning(home.get())!!
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestData.idle()
        assertFalse(dialog.isShowing)
        // After the positive button dismisses it, another resume must not bring the warning back.
        resume(home)
        assertNull(warning(home.get()))
    }
}
