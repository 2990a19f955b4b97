package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.JoinedGroupAdapter;
import com.valranor.timeline.request.AttentionRequest;
import com.valranor.timeline.response.JoinedPeopleMainRespone;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The members of a circle (extra "groupid"), 20 a page; rows follow or unfollow
 * (JoinedGroupAdapter).
 */
public class JoinedPeople extends BaseActivity {

	private XListView lv;
	private RelativeLayout nofeed_rl;
	private JoinedGroupAdapter adapter;
	private String groupid;
	private String lastid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		groupid = getIntent().getStringExtra("groupid");
		((TextView) findViewById(R.id.title)).setText("圈子成员");
		lv = (XListView) findViewById(R.id.list_lv);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		adapter = new JoinedGroupAdapter(this, new ArrayList<User>());
		lv.setAdapter(adapter);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				lastid = "";
				getJoinedPeople();
			}

			@Override
			public void onLoadMore() {
				getJoinedPeople();
			}
		});
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getJoinedPeople();
	}

	private void getJoinedPeople() {
		showProgressDialog();
		final String last = lastid;
		AttentionRequest req = new AttentionRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.groupid = groupid;
		req.lastid = last;
		req.pagesize = "20";
		ApiProvider.Getjoinedgroupusers(req, new BaseCallback2<JoinedPeopleMainRespone>(JoinedPeopleMainRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, JoinedPeopleMainRespone t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				if (t != null && t.error_code == null) {
					lv.setPullLoadEnable(t.users.size() >= 20);
					if (last == null || last.equals("")) {
						adapter.freshList(t.users);
						nofeed_rl.setVisibility(t.users.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						adapter.addList(t.users);
					}
					adapter.notifyDataSetChanged();
					lastid = t.lastid;
				} else if (t != null && t.error_reason != null) {
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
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
}
