package com.dorvilio.feiji;

import static org.junit.Assert.*;

import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * Qiyu is set up at SDK init; after login sdk/personal/qyu gives the user's group
     * (a failed answer sets no user), jumpService opens the service with it, the unread count
     * reaches the user centre, and after logout Qiyu is logged out and nothing opens.
     */
    @Test
    public void jumpServiceOpensTheUsersGroupWhileLoggedIn() {
        SdkServer.set("groupid", "9");
        // The first qyu answer fails, so login must set no Qiyu user.
        SdkServer.setStatus("sdk/personal/qyu", 500);
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        // uid is the logged-in user; gid and ctype are not set by this test.
        assertEquals(Map.of("gid", "10001", "uid", "1001", "ctype", "own"), SdkServer.requests("sdk/personal/qyu").get(0));
        assertFalse(AppFlow.logs("Unicorn").contains("setUserInfo 1001"));

        SdkServer.setStatus("sdk/personal/qyu", 200);
        // Logging in again asks sdk/personal/qyu once more, now answered with 200.
        U8Adapter.logout();
        U8Adapter.login();
        AppFlow.settle();
        assertTrue(AppFlow.logs("Unicorn").contains("setUserInfo 1001"));
        JZYXSDK.jumpService();
        List<String> qiyu = AppFlow.logs("Unicorn");
        assertEquals("openServiceActivity title=客服 groupId=9 user=1001", qiyu.get(qiyu.size() - 1));
        // Qiyu is initialised once at SDK init, not again on each login.
        assertEquals(1, qiyu.stream().filter(m -> m.startsWith("init ")).count());

        PopWebViewDialog centre = UserCentre.open(game);
        WXAuthClass page = AppFlow.bridge(centre, "android");
        assertEquals(0, page.getUnreadMessage());
        // Selecting the second tab appends the unread count, 0 here, to its URL.
        assertTrue(UserCentre.select(centre, 1).endsWith("&unread_num=0"));

        U8Adapter.logout();
        AppFlow.settle();
        JZYXSDK.jumpService();
        qiyu = AppFlow.logs("Unicorn");
        // After logout jumpService only logs Qiyu out and opens no service page.
        assertEquals("logout", qiyu.get(qiyu.size() - 1));
    }
}
