/*
 * Shows the circles of the user given by the "userid" intent extra in a single list with no
 * paging. onCreate titles the screen by whether that user is the signed-in user, turns off both
 * pull gestures, and calls getCircle once. A successful response fills the shared circle adapter.
 * An empty response hides the list and shows the nofeed_rl placeholder instead.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.valranor.timeline.adapter.Cricle_foundAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Circle_friendRespone;

import org.apache.http.Header;

public class Circle_somebody extends BaseActivity{
	private XListView lv;
	private Cricle_foundAdapter cfadapter;
	private Button back;
	private TextView title;
	private String from;
	private String g_lastid;
	private boolean canload = true;
	private String userid;
	private RelativeLayout nofeed_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		Intent it = getIntent();
		from = it.getStringExtra("from");
		userid=it.getStringExtra("userid");
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		lv = (XListView) findViewById(R.id.list_lv);
		// The userid extra must be present, since equalsIgnoreCase is called on it. A match with
		// the stored user id gives "我的圈子", and any other id gives "Ta的圈子".
		if(!userid.equalsIgnoreCase(MySharedPreferences.getString("userid")))
			title.setText("Ta的圈子");
		else 
			title.setText("我的圈子");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With both pull gestures off, getCircle runs only once, from onCreate.
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		lv.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.splitLineHeight));
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.fengexian)));
		cfadapter = new Cricle_foundAdapter(this);
		lv.setAdapter(cfadapter);
		getCircle();
	}
	public void getCircle(){
		// The dialog is dismissed in both callbacks.
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid=userid;
		ApiProvider.Circle_circle_somebody(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_friendRespone t) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (t != null && t.error_code == null) {
							// An empty groups list hides the list view and shows the placeholder,
							// and leaves the adapter untouched.
							if(t.groups.size()==0){
								nofeed_rl.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}else{
								// g_lastid is still null on this single load, so the clear step is
								// skipped and the groups go straight into the new adapter.
								if (g_lastid != null && g_lastid.equalsIgnoreCase(""))
									cfadapter.clearData();

								if (cfadapter != null) {
									cfadapter.setData(t.groups);
									cfadapter.notifyDataSetChanged();
								}
								g_lastid = t.lastid;
							}
						} else if (t != null && t.error_reason != null) {
							ToastInfoShort("" + t.error_reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// On failure the dialog and spinners are reset, but no message is shown.
						lv.stopLoadMore();
						dismissProgressDialog();
						lv.stopRefresh();
						canload = true;
					}
				});
	
	}
	@Override
	public void start(Activity ac) {
		// Both lifecycle hooks ignore the ac argument and pass this activity to the base helpers.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
}
