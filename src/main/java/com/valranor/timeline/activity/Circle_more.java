/*
 * Shows a paged list of circles from one of three feeds. The feed is picked by whether the "from"
 * extra contains "最近", contains "推荐", or neither, and from is also shown as the title.
 * getrecentCircle, getRecommendCircle and getNewCircle differ only in the endpoint they call. Each
 * sends the token, a page size of 20 and the lastid cursor, and on success hands the groups to the
 * adapter and stores the next cursor. Pull-to-refresh resets the cursor to an empty string, so the
 * next success clears the list first. The shared fields g_seq and canload drop stale responses and
 * allow only one load-more at a time.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.Cricle_foundAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Circle_friendRespone;

import org.apache.http.Header;

public class Circle_more extends BaseActivity {
	private XListView lv;
	private Cricle_foundAdapter cfadapter;
	private Button back;
	private TextView title;
	private String from;
	/**
	 * The paging cursor: null before the first response, "" right after a refresh, and otherwise
	 * the lastid from the latest applied response.
	 */
	private String g_lastid;
	/**
	 * True when no load-more is in flight. It is cleared before a load-more request and set again
	 * in both callbacks.
	 */
	private boolean canload = true;
	/**
	 * Counts requests issued. Each request captures its own value so that only the newest response
	 * is applied.
	 */
	private int g_seq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		from = getIntent().getStringExtra("from");
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		lv = (XListView) findViewById(R.id.list_lv);
		lv.setDivider(null);
		title.setText(from);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first fetch goes out with a null cursor, so its success skips the clearData step.
		if (from.contains("最近"))
			getrecentCircle(g_lastid);
		else if (from.contains("推荐"))
			getRecommendCircle(g_lastid);
		else
			getNewCircle(g_lastid);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		cfadapter = new Cricle_foundAdapter(this);
		lv.setAdapter(cfadapter);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The empty cursor tells the next successful response to clear the adapter before
				// adding the new page.
				g_lastid = "";
				if (from.contains("最近"))
					getrecentCircle(g_lastid);
				else if (from.contains("推荐"))
					getRecommendCircle(g_lastid);
				else
					getNewCircle(g_lastid);
			}

			@Override
			public void onLoadMore() {
				if (canload) {
					// Clearing the flag before the request means repeated load-more events are
					// ignored until a callback sets it back.
					canload = false;
					if (from.contains("最近"))
						getrecentCircle(g_lastid);
					else if (from.contains("推荐"))
						getRecommendCircle(g_lastid);
					else
						getNewCircle(g_lastid);
				}
			}
		});
	}

	public void getRecommendCircle(String lastid) {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "20";
		req.lastid = lastid;
		// For example, a load-more captures seq 3, and a refresh issued before it returns captures
		// seq 4.
		final int seq = ++g_seq;
		ApiProvider.Circle_recommend(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_friendRespone t) {
						// In the example above, the load-more response arrives carrying 3 while
						// g_seq is 4, so it is dropped without touching the list, the spinners or
						// the cursor.
						if (seq != g_seq)
							return;
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (t != null && t.error_code == null) {
							// A page shorter than the requested 20 means no more data. For
							// example, 13 groups disables load-more and removes the footer, while
							// exactly 20 keeps it enabled.
							if (t.groups.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else
								lv.setPullLoadEnable(true);
							// Only a refresh sets g_lastid to "", so the old rows are cleared only
							// when the list is reloaded from the top.
							if (g_lastid != null && g_lastid.equalsIgnoreCase(""))
								cfadapter.clearData();
							if (cfadapter != null) {
								cfadapter.setData(t.groups);
								cfadapter.notifyDataSetChanged();
							}
							// The server's lastid becomes the cursor for the next load-more
							// request.
							g_lastid = t.lastid;
						} else if (t != null && t.error_reason != null) {
							ToastInfoShort("" + t.error_reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// Failures reset the spinners and canload whatever their sequence number,
						// and they show no toast.
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
					}
				});
	}

	/**
	 * Same flow as getRecommendCircle, but against the recent-update endpoint.
	 */
	public void getrecentCircle(String lastid) {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "20";
		req.lastid = lastid;
		final int seq = ++g_seq;
		ApiProvider.Circle_recentupdata(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_friendRespone t) {
						if (seq != g_seq)
							return;
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (t != null && t.error_code == null) {
							if (t.groups.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else
								lv.setPullLoadEnable(true);
							if (g_lastid != null && g_lastid.equalsIgnoreCase(""))
								cfadapter.clearData();
							if (cfadapter != null) {
								cfadapter.setData(t.groups);
								cfadapter.notifyDataSetChanged();
							}
							g_lastid = t.lastid;
						} else if (t != null && t.error_reason != null) {
							ToastInfoShort("" + t.error_reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
					}
				});
	}

	/**
	 * Same flow as getRecommendCircle, but against the new-circle list endpoint.
	 */
	public void getNewCircle(String lastid) {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "20";
		req.lastid = lastid;
		final int seq = ++g_seq;
		ApiProvider.Circle_newcirclelist(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_friendRespone t) {
						if (seq != g_seq)
							return;
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (t != null && t.error_code == null) {
							if (t.groups.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else
								lv.setPullLoadEnable(true);
							if (g_lastid != null && g_lastid.equalsIgnoreCase(""))
								cfadapter.clearData();
							if (cfadapter != null) {
								cfadapter.setData(t.groups);
								cfadapter.notifyDataSetChanged();
							}
							g_lastid = t.lastid;
						} else if (t != null && t.error_reason != null) {
							ToastInfoShort("" + t.error_reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
					}
				});
	}

	@Override
	public void start(Activity ac) {
		// Both lifecycle hooks ignore the ac argument and pass this activity to the base helpers.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
}
