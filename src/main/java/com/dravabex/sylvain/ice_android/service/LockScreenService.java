/*
 * Keeps the shared lock-screen receiver registered for as long as the service lives. Each start
 * registers it and returns START_STICKY so the system may recreate the service. Destruction
 * restarts the application workers and then unregisters the receiver. Both steps use the
 * application context rather than the service itself.
 */
package com.dravabex.sylvain.ice_android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dravabex.sylvain.ice_android.ICEApplication;
import com.dravabex.sylvain.ice_android.helpers.BroadcastHelper;
import com.dravabex.sylvain.ice_android.worker.WorkHelper;

public class LockScreenService extends Service {

    private static final String TAG = LockScreenService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        registerLockScreenReceiver();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.w(TAG, "Service Killed");
        unregisterLockScreenReceiver();
        super.onDestroy();
    }

    private void registerLockScreenReceiver() {
        BroadcastHelper.registerLockScreenReceiver(getApplicationContext(), ICEApplication.LOCK_SCREEN_RECEIVER);
    }

    private void unregisterLockScreenReceiver() {
        WorkHelper.startApplicationWorkers();
        BroadcastHelper.unregisterLockScreenReceiver(getApplicationContext(), ICEApplication.LOCK_SCREEN_RECEIVER);
    }
}
