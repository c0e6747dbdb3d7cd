/*
 * Home screen that shows the saved profile, emergency contacts and pathologies from the
 * DataManager singleton in a RecyclerView through UserDataAdapter. Adapter callbacks that reorder
 * or delete items change the local lists, then write them back, save, reload and rebind, and
 * rebuild the notification. onResume reloads everything, so edits saved by the editing activities
 * appear on return. A drawer choice is stored by onNavigation and run only once the drawer has
 * finished closing. The notification switch state lives in app-private preferences, while the
 * lock-screen option lives in default preferences and suppresses the status notification in favour
 * of LockScreenForegroundService.
 */
package com.dravabex.sylvain.ice_android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravabex.sylvain.AppRateDialog.AppRate;
import com.dravabex.sylvain.AppRateDialog.RateDialogFragment;
import com.dravabex.sylvain.ice_android.R;
import com.dravabex.sylvain.ice_android.adapters.UserDataAdapter;
import com.dravabex.sylvain.ice_android.fragments.DrawerFragment;
import com.dravabex.sylvain.ice_android.fragments.SimpleDialogFragment;
import com.dravabex.sylvain.ice_android.helpers.NotificationHelper;
import com.dravabex.sylvain.ice_android.helpers.PackageHelper;
import com.dravabex.sylvain.ice_android.models.EmergencyContact;
import com.dravabex.sylvain.ice_android.models.Pathology;
import com.dravabex.sylvain.ice_android.models.UserProfile;
import com.dravabex.sylvain.ice_android.service.LockScreenForegroundService;
import com.dravabex.sylvain.ice_android.ui.billing.BillingActivity;
import com.dravabex.sylvain.ice_android.ui.tuto.TutorialActivity;
import com.dravabex.sylvain.ice_android.utils.Constants;
import com.dravabex.sylvain.ice_android.utils.DataManager;
import com.dravabex.sylvain.ice_android.worker.WorkHelper;

import java.util.Collections;
import java.util.List;

/**
 * Main activity of the app.
 * Displays the user profile, contacts and pathologies in a recyclerview backed by {@link UserDataAdapter},
 * with a navigation drawer hosted in {@link DrawerFragment}.
 *
 * The profile edition is done by using separate activities (not fragments):
 * - {@link TutorialActivity} for the first-run modification
 * - {@link ProfileActivity}
 * - {@link ContactActivity} for the edition of each contact's informations
 * - {@link PathologyActivity} for the edition of each pathology's informations
 */
public class HomeActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        DrawerFragment.DrawerActionsListener, UserDataAdapter.Listener,
        SimpleDialogFragment.SimpleFragmentListener {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerFragment drawerFragment;
    /**
     * Pending drawer action, with -1 meaning none; onNavigation sets it and
     * onNavigationItemSelected consumes it and resets it after the drawer closes.
     */
    private int currentNavigationItem = -1;

    /**
     * Dialog references are kept so the shared positive and negative button callbacks can tell
     * which dialog fired by comparing references.
     */
    private SimpleDialogFragment enableNotificationDialog;
    private SimpleDialogFragment notificationSizeDialog;
    private SwitchCompat notificationSwitch;
    private RecyclerView contentRecyclerView;
    private Toolbar toolbar;
    private UserDataAdapter userDataAdapter;
    private UserProfile userProfile;
    private List<EmergencyContact> contacts;
    private List<Pathology> pathologies;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Contact count from the previous resume, or from the moment the add-contact action was
     * tapped; onResume compares it with the fresh count to detect growing from two to three
     * contacts.
     */
    private int currentContactCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Data is loaded before the views exist, but the adapter only receives it in onResume,
        // which always follows onCreate.
        getData();

        setContentView(R.layout.activity_home);
        setupActionBar();
        initViews();
        initDrawer();

        // On recreation the fragment manager restores the drawer fragment itself, so adding it
        // again would stack a second copy; the drawerFragment field then stays null.
        if (savedInstanceState == null) {
            initFragments();
        }
        // AppRate is configured on every creation, but the dialog is offered only on a fresh
        // start, not after a rotation.
        initRateDialog(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the profile is not done this launches the tutorial, but the rest of onResume still
        // runs with whatever data exists.
        checkIfFirstRun();
        restartWorkers();
        startBroadcastService();
        getData();
        // The adapter is left untouched when DataManager returns no profile.
        if (userProfile != null) {
            userDataAdapter.updateData(userProfile, contacts, pathologies);
        }
        restartNotification();
        // The old count must be compared before it is overwritten: with two contacts, tapping add
        // stores 2, returning with three shows the warning, then 3 is stored so the next resume
        // does not show it again.
        manageSizeWarning(currentContactCount, contacts != null ? contacts.size() : 0);
        currentContactCount = (contacts != null ? contacts.size() : 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);

        MenuItem menuItem = menu.findItem(R.id.action_on_off);
        View actionView = menuItem.getActionView();
        notificationSwitch = actionView.findViewById(R.id.switch_action_bar);
        // The listener is attached before setChecked, so setChecked fires onCheckedChanged
        // whenever the stored value differs from the switch's current state; that rewrites the
        // same preference and reapplies the notification. A missing preference counts as enabled.
        notificationSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(Constants.PREF_NOTIFICATION_ACTIVATED, true));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the activity when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the drawer's state is restored so the toolbar icon matches whether the drawer
        // is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * loadData fills the singleton from storage, then the fields take the singleton's profile and
     * lists, which the move and delete callbacks later change in place.
     */
    private void getData() {
        DataManager.getInstance().loadData(this);
        userProfile = DataManager.getInstance().getUserProfile();
        contacts = DataManager.getInstance().getContacts();
        pathologies = DataManager.getInstance().getPathologies();
    }

    /**
     * Pushes the locally changed lists into DataManager, persists them, reloads, and rebinds the
     * adapter, so the screen shows exactly what was saved.
     */
    private void syncProfileData() {
        DataManager.getInstance().updateContacts(contacts);
        DataManager.getInstance().updatePathologies(pathologies);
        DataManager.getInstance().saveData(this);
        getData();
        userDataAdapter.updateData(userProfile, contacts, pathologies);
    }

    private void setupActionBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        contentRecyclerView = findViewById(R.id.content_recyclerview);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        userDataAdapter = new UserDataAdapter(this);
        userDataAdapter.setListener(this);

        contentRecyclerView.setLayoutManager(linearLayoutManager);
        contentRecyclerView.setAdapter(userDataAdapter);

        initFab();
    }

    private FloatingActionButton floatingActionButton;
    private LinearLayout fabMenuLayout;
    private View fabMenuBackground;
    private boolean fabExpanded;
    private int animDuration;

    private void initFab() {
        fabExpanded = false;
        // Both menu animations use the platform's short animation duration.
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        floatingActionButton = findViewById(R.id.home_fab);
        fabMenuLayout = findViewById(R.id.fab_menu_layout);
        fabMenuBackground = findViewById(R.id.fab_menu_background);

        FloatingActionButton fabAddContact = findViewById(R.id.fab_add_contact);
        FloatingActionButton fabAddPathology = findViewById(R.id.fab_add_pathology);
        View fabAddContactLabel = findViewById(R.id.fab_menu_add_contact);
        View fabAddPathologyLabel = findViewById(R.id.fab_menu_add_pathology);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fabExpanded) {
                    openFabMenu();
                } else {
                    closeFabMenu();
                }
            }
        });

        // Tapping the menu area outside its buttons only closes the menu; it does nothing when the
        // menu is already closed.
        fabMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabExpanded) {
                    closeFabMenu();
                }
            }
        });

        View.OnClickListener addContactAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is recorded before ContactActivity opens, so that onResume can tell
                // whether a contact was added.
                currentContactCount = (contacts != null ? contacts.size() : 0);
                Intent contactActivityIntent = new Intent(HomeActivity.this, ContactActivity.class);
                startActivity(contactActivityIntent);
                closeFabMenu();
            }
        };

        View.OnClickListener addPathologyAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes null rather than an index, unlike onEditPathologyRequested, which passes
                // the pathology's position.
                PathologyActivity.startActivity(HomeActivity.this, null);
                closeFabMenu();
            }
        };

        fabAddContactLabel.setOnClickListener(addContactAction);
        fabAddContact.setOnClickListener(addContactAction);
        fabAddPathologyLabel.setOnClickListener(addPathologyAction);
        fabAddPathology.setOnClickListener(addPathologyAction);
    }

    private void openFabMenu() {
        // The main button turns 225 degrees while open, and closeFabMenu turns it back to 0.
        floatingActionButton.animate().setDuration(animDuration).rotation(225).start();
        fabMenuLayout.setVisibility(View.VISIBLE);
        // The menu starts half its height lower and slides up to its resting place while fading
        // in.
        fabMenuLayout.setTranslationY(fabMenuLayout.getHeight() / 2.0f);
        // setListener(null) clears the end listener left by closeFabMenu; without it, the
        // INVISIBLE step would run when the opening animation ends and hide the menu just opened.
        fabMenuLayout.animate().setDuration(animDuration).translationY(0).alpha(1).setListener(null).start();
        fabMenuBackground.setVisibility(View.VISIBLE);
        fabMenuBackground.setAlpha(0);
        fabMenuBackground.animate().setDuration(animDuration).alpha(1).setListener(null).start();
        fabExpanded = true;
    }

    private void closeFabMenu() {
        floatingActionButton.animate().setDuration(animDuration).rotation(0).start();
        // The view is made INVISIBLE only when the fade ends, so the fade-out stays visible.
        fabMenuBackground.animate().setDuration(animDuration).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fabMenuBackground.setVisibility(View.INVISIBLE);
            }
        }).start();
        fabMenuLayout.animate().setDuration(animDuration).translationY(fabMenuLayout.getHeight() / 2.0f).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fabMenuLayout.setVisibility(View.INVISIBLE);
            }
        }).start();
        // The flag flips at once, not at animation end, so a quick second tap reopens the menu
        // mid-animation.
        fabExpanded = false;
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The same string resource serves as both the open and the close description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Navigation is handled once the drawer has finished closing
                onNavigationItemSelected();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

    }

    private void initFragments() {
        drawerFragment = DrawerFragment.newInstance();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_drawer, drawerFragment)
                .commit();
    }

    private void onNavigationItemSelected() {
        // Ids without a case, such as 4, do nothing, and the pending value is still cleared
        // afterwards.
        switch (currentNavigationItem) {
            case 0:
                startSettingsActivity();
                break;
            case 1:
                shareTheApp();
                break;
            case 2:
                sendContactUsEmail();
                break;
            case 3:
                startDonateActivity();
                break;
            case 5:
                startFAQActivity();
                break;
            case 6:
                rateTheApp();
                break;
            case 7:
                exportProfile();
                break;
            case 8:
                importProfile();
                break;
            case 9:
                startTuto();
                break;
        }
        currentNavigationItem = -1;
    }

    private void checkIfFirstRun() {
        // The preference defaults to false, so the tutorial is launched on every resume until
        // something sets it.
        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(Constants.PREF_PROFILE_DONE, false)) {
            TutorialActivity.startActivity(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously, so the value is stored before the notification is changed.
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(Constants.PREF_NOTIFICATION_ACTIVATED, isChecked).commit();
        boolean toLockScreen = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.PREF_NOTIFICATION_LOCK_SCREEN, false);

        // When the lock-screen option is on, the status notification is removed even though the
        // switch is checked.
        if (!isChecked || toLockScreen) {
            removeNotification();
        } else {
            NotificationHelper.startNotification(this, userProfile, contacts, pathologies);
        }
    }

    private void removeNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll clears every notification this app has posted, not just the one
        // NotificationHelper posted.
        mNotificationManager.cancelAll();
    }

    private void restartNotification() {
        // The notification is always cancelled first and then posted again from the current lists,
        // so its content is never stale.
        removeNotification();
        boolean isActivated = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(Constants.PREF_NOTIFICATION_ACTIVATED, true);
        boolean toLockScreen = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.PREF_NOTIFICATION_LOCK_SCREEN, false);
        if (isActivated && !toLockScreen) {
            NotificationHelper.startNotification(this, userProfile, contacts, pathologies);
        }
    }

    private void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
        startActivity(intent);
    }

    private void manageSizeWarning(int oldContactCount, int newContactCount) {
        // Only the exact step from two to three contacts triggers the dialog; going from two to
        // four or from one to three does not.
        if (oldContactCount == 2 && newContactCount == 3) {
            notificationSizeDialog = SimpleDialogFragment.createInstance(getString(R.string.warning_notification_size_title),
                    getString(R.string.warning_notification_size_description), getString(R.string.warning_notification_size_ok));
            notificationSizeDialog.show(getSupportFragmentManager(), "SimpleDialogFragment");
        }
    }

    @Override
    public void onPositiveButtonPressed(SimpleDialogFragment simpleDialogFragment) {
        // Reference comparison: for enableNotificationDialog the positive button also opens the
        // sound settings screen.
        if (simpleDialogFragment == enableNotificationDialog) {
            enableNotificationDialog.dismiss();
            openNotificationSettings();
        } else if (simpleDialogFragment == notificationSizeDialog){
            notificationSizeDialog.dismiss();
        }
    }

    @Override
    public void onNegativeButtonPressed(SimpleDialogFragment simpleDialogFragment) {
        if (simpleDialogFragment == enableNotificationDialog) {
            enableNotificationDialog.dismiss();
        }
    }


    private void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    private void startSettingsActivity() {
        startActivity(new Intent(this, AppPreferencesActivity.class));
    }

    private void sendContactUsEmail() {
        startActivity(getEmailIntent());
    }

    private Intent getEmailIntent() {
        // The contact screen receives the FAQ intent too, and the email text includes the
        // installed version name.
        return com.dravabex.sylvain.lib.ContactActivity.getIntent(this, getString(R.string.drawer_item_suggestions),
                "feedback@mail.example", getString(R.string.email_from_app, PackageHelper.getVersionName(this)), getFAQIntent());
    }

    private void shareTheApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dravabex.sylvain.ice_android");
        sendIntent.setType("text/plain");
        // A chooser with no title lets the user pick the app that receives the store link text.
        startActivity(Intent.createChooser(sendIntent, null));
    }

    private void rateTheApp() {
        RateDialogFragment.newInstance().show(getSupportFragmentManager(), RateDialogFragment.TAG);
    }

    private void exportProfile() {
        ImportExportActivity.startActivity(this, ImportExportActivity.MODE_EXPORT);
    }

    private void importProfile() {
        ImportExportActivity.startActivity(this, ImportExportActivity.MODE_IMPORT);
    }

    private void startTuto() {
        TutorialActivity.startActivity(this);
    }

    private void startFAQActivity() {
        startActivity(getFAQIntent());
    }

    private Intent getFAQIntent() {
        Intent intent = new Intent(this, WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.drawer_item_faq));
        bundle.putString("file_name", getString(R.string.faq_file_name));
        intent.putExtras(bundle);
        return intent;
    }

    private void startDonateActivity() {
        BillingActivity.startActivity(this);
    }

    private void initRateDialog(Bundle savedInstanceState) {
        // The two bad-rate buttons reuse the same email and FAQ intents that the drawer items
        // open.
        AppRate.with(this)
                .setFirstShow(3)
                .setShowInterval(2)
                .setIntervalMultiplier(1.0f)
                .setAppPackage(getPackageName())
                .addBadRateButton(getString(R.string.rate_dialog_suggestion_button), getEmailIntent())
                .addBadRateButton(getString(R.string.drawer_item_faq), getFAQIntent());
        if (savedInstanceState == null) {
            AppRate.showDialogIfNeeded(this);
        }
    }

    private void startBroadcastService() {
        // Runs on every resume while the lock-screen option is on; for a service that is already
        // running, startService delivers one more start command.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.PREF_NOTIFICATION_LOCK_SCREEN, false)) {
            Intent serviceIntent = new Intent(this, LockScreenForegroundService.class);
            startService(serviceIntent);
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void restartWorkers() {
        // Application workers are started again on every resume.
        WorkHelper.startApplicationWorkers();
    }

    @Override
    public void onNavigation(int id) {
        // Only the id is stored here; the action runs from onDrawerClosed, so the next screen
        // opens after the drawer animation ends.
        closeDrawer();
        currentNavigationItem = id;
    }

    @Override
    public void onEditProfileRequested() {
        Intent intent = new Intent(this, ProfileActivity.class);
        Bundle bundle = new Bundle();
        // Tells ProfileActivity it was opened from the home screen.
        bundle.putInt(Constants.BUNDLE_FROM_WHERE, Constants.BUNDLE_FROM_HOME);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onMoveContactUpRequested(EmergencyContact contact) {
        // indexOf finds the first element equal to the contact. The top item is not moved; for
        // example, index 2 is swapped with index 1, then everything is saved and the notification
        // is rebuilt, since the contact order changed.
        int index = contacts.indexOf(contact);
        if (index != 0) {
            Collections.swap(contacts, index, index - 1);
            syncProfileData();
            restartNotification();
        }
    }

    @Override
    public void onMoveContactDownRequested(EmergencyContact contact) {
        int index = contacts.indexOf(contact);
        // The last item is not moved down; for example, in a list of four, index 3 is left in
        // place.
        if (index != contacts.size() - 1) {
            Collections.swap(contacts, index, index + 1);
            syncProfileData();
            restartNotification();
        }
    }

    @Override
    public void onEditContactRequested(EmergencyContact contact) {
        Intent intent = new Intent(this, ContactActivity.class);
        Bundle bundle = new Bundle();
        // ContactActivity receives the contact's position under BUNDLE_CONTACT rather than the
        // object itself.
        bundle.putInt(Constants.BUNDLE_CONTACT, contacts.indexOf(contact));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDeleteContactRequested(EmergencyContact contact) {
        // remove drops the first element equal to the contact, then the shortened list is saved
        // and shown.
        contacts.remove(contact);
        syncProfileData();
        restartNotification();
    }

    @Override
    public void onMovePathologyUpRequested(Pathology pathology) {
        int index = pathologies.indexOf(pathology);
        // Same rule as for contacts: the first pathology stays in place, and any other is swapped
        // with the one above it.
        if (index != 0) {
            Collections.swap(pathologies, index, index - 1);
            syncProfileData();
            restartNotification();
        }
    }

    @Override
    public void onMovePathologyDownRequested(Pathology pathology) {
        int index = pathologies.indexOf(pathology);
        // The last pathology is not moved; any other is swapped with the one below it.
        if (index != pathologies.size() - 1) {
            Collections.swap(pathologies, index, index + 1);
            syncProfileData();
            restartNotification();
        }
    }

    @Override
    public void onEditPathologyRequested(Pathology pathology) {
        // The position comes from indexOf, so the first equal pathology decides which index is
        // edited.
        PathologyActivity.startActivity(this, pathologies.indexOf(pathology));
    }

    @Override
    public void onDeletePathologyRequested(Pathology pathology) {
        // The first equal pathology is removed, then the lists are saved, reloaded and the
        // notification rebuilt.
        pathologies.remove(pathology);
        syncProfileData();
        restartNotification();
    }
}
