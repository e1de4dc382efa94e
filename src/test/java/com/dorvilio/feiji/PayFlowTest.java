/*
 * Covers the pay path from U8Adapter.pay to the JS pay result. Each test starts logged in through
 * @Before. pay clears the logs and the server record, sends the order JSON, and returns the
 * CenterWebViewDialog it opens, or null. answer feeds a page result to the dialog's ipaynow
 * bridge. payResults keeps the argument text of each SdkCallback.sdkPayResult call, where ('0')
 * means success and ('1') means failure or cancel. dialogOpen tells whether the pay dialog is
 * still showing.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zensatra.sdk.classes.XzzfPayClass;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.SdkServer;

/** U8Adapter.pay → JiuZiPay → JZCore.pay → pay page (bridge ipaynow) → IPayNow → JS. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * The order JSON used by every test: price 6, purchId p1, product g6, role id 7, level 3.
     * payJsonRules edits copies of it by plain string replace, so the substrings "p1", "vip":2 and
     * "productprice":6 must stay exactly as written.
     */
    private static final String PAY = "{\"orderid\":\"o1\",\"productprice\":6,\"purchId\":\"p1\",\"productid\":\"g6\","
            + "\"productdes\":\"gems\",\"id\":7,\"level\":3,\"name\":\"hero\",\"vip\":2}";
    /**
     * The prefix of a paid answer whose data string holds a tn. It is left unclosed so callers can
     * append fields such as dialog_attr and then close it with }\"}.
     */
    private static final String PAID = "\"statusCode\":200,\"data\":\"{\\\"tn\\\":\\\"appId=1&mhtOrderNo=M9&sign=s\\\"";
    private static final String PAY_RESULT = "SdkCallback.sdkPayResult";

    private AppActivity game;

    @Before
    public void loggedIn() {
        game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
    }

    /** Opens the pay page for that JSON, with a clean record from here on. */
    private CenterWebViewDialog pay(String json) {
        // Clearing ShadowLog and the server record makes what a test checks after this call start
        // at this pay, not at login.
        ShadowLog.clear();
        SdkServer.reset();
        U8Adapter.pay(json);
        AppFlow.settle();
        // Null when no pay dialog opened, as with a bad order or a logged-out user.
        return AppFlow.fragment(game, CenterWebViewDialog.class);
    }

    private static void answer(CenterWebViewDialog dialog, String result) {
        // The bridge object the page uses under the name ipaynow.
        XzzfPayClass page = AppFlow.bridge(dialog, "ipaynow");
        page.callback(result);
        AppFlow.settle();
    }

    private List<String> payResults() {
        List<String> out = new ArrayList<>();
        for (String s : AppFlow.js()) {
            // Keeps only the text after the prefix; for example, SdkCallback.sdkPayResult('1')
            // becomes ('1').
            if (s.startsWith(PAY_RESULT)) {
                out.add(s.substring(PAY_RESULT.length()));
            }
        }
        return out;
    }

    private boolean dialogOpen() {
        CenterWebViewDialog d = AppFlow.fragment(game, CenterWebViewDialog.class);
        // A fragment that is found counts as open only while it is visible.
        return d != null && d.isVisible();
    }

    @Test
    public void payPageWithTnGoesToIpaynowAndUnpaidReportsFailure() {
        CenterWebViewDialog dialog = pay(PAY);
        String url = AppFlow.loadedUrl(dialog);
        assertTrue(url, url.startsWith("https://h5sdk.sdkvendor.example/s/p?"));
        // Each pair may come right after ? or after &. The values show the mapping: price 6
        // becomes money, purchId p1 becomes pid, productdes becomes pname, order id o1 becomes
        // extend, and role id and level become rid and rlevel.
        for (String kv : new String[]{"money=6", "uid=1001", "token=tk1001", "rid=7", "rlevel=3", "pid=p1", "pname=gems", "extend=o1"}) {
            assertTrue(kv + " in " + url, url.contains("&" + kv) || url.contains("?" + kv));
        }
        // With no test response code set, the plugin result counts as unpaid, and JS gets ('1').
        answer(dialog, "{" + PAID + "}\"}");
        assertEquals(Collections.singletonList("pay appId=1&mhtOrderNo=M9&sign=s"), AppFlow.logs("IpaynowPlugin"));
        assertEquals(Collections.singletonList("('1')"), payResults());
        assertFalse(dialogOpen());
    }

    @Test
    public void paidAnswerReportsSuccessAnalyticsWithOrderAndPayPopup() {
        CenterWebViewDialog dialog = pay(PAY);
        // Response code "00" makes the pay succeed. JS gets ('0'), the user info keeps the
        // mhtOrderNo M9 from the tn, an analytics request has interface_id 3, and exactly one pay
        // pop-up is requested.
        IpaynowPlugin.setTestRespCode("00");
        answer(dialog, "{" + PAID + "}\"}");
        assertEquals(Collections.singletonList("('0')"), payResults());
        assertFalse(dialogOpen());
        assertEquals("M9", JZInfo.getInstance().getUserInfo().getMhtOrderNo());
        boolean payAnalytics = false;
        for (Map<String, String> r : SdkServer.requests("analytics")) {
            payAnalytics |= "3".equals(r.get("interface_id"));
        }
        assertTrue(SdkServer.requests("analytics").toString(), payAnalytics);
        assertTrue(AppFlow.logs("TurboAgent").contains("onPay 6.0"));
        assertEquals(1, SdkServer.requests("sdk/popups").size());
        assertEquals("pay", SdkServer.requests("sdk/popups").get(0).get("event_name"));
    }

    @Test
    public void pageResultsGiveSuccessCancelAndFail() {
        // Page status 201 counts as success, 301 as cancel and 500 as failure. Cancel and failure
        // both send ('1') to JS and differ only in U8Adapter's log message.
        answer(pay(PAY), "{\"statusCode\":201,\"data\":\"\"}");
        assertEquals(Collections.singletonList("('0')"), payResults());
        assertFalse(dialogOpen());

        answer(pay(PAY), "{\"statusCode\":301,\"data\":\"\"}");
        assertEquals(Collections.singletonList("('1')"), payResults());
        assertTrue(AppFlow.logs("U8Adapter").contains("pay result. code:11;msg:支付取消"));

        answer(pay(PAY), "{\"statusCode\":500,\"data\":\"\"}");
        assertEquals(Collections.singletonList("('1')"), payResults());
        assertTrue(AppFlow.logs("U8Adapter").contains("pay result. code:11;msg:支付失败"));
        assertFalse(dialogOpen());
    }

    @Test
    public void pluginErrorReportsFailureAndClosesTheDialog() {
        XzzfPayClass plugin = AppFlow.bridge(pay(PAY), "ipaynow");
        // A plugin error is handled like a failed pay: JS gets ('1') and the dialog closes.
        plugin.onPluginError(new IllegalStateException("plugin error"));
        AppFlow.settle();
        assertEquals(Collections.singletonList("('1')"), payResults());
        assertTrue(AppFlow.logs("U8Adapter").contains("pay result. code:11;msg:支付失败"));
        assertFalse(dialogOpen());
    }

    /** The game started again: the paid order's pop-up shows in the game now running. */
    @Test
    public void paidInALaterGameShowsThePayPopupThere() {
        // The first pay is cancelled before the relaunch, so the paid order belongs only to the
        // new game.
        answer(pay(PAY), "{\"statusCode\":301,\"data\":\"\"}");
        // game now points to the relaunched activity, so pay, dialogOpen and the pop-up count all
        // use it.
        game = AppFlow.enterGame(AppFlow.launch());
        U8Adapter.login(); // the cached user, without the dialog
        AppFlow.settle();
        CenterWebViewDialog dialog = pay(PAY);
        // Taken before the answer, so the later count measures only the pay pop-up.
        int shown = PopupTest.shown(game).size();
        IpaynowPlugin.setTestRespCode("00");
        answer(dialog, "{" + PAID + "}\"}");
        assertEquals(Collections.singletonList("('0')"), payResults());
        assertEquals(shown + 1, PopupTest.shown(game).size());
    }

    @Test
    public void manualCloseKeepsDialogOpenUntilThePageSaysPaid() {
        CenterWebViewDialog dialog = pay(PAY);
        IpaynowPlugin.setTestRespCode("00");
        // dialog_attr 1 inside the data keeps the dialog open and holds back the JS result until
        // the page later answers 201.
        answer(dialog, "{" + PAID + ",\\\"dialog_attr\\\":1}\"}");
        assertTrue(payResults().isEmpty());
        assertTrue(dialogOpen());
        answer(dialog, "{\"statusCode\":201,\"data\":\"\"}");
        assertEquals(Collections.singletonList("('0')"), payResults());
        assertFalse(dialogOpen());
    }

    @Test
    public void payJsonRules() {
        // An empty purchId makes the product id g6 the pid.
        String url = AppFlow.loadedUrl(pay(PAY.replace("\"p1\"", "\"\"")));
        assertTrue(url, url.contains("pid=g6"));
        // This pay is closed with a cancel before the next order is sent.
        answer(AppFlow.fragment(game, CenterWebViewDialog.class), "{\"statusCode\":301,\"data\":\"\"}");

        // Renaming vip stops the pay before any dialog opens, and JS gets no result at all.
        assertNull(pay(PAY.replace("\"vip\":2", "\"vipx\":2")));
        assertTrue(payResults().isEmpty());

        // A zero price also opens no dialog, but it does report failure to JS and to U8Adapter's
        // log.
        assertNull(pay(PAY.replace("\"productprice\":6", "\"productprice\":0")));
        assertEquals(Collections.singletonList("('1')"), payResults());
        assertTrue(AppFlow.logs("U8Adapter").contains("pay result. code:11;msg:支付失败"));
    }

    @Test
    public void loggedOutPayGivesNoCallback() {
        U8Adapter.logout();
        AppFlow.settle();
        // While logged out, pay opens nothing and sends nothing to JS.
        assertNull(pay(PAY));
        assertTrue(payResults().isEmpty());
    }
}
