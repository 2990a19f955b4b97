/*
 * Shows the paged list of a user's fans, whose id and name come from the intent. getAttentionlist
 * fetches a page of twenty. The adapter field doubles as a first-page marker: a null adapter makes
 * the response build a new AttentionAdapter and set it on the list, while an existing one gets the
 * rows appended. Refresh and a matching activity result both clear the adapter and cursor before
 * fetching again, and lastid carries the cursor between pages.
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

public class Fans extends BaseActivity {

	private Button back;
	private String userid;
	/**
	 * Set to empty only on refresh and never taken from a response, so each request sends either
	 * null or an empty sinceid.
	 */
	private String sinceid;
	private String lastid;
	private XListView lv;
	private AttentionAdapter adapter;
	private TextView attention_title;
	private String username;
	private RelativeLayout nofeed_rl;
	private boolean canLoad=true;
	private View translucent_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		Intent it = getIntent();
		userid = it.getStringExtra("userid");
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.attention_lv);
		attention_title = (TextView) findViewById(R.id.title);
		translucent_bg=findViewById(R.id.translucent_bg);
		username = it.getStringExtra("username");
		attention_title.setText(username+"的粉丝");
		back.setOnClickListener(new android.view.View.OnClickListener() {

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
				// Clearing adapter makes the next response replace the list instead of appending
				// to it.
				adapter = null;
				getAttentionlist(lastid, sinceid, userid);
			}

			@Override
			public void onLoadMore() {
				// canLoad blocks overlapping load-more requests; it is set back when any
				// response or failure arrives.
				if (canLoad) {
					canLoad=false;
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

	public void getAttentionlist(String last, String since,final String userid) {
		showProgressDialog();
		AttentionRequest reqObj = new AttentionRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.userid = userid;
		reqObj.lastid = last;
		reqObj.sinceid = since;
		reqObj.pagesize = "20";
		ApiProvider.GetFanslist(reqObj,
				new BaseCallback2<AttentionResponse>(AttentionResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							AttentionResponse t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						canLoad=true;
						if (t != null && t.error_code == null) {
							// A page under 20 users, say 12, is taken as the last one: load-more
							// turns off and the footer is removed.
							if (t.users.size()<20) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							}else {
								lv.setPullLoadEnable(true);
							}
							if (adapter == null) {
								adapter = new AttentionAdapter(Fans.this,
										t.users, "fans", null,userid,translucent_bg);
								lv.setAdapter(adapter);
								// The empty-state view is updated only when a new adapter is
								// built, so it reflects the first page alone.
								if (t.users.size() == 0) {
									nofeed_rl.setVisibility(View.VISIBLE);
								} else {
									nofeed_rl.setVisibility(View.GONE);
								}
							} else {
								canLoad=true;
								// An empty appended page returns before lastid is set, keeping the
								// previous cursor.
								if (t.users.size() == 0)
								{
									lv.setPullLoadEnable(false);
									lv.removeFooter();
									return;
									}
								adapter.addList(t.users);
								adapter.notifyDataSetChanged();
							}
							lastid = t.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopRefresh();
						lv.stopLoadMore();
						canLoad=true;
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 21 must come with an "ok" extra, as its value is compared directly; when it
		// equals "ok" the list reloads from the first page.
		if (resultCode==21) {
			if (data.getStringExtra("ok").equalsIgnoreCase("ok")) {
				adapter=null;
				getAttentionlist("", "", userid);
			}
		}
	}
	
	
}
