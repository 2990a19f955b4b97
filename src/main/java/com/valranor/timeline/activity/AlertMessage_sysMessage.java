/*
 * Shows a paged system-message list in a pull-to-refresh XListView, 20 per request, backed by a
 * SystemMessageAdapter. onCreate runs the first fetch with an empty cursor. Refresh repeats that
 * fetch after clearing mylastid, and load-more passes the stored mylastid. getSysMessList's
 * callback stops the indicators, sets load-more by page size, replaces the list on a refresh or
 * appends on a later page, and then stores the response's lastid.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.SystemMessageAdapter;
import com.valranor.club.response.SysMessListRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

public class AlertMessage_sysMessage extends BaseActivity implements
		View.OnClickListener {
	private Button back;
	private XListView lv;
	private RelativeLayout nofeed_rl;
	/**
	 * Cursor for the next page. It is null before the first non-empty page and emptied on refresh;
	 * either value makes the callback treat a response as a refresh.
	 */
	private String mylastid;

	private SystemMessageAdapter sysadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertmessage);
		back = (Button) findViewById(R.id.back);
		((TextView) findViewById(R.id.title)).setText("消息");
		back.setOnClickListener(this);
		lv = (XListView) findViewById(R.id.lv);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		lv.setDivider(null);
		sysadapter = new SystemMessageAdapter(this);
		lv.setAdapter(sysadapter);
		// Only refresh is switched on here; each successful response turns load-more on or off
		// depending on whether it returned a full page of 20.
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mylastid = "";
				getSysMessList(mylastid);
			}

			@Override
			public void onLoadMore() {
				getSysMessList(mylastid);
			}
		});

		getSysMessList("");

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

	public void getSysMessList(final String lastid) {
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.lastid = lastid;
		req.pagesize = "20";

		ApiProvider.GetSysmessage(req,
				new BaseCallback2<SysMessListRespone>(SysMessListRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SysMessListRespone t) {
						dismissProgressDialog();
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
									nofeed_rl.setVisibility(View.VISIBLE);
									sysadapter.refreshList(t.msgs);
									sysadapter.notifyDataSetChanged();
									return;
								} else {
									nofeed_rl.setVisibility(View.GONE);
								}
								sysadapter.refreshList(t.msgs);// 清掉所有的数据，用新的代替之
							} else {
								// An empty later page disables load-more, drops the footer and
								// returns with the list and the cursor unchanged.
								if (t.msgs.size() == 0) {
									lv.setPullLoadEnable(false);
									lv.removeFooter();
									return;
								}
								sysadapter.addList(t.msgs);
							}

							sysadapter.notifyDataSetChanged();
							mylastid = t.lastid;
						} else if (t != null) {
							ToastInfoShort(t.error_reason);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// Failure keeps mylastid, so the next load-more asks for the same page
						// again.
						lv.stopLoadMore();
						lv.stopRefresh();
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}
}
