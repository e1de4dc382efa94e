package com.dorvilio.feiji;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatIconHideTest {

    /**
     * The icon first showed two minutes ago (an earlier session). Drag-to-hide opens only once
     * hide_day has passed since then; confirming hides the icon, and pause/resume keep it hidden.
     */
    @Test
    public void dragIntoCornerHidesIconOnceHideDayHasPassed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("jzyx_cache", 0).edit()
                .putLong("hide_time", System.currentTimeMillis() - 120_000).commit();
        SdkServer.set("is_show_red", "0");
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        assertEquals(View.VISIBLE, UserCentre.icon(game).getVisibility());
        assertFalse(UserCentre.iconDot(game));

        UserCentre.dragToCorner(game);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SdkServer.set("hide_day", "60");
        U8Adapter.logout();
        U8Adapter.login();
        AppFlow.settle();
        UserCentre.dragToCorner(game);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppFlow.settle();
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());

        UserCentre.front(game, false);
        UserCentre.front(game, true);
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());
    }
}
