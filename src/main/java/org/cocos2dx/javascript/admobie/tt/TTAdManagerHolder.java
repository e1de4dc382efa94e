package org.cocos2dx.javascript.admobie.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.cocos2dx.javascript.admobie.AdConfig;

/**
 * Initialises the Pangle ads SDK with the app id and name that AdConfig has just read.
 */
public class TTAdManagerHolder {

    /**
     * Must run after AdConfig has read its values, since the app id and name are read at this
     * call.
     */
    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(AdConfig.TT_APP_ID)
                .appName(AdConfig.TT_APP_NAME)
                .build());
    }
}
