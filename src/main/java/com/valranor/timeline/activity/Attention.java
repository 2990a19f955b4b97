/*
 * Shows the users a given user follows, identified by the intent's userid and username extras, in
 * a paged pull-to-refresh XListView. getAttentionlist requests 20 users after the lastid cursor.
 * Its callback builds a new AttentionAdapter when none exists and otherwise appends to the
 * existing one. Refresh clears the cursors and drops the adapter so the next response rebuilds the
 * list. The canLoad flag stops load-more from starting another request until the previous one has
 * answered.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.valranor.timeline.adapter.AttentionAdapter;
import com.valranor.timeline.request.AttentionRequest;
import com.valranor.timeline.response.AttentionResponse;

import org.apache.http.Header;

public class Attention extends BaseActivity {
	private XListView lv;
	private Button back;
	private AttentionAdapter adapter;

	private String userid;
	private String username;
	/**
	 * Cursor from the last successful page. It is null before the first request, and the initial
	 * call sends it as is.
	 */
	private String lastid;
	/**
	 * Sent with each request but never set from a response; it is null at first and empty after a
	 * refresh.
	 */
	private String sinceid;
	private TextView attention_title;
	private RelativeLayout atten_big;
	private RelativeLayout nofeed_rl;
	private View translucent_bg;
	/**
	 * Cleared when a load-more starts, and set again when a follow-up response, an error response
	 * or a failure arrives, so repeated swipes do not send overlapping requests.
	 */
	private boolean canLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.attention_lv);
		atten_big = (RelativeLayout) findViewById(R.id.atten_big);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		attention_title = (TextView) findViewById(R.id.title);
		translucent_bg = findViewById(R.id.translucent_bg);
		Intent it = getIntent();
		userid = it.getStringExtra("userid");
		username = it.getStringExtra("username");
		attention_title.setText(username + "的关注" );
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				lastid = "";
				sinceid = "";
				// Dropping the adapter makes the next successful response create a fresh one and
				// set it on the list, which replaces the old rows.
				adapter = null;
				getAttentionlist(lastid, sinceid, userid);
			}

			@Override
			public void onLoadMore() {
				if (canLoad) {
					canLoad = false;
					getAttentionlist(lastid, sinceid, userid);
				}

			}
		});
		getAttentionlist(lastid, sinceid, userid);
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	public void getAttentionlist(String last, String since, final String userid) {
		showProgressDialog();
		AttentionRequest reqObj = new AttentionRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.userid = userid;
		reqObj.lastid = last;
		reqObj.sinceid = since;
		reqObj.pagesize = "20";
		ApiProvider.GetAttentionlist(reqObj,
				new BaseCallback2<AttentionResponse>(AttentionResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							AttentionResponse t) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						if (t != null && t.error_code == null) {
							if (t.users.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else {
								lv.setPullLoadEnable(true);
							}
							// A missing adapter marks a first load or a refresh: the page becomes
							// the whole list, and an empty page shows the no-feed view.
							if (adapter == null) {
								adapter = new AttentionAdapter(Attention.this,
										t.users, "attention", atten_big, userid,translucent_bg);
								lv.setAdapter(adapter);
								if (t.users.size() == 0) {
									nofeed_rl.setVisibility(View.VISIBLE);
								} else {
									nofeed_rl.setVisibility(View.GONE);
								}
							} else {
								canLoad = true;
								// An empty follow-up page ends paging and returns before the
								// cursor update below, so lastid keeps its previous value.
								if (t.users.size() == 0) {
									lv.setPullLoadEnable(false);
									lv.removeFooter();
									return;
								}
								adapter.addList(t.users);
								adapter.notifyDataSetChanged();
							}

						} else {
							canLoad = true;
						}
						// The cursor is taken only from a response without an error_code.
						if (t != null && t.error_code == null) {
							lastid = t.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						// Resetting canLoad here lets the user retry load-more after a network
						// error, using the same cursor.
						canLoad = true;
						ToastInfoShort("网络错误，请稍候再试！");
					}
				});
	}

}
