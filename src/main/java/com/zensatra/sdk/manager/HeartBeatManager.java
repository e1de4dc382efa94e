package com.zensatra.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.zensatra.common.net.HttpClient;
import com.zensatra.common.utils.TimeTaskUtil;
import com.zensatra.sdk.Service.TimeService;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Heartbeat of the logged-in user: start() has TimeTaskUtil run TimeService every minute, and
 * TimeService posts the online status when three minutes have passed since the last post.
 */
public class HeartBeatManager {
    public static final int STATUS_ONLINE = 1;

    private static final String ACTION = "com.zensatra.sdk.heartbeat";
    /**
     * stop must pass the same request code and action as start to stop the same polling.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int INTERVAL = 60;          //秒

    private static HeartBeatManager mInstance;
    /**
     * Holds the application context, so this static field never holds an activity.
     */
    private static Context mContext;
    private static boolean mStarted;

    public static synchronized HeartBeatManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HeartBeatManager();
            // Set only on the first call; start, stop and update read it, so getInstance must run
            // before them.
            mContext = context.getApplicationContext();
        }
        return mInstance;
    }

    public static void start() {
        new TimeTaskUtil(mContext).startPollingService(mContext, TimeService.class, ACTION, REQUEST_CODE, INTERVAL, null);
        // start does not check mStarted; calling it twice calls startPollingService twice.
        mStarted = true;
    }

    public static void stop() {
        new TimeTaskUtil(mContext).stopPollingService(mContext, TimeService.class, REQUEST_CODE, ACTION);
        mStarted = false;
    }

    /**
     * The user did something: while the heartbeat runs, TimeService checks at once instead of
     * waiting for the next alarm.
     */
    public static void update() {
        // Before start or after stop, update does nothing.
        if (mStarted) {
            Intent intent = new Intent(mContext, TimeService.class);
            intent.setAction(ACTION);
            mContext.startService(intent);
        }
    }

    /**
     * Posts the user's status to JZAPI.API_HEART_BEAT. Nothing is sent when no user is logged in.
     */
    public static void sendRequestStatus(Context context, int status, HttpClient.HttpResponseListener listener) {
        UserEntity user = JZInfo.getInstance().getUserInfo();
        // With no user, no request is made and the listener is never called.
        if (user == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("gid", user.getGid());
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        map.put("ctype", JZInfo.getInstance().getCtype());
        // For example STATUS_ONLINE, which is 1.
        map.put("status", status);
        HttpClient.getInstance().httpPost(context, JZAPI.API_HEART_BEAT, map, listener);
    }
}
