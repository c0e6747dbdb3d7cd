/*
 * Starts LockScreenService while running briefly in the foreground with the boot notification,
 * then stops itself; binding is refused by returning null.
 */
package com.dravabex.sylvain.ice_android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dravabex.sylvain.ice_android.helpers.NotificationHelper;

public class BootService extends Service {

    private static final int NOTIFICATION_ID = 128;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, NotificationHelper.buildBootForegroundNotification(this));
        startService(new Intent(this, LockScreenService.class));
        // The service stops right after handing off, so it does not keep a foreground notification
        // of its own.
        stopSelf();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
