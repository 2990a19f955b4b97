/*
 * Extends ViewPager with a touch lock and a way to page a fixed list of views. Every page event
 * goes through one internal listener, which feeds an optional TabPageIndicator, an optional
 * outside listener and the stored callback, in that order. The callback is read at event time.
 * setAdapter also reports the starting page once, but that report only reaches a callback set
 * before the call, so setPageChangeCallback should come first.
 */
package com.valranor.mypagerviewwithindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager that can be locked (setIscanScroll(false) stops paging by swipe) and can page
 * plain views with an indicator under the tabs; the page-change callback hears the page shown,
 * also the first one when the views are set.
 */
public class MyPageView extends ViewPager {

	public interface onPageChangeCallback {
		void onPageChange(int index, ViewPager pager);
	}

	/**
	 * When false, both touch handlers return false without calling ViewPager, so swipes neither
	 * page nor get taken from child views; paging from code is not affected.
	 */
	private boolean canScroll = true;
	private onPageChangeCallback callback;

	public MyPageView(Context context) {
		super(context);
	}

	public MyPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIscanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setPageChangeCallback(onPageChangeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Pages the given views; the indicator (if any) follows the pager, and listener (if any)
	 * hears the page-change events too.
	 */
	public void setAdapter(final List<View> views, final TabPageIndicator indicator, final OnPageChangeListener listener) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so a plain identity
				// check is enough here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A view can have only one parent, so destroyItem must remove it before the pager
				// asks for the same position again.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This replaces any listener set on the pager earlier, including the one
		// TabPageIndicator.setViewPager installs, which is why the indicator is fed from here
		// instead.
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (indicator != null) {
					indicator.onPageScrolled(position, offset, offsetPixels);
				}
				if (listener != null) {
					listener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					indicator.onPageSelected(position);
				}
				if (listener != null) {
					listener.onPageSelected(position);
				}
				if (callback != null) {
					callback.onPageChange(position, MyPageView.this);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (indicator != null) {
					indicator.onPageScrollStateChanged(state);
				}
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
		// The indicator takes its tab count from the view list and is placed on the current page
		// at once, before any scroll event arrives.
		if (indicator != null) {
			indicator.setCount(views.size());
			indicator.onPageSelected(getCurrentItem());
		}
		if (callback != null) {
			callback.onPageChange(getCurrentItem(), this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
