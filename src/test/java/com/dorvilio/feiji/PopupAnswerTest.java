/*
 * Checks how the server's pop-up answer is applied. shownAfter requests a pop-up of a given type
 * and returns the total number of pop-ups that PopupTest.shown finds. The first test changes
 * popup_times, popup_ways and popup_date to exercise the count limit per install before login and
 * per user after it. It then checks popup_count, the size percentages, the built URL, and the
 * page's 504 and 502 redirects. The second test shows each of two daily pop-ups counting again on
 * a new date.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.u8.sdk.JiuZiSplashActivity;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.widget.ActiveDialog;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import host.SdkServer;

/** The pop-up answer: pop-ups within their counts, in order, sized and addressed; the page's redirects. */
@RunWith(RobolectricTestRunner.class)
public class PopupAnswerTest {

    /**
     * Returns the running total for the game, not the pop-ups from this request, so callers
     * compare it with the previous total.
     */
    private static int shownAfter(AppActivity game, int type) {
        JZCore.getInstance().requestPopup(type);
        AppFlow.settle();
        return PopupTest.shown(game).size();
    }

    @Test
    public void countsOrderSizeUrlAndRedirects() {
        SdkServer.set("popup_times", "1");
        SdkServer.set("popup_ways", "1");
        SdkServer.set("popup_date", "2024-01-01");
        AppActivity game = AppFlow.startGame();
        // per install before login: the init pop-up used its one showing
        assertEquals(1, PopupTest.shown(game).size());
        // Same date with one showing allowed: a type-6 request adds nothing, and the total stays
        // at 1.
        assertEquals(1, shownAfter(game, 6));
        // A new date lets one more show (2), then the limit holds it at 2.
        SdkServer.set("popup_date", "2024-01-02");
        assertEquals(2, shownAfter(game, 6));
        assertEquals(2, shownAfter(game, 6));
        // With popup_ways "0", one more shows on the same date (3), yet moving to 2024-01-03 then
        // adds none.
        SdkServer.set("popup_ways", "0");
        assertEquals(3, shownAfter(game, 6));
        SdkServer.set("popup_date", "2024-01-03");
        assertEquals(3, shownAfter(game, 6));
        // popup_times "2" allows two more showings: the totals go 4, then 5, and stop at 5.
        SdkServer.set("popup_times", "2");
        assertEquals(4, shownAfter(game, 6));
        assertEquals(5, shownAfter(game, 6));
        assertEquals(5, shownAfter(game, 6));
        // per user after login: the login and init pop-ups count afresh for this user
        AppFlow.login(game, 200, "1001", "login");
        // Login takes the total from 5 to 6, and a type-6 request for this user then adds one more
        // (7).
        assertEquals(6, PopupTest.shown(game).size());
        assertEquals(7, shownAfter(game, 6));

        // With popup_times "0" and popup_count "2", one type-3 request adds two pop-ups, taking
        // the total from 7 to 9.
        SdkServer.set("popup_times", "0");
        SdkServer.set("popup_count", "2");
        SdkServer.set("popup_size_x", "80");
        SdkServer.set("popup_size_y", "50");
        // An empty popup_url leaves popup_content as the base address, and popup_redirect is
        // appended to the end of the query.
        SdkServer.set("popup_url", "");
        SdkServer.set("popup_content", "https://h5serv.sdkvendor.example/c");
        SdkServer.set("popup_redirect", "to=shop");
        assertEquals(9, shownAfter(game, 3));
        List<ActiveDialog> dialogs = PopupTest.shown(game).subList(7, 9);
        String params = "?uid=1001&gid=10001&ctype=own&sdk_ver=1.1.9.17&username=user1001&token=tk1001&to=shop";
        // The earlier dialog of the pair loads the base plus /2 and the later one loads the bare
        // base. Both share a query with uid, game id, SDK version, username, token and the
        // redirect.
        assertEquals("https://h5serv.sdkvendor.example/c/2" + params, AppFlow.loadedUrl(dialogs.get(0)));
        assertEquals("https://h5serv.sdkvendor.example/c" + params, AppFlow.loadedUrl(dialogs.get(1)));
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialogs.get(0).getDialog().getWindow().getAttributes();
        // Sizes are percentages of the screen: 80 gives (int) (widthPixels * 0.8f) and 50 gives
        // (int) (heightPixels * 0.5f). For example, a width of 1000 gives 800.
        assertEquals((int) (dm.widthPixels * 0.8f), lp.width);
        assertEquals((int) (dm.heightPixels * 0.5f), lp.height);

        // the page's redirects, each closing the pop-up on top: 504 starts an installed package
        // (nothing for an unknown one), 502 opens the user-centre tab
        PopupTest.redirect(dialogs.get(1), "{\"statusCode\":\"504\",\"data\":{\"apk\":\"com.example.none\"}}");
        // An unknown package starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
        PopupTest.redirect(dialogs.get(0), "{\"statusCode\":\"504\",\"data\":{\"apk\":\"com.dorvilio.feiji\"}}");
        // The game's own package is installed, so this redirect starts JiuZiSplashActivity.
        assertEquals(JiuZiSplashActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Index 6 is the pop-up shown after login; a 502 with tap_name personal opens the user
        // centre on its personal page.
        PopupTest.redirect(PopupTest.shown(game).get(6), "{\"statusCode\":\"502\",\"data\":{\"tap_name\":\"personal\"}}");
        // Running the main looper 500 ms ahead lets delayed work run before the centre is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopWebViewDialog centre = AppFlow.fragment(game, PopWebViewDialog.class);
        assertTrue(AppFlow.loadedUrl(centre).startsWith("https://h5sdk.sdkvendor.example/sdk/personal/index?"));
        // Three redirects took the total from 9 to 6, closing one pop-up each.
        assertEquals(6, PopupTest.shown(game).size());
    }

    @Test
    public void eachDailyPopupCountsAfreshOnANewDay() {
        SdkServer.set("popup_times", "1");
        SdkServer.set("popup_ways", "1");
        SdkServer.set("popup_count", "2");
        SdkServer.set("popup_date", "2024-01-01");
        AppActivity game = AppFlow.startGame();
        // popup_count "2" shows two pop-ups at startup; the same date then adds none, and the next
        // date adds two more, from 2 to 4.
        assertEquals(2, PopupTest.shown(game).size());
        assertEquals(2, shownAfter(game, 6));
        SdkServer.set("popup_date", "2024-01-02");
        assertEquals(4, shownAfter(game, 6));
    }
}
