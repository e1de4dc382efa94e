/*
 * Drives JiuZiSplashActivity from launch to the game's SplashActivity. Along the way come the
 * privacy page in a CenterWebViewDialog, accepting or refusing it through the page's initdlg
 * bridge, and the permission request answered through answer. A mandatory build, set through the
 * jz_mandatory meta-data by launchMandatory, loads a different privacy URL and turns a denial into
 * a hint dialog that sends the user to the app's settings. The firstrun preference keeps the
 * dialog from showing again once it has been accepted.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.u8.sdk.JiuZiSplashActivity;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher's privacy dialog and permission check, up to the game. */
@RunWith(RobolectricTestRunner.class)
public class SplashPrivacyTest {

    /**
     * One result per name in AppFlow.PERMISSIONS, all denied; answer pairs them with those names
     * by position.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
            PackageManager.PERMISSION_DENIED};

    /** First run: privacy page, accept, granted permissions lead to the game; the next launch skips the dialog. */
    @Test
    public void acceptedPrivacyLeadsToGameAndIsNotAskedAgain() {
        AppFlow.grantPermissions();
        JiuZiSplashActivity splash = AppFlow.launch();
        CenterWebViewDialog dialog = AppFlow.fragment(splash, CenterWebViewDialog.class);
        // A non-mandatory build loads the privacy page with privacy_ver=1; the mandatory build in
        // deniedOnMandatoryBuildShowsHint loads it with no query.
        assertEquals(JZAPI.API_PRIVACY + "?privacy_ver=1", AppFlow.loadedUrl(dialog));
        AppFlow.acceptPrivacy(splash);
        assertTrue(splash.isFinishing());
        assertNotNull(AppFlow.enterGame(splash));

        JiuZiSplashActivity again = AppFlow.launch();
        // The second launch shows no dialog and starts SplashActivity directly.
        assertNull(AppFlow.fragment(again, CenterWebViewDialog.class));
        assertEquals(com.u8.sdk.SplashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refused on a non-mandatory build: the check goes on; a denial still starts the game, and is asked once only. */
    @Test
    public void refusedAndDeniedGoOnAndAskOnce() {
        JiuZiSplashActivity splash = AppFlow.launch();
        ToastClass page = AppFlow.bridge(AppFlow.fragment(splash, CenterWebViewDialog.class), "initdlg");
        // check(false) followed by statusCode 201 refuses: the dialog closes, yet the permission
        // request is still made and must be answered.
        page.check(false);
        page.callback("{\"statusCode\":201}");
        AppFlow.settle();
        assertNull(AppFlow.fragment(splash, CenterWebViewDialog.class));
        answer(splash, DENIED);
        assertEquals(com.u8.sdk.SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        JiuZiSplashActivity again = AppFlow.launch();
        page = AppFlow.bridge(AppFlow.fragment(again, CenterWebViewDialog.class), "initdlg");
        page.check(true);
        page.callback("{\"statusCode\":201}");
        AppFlow.settle();
        // check(true) with 201 on this second launch stores firstrun as false.
        assertFalse(again.getSharedPreferences("jzgame", 0).getBoolean("firstrun", true));
        assertEquals(com.u8.sdk.SplashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Nothing was started after SplashActivity, so this launch made no second permission
        // request.
        assertNull("not asked again", shadowOf(again).getNextStartedActivity());
    }

    /** Denied on a mandatory build: the hint names the permissions, opens the settings, and re-checks on return. */
    @Test
    public void deniedOnMandatoryBuildShowsHint() {
        JiuZiSplashActivity splash = launchMandatory();
        assertEquals(JZAPI.API_PRIVACY, AppFlow.loadedUrl(AppFlow.fragment(splash, CenterWebViewDialog.class)));
        AppFlow.acceptPrivacy(splash);
        answer(splash, DENIED);

        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        assertEquals("游戏需要电话权限、存储权限 才能正常运行，请前往设置开启", shadowOf(hint).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.settle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        AppFlow.grantPermissions();
        // Returning from settings with everything granted runs the check again, which now starts
        // SplashActivity.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(com.u8.sdk.SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Partly granted on a mandatory build: the hint names only the permissions still missing. */
    @Test
    public void partlyGrantedOnMandatoryBuildNamesTheMissingOnes() {
        JiuZiSplashActivity splash = launchMandatory();
        AppFlow.acceptPrivacy(splash);
        // Only the first result is granted, so the phone part of the message disappears while
        // storage stays.
        answer(splash, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        assertEquals("游戏需要存储权限 才能正常运行，请前往设置开启",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Launches a mandatory build (meta-data jz_mandatory). */
    private static JiuZiSplashActivity launchMandatory() {
        // Replaces the application's whole meta-data bundle; it is set before launch so the new
        // activity reads it.
        Bundle meta = new Bundle();
        meta.putBoolean("jz_mandatory", true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = meta;
        return AppFlow.launch();
    }

    /** Answers the permission request the activity made, through the activity as the system does. */
    private static void answer(Activity activity, int[] results) {
        // The activity's permission request shows up as a started activity with
        // ACTION_REQUEST_PERMISSIONS; answering that intent delivers the names and results back to
        // the activity.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, AppFlow.PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        AppFlow.settle();
    }
}
