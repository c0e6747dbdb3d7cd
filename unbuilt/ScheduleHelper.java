/*
 * Schedules the recurring restart job through the Firebase dispatcher and the Google Play driver.
 * Each run of that job calls this again, and the fixed tag with replace-current keeps one pending
 * job instead of stacking copies.
 */
package com.dravabex.sylvain.ice_android.helpers;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.dravabex.sylvain.ice_android.service.RestartNotificationService;

/**
 * Helper for schedule background service
 */

public class ScheduleHelper {
    /**
     * Seconds per minute, since execution windows are given in seconds: 30 * MINUTE is 1800.
     */
    private static final int MINUTE = 60;

    public static void prepareNextNotifJob(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        Job myJob = dispatcher.newJobBuilder()
                .setService(RestartNotificationService.class)
                .setTag("notif_service_tag")
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(
                        30 * MINUTE,
                        60 * MINUTE))
                .setReplaceCurrent(true)
                .build();

        dispatcher.mustSchedule(myJob);
    }
}
