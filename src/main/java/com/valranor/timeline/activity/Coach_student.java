/*
 * Shows one of two screens for a coach, chosen by the "from" extra: a paged list of the coach's
 * students, or an income summary built from a passed Trainner object. In student mode, getStudents
 * loads pages from ApiProvider.GetMymessageUserlist into a shared MymessageUserlistAdapter, and
 * the XListView pull callbacks drive the paging. lastid_g carries the paging cursor between calls.
 * In income mode the same list view only shows an inflated header with the trainer's figures, and
 * pull refresh and load-more are turned off.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.Trainner;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.response.Faq;
import com.valranor.questioncenter.activity.MyquestionDetail;
import com.valranor.timeline.adapter.MymessageUserlistAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.MyMessageUserListResopne;

import org.apache.http.Header;

public class Coach_student extends BaseActivity {

	private TextView message_title, header_total_point_tv, header_todaypoint_tv, header_today_tv, header_yestoday_tv,
			header_totalincome_tv, header_pay_tv, header_monthincome_tv, header_lastmonthincome_tv;
	private Button back;
	private ImageView wenhaodetail;
	/**
	 * from picks the screen mode, trainerid is read from the "uid" extra, and lastid_g is the
	 * cursor the server returned with the last page, passed back to fetch the next one.
	 */
	private String from, lastid_g, trainerid;
	private MymessageUserlistAdapter myadapter;
	private LinearLayout earn_deatil;
	private XListView lv;
	private Trainner trainner;
	private View headerview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);

		// 获取传值
		Intent it = getIntent();
		trainner = (Trainner) it.getSerializableExtra("trainner");
		from = it.getStringExtra("from");
		trainerid = it.getStringExtra("uid");

		message_title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.list_lv);
		// The adapter is created and attached in both modes, so in income mode the list view holds
		// only the header and an empty adapter.
		myadapter = new MymessageUserlistAdapter(Coach_student.this, "student");
		// Any "from" value containing "student" selects the student list, and the first page is
		// requested at once with an empty cursor.
		if (from.contains("student")) {
			lv.setPullLoadEnable(true);
			lv.setPullRefreshEnable(true);
			lv.removeFooter();
			message_title.setText("我的学员");
			getStudents("");

		} else {
			// Income mode never calls getStudents; all figures come from the Trainner extra, so
			// that extra must be present for this branch.
			message_title.setText("我的收入");
			headerview = LayoutInflater.from(Coach_student.this).inflate(R.layout.coach_student_header, null);
			header_total_point_tv = (TextView) headerview.findViewById(R.id.header_total_point_tv);
			header_todaypoint_tv = (TextView) headerview.findViewById(R.id.header_todaypoint_tv);
			header_today_tv = (TextView) headerview.findViewById(R.id.header_today_tv);
			header_yestoday_tv = (TextView) headerview.findViewById(R.id.header_yestoday_tv);
			header_totalincome_tv = (TextView) headerview.findViewById(R.id.header_totalincome_tv);
			header_pay_tv = (TextView) headerview.findViewById(R.id.header_pay_tv);
			header_monthincome_tv = (TextView) headerview.findViewById(R.id.header_monthincome_tv);
			header_lastmonthincome_tv = (TextView) headerview.findViewById(R.id.header_lastmonthincome_tv);
			earn_deatil = (LinearLayout) headerview.findViewById(R.id.earn_deatil);
			wenhaodetail = (ImageView) headerview.findViewById(R.id.detail);
			earn_deatil.setVisibility(View.VISIBLE);
			wenhaodetail.setVisibility(View.VISIBLE);
			// 开始设值
			header_today_tv.setText(String.valueOf(trainner.todayincoming));
			header_yestoday_tv.setText(String.valueOf(trainner.yestodayincoming));
			header_total_point_tv.setText(trainner.trainingpoint);
			header_todaypoint_tv.setText(trainner.todaypoint);
			header_totalincome_tv.setText(trainner.totalincoming);
			header_pay_tv.setText(trainner.totalpayment);
			header_monthincome_tv.setText(trainner.thismonthincoming);
			header_lastmonthincome_tv.setText(trainner.lastmonthincoming);
			// Pulls are disabled before the header is added so the income header cannot trigger a
			// student fetch through the listener registered below.
			lv.setPullLoadEnable(false);
			lv.setPullRefreshEnable(false);
			lv.removeFooter();
			lv.addHeaderView(headerview);
		}

		lv.setAdapter(myadapter);
		// Refresh resets the cursor and reloads from the first page, while load-more passes the
		// cursor saved by the previous successful response.
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				lastid_g = "";
				getStudents("");
			}

			@Override
			public void onLoadMore() {
				getStudents(lastid_g);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// the detail icon only exists in the income header
		if (wenhaodetail != null) {
			wenhaodetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Faq faq = new Faq();
					// The trainer's infosite text is wrapped in a Faq so FaqDetail can show it as
					// the answer body under a fixed title.
					faq.answer = trainner.infosite;
					Intent ints = new Intent(Coach_student.this, FaqDetail.class);
					ints.putExtra("titlename", "信息");
					ints.putExtra("faq", faq);
					startActivity(ints);

				}
			});
		}
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	// 获取教练自己的学员
	private void getStudents(final String lastid) {
		// Fetches one page of up to 20 users; an empty or null lastid means a first page that
		// replaces the list, any other value appends.
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.pagesize = "20";
		mReq.lastid = lastid;

		ApiProvider.GetMymessageUserlist(mReq, new BaseCallback2<MyMessageUserListResopne>(
				MyMessageUserListResopne.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, MyMessageUserListResopne t) {
				// Both pull indicators are stopped on success and failure alike, since either kind
				// of pull may have started this request.
				lv.stopLoadMore();
				lv.stopRefresh();
				dismissProgressDialog();
				if (t != null) {
					// A short page means there is nothing more to load. For example, 20 rows keep
					// load-more on, while 7 rows switch it off.
					if (t.msguser.size() < 20) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}
					if (lastid == null || lastid.equalsIgnoreCase("")) {
						myadapter.freshList(t.msguser);
						myadapter.notifyDataSetChanged();
					} else {
						myadapter.addList(t.msguser);
						myadapter.notifyDataSetChanged();
					}
					// The cursor is updated only when a response body arrived, so a failed or
					// empty call leaves the next load-more at the old position.
					lastid_g = t.lastid;

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopLoadMore();
				lv.stopRefresh();
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 99 is relaunched as MyquestionDetail by retargeting the
		// returned intent, so its extras pass through unchanged.
		if (requestCode == 99 && resultCode == RESULT_OK) {
			data.setClass(Coach_student.this, MyquestionDetail.class);
			startActivityForResult(data, 0);
		}
	}

}
