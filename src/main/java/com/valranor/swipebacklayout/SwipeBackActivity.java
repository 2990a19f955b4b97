package com.valranor.swipebacklayout;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * A screen that closes when swiped from its left edge to the right, unless swipe-back is off.
 */
public class SwipeBackActivity extends FragmentActivity {

	private static final int EDGE = 30;
	private boolean swipeBackEnable = true;
	private float downX = -1;

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackEnable) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX() <= EDGE ? ev.getX() : -1;
			} else if (ev.getAction() == MotionEvent.ACTION_UP && downX >= 0
					&& ev.getX() - downX > getWindow().getDecorView().getWidth() / 3) {
				downX = -1;
				finish();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
