/*
 * Checks what the application does as it starts, and when JS is told the app went to the
 * background. It also checks how clearFiles wipes or keeps the remote asset folder depending on
 * the versionCode stored in share_data. The launch path mirrors AppFlow.startGame but keeps each
 * ActivityController, so the test can pause, stop and destroy every activity by hand.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.u8.sdk.JiuZiSplashActivity;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.open.JZYXApplication;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import host.SdkServer;

/** The app's start (application proxy, Duoyou, clearFiles) and the background callback. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** App start to the game; JS gets sdkClosePlane only when the last started activity stops. */
    @Test
    public void startThenLastActivityStopTellsJs() {
        // The application's start has already run by the time Robolectric hands out the
        // application, so its results can be asserted before any activity exists.
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, JZYXApplication.getApplication());
        assertTrue(OAIDSDKHelper.isLibraryLoaded());
        assertTrue(AppFlow.logs("DyAdApi").contains("init YOUR_DY_APP_ID"));
        // The package's versionCode, 1 here, is stored by the start itself.
        assertEquals(1, app.getSharedPreferences("share_data", 0).getInt("versionCode", 0));

        AppFlow.grantPermissions();
        SdkServer.start();
        // Built step by step rather than through AppFlow.launch so that the controllers stay
        // available for the lifecycle calls below.
        ActivityController<JiuZiSplashActivity> splash = Robolectric.buildActivity(JiuZiSplashActivity.class).setup();
        AppFlow.settle();
        AppFlow.acceptPrivacy(splash.get());
        ActivityController<com.u8.sdk.SplashActivity> u8 = Robolectric.buildActivity(com.u8.sdk.SplashActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        Intent gameIntent = shadowOf(u8.get()).getNextStartedActivity();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, gameIntent).setup();
        AppFlow.settle();

        // Stopping and destroying both splash activities must not tell JS anything, because the
        // game activity is still started.
        splash.pause().stop().destroy();
        u8.pause().stop().destroy();
        AppFlow.settle();
        assertFalse(AppFlow.js().contains("SdkCallback.sdkClosePlane()"));

        // The game is now the last started activity, and stopping it sends sdkClosePlane.
        game.pause().stop();
        AppFlow.settle();
        assertTrue(AppFlow.js().contains("SdkCallback.sdkClosePlane()"));
    }

    /** clearFiles: a first run and an upgrade clear the remote assets, the same version keeps them. */
    @Test
    public void clearFilesByVersion() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File assets = new File(app.getFilesDir(), "blackjack-remote-asset");

        // Removing every stored value makes clearFiles treat this as a first run, since the stored
        // versionCode then reads as the default 0.
        app.getSharedPreferences("share_data", 0).edit().clear().commit();
        fillAssets(assets);
        app.clearFiles();
        assertFalse("first run clears", assets.exists());
        assertEquals(1, app.getSharedPreferences("share_data", 0).getInt("versionCode", 0));

        fillAssets(assets);
        app.clearFiles();
        // The stored versionCode 1 matches the package's, so the folder and its nested file
        // survive.
        assertTrue("same version keeps", new File(assets, "sub/a.bin").exists());

        // Raising the package to version 2 makes the stored 1 stale. clearFiles then deletes the
        // folder and stores 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        app.clearFiles();
        assertFalse("upgrade clears", assets.exists());
        assertEquals(2, app.getSharedPreferences("share_data", 0).getInt("versionCode", 0));
    }

    /**
     * Creates assets/sub/a.bin. Each assert also accepts an existing directory or file, so
     * repeated calls pass.
     */
    private static void fillAssets(File assets) throws Exception {
        File sub = new File(assets, "sub");
        assertTrue(sub.mkdirs() || sub.isDirectory());
        assertTrue(new File(sub, "a.bin").createNewFile() || new File(sub, "a.bin").exists());
    }
}
