/*
 * Makes device init fail with HTTP 500, then asks for login and expects no login dialog, no JS
 * call and no server request.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;

import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import host.SdkServer;

/** A login while the SDK is not inited fails without a dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginBeforeInitTest {

    @Test
    public void loginAfterAFailedInitFails() {
        SdkServer.start();
        SdkServer.setStatus("sdk/device/init", 500);
        AppActivity game = AppFlow.startGame();
        // The server record is reset after startGame, so the empty paths list counts only what the
        // login attempt sends.
        SdkServer.reset();

        U8Adapter.login();
        AppFlow.settle();

        assertNull(AppFlow.fragment(game, CenterWebViewDialog.class));
        assertEquals(Collections.emptyList(), AppFlow.js());
        assertEquals(Collections.emptyList(), SdkServer.paths());
    }
}
