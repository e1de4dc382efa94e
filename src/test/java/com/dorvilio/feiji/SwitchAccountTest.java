/*
 * Logs in, switches account once from the user centre and once from the game, and checks that each
 * switch ends the session and leads to the login dialog rather than a quick login. A tap on the
 * float icon opens the centre, whose android bridge receives statusCode 202; U8Adapter.swichLogin
 * is the game's own switch.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import com.zensatra.sdk.classes.PopDialogClass;
import com.zensatra.sdk.manager.FloatViewManager;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.widget.CenterWebViewDialog;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import host.SdkServer;

/** The user centre's switch (202) and the game's, each leading to the login dialog, not auto login. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void switchesShowTheLoginDialog() throws Exception {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "login");

        View icon = FloatViewManager.getInstance(game).getJzFloatLayout();
        // A down then an up at (5, 5) count as a tap on the float icon, which opens the user
        // centre.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        AppFlow.settle();
        PopDialogClass centre = AppFlow.bridge(AppFlow.fragment(game, PopWebViewDialog.class), "android");
        centre.callback("{\"statusCode\":202,\"data\":\"switch account\"}");
        AppFlow.settle();

        // Exactly one logout callback reaches JS for the 202.
        assertEquals(1, Collections.frequency(AppFlow.js(), "SdkCallback.sdkLogoutSucess()"));
        assertFalse(JZYXSDK.isLogin());
        assertFalse(UserFlow.iconShown(game));
        assertFalse(UserFlow.heartbeatOn());
        SdkServer.reset();
        AppFlow.login(game, 200, "1002", "login");
        // After the 202 the next login makes no auth/quickLogin call, and its payload carries the
        // new uid 1002.
        assertFalse(SdkServer.paths().contains("auth/quickLogin"));
        assertEquals("1002", UserFlow.loginPayload().getJSONObject("msg").getString("uid"));

        SdkServer.reset();
        U8Adapter.swichLogin();
        AppFlow.settle();

        List<String> js = AppFlow.js();
        assertEquals("SdkCallback.sdkLogoutSucess()", js.get(js.size() - 1));
        assertNotNull(AppFlow.fragment(game, CenterWebViewDialog.class));
        // The game's switch sends no request of its own: it only logs out in JS and shows the
        // login dialog.
        assertEquals(Collections.emptyList(), SdkServer.paths());
    }
}
