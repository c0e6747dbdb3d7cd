/*
 * Rebuilds the emergency notification on request. It reloads stored data through DataManager and
 * restarts the notification with the tab mode taken from the intent extras.
 */
package com.dravabex.sylvain.ice_android.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravabex.sylvain.ice_android.helpers.NotificationHelper;
import com.dravabex.sylvain.ice_android.utils.DataManager;

public class UpdateNotificationReceiver extends BroadcastReceiver {

    /**
     * Extra keys that senders of this broadcast put in the intent.
     */
    public static final String EXTRA_TAB_MODE = "EXTRA_TAB_MODE";
    public static final String EXTRA_SHOW_CONTACT_TAB = "EXTRA_SHOW_CONTACT_TAB";
    public static final String EXTRA_SHOW_PATHO_TAB = "EXTRA_SHOW_PATHO_TAB";

    private static final String TAG = UpdateNotificationReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent must carry extras. A missing tab mode becomes -1000, which is passed to
        // NotificationHelper unchanged.
        int tabMode = intent.getExtras().getInt(EXTRA_TAB_MODE,-1000);
        boolean showContactTab = intent.getExtras().getBoolean(EXTRA_SHOW_CONTACT_TAB);
        boolean showPathoTab = intent.getExtras().getBoolean(EXTRA_SHOW_PATHO_TAB);

        Log.d(TAG, "Update notification : tab = "+tabMode + " showContactTab = "+showContactTab + " showPathoTab = "+ showPathoTab);

        // Loading must come before the getters so they return the current stored profile, contacts
        // and pathologies.
        DataManager.getInstance().loadData(context);
        NotificationHelper.startNotification(context, DataManager.getInstance().getUserProfile(), DataManager.getInstance().getContacts(), DataManager.getInstance().getPathologies(), tabMode);
    }
}
