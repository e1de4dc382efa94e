/*
 * Lays JTabItems out in a horizontal row of equal-width cells and marks as selected the item at
 * the current position. addItem appends an item, wires its click to setCurrentItem with the index
 * it got when added, and marks it selected if that index equals the current position. With no
 * earlier selection, the first item added therefore starts selected. setCurrentItem refreshes
 * every item's status, then reports the old and new index to the listener.
 */
package com.zensatra.common.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of JTabItems; a click or setCurrentItem selects one and tells the listener.
 */
public class JTabLayout extends LinearLayout {

    private final List<JTabItem> mItems = new ArrayList<>();
    private int mCurrentItem;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(JTabItem item, int previousPosition, int currentPosition);
    }

    public JTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(JTabItem item) {
        final int position = mItems.size();
        mItems.add(item);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        item.setOnClickListener(v -> setCurrentItem(position));
        item.setStatus(position == mCurrentItem);
    }

    /**
     * Selects the item and tells the listener the previous and the new position.
     */
    public void setCurrentItem(int position) {
        // Previous is read before it is overwritten, so a click on the tab that is already
        // selected reports the same index twice, e.g. 2 and 2.
        int previous = mCurrentItem;
        mCurrentItem = position;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setStatus(i == position);
        }
        if (mListener != null) {
            mListener.onItemSelected(mItems.get(position), previous, position);
        }
    }

    public JTabItem getBottomItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }
}
