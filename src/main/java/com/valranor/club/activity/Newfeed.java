/*
 * Shows the news timeline of one club, whose id comes from the intent, in an XListView with pull
 * refresh and load-more disabled. The first fetch is posted 100 ms after onCreate through a
 * Handler. The go-to-top listener's refresh repeats the fetch from an empty sinceid. Each
 * successful reply either rebuilds the adapter or appends to it, and its sinceid is stored in
 * sinceid_global.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valranor.valranor.R;

import com.valranor.club.request.NewsTimelineRequest;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.TimeLineAdapterNew;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.HometimelineMainResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Newfeed extends BaseActivity {

	private XListView lv;
	private TimeLineAdapterNew ta;
	private final List<HomeFeed> ss = new ArrayList<HomeFeed>();
	private String clubid;
	private EditText comment_bottom_et;
	private LinearLayout comment_bottom_ll;
	private String sinceid_global = "";
	private final String lastid_global = "";
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline);
		clubid = getIntent().getStringExtra("clubid");
		lv = (XListView) findViewById(R.id.timeline_lv);
		findViewById(R.id.timeline_pull_lv).setVisibility(View.GONE);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout) findViewById(R.id.comment_bottom);
		back=(Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		// The fetch runs after onCreate returns, on the thread that created the Handler.
		// sinceid_global is still "" at that point, so this loads a first page.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				getTimelinedata(sinceid_global, "", "10");// 获取新闻数据

			}
		}, 100);
		lv.setXListViewListenerGototop(new XListView.IXListViewListenerGototop() {

			@Override
			public void onRefresh() {
				getTimelinedata("", "", "10");// 获取新闻数据
			}

			@Override
			public void onLoadMore() {

			}

			@Override
			public void onGotoTop(boolean isgo) {

			}
		});

	}

	/**
	 * The pagesize argument is not used: the request always asks for 10 items, hides comments and
	 * tag comments, and sends sinceid but not lastid.
	 */
	private void getTimelinedata(final String sinceid, final String lastid,
			String pagesize) {
		showProgressDialog();
		NewsTimelineRequest req = new NewsTimelineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "10";
		req.sinceid = sinceid;
		req.hidecomment = "1";
		req.hidetagcomment = "1";
		req.clubid = clubid;
		ApiProvider.GetNewsTimeline(req,
				new BaseCallback2<HometimelineMainResponse>(
						HometimelineMainResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HometimelineMainResponse t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {

							// Empty sinceid and lastid mean a fresh load, where a new adapter
							// replaces the old one and takes the received feeds. Any other sinceid
							// appends to the existing adapter, which an earlier fresh load must
							// already have created.
							if (sinceid.equalsIgnoreCase("") && lastid != null
									&& lastid.equalsIgnoreCase("")
									) {

								ta = new TimeLineAdapterNew(Newfeed.this,
										comment_bottom_ll, null, lv, null);// 初始化listview样式			
								ta.refreshList(t.feeds);
								lv.setAdapter(ta);										
							} else {
								ta.addList(t.feeds);
								ta.notifyDataSetChanged();
							}
						}

						// Read outside the error_code check, so an error reply
						// still overwrites it.
						if (t != null) sinceid_global = t.sinceid;
						lv.stopLoadMore();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
