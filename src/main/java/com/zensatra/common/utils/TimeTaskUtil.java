/*
 * Schedules and cancels a repeating alarm that starts a Service through a PendingIntent, using an
 * AlarmManager fetched once in the constructor. To cancel, stopPollingService must receive the
 * same class, action and reqCode that were passed to startPollingService.
 */
package com.zensatra.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class TimeTaskUtil {

    private final AlarmManager mAlarmManager;

    public TimeTaskUtil(Context context) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * @param context
     * @param cls
     * @param action
     * @param reqCode
     * @param iTime   单位是秒
     * @param bundle
     */
    public void startPollingService(Context context, Class<?> cls, String action, int reqCode, int iTime, Bundle bundle) {
        Intent i = new Intent(context, cls);
        i.setAction(action);// 设置Service的action
        i.putExtra("bundle", bundle);
        // FLAG_UPDATE_CURRENT makes a repeat call with the same reqCode and intent replace the
        // bundle extras in the existing PendingIntent, and setting the alarm again replaces the
        // earlier schedule.
        PendingIntent pendingService = PendingIntent.getService(context, reqCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // iTime is in seconds and is multiplied by 1000 in int arithmetic, so 60 gives 60000 ms
        // and iTime must stay at or below 2147483. The first delivery is due immediately, and RTC
        // does not wake a sleeping device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 进行循环的闹钟设置，跟单次闹钟设置不同
            mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), iTime * 1000,
                    pendingService);
        } else {
            // From KITKAT onward, inexact repeating lets the system shift and batch deliveries.
            mAlarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), iTime * 1000,
                    pendingService);
        }

    }

    public void stopPollingService(Context context, Class<?> cls, int reqCode, String action) {
        Intent i = new Intent(context, cls);
        i.setAction(action);
        // Extras do not take part in PendingIntent matching, so no bundle is needed to cancel.
        PendingIntent pendingService = PendingIntent.getService(context, reqCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingService);
    }

}
