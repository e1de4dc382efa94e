package com.zensatra.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with init: OS, ids, model, screen size and operator.
 */
public class DeviceUtil {

    public static String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The IMEI where the app may read it (below Android 10, with READ_PHONE_STATE), else the
     * Android id.
     */
    public static String getDeviceNo(Context context) {
        // From Android 10 on, the IMEI is not tried, and without READ_PHONE_STATE it is not tried
        // either.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null IMEI falls back to the Android id.
            String id = tm.getDeviceId();
            if (id != null) {
                return id;
            }
        }
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        // In pixels for the current orientation, so width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The SIM operator's name, "" when there is none.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm.getSimOperatorName();
        // A null name becomes "", so callers never get null.
        return name == null ? "" : name;
    }
}
