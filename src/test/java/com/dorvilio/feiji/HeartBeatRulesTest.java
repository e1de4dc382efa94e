/*
 * Runs the heartbeat's TimeService alarm by hand to check that user/xt posts are throttled by a
 * saved timestamp. It also checks that the alarm is removed on logout and on a confirmed exit, and
 * is added again on login. lastPostAgo simulates time passing by moving the stored timestamp back
 * instead of changing the clock.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.SdkServer;

/** The heartbeat's rules: a run posts only 3 minutes after the saved time; logout and exit cancel the schedule. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatRulesTest {

    /** Time passing: the last post's saved time moved that many seconds into the past. */
    static void lastPostAgo(Context context, int seconds) {
        SharedPreferences prefs = context.getSharedPreferences("jz_heartbeattask", Context.MODE_PRIVATE);
        // Subtracts seconds * 1000L from the stored millisecond timestamp; the long literal keeps
        // the product in long range, and a missing key is read as 0.
        prefs.edit().putLong("timestamp", prefs.getLong("timestamp", 0) - seconds * 1000L).commit();
    }

    @Test
    public void postsEveryThreeMinutesUntilLogoutOrExit() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "login");
        HeartBeatTest.fire(HeartBeatTest.alarms(game).get(0));
        // A second run straight after the first finds the saved time too recent, so the count
        // stays at 1.
        HeartBeatTest.fire(HeartBeatTest.alarms(game).get(0));
        assertEquals(1, SdkServer.requests("user/xt").size());
        // The shifts add up. After 170 s back, the gap is still under three minutes (180 s), so
        // nothing is posted. After 180 s more, the gap is 350 s, and the next run posts the second
        // request.
        lastPostAgo(game, 170);
        HeartBeatTest.fire(HeartBeatTest.alarms(game).get(0));
        assertEquals(1, SdkServer.requests("user/xt").size());
        lastPostAgo(game, 180);
        HeartBeatTest.fire(HeartBeatTest.alarms(game).get(0));
        assertEquals(2, SdkServer.requests("user/xt").size());

        U8Adapter.logout();
        AppFlow.settle();
        assertTrue(HeartBeatTest.alarms(game).isEmpty());
        U8Adapter.login();
        AppFlow.settle();
        assertEquals(1, HeartBeatTest.alarms(game).size());

        // Exit goes through a confirmation dialog, and the alarm list must be empty only after its
        // positive button is clicked.
        U8Adapter.exit();
        AppFlow.settle();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.settle();
        assertTrue(HeartBeatTest.alarms(game).isEmpty());
    }
}
