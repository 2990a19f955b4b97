/*
 * Shows the user's block list from the server, fetched at creation and again on each
 * pull-to-refresh; paging is turned off. The adapter is built on the users list, which is cleared
 * before new rows are added on each successful load. The empty-state view follows users.isEmpty().
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.request.OwnDeviceRequest;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.BlackListAdapter;
import com.valranor.timeline.response.BlacklistRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 黑名单: the users I blocked; a row's button takes one out (BlackListAdapter).
 */
public class BlackList extends BaseActivity {

	private XListView lv;
	private RelativeLayout nofeed_rl;
	/**
	 * Handed to the adapter at construction, and cleared here on each successful load.
	 */
	private final List<User> users = new ArrayList<User>();
	private BlackListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		((TextView) findViewById(R.id.title)).setText("黑名单");
		lv = (XListView) findViewById(R.id.list_lv);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		adapter = new BlackListAdapter(this, users);
		lv.setAdapter(adapter);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getBlackList();
			}

			@Override
			public void onLoadMore() {
			}
		});
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getBlackList();
	}

	private void getBlackList() {
		// The progress dialog also appears on pull-to-refresh. Both callbacks dismiss it and stop
		// the refresh header, on success or failure.
		showProgressDialog();
		OwnDeviceRequest req = new OwnDeviceRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = MySharedPreferences.getString("userid");
		ApiProvider.GetblackList(req, new BaseCallback2<BlacklistRespone>(BlacklistRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, BlacklistRespone t) {
				dismissProgressDialog();
				lv.stopRefresh();
				if (t != null && t.error_code == null) {
					users.clear();
					// A null bl leaves the list empty, which shows the no-entries view.
					if (t.bl != null) {
						adapter.addList(t.bl);
					}
					adapter.notifyDataSetChanged();
					nofeed_rl.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
				} else if (t != null && t.error_reason != null) {
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				lv.stopRefresh();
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
}
