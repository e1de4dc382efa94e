/*
 * Checks that the game's start requests the init pop-up and shows it as an ActiveDialog with gid,
 * ctype and sdk_ver in its URL. It then checks that the page's redirect call opens the given URL
 * in a VIEW intent and closes the dialog.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.zensatra.sdk.classes.ActiveDialogClass;
import com.zensatra.sdk.widget.ActiveDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.SdkServer;

/** The init pop-up from the app's start, shown from the answer; its page's redirect to a URL. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /**
     * Collects every ActiveDialog among the activity's fragments, in fragment-manager order; an
     * empty list means no pop-up is showing.
     */
    static List<ActiveDialog> shown(Activity game) {
        List<ActiveDialog> list = new ArrayList<>();
        for (Fragment f : game.getFragmentManager().getFragments()) {
            if (f instanceof ActiveDialog) {
                list.add((ActiveDialog) f);
            }
        }
        return list;
    }

    static void redirect(ActiveDialog dialog, String json) {
        // The page reaches native code through the object registered under the JavaScript name
        // android; the JSON is URL-encoded first, and settle lets the posted work run before the
        // caller asserts.
        ActiveDialogClass page = AppFlow.bridge(dialog, "android");
        page.redirect(URLEncoder.encode(json, StandardCharsets.UTF_8));
        AppFlow.settle();
    }

    @Test
    public void initPopupIsShownAndItsPageOpensTheUrl() {
        AppActivity game = AppFlow.startGame();
        Map<String, String> req = SdkServer.requests("sdk/popups").get(0);
        assertEquals("init", req.get("event_name"));
        ActiveDialog dialog = shown(game).get(0);
        assertEquals("https://h5serv.sdkvendor.example/popup/init?gid=10001&ctype=own&sdk_ver=1.1.9.17",
                AppFlow.loadedUrl(dialog));

        // statusCode is a string and 503 here, yet the asserts below require the URL to open and
        // the dialog to go away.
        redirect(dialog, "{\"statusCode\":\"503\",\"data\":{\"url\":\"https://h5serv.sdkvendor.example/act\"}}");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://h5serv.sdkvendor.example/act", view.getDataString());
        assertTrue(shown(game).isEmpty());
    }
}
