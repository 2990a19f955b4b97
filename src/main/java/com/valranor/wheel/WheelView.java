/*
 * WheelView shows VISIBLE_ITEMS rows of text centred on currentItem and rebuilds them as fresh
 * TextViews after every move. Vertical drags are turned into whole item steps. setCurrentItem
 * clamps the index and notifies listeners only when the index actually changes.
 */
package com.valranor.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a NumericWheelAdapter: the current item in the middle with its
 * neighbours above and below; dragging up or down moves the current item one step per item height.
 */
public class WheelView extends LinearLayout {
	/**
	 * Five rows: the current item, with two on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private NumericWheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		build();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to item index; this wheel does not animate, so animated changes nothing. */
	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps to the adapter's range: with 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
		// Rebuilds even when the index is unchanged, so the rows are laid out again.
		build();
	}

	private void build() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// For item 0 this asks for indexes -2 to 2; the adapter gives blank rows for the
		// out-of-range ones, which keeps the current item in the middle row.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			TextView tv = adapter.getItem(i);
			if (i != currentItem) {
				tv.setTextColor(Color.GRAY);
			}
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The floor of 1 avoids dividing by zero before the view has a height.
		int itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parent views such as scroll containers from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// With a height of 250, each item is 50 px; moving the finger up 120 px gives 2 steps
			// forward. lastY moves on by 100, so the 20 px left over counts toward the next step.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
