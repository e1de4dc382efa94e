/*
 * Exercises JZYXSDK.init's outcomes against a scripted SdkServer: HTTP errors, the tips value, the
 * emulator check, the OAID path below Android 13, and calls made before init has finished. init
 * opens a fresh AppActivity, configures the server from name, value pairs and runs the SDK init,
 * so each case starts from a reset server and toast record. tipsDialog, assertSucceeded and
 * assertFailed then read the result on the game init built last. game and controller are static
 * and shared by the helpers and the tests.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;

import com.u8.sdk.U8SDK;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.SdkServer;

/**
 * The SDK init's rules: the app starts once (no channel data in the APK); each case then opens a new
 * game activity and runs the SDK's init again as the game would (JZYXSDK.init), with the server
 * answering as the case needs.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitRulesTest {

    private static final String TIPS_URL = "https://h5sdk.sdkvendor.example/sdk/tips?gid=10001&ctype=own";
    /**
     * Static so it survives between test methods; startOnce only starts the app while it is still
     * null.
     */
    private static AppActivity game;
    /**
     * Controller of the activity init built last, kept so a test can drive that activity's
     * lifecycle.
     */
    private static ActivityController<AppActivity> controller;

    @Before
    public void startOnce() {
        if (game == null) {
            game = AppFlow.startGame();
        }
    }

    /** A new game activity, then init with the server set up by name, value pairs (a path: its status). */
    private static AppActivity init(String... settings) {
        // Any centre dialog left on the current game by the previous case is dismissed, and its
        // removal settled, before the new activity is built.
        CenterWebViewDialog shown = AppFlow.fragment(game, CenterWebViewDialog.class);
        if (shown != null) {
            shown.dismissAllowingStateLoss();
            AppFlow.settle();
        }
        SdkServer.reset();
        // Arguments come in pairs. A name with a slash is a server path whose answer status is
        // set, e.g. "sdk/device/init", "400". Any other name is a server setting, such as "tips",
        // "2". An odd count would read past the end of the array.
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i].contains("/")) {
                SdkServer.setStatus(settings[i], Integer.parseInt(settings[i + 1]));
            } else {
                SdkServer.set(settings[i], settings[i + 1]);
            }
        }
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        // Cleared so getTextOfLatestToast can only return a toast from this init.
        ShadowToast.reset();
        JZYXSDK.init(game, U8SDK.getInstance().getSDKParams().getString("HS_APPID"), U8SDK.getInstance().getSDKParams().getString("AppKey"));
        AppFlow.settle();
        return game;
    }

    private static CenterWebViewDialog tipsDialog() {
        CenterWebViewDialog dialog = AppFlow.fragment(game, CenterWebViewDialog.class);
        assertEquals(TIPS_URL, AppFlow.loadedUrl(dialog));
        return dialog;
    }

    private static void assertSucceeded() {
        assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("init", SdkServer.requests("sdk/popups").get(0).get("event_name"));
    }

    private static void assertFailed() {
        assertEquals("初始化失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(SdkServer.requests("sdk/popups").isEmpty());
    }

    @Test
    public void serverErrorOrNoAnswerFailsInit() {
        // Both a client-error and a server-error status on the device init path end in the failure
        // toast with no pop-up request.
        init("sdk/device/init", "400");
        assertFailed();
        init("sdk/device/init", "503");
        assertFailed();
    }

    @Test
    public void channelDataAbsentSendsOwnCtype() {
        init();
        // Without channel data, ctype falls back to own and pk_ts to 0, and no log/report is sent.
        assertEquals("own", SdkServer.requests("sdk/device/init").get(0).get("ctype"));
        assertEquals("0", SdkServer.requests("sdk/device/init").get(0).get("pk_ts"));
        assertTrue(SdkServer.requests("log/report").isEmpty());
        assertSucceeded();
    }

    @Test
    public void weakTipsShowThePageThenSucceed() {
        init("tips", "1");
        // Tips 1 and 4 both show the page and let init succeed; they differ only in whether the
        // page can be cancelled.
        assertTrue(tipsDialog().isCancelable());
        assertSucceeded();

        init("tips", "4");
        assertFalse(tipsDialog().isCancelable());
        assertSucceeded();
    }

    @Test
    public void strongTipsFailInitAndExitOnPageResultOne() {
        init("tips", "2");
        ToastClass page = AppFlow.bridge(tipsDialog(), "initdlg");
        assertFailed();
        assertFalse(game.isFinishing());
        // statusCode 201 is enough to finish the game for tips 2, while tips 3 below needs
        // statusCode 200 with data "1"; data "0" leaves it running.
        page.callback("{\"statusCode\":201}");
        AppFlow.settle();
        assertTrue(game.isFinishing());

        init("tips", "3");
        CenterWebViewDialog dialog = tipsDialog();
        assertFalse(dialog.isCancelable());
        assertFailed();
        page = AppFlow.bridge(dialog, "initdlg");
        page.callback("{\"statusCode\":200,\"data\":\"0\"}");
        AppFlow.settle();
        assertFalse(game.isFinishing());
        page.callback("{\"statusCode\":200,\"data\":\"1\"}");
        AppFlow.settle();
        assertTrue(game.isFinishing());
    }

    /** Below Android 13 with no OAID cached, init goes through the OAID helper: also in a game started after the last one was destroyed. */
    @Test
    public void initAgainAfterTheGameWasDestroyedBelowAndroid13() {
        int sdk = Build.VERSION.SDK_INT;
        // Faked at 32 and restored in finally, so the static field does not leak into later cases.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            init();
            assertSucceeded();
            // The first game is fully destroyed before the second init, so the second success
            // cannot lean on that activity.
            controller.pause().stop().destroy();
            init();
            assertSucceeded();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void tipsFiveSucceedsWithoutDialog() {
        init("tips", "5");
        assertNull(AppFlow.fragment(game, CenterWebViewDialog.class));
        assertSucceeded();
    }

    @Test
    public void emulatorCheckExitsOnEmulatorOnly() {
        init("ischeck", "1");
        // The default test device is treated as an emulator: init fails, and the alert's positive
        // button kills the process.
        assertFailed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到当前设备为模拟器，请在真机上进行游戏", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.settle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // With a real device fingerprint, the same ischeck 1 lets init succeed.
        ShadowBuild.setFingerprint("HUAWEI/ELS-AN00/HWELS:10/HUAWEIELS-AN00/102.0.0.0:user/release-keys");
        init("ischeck", "1");
        assertSucceeded();
    }

    @Test
    public void jiuZiSdkStateRules() {
        SdkServer.reset();
        // a new game activity creates the user plugin again, whose initSDK finds JiuZiSDK still initing
        Robolectric.buildActivity(AppActivity.class).setup();
        AppFlow.settle();
        assertTrue(SdkServer.requests("sdk/device/init").isEmpty());
        // pay before login's init: result 2, and no pay dialog or JS result
        U8Adapter.pay("{\"orderid\":\"o1\",\"productprice\":6,\"purchId\":\"p1\",\"productdes\":\"gem\",\"id\":5,"
                + "\"level\":3,\"name\":\"r\",\"vip\":0}");
        AppFlow.settle();
        assertTrue(AppFlow.logs("U8Adapter").contains("init result.code:2;msg:The sdk is not inited."));
        assertTrue(AppFlow.js().isEmpty());
        assertTrue(SdkServer.paths().isEmpty());
    }
}
