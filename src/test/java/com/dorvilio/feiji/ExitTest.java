/*
 * Exits from a logged-in game three times. First, U8Adapter shows its own confirmation dialog
 * because the user plugin's supportedMethods is cut to login only. Then the SDK's dialog appears
 * twice: cancelling keeps every session state unchanged, and confirming reports one page pause,
 * logs out, stops the heartbeat, hides the icon and finishes the activity.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.u8.sdk.U8SDK;
import com.zensatra.sdk.open.JZYXSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** U8Adapter's own dialog (a user plugin without exit) and the SDK's: cancel, then exit. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void onlyTheSdkDialogsExitReportsReleasesAndFinishesTheGame() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "login");
        List<String> reports = AppFlow.logs("TurboAgent");
        // Kept so that the real supportedMethods can be put back after the first exit.
        String[] methods = ReflectionHelpers.getField(U8SDK.getInstance().getUser(), "supportedMethods");

        // Without exit among the supported methods, U8Adapter.exit falls back to its own dialog.
        ReflectionHelpers.setField(U8SDK.getInstance().getUser(), "supportedMethods", new String[]{"login"});
        U8Adapter.exit();
        AppFlow.settle();
        AlertDialog own = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(own).getTitle().toString());
        // The positive button only closes this dialog: no other dialog opens and the game keeps
        // running.
        UserFlow.click(AlertDialog.BUTTON_POSITIVE, "好吧");
        assertFalse(own.isShowing());
        assertSame(own, ShadowAlertDialog.getLatestAlertDialog());

        ReflectionHelpers.setField(U8SDK.getInstance().getUser(), "supportedMethods", methods);
        U8Adapter.exit();
        AppFlow.settle();
        assertEquals("是否退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        UserFlow.click(AlertDialog.BUTTON_NEGATIVE, "取消");
        // Cancelling adds no TurboAgent report and leaves login, heartbeat and icon as they were.
        assertEquals(reports, AppFlow.logs("TurboAgent"));
        assertTrue(JZYXSDK.isLogin());
        assertTrue(UserFlow.heartbeatOn());
        assertTrue(UserFlow.iconShown(game));
        assertFalse(game.isFinishing());

        U8Adapter.exit();
        AppFlow.settle();
        UserFlow.click(AlertDialog.BUTTON_POSITIVE, "退出");
        List<String> after = AppFlow.logs("TurboAgent");
        // Confirming adds exactly one report, onPagePause AppActivity, after the ones logged so
        // far.
        assertEquals(Collections.singletonList("onPagePause AppActivity"), after.subList(reports.size(), after.size()));
        assertFalse(JZYXSDK.isLogin());
        assertFalse(UserFlow.heartbeatOn());
        assertFalse(UserFlow.iconShown(game));
        assertTrue(game.isFinishing());
    }
}
