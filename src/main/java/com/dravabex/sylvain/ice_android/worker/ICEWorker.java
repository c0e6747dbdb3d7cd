/*
 * Background job that launches the lock-screen foreground service and then queues its own next
 * run, so a chain of one-time jobs acts as a recurring task.
 */
package com.dravabex.sylvain.ice_android.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dravabex.sylvain.ice_android.service.LockScreenForegroundService;

public class ICEWorker extends Worker {
    private static final String TAG = "ICEWorker";

    public ICEWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i(TAG, "Do work !");

        Intent service = new Intent(getApplicationContext(), LockScreenForegroundService.class);
        // From Android 8.0 (API 26), a service started from the background must go through
        // startForegroundService, which obliges it to call startForeground shortly after; older
        // releases use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().startForegroundService(service);
        } else {
            getApplicationContext().startService(service);
        }

        // Reschedule the next run
        WorkHelper.startApplicationWorkers();

        return Result.success();
    }
}
