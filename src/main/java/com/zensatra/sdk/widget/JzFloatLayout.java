package com.zensatra.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zensatra.common.utils.DensityUtil;
import com.zensatra.sdk.manager.FloatViewManager;

/**
 * The floating icon: an image with a red dot in its corner. A tap calls the click callback; a move
 * beyond the touch slop drags it, and on release it snaps to the nearer side. The dart listener
 * hears each drag step and the release, with whether drag-to-hide is on.
 */
public class JzFloatLayout extends FrameLayout {
    private final ImageView mIcon;
    private final View mDot;
    private final int mTouchSlop;
    private boolean mShowHide;
    private FloatViewManager.FloatViewCallback mCallback;
    private FloatViewManager.OnDartListener mDartListener;

    private float mDownX;
    private float mDownY;
    private float mStartX;
    private float mStartY;
    private boolean mDragging;

    public JzFloatLayout(Context context) {
        super(context);
        // Touch slop in px for this screen; a move shorter than this still counts as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mDot = new View(context);
        mDot.setBackground(dot);
        mDot.setVisibility(INVISIBLE);
        int dotSize = DensityUtil.dip2px(context, 8);
        // An 8 dp dot pinned to the icon's top-end corner (top-right, or top-left in right-to-left
        // layouts).
        addView(mDot, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        // Starts 15 dp down from the parent's top; x stays 0.
        setY(DensityUtil.dip2px(context, 15));
    }

    public void setIcon(int resId, int size) {
        mIcon.setImageResource(resId);
        // size is in px and is used for both width and height; new params replace any earlier
        // size.
        mIcon.setLayoutParams(new LayoutParams(size, size));
    }

    public void setDotVisibility(int visibility) {
        mDot.setVisibility(visibility);
    }

    public void setShowHide(boolean showHide) {
        mShowHide = showHide;
    }

    /**
     * Whether the icon may be dragged into the hidden area to hide it.
     */
    public boolean getShowHide() {
        return mShowHide;
    }

    /**
     * Whether the icon is hidden now.
     */
    public boolean isHidden() {
        // Both GONE and INVISIBLE count as hidden.
        return getVisibility() != VISIBLE;
    }

    public void setCallback(FloatViewManager.FloatViewCallback callback) {
        mCallback = callback;
    }

    public void setOnDartListener(FloatViewManager.OnDartListener listener) {
        mDartListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches only arrive while the view is attached, so the parent is the decor view here.
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because setX and setY move this view, which
                // would shift view-relative coordinates.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = getX();
                mStartY = getY();
                // Every gesture starts as a tap.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Once the move passes the slop, the gesture stays a drag even if the finger comes
                // back. With a 24 px slop, a move of (18, 18) is 25.5 px and starts a drag.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Clamped so the icon stays fully inside the parent. With the parent 1080 px
                    // wide and the icon 120 px, x stays between 0 and 960.
                    setX(Math.max(0, Math.min(mStartX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(mStartY + dy, parent.getHeight() - getHeight())));
                    if (mDartListener != null) {
                        // isDart is true and isUp false on each drag step.
                        mDartListener.onDartListener(true, false, mShowHide);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // The listener sees the release point before the icon snaps to a side.
                    if (mDartListener != null) {
                        mDartListener.onDartListener(false, true, mShowHide);
                    }
                    // Compares the icon's centre with the parent's middle. At x 500 the 120 px
                    // icon's centre is 560, past 540 in a 1080 px parent, so it snaps right to x
                    // 960.
                    boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                    // Only x snaps; y keeps the height where the icon was dropped.
                    setX(left ? 0 : parent.getWidth() - getWidth());
                } else if (mCallback != null) {
                    mCallback.onViewClick();
                }
                break;
        }
        // Returning true on DOWN is what makes this view receive the MOVE and UP events of the
        // gesture.
        return true;
    }
}
