/*
 * Stand-in for the Duoyou ad-wall SDK's DyAdApi: init records the app's ids; the ad list is the
 * outside app's screen, so jumpAdList only logs what it was given.
 */
package com.duoyou.ad.openapi;

import android.content.Context;
import android.util.Log;

public class DyAdApi {

    private static final DyAdApi INSTANCE = new DyAdApi();

    private String appId;
    private String appSecret;

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void init(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        Log.d("DyAdApi", "init " + appId);
    }

    public void jumpAdList(Context context, String userId, int type) {
        Log.d("DyAdApi", "jumpAdList appId=" + appId + " userId=" + userId + " type=" + type);
    }
}
