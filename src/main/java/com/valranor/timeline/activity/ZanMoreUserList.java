/*
 * Shows the users who liked a feed item, as a fixed list. The HomeFeed passed in the "homefeed"
 * extra supplies its emotioncomments to ZanMoreUserAdapter. Pull-to-refresh and load-more are both
 * turned off, so the list shows only what arrived with the intent, and the back button finishes
 * the activity.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.ZanMoreUserAdapter;
import com.valranor.timeline.response.HomeFeed;

public class ZanMoreUserList extends BaseActivity{

	private HomeFeed hd;
	private XListView lv;
	private ZanMoreUserAdapter adapter;
	private boolean canLoad=true;
	private TextView attention_title;
	private Button back;
	private RelativeLayout atten_big;
	private View translucent_bg;
	private String userid;// 用户id
	private String username;
	private RelativeLayout nofeed_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attention);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.attention_lv);
		// The extra must be present, since its emotioncomments list is read directly when the
		// adapter is built.
		hd=(HomeFeed) (getIntent().getSerializableExtra("homefeed"));
		((TextView) findViewById(R.id.title)).setText("赞过的人");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both pull gestures are disabled, so the list never requests more rows.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		adapter=new ZanMoreUserAdapter(this,hd.emotioncomments);
		lv.setAdapter(adapter);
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
