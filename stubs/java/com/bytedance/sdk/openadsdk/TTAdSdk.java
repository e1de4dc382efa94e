/*
 * Stand-in for the Pangle ads SDK's TTAdSdk: init records its settings by logging them under
 * the tag "TTAdSdk".
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    public static void init(Context context, TTAdConfig config) {
        Log.d("TTAdSdk", "init appId=" + config.appId + " appName=" + config.appName);
    }
}
