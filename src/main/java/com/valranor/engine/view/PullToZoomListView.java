/*
 * A ListView whose header row is a frame holding two stacked image views plus caller content. The
 * header stretches while the list, already at its top, is dragged down, and it snaps back on
 * release. onTouchEvent changes the header height through its layout params. A release beyond
 * refreshDistance calls onRefresh. Pulling up at the last row, or tapping the footer, calls
 * onLoadMore through startLoadMore. The refreshing and loading flags block new load-more starts
 * until stopRefresh and stopLoadMore clear them. onScroll reports the header offset and whether
 * the last header row is fully shown to the optional listeners.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List whose first row is a picture header (getHeaderView, with a second picture
 * getHeaderViewAnim over it for cross-fades, and getHeaderContainer for views on top).
 * Pulled down at its top, the header grows (zoom); let go far enough, it calls onRefresh.
 * A footer row calls onLoadMore when tapped or pulled up at the end.
 * The scroll listener hears how far the header has moved up (negative while zoomed).
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface PullListViewScrollListener {
		void onPullListViewScroll(float distance);

		/** While pulling: whether letting go now would refresh. */
		void needRefresh(boolean isNeedrefresh);
	}

	/** Told whether the last header row (an in-list tab strip) is fully on screen. */
	public interface HideTopTabListener {
		void hidetab(boolean hidetab);
	}

	/**
	 * Finger travel per pixel of growth: a 30 px drag adds 15 px to the header.
	 */
	private static final float OFFSET_RADIO = 2f;

	private final FrameLayout headerContainer;
	private final ImageView headerView;
	private final ImageView headerViewAnim;
	private final LinearLayout footer;
	private final TextView footerHint;
	/**
	 * How far beyond mHeaderHeight the header must be stretched at release to trigger a refresh;
	 * 60 dp.
	 */
	private final int refreshDistance;
	/**
	 * Resting header height, 200 dp until setmHeaderHeight changes it; dragging never shrinks the
	 * header below it.
	 */
	private int mHeaderHeight;
	private PullListViewListener listener;
	private PullListViewScrollListener scrollListener;
	private HideTopTabListener hideTopListener;
	private boolean refreshEnable = true;
	private boolean loadEnable;
	/**
	 * Set by a release that triggers a refresh and cleared only by stopRefresh. While it is set,
	 * releases do not refresh again and load-more does not start.
	 */
	private boolean refreshing;
	private boolean loading;
	private boolean footerAdded;
	private boolean headerAdded;
	/**
	 * -1 means no pointer position is known yet, so the first MOVE starts from its own position
	 * and gives a zero step.
	 */
	private float lastY = -1;
	/**
	 * Null until the first report, so the first onScroll with a listener set always reports.
	 */
	private Boolean tabShown;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		refreshDistance = (int) (60 * density);
		mHeaderHeight = (int) (200 * density);

		headerContainer = new FrameLayout(context);
		headerView = new ImageView(context);
		headerViewAnim = new ImageView(context);
		// The second picture stays hidden until the caller shows it.
		headerViewAnim.setVisibility(View.GONE);
		headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headerContainer.addView(headerViewAnim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerHint = new TextView(context);
		footerHint.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		footer.addView(footerHint);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is built here but only joins the list through setPullLoadEnable(true).
		footer.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	public ImageView getHeaderView() {
		return headerView;
	}

	public ImageView getHeaderViewAnim() {
		return headerViewAnim;
	}

	public FrameLayout getHeaderContainer() {
		return headerContainer;
	}

	/** Height of the header row when not zoomed, in pixels. */
	public void setmHeaderHeight(int height) {
		mHeaderHeight = height;
		setContainerHeight(height);
	}

	/** Puts the header (with what was added to its container) in as the first row. */
	public void setHeaderView() {
		// Repeated calls only reset the height; headerAdded keeps the row from being added twice.
		setContainerHeight(mHeaderHeight);
		if (!headerAdded) {
			addHeaderView(headerContainer, null, false);
			headerAdded = true;
		}
	}

	public void setPullListViewListener(PullListViewListener l) {
		listener = l;
	}

	public void setPullListViewScrollListener(PullListViewScrollListener l) {
		scrollListener = l;
	}

	public void setHideTopListener(HideTopTabListener l) {
		hideTopListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	/**
	 * Enabling adds the footer once and resets it to idle, even during a load. Disabling only
	 * hides the footer, so pulling up at the end still reaches startLoadMore, which returns early
	 * because loadEnable is false.
	 */
	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		if (enable) {
			if (!footerAdded) {
				addFooterView(footer, null, false);
				footerAdded = true;
			}
			loading = false;
			footerHint.setText("查看更多");
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}
	}

	public void removeFooter() {
		if (footerAdded) {
			removeFooterView(footer);
			footerAdded = false;
		}
	}

	public void stopRefresh() {
		// Clearing this lets releases refresh again and lets load-more start.
		refreshing = false;
		setContainerHeight(mHeaderHeight);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	private void setContainerHeight(int height) {
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	private int containerHeight() {
		// With no layout params yet, the resting height is assumed.
		return headerContainer.getLayoutParams() == null ? mHeaderHeight : headerContainer.getLayoutParams().height;
	}

	private void startLoadMore() {
		// Only one load runs at a time, and none starts while a refresh is running.
		if (!loadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int h = containerHeight();
			// Zooms only when the header row is added, first visible and not scrolled up, and when
			// the header is already stretched or the finger moves down. Pushing up on a stretched
			// header therefore shrinks it back toward rest.
			if (headerAdded && getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0
					&& (h > mHeaderHeight || dy > 0)) {
				// Example: at rest 400 and current 400, a dy of +30 gives 415. The scroll listener
				// then gets -15, and needRefresh turns true once the growth passes
				// refreshDistance.
				int nh = Math.max(mHeaderHeight, h + (int) (dy / OFFSET_RADIO));
				setContainerHeight(nh);
				if (scrollListener != null) {
					scrollListener.onPullListViewScroll(mHeaderHeight - nh);
					scrollListener.needRefresh(refreshEnable && nh - mHeaderHeight > refreshDistance);
				}
				// Consuming the move keeps the list from scrolling while the header zooms.
				return true;
			}
			// Pulling up while the last row, which is the footer once added, is in view starts a
			// load.
			if (dy < 0 && footerAdded && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		// UP, CANCEL and any other action end the drag: lastY resets and a stretched header snaps
		// to rest. A refresh starts only if it is enabled, none is running and the stretch exceeds
		// refreshDistance.
		default:
			lastY = -1;
			if (containerHeight() > mHeaderHeight) {
				boolean refresh = refreshEnable && !refreshing && containerHeight() - mHeaderHeight > refreshDistance;
				// The header returns to rest at once; it does not stay open during the refresh.
				setContainerHeight(mHeaderHeight);
				if (refresh) {
					refreshing = true;
					if (listener != null) {
						listener.onRefresh();
					}
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While the header row is first visible, reports how far it has scrolled up, as a positive
		// pixel count.
		if (scrollListener != null && headerAdded && firstVisibleItem == 0 && getChildCount() > 0) {
			scrollListener.onPullListViewScroll(-getChildAt(0).getTop());
		}
		if (hideTopListener != null && getHeaderViewsCount() > 0) {
			// Index of the last header row. It counts as shown while an earlier row is first
			// visible, or while it is first and its top is not cut off.
			int last = getHeaderViewsCount() - 1;
			boolean shown = firstVisibleItem < last
					|| (firstVisibleItem == last && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
			// Reports only changes.
			if (tabShown == null || shown != tabShown) {
				tabShown = shown;
				hideTopListener.hidetab(shown);
			}
		}
	}
}
