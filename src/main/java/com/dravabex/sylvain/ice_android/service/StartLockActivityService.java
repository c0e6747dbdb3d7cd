/*
 * Launches LockscreenActivity once per received intent, on the IntentService work thread;
 * FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start it in.
 */
package com.dravabex.sylvain.ice_android.service;

import android.app.IntentService;
import android.content.Intent;

import com.dravabex.sylvain.ice_android.activities.LockscreenActivity;

public class StartLockActivityService extends IntentService {

    private static final String TAG = StartLockActivityService.class.getSimpleName();

    public StartLockActivityService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent lockIntent = new Intent(this, LockscreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(lockIntent);
    }
}
