/*
 * Reacts to any broadcast by calling NotificationHelper.updateNotificationTab with
 * MODE_PATHOLOGIES; the intent's action and extras are never read.
 */
package com.dravabex.sylvain.ice_android.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dravabex.sylvain.ice_android.helpers.NotificationHelper

class ShowPathologiesTabReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationHelper.updateNotificationTab(context, NotificationHelper.MODE_PATHOLOGIES)
    }
}
