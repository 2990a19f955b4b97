/*
 * Shows a club's news timeline in one list. onCreate wires the views and, after a short delay,
 * calls getTimelinedata with empty ids. The callback builds a TimelineAdapter from the returned
 * feeds when both ids are empty, and otherwise appends the feeds to the existing adapter. Each
 * reply that is not null stores its sinceid in sinceid_global, and the first fetch reads that
 * field. The request carries the stored token and the club id taken from the launching intent.
 */
package com.valranor.square.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.club.request.NewsTimelineRequest;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListViewGototop;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.adapter.TimelineAdapter;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.HometimelineMainResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Newfeed extends BaseActivity{
	
	private Button back,gototop;
	private XListViewGototop lv;
	
	private TimelineAdapter ta;
	private List<HomeFeed> ss = new ArrayList<HomeFeed>();
	
	/**
	 * Both ids start as empty strings, so the first fetch counts as a fresh load and builds the
	 * adapter rather than appending to one.
	 */
	private String clubid,sinceid_global = "",lastid_global = "";
	
	private LinearLayout comment_bottom_ll;
	private EditText comment_bottom_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline);
		this.clubid = this.getIntent().getStringExtra("clubid");
		lv = (XListViewGototop) this.findViewById(R.id.timeline_lv);
		// Both pull gestures start disabled, so the delayed initial fetch of up to 50 items is
		// what fills the list.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		gototop = (Button) this.findViewById(R.id.gototop);
		gototop.setVisibility(View.GONE);
		
		comment_bottom_et = (EditText)this.findViewById(R.id.comment_bottom_et);
		
		comment_bottom_ll = (LinearLayout) this.findViewById(R.id.comment_bottom);
		
		back = (Button) this.findViewById(R.id.back_timeline);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Posted to a Handler on this thread, so the first fetch runs about 100 ms after onCreate
		// returns. It reads the global ids while they are still empty, so the success path
		// constructs a new adapter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			getTimelinedata(sinceid_global, lastid_global, "50");					
			}
		}, 100);

		lv.setXListViewListener(new XListViewGototop.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Passing two empty ids makes the callback replace the current adapter with one
				// built from the reply instead of appending.
				getTimelinedata("", "", "50");	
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
	 * Only sinceid and pagesize from the arguments go into the request; lastid is read only in the
	 * callback, to tell a fresh load from an append. A progress dialog is shown here, and either
	 * callback dismisses it and stops the list's refresh and load-more indicators.
	 */
	private void getTimelinedata(final String sinceid,final String lastid,String pagesize) {
		this.showProgressDialog();
		NewsTimelineRequest req = new NewsTimelineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = pagesize;
		req.sinceid = sinceid;
		req.hidecomment = "1";
		req.hidetagcomment = "1";
		req.clubid = this.clubid;
		ApiProvider.GetNewsTimeline(req,
				new BaseCallback2<HometimelineMainResponse>(
						HometimelineMainResponse.class) {

					@Override
					public void onSuccessful(int arg0, Header[] arg1,
							HometimelineMainResponse t) {
						Newfeed.this.dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {
							// Empty ids mean a fresh load, so rebuild the adapter
							if (sinceid.equalsIgnoreCase("")
						&& (lastid != null && lastid
										.equalsIgnoreCase(""))) {
								 ta = new TimelineAdapter(Newfeed.this,
										 t.feeds,lv, Newfeed.this,comment_bottom_ll,"","newfeed",null);
								lv.setAdapter(ta);
							} else {
								// ta must already exist here, because it is only created by a
								// fresh load with both ids empty.
								ta.addList(t.feeds);
								ta.notifyDataSetChanged();
							}
						}
						// Stored even when the reply carries an error code, as long as the reply
						// object exists.
						if (t != null) sinceid_global = t.sinceid;
						lv.stopLoadMore();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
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
