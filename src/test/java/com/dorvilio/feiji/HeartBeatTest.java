/*
 * Checks that login schedules one alarm aimed at TimeService. One run of that service posts a
 * user/xt heartbeat with the user's uid, token and status 1, and leaves an sdk/popups request with
 * event_name xt as the last one. The static helpers are shared with HeartBeatRulesTest: alarms
 * reads the shadow AlarmManager's scheduled list, and fire starts the service from an alarm's
 * saved intent.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.zensatra.sdk.Service.TimeService;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Map;

import host.SdkServer;

/** Login schedules TimeService, whose run posts the heartbeat and asks for pop-up type 1. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {

    /** The alarms the app has scheduled. */
    static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Starts the service an alarm names, as the system does when it goes off. */
    static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Reusing the PendingIntent's saved intent hands the service the same component and extras
        // that the alarm holds.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // Runs create and then onStartCommand in that order, with flags 0 and start id 1, then
        // settles before the caller checks requests.
        Robolectric.buildService(TimeService.class, intent).create().startCommand(0, 1);
        AppFlow.settle();
    }

    @Test
    public void loginSchedulesTimeServiceWhichPostsTheHeartbeat() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "login");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms(game);
        assertEquals(1, scheduled.size());
        Intent intent = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(TimeService.class.getName(), intent.getComponent().getClassName());

        fire(scheduled.get(0));
        Map<String, String> xt = SdkServer.requests("user/xt").get(0);
        assertEquals("1001", xt.get("uid"));
        assertEquals("tk1001", xt.get("token"));
        assertEquals("1", xt.get("status"));
        List<Map<String, String>> popups = SdkServer.requests("sdk/popups");
        // Only the last pop-up request is checked, so earlier pop-up requests, such as those made
        // at login, do not affect the result.
        assertEquals("xt", popups.get(popups.size() - 1).get("event_name"));
    }
}
