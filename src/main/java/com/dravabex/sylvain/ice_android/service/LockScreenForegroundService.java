/*
 * Chooses, at each start, whether ICE information is shown through the shared lock-screen receiver
 * or through a notification, based on two preferences. It first goes foreground with the boot
 * notification (id 128, the same id BootService uses). It then reads the master notification
 * switch from the package-named preferences and the lock-screen choice from the default
 * preferences. Below Android O the service stops itself whichever branch ran, so onDestroy
 * restarts the application workers. On O and later it is not stopped here and stays sticky.
 */
package com.dravabex.sylvain.ice_android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dravabex.sylvain.ice_android.ICEApplication;
import com.dravabex.sylvain.ice_android.helpers.BroadcastHelper;
import com.dravabex.sylvain.ice_android.helpers.NotificationHelper;
import com.dravabex.sylvain.ice_android.utils.Constants;
import com.dravabex.sylvain.ice_android.utils.DataManager;
import com.dravabex.sylvain.ice_android.worker.WorkHelper;

public class LockScreenForegroundService extends Service {

    public static final String TAG = LockScreenForegroundService.class.getSimpleName();

    private static final int NOTIFICATION_ID = 128;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        startForeground(NOTIFICATION_ID, NotificationHelper.buildBootForegroundNotification(this));

        // The master switch defaults to on and the lock-screen choice defaults to off, so a fresh
        // install takes the notification branch.
        SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        if (prefs.getBoolean(Constants.PREF_NOTIFICATION_ACTIVATED, true)) {
            SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (defaultSharedPrefs.getBoolean(Constants.PREF_NOTIFICATION_LOCK_SCREEN, false)) {
                registerLockScreenReceiver();
            } else {
                // DataManager keeps its data only in memory, so it must be loaded before the
                // profile, contacts and pathologies are read for the notification.
                DataManager.getInstance().loadData(this);
                NotificationHelper.startNotification(this,
                    DataManager.getInstance().getUserProfile(),
                    DataManager.getInstance().getContacts(),
                    DataManager.getInstance().getPathologies()
                );
                // Switching to notification mode drops any receiver that an earlier lock-screen
                // start registered; the helper restarts the workers before unregistering.
                unregisterLockScreenReceiver();
            }
        }
        // Stopping here triggers onDestroy right away, which starts the application workers again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.stopSelf();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restart the application workers
        WorkHelper.startApplicationWorkers();
    }

    private void registerLockScreenReceiver() {
        BroadcastHelper.registerLockScreenReceiver(getApplicationContext(), ICEApplication.LOCK_SCREEN_RECEIVER);
    }

    private void unregisterLockScreenReceiver() {
        WorkHelper.startApplicationWorkers();
        BroadcastHelper.unregisterLockScreenReceiver(getApplicationContext(), ICEApplication.LOCK_SCREEN_RECEIVER);
    }
}
