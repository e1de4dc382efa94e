package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.u8.sdk.JiuZiSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -q test -Dtest=StartApp): Robolectric creates MyApplication from the manifest,
 * then this launches the launcher activity with the server stand-in running and prints what the
 * screen shows: the dialogs in the activity's FragmentManager and the page each WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        SdkServer.start();
        Activity activity = Robolectric.buildActivity(JiuZiSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getClass().getName());
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            System.out.println("Dialog: " + f.getClass().getSimpleName() + " (tag " + f.getTag() + "), showing: "
                    + (dialog != null && dialog.isShowing()));
            com.tencent.smtt.sdk.WebView web = findWebView(dialog != null ? dialog.getWindow().getDecorView() : f.getView());
            if (web != null) {
                System.out.println("Page loaded: " + shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
            }
        }
    }

    public static com.tencent.smtt.sdk.WebView findWebView(View view) {
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            return (com.tencent.smtt.sdk.WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView web = findWebView(group.getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
