/*
 * Starts the game with fpages empty, logs in, and opens the user centre. It then checks the two
 * default tab titles and the URL each tab loads.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;

import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultTabsTest {

    /** Init gives no fpages: the user centre shows the default tabs, each loading its URL with the user's params. */
    @Test
    public void withoutFpagesTheDefaultTabsLoadTheirPages() {
        SdkServer.set("fpages", "");
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");

        PopWebViewDialog centre = UserCentre.open(game);
        assertEquals("个人:- 客服:-", UserCentre.tabs(centre));
        // Both tab URLs end in this same query of the user's params; only their paths differ.
        String user = "gid=10001&uid=1001&type=nvandroid&username=user1001&new_ver=3";
        assertEquals("https://h5sdk.vendor.example/sdk/personal/index?" + user, AppFlow.loadedUrl(centre));
        assertEquals("https://h5sdk.vendor.example/sdk/personal/customer?" + user, UserCentre.select(centre, 1));
    }
}
