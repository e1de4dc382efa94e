package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreServiceTest {

    /**
     * The page's getCustomerService opens the service with its group and reloads the tab 3 s
     * later; auth starts WeChat for 100, and its 200 result posts auth/binding, then shows the
     * server's tip, reloading the page only when the binding succeeded.
     */
    @Test
    public void customerServiceAndWeChatBinding() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        PopWebViewDialog centre = UserCentre.open(game);
        WXAuthClass page = AppFlow.bridge(centre, "android");
        WebView web = UserCentre.page(centre);
        String tab = AppFlow.loadedUrl(centre);

        page.getCustomerService("{\"groupid\":\"12\"}");
        AppFlow.settle();
        assertTrue(AppFlow.logs("Unicorn").contains("openServiceActivity title=客服 groupId=12 user=1001"));
        web.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(tab, AppFlow.loadedUrl(centre));

        page.auth("{\"appId\":\"wxapp\",\"appSecret\":\"secret\"}");
        AppFlow.settle();
        ShadowActivity.IntentForResult wx = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(100, wx.requestCode);
        assertEquals("com.dorvilio.feiji.wxapi.WXEntryActivity", wx.intent.getComponent().getClassName());
        assertEquals("wxapp", wx.intent.getStringExtra("appId"));

        SdkServer.setStatus("auth/binding", 400);
        shadowOf(game).receiveResult(wx.intent, 200, new Intent().putExtra("code", "wxcode"));
        AppFlow.settle();
        assertEquals(0, shadowOf(web).getReloadInvocations());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("innerHTML=\"error 400\""));

        SdkServer.setStatus("auth/binding", 200);
        shadowOf(game).receiveResult(wx.intent, 200, new Intent().putExtra("code", "wxcode"));
        AppFlow.settle();
        assertEquals(Map.of("code", "wxcode", "uid", "1001", "gid", "10001"), SdkServer.requests("auth/binding").get(1));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("innerHTML=\"success\""));
    }
}
