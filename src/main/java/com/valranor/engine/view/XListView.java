/*
 * A ListView that adds its own zero-height header row at construction and an optional footer row,
 * and drives both from onTouchEvent. Dragging down at the top grows the header and changes its
 * hint. A release past refreshHeight holds the header at refreshHeight and calls onRefresh;
 * otherwise the header collapses. The refreshing and loading flags hold each action until
 * stopRefresh or stopLoadMore, and a running refresh blocks load-more. onScroll turns scroll
 * positions into the extra callbacks of the listener subinterfaces and forwards them to an outside
 * scroll listener.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-to-refresh and load-more. A header row (position 0) grows while the list,
 * scrolled to its top, is pulled down; let go far enough, it calls onRefresh and stays open
 * until stopRefresh. The footer row calls onLoadMore when tapped or when the list, showing
 * its end, is pulled up; it stays "loading" until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Also told whether the "go to top" button should show (list scrolled past its first rows). */
	public interface IXListViewListenerGototop extends IXListViewListener {
		void onGotoTop(boolean isgo);
	}

	/** Also told whether the list has scrolled past its header rows (show the fixed tab copy). */
	public interface IXListViewListenerData extends IXListViewListener {
		void onShow(boolean show);
	}

	/**
	 * A 36 px drag grows the header by 20 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private final LinearLayout header;
	private final TextView headerHint;
	private final LinearLayout footer;
	private final TextView footerHint;
	/**
	 * 60 dp. The header must exceed this height at release to refresh, and it is held at this
	 * height while refreshing.
	 */
	private final int refreshHeight;
	private IXListViewListener listener;
	/**
	 * Outside listener, stored by the overridden setOnScrollListener; the list's own listener
	 * stays this view.
	 */
	private OnScrollListener scrollListener;
	private String refreshText = "下拉刷新";
	private boolean refreshEnable = true;
	private boolean refreshing;
	private boolean loadEnable;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * -1 means no pointer position is known yet, so the first MOVE gives a zero step.
	 */
	private float lastY = -1;
	/**
	 * Current header height in pixels; setHeaderHeight keeps it at 0 or more.
	 */
	private int headerHeight;
	/**
	 * Last reported values, so callbacks fire only on a change. Both start false, so nothing is
	 * reported until a value first turns true.
	 */
	private boolean gotoTop;
	private boolean show;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		refreshHeight = (int) (60 * density);

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		header.addView(headerHint);
		setHeaderHeight(0);
		// Added first, so this header is position 0, ahead of any header the caller adds.
		addHeaderView(header, null, false);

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
		footer.setVisibility(View.GONE);

		// Calls super because the override below only stores outside listeners.
		super.setOnScrollListener(this);
	}

	// ---------------------------------------------------------------- set-up

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * All three setters store the same field. onScroll checks its type, so the extra callbacks
	 * come only from an object that implements the subinterface, whichever setter was used.
	 */
	public void setXListViewListenerGototop(IXListViewListenerGototop l) {
		listener = l;
	}

	public void setXListViewListenerData(IXListViewListenerData l) {
		listener = l;
	}

	/** Word shown in the header while pulling (default "下拉刷新"). */
	public void setRefreshText(String text) {
		refreshText = text;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// Disabling collapses an open header but does not clear refreshing.
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// Enabling adds the footer once and resets it to idle. Disabling only hides it, and
		// startLoadMore then returns early on loadEnable.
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

	/** Takes the footer row out of the list. */
	public void removeFooter() {
		if (footerAdded) {
			removeFooterView(footer);
			footerAdded = false;
		}
	}

	/** Hides the footer row. */
	public void hideFooter() {
		footer.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	// ---------------------------------------------------------------- refresh / load more

	private void setHeaderHeight(int height) {
		// Clamps at 0; height 0 hides the hint and lays the row out 1 px high.
		headerHeight = Math.max(0, height);
		headerHint.setVisibility(headerHeight > 0 ? View.VISIBLE : View.GONE);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				headerHeight > 0 ? headerHeight : 1));
	}

	private void startRefresh() {
		refreshing = true;
		headerHint.setText("正在刷新...");
		setHeaderHeight(refreshHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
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
			// Grows or shrinks the header only when pull refresh is on, no refresh is running and
			// position 0 is first visible, and only while the header is open or the finger moves
			// down.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				// Example at density 2, so refreshHeight is 120: header 100 and dy +45 give 100 +
				// 25 = 125. That is past 120, so the hint switches from refreshText to the release
				// text.
				setHeaderHeight(headerHeight + (int) (dy / OFFSET_RADIO));
				headerHint.setText(headerHeight > refreshHeight ? "松开刷新" : refreshText);
				return true;
			}
			// Pulling up while the last row is in view starts a load.
			if (dy < 0 && footerAdded && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			lastY = -1;
			// A release with an open header either starts a refresh, which holds the header at
			// refreshHeight, or collapses it. While a refresh is running, the header is left as it
			// is.
			if (!refreshing && headerHeight > 0) {
				if (refreshEnable && headerHeight > refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener instanceof IXListViewListenerGototop) {
			// True once more rows are scrolled off than are visible: with 8 visible, a first
			// visible row of 9 gives true.
			boolean go = firstVisibleItem > visibleItemCount;
			if (go != gotoTop) {
				gotoTop = go;
				((IXListViewListenerGototop) listener).onGotoTop(go);
			}
		}
		if (listener instanceof IXListViewListenerData) {
			// Needs at least one header besides its own. With one added header, the count is 2 and
			// this turns true once row 1 is first visible.
			boolean past = firstVisibleItem >= getHeaderViewsCount() - 1 && getHeaderViewsCount() > 1;
			if (past != show) {
				show = past;
				((IXListViewListenerData) listener).onShow(past);
			}
		}
		if (scrollListener != null) {
			// The outside listener still receives every scroll, after the extra callbacks.
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
