/*
 * Shows the user's private lessons as a pull-to-refresh, load-more list fetched 20 at a time.
 * mlastid is the paging cursor shared by both gestures: refresh clears it before fetching,
 * load-more sends it unchanged, and each non-empty page sets it to its last lesson's jobid. The
 * response handler decides whether to replace or append and whether more pages may be loaded.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.adapter.MylessonsAdapter;
import com.valranor.questioncenter.respone.MylessonsMainRespone;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

public class MyprivateLessons extends BaseActivity implements View.OnClickListener {

	private Button back;
	private XListView list_lv;
	private MylessonsAdapter mladapter;
	private ImageManager imageManager;

	/**
	 * Paging cursor sent as lastid; null on the first load.
	 */
	private String mlastid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.listview_withtabbar);
		imageManager = new ImageManager(this);
		mladapter = new MylessonsAdapter(this);

		((TextView) findViewById(R.id.title)).setText("私教课程");
		back = (Button) findViewById(R.id.back);
		list_lv = (XListView) findViewById(R.id.list_lv);

		list_lv.setAdapter(mladapter);
		list_lv.setPullLoadEnable(true);
		list_lv.setPullRefreshEnable(true);
		list_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mlastid = "";
				getmyPravityLessons();
			}

			@Override
			public void onLoadMore() {
				getmyPravityLessons();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyprivateLessons.this.finish();
			}
		});

		getmyPravityLessons();
	}

	private void getmyPravityLessons() {

		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.lastid = mlastid;
		// The page size must match the 20 tested in onSuccessful, which decides whether more pages
		// exist.
		mReq.pagesize = "20";

		ApiProvider.GetPrivateLessons(mReq,
				new BaseCallback2<MylessonsMainRespone>(
						MylessonsMainRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							MylessonsMainRespone t) {
						list_lv.stopRefresh();
						list_lv.stopLoadMore();

						if (t != null) {

							// A page shorter than 20 is taken as the last one, so load-more is
							// turned off; a full page turns it back on.
							if (t.lessons.size() < 20) {
								list_lv.setPullLoadEnable(false);

							} else {
								list_lv.setPullLoadEnable(true);

							}

							// A cursor (the last lesson's jobid) means load-more and appends; null or
							// empty (first load, refresh) replaces the list.
							if (mlastid != null && !mlastid.equalsIgnoreCase("")) {
								mladapter.addList(t.lessons);
							} else {
								mladapter.freshList(t.lessons);
							}
							// An empty page leaves the cursor as it was.
							if (t.lessons.size() > 0) {
								mlastid = t.lessons.get(t.lessons.size() - 1).job.jobid;
							}
							mladapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// On failure only the pull indicators are stopped; the list and the cursor
						// stay unchanged.
						list_lv.stopRefresh();
						list_lv.stopLoadMore();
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

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();

			break;

		}
	}
}
