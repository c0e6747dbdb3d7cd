/*
 * Lets the user pick one phone contact from the device address book and returns it to the calling
 * activity as a result. On start it checks the READ_CONTACTS permission and requests it if needed.
 * Once the permission is granted, LoadContactsTask reads every contact that has a phone number
 * into allContacts on a worker thread. It then copies them on the UI thread into selectedContacts,
 * the list the adapter displays. Typing in the toolbar search field refilters selectedContacts by
 * first or last name, and tapping a row sends that EmergencyContact back with RESULT_OK and closes
 * the screen.
 */
package com.dravabex.sylvain.ice_android.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.sylvain.ice_android.R;
import com.dravabex.sylvain.ice_android.adapters.SearchContactAdapter;
import com.dravabex.sylvain.ice_android.models.EmergencyContact;
import com.dravabex.sylvain.ice_android.utils.Constants;

import java.util.ArrayList;

public class SearchContactActivity extends AppCompatActivity implements TextWatcher, SearchContactAdapter.SearchContactListener{

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to this
     * activity's contacts permission request.
     */
    private static final int REQUEST_CONTACT_PERMISSION = 555;

    /**
     * Full result of getAllContacts, with one entry per phone number rather than per contact;
     * filterContacts always reads from this list, never from selectedContacts.
     */
    private ArrayList<EmergencyContact> allContacts;
    private ArrayList<String> allContactsNames;
    /**
     * Shared by reference with the adapter, so it must be changed in place (clear/addAll) on the
     * UI thread and never reassigned, or the list would stop updating.
     */
    private ArrayList<EmergencyContact> selectedContacts;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView contactRecyclerView;
    private ProgressBar progressBar;
    private TextView contactLoadingTextView;
    private SearchContactAdapter searchContactAdapter;
    private MenuItem itemSearch;
    private EditText searchEditText;
    private View searchView;
    /**
     * Set when loading ends. The menu can be created before or after the task finishes, so
     * onCreateOptionsMenu reads this flag to decide whether the search field starts hidden.
     */
    private boolean loaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);

        initToolbar();

        allContacts = new ArrayList<>();
        allContactsNames = new ArrayList<>();
        // Created before initViews because the adapter keeps this exact list instance.
        selectedContacts = new ArrayList<>();

        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Permet d'initialiser les vues
     */

    private void initViews() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // The activity is the adapter's listener, so row taps come back to onContactSelected with
        // the row position.
        searchContactAdapter = new SearchContactAdapter(selectedContacts, this);

        contactRecyclerView = findViewById(R.id.contact_recyclerview);
        contactRecyclerView.setLayoutManager(linearLayoutManager);
        contactRecyclerView.setAdapter(searchContactAdapter);
        contactRecyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        contactLoadingTextView = findViewById(R.id.contact_loading_textview);

        progressBar = findViewById(R.id.progress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //récupération des contacts
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
            // onStart runs each time the activity becomes visible again, so contacts are reloaded
            // on every return, not only on first launch.
            new LoadContactsTask().execute();
        }else{
            // Nothing is loaded yet; loading starts from onRequestPermissionsResult once the user
            // answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACT_PERMISSION);
        }
    }

    /**
     * Résultat de la demande de permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACT_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LoadContactsTask().execute();
                    // permission was granted, yay!

                } else {
                    // Closing without calling setResult leaves the caller with the default
                    // RESULT_CANCELED and no contact.
                    finish();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_contact, menu);
        // The search field is inside the action view of the menu item, not in the activity layout.
        // It stays null until the menu is built, which is why the task checks it for null.
        searchView = menu.findItem(R.id.menu_search).getActionView();
        searchEditText = searchView.findViewById(R.id.search_edittext);
        searchEditText.addTextChangedListener(this);

        // If loading already finished, the field stays visible; otherwise onPostExecute shows it
        // later.
        if(!loaded){
            searchEditText.setVisibility(View.INVISIBLE);
        }

        itemSearch = menu.findItem(R.id.menu_search);
        // Returning true from both callbacks lets the search item expand and collapse normally.
        MenuItemCompat.setOnActionExpandListener(itemSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
               return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
       int id = menuItem.getItemId();
        switch (id){
            case android.R.id.home:
                // The toolbar up arrow behaves like back: it finishes and plays the same
                // transition.
                finish();
                // Called right after finish so this animation replaces the default exit animation.
                overridePendingTransition(R.anim.transition_lang_in, R.anim.transition_lang_out);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.transition_lang_in, R.anim.transition_lang_out);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit refilters from the full list, so deleting characters widens the results again.
        // For example, "ma" keeps both a first name "Marie" and a last name "Thomas".
        filterContacts(editable.toString());
        searchContactAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the AsyncTask worker thread. It shares the activity's lock with filterContacts, so a
     * filter cannot run while the full list is being filled.
     */
    public synchronized void getAllContacts() {
        // onStart loads again after each stop, so the list is filled anew
        allContacts.clear();

        ContentResolver cr = getContentResolver();
        // SORT_KEY_PRIMARY keeps allContacts in the address book's own display order.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);
        if (cur.moveToFirst()) {
            do {
                String contactIdstr = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String hasPhoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER comes back as text, "0" or "1"; contacts without a number are
                // skipped entirely.
                if (Integer.parseInt(hasPhoneNumber) > 0) {
                    String phoneNumber = "";
                    String firstName = "";
                    String lastName = "";
                    // The placeholders are bound to the structured-name mime type and this
                    // contact's id, selecting only this contact's name rows.
                    String whereName = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?";
                    String[] whereNameParams = new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactIdstr };
                    Cursor nameCur = cr.query(ContactsContract.Data.CONTENT_URI,
                            null, whereName, whereNameParams,
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                    // If a contact has several name rows, the last non-null given and family names
                    // win; names absent everywhere stay "".
                    while (nameCur.moveToNext()) {
                       if(!nameCur.isNull(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))){
                            firstName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                       }
                       if(!nameCur.isNull(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))){
                            lastName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                       }
                        phoneNumber = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                     nameCur.close();

                    // One extra query per contact fetches all of its phone rows.
                    Cursor phoneCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactIdstr}, null);

                    while (phoneCur.moveToNext()) {
                        // Each phone number becomes its own EmergencyContact with the same names,
                        // so a contact with two numbers appears twice in the picker.
                        EmergencyContact emergencyContact = new EmergencyContact(firstName, lastName, phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)), "", 0);
                        allContacts.add(emergencyContact);
                    }
                    phoneCur.close();

                }

            } while (cur.moveToNext());
        }
        cur.close();
    }

    @Override
    public void onContactSelected(int position) {
        Intent intent = new Intent();
        Bundle bundleContact = new Bundle();
        // The position comes from the adapter, so it indexes the filtered selectedContacts list,
        // not allContacts.
        bundleContact.putSerializable(Constants.BUNDLE_CONTACT, selectedContacts.get(position));
        intent.putExtras(bundleContact);
        // The result must be set before finish for the caller to receive the contact.
        setResult(Activity.RESULT_OK, intent);
        overridePendingTransition(R.anim.transition_lang_in, R.anim.transition_lang_out);
        finish();
    }

    private synchronized void filterContacts(String query){
        // Both sides are lowercased, so matching ignores case. An empty query matches every
        // contact, because every string contains "".
        query = query.toLowerCase();
        selectedContacts.clear();
        for(final EmergencyContact contact : allContacts){
            if(contact.getFirstName().toLowerCase().contains(query)) {
                selectedContacts.add(contact);
            }
            else if(contact.getLastName().toLowerCase().contains(query)){
                selectedContacts.add(contact);
            }
        }
    }

    /**
     * None of the generic types carry data: there are no parameters, no progress updates and a
     * null result.
     */
    private class LoadContactsTask extends AsyncTask<String, Integer, Long>{

        @Override
        protected void onPostExecute(Long result) {
            loaded = true;
            progressBar.setVisibility(View.GONE);
            contactLoadingTextView.setVisibility(View.GONE);
            if(searchEditText != null){
                searchEditText.setVisibility(View.VISIBLE);
            }
            // The shown list changes only here, on the UI thread, as the adapter is told. Before any
            // query is typed, the visible list is the full list.
            synchronized (SearchContactActivity.this) {
                selectedContacts.clear();
                selectedContacts.addAll(allContacts);
            }
            searchContactAdapter.notifyDataSetChanged();
        }

        @Override
        protected Long doInBackground(String... strings) {
            getAllContacts();
            // The null result is ignored; onPostExecute reads allContacts directly.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before loading. Hiding the search field stops the user
            // filtering a half-filled list.
            progressBar.setVisibility(View.VISIBLE);
            contactLoadingTextView.setVisibility(View.VISIBLE);
            if(searchEditText != null){
                searchEditText.setVisibility(View.INVISIBLE);
            }
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {}
    }
}
