/*
 * Stand-in for the Kuaishou ads SDK's KsAdSDK: init records its config; the load manager
 * answers one ad at once.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

public class KsAdSDK {

    private static SdkConfig sConfig;
    private static final KsLoadManager sLoadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
        sConfig = config;
        Log.d("KsAdSDK", "init " + config.appId + " " + config.appName
                + " notification=" + config.showNotification + " debug=" + config.debug);
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }
}
