package com.dorvilio.feiji;

import static org.junit.Assert.assertTrue;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zensatra.sdk.classes.*;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.widget.*;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.*;

import host.SdkServer;

/** The host's and the pages' steps the analytics tests share. */
final class AnalyticsFlow {

    /** Installs a copy of the package with the channel file META-INF/data, as the channel packer writes it. */
    static void channelPackage() throws IOException {
        // ctype and advert_data give the analytics plugin its app id, name and channel.
        AppFlow.channelPackage("{\"ctype\":\"ks01\",\"advert_data\":{\"appid\":\"ks123\",\"app_name\":\"feiji\",\"channel_name\":\"kschan\"},"
                + "\"sdkver\":\"1.1\",\"ts\":\"0\",\"os\":\"nvandroid\"}");
    }

    /** The login page's analytics call. */
    static void pageAnalytics(LoginClass page, String method, String uid) {
        // data is a JSON string inside JSON, hence the double escaping; the page sends
        // {"method":…,"uid":…} as a string.
        page.analytics("{\"statusCode\":200,\"data\":\"{\\\"method\\\":\\\"" + method + "\\\",\\\"uid\\\":\\\"" + uid + "\\\"}\"}");
        AppFlow.settle();
    }

    /** The game's 6-yuan order, its pay page's tn, and IPayNow answering paid (the test's call). */
    static void pay(AppActivity game, String order) {
        U8Adapter.pay("{\"orderid\":\"" + order + "\",\"productprice\":6,\"purchId\":\"p1\",\"productdes\":\"gems\","
                + "\"id\":7,\"level\":3,\"name\":\"hero\",\"vip\":2}");
        AppFlow.settle();
        XzzfPayClass page = AppFlow.bridge(AppFlow.fragment(game, CenterWebViewDialog.class), "ipaynow");
        // Set before the page callback, so the plugin answers paid.
        IpaynowPlugin.setTestRespCode("00");
        // mhtOrderAmt 600 is a hundred times the 6-yuan price.
        page.callback("{\"statusCode\":200,\"data\":\"{\\\"tn\\\":\\\"appId=1&mhtOrderNo=" + order + "&mhtOrderAmt=600\\\"}\"}");
        AppFlow.settle();
        AppFlow.settle(); // the analytics switch, then the plugin's report
    }

    /** Opens the user centre as the float icon's click does; gives its page's bridge. */
    static PopDialogClass userCentre(AppActivity game) {
        JZCore.getInstance().dialogOpen();
        AppFlow.settle();
        return AppFlow.bridge(AppFlow.fragment(game, PopWebViewDialog.class), "android");
    }

    /** The data of the last log/report with that event, or null. */
    static JSONObject report(String event) {
        JSONObject last = null;
        for (Map<String, String> r : SdkServer.requests("log/report")) {
            try {
                // Keeps the last match, so the newest report of that event wins; null if there is
                // none.
                last = event.equals(r.get("event")) ? new JSONObject(r.get("data")) : last;
            } catch (JSONException e) {
                // Unparseable data fails the test and shows that data.
                throw new AssertionError(r.get("data"), e);
            }
        }
        return last;
    }

    static List<String> turbo() {
        // Calls the analytics plugin logged under the TurboAgent tag.
        return AppFlow.logs("TurboAgent");
    }

    /** Settles until the condition holds (background requests), for up to about 6 s. */
    static void until(BooleanSupplier condition) {
        // At most 20 settles, about 6 s.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            AppFlow.settle();
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
