/*
 * Lists the users who sent encouragement to the signed-in user, twenty per page, under a header
 * showing totals. getEncourageMelist fetches a page with the cursor it is given. A null or empty
 * cursor marks a first page, whose rows replace the adapter's list and refresh the header text,
 * while any other cursor appends. The lastid field holds the cursor from the latest response and
 * is shared by the refresh and load-more handlers.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.EncourageMeAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.EncourageMeMainRespone;

import java.util.List;

import org.apache.http.Header;

public class EncouragedMe extends BaseActivity {
	private Button back;
	private XListView lv;
	private TextView message_title;
	/**
	 * Starts null, so the first call from onCreate is treated like the later empty-cursor call:
	 * both load the first page.
	 */
	private String lastid;
	private EncourageMeAdapter encourageAdapter;
	private List<User> users;
	private View header;
	private TextView num_people;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		message_title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.list_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		header = LayoutInflater.from(EncouragedMe.this).inflate(R.layout.encourageme_header, null);
		num_people = (TextView) header.findViewById(R.id.num_people);
		
		encourageAdapter = new EncourageMeAdapter(EncouragedMe.this);
		lv.addHeaderView(header);
		lv.setAdapter(encourageAdapter);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				lastid = "";
				getEncourageMelist(lastid);
			}

			@Override
			public void onLoadMore() {
				getEncourageMelist(lastid);
			}
		});
		message_title.setText("收到的加油");
		getEncourageMelist(lastid);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		getEncourageMelist("");
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
	private void getEncourageMelist(final String mlastid)
	{
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.sinceid = "";
		// sinceid is always sent empty; paging relies only on lastid.
		mReq.lastid = mlastid;
		mReq.pagesize = "20";

		ApiProvider.Getencouragefriend(mReq, new BaseCallback2<EncourageMeMainRespone>(EncourageMeMainRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					EncourageMeMainRespone t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				
				// Load-more stays on when the response or its user list is null, and turns off
				// only for a page with fewer than 20 users.
				if (t != null && t.users != null && t.users.size() < 20) {
					lv.setPullLoadEnable(false);
				} else {
					lv.setPullLoadEnable(true);
				}
				if (t != null && t.error_code == null) {
					if (mlastid == null
							|| mlastid.equalsIgnoreCase("")) {
						encourageAdapter.freshList(t.users);
						
						// The header totals are set only on first-page loads; appended pages leave
						// the text unchanged.
						num_people.setText("共有" + t.totaluser + "个人给你加油" + t.totalcnt + "次");
					} else {
						encourageAdapter.addList(t.users);
					}
					encourageAdapter.notifyDataSetChanged();
					lastid = t.lastid;
				} else {
					// Server errors show error_reason, while onFailure below stops the spinners
					// without any message.
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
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
	
}
