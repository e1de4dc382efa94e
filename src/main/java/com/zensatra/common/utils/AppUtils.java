package com.zensatra.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App-level helpers: the mandatory-build switch and ending the app.
 */
public class AppUtils {

    /**
     * Reads the boolean application meta-data "jz_mandatory"; false when absent.
     */
    public static boolean isMandatory(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Only a value stored as a boolean counts; any other type reads as false.
            return info.metaData != null && info.metaData.getBoolean("jz_mandatory", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Ends the app's process.
     */
    public static void exitApp(Context context) {
        // Kills this process at once, so no activity lifecycle callbacks run; the context is not
        // used.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
