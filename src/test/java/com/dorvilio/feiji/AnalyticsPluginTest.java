/*
 * Starts the game from a channel package while the server answers template_id 0, then checks that
 * the kuaishou plugin is registered and reports init, activation, login and pay with the expected
 * fields. The steps run in order: startGame, login, then pay. Each helper settles the main looper
 * before returning, so every assertion reads what has been reported by then.
 */
package com.dorvilio.feiji;

import static com.dorvilio.feiji.AnalyticsFlow.*;
import static org.junit.Assert.*;

import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.plugin.PluginCenter;
import com.zensatra.sdk.plugin.kuaishou.KuaiShouAdvert;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.SdkServer;

/**
 * The app's start loads KuaiShouAdvert, which reports init, login and pay; with the
 * server's template_id 0 a pay goes to it without asking the analytics switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginTest {

    @Test
    public void startLoadsKuaiShouWhichReportsInitLoginAndPay() throws Exception {
        channelPackage();
        // Set before startGame so that the pay later in this test already sees template_id 0.
        SdkServer.set("template_id", "0");
        AppActivity game = AppFlow.startGame();

        assertTrue(PluginCenter.pluginWithName("kuaishou") instanceof KuaiShouAdvert);
        assertTrue(turbo().contains("init appId=ks123 appName=feiji channel=kschan debug=false oaid="));
        assertTrue(turbo().contains("onAppActive"));
        JSONObject act = report("act");
        assertEquals("ks01", act.getString("ctype"));
        // The init line carries an empty oaid= value, but the act report leaves the oaid key out
        // entirely.
        assertFalse(act.has("oaid"));

        LoginClass page = AppFlow.login(game, 200, "1234", "login");
        pageAnalytics(page, "login", "1234");
        pay(game, "M1");

        // With template_id 0, no analytics request was recorded, yet the pay report below still
        // arrives.
        assertTrue(SdkServer.requests("analytics").isEmpty());
        JSONObject pay = report("pay");
        assertEquals("1234", pay.getString("uid"));
        assertEquals(6, pay.getInt("money"));
        assertEquals("M1", pay.getString("mhtOrderNo"));
    }
}
