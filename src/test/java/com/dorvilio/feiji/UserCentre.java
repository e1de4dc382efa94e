package com.dorvilio.feiji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.sdk.manager.FloatViewManager;
import com.zensatra.sdk.widget.JzFloatLayout;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The float icon and user centre as a player sees them: the icon, its tap and drag, the tabs and the page. */
final class UserCentre {

    private UserCentre() {
    }

    /** The package's channel file (META-INF/data), which the channel packer writes into the APK. */
    static void channel(String json) throws IOException {
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("META-INF/data"));
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    static JzFloatLayout icon(Activity game) {
        return FloatViewManager.getInstance(game).getJzFloatLayout();
    }

    /** The drawable name the icon shows. */
    static String iconName(Activity game) {
        int id = shadowOf(((ImageView) icon(game).getChildAt(0)).getDrawable()).getCreatedFromResId();
        return game.getResources().getResourceEntryName(id);
    }

    static boolean iconDot(Activity game) {
        return icon(game).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the icon and returns the user centre it opened. */
    static PopWebViewDialog open(Activity game) {
        touch(icon(game), MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon(game), MotionEvent.ACTION_UP, 10, 10);
        AppFlow.settle();
        return AppFlow.fragment(game, PopWebViewDialog.class);
    }

    /** Drags the icon to the bottom-right corner and lets go. */
    static void dragToCorner(Activity game) {
        JzFloatLayout icon = icon(game);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 2000, 2000);
        AppFlow.settle();
        touch(icon, MotionEvent.ACTION_MOVE, 2000, 2000);
        touch(icon, MotionEvent.ACTION_UP, 2000, 2000);
        AppFlow.settle();
    }

    static ViewGroup tabBar(PopWebViewDialog d) {
        return d.getDialog().findViewById(d.getResources().getIdentifier("popTabBar", "id", d.getActivity().getPackageName()));
    }

    /** Each tab as "title:badge" ("-" without a badge), left to right. */
    static String tabs(PopWebViewDialog d) {
        StringBuilder sb = new StringBuilder();
        ViewGroup bar = tabBar(d);
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(i);
            TextView badge = (TextView) ((ViewGroup) item.getChildAt(0)).getChildAt(1);
            sb.append(i > 0 ? " " : "").append(((TextView) item.getChildAt(1)).getText()).append(':')
                    .append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "-");
        }
        return sb.toString();
    }

    /** Taps tab i and returns the URL the page loaded. */
    static String select(PopWebViewDialog d, int i) {
        tabBar(d).getChildAt(i).performClick();
        AppFlow.settle();
        return AppFlow.loadedUrl(d);
    }

    static android.webkit.WebView page(PopWebViewDialog d) {
        return (android.webkit.WebView) AppFlow.webView(d.getDialog().getWindow().getDecorView()).getView();
    }
}
