package com.zensatra.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zensatra.common.utils.DensityUtil;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.sdk.widget.JzFloatLayout;

/**
 * The floating icon over the game. The icon view is made once and added to the activity's decor
 * view on the first call that names the activity; it stays gone until made visible.
 */
public class FloatViewManager {
    private static FloatViewManager mInstance;
    /**
     * One view for the whole process, made with the Context of the first getInstance call; later
     * contexts are ignored.
     */
    private final JzFloatLayout mJzFloatLayout;

    public interface FloatViewCallback {
        void onViewClick();
    }

    public interface OnDartListener {
        void onDartListener(boolean isDart, boolean isUp, boolean isShow);
    }

    public static synchronized FloatViewManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FloatViewManager(context);
        }
        return mInstance;
    }

    private FloatViewManager(Context context) {
        mJzFloatLayout = new JzFloatLayout(context);
        // Starts GONE, so attaching it shows nothing until setViewVisibility makes it visible.
        mJzFloatLayout.setVisibility(View.GONE);
    }

    private JzFloatLayout attach(Activity activity) {
        // The view is added only once; after that the activity argument only supplies resources
        // and density.
        if (mJzFloatLayout.getParent() == null) {
            // The window's decor view is a FrameLayout, so the icon floats over the game's
            // content.
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.addView(mJzFloatLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mJzFloatLayout;
    }

    /**
     * Sets the icon from the drawable of that name, sizeDp square.
     */
    public void setBg(Activity activity, String drawableName, int sizeDp) {
        // getDrawable gives the resource id of that name; sizeDp becomes px, e.g. 48 dp at density
        // 2 gives 96 px.
        attach(activity).setIcon(InflaterUtils.getDrawable(activity, drawableName), DensityUtil.dip2px(activity, sizeDp));
    }

    public void setViewVisibility(Activity activity, int visibility) {
        attach(activity).setVisibility(visibility);
    }

    /**
     * Shows or hides the red dot; hidden is the same choice as a flag and the dot follows
     * visibility.
     */
    public void setDotVisibility(Activity activity, int visibility, boolean hidden) {
        attach(activity).setDotVisibility(visibility);
    }

    public void setXY(Activity activity, int x, int y) {
        JzFloatLayout layout = attach(activity);
        // x and y are px in the decor view and are not clamped, unlike a drag; the next drag or
        // release moves the icon again.
        layout.setX(x);
        layout.setY(y);
    }

    public void setAlpha(Activity activity, float alpha) {
        attach(activity).setAlpha(alpha);
    }

    /**
     * Turns drag-to-hide on or off: the dart listener is told it, and the hide dialog asks for it.
     */
    public void setIsDartHide(boolean isDartHide) {
        // Only stored here; JzFloatLayout hands it to the dart listener on each drag step and on
        // release.
        mJzFloatLayout.setShowHide(isDartHide);
    }

    public void setCallback(FloatViewCallback callback) {
        mJzFloatLayout.setCallback(callback);
    }

    public void setOnDartListener(OnDartListener listener) {
        mJzFloatLayout.setOnDartListener(listener);
    }

    public JzFloatLayout getJzFloatLayout() {
        return mJzFloatLayout;
    }
}
