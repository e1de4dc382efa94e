/*
 * Submits role data as the game does, through U8Adapter.submitExtra or JZYXSDK.submitExtraData. It
 * then checks the user/rd post, the stored role id, the levelup pop-up request and the analytics
 * plugin's TurboAgent log. submit clears logs and recorded requests first, so each call's
 * assertions see only what that submit caused. The JSON's isNew picks the posted roletype, and
 * nothing is posted or asked while logged out.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.RoleExtraData;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.SdkServer;

/** U8Adapter.submitExtra → JiuZiSDK → JZCore.submitGameInfo → user/rd, pop-up 3, analytics plugin. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    /**
     * Returns only user/rd requests; other paths the submit hit stay in SdkServer for the caller
     * to read.
     */
    private static List<Map<String, String>> submit(String json) {
        ShadowLog.clear();
        SdkServer.reset();
        U8Adapter.submitExtra(json);
        AppFlow.settle();
        return SdkServer.requests("user/rd");
    }

    @Test
    public void newRolePostsRoleDataAndAsksLevelPopup() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        // isNew 1 is posted as roletype 2 and logged by the plugin as a role creation.
        List<Map<String, String>> rd = submit("{\"isNew\":1,\"id\":7,\"name\":\"hero\",\"level\":3,\"vip\":2}");
        assertEquals(1, rd.size());
        assertEquals("1001", rd.get(0).get("uid"));
        assertEquals("7", rd.get(0).get("roleid"));
        assertEquals("hero", rd.get(0).get("rolename"));
        assertEquals("2", rd.get(0).get("roletype"));
        assertEquals("2", rd.get(0).get("viplevel"));
        assertEquals("7", JZInfo.getInstance().getUserInfo().getRoleid());
        assertEquals(1, SdkServer.requests("sdk/popups").size());
        assertEquals("levelup", SdkServer.requests("sdk/popups").get(0).get("event_name"));
        assertEquals(Collections.singletonList("onGameCreateRole hero"), AppFlow.logs("TurboAgent"));
    }

    @Test
    public void loggedOutPostsNothingAndAnOldRoleIsTypeThree() {
        AppActivity game = AppFlow.startGame();
        String oldRole = "{\"isNew\":0,\"id\":8,\"name\":\"hero\",\"level\":3,\"vip\":2}";
        assertTrue(submit(oldRole).isEmpty());
        assertTrue(SdkServer.requests("sdk/popups").isEmpty());

        // After login the identical JSON is posted, with isNew 0 giving roletype 3 and no
        // role-creation log.
        AppFlow.login(game, 200, "1001", "account");
        List<Map<String, String>> rd = submit(oldRole);
        assertEquals(1, rd.size());
        assertEquals("3", rd.get(0).get("roletype"));
        assertTrue(AppFlow.logs("TurboAgent").isEmpty());
    }

    @Test
    public void levelUpAndVipReachTheAnalyticsPlugin() {
        AppFlow.login(AppFlow.startGame(), 200, "1001", "account");
        // Clears the log left by start and login, so the list below holds only what the two
        // submits caused.
        ShadowLog.clear();
        RoleExtraData role = new RoleExtraData();
        role.setRoleID("7");
        role.setRoleName("hero");
        role.setRoleLevel("9");
        role.setVipLevel("4");
        role.setDataType(RoleExtraData.TYPE_LEVEL_UP);
        JZYXSDK.submitExtraData(role);
        // The same object is reused with only its data type changed: TYPE_LEVEL_UP logs roleLevel
        // 9, and type 8 logs vipLevel 4 as a VIP change.
        role.setDataType(8);
        JZYXSDK.submitExtraData(role);
        AppFlow.settle();
        assertEquals(Arrays.asList("onGameUpgradeRole 9", "onVipLevelUp 4"), AppFlow.logs("TurboAgent"));
    }
}
