package org.cocos2dx.javascript;

import android.content.Context;

import com.u8.sdk.KSAnalytics;

/**
 * Device helpers for the game shell.
 */
public class Utils {

    /**
     * The same device id the U8 analytics plugin reports.
     */
    public static String getDeviceId(Context context) {
        // Matches the analytics plugin's id, so reports from the game and from the plugin name the
        // same device.
        return KSAnalytics.getDeviceId(context);
    }
}
