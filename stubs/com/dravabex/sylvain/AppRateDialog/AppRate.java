// Small replacement of the maker's rate-dialog library, written from this app's calls.
package com.dravabex.sylvain.AppRateDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures the rate dialog and shows it after a number of launches: first at the launch number
 * firstShow, then every round(showInterval * intervalMultiplier) launches.
 */
public class AppRate {

    private static final String PREFERENCES_NAME = "app_rate_dialog";
    private static final String KEY_LAUNCH_COUNT = "launch_count";

    /**
     * Last configuration, read by {@link RateDialogFragment}
     */
    private static AppRate configuration = new AppRate();

    private int firstShow;
    private int showInterval;
    private float intervalMultiplier = 1.0f;
    private String appPackage;
    private final List<String> badRateLabels = new ArrayList<>();
    private final List<Intent> badRateIntents = new ArrayList<>();

    private AppRate() {
    }

    /**
     * Starts a new configuration, replacing the previous one
     */
    public static AppRate with(Activity activity) {
        configuration = new AppRate();
        configuration.appPackage = activity.getPackageName();
        return configuration;
    }

    public AppRate setFirstShow(int firstShow) {
        this.firstShow = firstShow;
        return this;
    }

    public AppRate setShowInterval(int showInterval) {
        this.showInterval = showInterval;
        return this;
    }

    public AppRate setIntervalMultiplier(float intervalMultiplier) {
        this.intervalMultiplier = intervalMultiplier;
        return this;
    }

    public AppRate setAppPackage(String appPackage) {
        this.appPackage = appPackage;
        return this;
    }

    /**
     * Adds a button to the dialog, for the users who would not rate the app well
     */
    public AppRate addBadRateButton(String label, Intent intent) {
        badRateLabels.add(label);
        badRateIntents.add(intent);
        return this;
    }

    /**
     * Counts this launch and shows the dialog when it is time to
     */
    public static void showDialogIfNeeded(FragmentActivity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        int launchCount = preferences.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        preferences.edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
        if (configuration.isShowTime(launchCount)) {
            RateDialogFragment.newInstance().show(activity.getSupportFragmentManager(), RateDialogFragment.TAG);
        }
    }

    private boolean isShowTime(int launchCount) {
        if (launchCount == firstShow) {
            return true;
        }
        int interval = Math.round(showInterval * intervalMultiplier);
        return interval > 0 && launchCount > firstShow && (launchCount - firstShow) % interval == 0;
    }

    static AppRate getConfiguration() {
        return configuration;
    }

    String getAppPackage() {
        return appPackage;
    }

    List<String> getBadRateLabels() {
        return badRateLabels;
    }

    List<Intent> getBadRateIntents() {
        return badRateIntents;
    }
}
