/*
 * Holds the WeChat login test and the helpers the other WeChat tests share: a game whose init
 * chose WeChat, the entry activity built from a started intent, and a fake WeChat response. The
 * main test follows one login from the started intent, through the entry activity's result, to
 * auth/ar and the script JS gets.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import host.SdkServer;

/** Init's gtype "wxandroid" → WeChat entry activity → auth/ar → JS gets the login. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /** The game after an init that answered gtype "wxandroid" with Base64 gparams. */
    static AppActivity startWeChatGame() {
        // Settings and records live in System properties shared by every sandbox, so answers left
        // by earlier tests are cleared first.
        SdkServer.reset();
        SdkServer.set("gtype", "wxandroid");
        // init returns gparams unchanged, so the game must Base64-decode it to find the appId and
        // appSecret it passes on.
        SdkServer.set("gparams", Base64.getEncoder().encodeToString(
                "{\"appId\":\"wxapp1\",\"appSecret\":\"sec1\"}".getBytes(StandardCharsets.UTF_8)));
        return AppFlow.startGame();
    }

    /** The activity the manifest resolves the started component (the wxapi alias) to, created with that intent. */
    static Activity entryActivity(Intent intent) throws Exception {
        // Reads targetActivity from the manifest's activity alias that the intent names.
        String target = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).targetActivity;
        // setup() creates, starts and resumes the activity, so it is ready for onResp.
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Builds an auth response and hands it to onResp, as the WeChat SDK would deliver it.
     */
    static void respond(Activity entry, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        ((IWXAPIEventHandler) entry).onResp(resp);
    }

    @Test
    public void weChatLoginReachesJs() throws Exception {
        AppActivity game = startWeChatGame();
        U8Adapter.login();
        AppFlow.settle();

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Request code 200 for login, not the 100 that the user centre's auth uses.
        assertEquals(200, started.requestCode);
        assertEquals("com.dorvilio.feiji.wxapi.WXEntryActivity", started.intent.getComponent().getClassName());
        assertEquals("wxapp1", started.intent.getStringExtra("appId"));
        assertEquals("sec1", started.intent.getStringExtra("appSecret"));

        Activity entry = entryActivity(started.intent);
        respond(entry, BaseResp.ErrCode.ERR_OK, "wxcode1");
        assertEquals(200, shadowOf(entry).getResultCode());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // The entry activity's own result intent goes back to the game, carrying the code.
        shadowOf(game).receiveResult(started.intent, 200, shadowOf(entry).getResultIntent());
        AppFlow.settle();
        assertEquals("{\"code\":\"wxcode1\"}", SdkServer.requests("auth/ar").get(0).get("params"));
        List<String> js = AppFlow.js();
        assertEquals(1, js.size());
        // Pulls the digits after the escaped "uid" key; auth/ar derives that uid from the code, so
        // the avatar and nickname below must carry it.
        String uid = js.get(0).replaceAll(".*\\\\\"uid\\\\\":\\\\\"(\\d+).*", "$1");
        assertTrue(js.get(0), js.get(0).startsWith("SdkCallback.sdkLoginSucess("));
        assertTrue(js.get(0), js.get(0).contains("avatar\\\\\\/" + uid + ".png"));
        assertTrue(js.get(0), js.get(0).contains("\\\"sdkUsername\\\":\\\"wxuser" + uid + "\\\""));
    }
}
