/*
 * Repeats the WeChat login against one failing answer after another, checking after each group
 * that the game is not logged in and that JS got no script.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zensatra.sdk.core.JZInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.SdkServer;

/** WeChat results that must not log in: a result code other than 200, and auth/ar answers without a user. */
@RunWith(RobolectricTestRunner.class)
public class WeChatAuthFailTest {

    /** Logs in again and hands the game what the entry activity returned. */
    private static void wxResult(AppActivity game, int resultCode, String code) {
        // login() starts the entry activity for a result; the test takes that intent and answers
        // it directly.
        U8Adapter.login();
        AppFlow.settle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(started.intent, resultCode, new Intent().putExtra("code", code));
        AppFlow.settle();
    }

    private static void assertNotLoggedIn() {
        assertFalse(JZInfo.getInstance().getIsLogined());
        assertTrue(AppFlow.js().toString(), AppFlow.js().isEmpty());
    }

    @Test
    public void noUserMeansNoLogin() {
        AppActivity game = WeChatLoginTest.startWeChatGame();

        // A cancelled result must not reach the server at all.
        wxResult(game, Activity.RESULT_CANCELED, "wxcode1");
        assertTrue(SdkServer.requests("auth/ar").isEmpty());
        assertNotLoggedIn();

        // A 403 stays inside the body with HTTP 200, a 500 also fails the HTTP response, and
        // ar_user false leaves uid and token out of a 200 answer.
        SdkServer.setStatus("auth/ar", 403);
        wxResult(game, 200, "wxcode1");
        SdkServer.setStatus("auth/ar", 500);
        wxResult(game, 200, "wxcode1");
        SdkServer.setStatus("auth/ar", 200);
        SdkServer.set("ar_user", "false");
        wxResult(game, 200, "wxcode1");
        // One request for each of the three 200 results, and none for the cancel.
        assertEquals(3, SdkServer.requests("auth/ar").size());
        assertNotLoggedIn();
    }
}
