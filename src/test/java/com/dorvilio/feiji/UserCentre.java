package com.dorvilio.feiji;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zensatra.sdk.manager.FloatViewManager;
import com.zensatra.sdk.widget.JzFloatLayout;
import com.zensatra.sdk.widget.PopWebViewDialog;

/** The float icon and the user centre as the player sees and touches them. */
final class UserCentre {

    /**
     * Only static helpers; never instantiated.
     */
    private UserCentre() {
    }

    static JzFloatLayout icon(Activity game) {
        return FloatViewManager.getInstance(game).getJzFloatLayout();
    }

    /** The name of the drawable the icon shows. */
    static String iconName(Activity game) {
        // The icon's first child is its image; the cast throws if that order changes.
        ImageView image = (ImageView) icon(game).getChildAt(0);
        // Robolectric keeps the resource id a drawable was loaded from, and this turns it back
        // into a name such as jzyx_icon_float_hb.
        return game.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    static boolean iconDot(Activity game) {
        // Child 1 is the red dot; INVISIBLE and GONE both read as no dot.
        return icon(game).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /** Each touch goes to the icon at (x, y); a move settles before the next one, as the screen redraws. */
    static void touch(Activity game, int x, int y, int... actions) {
        for (int action : actions) {
            // Every action of one call goes to the same point, in the icon's own coordinates,
            // since it is dispatched to the icon directly.
            icon(game).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            // Lets whatever the icon posted for this action run before the next action arrives.
            AppFlow.settle();
        }
    }

    /** The game activity going to the background (false) or back to the front (true). */
    static void front(Activity game, boolean front) {
        if (front) {
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        } else {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        }
        // The lifecycle call only runs the callbacks; work they post runs here.
        AppFlow.settle();
    }

    /** Taps the icon and returns the user centre it opened. */
    static PopWebViewDialog open(Activity game) {
        // Down and up at one point with no move in between, so the icon takes it as a tap.
        touch(game, 10, 10, ACTION_DOWN, ACTION_UP);
        return AppFlow.fragment(game, PopWebViewDialog.class);
    }

    /** Drags the icon into the bottom-right corner and lets go. */
    static void dragToCorner(Activity game) {
        // A separate call so the down lands at (10, 10) and the drag starts from there.
        touch(game, 10, 10, ACTION_DOWN);
        touch(game, 2000, 2000, ACTION_MOVE, ACTION_MOVE, ACTION_UP);
    }

    private static ViewGroup tabBar(PopWebViewDialog d) {
        // The id is looked up by name in the activity's package; getIdentifier gives 0 for a name
        // it does not know.
        return d.getDialog().findViewById(d.getResources().getIdentifier("popTabBar", "id", d.getActivity().getPackageName()));
    }

    /** Each tab as "title:badge" ("-" without a badge), left to right. */
    static String tabs(PopWebViewDialog d) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabBar(d).getChildCount(); i++) {
            ViewGroup item = (ViewGroup) tabBar(d).getChildAt(i);
            // Each item holds a group whose child 1 is the badge, then the title as child 1 of the
            // item, e.g. "个人:1 客服:1".
            TextView badge = (TextView) ((ViewGroup) item.getChildAt(0)).getChildAt(1);
            sb.append(i > 0 ? " " : "").append(((TextView) item.getChildAt(1)).getText()).append(':')
                    .append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "-");
        }
        return sb.toString();
    }

    /** Taps tab i and returns the URL its page loaded. */
    static String select(PopWebViewDialog d, int i) {
        // performClick runs the tab's listener with no touch events.
        tabBar(d).getChildAt(i).performClick();
        AppFlow.settle();
        return AppFlow.loadedUrl(d);
    }
}
