/*
 * Loads, in a single request, the circles of the user whose id arrives in the "userid" extra, and
 * lists them, or shows an empty-state panel when there are none. onCreate chooses the title and
 * empty text by comparing that id with the stored user id. It then turns off both pull gestures
 * and creates the adapter before getCircle sends the token and user id while a progress dialog is
 * shown.
 */
package com.valranor.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.timeline.adapter.Cricle_foundAdapter;
import com.valranor.timeline.response.Circle_friendRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

public class Circle_somebody extends BaseActivity {
	private Button back;
	private XListView lv;
	private RelativeLayout nofeed_rl;
	private Cricle_foundAdapter cfadapter;
	private String from;
	private String g_lastid;
	private TextView title;
	private String userid;
	private boolean canload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		Intent it = getIntent();
		from = it.getStringExtra("from");
		userid = it.getStringExtra("userid");
		back = (Button) findViewById(R.id.message_back);
		title = (TextView) findViewById(R.id.message_title);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		lv = (XListView) findViewById(R.id.list_lv);
		// The comparison ignores case. Any id other than the stored one gets the third-person
		// title and empty text, and the matching id gets the own-circles wording.
		if (!userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
			title.setText("Ta的圈子");
			((TextView) findViewById(R.id.bottom_tv)).setText("Ta还未创建圈子！");
		} else {
			title.setText("我的圈子");
			((TextView) findViewById(R.id.bottom_tv)).setText("赶快去创建属于你自己的圈子吧！");

		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Circle_somebody.this.finish();
			}
		});
		// The list is loaded once without paging, so refresh and load-more are turned off.
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		lv.setDividerHeight(DensityUtil.dip2px(Circle_somebody.this, 0.5));
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.fengexian)));
		cfadapter = new Cricle_foundAdapter(Circle_somebody.this);
		lv.setAdapter(cfadapter);

		getCircle();
	}

	public void getCircle() {
		// Both the success and the failure callback dismiss this dialog.
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = userid;
		ApiProvider.Circle_circle_somebody(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_friendRespone response) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (response != null && response.error_code == null) {
							// An empty group list replaces the list view with the nofeed panel.
							// Otherwise the groups are added to the adapter and lastid is kept.
							if (response.groups.size() == 0) {
								nofeed_rl.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							} else {
								if (g_lastid != null
										&& g_lastid.equalsIgnoreCase("")) {
									cfadapter.clearData();
								}
								if (cfadapter != null) {
									cfadapter.setData(response.groups);
									cfadapter.notifyDataSetChanged();
								}
								g_lastid = response.lastid;
							}

						} else {
							// A server error shows its error_reason as a short toast when present;
							// the list is left as it was.
							if (response != null && response.error_reason != null)
								ToastInfoShort("" + response.error_reason);

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopLoadMore();
						dismissProgressDialog();
						lv.stopRefresh();
						canload = true;

					}

				});

	}

	/**
	 * Ignores its argument and passes this activity to the BaseActivity start hook.
	 */
	public void start(Activity mActivity) {
		super.superStart(this);
	}

	public void finish(Activity mActivity) {
		super.superFinish(this);
	}

}
