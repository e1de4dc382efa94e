/*
 * Runs one game session under Robolectric and checks that each SDK event reaches two places: the
 * analytics plugin, whose calls land in the TurboAgent log, and the server's log/report endpoint.
 * The steps depend on their order. The channel package and the cached OAID shape init, and the
 * login produces the register event. The same game activity then carries the user-centre, role,
 * pay and exit steps.
 */
package com.dorvilio.feiji;

import static com.dorvilio.feiji.AnalyticsFlow.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.RoleExtraData;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Init with the OAID, page resume, register, KBIEvent, role data, a non-numeric amount, exit. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    @Test
    public void pluginGetsEachEventWithItsReport() throws Exception {
        channelPackage();
        // The OAID is cached before the game starts, so init can pass it to both the plugin and
        // the act report.
        RuntimeEnvironment.getApplication().getSharedPreferences("jzyx_cache", 0).edit().putString("oaid", "oa-1").commit();
        AppActivity game = AppFlow.startGame();
        // appId, appName and channel are the advert_data values that channelPackage wrote.
        assertTrue(turbo().contains("init appId=ks123 appName=feiji channel=kschan debug=false oaid=oa-1"));
        assertEquals("oa-1", report("act").getString("oaid"));
        // the plugin's and KSAnalytics'
        assertEquals(2, Collections.frequency(turbo(), "onPageResume AppActivity"));

        LoginClass page = AppFlow.login(game, 200, "77", "phonereg");
        pageAnalytics(page, "phonereg", "77");
        assertTrue(turbo().contains("onRegister"));
        assertEquals("77", report("reg").getString("uid"));

        // A 210 status from the user-centre page carries an event name, expected to produce an
        // awaken_float key path, a red-envelope report and an abi_event report.
        userCentre(game).callback("{\"statusCode\":210,\"data\":\"redpack_open\"}");
        AppFlow.settle();
        assertTrue(turbo().containsAll(List.of("reportKeyPathOptimization awaken_float", "reportUsersReceiveRedEnvelopes")));
        assertEquals("redpack_open", report("abi_event").getString("event_name"));

        U8Adapter.submitExtra("{\"isNew\":1,\"id\":7,\"name\":\"hero\",\"level\":3,\"vip\":2}");
        JZYXSDK.submitExtraData(new RoleExtraData(5, "7", "hero", "12", "0", "1", "s1", 0, "2", "", 0, 0, 0L));
        JZYXSDK.submitExtraData(new RoleExtraData(8, "7", "hero", "12", "0", "1", "s1", 0, "3", "", 0, 0, 0L));
        assertTrue(turbo().containsAll(List.of("onGameCreateRole hero", "onGameUpgradeRole 12", "onVipLevelUp 3")));

        HashMap<String, Object> paid = new HashMap<>();
        // The amount is passed as the string "6.5" rather than a number; the plugin and the pay
        // report both record 0, while the order number still comes through.
        paid.put("Amount", "6.5");
        paid.put("status", 1);
        paid.put("mhtOrderNo", "M9");
        AnalyticsManager.pay(game, paid);
        AppFlow.settle();
        assertTrue(turbo().contains("onPay 0.0"));
        assertEquals(0, report("pay").getInt("money"));
        assertEquals("M9", report("pay").getString("mhtOrderNo"));

        // Page pause is expected only after the exit dialog's positive button is pressed.
        assertFalse(turbo().contains("onPagePause AppActivity"));
        U8Adapter.exit();
        AppFlow.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.settle();
        assertTrue(turbo().contains("onPagePause AppActivity"));
    }
}
