/*
 * Drives one logged-in game through pay, a role update and two direct pop-up requests, then checks
 * which pop-up events reached sdk/popups and what the first one carried. The tip_status setting
 * made before the game starts decides which event types are requested. The cgid, login, pay answer
 * and role data set along the way become fields of the levelup request, whose sign must match an
 * MD5 over its other fields plus a key.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.classes.XzzfPayClass;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.SdkServer;

/** The pop-up request: tip_status switches each type, and the signed fields of what is asked. */
@RunWith(RobolectricTestRunner.class)
public class PopupRulesTest {

    @Test
    public void tipStatusSwitchesTypesAndTheRequestIsSignedWithWhatIsPresent() {
        // Read with digit n standing for type n, as the assertion below bears out: types 1, 3 and
        // 5 are on, and types 2, 4 and 6 are off.
        SdkServer.set("tip_status", "101010");
        AppActivity game = AppFlow.startGame();
        CacheHelper.getInstance().setCgid("c7");
        AppFlow.login(game, 200, "1001", "login");
        U8Adapter.pay("{\"orderid\":\"o1\",\"productprice\":6,\"purchId\":\"p1\",\"productdes\":\"gems\","
                + "\"id\":55,\"level\":3,\"name\":\"hero\",\"vip\":0}");
        AppFlow.settle();
        XzzfPayClass payPage = AppFlow.bridge(AppFlow.fragment(game, CenterWebViewDialog.class), "ipaynow");
        IpaynowPlugin.setTestRespCode("00");
        // The pay answer's tn carries mhtOrderNo=ORD9; that order number is what the levelup
        // request later sends as order_id.
        payPage.callback("{\"statusCode\":200,\"data\":\"{\\\"tn\\\":\\\"pay?mhtOrderNo=ORD9&v=1\\\"}\"}");
        AppFlow.settle();
        // Level 4 for role 55 triggers the levelup pop-up, so it is the first request recorded,
        // ahead of the two asked in the loop.
        U8Adapter.submitExtra("{\"isNew\":0,\"id\":55,\"name\":\"hero\",\"level\":4,\"vip\":0}");
        AppFlow.settle();
        for (int type : new int[]{1, 5}) {
            JZCore.getInstance().requestPopup(type);
            AppFlow.settle();
        }

        List<Map<String, String>> requests = SdkServer.requests("sdk/popups");
        List<String> events = new ArrayList<>();
        for (Map<String, String> r : requests) {
            events.add(r.get("event_name"));
        }
        // init (6), login (4) and pay (2) are off; levelup (3), xt (1) and reg (5) are on
        assertEquals(List.of("levelup", "xt", "reg"), events);
        Map<String, String> levelup = requests.get(0);
        assertEquals("10001", levelup.get("gid"));
        assertEquals("1", levelup.get("template_id"));
        assertEquals("own", levelup.get("ctype"));
        assertEquals("c7", levelup.get("cgid"));
        assertEquals("ORD9", levelup.get("order_id"));
        assertEquals("1001", levelup.get("uid"));
        assertEquals("55", levelup.get("role_id"));
        // Copied into a new map so sign can be removed without touching the recorded request;
        // every other field goes into the signed string.
        Map<String, Object> signed = new HashMap<>(levelup);
        signed.remove("sign");
        assertEquals(Utils.encodeToMD5(Utils.formatUrlParam(signed, "utf-8", true) + "SIGN_KEY_PLACEHOLDER"),
                levelup.get("sign"));
    }
}
