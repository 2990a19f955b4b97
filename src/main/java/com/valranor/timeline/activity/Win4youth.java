/*
 * Win4Youth shows three running totals in a list header above a paged feed of the user's records.
 * refresh() resets the paging cursor lastid, reloads the totals and asks for the first page.
 * Load-more asks for the next page with the current lastid. Each feed answer either replaces or
 * extends the adapter's list, depending on the cursor the request was sent with. Tapping a header
 * item opens Win4youthAddRecord with a type, and its return triggers a refresh.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.activity.AskCoach;
import com.valranor.timeline.adapter.Win4YouthAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Win4YouthFeedMainRespone;
import com.valranor.timeline.response.Win4YouthMainRespone;

import org.apache.http.Header;

/**
 * Win4Youth: my totals for running, bike and swimming, a record of each kind to add
 * (Win4youthAddRecord), and my records, 10 a page.
 */
public class Win4youth extends BaseActivity implements View.OnClickListener {

	private XListView lv;
	private View header;
	private RelativeLayout nofeed_rl;
	private Win4YouthAdapter adapter;
	/**
	 * Paging cursor: "" asks for the first page; otherwise it holds the lastid that the last
	 * successful feed answer returned.
	 */
	private String lastid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		((TextView) findViewById(R.id.title)).setText("Win4Youth");
		lv = (XListView) findViewById(R.id.list_lv);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		// Inflated without a parent and added as a list header, so it scrolls with the feed;
		// getTotal later writes into its text views.
		header = LayoutInflater.from(this).inflate(R.layout.win4youth_view, null);
		header.findViewById(R.id.w4yv_item1).setOnClickListener(this);
		header.findViewById(R.id.w4yv_item2).setOnClickListener(this);
		header.findViewById(R.id.w4yv_item3).setOnClickListener(this);
		header.findViewById(R.id.w4yv_ask_coach).setOnClickListener(this);
		lv.addHeaderView(header);
		adapter = new Win4YouthAdapter(this);
		lv.setAdapter(adapter);
		lv.setPullRefreshEnable(true);
		// Enabled up front; getFeeds turns it off once a page comes back with fewer than 10 feeds.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				getFeeds();
			}
		});
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		// First load: totals plus the first page of feeds.
		refresh();
	}

	private void refresh() {
		// Clearing the cursor before getFeeds makes the next answer replace the list instead of
		// being appended to it.
		lastid = "";
		getTotal();
		getFeeds();
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, Win4youthAddRecord.class);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.w4yv_ask_coach:
			startActivity(new Intent(this, AskCoach.class));
			break;
		// Each item case sends its type as a string extra under request code 2, the code
		// onActivityResult checks.
		case R.id.w4yv_item1:
			it.putExtra("type", "1");
			startActivityForResult(it, 2);
			break;
		case R.id.w4yv_item2:
			it.putExtra("type", "2");
			startActivityForResult(it, 2);
			break;
		case R.id.w4yv_item3:
			it.putExtra("type", "3");
			startActivityForResult(it, 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts, including a cancelled add screen, so closing that screen always
		// reloads the totals and the first page.
		if (requestCode == 2) {
			refresh();
		}
	}

	private void getTotal() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getw4ytotalscore(req, new BaseCallback2<Win4YouthMainRespone>(Win4YouthMainRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, Win4YouthMainRespone t) {
				// Needs at least three entries, read by position 0, 1 and 2; with fewer, or with
				// an error_code, the header keeps the text it had.
				if (t != null && t.error_code == null && t.total != null && t.total.size() > 2) {
					((TextView) header.findViewById(R.id.wv_running)).setText(record(t.total.get(0).record));
					((TextView) header.findViewById(R.id.wv_bike)).setText(record(t.total.get(1).record));
					((TextView) header.findViewById(R.id.wv_swimming)).setText(record(t.total.get(2).record));
				}
			}

			// A failed totals call shows nothing and leaves the header as it was.
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
			}
		});
	}

	/**
	 * Shows "0" for null or "", and any other value unchanged: "12.5" stays "12.5".
	 */
	private static String record(String r) {
		return r == null || r.equals("") ? "0" : r;
	}

	private void getFeeds() {
		// Copied when the request is made, because the callback must judge first page or next page
		// by what was sent; a refresh can change the field before this answer arrives.
		final String last = lastid;
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.lastid = last;
		req.pagesize = "10";
		ApiProvider.Getw4yfeed(req, new BaseCallback2<Win4YouthFeedMainRespone>(Win4YouthFeedMainRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, Win4YouthFeedMainRespone t) {
				// Both stop calls run, because the same callback serves pull-to-refresh and
				// load-more.
				lv.stopRefresh();
				lv.stopLoadMore();
				if (t != null && t.error_code == null) {
					// A full page of 10 means more may follow; 7 feeds turn load-more off until
					// the next answer.
					lv.setPullLoadEnable(t.feeds.size() >= 10);
					// An empty cursor marks a first-page request: replace the list and show the
					// empty view if nothing came back.
					if (last == null || last.equals("")) {
						adapter.freshList(t.feeds);
						nofeed_rl.setVisibility(t.feeds.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						adapter.addList(t.feeds);
					}
					adapter.notifyDataSetChanged();
					// The cursor moves only on success, so a load-more after a failed page asks
					// for the same page again.
					lastid = t.lastid;
				} else if (t != null && t.error_reason != null) {
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopRefresh();
				lv.stopLoadMore();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void start(Activity ac) {
		// Hands this activity, not ac, to BaseActivity's superStart; finish below does the same
		// with superFinish.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
}
