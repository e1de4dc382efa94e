/*
 * Calls U8Adapter's device helpers the way the game's JS does and checks the results on the
 * Robolectric shadows: vibration, clipboard, launching another package, deleting the remote asset
 * folder, and reading config values.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The device helpers the game's JS calls on U8Adapter. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    /** JS reaches private statics too (the engine's bridge looks methods up by name). */
    private static Object callFromJs(String name) throws Exception {
        // getDeclaredMethod also finds private methods. setAccessible allows invoking them, and
        // the null receiver works because the looked-up methods are static and take no arguments.
        Method m = U8Adapter.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(null);
    }

    @Test
    public void inGameJsShakesThePhoneAndCopiesAndReadsText() throws Exception {
        AppActivity game = AppFlow.startGame();
        U8Adapter.shakeOnce();
        U8Adapter.setClipboardContent("invite-7Q2X");
        AppFlow.settle();

        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A single shake vibrates for 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-7Q2X", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("invite-7Q2X", U8Adapter.getClipboardContent());

        // JS calls from the GL thread; the read runs on the UI thread before the text comes back.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "invite-9Z"));
        // The read runs on a separate thread and waits for work posted to the main looper. Idling
        // the looper here lets that work run; without this loop, fromGl would never finish.
        FutureTask<String> fromGl = new FutureTask<>(U8Adapter::getClipboardContent);
        new Thread(fromGl).start();
        // Gives up after 500 rounds of 10 ms, about five seconds. The get with a one-second
        // timeout then fails rather than hanging.
        for (int i = 0; i < 500 && !fromGl.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("invite-9Z", fromGl.get(1, TimeUnit.SECONDS));
    }

    @Test
    public void toAppForPackageStartsAnInstalledAppAndOnlyLogsForAMissingOne() throws Exception {
        AppActivity game = AppFlow.startGame();
        ComponentName other = new ComponentName("com.other.game", "com.other.game.Main");
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        // Registers an activity with a MAIN/LAUNCHER filter, so the package manager can resolve a
        // launch intent for com.other.game.
        packages.addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(other, launcher);

        U8Adapter.toAppForPackage("com.other.game");
        assertEquals(other, shadowOf(game).getNextStartedActivity().getComponent());

        U8Adapter.toAppForPackage("com.not.installed");
        // A package that is not installed starts nothing; the helper only writes its log line
        // under U8Adapter.TAG.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(AppFlow.logs(U8Adapter.TAG).contains("检查是否安装应用"));
    }

    @Test
    public void cleanExternalCacheRemovesTheAssetFolderWithItsContentsEvenWithoutExternalStorage() throws Exception {
        Context app = RuntimeEnvironment.getApplication(); // MyApplication, as Robolectric created it
        File assets = new File(app.getFilesDir(), "blackjack-remote-asset");
        File nested = new File(assets, "bundle/res");
        assertTrue(nested.mkdirs());
        Files.write(new File(assets, "index.json").toPath(), new byte[] {1});
        Files.write(new File(nested, "a.png").toPath(), new byte[] {2});
        // This sibling file outside the asset folder must survive the clean.
        File kept = new File(app.getFilesDir(), "other.txt");
        Files.write(kept.toPath(), new byte[] {3});

        // External storage is marked removed to show that deleting the folder under getFilesDir
        // does not depend on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        U8Adapter.cleanExternalCache(app);
        assertFalse(assets.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void configReadersAndDuoyouAnswerFromTheDeveloperConfig() throws Exception {
        AppFlow.startGame();
        assertFalse(U8Adapter.needChangeUI());
        // Besides the channel type, both config readers are asserted to give fixed values:
        // needChangeUI false and HuoSu app id 10001.
        assertEquals(1, U8Adapter.sdkChannT());
        assertEquals("10001", callFromJs("getHuoSuAppId"));

        // toDuoyou is private, so it is reached by reflection. Settling lets its posted work log
        // the jumpAdList call.
        callFromJs("toDuoyou");
        AppFlow.settle();
        assertTrue(AppFlow.logs("DyAdApi").toString(),
                AppFlow.logs("DyAdApi").contains("jumpAdList appId=YOUR_DY_APP_ID userId=59630845 type=0"));
    }
}
