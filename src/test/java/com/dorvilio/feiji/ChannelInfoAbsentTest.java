package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.SdkServer;

/**
 * Init, login and pay when the channel file is not JSON, so the SDK has no channel info. A class of
 * its own: channel info lives for the process and only the first init of a test JVM sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoAbsentTest {

    @Test
    public void initLoginAndPayGoOnWithCtypeEmpty() throws Exception {
        // "ks" is not JSON, so channel info stays unset. This works only as the first init in the
        // test JVM.
        AppFlow.channelPackage("ks");
        AppActivity game = AppFlow.startGame();
        assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());
        // Without channel info, ctype is sent as an empty string, not left out.
        assertEquals("", SdkServer.requests("sdk/popups").get(0).get("ctype"));

        AppFlow.login(game, 200, "1001", "login");
        assertEquals("1001", UserFlow.loginPayload().getJSONObject("msg").getString("uid"));
        assertEquals("", SdkServer.requests("auth/quickLogin").get(0).get("ctype"));

        U8Adapter.pay("{\"orderid\":\"o1\",\"productprice\":6,\"purchId\":\"p1\",\"productdes\":\"gems\",\"id\":7,\"level\":3,\"name\":\"hero\",\"vip\":0}");
        AppFlow.settle();
        String url = AppFlow.loadedUrl(AppFlow.fragment(game, CenterWebViewDialog.class));
        // ctype= followed directly by & shows the empty value is still part of the pay URL.
        assertTrue(url, url.startsWith("https://h5sdk.sdkvendor.example/s/p?") && url.contains("ctype=&"));
    }
}
