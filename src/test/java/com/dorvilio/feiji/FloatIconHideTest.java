/*
 * Checks that the floating user-centre icon can be hidden by dragging it into a corner only once
 * the server sends hide_day. The test writes hide_time two minutes in the past, logs in, and
 * expects the first drag to open no dialog. It records the arcs the hidden area draws to check
 * that two redraws give one identical wedge. It then sets hide_day, logs out and back in, drags
 * again and confirms the dialog, and checks that the icon stays GONE across pause and resume.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.zensatra.common.widget.HiddenAreaView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatIconHideTest {

    /**
     * The icon first showed two minutes ago (an earlier session). Drag-to-hide opens only once
     * hide_day has passed since then; confirming hides the icon, and pause/resume keep it hidden.
     */
    @Test
    public void dragIntoCornerHidesIconOnceHideDayHasPassed() {
        // hide_time is set 120_000 ms (two minutes) before now, and commit writes it synchronously
        // before the game starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("jzyx_cache", 0).edit()
                .putLong("hide_time", System.currentTimeMillis() - 120_000).commit();
        // is_show_red is set to "0" before login, and the assertion below expects no red dot on
        // the icon.
        SdkServer.set("is_show_red", "0");
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        assertEquals(View.VISIBLE, UserCentre.icon(game).getVisibility());
        assertFalse(UserCentre.iconDot(game));

        UserCentre.dragToCorner(game);
        // With no hide_day yet, the first drag must not raise a confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the hidden area draws the same wedge each time it is redrawn
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        List<RectF> arcs = new ArrayList<>();
        // Overrides drawArc without calling super, so nothing is drawn and a copy of each oval is
        // kept; the copy holds even if the view reuses one RectF between draws.
        Canvas canvas = new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arcs.add(new RectF(oval));
            }
        };
        // Each HiddenAreaView child of the decor view is drawn twice, so the two equal arcs
        // asserted below come from one view drawing the same wedge on each pass.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof HiddenAreaView) {
                decor.getChildAt(i).draw(canvas);
                decor.getChildAt(i).draw(canvas);
            }
        }
        assertEquals(2, arcs.size());
        assertEquals(arcs.get(0), arcs.get(1));

        // The server now answers with hide_day "60", and a fresh logout and login follow before
        // the second drag.
        SdkServer.set("hide_day", "60");
        U8Adapter.logout();
        U8Adapter.login();
        AppFlow.settle();
        UserCentre.dragToCorner(game);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the one that confirms the hide here, and after it the icon must
        // be GONE.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppFlow.settle();
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());

        // Sending the game to the background and back must not make the icon visible again.
        UserCentre.front(game, false);
        UserCentre.front(game, true);
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());
    }
}
