/*
 * Opens the user centre from a logged-in game and calls methods on its "android" bridge object
 * directly, in the order the test's Javadoc lists. Each step waits on AppFlow.settle() before
 * asserting, and later steps depend on earlier ones: the dots are already cleared when the dialog
 * closes, and the same bridge object is reused after the dialog is reopened.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreBridgeTest {

    /**
     * What the user-centre page calls on bridge "android": red dots reduced and refreshed (on the
     * tabs and the icon), 210 reported while the server switch is on, 301 closes,
     * getCustomerService (tab reloaded 3 s later), auth (WeChat for 100, its 200 result posts
     * auth/binding and shows the server's tip, reloading only on success), 202 logs out for a switch.
     */
    @Test
    public void pageBridgeCalls() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        // The reddot endpoint answers red_num 1 for both menus by default, so the icon has a dot
        // straight after login.
        assertTrue(UserCentre.iconDot(game));
        PopWebViewDialog centre = UserCentre.open(game);
        WXAuthClass page = AppFlow.bridge(centre, "android");
        assertEquals("个人:1 客服:1", UserCentre.tabs(centre));
        // Reducing service by 1 leaves it at zero, which hides its badge, while showRedDot sets
        // personal to 5 outright instead of adding to it.
        page.reduceRedDot("{\"menu\":\"service\",\"reduce_num\":1}");
        page.showRedDot("{\"menu\":\"personal\",\"red_num\":5}");
        AppFlow.settle();
        assertEquals("个人:5 客服:-", UserCentre.tabs(centre));
        // Personal still holds 5, so the icon keeps its dot.
        assertTrue(UserCentre.iconDot(game));
        // Reducing personal by all 5 empties every menu, which is what clears the icon's dot.
        page.reduceRedDot("{\"menu\":\"personal\",\"reduce_num\":5}");
        AppFlow.settle();
        assertEquals("个人:- 客服:-", UserCentre.tabs(centre));
        assertFalse(UserCentre.iconDot(game));

        // The analytics endpoint reports onoff true until the setting flips between the two
        // clicks, so only pay_click may reach the log.
        page.callback("{\"statusCode\":210,\"data\":\"pay_click\"}");
        AppFlow.settle();
        SdkServer.set("onoff", "false");
        page.callback("{\"statusCode\":210,\"data\":\"share_click\"}");
        AppFlow.settle();
        assertTrue(AppFlow.logs("TurboAgent").contains("reportKeyPathOptimization pay_click"));
        assertFalse(AppFlow.logs("TurboAgent").contains("reportKeyPathOptimization share_click"));

        // 301 only closes the dialog: the icon stays, and its dot stays off from the reductions
        // above.
        page.callback("{\"statusCode\":301,\"data\":\"\"}");
        AppFlow.settle();
        assertNull(AppFlow.fragment(game, PopWebViewDialog.class));
        assertEquals(View.VISIBLE, UserCentre.icon(game).getVisibility());
        assertFalse(UserCentre.iconDot(game));

        centre = UserCentre.open(game);
        // The dialog's WebView, found in its window, so its loads, reloads and evaluated scripts
        // can be read.
        WebView web = (WebView) host.StartApp.findWebView(centre.getDialog().getWindow().getDecorView()).getView();
        String tab = AppFlow.loadedUrl(centre);
        page.getCustomerService("{\"groupid\":\"12\"}");
        AppFlow.settle();
        assertTrue(AppFlow.logs("Unicorn").contains("openServiceActivity title=客服 groupId=12 user=1001"));
        // Blanking the page first lets the check after 3 seconds tell the delayed reload of the
        // tab apart from the original load.
        web.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(tab, AppFlow.loadedUrl(centre));

        page.auth("{\"appId\":\"wxapp\",\"appSecret\":\"secret\"}");
        AppFlow.settle();
        ShadowActivity.IntentForResult wx = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(100, wx.requestCode);
        assertEquals("com.dorvilio.feiji.wxapi.WXEntryActivity", wx.intent.getComponent().getClassName());
        assertEquals("wxapp", wx.intent.getStringExtra("appId"));
        // With status 400 the binding answer has message "error 400" and no data, which is the
        // text the page then shows as its tip.
        SdkServer.setStatus("auth/binding", 400);
        shadowOf(game).receiveResult(wx.intent, 200, new Intent().putExtra("code", "wxcode"));
        AppFlow.settle();
        // A failed binding must not reload the page.
        assertEquals(0, shadowOf(web).getReloadInvocations());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("innerHTML=\"error 400\""));
        SdkServer.setStatus("auth/binding", 200);
        shadowOf(game).receiveResult(wx.intent, 200, new Intent().putExtra("code", "wxcode"));
        AppFlow.settle();
        // Index 1, because the failed attempt was recorded too.
        assertEquals(Map.of("code", "wxcode", "uid", "1001", "gid", "10001"), SdkServer.requests("auth/binding").get(1));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("innerHTML=\"success\""));

        List<String> switched = new ArrayList<>();
        // Collects what the switch-login callback receives.
        JZYXSDK.setSwitchLoginCallback(switched::add);
        UserCentre.open(game);
        page.callback("{\"statusCode\":202,\"data\":\"switch\"}");
        AppFlow.settle();
        assertNull(AppFlow.fragment(game, PopWebViewDialog.class));
        assertFalse(JZInfo.getInstance().getIsLogined());
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());
        assertEquals(List.of("switch"), switched);
    }
}
