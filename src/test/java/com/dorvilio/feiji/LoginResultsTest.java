/*
 * Walks one game through several login outcomes. The page's 301 and 500 answers close the dialog,
 * leave the SDK logged out, send nothing to JS, and make U8Adapter log result code 5 twice. With
 * no active network, U8Adapter logs code 0 and no dialog opens. After developInfo is swapped for
 * params that hold only APPID, a register answer reaches JS without isJz, and the pop-ups
 * requested are init and reg.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.u8.sdk.SDKParams;
import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.GameConfig;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The login page's cancel and error (U8 gets result 5), no network, and a register on a game without JIUZI. */
@RunWith(RobolectricTestRunner.class)
public class LoginResultsTest {

    @Test
    public void cancelErrorAndNoNetworkLogNobodyInThenARegisterSkipsTheLoginPopup() throws Exception {
        AppActivity game = AppFlow.startGame();
        // Both statuses run through the same steps, and the count of two code-5 log lines below
        // depends on both of them.
        for (int status : new int[]{301, 500}) {
            U8Adapter.login();
            AppFlow.settle();
            LoginClass page = AppFlow.bridge(AppFlow.fragment(game, CenterWebViewDialog.class), "login");
            // The data field is empty because neither status carries a user.
            page.callback("{\"statusCode\":" + status + ",\"data\":\"\"}");
            AppFlow.settle();
            assertNull(AppFlow.fragment(game, CenterWebViewDialog.class));
            assertFalse(JZYXSDK.isLogin());
        }
        assertEquals(Collections.emptyList(), AppFlow.js());
        List<String> u8 = AppFlow.logs("U8Adapter");
        // One line must carry the cancel message text, and exactly two lines start with result
        // code 5.
        assertTrue(u8.contains("init result.code:5;msg:登录取消"));
        assertEquals(2, u8.stream().filter(line -> line.startsWith("init result.code:5;")).count());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the register step below.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        U8Adapter.login();
        AppFlow.settle();
        assertTrue(AppFlow.logs("U8Adapter").contains("init result.code:0;msg:The network now is unavailable"));
        assertNull(AppFlow.fragment(game, CenterWebViewDialog.class));
        shadowOf(cm).setActiveNetworkInfo(network);

        // Reflection replaces developInfo with params holding only APPID; the missing isJz and the
        // token under auth below follow from this config.
        ReflectionHelpers.setField(GameConfig.getInstance(game), "developInfo",
                new SDKParams(Collections.singletonMap("APPID", "10001")));
        U8Adapter.login();
        AppFlow.settle();
        LoginClass page = AppFlow.bridge(AppFlow.fragment(game, CenterWebViewDialog.class), "login");
        // analytics is called before callback, and in both the data field is itself a JSON string,
        // hence the escaped quotes; method reg marks a register.
        page.analytics("{\"statusCode\":200,\"data\":\"{\\\"method\\\":\\\"reg\\\",\\\"uid\\\":\\\"1002\\\"}\"}");
        page.callback("{\"statusCode\":200,\"data\":\"{\\\"method\\\":\\\"reg\\\",\\\"uid\\\":\\\"1002\\\","
                + "\\\"token\\\":\\\"tk1002\\\",\\\"username\\\":\\\"u1002\\\"}\"}");
        AppFlow.settle();

        JSONObject p = UserFlow.loginPayload();
        assertFalse(p.getJSONObject("msg").has("isJz"));
        assertEquals("1002", p.getJSONObject("msg").getString("uid"));
        assertEquals("tk1002", p.getJSONObject("auth").getString("access_token"));
        // reg takes the place of login in the list of requested pop-ups.
        assertEquals(Arrays.asList("init", "reg"), UserFlow.popups());
    }
}
