package com.dorvilio.feiji;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.os.Looper;

import com.u8.sdk.JiuZiSplashActivity;
import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import host.SdkServer;
import host.StartApp;

/**
 * Drives the app as a person and the host would: launches the launcher activity with the server
 * stand-in running, answers the pages through the bridges their dialogs registered, and follows
 * the activities the app starts.
 */
public final class AppFlow {

    /**
     * The runtime permissions grantPermissions gives the app before the launcher starts.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private AppFlow() {
    }

    /** Runs the main looper's work and lets the HTTP calls it starts come back. */
    public static void settle() {
        // Twelve rounds of idle plus a 25 ms sleep give HTTP answers on other threads about 300 ms
        // to post back to the main looper.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set instead of dropping it; the loop still finishes its
                // rounds.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Starts the launcher activity, as the device does when the icon is tapped. */
    public static JiuZiSplashActivity launch() {
        SdkServer.start();
        // setup() runs create, start, resume and visible, so the launcher's first work is already
        // queued when settle runs.
        JiuZiSplashActivity splash = Robolectric.buildActivity(JiuZiSplashActivity.class).setup().get();
        settle();
        return splash;
    }

    /** The first fragment of that class the activity shows, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        // Returns null when nothing matches; callers that use the result right away assume the
        // page is showing.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The object a dialog's page reaches under that bridge name. */
    @SuppressWarnings("unchecked")
    public static <T> T bridge(DialogFragment dialog, String name) {
        Dialog d = dialog.getDialog();
        // A dialog with a window holds its WebView in the decor view; without one, the fragment's
        // own view is searched.
        com.tencent.smtt.sdk.WebView web = StartApp.findWebView(d != null ? d.getWindow().getDecorView() : dialog.getView());
        // The cast to T is unchecked, so a wrong T fails only where the caller uses the result.
        return (T) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface(name);
    }

    /** The URL a dialog's page loaded last. */
    public static String loadedUrl(DialogFragment dialog) {
        Dialog d = dialog.getDialog();
        com.tencent.smtt.sdk.WebView web = StartApp.findWebView(d != null ? d.getWindow().getDecorView() : dialog.getView());
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /** Accepts the privacy page (statusCode 301 = confirm) on the launcher. */
    public static void acceptPrivacy(Activity splash) {
        ToastClass page = bridge(fragment(splash, CenterWebViewDialog.class), "initdlg");
        page.callback("{\"statusCode\":301}");
        settle();
    }

    /** Follows the launcher to the game: U8's SplashActivity, then AppActivity, whose onCreate inits the SDK. */
    public static AppActivity enterGame(Activity splash) {
        // Each activity is built from the intent the previous one started, so whatever the
        // launcher put in it carries through.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity u8Splash = Robolectric.buildActivity(com.u8.sdk.SplashActivity.class, next).setup().get();
        Intent game = shadowOf(u8Splash).getNextStartedActivity();
        AppActivity app = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        settle();
        return app;
    }

    /** First run with permissions granted and privacy accepted, up to the inited game. */
    public static AppActivity startGame() {
        grantPermissions();
        JiuZiSplashActivity splash = launch();
        acceptPrivacy(splash);
        return enterGame(splash);
    }

    /** U8Adapter.login() and the login page's answer with that status and user. */
    public static LoginClass login(Activity game, int statusCode, String uid, String method) {
        U8Adapter.login();
        settle();
        CenterWebViewDialog dialog = fragment(game, CenterWebViewDialog.class);
        LoginClass page = bridge(dialog, "login");
        // data is JSON inside a JSON string, so its quotes are escaped for Java and again for the
        // outer JSON. With uid 7 and method login the page receives
        // {"method":"login","uid":"7","token":"tk7","username":"user7"} as the data value.
        String data = "{\\\"method\\\":\\\"" + method + "\\\",\\\"uid\\\":\\\"" + uid
                + "\\\",\\\"token\\\":\\\"tk" + uid + "\\\",\\\"username\\\":\\\"user" + uid + "\\\"}";
        page.callback("{\"statusCode\":" + statusCode + ",\"data\":\"" + data + "\"}");
        settle();
        return page;
    }

    /** The scripts JS received through the engine stand-in. */
    public static List<String> js() {
        List<String> scripts = new ArrayList<>();
        // The captured log holds every message of the current test, so callers compare sizes or
        // search it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosJS")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The messages a stand-in logged under its tag. */
    public static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** Installs the app as a channel package would: the APK with META-INF/data holding the channel JSON. */
    public static void channelPackage(String json) throws IOException {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The temp file stays on disk until the JVM ends; deleteOnExit does not remove it earlier.
        File apk = File.createTempFile("channel", ".ap_");
        apk.deleteOnExit();
        try (ZipFile in = new ZipFile(info.sourceDir); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                // Entries are copied by name only. The source APK must hold no META-INF/data, or
                // the added entry below is a duplicate and ZipOutputStream throws.
                out.putNextEntry(new ZipEntry(e.getName()));
                in.getInputStream(e).transferTo(out);
            }
            // json is written as is, so text that is not JSON, such as "ks", is packed too.
            out.putNextEntry(new ZipEntry("META-INF/data"));
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Only this ApplicationInfo changes; code that reads sourceDir afterwards sees the new
        // APK.
        info.sourceDir = apk.getPath();
    }
}
