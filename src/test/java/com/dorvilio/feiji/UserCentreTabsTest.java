package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTabsTest {

    private static final String FPAGES = "[{\"idx\":0,\"title\":\"客服\",\"res\":\"help\",\"menu\":\"service\","
            + "\"url\":\"https://h5sdk.sdkvendor.example/sdk/personal/customer\",\"params\":{\"gid\":\"7\",\"uid\":\"\",\"ctype\":\"\",\"username\":\"\"}},"
            + "{\"idx\":1,\"title\":\"个人\",\"res\":\"message\",\"menu\":\"personal\","
            + "\"url\":\"https://h5sdk.sdkvendor.example/sdk/personal/index\",\"params\":{\"uid\":\"\"}}]";

    /**
     * A package of SDK version x.x.8 (channel ks01, cgid 77): the red-packet icon, hidden on pause;
     * init's fpages give the tabs, whose params are filled where empty and kept where given, with
     * new_ver and cgid, and the unread count on the service tab.
     */
    @Test
    public void fpagesTabsFillTheirParamsFromUserAndChannel() throws Exception {
        UserCentre.channel("{\"ctype\":\"ks01\",\"sdkver\":\"2.0.8\",\"os\":\"nvandroid\",\"cgid\":\"77\",\"ggid\":\"10001\"}");
        SdkServer.set("fpages", FPAGES);
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        assertEquals("jzyx_icon_float_hb", UserCentre.iconName(game));
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(game);
        AppFlow.settle();
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());
        host.callActivityOnResume(game);
        AppFlow.settle();
        assertEquals(View.VISIBLE, UserCentre.icon(game).getVisibility());

        PopWebViewDialog centre = UserCentre.open(game);
        assertEquals("https://h5sdk.sdkvendor.example/sdk/personal/index?uid=1001&new_ver=3&cgid=77", AppFlow.loadedUrl(centre));
        assertEquals("https://h5sdk.sdkvendor.example/sdk/personal/customer?gid=7&uid=1001&ctype=ks01&username=user1001"
                + "&new_ver=3&cgid=77&unread_num=0", UserCentre.select(centre, 1));
    }
}
