/*
 * Starts the game after installing channel package data and checks each stage of a successful
 * init. Those stages are the success toast, JZInfo's inited flag, the device-init fields taken
 * from that package, the attribution plugin's init with the package's advert data, the act report
 * and the init pop-up request.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.zensatra.sdk.core.JZInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import host.SdkServer;

/** The game's start inits the SDK through U8, JiuZiSDK, JZYXSDK and JZCore. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void gameStartInitsSdkAndAnalyticsPlugin() throws Exception {
        // ctype ks and ts 123 reappear as the device init's ctype and pk_ts, and advert_data feeds
        // the TurboAgent init checked below.
        AppFlow.channelPackage("{\"ctype\":\"ks\",\"sdkver\":\"1.1.1\",\"ts\":\"123\",\"os\":\"nvandroid\","
                + "\"advert_data\":{\"appid\":\"77\",\"app_name\":\"feiji\",\"channel_name\":\"ks1\"}}");
        AppFlow.startGame();

        assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(JZInfo.getInstance().getIsInited());
        Map<String, String> init = SdkServer.requests("sdk/device/init").get(0);
        assertEquals("10001", init.get("gid"));
        assertEquals("ks", init.get("ctype"));
        assertEquals("123", init.get("pk_ts"));
        // KuaiShouAdvert.init: attribution init with the channel's advert data, then the act report
        assertTrue(AppFlow.logs("TurboAgent").contains("init appId=77 appName=feiji channel=ks1 debug=false oaid="));
        Map<String, String> act = SdkServer.requests("log/report").get(0);
        assertEquals("act", act.get("event"));
        // The report's data field is itself a JSON string, parsed here to check its action, gid
        // and ctype.
        JSONObject data = new JSONObject(act.get("data"));
        assertEquals("act", data.getString("action"));
        assertEquals("10001", data.getString("gid"));
        assertEquals("ks", data.getString("ctype"));
        // pop-up type 6 (init)
        assertEquals("init", SdkServer.requests("sdk/popups").get(0).get("event_name"));
    }
}
