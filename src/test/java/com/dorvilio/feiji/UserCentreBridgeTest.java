package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreBridgeTest {

    /**
     * The red dots from the dot URL on the icon and the tabs, as the page reduces and refreshes
     * them; then the page's results: 210 reports while the server switch is on, 301 closes the
     * user centre, 202 logs out for a switch.
     */
    @Test
    public void redDotsAndPageResults() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        assertTrue(UserCentre.iconDot(game));
        PopWebViewDialog centre = UserCentre.open(game);
        WXAuthClass page = AppFlow.bridge(centre, "android");
        assertEquals("个人:1 客服:1", UserCentre.tabs(centre));
        page.reduceRedDot("{\"menu\":\"service\",\"reduce_num\":1}");
        page.showRedDot("{\"menu\":\"personal\",\"red_num\":5}");
        AppFlow.settle();
        assertEquals("个人:5 客服:-", UserCentre.tabs(centre));
        assertTrue(UserCentre.iconDot(game));
        page.reduceRedDot("{\"menu\":\"personal\",\"reduce_num\":5}");
        AppFlow.settle();
        assertEquals("个人:- 客服:-", UserCentre.tabs(centre));
        assertFalse(UserCentre.iconDot(game));

        page.callback("{\"statusCode\":210,\"data\":\"pay_click\"}");
        AppFlow.settle();
        SdkServer.set("onoff", "false");
        page.callback("{\"statusCode\":210,\"data\":\"share_click\"}");
        AppFlow.settle();
        List<String> reports = AppFlow.logs("TurboAgent");
        assertTrue(reports.contains("reportKeyPathOptimization pay_click"));
        assertFalse(reports.contains("reportKeyPathOptimization share_click"));

        page.callback("{\"statusCode\":301,\"data\":\"\"}");
        AppFlow.settle();
        assertNull(AppFlow.fragment(game, PopWebViewDialog.class));
        assertEquals(View.VISIBLE, UserCentre.icon(game).getVisibility());
        assertFalse(UserCentre.iconDot(game));

        List<String> switched = new ArrayList<>();
        JZYXSDK.setSwitchLoginCallback(switched::add);
        centre = UserCentre.open(game);
        page.callback("{\"statusCode\":202,\"data\":\"switch\"}");
        AppFlow.settle();
        assertNull(AppFlow.fragment(game, PopWebViewDialog.class));
        assertFalse(JZInfo.getInstance().getIsLogined());
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());
        assertEquals(List.of("switch"), switched);
    }
}
