/*
 * Stand-in for the NetEase Qiyu customer-service SDK's Unicorn: keeps the init state and the
 * user; opening the service screen (the outside SDK's own screen) is logged.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {

    private static boolean sInit;
    private static String sUserId;

    public static boolean init(Context context, String appKey) {
        sInit = true;
        Log.d("Unicorn", "init " + appKey);
        return true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void setUserInfo(String userId) {
        sUserId = userId;
        Log.d("Unicorn", "setUserInfo " + userId);
    }

    public static void openServiceActivity(Context context, String title, String groupId) {
        Log.d("Unicorn", "openServiceActivity title=" + title + " groupId=" + groupId + " user=" + sUserId);
    }

    /**
     * Always 0 in this stub, unlike Qiyu, which counts unread messages.
     */
    public static int getUnreadCount() {
        return 0;
    }

    public static void logout() {
        sUserId = null;
        Log.d("Unicorn", "logout");
    }
}
