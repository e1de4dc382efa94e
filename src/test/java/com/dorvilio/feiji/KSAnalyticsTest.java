/*
 * Checks that init sets up the analytics agent with the app id, app name and channel shown in its
 * log line. Login then sends one getAdInfo request of type 2, one next-day stay request and an
 * onRegister. A pay of 6 sends a second getAdInfo request of type 3 with amount 6.0. AD_INFO and
 * STAY are request paths, also used by KSAnalyticsChannelTest.
 */
package com.dorvilio.feiji;

import static com.dorvilio.feiji.AnalyticsFlow.*;
import static org.junit.Assert.*;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.SdkServer;

/** U8's KSAnalytics reports the login and the pay to the stats server. */
@RunWith(RobolectricTestRunner.class)
public class KSAnalyticsTest {

    /**
     * The two paths differ in case (Openapi and openapi) and are passed to SdkServer.requests
     * exactly as written.
     */
    static final String AD_INFO = "api/api/v7.Openapi/getAdInfo";
    static final String STAY = "api/api/v7.openapi/nextDayStay";

    @Test
    public void loginAndPayReachTheStatsServer() {
        AppActivity game = AppFlow.startGame();
        assertTrue(turbo().contains("init appId=10001 appName=feiji channel=kuaishou debug=true oaid="));

        AppFlow.login(game, 200, "1234", "login");
        until(() -> SdkServer.requests(AD_INFO).size() == 1 && SdkServer.requests(STAY).size() == 1);
        assertEquals(Map.of("app_id", "10001", "agent_id", "dad", "user_id", "1234", "device_id", "", "type", "2"),
                SdkServer.requests(AD_INFO).get(0));
        assertTrue(turbo().contains("onRegister"));

        pay(game, "O1");
        until(() -> SdkServer.requests(AD_INFO).size() == 2);
        assertEquals(Map.of("app_id", "10001", "agent_id", "dad", "user_id", "1234", "device_id", "", "type", "3",
                "amount", "6.0"), SdkServer.requests(AD_INFO).get(1));
        // Without stay_state set, no onNextDayStay is logged, even though a stay request was sent
        // at login.
        assertFalse(turbo().contains("onNextDayStay"));
    }
}
