/*
 * Schedules ICEWorker to run once after a fifteen-minute delay; ICEWorker calls back here when it
 * runs, which keeps the cycle going.
 */
package com.dravabex.sylvain.ice_android.worker;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class WorkHelper {
    private static final String TAG = "WorkHelper";

    private static final int WORK_REPEAT_INTERVAL = 15;

    private static final String PERIODIC_WORKER_TAG = "PERIODIC_WORKER_TAG";
    private static final String BOOT_WORKER_TAG = "BOOT_WORKER_TAG";

    public static void startApplicationWorkers() {
        Log.i(TAG, "startApplicationWorkers");

        OneTimeWorkRequest workerRequest = new OneTimeWorkRequest.Builder(ICEWorker.class)
                .setInitialDelay(WORK_REPEAT_INTERVAL, TimeUnit.MINUTES)
                .addTag(BOOT_WORKER_TAG)
                .build();

        WorkManager workManager = WorkManager.getInstance();
        // Cancels every queued request, whatever its tag, before enqueuing, so repeated calls
        // leave only the newest delayed request pending.
        workManager.cancelAllWork();
        workManager.enqueue(workerRequest);
    }
}
