/*
 * Seeds the login cache as an earlier run would have left it, then shows that login goes through
 * auth/quickLogin without the login dialog. A quickLogin answer of 300 makes the next login fall
 * back to the dialog.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;

import android.content.Context;

import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import host.SdkServer;

/** Auto login with the user an earlier run cached; quickLogin 300 asks for the dialog. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void cachedUserLogsInWithoutTheDialogUntilTheServerAsksForIt() throws Exception {
        // Written before startGame, so the SDK finds this user in jzyx_cache on its first login.
        RuntimeEnvironment.getApplication().getSharedPreferences("jzyx_cache", Context.MODE_PRIVATE).edit()
                .putString("uid", "2001").putString("token", "tk2001").putBoolean("isAutoLogin", true).commit();
        AppActivity game = AppFlow.startGame();

        U8Adapter.login();
        AppFlow.settle();

        // No CenterWebViewDialog is shown: the cached uid and token are sent to quickLogin
        // instead.
        assertNull(AppFlow.fragment(game, CenterWebViewDialog.class));
        Map<String, String> quick = SdkServer.requests("auth/quickLogin").get(0);
        assertEquals("2001", quick.get("uid"));
        assertEquals("tk2001", quick.get("access_token"));
        assertEquals("2001", UserFlow.loginPayload().getJSONObject("msg").getString("uid"));
        assertTrue(UserFlow.iconShown(game));
        assertTrue(UserFlow.heartbeatOn());
        assertEquals("2001", SdkServer.requests("sdk/reddot").get(0).get("uid"));
        assertEquals(Arrays.asList("init", "login"), UserFlow.popups());

        U8Adapter.logout();
        AppFlow.settle();
        // Only the next quickLogin answers 300. The count taken below lets the test check that
        // this login sends no script to JS.
        SdkServer.setStatus("auth/quickLogin", 300);
        int scripts = AppFlow.js().size();
        U8Adapter.login();
        AppFlow.settle();

        assertEquals(2, SdkServer.requests("auth/quickLogin").size());
        assertNotNull(AppFlow.fragment(game, CenterWebViewDialog.class));
        // An unchanged script count means the failed quick login did not report a login to the
        // game.
        assertEquals(scripts, AppFlow.js().size());
    }
}
