/*
 * Shows the emergency-info notification when the screen turns off and removes it once the user is
 * past the lock screen, but only when both notification preferences allow it. On screen off it
 * reloads stored data through DataManager and hands the profile, contacts and pathologies to
 * NotificationHelper. When the screen turns on, notifications are cleared only if no keyguard is
 * showing; otherwise clearing waits for ACTION_USER_PRESENT, which is sent after unlock.
 */
package com.dravabex.sylvain.ice_android.broadcast.receiver;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dravabex.sylvain.ice_android.helpers.NotificationHelper;
import com.dravabex.sylvain.ice_android.utils.Constants;
import com.dravabex.sylvain.ice_android.utils.DataManager;

public class LockScreenReceiver extends BroadcastReceiver {
    private static final String TAG = LockScreenReceiver.class.getSimpleName();

    private boolean locked;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "-------------onReceive()-----------------");

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            locked = true;
            Log.d(TAG, "Received : ACTION_SCREEN_OFF");
            if (lockScreenNotifActivate(context)) {
                // Data is reloaded first so the notification reflects what is currently stored.
                DataManager.getInstance().loadData(context);
                NotificationHelper.startNotification(context, DataManager.getInstance().getUserProfile(), DataManager.getInstance().getContacts(), DataManager.getInstance().getPathologies());
            }

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Log.d(TAG, "Received : ACTION_SCREEN_ON");
            // With no keyguard, no USER_PRESENT-style unlock step is needed, so notifications are
            // cleared as soon as the screen turns on.
            if (isLockScreenDisabled(context)) {
                Log.d(TAG, "NO Lock screen present");
                removeNotification(context);
            } else {
                Log.d(TAG, "Lock screen present");
            }

        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            locked = false;
            Log.d(TAG, "Received : ACTION_USER_PRESENT");
            removeNotification(context);
        }
    }

    private void removeNotification(Context context) {
        try {
            if (lockScreenNotifActivate(context)) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll removes every notification this app posted, not only the lock-screen
                // one.
                notificationManager.cancelAll();
            }
        } catch (SecurityException e) {
            // The failure is logged and swallowed so the receiver does not crash.
            Log.e(TAG, "Cannot cancel notifications : " + e);
        }
    }

    private boolean lockScreenNotifActivate(Context context) {
        SharedPreferences notificationPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The two flags live in different stores. The general flag in package-named preferences
        // defaults to true; the lock-screen flag in default preferences defaults to false, so
        // nothing happens until that setting is turned on.
        return notificationPref.getBoolean(Constants.PREF_NOTIFICATION_ACTIVATED, true)
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_NOTIFICATION_LOCK_SCREEN, false);
    }

    private boolean isLockScreenDisabled(final Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardLocked is false when no lock screen is showing, for example when no lock is
        // set.
        return !myKM.isKeyguardLocked();

    }
}
