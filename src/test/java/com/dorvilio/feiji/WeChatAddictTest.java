/*
 * Logs in through WeChat while auth/ar carries an addict_url, then completes the login from the
 * page that opens at that URL by calling its "login" bridge.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.SdkServer;

/** auth/ar with addict_url: the login dialog at that URL, whose login keeps the WeChat nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class WeChatAddictTest {

    @Test
    public void addictUrlOpensTheLoginDialog() {
        AppActivity game = WeChatLoginTest.startWeChatGame();
        String addict = "https://h5sdk.sdkvendor.example/sdk/addict?uid=1";
        SdkServer.set("addict_url", addict);
        U8Adapter.login();
        AppFlow.settle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The game gets the WeChat code directly, without creating the entry activity.
        shadowOf(game).receiveResult(started.intent, 200, new Intent().putExtra("code", "wxcode1"));
        AppFlow.settle();
        // Nothing reaches JS yet: the login waits for the dialog's page.
        assertTrue(AppFlow.js().isEmpty());

        CenterWebViewDialog dialog = AppFlow.fragment(game, CenterWebViewDialog.class);
        assertEquals(addict, AppFlow.loadedUrl(dialog));
        LoginClass page = AppFlow.bridge(dialog, "login");
        // The page reports uid 77, which differs from the uid auth/ar derives from the code.
        page.callback("{\"statusCode\":200,\"data\":\"{\\\"method\\\":\\\"wx\\\",\\\"uid\\\":\\\"77\\\","
                + "\\\"token\\\":\\\"tk77\\\",\\\"username\\\":\\\"user77\\\"}\"}");
        AppFlow.settle();
        String js = AppFlow.js().get(0);
        assertTrue(js, js.contains("\\\"uid\\\":\\\"77\\\""));
        // The uid comes from the page, but sdkUsername and the avatar URL are the ones auth/ar
        // built for the WeChat user.
        assertTrue(js, js.contains("\\\"sdkUsername\\\":\\\"wxuser"));
        assertTrue(js, js.contains("h5sdk.sdkvendor.example\\\\\\/avatar"));
    }
}
