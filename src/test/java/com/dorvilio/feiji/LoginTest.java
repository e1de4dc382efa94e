/*
 * Logs in through the web dialog and checks the login payload sent to JS: type 0, the uid, isJz
 * true, cid and aid equal to the game id, and the token under extension. It also checks that the
 * icon shows, the heartbeat is on, a red-dot request carries the uid, and the pop-ups requested
 * are init then login.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.SdkServer;

/** Login through the web dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void webLoginReachesJsAndStartsTheUserServices() throws Exception {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "login");

        JSONObject p = UserFlow.loginPayload();
        JSONObject msg = p.getJSONObject("msg");
        assertEquals(0, p.getInt("type"));
        assertEquals("1001", msg.getString("uid"));
        assertTrue(msg.getBoolean("isJz"));
        assertEquals("10001", msg.getString("cid"));
        assertEquals("10001", msg.getString("aid"));
        // The token sits under extension here, while LoginResultsTest, with a config holding only
        // APPID, finds it under auth.
        assertEquals("tk1001", p.getJSONObject("extension").getString("access_token"));
        assertTrue(UserFlow.iconShown(game));
        assertTrue(UserFlow.heartbeatOn());
        assertEquals("1001", SdkServer.requests("sdk/reddot").get(0).get("uid"));
        assertEquals(Arrays.asList("init", "login"), UserFlow.popups());
    }
}
