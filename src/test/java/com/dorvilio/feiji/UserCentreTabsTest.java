package com.dorvilio.feiji;

import static org.junit.Assert.*;

import android.view.View;

import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTabsTest {

    /**
     * The service tab gives gid 7 and leaves the rest empty, so gid must be kept and the others
     * filled.
     */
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
        // The channel file the channel packer writes into the APK.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("META-INF/data"));
            out.write("{\"ctype\":\"ks01\",\"sdkver\":\"2.0.8\",\"cgid\":\"77\",\"ggid\":\"10001\"}".getBytes(StandardCharsets.UTF_8));
        }
        // The SDK reads the channel file from this path, so it has to be set before startGame.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        SdkServer.set("fpages", FPAGES);
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        // sdkver 2.0.8 selects the red-packet icon.
        assertEquals("jzyx_icon_float_hb", UserCentre.iconName(game));
        UserCentre.front(game, false);
        // Pausing the game hides the icon; resuming shows it again.
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());
        UserCentre.front(game, true);
        assertEquals(View.VISIBLE, UserCentre.icon(game).getVisibility());

        PopWebViewDialog centre = UserCentre.open(game);
        // The centre opens on 个人 although its idx is 1: the bar lists it first, so tab 1 is 客服.
        // Empty uid becomes 1001; new_ver=3 and cgid=77 are appended.
        assertEquals("https://h5sdk.sdkvendor.example/sdk/personal/index?uid=1001&new_ver=3&cgid=77", AppFlow.loadedUrl(centre));
        // gid=7 is kept while uid, ctype=ks01 and username=user1001 fill the empty params;
        // unread_num comes last.
        assertEquals("https://h5sdk.sdkvendor.example/sdk/personal/customer?gid=7&uid=1001&ctype=ks01&username=user1001"
                + "&new_ver=3&cgid=77&unread_num=0", UserCentre.select(centre, 1));
    }
}
