package com.dravabex.sylvain.ice_android.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravabex.sylvain.ice_android.helpers.NotificationHelper;

/**
 * BroadcastReceiver for start notification service at boot
 */

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //start notification service
        NotificationHelper.startNotificationIfActivated(context);
    }
}
