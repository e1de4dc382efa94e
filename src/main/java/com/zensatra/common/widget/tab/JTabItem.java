/*
 * The views are built in code. A fixed-size frame holds the icon centred and the badge pinned to
 * its top end, and the title sits below the frame. The Builder collects colours, text size and
 * boldness, and create adds the icon ids and title before constructing the view. The item keeps
 * reading the Builder's fields on each state change, and it starts unselected.
 */
package com.zensatra.common.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a JTabLayout: an icon with an unread badge at its top right, and a title. The
 * selected state swaps the icon and the title colour.
 */
public class JTabItem extends LinearLayout {

    /**
     * setStatus reads icons and colours from this Builder each time, so reusing one Builder for
     * another create makes earlier items pick up the later icons on their next setStatus.
     */
    private final Builder mBuilder;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mBadge;

    private JTabItem(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        float density = getResources().getDisplayMetrics().density;
        FrameLayout iconFrame = new FrameLayout(builder.context);
        mIcon = new ImageView(builder.context);
        // The icon is 24dp inside a 36 by 28dp frame, which leaves room for the badge at the
        // icon's top corner.
        iconFrame.addView(mIcon, new FrameLayout.LayoutParams((int) (24 * density), (int) (24 * density), Gravity.CENTER));
        mBadge = new TextView(builder.context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        mBadge.setGravity(Gravity.CENTER);
        // The minimum width equals the 14dp height and the corner radius is half of it, so one
        // digit shows a round dot and longer text a pill.
        mBadge.setMinWidth((int) (14 * density));
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        dot.setCornerRadius(7 * density);
        mBadge.setBackground(dot);
        // Stays hidden until setUnreadNum gets a positive count.
        mBadge.setVisibility(GONE);
        iconFrame.addView(mBadge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (14 * density), Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams((int) (36 * density), (int) (28 * density)));

        mTitle = new TextView(builder.context);
        mTitle.setText(builder.title);
        mTitle.setGravity(Gravity.CENTER);
        // A size of 0 keeps the TextView's default text size; any other size is applied in pixels,
        // not sp.
        if (builder.titleTextSize > 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.titleTextSize);
        }
        if (builder.titleTextBold) {
            mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the normal icon and colour so a new item starts unselected.
        setStatus(false);
    }

    /**
     * Shows the icon and title colour of the selected or the normal state.
     */
    public void setStatus(boolean selected) {
        mIcon.setImageResource(selected ? mBuilder.selectedIcon : mBuilder.normalIcon);
        mTitle.setTextColor(selected ? mBuilder.titleSelectedColor : mBuilder.titleNormalColor);
    }

    /**
     * Shows the number on the badge; 0 hides it.
     */
    public void setUnreadNum(int num) {
        // 150 shows "99+" and 7 shows "7"; zero or a negative count sets the text but leaves the
        // badge hidden.
        mBadge.setText(num > 99 ? "99+" : String.valueOf(num));
        mBadge.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    /**
     * Hides only the badge; the icon and title stay visible.
     */
    public void setGone() {
        mBadge.setVisibility(GONE);
    }

    public static class Builder {
        private final Context context;
        private boolean titleTextBold;
        private int titleTextSize;
        /**
         * Defaults used when the colour setters are never called; those setters take resource ids.
         */
        private int titleNormalColor = Color.GRAY;
        private int titleSelectedColor = Color.BLACK;
        /**
         * Both stay 0 until create sets them.
         */
        private int normalIcon;
        private int selectedIcon;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleTextBold(boolean bold) {
            titleTextBold = bold;
            return this;
        }

        /**
         * @param size in px
         */
        public Builder titleTextSize(int size) {
            titleTextSize = size;
            return this;
        }

        /**
         * @param colorRes a colour resource id
         */
        public Builder titleNormalColor(int colorRes) {
            // Resolved at once with Context.getColor, so it uses the builder context's theme at
            // the time of the call.
            titleNormalColor = context.getColor(colorRes);
            return this;
        }

        /**
         * @param colorRes a colour resource id
         */
        public Builder titleSelectedColor(int colorRes) {
            titleSelectedColor = context.getColor(colorRes);
            return this;
        }

        public JTabItem create(int normalIconRes, int selectedIconRes, String title) {
            this.normalIcon = normalIconRes;
            this.selectedIcon = selectedIconRes;
            this.title = title;
            return new JTabItem(this);
        }
    }
}
