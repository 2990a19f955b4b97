/*
 * Shows a training program's jobs grouped into rows by level, lets the user open an unlocked job
 * in the Jobs screen or pick a warm-up task, and offers a batch download of the program's videos.
 * Startup posts INIT_CACHE_DATA to the handler, which shows the job list cached on disk for this
 * user and program and then posts INIT_DATA to fetch fresh jobs from the server. A successful
 * fetch rebuilds the shared level rows, rewrites the cache and starts a background scan whose
 * result returns through VIDEO_CHECKDONE. Opening a job runs an icon animation, waits 250 ms, then
 * starts Jobs for a result; on return the clicked job is swapped in place and the animation is
 * played in reverse. The warm-up banner appears only when the club list is non-empty and the
 * stored last training time is more than a day old.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StatusBarHeight;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.XListView;
import com.valranor.program.adapter.ProgramProgressAdapter;
import com.valranor.program.adapter.WarmupJobsAdapter;
import com.valranor.program.request.ProgramProgressRequest;
import com.valranor.program.request.WarmupJobsRequest;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Job;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.response.Task;
import com.valranor.program.response.WarmupJobsResponse;
import com.valranor.program.view.JobImageView;
import com.valranor.program.view.Jobiconback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Handles both list item clicks and view clicks itself; the adapter is built with this activity as
 * a parameter, and it also gets the static clickIndex, startJobIn and gotoTraining.
 */
public class ProgramProgress extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Handler message codes: ANIMATION_START leads to START_ACTIVITY, and ANIMATION_BACK leads to
	 * ANIMATION_BACK_DONE; INIT_CACHE_DATA leads to INIT_DATA; VIDEO_CHECKDONE carries the scan
	 * result.
	 */
	private static final int START_ACTIVITY = 4;
	private RelativeLayout root_programprorgress;
	/**
	 * Centre of the clicked job icon, set in startJobIn, with the y value measured below the
	 * status bar; passed to both expand and collapse animations.
	 */
	private int iconBackCenterX;
	private int iconBackCenterY;
	/**
	 * Screen diagonal in pixels, so a circle of this radius from any point on screen covers the
	 * whole screen.
	 */
	private float radiuBack;
	private float backX;
	private float backY;
	private int statusBarHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * startJobIn fills both arrays with on-screen positions: the clicked icon's position and the
	 * position of the shared jobicon_am overlay.
	 */
	private final int[] startlocation = new int[2];
	private final int[] stoplocation = new int[2];
	private boolean isBackAnimation = false;
	/**
	 * Blocks a second ANIMATION_START while one job is already opening; onResume clears it.
	 */
	private boolean isJobStarting = false;
	private TextView tv_program_progress_details;
	private View warm_up_view;
	private GridView warm_up_grid;
	private Button back;
	private TextView no_thanks;
	private TextView warm_up_now;
	private ViewGroup popupview;
	private PopupWindow pop;
	private TextView tv_warm_up_list_cancel;
	private WarmupJobsAdapter warmupAdapter;
	private List<Task> warmuptasks;
	/**
	 * True while the 80 dp spacer header sits at the top of the list, which shifts click positions
	 * by one in onItemClick.
	 */
	private boolean havewarmup = true;
	private static final int REQUEST_WARMUP = 20;
	private View v_warm_up_back_black;
	private View listHeader;
	/**
	 * Set from the Jobs result; when true, the list is reloaded from the server once the collapse
	 * animation ends.
	 */
	private boolean isunlockjobs = false;
	/**
	 * Set once the expand animation runs, so that only a return from a job opened this way plays
	 * the reverse animation.
	 */
	private boolean needBackAm = false;
	private Handler mHandler;
	private ProgramProgressAdapter mppAdapter;
	private XListView mListView;
	/**
	 * Rows of jobs, where row i holds the jobs whose level is i + 1.
	 */
	private List<List<Job>> mJobList;
	private String mProgramid;
	private int mPosition;
	/**
	 * Index of the clicked job within its row. It is static and public so other code can set it
	 * before a click; -1 means nothing is selected, and onResume resets it.
	 */
	public static int clickIndex = -1;
	private Program mProgram;
	private String mProgramname;
	private TextView tv_program_header_title;
	// JobImageView ANIMATION START
	private static final int ANIMATION_DONE = 0;
	private static final int ANIMATION_START = 1;
	// Jobiconback ANIMATION_BACK START
	private static final int ANIMATION_BACK = 2;
	// Jobiconback ANIMATION_BACK DONE
	private static final int ANIMATION_BACK_DONE = 3;
	private JobImageView jobicon_am;
	private Jobiconback jobiconback_am;
	public static final int REQUEST_CODESCAN = 10;
	private static final int INIT_DATA = 5;
	private static final int INIT_CACHE_DATA = 6;
	/**
	 * URLs found by the background scan and later passed to downloadVideo; it is replaced whole on
	 * VIDEO_CHECKDONE.
	 */
	private List<String> downloadlist;
	private static final int VIDEO_CHECKDONE = 7;
	private ProgressBar ppd_progress;
	private TextView ppd_download;
	private int compltetCount = 0;
	private boolean isTrainingDone = false;
	/**
	 * True while the adapter was built from cached data, which forces a rebuild when the network
	 * result arrives.
	 */
	private boolean isCacheAdapter = false;

	/**
	 * Computes the screen size and animation radius, reads the program id and name from the
	 * intent, binds the views and sets the warm-up state. It then installs the handler that runs
	 * every later step and starts the cache-then-network load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programprogress);
		changeBarColor("");
		root_programprorgress = (RelativeLayout) this
				.findViewById(R.id.root_programprorgress);

		// get screen data
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		Log.e("tag", "-----------" + screenWidth + "---" + screenHeight);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = StatusBarHeight.getBarHeight(this);
		Log.e("tag", "statusBar height:" + statusBarHeight);
		// Example: a 1080 × 1920 screen gives sqrt(1080² + 1920²) ≈ 2202.9 pixels.
		radiuBack = (float) Math.sqrt(Math.pow(screenWidth, 2)
				+ Math.pow(screenHeight, 2));
		backX = (screenWidth / 2 - radiuBack);
		backY = (screenHeight / 2 - radiuBack);
		mProgramid = getIntent().getStringExtra("programid");
		mProgramname = getIntent().getStringExtra("programname");

		tv_program_progress_details = (TextView) this
				.findViewById(R.id.tv_program_progress_details);
		tv_program_progress_details.setOnClickListener(this);
		tv_program_header_title = (TextView) this.findViewById(R.id.title);
		tv_program_header_title.setText(mProgramname);
		tv_program_header_title.setTextColor(Color.parseColor("#ffffff"));
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		warm_up_view = this.findViewById(R.id.warm_up_view);
		no_thanks = (TextView) this.findViewById(R.id.no_thanks);
		warm_up_now = (TextView) this.findViewById(R.id.warm_up_now);
		no_thanks.setOnClickListener(this);
		warm_up_now.setOnClickListener(this);

		v_warm_up_back_black = this.findViewById(R.id.v_warm_up_back_black);
		v_warm_up_back_black.setOnClickListener(this);

		jobicon_am = (JobImageView) findViewById(R.id.jobicon_am);
		jobiconback_am = (Jobiconback) findViewById(R.id.jobiconback_am);
		mListView = (XListView) findViewById(R.id.programprogress_listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);
		ppd_download = (TextView) findViewById(R.id.ppd_download);
		ppd_download.setOnClickListener(this);
		ppd_progress = (ProgressBar) findViewById(R.id.ppd_progress);
		ppd_progress.setMax(1);
		ppd_progress.setProgress(0);

		initWarmupView();
		// The handler is created on the UI thread, so the background video scan and the download
		// callbacks can post results here to update the views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case ANIMATION_DONE:
					break;
				case ANIMATION_START:
					// The row is mPosition - 1 because onItemClick stores a position that counts
					// from 1; clickIndex picks the job in that row.
					jobiconback_am.setBackgroundResource(StringUtil.getDrawableResid(
									mJobList.get(mPosition - 1).get(clickIndex).jobid,
											ProgramProgress.this));
					jobiconback_am.setVisibility(View.VISIBLE);
					Log.e("tag", "--------" + startlocation[0] + "-"
							+ startlocation[1] + "-" + stoplocation[0] + "-"
							+ stoplocation[1]);
					// The animation starts at the clicked icon's offset from the overlay and ends
					// at offset 0, so the overlay icon appears to fly from the list to its own
					// place; fillAfter keeps it there.
					TranslateAnimation tam = new TranslateAnimation(
							startlocation[0] - stoplocation[0], 0,
							startlocation[1] - stoplocation[1], 0);
					tam.setFillAfter(true);
					tam.setDuration(250);
					jobicon_am.startAnimation(tam);
					Log.e("tag", "radiuback->" + radiuBack);
					// The last argument is the diagonal divided by half the view's width, the
					// ratio a circle of that view's size must grow by to reach the screen
					// diagonal.
					jobiconback_am.startAm(iconBackCenterX, iconBackCenterY,
							radiuBack / (jobiconback_am.getWidth() / 2));
					needBackAm = true;
					// The 250 ms delay matches the icon animation, so Jobs opens once the icon has
					// arrived.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(START_ACTIVITY), 250);
					break;
				case ANIMATION_BACK:
					startJobBack();
					break;
				case ANIMATION_BACK_DONE:

					jobicon_am.setVisibility(View.GONE);
					jobiconback_am.setVisibility(View.GONE);
					// The reload waits until the collapse animation is done, so the list is not
					// rebuilt while the icon is still moving back.
					if(isunlockjobs){
						isunlockjobs=false;
						mHandler.sendMessage(mHandler.obtainMessage(INIT_DATA));
					}
					break;
				case START_ACTIVITY:
					Intent intent = new Intent();
					intent.setClass(ProgramProgress.this, Jobs.class);
					Log.e("tag", "mPosition->" + mPosition + "-index->"
							+ clickIndex);
					// The job is sent as a Serializable extra; the result comes back in
					// onActivityResult with request code 0.
					intent.putExtra("mJob",
							(Serializable) mJobList.get(mPosition - 1).get(
									clickIndex));
					MySharedPreferences.putString("cycleid", "1");
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.job_in, R.anim.job_out);
					break;
				case INIT_DATA:
					getProgramProgress();
					break;
				case INIT_CACHE_DATA:
					// The cache path joins the user id and program id, so each user and program
					// gets its own file; getProgramProgress and onActivityResult write to the same
					// path.
					mJobList = (List<List<Job>>) CacheData
							.getReadItem(ProgramProgress.this, "valranor/"
									+ "programprogress"
									+ MySharedPreferences.getString("userid")
									+ mProgramid + ".txt");
					if (mJobList != null) {
						mppAdapter = new ProgramProgressAdapter(
								ProgramProgress.this, mJobList,
								ProgramProgress.this, false);
						// Marks the adapter as cache-built, and it is built with the trainer flag
						// false; getProgramProgress replaces it once the server answers.
						isCacheAdapter = true;
						Log.e("tag", "INIT_CACHE_DATA");
						mListView.setAdapter(mppAdapter);
					}
					// The network load is posted whether or not a cache existed, so fresh data
					// always follows the cached view.
					mHandler.sendMessage((mHandler.obtainMessage(INIT_DATA)));
					break;
				case VIDEO_CHECKDONE:
					// An empty or null list switches the button text to the no-videos label;
					// otherwise it shows the download label.
					downloadlist = (List<String>) msg.obj;
					if (downloadlist == null || downloadlist.size() == 0) {
						ppd_download.setText("无可下载视频");
					} else {
						ppd_download.setText("下载视频");
					}
					break;
				default:
					break;
				}
			}
		};
		mHandler.sendMessage((mHandler.obtainMessage(INIT_CACHE_DATA)));
	}

	/**
	 * Decides whether to show the warm-up banner. A spacer header of the same height is put at the
	 * top of the list so the first rows are not hidden under the banner.
	 */
	private void initWarmupView() {
		// check run time is over 1 day or not
		boolean needwarmup = false;
		// 1000*60*60*24 = 86,400,000 ms; the warm-up prompt comes back only after a full day since
		// the time stored per user by hideWarmupView.
		if ((System.currentTimeMillis() - MySharedPreferences
				.getLong("last_training_time"
						+ MySharedPreferences.getString("userid"))) > 1000*60*60*24) {
			needwarmup = true;
		}
		if (((ValranorApplication) getApplication()).getClubInfo() != null
				&& ((ValranorApplication) getApplication()).getClubInfo().size() != 0 && needwarmup) {
			// Any old spacer is removed before a new one is added, so repeated calls from onResume
			// and onActivityResult never stack two headers.
			if (listHeader != null) {
				mListView.removeHeaderView(listHeader);
			}
			listHeader = new View(this);
			AbsListView.LayoutParams headerLP = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 80));
			listHeader.setLayoutParams(headerLP);
			listHeader
					.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			mListView.addHeaderView(listHeader);
			warm_up_view.setVisibility(View.VISIBLE);
			havewarmup = true;
		} else {
			if (listHeader != null) {
				mListView.removeHeaderView(listHeader);
			}
			warm_up_view.setVisibility(View.GONE);
			havewarmup = false;
		}
	}

	/**
	 * Requests the program's jobs and, on success, rebuilds mJobList, refreshes or replaces the
	 * adapter, starts the video scan and writes the cache. A null response or an empty job list
	 * leaves the displayed list as it was.
	 */
	private void getProgramProgress() {
		ProgramProgressRequest mReq = new ProgramProgressRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.programid = mProgramid;
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		Log.e("tag", "get net work request");
		showProgressDialog();
		ApiProvider.GetProgramProgress(mReq,
				new BaseCallback2<ProgramProgressResponse>(
						ProgramProgressResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							final ProgramProgressResponse response) {

						dismissProgressDialog();
						if (response != null) {
							// The response is kept as the Program shown by the details screen,
							// even when it has no jobs.
							mProgram = (Program) response;
						}
						if (response != null && response.jobs != null
								&& response.jobs.size() > 0) {
							// response != null
							if (mJobList == null) {
								mJobList = new ArrayList<List<Job>>();
							}
							// The existing list object is cleared and refilled rather than
							// replaced, so an adapter already holding it sees the new rows.
							if (mJobList.size() > 0) {
								mJobList.clear();
							}

							// Jobs are grouped by level with rows padded as needed. Example:
							// levels 1, 3, 2 give one row, then two more empty rows so size is 3
							// and the level-3 job goes to index 2, then the level-2 job goes to
							// index 1. A level below 1 has no row to go into.
							for (int i = 0; i < response.jobs.size(); i++) {
								int level = StringUtil
										.getIntFromString(response.jobs.get(i).level);
								if (mJobList.size() < level) {
									int count = level - mJobList.size();
									for (int j = 0; j < count; j++) {
										List<Job> job = new ArrayList<Job>();
										mJobList.add(job);
									}
								}
								Log.e("tag", "--" + i + "--" + level + "--"
										+ mJobList.size());
								mJobList.get(level - 1).add(response.jobs.get(i));
							}
							// A cache-built adapter is replaced so the trainer flag from the
							// response takes effect; otherwise the existing adapter is just given
							// the list and notified.
							if (mppAdapter == null || isCacheAdapter) {
								boolean istrainer = false;
								// The trainer flag is true only when the response names a trainer
								// whose user id equals the stored user id.
								if (response.trainer != null && response.trainer.userid != null
										&& !response.trainer.userid.equals("")) {
									istrainer = response.trainer.userid.equals(MySharedPreferences.getString("userid"))?true:false;
								} else {
									istrainer = false;
								}
								mppAdapter = new ProgramProgressAdapter(
										ProgramProgress.this, mJobList,
										ProgramProgress.this,istrainer);
								Log.e("tag", "net work request sucess");
								isCacheAdapter = false;
								mListView.setAdapter(mppAdapter);
							} else {
								mppAdapter.setJobList(mJobList);
								mppAdapter.notifyDataSetChanged();
							}

							// check download
							(new Thread() {
								// Copies taken on the UI thread; the result is handed back in
								// VIDEO_CHECKDONE.
								private final List<List<Job>> mJobList = copyJobList(ProgramProgress.this.mJobList);
								// The scan starts from the earlier URL list, so URLs found on a
								// previous load carry over into the new result.
								private List<String> downloadlist = ProgramProgress.this.downloadlist == null ? null
										: new ArrayList<String>(ProgramProgress.this.downloadlist);

								@Override
								public void run() {
									for (int i = 0; i < mJobList.size(); i++) {
										for (int j = 0; j < mJobList.get(i)
												.size(); j++) {
											Log.e("tag", "ckeck once.....");
											List<String> temp = DownloadVideoUtil
													.getDownloadList(
															mJobList.get(i)
																	.get(j).tasks,
															downloadlist,
															ProgramProgress.this);
											// Each job's tasks are checked, and the URLs found are
											// appended to the running list, which is passed into
											// the next call.
											if (temp != null && temp.size() != 0) {
												if (downloadlist == null) {
													downloadlist = temp;
												} else {
													downloadlist.addAll(temp);
												}
											}

											List<Hiit> hiittemp = mJobList
													.get(i).get(j).hiits;
											if (hiittemp != null
													&& hiittemp.size() != 0) {
												Log.e("tag",
														"hiittemp once....."+hiittemp.size());
												for (int k = 0; k < hiittemp
														.size(); k++) {
													if (hiittemp.get(k).task != null
															&& hiittemp.get(k).task
																	.size() != 0) {
														for (int l = 0; l < hiittemp
																.get(k).task
																.size(); l++) {
															// HIIT tasks are checked with the same running list,
															// so their URLs join the one result.
															List<String> hiittasktemp = DownloadVideoUtil
																	.getDownloadList(
																			hiittemp.get(
																					k).task,
																			downloadlist,
																			ProgramProgress.this);
															if (hiittasktemp != null
																	&& hiittasktemp
																			.size() != 0) {
																if (downloadlist == null) {
																	downloadlist = hiittasktemp;
																} else {
																	downloadlist
																			.addAll(hiittasktemp);
																}
															}
														}
													}
												}
											}
										}
									}
									// The result is handed to the UI thread, where VIDEO_CHECKDONE
									// stores it in the field and updates the button.
									mHandler.sendMessage(mHandler.obtainMessage(VIDEO_CHECKDONE, downloadlist));
								}
							}).start();
							// The cache is written right after the list is rebuilt, while the scan
							// runs on its own copies.
							CacheData.saveWriteItem(ProgramProgress.this,
									mJobList, "valranor/" + "programprogress"
											+ MySharedPreferences.getString("userid")
											+ mProgramid + ".txt");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				});
	}

	/**
	 * Loads the club's warm-up tasks into the popup grid. Success is a response whose error_code
	 * is null or empty; the grid is only set up then, so a later showPopup with an empty adapter
	 * asks again.
	 */
	private void getWarmupJobs() {
		WarmupJobsRequest mReq = new WarmupJobsRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		Log.e("tag", "clubid->" + mReq.clubid);
		showProgressDialog();
		ApiProvider.GetWarmupJobs(mReq,
				new BaseCallback2<WarmupJobsResponse>(WarmupJobsResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							final WarmupJobsResponse response) {
						dismissProgressDialog();
						if (response != null
								&& (response.error_code == null || response.error_code
										.equals(""))) {
							warmuptasks = response.tasks;
							ViewGroup.LayoutParams params = warm_up_grid
									.getLayoutParams();
							// The grid is made 100 dp wide per task with one column per task, so
							// all tasks sit in a single row that can be scrolled sideways.
							params.width = DensityUtil.dip2px(
									ProgramProgress.this, 100)
									* response.tasks.size();
							warm_up_grid.setLayoutParams(params);
							warm_up_grid.setNumColumns(response.tasks.size());
							warmupAdapter = new WarmupJobsAdapter(
									response.tasks, ProgramProgress.this);
							warm_up_grid.setAdapter(warmupAdapter);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				});
	}

	/**
	 * Runs after the result of Jobs or Training has been handled, because Android calls
	 * onActivityResult before onResume. That order lets onActivityResult still use clickIndex
	 * before it is reset here.
	 */
	@Override
	protected void onResume() {

		clickIndex = -1;
		isJobStarting = false;
		// Another screen can set the refreshjob flag to force a reload; it is cleared after use so
		// the reload happens once.
		if (MySharedPreferences.getBoolean("refreshjob")) {
			initWarmupView();
			getProgramProgress();
			MySharedPreferences.putBoolean("refreshjob", false);

		}
		// The comment flag is only copied onto a program that already has a hasCommented value.
		if (MySharedPreferences.getBoolean("program_hascomment_action")) {
			if (mProgram != null && mProgram.hasCommented != null) {
				mProgram.hasCommented = "true";
			}
			MySharedPreferences.putBoolean("program_hascomment_action", false);
		}
		super.onResume();
	}

	/**
	 * Handles three results: a scan result that opens a warm-up task, a finished job (result code
	 * 100) from Jobs, and a return from warm-up training.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("tag", "requestcode->" + requestCode + "--resultCode->"
				+ resultCode);
		// A scan that returns OK goes to gotoTraining with position -1, so the task index must
		// come from the scan data.
		if (requestCode == REQUEST_CODESCAN && resultCode == RESULT_OK) {
			gotoTraining(data, -1);
		} else {
			if (resultCode == 100) {
				// The returned job replaces the clicked one at the same index in the same row, so
				// the list order stays as it was; the cache is rewritten to match.
				if (mJobList != null && mJobList.get(mPosition - 1) != null) {
					mJobList.get(mPosition - 1).remove(clickIndex);
					Job mJob = (Job) data.getSerializableExtra("mjob");
					isunlockjobs = data.getBooleanExtra("unlockJob", false);
					mJobList.get(mPosition - 1).add(clickIndex, mJob);
					mppAdapter.setJobList(mJobList);
					mppAdapter.notifyDataSetChanged();
					CacheData.saveWriteItem(this, mJobList, "valranor/"
							+ "programprogress"
							+ MySharedPreferences.getString("userid")
							+ mProgramid + ".txt");
				}
				// Recorded so that onBackPressed returns code 100 to the screen that opened this
				// one.
				isTrainingDone= true;
				initWarmupView();
			}
			// The reverse animation applies only to returns from Jobs, which set needBackAm; a
			// warm-up return hides the warm-up banner instead.
			if (requestCode != REQUEST_WARMUP) {
				if (needBackAm) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(ANIMATION_BACK), 100);
					isBackAnimation = true;
					jobicon_am.setVisibility(View.VISIBLE);
				}
			} else {
				hideWarmupView();
			}

		}
	}

	// notice jobImageView start point
	public void startJobIn(JobImageView jiv) {
		jiv.getLocationOnScreen(startlocation);
		jobicon_am.getLocationOnScreen(stoplocation);
		jobicon_am.setImageDrawable(jiv.getdrawableimg());

		iconBackCenterX = startlocation[0] + jiv.getWidth() / 2;
		// Subtracting the status bar height turns the screen y into a y measured below the status
		// bar. Example: an icon at screen y 500 with height 100 and a 60 px bar gives 500 + 50 -
		// 60 = 490.
		iconBackCenterY = startlocation[1] + jiv.getHeight() / 2 - statusBarHeight;
	}

	/**
	 * Plays the opening animation in reverse over 400 ms: the overlay moves from its own spot back
	 * to the clicked icon's position. When it ends, ANIMATION_BACK_DONE hides the overlays.
	 */
	private void startJobBack() {
		Log.e("tag", "point--" + startlocation[0] + "--" + startlocation[1]);
		TranslateAnimation tam = new TranslateAnimation(0, startlocation[0]
				- stoplocation[0], 0, startlocation[1] - stoplocation[1]);
		tam.setDuration(400);
		jobicon_am.startAnimation(tam);
		// Cleared at once so a later result cannot replay the reverse animation.
		needBackAm = false;
		tam.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendMessage(mHandler
						.obtainMessage(ANIMATION_BACK_DONE));
			}
		});
		jobiconback_am.startBackAm(iconBackCenterX, iconBackCenterY, radiuBack
				/ jobiconback_am.getWidth());
	}

	/**
	 * Both overrides ignore the given activity and pass this one to the BaseActivity helpers.
	 */
	@Override
	public void start(Activity activity) {
		this.superStart(this);

	}

	@Override
	public void finish(Activity activity) {
		this.superFinish(this);

	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel. Example: 100 dp at density 1.5 gives
	 * 150 + 0.5 = 150.5, which truncates to 150.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Makes new outer and row lists holding the same Job objects, so clearing or refilling
	 * mJobList on the UI thread does not change the lists the background scan is walking.
	 */
	private static List<List<Job>> copyJobList(List<List<Job>> source) {
		List<List<Job>> copy = new ArrayList<List<Job>>();
		for (List<Job> row : source) {
			copy.add(new ArrayList<Job>(row));
		}
		return copy;
	}

	/**
	 * Reverse of dip2px. Example: 150 px at density 1.5 gives 100 + 0.5, which truncates to 100.
	 */
	private int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Opens the clicked job only when clickIndex has been set and that job's unlock field is the
	 * string "true". The row comes from the list position, adjusted by one when the warm-up spacer
	 * is present.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("tag", "position" + position + "-clickIndex" + clickIndex);
		// the first row is the warm-up header
		if (havewarmup && position == 1) {
			return;
		}
		// Example: with the spacer, position 3 becomes 2 and reads row index 1; without it,
		// position 3 reads row index 2.
		if (havewarmup) {
			position = position - 1;
		}

		if (clickIndex != -1
				&& mJobList.get(position - 1).get(clickIndex).unlock
						.equals("true")) {
			mPosition = position;
			mHandler.sendMessageDelayed(mHandler.obtainMessage(ANIMATION_DONE),
					500);
			// Only the first click starts the animation; later clicks before onResume clears the
			// flag are ignored.
			if (!isJobStarting) {
				isJobStarting = true;
				mHandler.sendMessage(mHandler.obtainMessage(ANIMATION_START));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_program_progress_details:
			if (mProgram != null) {
				Intent intent = new Intent();
				intent.putExtra("program", (Serializable) mProgram);
				intent.setClass(ProgramProgress.this, ProgramDetail.class);
				startActivity(intent);
			}
			break;
		case R.id.ppd_download:
			// Download does nothing until the background scan has found at least one URL.
			if (downloadlist != null && downloadlist.size() > 0) {
				downloadVideo();
			}
			break;
		case R.id.no_thanks:
			hideWarmupView();
			break;
		case R.id.warm_up_now:
			showPopup();
			break;
		case R.id.v_warm_up_back_black:
			hidePopup();
			break;
		case R.id.tv_warm_up_list_cancel:
			hidePopup();
			break;
		default:
			break;
		}

	}

	/**
	 * Hides the banner and its spacer and stores the current time per user, so initWarmupView
	 * keeps the prompt hidden for the next 24 hours.
	 */
	private void hideWarmupView() {
		warm_up_view.setVisibility(View.GONE);
		mListView.removeHeaderView(listHeader);
		MySharedPreferences.putLong("last_training_time" + MySharedPreferences.getString("userid"), System.currentTimeMillis());
		havewarmup = false;
	}

	private void showPopup() {
		// The popup view, window, cancel button and grid are created on first use and reused after
		// that, so listeners are bound only once.
		if (popupview == null) {
			popupview = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.warm_up_list_view, null);
		}
		if (pop == null) {
			pop = new PopupWindow(popupview, ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 260));
			pop.setAnimationStyle(R.style.PopupwindowAnimation);
		}
		if (tv_warm_up_list_cancel == null) {
			tv_warm_up_list_cancel = (TextView) popupview
					.findViewById(R.id.tv_warm_up_list_cancel);
			tv_warm_up_list_cancel.setOnClickListener(this);
		}
		if (warm_up_grid == null) {
			warm_up_grid = (GridView) popupview.findViewById(R.id.gd_warm_up_list);
		}
		// The dimmed background fades in over 200 ms, and tapping it closes the popup through
		// onClick.
		v_warm_up_back_black.setVisibility(View.VISIBLE);
		// 设置动画
		AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
		alphaIn.setDuration(200);
		v_warm_up_back_black.startAnimation(alphaIn);

		pop.showAtLocation(root_programprorgress, Gravity.BOTTOM, 0, 0);
		// Warm-up tasks are fetched only when no task has loaded yet, so reopening the popup
		// reuses the loaded tasks.
		if (warmupAdapter == null || warmupAdapter.getCount() == 0) {
			getWarmupJobs();
		}
	}

	/**
	 * Closes the popup and hides the dimmed background. It assumes showPopup has already created
	 * the popup.
	 */
	private void hidePopup() {
		pop.dismiss();
		v_warm_up_back_black.setVisibility(View.GONE);
		AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
		alphaOut.setDuration(200);
		v_warm_up_back_black.startAnimation(alphaOut);

	}

	/**
	 * The back key first closes an open popup; only a second press leaves the screen, and it
	 * returns code 100 if a job was finished here.
	 */
	@Override
	public void onBackPressed() {
		if (pop != null  && pop.isShowing()) {
			hidePopup();
		} else {
			if(isTrainingDone){
				setResult(100);
			}
			super.onBackPressed();
		}
	}

	/**
	 * Starts Training for one warm-up task, marked as warm-up, with request code REQUEST_WARMUP.
	 * The index comes from the scan result's taskindex when data is given, otherwise from
	 * position; -1 from either source does nothing.
	 */
	public void gotoTraining(Intent data, int position) {
		int index = -1;
		Intent intent = new Intent();
		if (data != null) {
			index = data.getIntExtra("taskindex", -1);
			intent.putExtra("scandevice", data.getSerializableExtra("scandevice"));
		} else {
			index = position;
		}
		if (index != -1) {
			intent.setClass(this, Training.class);
			intent.putExtra("warmup", true);
			intent.putExtra("mtask", (Serializable) warmuptasks.get(index));
			hidePopup();
			this.startActivityForResult(intent, REQUEST_WARMUP);
		}
	}

	/**
	 * Downloads every scanned URL at once into the video folder, naming each file from its URL.
	 * The progress bar counts finished downloads out of the list size.
	 */
	private void downloadVideo() {
		compltetCount = 0;
		// Example: 5 URLs give a maximum of 5, and each successful download moves the bar one
		// step.
		ppd_progress.setMax(downloadlist.size());
		HttpUtils http = new HttpUtils();
		for (int i = 0; i < downloadlist.size(); i++) {
			String urlstr = downloadlist.get(i);
			String localfile = DownloadVideoUtil.getVedioPath(this) + "/"
					+ DownloadVideoUtil.getVideoNum(urlstr);
			http.download(urlstr, localfile, true, false,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {

							// compltetCount is reset at the start of each download run.
							compltetCount++;
							ppd_progress.setProgress(compltetCount);
							// The done label appears only once every download has succeeded; a
							// failed download is not counted, so the label keeps its earlier text.
							if (compltetCount == downloadlist.size()) {
								ppd_download.setText("下载完成");
							}
							Log.e("tag", "下载完成......"+"compltetCount");
						}

						@Override
						public void onFailure(HttpException exception, String msg) {

						}
					});
		}
	}
}
