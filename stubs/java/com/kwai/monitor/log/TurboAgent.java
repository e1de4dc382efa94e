/*
 * Stand-in for the Kuaishou attribution SDK's TurboAgent: each call is logged with its arguments
 * under the tag "TurboAgent" instead of being reported.
 */
package com.kwai.monitor.log;

import android.content.Context;
import android.util.Log;

public class TurboAgent {

    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        String oaid = config.oaidProxy == null ? "" : config.oaidProxy.getOAID();
        Log.d(TAG, "init appId=" + config.appId + " appName=" + config.appName
                + " channel=" + config.appChannel + " debug=" + config.enableDebug + " oaid=" + oaid);
    }

    public static void onPageResume(Context context) {
        Log.d(TAG, "onPageResume " + context.getClass().getSimpleName());
    }

    public static void onPagePause(Context context) {
        Log.d(TAG, "onPagePause " + context.getClass().getSimpleName());
    }

    public static void onPay(double money) {
        Log.d(TAG, "onPay " + money);
    }

    public static void onGameConsumption(double money) {
        Log.d(TAG, "onGameConsumption " + money);
    }

    public static void onRegister() {
        Log.d(TAG, "onRegister");
    }

    public static void onGameCreateRole(String roleName) {
        Log.d(TAG, "onGameCreateRole " + roleName);
    }

    public static void onNextDayStay() {
        Log.d(TAG, "onNextDayStay");
    }

    public static void onAppActive() {
        Log.d(TAG, "onAppActive");
    }

    public static void onGameUpgradeRole(int level) {
        Log.d(TAG, "onGameUpgradeRole " + level);
    }

    public static void onVipLevelUp(int vipLevel) {
        Log.d(TAG, "onVipLevelUp " + vipLevel);
    }

    public static void reportUsersReceiveRedEnvelopes() {
        Log.d(TAG, "reportUsersReceiveRedEnvelopes");
    }

    public static void reportKeyPathOptimization(String eventName) {
        Log.d(TAG, "reportKeyPathOptimization " + eventName);
    }
}
