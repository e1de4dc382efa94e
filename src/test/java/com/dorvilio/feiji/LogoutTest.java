/*
 * Logs in, then logs out through U8Adapter. The last JS call must be the logout success callback,
 * the SDK must report not logged in, and the floating icon and the heartbeat must both be off.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;

import com.zensatra.sdk.open.JZYXSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Logout from the game. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutReachesJsAndStopsTheUserServices() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "login");

        U8Adapter.logout();
        AppFlow.settle();

        List<String> js = AppFlow.js();
        // Only the last JS line is checked, because login left earlier ones in the list.
        assertEquals("SdkCallback.sdkLogoutSucess()", js.get(js.size() - 1));
        assertFalse(JZYXSDK.isLogin());
        assertFalse(UserFlow.iconShown(game));
        assertFalse(UserFlow.heartbeatOn());
    }
}
