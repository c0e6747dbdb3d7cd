/*
 * Job run by the dispatcher: it starts the notification if it is activated, then schedules the
 * next run through the schedule helper.
 */
package com.dravabex.sylvain.ice_android.service;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.dravabex.sylvain.ice_android.helpers.NotificationHelper;
import com.dravabex.sylvain.ice_android.helpers.ScheduleHelper;

public class RestartNotificationService extends JobService {
    @Override
    public boolean onStartJob(JobParameters job) {
        NotificationHelper.startNotificationIfActivated(this);

        ScheduleHelper.prepareNextNotifJob(this);

        // Returning false tells the dispatcher the work finished synchronously.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
