/*
 * Shows one paged list of circles, whose source is chosen by the "from" extra; the same extra also
 * becomes the title. Each of the three fetch methods sends the stored token, a page size of 20 and
 * the cursor g_lastid to its own endpoint. Their callbacks share the same handling: stop the
 * list's loading indicators, allow loading again, then add the returned groups and keep the
 * response's lastid as the next cursor. Pull-to-refresh resets the cursor to an empty string,
 * which makes the next successful response clear the adapter first; load-more reuses the stored
 * cursor.
 */
package com.valranor.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.timeline.adapter.Cricle_foundAdapter;
import com.valranor.timeline.response.Circle_friendRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

public class Circle_more extends BaseActivity {
	private Button back;
	private XListView lv;
	private Cricle_foundAdapter cfadapter;
	private String from;
	/**
	 * Paging cursor: null before the first load, an empty string after a refresh, and otherwise
	 * the lastid of the latest successful page.
	 */
	private String g_lastid;
	private TextView title;
	/**
	 * Blocks a second load-more while one is pending; every success and failure callback sets it
	 * back to true.
	 */
	private boolean canload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		Intent it = getIntent();
		from = it.getStringExtra("from");
		back = (Button) findViewById(R.id.message_back);
		title = (TextView) findViewById(R.id.message_title);
		lv = (XListView) findViewById(R.id.list_lv);

		lv.setDividerHeight(DensityUtil.dip2px(Circle_more.this, 0.5));
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.fengexian)));
		title.setText(from);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Circle_more.this.finish();
			}
		});
		// A title containing the first marker selects the recent-update endpoint, one containing
		// the second selects the recommendation endpoint, and anything else selects the new-circle
		// list. The same three-way test is repeated in onRefresh and onLoadMore, so every request
		// from one screen goes to the same endpoint.
		if (from.contains("最近")) {
			getrecentCircle(g_lastid);
		} else if (from.contains("系统")) {
			getRecommendCircle(g_lastid);
		} else {
			getNewCircle(g_lastid);
		}
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		cfadapter = new Cricle_foundAdapter(Circle_more.this);
		lv.setAdapter(cfadapter);

		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Emptying the cursor both asks the server for the first page and tells the
				// success callback to drop the rows already shown.
				g_lastid = "";
				if (from.contains("最近")) {
					getrecentCircle(g_lastid);
				} else if (from.contains("系统")) {
					getRecommendCircle(g_lastid);
				} else {
					getNewCircle(g_lastid);
				}
			}

			@Override
			public void onLoadMore() {
				// While a request is pending this check fails, so a repeated load-more gesture
				// sends nothing.
				if (canload) {
					canload = false;
					if (from.contains("最近")) {
						getrecentCircle(g_lastid);
					} else if (from.contains("系统")) {
						getRecommendCircle(g_lastid);
					} else {
						getNewCircle(g_lastid);
					}

				}

			}
		});

	}

	/**
	 * Fetches one page of recommended circles. Its callback matches those in getrecentCircle and
	 * getNewCircle, so any change to paging must be made in all three.
	 */
	public void getRecommendCircle(String lastid) {
		final TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "20";
		req.lastid = lastid;
		ApiProvider.Circle_recommend(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_friendRespone response) {
						// Loading indicators are stopped and canload is restored before the
						// response is checked, so they reset even when the server returns an
						// error.
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (response != null && response.error_code == null) {
							// A page shorter than the page size is taken as the last one. For
							// example, 13 groups disables load-more and hides the footer, while
							// exactly 20 keeps load-more on, and the next load-more may then
							// return an empty page.
							if (response.groups.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.hideFooter();
							} else {
								lv.setPullLoadEnable(true);
							}

							// An empty cursor means this response answers a refresh, so the old
							// rows are cleared before the new page is added. On the first load the
							// cursor is null, so nothing is cleared.
							if (g_lastid != null
									&& g_lastid.equalsIgnoreCase("")) {
								cfadapter.clearData();
							}
							if (cfadapter != null) {
								cfadapter.setData(response.groups);
								cfadapter.notifyDataSetChanged();
							}
							// The server's lastid becomes the cursor for the next load-more.
							g_lastid = response.lastid;
						} else {

							if (response != null && response.error_reason != null)
								ToastInfoShort(""+ response.error_reason);

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// A network failure only resets the loading state. No message is shown and
						// the cursor is kept, so the same page can be requested again.
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;

					}

				});

	}

	/**
	 * Same paging flow as getRecommendCircle, sent to the recent-update endpoint.
	 */
	public void getrecentCircle(String lastid) {
		final TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "20";
		req.lastid = lastid;
		ApiProvider.Circle_recentupdata(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_friendRespone response) {
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (response != null && response.error_code == null) {
							if (response.groups.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.hideFooter();
							} else {
								lv.setPullLoadEnable(true);
							}

							if (g_lastid != null
									&& g_lastid.equalsIgnoreCase("")) {
								cfadapter.clearData();
							}
							if (cfadapter != null) {
								cfadapter.setData(response.groups);
								cfadapter.notifyDataSetChanged();
							}
							g_lastid = response.lastid;
						} else {
							if (response != null && response.error_reason != null)
								ToastInfoShort(""+ response.error_reason);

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
	 * Same paging flow as getRecommendCircle, sent to the new-circle endpoint.
	 */
	public void getNewCircle(String lastid) {
		final TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "20";
		req.lastid = lastid;
		ApiProvider.Circle_newcirclelist(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_friendRespone response) {
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (response != null && response.error_code == null) {
							if (response.groups.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.hideFooter();
							} else {
								lv.setPullLoadEnable(true);
							}

							if (g_lastid != null
									&& g_lastid.equalsIgnoreCase("")) {
								cfadapter.clearData();
							}
							if (cfadapter != null) {
								cfadapter.setData(response.groups);
								cfadapter.notifyDataSetChanged();
							}
							g_lastid = response.lastid;
						} else {
							if (response != null && response.error_reason != null)
								ToastInfoShort(""+ response.error_reason);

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
	 * Ignores its argument and passes this activity to the BaseActivity start hook.
	 */
	public void start(Activity mActivity) {
		super.superStart(this);
	}

	public void finish(Activity mActivity) {
		super.superFinish(this);
	}

}
