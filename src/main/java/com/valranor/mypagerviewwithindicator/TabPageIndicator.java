/*
 * Draws one filled bar whose width is the view width divided by the tab count, with its left edge
 * at position plus offset tab widths from the left. It is fed in one of two ways: setViewPager
 * makes it the pager's listener and reads the count from the adapter, or MyPageView calls setCount
 * and forwards events. Either way it updates itself before passing each event on to the listener
 * given through setOnPageChangeListener.
 */
package com.valranor.mypagerviewwithindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar under a row of equal-width tabs that slides to the page the pager shows.
 */
public class TabPageIndicator extends View implements PageIndicator {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int count;
	private int position;
	private float offset;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#f5a623"));
	}

	/** Number of tabs (pages). */
	void setCount(int count) {
		this.count = count;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		pager = view;
		// Replaces the pager's current listener, so anything else that needs page events must be
		// registered here through setOnPageChangeListener.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (pager != null) {
			pager.setCurrentItem(item);
		}
		position = item;
		offset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		if (pager != null && pager.getAdapter() != null) {
			count = pager.getAdapter().getCount();
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		// positionOffset is the fraction of the way to the next page; for example, 3 tabs on a
		// 300px view at position 1 with offset 0.5 put the bar from 150 to 250.
		offset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		offset = 0;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no tabs the width would be a division by zero, so nothing is drawn.
		if (count == 0) {
			return;
		}
		float w = getWidth() / (float) count;
		float left = (position + offset) * w;
		canvas.drawRect(left, 0, left + w, getHeight(), paint);
	}
}
