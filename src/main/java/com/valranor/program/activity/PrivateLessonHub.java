/*
 * Sets up a screen on the attention layout with its title text and a back button that finishes the
 * activity. Its XListView has pull-to-load, pull-to-refresh and the footer turned off, and no
 * adapter is attached and no data is requested here.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.BlackListAdapter;

public class PrivateLessonHub extends BaseActivity {

	private Button back;
	private XListView lv;
	private RelativeLayout atten_big;
	private RelativeLayout nofeed_rl;
	private BlackListAdapter adapter;
	private TextView attention_title;
	private final boolean canLoad = true;

	private String userid;
	private String username;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.attention_lv);
		atten_big = (RelativeLayout) findViewById(R.id.atten_big);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		attention_title = (TextView) findViewById(R.id.title);
		attention_title.setText("黑名单");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both pull gestures are disabled and the footer removed, so the list shows no loading
		// controls.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.removeFooter();
	}

	@Override
	public void start(Activity ac) {
		// Delegates to superStart and superFinish with this activity rather than the passed one.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	

}
