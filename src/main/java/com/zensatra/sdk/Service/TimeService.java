/*
 * Reports the app as online when at least three minutes have passed since the last successful
 * report. Each intent runs on the IntentService worker thread: it reads the saved timestamp,
 * converts the gap to minutes and, if due, sends an online status through HeartBeatManager. Only a
 * successful send stores the new time and asks JZCore for a popup. A failed send keeps the old
 * timestamp, so the next intent tries again.
 */
package com.zensatra.sdk.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.manager.HeartBeatManager;
import com.zensatra.sdk.manager.PopupManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeService extends IntentService {

    private static final String TAG = "TimeService";
    private static SharedPreferences mPreferences;

    public TimeService() {
        super("TimeService");
    }

    @Override
    public void onCreate() {
        // Set before any intent is handled. getLastTime and saveCurrentTime both read this static
        // field.
        mPreferences = getSharedPreferences(
                "jz_heartbeattask", Context.MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing timestamp reads as 0, so the first run sees a huge gap and reports.
        long lastTime = getLastTime();
        long curTime = System.currentTimeMillis();
        Double diff = timeDiff(lastTime, curTime);
        JLog.d(TAG, "lastTime: " + getDateToString(lastTime));
        JLog.d(TAG, "curTime: " + getDateToString(curTime));
        JLog.d(TAG, "diff: " + diff);
        // Example: a gap of 185000 ms is 3.0833 minutes, which rounds to 3.08 and reports. A gap
        // of 179000 ms gives 2.98 and is skipped.
        if (diff >= 3) {
            JLog.d(TAG, "timeDiff >= 3");
            HeartBeatManager.sendRequestStatus(
                    this, HeartBeatManager.STATUS_ONLINE, new HttpClient.HttpResponseListener() {
                        @Override
                        public void onSucceed(Object result) {
                            saveCurrentTime();
                            JZCore.getInstance().requestPopup(PopupManager.POPUP_TYPE_XT);
                        }

                        @Override
                        public void onFailed(HttpClientError error) {
                        }
                    });
        }
    }

    private long getLastTime() {
        return mPreferences.getLong("timestamp", 0);
    }

    private long saveCurrentTime() {
        long timeStamp = System.currentTimeMillis();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong("timestamp", timeStamp);
        // commit writes synchronously, so the new time is stored before the popup request that
        // follows.
        editor.commit();
        return timeStamp;
    }

    private Double timeDiff(long start, long end) {
        long diffMillis = end - start;
        // Divides by 60000 in float arithmetic to get minutes, then rounds half-up to two
        // decimals.
        return new BigDecimal(diffMillis / (1000.0f * 60)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getDateToString(long milSecond) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Formats in the device's default time zone and is used only for the debug logs above.
        return format.format(date);
    }
}
