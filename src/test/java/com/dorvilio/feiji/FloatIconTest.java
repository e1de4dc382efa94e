/*
 * Checks that login shows the floating icon with the drawable name jzyx_float_icon. Opening the
 * user centre must add exactly one PopWebViewDialog and hide the icon while it is open. The centre
 * loads the personal page with the game id, the user's uid and username, and new_ver=3.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.*;

import android.view.View;

import com.zensatra.sdk.widget.PopWebViewDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatIconTest {

    /** After login the icon shows; a tap opens the user centre once, on its first tab's page for the user. */
    @Test
    public void iconAfterLoginOpensUserCentre() {
        AppActivity game = AppFlow.startGame();
        AppFlow.login(game, 200, "1001", "account");
        assertEquals(View.VISIBLE, UserCentre.icon(game).getVisibility());
        assertEquals("jzyx_float_icon", UserCentre.iconName(game));

        PopWebViewDialog centre = UserCentre.open(game);
        // Counting PopWebViewDialog fragments shows that a single open adds one dialog, not two.
        assertEquals(1, game.getFragmentManager().getFragments().stream().filter(f -> f instanceof PopWebViewDialog).count());
        assertEquals(View.GONE, UserCentre.icon(game).getVisibility());
        assertEquals("https://h5sdk.sdkvendor.example/sdk/personal/index?gid=10001&uid=1001&username=user1001&new_ver=3",
                AppFlow.loadedUrl(centre));
    }
}
