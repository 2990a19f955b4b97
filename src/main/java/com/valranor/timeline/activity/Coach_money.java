/*
 * Runs one screen in two modes chosen by the "from" extra: a paged list of the coach's students,
 * or an income summary built from a Trainner passed in the intent. In student mode onCreate loads
 * the first page, and the pull handlers call getStudents, which replaces the adapter's rows for a
 * first page and appends them otherwise, keeping the next-page cursor in lastid_g. In income mode
 * a header shows the Trainner's figures and an info icon opens FaqDetail; pulls are disabled and
 * no page is fetched at start. onActivityResult forwards a result for request 99 to
 * MyquestionDetail.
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

public class Coach_money extends BaseActivity {
	private Button back;
	private XListView lv;
	private String from;
	private String trainerid;
	private TextView message_title;
	private MymessageUserlistAdapter myadapter;
	/**
	 * Cursor from the last response, sent as lastid on load-more; it is reset to empty on refresh
	 * so the next response replaces the list.
	 */
	private String lastid_g;
	private Trainner trainner;
	private View headerview;
	private TextView header_total_point_tv;
	private TextView header_todaypoint_tv;
	private TextView header_today_tv;
	private TextView header_yestoday_tv;
	private TextView header_totalincome_tv;
	private TextView header_pay_tv;
	private TextView header_monthincome_tv;
	private TextView header_lastmonthincome_tv;
	private LinearLayout earn_deatil;
	private ImageView wenhaodetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		Intent it = getIntent();
		trainner = (Trainner) it.getSerializableExtra("trainner");
		from = it.getStringExtra("from");
		trainerid = it.getStringExtra("uid");
		message_title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.list_lv);
		myadapter = new MymessageUserlistAdapter(Coach_money.this,"student");
		// from must be non-null here, as contains is called on it directly; any value containing
		// "student" selects the student list.
		if (from.contains("student")) {
			lv.setPullLoadEnable(true);
			lv.setPullRefreshEnable(true);
			lv.removeFooter();
			message_title.setText("我的学员");
			getStudents("");
		} else {
			message_title.setText("我的收入");
			// Income mode needs the "trainner" extra, since every header field below is read from
			// it.
			headerview = LayoutInflater.from(Coach_money.this).inflate(R.layout.coach_student_header, null);
			header_total_point_tv = (TextView) headerview.findViewById(R.id.header_total_point_tv);
			header_todaypoint_tv = (TextView) headerview.findViewById(R.id.header_todaypoint_tv);
			headerview.findViewById(R.id.coach_youjiantou).setVisibility(View.GONE);
			header_today_tv = (TextView) headerview.findViewById(R.id.header_today_tv);
			header_yestoday_tv = (TextView) headerview.findViewById(R.id.header_yestoday_tv);
			header_totalincome_tv = (TextView) headerview.findViewById(R.id.header_totalincome_tv);
			header_pay_tv = (TextView) headerview.findViewById(R.id.header_pay_tv);
			header_monthincome_tv = (TextView) headerview.findViewById(R.id.header_monthincome_tv);
			header_lastmonthincome_tv = (TextView) headerview.findViewById(R.id.header_lastmonthincome_tv);
			earn_deatil = (LinearLayout) headerview.findViewById(R.id.earn_deatil);
			wenhaodetail = (ImageView) headerview.findViewById(R.id.detail);
			earn_deatil.setVisibility(View.VISIBLE);
			// The today and yesterday figures are turned into text with +"" before setText; the
			// other fields are passed as they are.
			header_today_tv.setText(trainner.todayincoming+"");
			header_yestoday_tv.setText(trainner.yestodayincoming+"");
			header_total_point_tv.setText(trainner.trainingpoint);
			header_todaypoint_tv.setText(trainner.todaypoint);
			header_totalincome_tv.setText(trainner.totalincoming);
			header_pay_tv.setText(trainner.totalpayment);
			header_monthincome_tv.setText(trainner.thismonthincoming);
			header_lastmonthincome_tv.setText(trainner.lastmonthincoming);
			lv.setPullLoadEnable(false);
			lv.setPullRefreshEnable(false);
			lv.removeFooter();
			lv.addHeaderView(headerview);
			wenhaodetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Faq faq = new Faq();
					// The info page reuses FaqDetail by wrapping trainner.infosite as the answer
					// of a new Faq.
					faq.answer = trainner.infosite;
					Intent ints = new Intent(Coach_money.this,FaqDetail.class);
					ints.putExtra("titlename", "信息");
					ints.putExtra("faq", faq);
					startActivity(ints);
				}
			});
		}
		lv.setAdapter(myadapter);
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
			public void onClick(View v) {
				finish();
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

	// 获得我的所有学员
	private void getStudents(final String lastid) {
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		// Page size 20 is also the threshold used below: a page with fewer than 20 rows, say 7,
		// disables load-more, while a full page of 20 keeps it on.
		mReq.pagesize = "20";
		mReq.lastid = lastid;
		ApiProvider
				.GetMymessageUserlist(
						mReq,
						new BaseCallback2<MyMessageUserListResopne>(
								MyMessageUserListResopne.class) {

							@Override
							public void onSuccessful(int statusCode,
									Header[] headers, MyMessageUserListResopne t) {
								lv.stopLoadMore();
								lv.stopRefresh();
								dismissProgressDialog();
								if (t != null) {
									if (t.msguser.size() < 20) {
										lv.setPullLoadEnable(false);
									} else {
										lv.setPullLoadEnable(true);
									}

									// An empty or null cursor means a first page, so its rows
									// replace the adapter's list; otherwise they are appended.
									if (lastid == null
											|| lastid.equalsIgnoreCase("")) {
										myadapter.freshList(t.msguser);
										myadapter.notifyDataSetChanged();
									} else {
										myadapter.addList(t.msguser);
										myadapter.notifyDataSetChanged();
									}
									lastid_g = t.lastid;
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String msg,
									Throwable error) {
								dismissProgressDialog();
								lv.stopLoadMore();
								lv.stopRefresh();
								ToastInfoLong(getString(R.string.networkiswrong));
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==99)
		{
			if(resultCode==RESULT_OK)
			{
				Intent intent=data;
				intent.setClass(Coach_money.this, MyquestionDetail.class);
				startActivityForResult(intent, 0);
			}
		}
	}
}
