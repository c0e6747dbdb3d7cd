/*
 * Builds and posts the app's emergency-information notification from a user profile, emergency
 * contacts and pathologies. It also builds a separate low-priority notification for a background
 * service. startNotification reads display preferences, assembles a collapsed RemoteViews and an
 * expanded tabbed RemoteViews, makes sure the channel exists, and posts under one fixed id, so
 * each later call replaces the shown notification instead of adding another. Tapping a tab in the
 * expanded view fires a broadcast, and updateNotificationTab reloads data through DataManager and
 * rebuilds everything with the chosen tab. Channels are created only on API 26+ and only when
 * absent.
 */
package com.dravabex.sylvain.ice_android.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dravabex.sylvain.ice_android.R;
import com.dravabex.sylvain.ice_android.broadcast.receiver.ShowContactsTabReceiver;
import com.dravabex.sylvain.ice_android.broadcast.receiver.ShowPathologiesTabReceiver;
import com.dravabex.sylvain.ice_android.broadcast.receiver.ShowProfileTabReceiver;
import com.dravabex.sylvain.ice_android.models.EmergencyContact;
import com.dravabex.sylvain.ice_android.models.Pathology;
import com.dravabex.sylvain.ice_android.models.UserProfile;
import com.dravabex.sylvain.ice_android.service.LockScreenService;
import com.dravabex.sylvain.ice_android.service.StartLockActivityService;
import com.dravabex.sylvain.ice_android.utils.BitmapUtils;
import com.dravabex.sylvain.ice_android.utils.Constants;
import com.dravabex.sylvain.ice_android.utils.DataManager;
import com.dravabex.sylvain.ice_android.utils.ImageSaver;

import java.util.List;

/**
 * Stateless helper whose methods are all static and read preferences on every call, so a
 * preference change shows up at the next rebuild.
 */
public class NotificationHelper {

    private static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Values the text-color preference may hold. The system value, or any value not listed, leaves
     * the layouts' own colors in place.
     */
    private static final String PREF_TEXT_COLOR_WHITE = "white";
    private static final String PREF_TEXT_COLOR_GREY = "grey";
    private static final String PREF_TEXT_COLOR_DARK = "dark";
    private static final String PREF_TEXT_COLOR_SYSTEM = "system";

    /**
     * Fixed id used for every notify call, which is what makes a rebuild replace the shown
     * notification rather than stack a new one.
     */
    private static final int ICE_NOTIFICATION_ID = 1000;
    /**
     * Channel for the notification returned by buildBootForegroundNotification. It is kept apart
     * from CHANNEL_ID so it can have minimum importance and be secret on the lock screen.
     */
    private static final String BACKGROUND_CHANNEL_ID = "BACKGROUND_CHANNEL_ID";
    private static final String CHANNEL_ID = "ICE_CHANNEL";

    /**
     * Tab codes passed as tabSelected. getExpandedNotificationView treats any value other than
     * MODE_CONTACTS or MODE_PATHOLOGIES as the profile tab.
     */
    public static final int MODE_PROFILE = 0;
    public static final int MODE_CONTACTS = 1;
    public static final int MODE_PATHOLOGIES = 2;

    /**
     * Convenience overload that always opens on the profile tab.
     */
    public static void startNotification(Context context, UserProfile userProfile, List<EmergencyContact> contacts, List<Pathology> pathologies) {
        startNotification(context, userProfile, contacts, pathologies, MODE_PROFILE);
    }

    /**
     * Posts or replaces the notification. Only a null profile stops it; null or empty contact and
     * pathology lists just hide their tabs.
     */
    public static void startNotification(Context context, UserProfile userProfile, List<EmergencyContact> contacts, List<Pathology> pathologies, int tabSelected) {
        Log.d(TAG, "startNotification()");

        // The expanded view reads a field of the profile for every line, so nothing is posted
        // without one, and any notification already shown stays as it was.
        if(userProfile == null) {
            Log.e(TAG, "Profile is null");
            return;
        }

        // Tapping the notification starts StartLockActivityService rather than an activity.
        // Request code 0 with flag 0 means later calls get back the same matching PendingIntent.
        PendingIntent displayActivity = PendingIntent.getService(context,
                0, new Intent(context, StartLockActivityService.class), getPendingIntentFlag());

        // Color.WHITE is only a starting value. With the system setting, changeTextColor stays
        // false and textColor is never applied. For example, a stored value of grey sets textColor
        // to grey_500 and turns on recoloring of every text view.
        int textColor = Color.WHITE;
        boolean changeTextColor = false;
        switch (PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.PREF_TEXT_COLOR, PREF_TEXT_COLOR_SYSTEM)) {
            case PREF_TEXT_COLOR_DARK:
                textColor = ContextCompat.getColor(context, R.color.grey_900);
                changeTextColor = true;
                break;
            case PREF_TEXT_COLOR_GREY:
                textColor = ContextCompat.getColor(context, R.color.grey_500);
                changeTextColor = true;
                break;
            case PREF_TEXT_COLOR_WHITE:
                textColor = ContextCompat.getColor(context, R.color.white);
                changeTextColor = true;
                break;
            case PREF_TEXT_COLOR_SYSTEM:
            default:
                break;
        }

        // Defaults to true. When true, the collapsed view is the custom small layout and both
        // views open the lock activity on tap. When false, the collapsed state falls back to the
        // standard template built from the title and content text, and the expanded view has no
        // root click target.
        boolean useFullScreenNotification = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREFERENCE_FULL_SCREEN, true);

        // Build views
        RemoteViews smallNotificationView = getSmallNotificationView(context, textColor, changeTextColor);
        smallNotificationView.setOnClickPendingIntent(R.id.notification_root_view, displayActivity);

        RemoteViews expandedNotificationView = getExpandedNotificationView(context, userProfile, contacts, pathologies, textColor, changeTextColor, tabSelected);
        if(useFullScreenNotification) {
            expandedNotificationView.setOnClickPendingIntent(R.id.notification_root_view, displayActivity);
        }

        // On API 26+ a notification posted to a channel that does not exist is not shown, so the
        // channel is ensured first. The call does nothing once the channel exists.
        createNotificationChannel(context);

        // Build notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.PREF_NOTIFICATION_TEXT, context.getString(R.string.notification_explaination)))
                .setOngoing(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_NOTIFICATION_DISMISS, false))
                .setChannelId(CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(true)
                .setCustomBigContentView(expandedNotificationView)
                .setVibrate(new long[] {0L});
        // The builder above is ongoing unless the dismiss preference is on, so by default the user
        // cannot swipe it away. setOnlyAlertOnce and the zero vibration pattern keep each
        // tab-switch rebuild from alerting again. The custom collapsed view is set only in
        // full-screen mode.
        if(useFullScreenNotification) {
            notificationBuilder.setCustomContentView(smallNotificationView);
        }

        // With the hide preference on, a transparent resource serves as the small icon and no
        // accent color is set. Otherwise the app icon is used and tinted with material_primary.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_NOTIFICATION_ICON_HIDE, false)) {
            notificationBuilder.setSmallIcon(android.R.color.transparent);
        }
        else {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            notificationBuilder.setColor(context.getResources().getColor(R.color.material_primary));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ICE_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Reloads profile, contacts and pathologies into the DataManager singleton before rebuilding.
     * The rebuilt notification therefore shows stored data rather than whatever lists an earlier
     * caller passed in. Rebuilding with a different currentTab replaces the posted notification
     * because the id is fixed.
     */
    public static void updateNotificationTab(Context context, int currentTab) {
        DataManager.getInstance().loadData(context);
        startNotification(context, DataManager.getInstance().getUserProfile(), DataManager.getInstance().getContacts(), DataManager.getInstance().getPathologies(), currentTab);
    }

    /**
     * Reads the activation flag from the app-named private preferences, where it defaults to true,
     * but reads the lock-screen flag from default preferences. In lock-screen mode it starts
     * LockScreenService and posts nothing here; otherwise it loads data and posts on the profile
     * tab.
     */
    @Deprecated
    public static void startNotificationIfActivated(Context context) {
        Log.i(TAG, "startNotificationIfActivated");
        // Check preference
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(Constants.PREF_NOTIFICATION_ACTIVATED, true)) {
            // Notification is enabled
            if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_NOTIFICATION_LOCK_SCREEN, false)) {
                // Start lock screen mode
                context.startService(new Intent(context, LockScreenService.class));
            }
            else {
                DataManager.getInstance().loadData(context);
                startNotification(context, DataManager.getInstance().getUserProfile(), DataManager.getInstance().getContacts(), DataManager.getInstance().getPathologies());
            }
        }
    }

    /**
     * Builds, but does not post, a minimal notification on the background channel and returns it
     * to the caller. Tapping it opens the system notification settings for that channel, or for
     * the app before API 26.
     */
    public static Notification buildBootForegroundNotification(Context context) {
        createBackgroundNotificationChannel(context);
        PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, getAppBackgroundNotificationIntent(context), getPendingIntentFlag());
        return new NotificationCompat.Builder(context, BACKGROUND_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.notification_background_title))
                .setContentText(context.getString(R.string.notification_background_message))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setChannelId(BACKGROUND_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[] {0L})
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(notificationIntent)
                .setColor(context.getResources().getColor(R.color.grey_300))
                .build();
    }

    /**
     * Collapsed layout. It shows the custom notification text preference, falling back to the
     * tap-hint string rather than the explanation string that startNotification uses as content
     * text.
     */
    private static RemoteViews getSmallNotificationView(Context context, int textColor, boolean changeTextColor) {
        RemoteViews smallNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_small_view_12);

        smallNotificationView.setTextViewText(R.id.small_notification_message, PreferenceManager.getDefaultSharedPreferences(context)
                .getString(Constants.PREF_NOTIFICATION_TEXT, context.getString(R.string.notification_explaination_tap)));

        // Recolors only when a non-system color was chosen; otherwise the layout's own colors
        // stay.
        if(changeTextColor) {
            smallNotificationView.setTextColor(R.id.notification_info_title, textColor);
            smallNotificationView.setTextColor(R.id.small_notification_title, textColor);
            smallNotificationView.setTextColor(R.id.small_notification_message, textColor);
        }

        return smallNotificationView;
    }

    /**
     * Builds the expanded three-tab view. Empty fields are hidden rather than shown blank, and
     * contact and pathology rows are added as child RemoteViews. tabSelected decides which content
     * layout is visible and which tab button shows its selected variant.
     */
    private static RemoteViews getExpandedNotificationView(Context context, UserProfile userProfile, List<EmergencyContact> contacts, List<Pathology> pathologies, int textColor, boolean changeTextColor, int tabSelected) {
        int colorSelected = ContextCompat.getColor(context, R.color.material_primary);
        int colorUnselected = ContextCompat.getColor(context, R.color.notification_title_color);

        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_big_view);


        // Loads the stored picture from internal storage. A null result, such as when no file was
        // saved, hides the image view.
        Bitmap b = new ImageSaver(context).
                setFileName(Constants.BASE_WALLPAPER_FILE).
                setDirectoryName(Constants.DIRECTORY_NAME).
                setExternal(false).
                load();
        if(b != null) {
            notificationLayout.setImageViewBitmap(R.id.profile_imageview, BitmapUtils.getCircularBitmap(b));
            notificationLayout.setViewVisibility(R.id.profile_imageview, View.VISIBLE);
            b.recycle();
        }
        else {
            notificationLayout.setViewVisibility(R.id.profile_imageview, View.GONE);
        }

        // The name line is always shown. A null first or last name is concatenated as the text
        // null.
        notificationLayout.setTextViewText(R.id.profile_textview, userProfile.getFirstName() + " " + userProfile.getLastName());

        // Each optional field below follows the same rule: it gets text when non-empty, and
        // otherwise its view is set to GONE so its row takes no space.
        if(!TextUtils.isEmpty(userProfile.getBirthday())) {
            notificationLayout.setTextViewText(R.id.profile_birthday_textview, userProfile.getBirthday());
        }
        else {
            notificationLayout.setViewVisibility(R.id.profile_birthday_textview, View.GONE);
        }

        if(!TextUtils.isEmpty(userProfile.getBloodGroup())) {
            notificationLayout.setTextViewText(R.id.profile_bloodgroup_textview, userProfile.getBloodGroup());
        }
        else {
            notificationLayout.setViewVisibility(R.id.profile_bloodgroup_textview, View.GONE);
        }

        // Boxed Boolean, so null is treated like false and an unknown donor status hides the line.
        Boolean organDonor = userProfile.getOrganDonor();
        if(organDonor != null && organDonor) {
            notificationLayout.setTextViewText(R.id.profile_organ_donor_textview, context.getString(R.string.profile_organ_donor_true));
        }
        else {
            notificationLayout.setViewVisibility(R.id.profile_organ_donor_textview, View.GONE);
        }

        if(!TextUtils.isEmpty(userProfile.getAllergies())) {
            notificationLayout.setTextViewText(R.id.profile_allergies_textview, userProfile.getAllergies());
        }
        else {
            notificationLayout.setViewVisibility(R.id.profile_allergies_textview, View.GONE);
        }


        // Treatment and other info each have an icon view, which is hidden together with the text.
        if(!TextUtils.isEmpty(userProfile.getTreatment())) {
            notificationLayout.setTextViewText(R.id.profile_treatment_textview, userProfile.getTreatment());
        }
        else {
            notificationLayout.setViewVisibility(R.id.profile_treatment_imageview, View.GONE);
            notificationLayout.setViewVisibility(R.id.profile_treatment_textview, View.GONE);
        }

        if(!TextUtils.isEmpty(userProfile.getOtherInfo())) {
            notificationLayout.setTextViewText(R.id.profile_infos_textview, userProfile.getOtherInfo());
        }
        else {
            notificationLayout.setViewVisibility(R.id.profile_infos_imageview, View.GONE);
            notificationLayout.setViewVisibility(R.id.profile_infos_textview, View.GONE);
        }

        // Hide info
        notificationLayout.setViewVisibility(R.id.notification_info_arrow, View.GONE);

        // The size preference is stored as a string with default 14. Integer.parseInt throws
        // NumberFormatException for a non-numeric value, which ends the whole build. The same size
        // is passed on to every contact and pathology row.
        int textSizeSp = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(Constants.PREF_TEXT_SIZE, "14"));
        notificationLayout.setTextViewTextSize(R.id.profile_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        notificationLayout.setTextViewTextSize(R.id.profile_birthday_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        notificationLayout.setTextViewTextSize(R.id.profile_bloodgroup_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        notificationLayout.setTextViewTextSize(R.id.profile_organ_donor_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        notificationLayout.setTextViewTextSize(R.id.profile_allergies_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        notificationLayout.setTextViewTextSize(R.id.profile_treatment_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        notificationLayout.setTextViewTextSize(R.id.profile_infos_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);


        // Apply text color for all
        if(changeTextColor) {
            notificationLayout.setTextColor(R.id.notification_info_title, textColor);
            notificationLayout.setTextColor(R.id.profile_textview, textColor);
            notificationLayout.setTextColor(R.id.profile_birthday_textview, textColor);
            notificationLayout.setTextColor(R.id.profile_bloodgroup_textview, textColor);
            notificationLayout.setTextColor(R.id.profile_organ_donor_textview, textColor);
            notificationLayout.setTextColor(R.id.profile_allergies_textview, textColor);
            notificationLayout.setTextColor(R.id.profile_treatment_textview, textColor);
            notificationLayout.setTextColor(R.id.profile_infos_textview, textColor);
            notificationLayout.setTextColor(R.id.notification_contacts_button, textColor);
            notificationLayout.setTextColor(R.id.notification_profile_button, textColor);
        }



        // === CONTACTS ===
        // Remove all contacts view
        notificationLayout.removeAllViews(R.id.notification_contact_layout);

        // removeAllViews just above clears any children the layout declares in the container, so
        // only the rows generated here remain.
        if(contacts != null && !contacts.isEmpty()) {

            notificationLayout.setViewVisibility(R.id.notification_contacts_tab, View.VISIBLE);

            // The same key is read from two stores, app-private preferences and default
            // preferences. If either is true, every contact row gets a call button; both default
            // to false.
            boolean isPermissionGranted = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(Constants.PREF_CALLS_ENABLE, false);
            boolean isDialEnabledFromParameters = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_CALLS_ENABLE, false);
            boolean isDialEnabled = isPermissionGranted || isDialEnabledFromParameters;

            // One row per contact in list order; duplicate entries give duplicate rows.
            for (EmergencyContact contact : contacts) {
                RemoteViews contactView = getContactNotificationView(context, contact, textColor, changeTextColor, textSizeSp, isDialEnabled);
                notificationLayout.addView(R.id.notification_contact_layout, contactView);
            }
        }
        else {
            // Default case, no contacts enter
            notificationLayout.setViewVisibility(R.id.notification_contacts_tab, View.GONE);
        }

        // === PATHOLOGIES ===
        notificationLayout.removeAllViews(R.id.notification_pathologies_layout);

        // Same pattern for pathologies: a null or empty list hides the pathologies tab button
        // entirely.
        if(pathologies != null && !pathologies.isEmpty()) {
            notificationLayout.setViewVisibility(R.id.notification_pathologies_tab, View.VISIBLE);
            for (Pathology pathology : pathologies) {
                RemoteViews pathologyView = getPathologyNotificationView(context, pathology, textColor, changeTextColor, textSizeSp);
                notificationLayout.addView(R.id.notification_pathologies_layout, pathologyView);
            }
        }
        else {
            notificationLayout.setViewVisibility(R.id.notification_pathologies_tab, View.GONE);
        }

        // In each branch exactly one of the three content layouts is VISIBLE and the other two are
        // GONE. Each tab has a plain and a selected button. The active tab's plain button becomes
        // INVISIBLE, so its space is kept, and its selected button is shown. The active tab image
        // gets shape_tab_selected, while resource 0 clears the others.
        if(tabSelected == MODE_CONTACTS) {
            // Show tab Contacts
            notificationLayout.setImageViewResource(R.id.notification_profile_tab_imageview, 0);
            notificationLayout.setImageViewResource(R.id.notification_contacts_tab_imageview, R.drawable.shape_tab_selected);
            notificationLayout.setImageViewResource(R.id.notification_pathologies_tab_imageview, 0);
            notificationLayout.setViewVisibility(R.id.notification_contacts_button, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_contacts_button_selected, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_profile_button, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_profile_button_selected, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_button, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_button_selected, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_contact_layout, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_layout, View.GONE);
            notificationLayout.setViewVisibility(R.id.notification_profile_layout, View.GONE);

            // Recolors only the plain buttons of the inactive tabs; the selected variants keep
            // their layout colors.
            if(changeTextColor) {
                notificationLayout.setTextColor(R.id.notification_profile_button, textColor);
                notificationLayout.setTextColor(R.id.notification_pathologies_button, textColor);
            }
        }
        else if(tabSelected == MODE_PATHOLOGIES) {
            // Show tab pathologies
            notificationLayout.setImageViewResource(R.id.notification_profile_tab_imageview, 0);
            notificationLayout.setImageViewResource(R.id.notification_contacts_tab_imageview, 0);
            notificationLayout.setImageViewResource(R.id.notification_pathologies_tab_imageview, R.drawable.shape_tab_selected);
            notificationLayout.setViewVisibility(R.id.notification_contacts_button, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_contacts_button_selected, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_profile_button, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_profile_button_selected, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_button, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_button_selected, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_layout, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_contact_layout, View.GONE);
            notificationLayout.setViewVisibility(R.id.notification_profile_layout, View.GONE);

            if(changeTextColor) {
                notificationLayout.setTextColor(R.id.notification_profile_button, textColor);
                notificationLayout.setTextColor(R.id.notification_contacts_button, textColor);
            }
        }
        else {
            // Show tab profile
            notificationLayout.setImageViewResource(R.id.notification_profile_tab_imageview, R.drawable.shape_tab_selected);
            notificationLayout.setImageViewResource(R.id.notification_contacts_tab_imageview, 0);
            notificationLayout.setImageViewResource(R.id.notification_pathologies_tab_imageview, 0);
            notificationLayout.setViewVisibility(R.id.notification_contacts_button, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_contacts_button_selected, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_profile_button, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_profile_button_selected, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_button, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_button_selected, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.notification_contact_layout, View.GONE);
            notificationLayout.setViewVisibility(R.id.notification_pathologies_layout, View.GONE);
            notificationLayout.setViewVisibility(R.id.notification_profile_layout, View.VISIBLE);

            if(changeTextColor) {
                notificationLayout.setTextColor(R.id.notification_pathologies_button, textColor);
                notificationLayout.setTextColor(R.id.notification_pathologies_button, textColor);
            }
        }

        // Change tab
        Intent contactIntent = new Intent(context, ShowContactsTabReceiver.class);
        Intent pathologiesIntent = new Intent(context, ShowPathologiesTabReceiver.class);

        // Each tab sends a broadcast to its own receiver class with its own request code, so the
        // three PendingIntents stay distinct.
        notificationLayout.setOnClickPendingIntent(R.id.notification_profile_tab,
                PendingIntent.getBroadcast(context, 444, new Intent(context, ShowProfileTabReceiver.class), getPendingIntentFlag()));
        notificationLayout.setOnClickPendingIntent(R.id.notification_contacts_tab,
                PendingIntent.getBroadcast(context, 445, contactIntent, getPendingIntentFlag()));
        notificationLayout.setOnClickPendingIntent(R.id.notification_pathologies_tab,
                PendingIntent.getBroadcast(context, 446, pathologiesIntent, getPendingIntentFlag()));

        return notificationLayout;
    }

    /**
     * Builds one contact row: "First Last | Relation", then the phone number on a second line. For
     * example, first A, last B, relation R and number N give "A B | R\nN". Text size and color
     * follow the values chosen for the expanded view.
     */
    private static RemoteViews getContactNotificationView(Context context, EmergencyContact emergencyContact, int textColor, boolean changeTextColor, int textSizeSp, boolean isDialEnabled) {
        RemoteViews contactLayout = new RemoteViews(context.getPackageName(), R.layout.notification_contact_view);

        String contactText = emergencyContact.getFirstName() + " " + emergencyContact.getLastName() + " | " + emergencyContact.getRelation() + "\n" + emergencyContact.getPhoneNumber();
        contactLayout.setTextViewText(R.id.notif_contact_textview,  contactText);
        contactLayout.setTextViewTextSize(R.id.notif_contact_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        if(changeTextColor) {
            contactLayout.setTextColor(R.id.notif_contact_textview, textColor);
        }

        // Set call icon
        if(isDialEnabled){
            // Only when dialing is enabled does the call button get a dial PendingIntent;
            // otherwise the button is removed from the row.
            contactLayout.setViewVisibility(R.id.notif_contact_call_button, View.VISIBLE);
            contactLayout.setOnClickPendingIntent(R.id.notif_contact_call_button, getCallIntent(emergencyContact, context));
        }
        else {
            contactLayout.setViewVisibility(R.id.notif_contact_call_button, View.GONE);
        }

        return contactLayout;
    }

    /**
     * Pathology rows reuse the contact row layout with its call button hidden. The text is "name
     * (start > end)", where the end is replaced by the pathology_to_current string for current
     * pathologies, plus medicines on a second line when present. For example, name A, start S, end
     * E, not current and no medicines give "A (S > E)".
     */
    private static RemoteViews getPathologyNotificationView(Context context, Pathology pathology, int textColor, boolean changeTextColor, int textSizeSp) {
        RemoteViews pathologyLayout = new RemoteViews(context.getPackageName(), R.layout.notification_contact_view);

        String informations = pathology.getName() +
                " (" +
                pathology.getStartDate() +
                " > " +
                (pathology.isCurrent() ? context.getString(R.string.pathology_to_current) : pathology.getEndDate()) +
                ")" +
                (TextUtils.isEmpty(pathology.getMedicines()) ? "" : "\n" + pathology.getMedicines());
        pathologyLayout.setTextViewText(R.id.notif_contact_textview,  informations);
        pathologyLayout.setTextViewTextSize(R.id.notif_contact_textview, TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        if(changeTextColor) {
            pathologyLayout.setTextColor(R.id.notif_contact_textview, textColor);
        }

        // Hide call icon
        pathologyLayout.setViewVisibility(R.id.notif_contact_call_button, View.GONE);

        return pathologyLayout;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. All
     * contacts share request code 0, but the tel: data differs by number, so each contact gets its
     * own PendingIntent; two contacts with the same number share one.
     */
    private static PendingIntent getCallIntent(EmergencyContact emergencyContact, Context context) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + emergencyContact.getPhoneNumber()));
        return PendingIntent.getActivity(context, 0, callIntent, getPendingIntentFlag());
    }

    /**
     * Creates the high-importance, publicly visible main channel once, with sound and lights off
     * and a zero vibration pattern.
     */
    private static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // When the channel already exists nothing is rebuilt, which also leaves any changes
            // the user made to it in place.
            if(notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                CharSequence name = context.getString(R.string.app_name);
                String description = context.getString(R.string.notification_channel_description);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[] {0L});
                channel.enableLights(false);
                channel.setSound(null, null);

                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Same pattern for the background channel, with minimum importance and secret lock-screen
     * visibility, so the service notification stays out of sight.
     */
    private static void createBackgroundNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if(notificationManager.getNotificationChannel(BACKGROUND_CHANNEL_ID) == null) {
                CharSequence name = context.getString(R.string.notification_background_channel_title);
                String description = context.getString(R.string.notification_background_channel_description);
                int importance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel channel = new NotificationChannel(BACKGROUND_CHANNEL_ID, name, importance);
                channel.setDescription(description);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[] {0L});
                channel.enableLights(false);
                channel.setSound(null, null);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Builds an intent for the system's app details screen, which is identified by a package: URI
     * made from this app's package name.
     */
    private static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    /**
     * Targets the background channel's own settings page on API 26+, where channels exist, and the
     * app-wide notification settings page otherwise.
     */
    private static Intent getAppBackgroundNotificationIntent(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, BACKGROUND_CHANNEL_ID);
        }
        else {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
    }

    /**
     * Single source of the flags passed to every PendingIntent created here. Returning 0 requests
     * no flags, so an existing matching PendingIntent is returned as it is.
     */
    private static int getPendingIntentFlag() {
        return 0;
    }
}
