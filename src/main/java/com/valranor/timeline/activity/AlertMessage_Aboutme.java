/*
 * Shows one of two paged message lists in a pull-to-refresh XListView. When the launching intent's
 * "from" extra equals "atmefeed" (ignoring case) it loads mentions; otherwise it loads comments.
 * onCreate picks the title and sends the first request with an empty cursor. After that, the list
 * listener repeats the same request: a refresh sends an emptied cursor, and a load-more sends the
 * stored one. Both fetch methods share one callback pattern: stop the loading indicators, set
 * load-more from the page size, replace or append the adapter's data, and store the response's
 * lastid in mylastid for the next page.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.request.SysMessListRequest;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.UserMessageNoReadAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.UserMessageNoReadListRespone;

import org.apache.http.Header;

public class AlertMessage_Aboutme extends BaseActivity implements
		View.OnClickListener {
	private Button back;
	private XListView lv;
	private RelativeLayout nofeed_rl;
	/**
	 * Paging cursor shared by both lists. It stays null until the first non-empty page arrives and
	 * is reset to empty on refresh; the callbacks treat a response as a refresh when the cursor is
	 * either null or empty.
	 */
	private String mylastid;
	private UserMessageNoReadAdapter oneada;
	/**
	 * Value of the "from" intent extra. It may be null, which selects the comments list.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertmessage);
		from = getIntent().getStringExtra("from");
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		lv = (XListView) findViewById(R.id.lv);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		lv.setDivider(null);
		oneada = new UserMessageNoReadAdapter(this);
		lv.setAdapter(oneada);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing the cursor first makes the callbacks take their refresh branch, so the
				// list is replaced rather than appended to.
				mylastid = "";
				if (from != null && from.equalsIgnoreCase("atmefeed")) {
					getAtmefeedlist(mylastid);
				} else {
					getUserMessList(mylastid);
				}
			}

			@Override
			public void onLoadMore() {
				if (from != null && from.equalsIgnoreCase("atmefeed")) {
					getAtmefeedlist(mylastid);
				} else {
					getUserMessList(mylastid);
				}
			}
		});

		// Uses the same test as the listener, and from is not changed after this point, so the
		// title set here matches the request the listener repeats later.
		if (from != null && from.equalsIgnoreCase("atmefeed")) {
			((TextView) findViewById(R.id.title)).setText("@我的");
			getAtmefeedlist("");
		} else {
			((TextView) findViewById(R.id.title)).setText("评论");
			getUserMessList("");
		}

	}

	/**
	 * Mentions requests ask for 10 per page; a page with fewer than 10 is treated as the last
	 * page, which switches load-more off.
	 */
	private void getAtmefeedlist(final String lastid) {
		showProgressDialog();
		final TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.lastid = lastid;
		req.pagesize = "10";
		ApiProvider.Getfeedatme(req,
				new BaseCallback2<UserMessageNoReadListRespone>(
						UserMessageNoReadListRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							UserMessageNoReadListRespone t) {
						lv.stopLoadMore();
						lv.stopRefresh();
						dismissProgressDialog();
						// A null response, or one carrying an error_code, leaves the list, the
						// cursor and the empty view unchanged. Only the indicators and the dialog
						// were reset above.
						if (t != null && t.error_code == null) {
							if (t.msgs.size() < 10) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else {
								lv.setPullLoadEnable(true);
							}
							if (lastid == null || lastid.equalsIgnoreCase("")) {// 刷新

								// On refresh, an empty result clears the list, shows the empty
								// view and returns before the cursor is updated.
								if (t.msgs.size() == 0) {
									oneada.refreshList(t.msgs);
									oneada.notifyDataSetChanged();
									nofeed_rl.setVisibility(View.VISIBLE);
									return;
								} else {
									nofeed_rl.setVisibility(View.GONE);
								}
								oneada.refreshList(t.msgs);// 清掉所有的数据，用新的代替之
							} else {
								// An empty follow-up page switches load-more off and returns
								// without touching the list or the cursor.
								if (t.msgs.size() == 0) {
									lv.setPullLoadEnable(false);
									return;
								}
								oneada.addList(t.msgs);
							}

							oneada.notifyDataSetChanged();
							// The server's cursor is stored only after its page is in the adapter,
							// so the next load-more asks for the page that follows what is shown.
							mylastid = t.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {

						// Failure stops both indicators and shows a toast but keeps the cursor, so
						// a later load-more asks for the same page again.
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});

	}

	@Override
	public void start(Activity ac) {

		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {

		super.superFinish(this);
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

	/**
	 * Loads the comments list 20 at a time, with the same refresh and append rules as the mentions
	 * list but no progress dialog. Example: a refresh returning 20 items keeps load-more on and
	 * stores its lastid. A later page of 7 items is appended, then switches load-more off and
	 * removes the footer.
	 */
	public void getUserMessList(final String lastid) {
		SysMessListRequest req = new SysMessListRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.lastid = lastid;
		// sinceid is always sent empty; only lastid pages this list.
		req.sinceid = "";
		req.pagesize = "20";

		ApiProvider.UsertemMessageList(req,
				new BaseCallback2<UserMessageNoReadListRespone>(
						UserMessageNoReadListRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							UserMessageNoReadListRespone t) {
						lv.stopLoadMore();
						lv.stopRefresh();
						if (t != null && t.error_code == null) {
							if (t.msgs.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else {
								lv.setPullLoadEnable(true);
							}
							if (lastid == null || lastid.equalsIgnoreCase("")) {// 刷新

								if (t.msgs.size() == 0) {
									oneada.refreshList(t.msgs);
									oneada.notifyDataSetChanged();
									nofeed_rl.setVisibility(View.VISIBLE);
									return;
								} else {
									nofeed_rl.setVisibility(View.GONE);
								}
								oneada.refreshList(t.msgs);// 清掉所有的数据，用新的代替之
							} else {
								if (t.msgs.size() == 0) {
									lv.setPullLoadEnable(false);
									return;
								}
								oneada.addList(t.msgs);
							}

							oneada.notifyDataSetChanged();
							mylastid = t.lastid;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopLoadMore();
						lv.stopRefresh();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}
}
