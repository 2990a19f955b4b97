/*
 * Shows one job's details in a pull-to-zoom list: a poster header with place text and trainer, the
 * job's tasks, and a feed of users who trained on it. Tapping a feed row opens its timeline
 * detail. It runs in one of two modes: a Job passed as "job", or, when that extra is absent and
 * "w4yresponse" is present, a mode that loads its job from the server and adds a header of three
 * records entered through Win4youthAddRecord. In both modes a successful load builds the adapter,
 * then requests the first feed page and, 500 ms later, the total user count; both requests need
 * dda to be set first. Shared-preference flags checked in onResume, and a result from the record
 * screen, trigger reloads.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.program.adapter.DailyJobDetailAdapter;
import com.valranor.program.request.ComeleteTrainingRequest;
import com.valranor.program.request.DailyjobDeatilRequest;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.request.TrainingfeedRequest;
import com.valranor.program.response.ComeleteTrainingResponse;
import com.valranor.program.response.DailyJobDetailResponse;
import com.valranor.program.response.Job;
import com.valranor.program.response.TrainingfeedResponse;
import com.valranor.program.response.W4yInfoResponse;
import com.valranor.questioncenter.activity.AskCoach;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.activity.Win4youthAddRecord;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Win4YouthMainRespone;

import org.apache.http.Header;

public class DailyJobDetail extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToZoomListView ddm_list;
	private Job mJob;
	private DailyJobDetailAdapter dda;
	/**
	 * Page size sent with both the feed request and the user-count request.
	 */
	private String pagesize = "5";
	/**
	 * Feed cursor sent when loading more; a fresh load always sends "0" instead.
	 */
	private String lastid = "0";
	private CircularImage ddlh_cocahicon;
	private TextView ddlh_cocahname;
	private TextView ddm_place;
	private TextView ddm_w4y_joinedcnt;
	private View w4y_View;
	private User trainer;
	private W4yInfoResponse w4yresponse;
	/**
	 * Guards onLoadMore against overlapping requests. It is cleared when a load-more starts and
	 * set back to true by the failure callbacks of getlatestusersonjob and getUserCnt.
	 */
	private boolean canload = true;
	/**
	 * True only when no "job" extra was passed and a "w4yresponse" extra was; it is fixed for the
	 * life of the activity.
	 */
	private boolean isw4y = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_detail_main);
		changeBarColor("");
		// A "job" extra takes precedence: the w4y response is read only when it is missing.
		mJob = (Job) getIntent().getSerializableExtra("job");
		if (mJob == null) {
			w4yresponse = (W4yInfoResponse) getIntent().getSerializableExtra(
					"w4yresponse");
		}

		if (w4yresponse != null) {
			isw4y = true;
		}

		ddm_list = (PullToZoomListView) findViewById(R.id.ddm_list);
		ddm_list.setPullLoadEnable(false);
		ddm_list.setOnItemClickListener(this);
		ddm_list.setPullRefreshEnable(false);
		ddm_list.setPullListViewListener(new PullToZoomListView.PullListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				if (canload) {
					canload = false;
					// true sends the lastid cursor instead of starting again from "0".
					getlatestusersonjob(true);
				}

			}
		});
		View v = LayoutInflater.from(this).inflate(
				R.layout.daily_detail_list_header, null);
		v.findViewById(R.id.ddlh_back).setOnClickListener(this);
		int w = ValranorApplication.screenW;

		// Two thirds of the screen width in integer division, so a width of 1080 gives 720.
		int h = w * 2 / 3;
		ddm_list.getHeaderView()
				.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ddm_list.setmHeaderHeight(getResources().getDimensionPixelSize(
				R.dimen.list_header_img_height));
		ddm_list.getHeaderContainer().addView(v);
		ddm_list.setHeaderView();
		// Job mode hides the joined-count text. W4y mode shows the info button and adds the record
		// view as one more list header row, which is why onItemClick subtracts one extra row in
		// that mode.
		if (!isw4y) {
			v.findViewById(R.id.ddm_w4y_joinedcnt).setVisibility(View.GONE);
		} else {
			View ddlh_info = v.findViewById(R.id.ddlh_info);
			ddlh_info.setVisibility(View.VISIBLE);
			ddlh_info.setOnClickListener(this);
			w4y_View = LayoutInflater.from(this).inflate(
					R.layout.win4youth_view, null);
			w4y_View.findViewById(R.id.w4yv_item1).setOnClickListener(this);
			w4y_View.findViewById(R.id.w4yv_item2).setOnClickListener(this);
			w4y_View.findViewById(R.id.w4yv_item3).setOnClickListener(this);
			w4y_View.findViewById(R.id.w4yv_ask_coach).setOnClickListener(this);
			ddm_list.addHeaderView(w4y_View);
			ddm_w4y_joinedcnt = (TextView) v
					.findViewById(R.id.ddm_w4y_joinedcnt);
			// The Handler is created on the main thread, so the score request starts there 500 ms
			// after onCreate.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					getW4ytotalscore();
				}
			}, 500);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);

		ddm_place = (TextView) v.findViewById(R.id.ddm_place);
		ddlh_cocahicon = (CircularImage) v.findViewById(R.id.ddlh_cocahicon);
		ddlh_cocahicon.setOnClickListener(this);
		ddlh_cocahname = (TextView) v.findViewById(R.id.ddlh_cocahname);
		// Job mode fills the header from the passed Job and loads its detail at once. W4y mode
		// shows the response's poster and title and gets the job itself from getw4yjobdetail.
		if (!isw4y) {
			ValranorApplication.bu.display(ddm_list.getHeaderView(),
					mJob.posterurl);
			ddm_place.setText(mJob.description);
			getDailyJobDetail();
		} else {
			ValranorApplication.bu.display(ddm_list.getHeaderView(),
					w4yresponse.posterurl);
			((TextView) w4y_View.findViewById(R.id.w4yv_title))
					.setText(w4yresponse.title + "成绩");
			getw4yjobdetail();
		}
	}

	@Override
	protected void onResume() {
		// The detail reload takes precedence. If both flags are set, only the detail reloads and
		// "w4yrefresh" stays set until a later resume. The score branch runs only in w4y mode, and
		// each flag is cleared once acted on.
		if (MySharedPreferences.getBoolean("refreshdailyjob")) {
			getDailyJobDetail();
			MySharedPreferences.putBoolean("refreshdailyjob", false);
			MySharedPreferences.putInt("dailyjob_index", -1);
		} else if (isw4y && MySharedPreferences.getBoolean("w4yrefresh")) {
			getW4ytotalscore();
			MySharedPreferences.putBoolean("w4yrefresh", false);
		}
		super.onResume();
	}

	private void getDailyJobDetail() {
		DailyjobDeatilRequest mReq = new DailyjobDeatilRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.jobid = mJob.jobid;
		showProgressDialog();
		ApiProvider.GetDailyJobDetail(mReq,
				new BaseCallback2<DailyJobDetailResponse>(
						DailyJobDetailResponse.class) {

					@Override
					public void onSuccessful(int statusCode,
							Header[] headers,
							DailyJobDetailResponse t) {
						dismissProgressDialog();
						// A reply with no tasks leaves the list without an adapter, so the feed
						// and count requests below are never made.
						if (t != null && t.tasks != null && t.tasks.size() > 0) {
							ddlh_cocahname.setText(t.trainer.username);
							trainer = t.trainer;
							ValranorApplication.bu.display(ddlh_cocahicon,
									t.trainer.avatar_url);

							dda = new DailyJobDetailAdapter(DailyJobDetail.this,
									t.tasks, mJob.jobid, mJob.programid,
									t.trainer, mJob.name);
							ddm_list.setAdapter(dda);
							// false loads the first feed page with lastid "0". The count request
							// follows 500 ms later, and both come after dda exists because their
							// callbacks write into it.
							getlatestusersonjob(false);
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									getUserCnt();
								}
							}, 500);
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}

				});
	}

	private void getUserCnt() {
		ComeleteTrainingRequest mReq = new ComeleteTrainingRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.jobid = mJob.jobid;
		mReq.pagesize = pagesize;
		// The count request always asks for the first page; only totalcnt from its reply is used.
		mReq.lastid = 0 + "";
		ApiProvider.GetLatestUsersOnJob(mReq,
				new BaseCallback2<ComeleteTrainingResponse>(
						ComeleteTrainingResponse.class) {

					@Override
					public void onSuccessful(int statusCode,
							Header[] headers,
							ComeleteTrainingResponse t) {
						if (t != null && t.totalcnt != null) {
							dda.setTotalcnt(t.totalcnt);
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String msg, Throwable error) {
						canload = true;
					}

				});
	}

	private void getlatestusersonjob(final boolean isloadmore) {
		TrainingfeedRequest mReq = new TrainingfeedRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.jobid = mJob.jobid;
		mReq.pagesize = pagesize;
		if (isloadmore == true) {
			mReq.lastid = lastid;
		} else {
			mReq.lastid = 0 + "";
		}
		Log.e("tag", "lastid" + lastid);
		ApiProvider.Gettrainingfeed(mReq,
				new BaseCallback2<TrainingfeedResponse>(
						TrainingfeedResponse.class) {

					@Override
					public void onSuccessful(int statusCode,
							Header[] headers,
							TrainingfeedResponse t) {
						if (t != null && t.feeds != null) {
							// Each reply's feeds go to the adapter through addUsers; a null reply
							// or a null feed list is ignored.
							dda.addUsers(t.feeds);
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String msg, Throwable error) {
						canload = true;
					}

				});
	}

	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.e("tag", "arg2--" + arg2);
		// Maps the list position to a feed index by skipping the task rows and two more rows, plus
		// the record header in w4y mode. With 3 tasks, position 5 gives index 0 in job mode, and
		// position 6 gives 0 in w4y mode. Positions before the first feed row give a negative
		// index and are ignored.
		int index = arg2 - dda.getTaskCnt() - 2;
		if (isw4y) {
			index = index - 1;
		}
		if (index >= 0) {
			Intent intent = new Intent();
			intent.setClass(this, TimelineDetail.class);
			intent.putExtra("feedid", dda.getFeedID(index));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The record intent is built on every click but used only by the three record items. Each
		// sends a different "type" with request code 2, and onActivityResult answers that code by
		// reloading the scores.
		Intent itw4y = new Intent(this, Win4youthAddRecord.class);
		switch (v.getId()) {
		case R.id.ddlh_back:
			onBackPressed();
			break;
		case R.id.ddlh_info:
			showW4yWeb();
			break;
		case R.id.ddlh_cocahicon:
			// trainer is set only after a job detail load succeeds; tapping the icon before that
			// does nothing.
			if (trainer != null) {
				ddlh_cocahicon.click("", trainer.userid, trainer.idtype);
			}
			break;
		case R.id.w4yv_ask_coach:
			Intent intent = new Intent();
			intent.setClass(this, AskCoach.class);
			startActivity(intent);
			break;
		case R.id.w4yv_item1:
			itw4y.putExtra("type", "1");
			startActivityForResult(itw4y, 2);
			break;
		case R.id.w4yv_item2:
			itw4y.putExtra("type", "2");
			startActivityForResult(itw4y, 2);
			break;
		case R.id.w4yv_item3:
			itw4y.putExtra("type", "3");
			startActivityForResult(itw4y, 2);
			break;
		}
	}

	private void showW4yWeb() {
		Intent it_win4 = new Intent(this, FaqDetail.class);
		it_win4.putExtra("iswin4youth", true);
		it_win4.putExtra("w4yresponse", w4yresponse);
		startActivity(it_win4);
	}

	private void getW4ytotalscore() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getw4ytotalscore(req,
				new BaseCallback2<Win4YouthMainRespone>(
						Win4YouthMainRespone.class) {

					@Override
					public void onSuccessful(int statusCode,
							Header[] headers, Win4YouthMainRespone t) {
						// Only a reply with no error_code is shown; any other reply shows the
						// toast in the else branch.
						if (t != null && t.error_code == null) {
							ddm_w4y_joinedcnt.setText(t.joinedcnt + "人已经参加");
							// Entries 0, 2 and 1 of total fill the running, swimming and bike
							// fields in that order, so total must hold at least three entries. A
							// null or empty record shows as "0".
							String runRec;
							if (t.total.get(0).record != null) {
								if (!t.total.get(0).record.equals("")) {
									runRec = t.total.get(0).record;
								} else {
									runRec = "0";
								}
							} else {
								runRec = "0";
							}
							String swiRec;
							if (t.total.get(2).record != null) {
								if (!t.total.get(2).record.equals("")) {
									swiRec = t.total.get(2).record;
								} else {
									swiRec = "0";
								}
							} else {
								swiRec = "0";
							}
							String s;
							if (t.total.get(1).record != null) {
								if (!t.total.get(1).record.equals("")) {
									s = t.total.get(1).record;
								} else {
									s = "0";
								}
							} else {
								s = "0";
							}
							((TextView) w4y_View.findViewById(R.id.wv_running))
									.setText(runRec);
							((TextView) w4y_View.findViewById(R.id.wv_swimming))
									.setText(swiRec);
							((TextView) w4y_View.findViewById(R.id.wv_bike))
									.setText(s);
						} else {
							ToastInfoShort("当前网络不稳定！");
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, String msg,
							Throwable error) {
						ToastInfoShort(getResources().getString(
								R.string.networkiswrong));
					}
				});

	}

	private void getw4yjobdetail() {
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider
				.Getw4yjobdetail(
						mReq,
						new BaseCallback2<DailyJobDetailResponse>(
								DailyJobDetailResponse.class) {

							@Override
							public void onSuccessful(int statusCode,
									Header[] headers,
									DailyJobDetailResponse t) {

								// A reply without a job is skipped; mJob takes the reply's job for
								// the adapter arguments.
								if (t != null && t.job != null) {
									mJob = t.job;
									ddm_place.setText(t.job.description);
									ddlh_cocahname.setText(t.trainer.username);
									trainer = t.trainer;
									ValranorApplication.bu.display(ddlh_cocahicon,
											t.trainer.avatar_url);

									// Unlike getDailyJobDetail, this path builds the adapter
									// without checking that tasks is non-empty.
									dda = new DailyJobDetailAdapter(
											DailyJobDetail.this, t.tasks,
											mJob.jobid, mJob.programid,
											t.trainer, mJob.name);
									ddm_list.setAdapter(dda);
									// Same follow-up as job mode: the first feed page now and the
									// user count 500 ms later, both after dda is set.
									getlatestusersonjob(false);
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											getUserCnt();

										}
									}, 500);

								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String msg,
									Throwable error) {
								dismissProgressDialog();
								ToastInfoLong(getString(R.string.networkiswrong));
							}

						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the one used by the three record items. A cancelled record entry
		// leaves the scores as they are.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			getW4ytotalscore();
		}
	}

}
