package com.dravabex.sylvain.ice_android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {

    /**
     * Version name of the app, or an empty string when it cannot be read
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
