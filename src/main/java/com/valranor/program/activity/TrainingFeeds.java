/*
 * Shows a paged feed of training posts for the job id passed in the intent, with pull-to-refresh,
 * load-more, and a bottom comment bar that the timeline adapter drives. Refresh and load-more both
 * call getlatestusersonjob; an empty cursor replaces the list and a non-empty one appends to it.
 * dispatchTouchEvent closes the comment bar and the keyboard when a touch lands outside the bar
 * while its text field has focus.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.XListView.IXListViewListener;
import com.valranor.program.request.TrainingfeedRequest;
import com.valranor.program.response.TrainingfeedResponse;
import com.valranor.timeline.adapter.TimeLineAdapterNew;

import java.io.Serializable;

import org.apache.http.Header;

public class TrainingFeeds extends BaseActivity implements Serializable, IXListViewListener, OnClickListener {
	private XListView lv;
	private LayoutInflater flater;
	/**
	 * An empty cursor means the first page; each good response replaces it with the server's
	 * lastid.
	 */
	private String mlastid = "";
	private TimeLineAdapterNew tia;
	private LinearLayout comment_bottom_ll;
	private EditText comment_bottom_et;
	private String jobid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		flater = LayoutInflater.from(this);
		((TextView) this.findViewById(R.id.title)).setText("训练时刻");
		((TextView) this.findViewById(R.id.back)).setOnClickListener(this);

		jobid = getIntent().getStringExtra("jobid");

		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout) findViewById(R.id.comment_bottom);

		lv = (XListView) findViewById(R.id.list_lv);

		tia = new TimeLineAdapterNew(this, comment_bottom_ll, null, lv, null);

		lv.setAdapter(tia);
		lv.setDivider(null);

		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);

		getlatestusersonjob(mlastid);
	}

	@Override
	public void start(Activity ac) {

	}

	@Override
	public void finish(Activity ac) {

	}

	@Override
	public void onRefresh() {
		// The cursor is cleared before the request so that the response replaces the list instead
		// of being appended.
		mlastid = "";
		getlatestusersonjob(mlastid);
	}

	@Override
	public void onLoadMore() {
		getlatestusersonjob(mlastid);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		Rect r = new Rect();
		comment_bottom_ll.getGlobalVisibleRect(r);
		// Touches inside the comment bar pass through unchanged so that typing and sending still
		// work.
		if (r.contains((int) e.getX(), (int) e.getY())) {
			return super.dispatchTouchEvent(e);
		}

		try {
			// If the text field has no focus, the bar is not being used and the touch is handled
			// normally.
			if (!comment_bottom_et.hasFocus()) {
				return super.dispatchTouchEvent(e);
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(comment_bottom_et.getWindowToken(), 0);

			comment_bottom_et.clearFocus();
			comment_bottom_ll.setVisibility(View.GONE);
		} catch (Exception exx) {
			// Any exception while closing the keyboard or the bar ends the screen.
			finish();

		}
		// The touch that closes the bar is not passed to super, so the list underneath never
		// receives it.
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	// 从网络上获取数据
	private void getlatestusersonjob(final String lastid) {
		final TrainingfeedRequest mReq = new TrainingfeedRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.jobid = jobid;
		// The page size must match the threshold of 20 below, which decides whether load-more
		// stays enabled.
		mReq.pagesize = "20";
		mReq.lastid = lastid;
		ApiProvider.Gettrainingfeed(mReq, new BaseCallback2<TrainingfeedResponse>(TrainingfeedResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, TrainingfeedResponse t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();

				if (t == null || t.error_code != null) {
					if (t != null)
						ToastInfoShort(t.error_reason);
				} else {

					// A full page of 20 keeps load-more on, and anything shorter turns it off.
					if (t.feeds.size() < 20)
						lv.setPullLoadEnable(false);
					else
						lv.setPullLoadEnable(true);

					// Decides by the cursor this request was sent with, captured as lastid, and
					// not by the current mlastid.
					if (lastid.equalsIgnoreCase("")) {
						tia.refreshList(t.feeds);
					} else {
						tia.addList(t.feeds);
					}
					tia.notifyDataSetChanged();

				}
				// The cursor advances only when the server returned a response without an
				// error code.
				if (t != null && t.error_code == null)
					mlastid = t.lastid;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});

	}

}
