/*
 * Each Build string is tested against a fixed emulator marker and the first match returns true;
 * the context argument is never read.
 */
package com.zensatra.common.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Guesses from the android.os.Build properties whether the app runs on an emulator.
 */
public class EmuCheckUtil {

    public static boolean mayOnEmulator(Context context) {
        // A single match is enough, so a real device whose build strings contain one of these
        // markers is reported too; brand and device only count when both start with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "sdk".equals(Build.PRODUCT)
                || "google_sdk".equals(Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
