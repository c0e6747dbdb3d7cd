package com.dravabex.sylvain.ice_android.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dravabex.sylvain.ice_android.broadcast.receiver.LockScreenReceiver;

public class BroadcastHelper {

    private static final String TAG = BroadcastHelper.class.getSimpleName();

    /**
     * Registers the receiver for screen off, screen on and unlock. Any previous registration of
     * the same receiver is removed first, so it never receives a broadcast twice.
     */
    public static void registerLockScreenReceiver(Context context, LockScreenReceiver receiver) {
        unregisterLockScreenReceiver(context, receiver);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
        Log.d(TAG, "Lock screen receiver registered");
    }

    public static void unregisterLockScreenReceiver(Context context, LockScreenReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
            Log.d(TAG, "Lock screen receiver unregistered");
        } catch (IllegalArgumentException e) {
            // Not registered
        }
    }
}
