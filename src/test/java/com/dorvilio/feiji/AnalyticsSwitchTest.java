/*
 * Drives one logged-in user through pays and KBIEvents while changing the server's is_submit and
 * onoff answers. It checks which analytics interface_ids are requested and which reports reach the
 * plugin. SdkServer.reset clears the recorded requests, so each interfaces() call counts only the
 * calls made since the last reset.
 */
package com.dorvilio.feiji;

import static com.dorvilio.feiji.AnalyticsFlow.*;
import static org.junit.Assert.*;

import com.zensatra.sdk.classes.PopDialogClass;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import host.SdkServer;

/** The server's analytics switch (onoff, is_submit) for KBIEvent, payRequest and pay. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSwitchTest {

    @Test
    public void switchDecidesWhatReachesThePlugin() throws Exception {
        channelPackage();
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "55", "login");
        PopDialogClass centre = userCentre(game);
        // Waits for the login's own abi_event report, so that it does not land after the reset
        // below and get counted there.
        until(() -> report("abi_event") != null);

        SdkServer.reset();
        pay(game, "M1");
        // A pay while the switch is on asks interfaces 2 and 3, in that order.
        assertEquals(List.of("2", "3"), interfaces());
        assertEquals("M1", report("pay").getString("mhtOrderNo"));

        // With is_submit false, pay M2 yields a pay_refuse carrying template_id 1, and the latest
        // pay report is still M1.
        SdkServer.set("is_submit", "false");
        pay(game, "M2");
        JSONObject refuse = report("pay_refuse");
        assertEquals("M2", refuse.getString("mhtOrderNo"));
        assertEquals(1, refuse.getInt("template_id"));
        assertEquals("M1", report("pay").getString("mhtOrderNo"));
        kbi(centre, "lv_up");
        assertNull(report("abi_event"));

        // onoff false: KBIEvent is dropped and off for this user and event; pay still goes on
        SdkServer.reset();
        SdkServer.set("onoff", "false");
        kbi(centre, "lv_up");
        kbi(centre, "lv_up");
        pay(game, "M3");
        assertEquals(List.of("1", "2", "3"), interfaces());
        assertNull(report("abi_event"));
        assertEquals("M3", report("pay").getString("mhtOrderNo"));

        // After onoff false has been answered once, even a reset server gets no analytics request
        // for either call. The pay still reaches the plugin, while the lv_up event never does.
        SdkServer.reset();
        pay(game, "M4");
        kbi(centre, "lv_up");
        assertEquals(List.of(), interfaces());
        assertEquals("M4", report("pay").getString("mhtOrderNo"));
        assertFalse(turbo().contains("reportKeyPathOptimization lv_up"));
    }

    private static void kbi(PopDialogClass centre, String event) {
        // The event name goes into the data field under statusCode 210. Settling lets the HTTP
        // calls it starts come back before the test checks them.
        centre.callback("{\"statusCode\":210,\"data\":\"" + event + "\"}");
        AppFlow.settle();
    }

    private static List<String> interfaces() {
        // Lists the interface_id of every recorded analytics request in the order the requests
        // were sent.
        return SdkServer.requests("analytics").stream().map(r -> r.get("interface_id")).collect(Collectors.toList());
    }
}
