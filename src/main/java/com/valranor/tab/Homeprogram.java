/*
 * Runs the app's home screen: a pull-to-zoom list whose header shows today's timetable slots and
 * their daily jobs, and whose rows list the user's programs, with a fallback to suggested
 * programs. On create it shows the cached program list at once. It then chains network calls:
 * getUserTrainingInfo leads to getUserProgram and getProgram, then to getSpecialJobs and
 * getw4yinfo. A separate path, getTimelineJob, plays a preparing animation for at least three
 * seconds and downloads the slot background. It then fills the header and schedules another fetch
 * for when the slot ends. One Handler, mHandler, carries every timed step: a one-second power
 * countdown, a ten-second poll of the training-hall count, deferred guide pop-ups and the second
 * half of a card flip. These steps share state through tjr, currentTimelinejob, isAcPause,
 * isPrepareAnim and isPopShowing.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.google.gson.Gson;
import com.valranor.calendar.CalendarActivity;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.Jobs;
import com.valranor.program.activity.ProgramHub;
import com.valranor.program.activity.ProgramProgress;
import com.valranor.program.adapter.DailyjobsAdapter;
import com.valranor.program.adapter.HomeProgramAdapter;
import com.valranor.program.entry.GuideEntry;
import com.valranor.program.entry.GuideEnum;
import com.valranor.program.entry.SubmitHiitResult;
import com.valranor.program.receiver.NotifyProgramReceiver;
import com.valranor.program.request.HomeProgramRequest;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.request.ProgramPageSizeRequest;
import com.valranor.program.request.ProgramProgressRequest;
import com.valranor.program.request.ProgramsAvailablesRequest;
import com.valranor.program.request.TimelineJobsRequest;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.NotifySetting;
import com.valranor.program.response.NotifySettingsResponse;
import com.valranor.program.response.Powers;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.response.SpecialJobsResponse;
import com.valranor.program.response.TimelineJobsResponse;
import com.valranor.program.response.Timetable;
import com.valranor.program.response.TrainingDoneResultResponse;
import com.valranor.program.response.UnOrderProgramResponse;
import com.valranor.program.response.UserTrainingInfoResponse;
import com.valranor.program.response.W4yInfoResponse;
import com.valranor.program.view.AddProgramBtn;
import com.valranor.program.view.BindClubDialog;
import com.valranor.program.view.GuidePopView;
import com.valranor.program.view.HiitProgressView;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.timeline.activity.Onlylistview;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.RequestHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class Homeprogram extends BaseActivity implements GuidePopView.OnGuideDismissListener,
		PullToZoomListView.PullListViewScrollListener, AdapterView.OnItemClickListener,
		OkAndCancleDialog.OKandCancleClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener,
		PullToZoomListView.PullListViewListener {
	private DailyjobsAdapter dailyjobsAdapter;
	private PullToZoomListView mListView;
	private RelativeLayout header;
	private HomeProgramAdapter mHomeProgramAdapter;
	private List<Program> programList;
	private BroadcastReceiver br;// 添加了新的课程的Recevier
	/**
	 * Number of list positions in front of the first program row; click and long-click positions
	 * subtract it, so position 2 maps to programList index 0 and position 3 to index 1.
	 */
	private final int headerCnt = 2;
	/**
	 * Message codes for mHandler; each case in handleMessage below matches one of these constants.
	 */
	private final int START_HEART_ANIMATION = 0;
	private final int START_HEART_TIME = 1;
	private final int UPDATE_REMAIN_TIME = 3;
	private final int SHOW_TIMELINE_JOBS = 4;
	private final int HALL_STATE = 5;// 训练大厅数
	private final int HIDE_ANIM = 6;
	private final int ROTATE3D_ANIMATION_OUT_END = 7;
	private final int GUID_ENCOURAGE = 8;
	private Handler mHandler;
	private BitmapUtils bu;
	private ImageManager imagemanager;
	private AddProgramBtn add_program_img;
	private ImageView hp_expression;
	private FrameLayout dh_blood;
	private View hhbv_bg;
	private RelativeLayout hp_dailyrl;
	private GridView hp_daily_jobs;
	private TextView hhbv_traininghallcnt;
	private View hhbv_traininghall;
	private View dh_toptime;
	private LinearLayout dh_hpv;
	private TextView phb_bloodtime;
	private TextView phb_bloodremain;
	private boolean noProgram = false;
	private View noprogramview;
	private View homeprogram_bloods;
	private HiitProgressView phb_hpv;
	/**
	 * Epoch milliseconds when the next power point refills, computed in getuserPower and counted
	 * down by getTime; it stays 0 until a response with power below the maximum arrives.
	 */
	private long nextUpdateBloodtime = 0;
	private View phb_bloodtimelin;
	/**
	 * Current and maximum power as the server's strings; parsed with StringUtil.getIntFromString
	 * wherever a comparison is needed.
	 */
	private String currBlood;
	private String maxBlood;
	private TextView dh_time;
	private TextView dh_title;
	private ImageView dh_setting;
	private View hhbv_bottomline;
	/**
	 * Set when the slot-end message arrives while the activity is paused, so onResume performs the
	 * timeline fetch it skipped.
	 */
	private boolean needRefreshTop = false;
	/**
	 * Fixed paging arguments for the suggested-program request: start from id "0" and ask for two
	 * programs.
	 */
	private final String relastid = "0";
	private final String pageSize = "2";
	private View dh_top_prepare_anim;
	private ImageView dh_toprefresh_anim;
	private ImageView dh_topanim_img;
	private TextView hhbv_blood;
	private TimelineJobsResponse tjr;
	/**
	 * Clears any queued HALL_STATE before polling, so restarting in onResume does not leave two
	 * ten-second poll chains running at once.
	 */
	Runnable hallcntRunner = new Runnable() {

		@Override
		public void run() {
			mHandler.removeMessages(HALL_STATE);
			getHallStat();
		}

	};
	/**
	 * True between onPause and onResume; guides, the heart timer restart and slot-end refreshes
	 * check it and defer while the screen is hidden.
	 */
	private boolean isAcPause = false;
	private String usercnt;
	private RequestHandle timeLineJobhandle;
	/**
	 * Index into tjr.timetable of the slot whose active field is "1"; it keeps its old value when
	 * a response has no active slot.
	 */
	private int currentTimelinejob = 0;
	/**
	 * True when the next refill time has passed or is unknown; the heart timer then hides the
	 * countdown row and asks the server for fresh power.
	 */
	private boolean needHidetime = true;
	/**
	 * Program index chosen by a long press, held until the confirm dialog answers; -1 means no
	 * choice is pending.
	 */
	private int longclickIndex = -1;
	private final int loadingAtlast = 3000;
	/**
	 * Time the preparing animation began; the timeline response is held back until 3000 ms have
	 * passed since this moment.
	 */
	private long getTimeLineJobStartTime;
	private final int aniDuration = 1000;
	/**
	 * aa fades the new header background in while aaAnim fades the previous one, shown in the
	 * overlay image, out.
	 */
	private final AlphaAnimation aa = new AlphaAnimation(0, 1);
	private final AlphaAnimation aaAnim = new AlphaAnimation(1, 0);
	private final int headerHeight = 205;
	private boolean isPrepareAnim = false;
	private boolean isTopRefreshAnim = false;
	private final boolean settingpopisshow = false;
	/**
	 * Reminder switch for timetable slots: 1 means on and 0 means off, persisted under
	 * "needtopnotice".
	 */
	private int topnotice = 1;
	private final String PROMOTION_ON = "1";
	private final String PROMOTION_OFF = "0";
	/**
	 * Window for slot reminders in minutes after midnight: 480 is 08:00 and 23 * 60 = 1380 is
	 * 23:00, both ends included.
	 */
	private final int topTime = 480;
	private final int bottomTime = 23 * 60;// 23:00
	private View headerInfo;
	/**
	 * Guide requests that arrived while another guide was open or the activity was paused;
	 * onResume and onGuideDismiss replay them.
	 */
	private boolean needShowTimeLineJobGuide = false;
	private boolean isPopShowing = false;
	private boolean needShowEncourageGuide = false;
	private GuidePopView gpv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeprogram);
		// A stored value of -1 is treated as never set: reminders default to on, and that choice
		// is written back.
		topnotice = MySharedPreferences.getInt("needtopnotice");
		if (topnotice == -1) {
			topnotice = 1;
			MySharedPreferences.putInt("needtopnotice", topnotice);
		}
		imagemanager = new ImageManager(this);
		// Runs on the main thread, so every case may touch views; delayed messages survive until
		// removed by code.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Heart tick: getTime refreshes needHidetime before the branch, so the countdown
				// row hides on the same tick it reaches zero.
				case START_HEART_TIME:
					getTime();
					if (phb_bloodtimelin != null) {
						if (needHidetime) {
							if (phb_bloodtimelin.getVisibility() == View.VISIBLE) {
								phb_bloodtimelin.setVisibility(View.GONE);
							}
							// While needHidetime stays true, each one-second tick calls
							// getuserPower again.
							getuserPower();
						} else {
							if (phb_bloodtimelin.getVisibility() != View.VISIBLE) {
								phb_bloodtimelin.setVisibility(View.VISIBLE);
							}
							phb_bloodtime.setText(getTime());
						}
					}
					// The tick re-posts itself every second; only the removeMessages calls in
					// onPause and onClick interrupt this loop.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(START_HEART_TIME), 1000);
					break;
				case UPDATE_REMAIN_TIME:
					// Slot ended: refetch now if visible, otherwise mark it for onResume so no
					// request runs in the background.
					if (!isAcPause) {
						getTimelineJob(0);
					} else {
						needRefreshTop = true;
					}
					break;
				case GUID_ENCOURAGE:
					showEncourageGuide();
					break;
				// Second half of the card flip. The first Rotate3d has reached 90 degrees edge-on,
				// so the faces are swapped here. The view then turns from 270 to 360 degrees while
				// growing from 0.3 to full size, so it looks like one continuous turn.
				case ROTATE3D_ANIMATION_OUT_END:
					Rotate3d am = (Rotate3d) msg.obj;
					am.setDetailVisible();
					View v = am.getView();
					AnimationSet amset = new AnimationSet(true);
					ScaleAnimation scaleAm = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAm.setDuration(250);
					Rotate3d rotateIn = new Rotate3d(270, 360);
					rotateIn.setDuration(250);
					rotateIn.setFillAfter(true);
					rotateIn.setView(v);
					amset.addAnimation(rotateIn);
					amset.addAnimation(scaleAm);
					v.startAnimation(amset);
					break;
				case HIDE_ANIM:
					hideTopPrepareAnim();
					break;
				case HALL_STATE:
					getHallStat();
					break;
				// Before the timeline guide has been seen, the fade-out listener is replaced so
				// that the end of the background cross-fade also opens that guide; the replacement
				// still hides the overlay image.
				case SHOW_TIMELINE_JOBS:
					if (!MySharedPreferences.getBoolean("guid_traintimeline")) {
						aaAnim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mListView.getHeaderViewAnim().setVisibility(View.GONE);
								showTimeLineJobGuide();
							}
						});
					}
					hideTopPrepareAnim();
					// Rebuilds the header from tjr in the same order as hideTopRefreshAnim: slot
					// names, grid size, a fresh adapter, background, title and date.
					showTopTimetableName(tjr.timetable, currentTimelinejob);

					changeViewSize();
					dailyjobsAdapter = new DailyjobsAdapter(tjr.timetable.get(currentTimelinejob).jobs, Homeprogram.this,
							false, tjr.trainer);
					dailyjobsAdapter.showAlpa(true);
					hp_daily_jobs.setAdapter(dailyjobsAdapter);
					displayHomeBG(tjr.timetable.get(currentTimelinejob).bgurl);
					dh_title.setText(tjr.timetable.get(currentTimelinejob).timetitle);
					dh_time.setText(DateUtil.getCurrentDate_M_D() + " 星期" + DateUtil.gettodayWeek(new Date()));
					dh_setting.setVisibility(View.VISIBLE);
					// Drops any duplicate SHOW_TIMELINE_JOBS still queued from the same or an
					// earlier response.
					mHandler.removeMessages(SHOW_TIMELINE_JOBS);
					break;
				}
			};
		};
		mListView = (PullToZoomListView) findViewById(R.id.homeprogram_listview);
		mListView.setPullListViewScrollListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setPullListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		mListView.getHeaderViewAnim().setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The zoom header is 205 dp high, converted to pixels for this screen's density.
		mListView.setmHeaderHeight(DensityUtil.dip2px(this, headerHeight));
		header = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dailyheader, null);
		mListView.getHeaderContainer().addView(header);
		mListView.setHeaderView();
		dh_hpv = (LinearLayout) header.findViewById(R.id.dh_hpv);
		add_program_img = (AddProgramBtn) findViewById(R.id.add_program_img);
		add_program_img.setOnClickListener(this);
		findViewById(R.id.hp_noclub).setOnClickListener(this);
		hp_expression = (ImageView) findViewById(R.id.hp_expression);
		homeprogram_bloods = findViewById(R.id.homeprogram_bloods);
		hhbv_blood = (TextView) findViewById(R.id.hhbv_blood);
		hp_expression.setOnClickListener(this);
		homeprogram_bloods.setOnClickListener(this);
		hhbv_bg = findViewById(R.id.hhbv_bg);
		hp_dailyrl = (RelativeLayout) header.findViewById(R.id.hp_dailyrl);
		hp_dailyrl.setLayoutParams(((ValranorApplication) getApplication()).getParams(this, 0.55555556f));
		hhbv_traininghallcnt = (TextView) findViewById(R.id.hhbv_traininghallcnt);
		hhbv_traininghall = findViewById(R.id.hhbv_traininghall);
		hhbv_traininghall.setOnClickListener(this);
		hp_daily_jobs = (GridView) header.findViewById(R.id.hp_daily_jobs);
		initGridItemAnimation();
		dh_toptime = header.findViewById(R.id.dh_toptime);
		dh_toptime.setOnClickListener(this);
		dh_title = (TextView) header.findViewById(R.id.dh_title);
		dh_time = (TextView) header.findViewById(R.id.dh_time);
		dh_setting = (ImageView) header.findViewById(R.id.dh_setting);
		hhbv_bottomline = findViewById(R.id.hhbv_bottomline);
		dh_top_prepare_anim = findViewById(R.id.dh_top_prepare_anim);
		dh_toprefresh_anim = (ImageView) findViewById(R.id.dh_toprefresh_anim);
		dh_topanim_img = (ImageView) findViewById(R.id.dh_topanim_img);
		// The cache file name contains the userid, so each account sees only its own list before
		// the network answers.
		HomeProgramResponse hr = (HomeProgramResponse) CacheData
				.getReadItem(this, "valranor/" + MySharedPreferences.getString("userid") + "savehomeprogram.txt");
		headerInfo = LayoutInflater.from(Homeprogram.this).inflate(R.layout.home_traininginfo, null);
		View info = headerInfo.findViewById(R.id.mydata_trainning_ll);
		info.setVisibility(View.VISIBLE);
		info.setOnClickListener(this);
		mListView.addHeaderView(headerInfo);
		if (hr != null) {
			programList = hr.programs;
			mHomeProgramAdapter = new HomeProgramAdapter(hr.programs, this);
			mHomeProgramAdapter.setpromotion(false);
			mListView.setAdapter(mHomeProgramAdapter);
		}
		// Starts the program-loading chain: both outcomes of this request go on to getUserProgram.
		getUserTrainingInfo();
		// Waits 500 ms here, and getTimelineJob waits another 500 ms, so the first timeline
		// request goes out about one second after create.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getTimelineJob(500);
			}
		}, 500);
		dh_blood = (FrameLayout) findViewById(R.id.dh_blood);
		bu = new BitmapUtils(this);
		// Background files are already saved under HOME_BG_PATH, so BitmapUtils does not keep its
		// own disk copy.
		bu.configDiskCacheEnabled(false);
		showDefaultBG();
		aa.setDuration(aniDuration);
		aaAnim.setDuration(aniDuration);
		// Default fade-out listener: the overlay holding the old background is hidden once it has
		// faded to transparent.
		aaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mListView.getHeaderViewAnim().setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 请求网络
	 */
	private void getUserProgram() {
		// Because checkSubmitResult returns false, this currently goes straight to getProgram.
		if (checkSubmitResult()) {
			postUpdateHiitResult();
		} else {
			getProgram();
		}
	}

	/**
	 * 获取主页课程
	 */
	private void getProgram() {
		final HomeProgramRequest mReq = new HomeProgramRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		// The user id comes from the launching Intent, while the token and club id come from
		// preferences and the application.
		mReq.userid = getIntent().getStringExtra("userid");
		mHandler.postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				ApiProvider.GetHomeProgram(mReq, new BaseCallback2<HomeProgramResponse>(HomeProgramResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers, HomeProgramResponse t) {
						dismissProgressDialog();
						MySharedPreferences.putBoolean("firstcomein", false);
						// With a non-empty list the placeholder view is removed and the adapter is
						// replaced. Then special jobs and reminder settings are fetched.
						if (t != null && t.programs != null && t.programs.size() > 0) {
							Log.e("tag", "programs size ->" + t.programs.size());
							programList = t.programs;
							mHomeProgramAdapter = new HomeProgramAdapter(t.programs, Homeprogram.this);
							if (noprogramview != null) {
								noProgram = false;
								header.removeView(noprogramview);
							}
							mHomeProgramAdapter.setpromotion(false);
							mListView.setAdapter(mHomeProgramAdapter);
							getSpecialJobs();
							getnotifysettings();
						} else if (t != null && (t.programs == null || t.programs.size() == 0)) {
							getpromotionProgram();
						}
						// Written to the same per-user file onCreate reads, so the next launch
						// starts from this result.
						CacheData.saveWriteItem(Homeprogram.this, t,
								"valranor/" + MySharedPreferences.getString("userid") + "savehomeprogram.txt");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				});
			}
		}, 300);
	}

	/**
	 * Results still waiting to be uploaded; postResult removes the head only after the server
	 * accepts it.
	 */
	List<SubmitHiitResult> list;

	/**
	 * 检查之前是否有未提交的结果，当前始终返回 false
	 * 
	 * @return
	 */
	private boolean checkSubmitResult() {
		return false;
	}

	/**
	 * 提交漏提交的结果
	 */
	private void postUpdateHiitResult() {
		// Uploads one result per call. Each accepted upload calls back here, so the queue drains
		// in order, then the program list loads.
		if (list != null && list.size() > 0) {
			postResult(list.get(0));
		} else {
			getProgram();
		}
	}

	/**
	 * 提交结果
	 * 
	 * @param sr
	 */
	private void postResult(SubmitHiitResult sr) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("clubid", ((ValranorApplication) getApplicationContext()).getClubid());
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", sr.programid);
			obj.put("jobid", sr.jobid);
			obj.put("hiittaskid", sr.hiittaskid);
			obj.put("tcid", sr.tcid);
			obj.put("trainingtime", sr.trainingtime);
			Gson gson = new Gson();
			// Tasks are turned into JSON text with Gson and parsed back into a JSONArray, so they
			// are nested as an array rather than as a quoted string.
			String str = gson.toJson(sr.tasks);
			JSONArray ja = new JSONArray(str);
			obj.put("tasks", ja);
			obj.put("cycle", sr.cycle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostUpdateHiitResult(new BaseCallback2<TrainingDoneResultResponse>(TrainingDoneResultResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, TrainingDoneResultResponse t) {
				dismissProgressDialog();
				// On success the remaining queue is written to the per-user file before the next
				// upload, so a crash loses at most the item in flight.
				if (t != null && t.error_code == null) {
					list.remove(0);
					String filename = MySharedPreferences.getString("userid") + "submitresult.txt";
					CacheData.savePrivateItem(Homeprogram.this, list, filename);
					postUpdateHiitResult();
				} else {
					// A server error stops the upload loop; the unsent items stay in list and the
					// program list is fetched anyway.
					getProgram();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				getProgram();
			}
		}, obj.toString());
	}

	/**
	 * 获取推荐的课程
	 */
	private void getpromotionProgram() {
		// Asks for the first page of two suggested programs, shown when the user has none of their
		// own.
		final ProgramPageSizeRequest mReq = new ProgramPageSizeRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.lastid = relastid;
		mReq.pagesize = pageSize;
		showProgressDialog();
		mHandler.postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				ApiProvider.GeteditorchoicesProgram(mReq,
						new BaseCallback2<HomeProgramResponse>(HomeProgramResponse.class) {

							@Override
							public void onSuccessful(int statusCode, Header[] headers, HomeProgramResponse t) {
								dismissProgressDialog();
								if (t != null && t.programs != null && t.programs.size() > 0) {
									mHomeProgramAdapter = new HomeProgramAdapter(t.programs, Homeprogram.this);
									// The adapter is flagged as suggestions; programList is left
									// unchanged, so onItemClick still indexes the user's own list.
									mHomeProgramAdapter.setpromotion(true);
									mListView.setAdapter(mHomeProgramAdapter);
								} else {
									// Placeholder for no programs at all. Its id is set to the
									// layout resource id so that onClick's
									// R.layout.no_program_view case catches taps on it.
									noProgram = true;
									noprogramview = LayoutInflater.from(Homeprogram.this).inflate(R.layout.no_program_view,
											null);
									noprogramview.setId(R.layout.no_program_view);
									noprogramview.setOnClickListener(Homeprogram.this);
									header.addView(noprogramview);
									if (mHomeProgramAdapter != null) {
										mHomeProgramAdapter.setpromotion(false);
									}
									mListView.setAdapter(null);
								}
								// Both branches, and the failure path, continue to getSpecialJobs
								// so the chain always reaches getw4yinfo.
								getSpecialJobs();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
								dismissProgressDialog();
								ToastInfoLong(getString(R.string.networkiswrong));
								getSpecialJobs();
							}
						});
			}
		}, 300);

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
	public void onItemClick(AdapterView<?> parent, View view, int po, long id) {
		// 从0开始
		Log.e("tagpo", "po=" + po);
		// Positions start at 0 and include the header rows; e.g. po 2 gives index 0. Taps on
		// headers, out-of-range rows or the placeholder state are ignored.
		int position = po - headerCnt;
		if (programList != null && position >= 0 && position < programList.size() && !noProgram) {
			MySharedPreferences.putString("programname", programList.get(position).name);
			Intent intent = new Intent();
			// The method field picks the route. 0 opens the progress screen and stores trainer
			// details. 1 and 2 fetch progress and jump into the active job. Any other value does
			// nothing.
			int type = StringUtil.getIntFromString(programList.get(position).method);
			switch (type) {
			case 0:
				intent.setClass(Homeprogram.this, ProgramProgress.class);
				intent.putExtra("programid", programList.get(position).programid);
				intent.putExtra("programname", programList.get(position).name);
				this.startActivityForResult(intent, 0);
				MySharedPreferences.putString("trainerurl", programList.get(position).trainer.avatar_url);
				MySharedPreferences.putString("trainername", programList.get(position).trainer.username);
				MySharedPreferences.putString("trainerid", programList.get(position).trainer.userid);
				break;
			case 1:
				getProgramProgress(programList.get(position).programid, position);
				break;
			case 2:
				getProgramProgress(programList.get(position).programid, position);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 from a child screen reloads training totals, which also reloads the
		// program list through getUserProgram.
		if (resultCode == 100) {
			getUserTrainingInfo();
		}
	}

	private void regiRecevier() {
		// The receiver object is created once and reused. It is registered on each onResume and
		// unregistered on each onPause, so the pair stays balanced.
		if (br == null) {
			br = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (add_program_img != null && add_program_img.getVisibility() == View.VISIBLE) {
						add_program_img.setVisibility(View.VISIBLE);
					}
				}
			};
		}
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("new_program_action");
		registerReceiver(br, intentfilter);
	}

	private void unregiRecevier() {
		if (br != null) {
			unregisterReceiver(br);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAcPause = false;
		// Performs the slot-end refresh that arrived while the screen was paused.
		if (needRefreshTop) {
			needRefreshTop = false;
			getTimelineJob(0);
		}
		// Clears trainer details and resets cycleid that program screens store, so stale values do
		// not leak into the next screen opened.
		MySharedPreferences.putString("cycleid", "1");
		MySharedPreferences.putString("trainerurl", "");
		MySharedPreferences.putString("trainername", "");
		MySharedPreferences.putString("trainerid", "");
		regiRecevier();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(START_HEART_ANIMATION), 500);
		// Restarts the hall-count poll and refreshes power shortly after the screen returns, since
		// onPause stopped both.
		mHandler.postDelayed(hallcntRunner, 500);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getuserPower();
			}
		}, 1000);
		// A finished daily job is marked locally when its stored index fits the current slot.
		// Otherwise the whole timeline is refetched. The flag is cleared right away, while the
		// runnable reads the index 500 ms later.
		if (MySharedPreferences.getBoolean("daliyjobdone")) {
			Log.e("tag", "refresh---");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int index = MySharedPreferences.getInt("dailyjob_index");
					if (index >= 0 && tjr != null && index < tjr.timetable.get(currentTimelinejob).jobs.size()) {
						tjr.timetable.get(currentTimelinejob).jobs.get(index).finished = "true";
						if (dailyjobsAdapter != null) {
							dailyjobsAdapter.notifyDataSetChanged();
						}
					} else {
						getTimelineJob(500);
					}
					getUserTrainingInfo();
				}
			}, 500);
			MySharedPreferences.putBoolean("daliyjobdone", false);
		} else if (MySharedPreferences.getBoolean("homeprogram") || MySharedPreferences.getBoolean("addprogram")) {
			Log.e("tag", "refresh--else if-");
			getUserTrainingInfo();
			MySharedPreferences.putBoolean("homeprogram", false);
			MySharedPreferences.putBoolean("addprogram", false);
		}
		if (mHomeProgramAdapter != null) {
			mHomeProgramAdapter.notifyDataSetChanged();
		}
		MySharedPreferences.putBoolean("refreshdailyjob", false);
		// Replays a guide that could not open earlier; the timeline guide takes precedence over
		// the encourage guide.
		if (needShowTimeLineJobGuide) {
			showTimeLineJobGuide();
		} else if (needShowEncourageGuide) {
			showEncourageGuide();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isAcPause = true;
		unregiRecevier();
		// Stops the hall poll and heart timer while hidden; a queued UPDATE_REMAIN_TIME is kept,
		// and its case defers through needRefreshTop.
		mHandler.removeMessages(HALL_STATE);
		mHandler.removeMessages(START_HEART_TIME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Matches the placeholder view, whose id was set to this layout id in getpromotionProgram.
		case R.layout.no_program_view:
			addProgramClick();
			break;
		case R.id.hhbv_traininghall:
			gotoTrainingHall();
			break;
		case R.id.add_program_img:
			addProgramClick();
			break;
		case R.id.hp_noclub:
			BindClubDialog bcd = new BindClubDialog(this, false);
			bcd.show();
			break;
		case R.id.homeprogram_bloods:
		// Power pop-up. The title and icon depend on power: 0 means empty, equal to the maximum
		// means full, anything else is the middle state. E.g. currBlood "3" and maxBlood "5" give
		// the middle state.
		case R.id.hp_expression:
			final TrainingDonePopUp tp = new TrainingDonePopUp(this, -1, -1, R.layout.pop_home_blood, R.id.phb_root,
					null);
			tp.getPopview().findViewById(R.id.phb_root).setOnClickListener(this);
			if (StringUtil.getIntFromString(currBlood) == 0) {
				((TextView) tp.getPopview().findViewById(R.id.phb_title)).setText(R.string.titlenoblood);
				((ImageView) tp.getPopview().findViewById(R.id.phb_icon))
						.setImageResource(R.drawable.program_user_power_hard);
			} else if (StringUtil.getIntFromString(currBlood) == StringUtil.getIntFromString(maxBlood)) {
				((TextView) tp.getPopview().findViewById(R.id.phb_title)).setText(R.string.titlefullblood);
				((ImageView) tp.getPopview().findViewById(R.id.phb_icon))
						.setImageResource(R.drawable.program_user_power_easy);
			} else {
				((TextView) tp.getPopview().findViewById(R.id.phb_title)).setText(R.string.titlemidblood);
				((ImageView) tp.getPopview().findViewById(R.id.phb_icon))
						.setImageResource(R.drawable.program_user_power_normal);
			}
			// The pop's views are stored in fields so the START_HEART_TIME tick updates this pop's
			// countdown.
			phb_bloodtime = (TextView) tp.getPopview().findViewById(R.id.phb_bloodtime);
			phb_bloodtimelin = tp.getPopview().findViewById(R.id.phb_bloodtimelin);
			phb_hpv = (HiitProgressView) tp.getPopview().findViewById(R.id.phb_hpv);
			phb_hpv.setCount(StringUtil.getIntFromString(maxBlood));
			phb_hpv.setProgress(StringUtil.getIntFromString(currBlood));
			// Restarts the tick at once so the countdown shows without waiting up to a second.
			mHandler.removeMessages(START_HEART_TIME);
			mHandler.sendMessage(mHandler.obtainMessage(START_HEART_TIME));
			phb_bloodremain = (TextView) tp.getPopview().findViewById(R.id.phb_bloodremain);
			phb_bloodremain.setText(hhbv_blood.getText());
			tp.getPopview().findViewById(R.id.phb_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tp.dismissPop();
				}
			});
			// The progress bar animates only after the pop's entry animation ends, so its fill is
			// visible.
			tp.setITDPAnimationListener(new TrainingDonePopUp.ITDPAnimationListener() {

				@Override
				public void onITDPAnimationEnd() {
					phb_hpv.startAnim();
				}
			});
			tp.startAnimation();
			break;
		case R.id.mydata_trainning_ll:
			gotoCalendar();
			break;
		case R.id.hsp_root:
			hideTopNoticePop();
			break;
		case R.id.hsp_icon:
			// Flips the reminder switch, persists it, updates the icon and rebuilds the stored
			// reminders through setAlert.
			topnotice = topnotice == 1 ? 0 : 1;
			MySharedPreferences.putInt("needtopnotice", topnotice);
			if (topnotice == 1) {
				((ImageView) v).setImageResource(R.drawable.jiayou_on);
			} else {
				((ImageView) v).setImageResource(R.drawable.jiayou_off);
			}
			setAlert();
			break;
		case R.id.dh_toptime:
			showTopNoticePop();
			break;
		case R.id.phb_root:
			// Tapping the power pop flips it between its power view and its detail view.
			rotateAnim(v);
			break;
		}
	}

	TrainingDonePopUp tp;

	private void gotoCalendar() {
		Intent it_trainning = new Intent(this, CalendarActivity.class);
		it_trainning.putExtra("userid", MySharedPreferences.getString("userid"));
		startActivity(it_trainning);
	}

	private void gotoTrainingHall() {
		Intent intent = new Intent();
		intent.setClass(Homeprogram.this, Onlylistview.class);
		// Passes the latest count from getHallStat; this is null before the first poll response.
		intent.putExtra("num", usercnt);
		startActivity(intent);
	}

	/**
	 * 按任务数调整网格的宽度和列数
	 */
	private void changeViewSize() {
		// Fixed-width grid: more than three jobs get 80 dp cells, otherwise 110 dp. E.g. 4 jobs
		// give 320 dp and 3 jobs give 330 dp, one row 100 dp high. Needs tjr loaded.
		int cnt = tjr.timetable.get(currentTimelinejob).jobs.size();
		int w = DensityUtil.dip2px(this, 110);
		if (cnt > 3) {
			w = DensityUtil.dip2px(this, 80);
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hp_daily_jobs.getLayoutParams();
		params.height = DensityUtil.dip2px(this, 100);
		params.width = w * cnt;
		hp_daily_jobs.setLayoutParams(params);
		hp_daily_jobs.setNumColumns(tjr.timetable.get(currentTimelinejob).jobs.size());
	}

	/**
	 * 添加课程的点击
	 */
	private void addProgramClick() {
		Intent intentAdd = new Intent();
		intentAdd.setClass(Homeprogram.this, ProgramHub.class);
		startActivity(intentAdd);
	}

	/**
	 * 体力
	 */
	private void getuserPower() {
		final ProgramsAvailablesRequest mReq = new ProgramsAvailablesRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetUserPowers(mReq, new BaseCallback2<Powers>(Powers.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, Powers t) {
				if (t != null && t.error_code == null) {
					// Refill timing is computed only when power is below the maximum. The next
					// refill is last_update_time plus refill_rate minutes; e.g. refill_rate "30"
					// adds 1,800,000 ms.
					if (!t.power_slot.equals(t.power_point)) {
						nextUpdateBloodtime = DateUtil.getDate(t.last_update_time, false)
								+ StringUtil.getIntFromString(t.refill_rate) * 60L * 1000;
						if (nextUpdateBloodtime - System.currentTimeMillis() <= 0) {
							needHidetime = true;
						} else {
							needHidetime = false;
						}
						// The tick is restarted only while visible, so a background response does
						// not start a timer onPause has stopped.
						if (!isAcPause) {
							mHandler.removeMessages(START_HEART_TIME);
							mHandler.sendMessage(mHandler.obtainMessage(START_HEART_TIME));
						}
					}
					currBlood = t.power_point;
					maxBlood = t.power_slot;
					hhbv_blood.setText(t.power_point + "/" + t.power_slot);
					// The parsed power and the time it was read are also saved to preferences.
					MySharedPreferences.putInt("userpower", StringUtil.getIntFromString(t.power_point));
					MySharedPreferences.putLong("userpowerupdatetime", System.currentTimeMillis());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
			}
		});
	}

	private String getTime() {
		// Formats the time left as HH:MM:SS. E.g. 3,725,000 ms is 3725 s: 1 hour, 2 minutes and 5
		// seconds, so "01:02:05". Hours are not capped at 24. Also sets needHidetime as a side
		// effect.
		long ms = nextUpdateBloodtime - System.currentTimeMillis();
		String time = "";
		int ss;
		int min;
		int hours;
		if (ms <= 0) {
			needHidetime = true;
			time = "00:00:00";
		} else {
			needHidetime = false;
			ss = (int) (ms / 1000 % 60);
			min = (int) (ms / 1000 / 60 % 60);
			hours = (int) (ms / 1000 / 60 / 60);
			if (hours < 10) {
				time += "0" + hours + ":";
			} else {
				time += hours + ":";
			}
			if (min < 10) {
				time += "0" + min + ":";
			} else {
				time += min + ":";
			}
			if (ss < 10) {
				time += "0" + ss;
			} else {
				time += ss;
			}
		}
		return time;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Uses the same header offset as onItemClick. Returning true consumes the press, so no
		// click follows it.
		longclickIndex = arg2 - headerCnt;
		if (programList != null && longclickIndex >= 0 && longclickIndex < programList.size()) {
			OkAndCancleDialog ocd = new OkAndCancleDialog(this, this, R.string.unaddprogramok, R.string.unaddprogramcancle,
					R.string.unaddprogramtitle, R.string.unaddprogrammsg);
			ocd.show();
		}
		return true;
	}

	@Override
	public void onOkClick(View v) {
		// Unsubscribes the program picked by the long press, then clears the pending index.
		unorderProgram(longclickIndex);
		longclickIndex = -1;
	}

	@Override
	public void onCancleClick(View v) {
		longclickIndex = -1;
	}

	private void unorderProgram(int index) {
		// Index captured for the callback; it assumes programList has not changed between the
		// press and the response.
		final int position = index;
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", programList.get(position).programid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostUnOrderProgram(new BaseCallback2<UnOrderProgramResponse>(UnOrderProgramResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, UnOrderProgramResponse t) {
				dismissProgressDialog();
				if (t != null && t.response.equals("success")) {
					// On "success", that program's alarm is cancelled and the program removed. The
					// cached list is rewritten so a restart does not bring it back.
					NotifyProgramReceiver.cancelAlarm(Homeprogram.this, programList.get(position).programid);
					programList.remove(position);
					mHomeProgramAdapter.notifyDataSetChanged();
					HomeProgramResponse hr = new HomeProgramResponse();
					hr.programs = programList;
					CacheData.saveWriteItem(Homeprogram.this, hr,
							"valranor/" + MySharedPreferences.getString("userid") + "savehomeprogram.txt");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	private void getProgramProgress(String id, final int position) {
		ProgramProgressRequest mReq = new ProgramProgressRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.programid = id;
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		Log.e("tag", "get net work request");
		showProgressDialog();
		ApiProvider.GetProgramProgress(mReq, new BaseCallback2<ProgramProgressResponse>(ProgramProgressResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, ProgramProgressResponse t) {
				dismissProgressDialog();
				if (t != null && t.jobs != null && t.jobs.size() > 0) {
					// Opens the first job whose active flag is "true"; when no job is active,
					// nothing opens.
					for (int i = 0; i < t.jobs.size(); i++) {
						if (t.jobs.get(i).active.equalsIgnoreCase("true")) {
							Intent intent = new Intent();
							// A job without HIIT tasks opens the plain job screen; otherwise the
							// first HIIT task opens the HIIT screen.
							if (t.jobs.get(i).hiits == null || t.jobs.get(i).hiits.size() == 0) {
								intent.setClass(Homeprogram.this, Jobs.class);
								intent.putExtra("mJob", t.jobs.get(i));
							} else {
								intent.setClass(Homeprogram.this, HiitTraining.class);
								intent.putExtra("hiittask", t.jobs.get(i).hiits.get(0));
							}
							intent.putExtra("mProgramid", t.jobs.get(i).programid);
							intent.putExtra("cycle", t.currentcycle);
							intent.putExtra("mJobid", t.jobs.get(i).jobid);
							// Colour index counts jobs across cycles: cycle "2" with 5 jobs and i
							// = 1 gives (2 - 1) * 5 + 1 = 6.
							int colorid = (StringUtil.getIntFromString(t.currentcycle) - 1) * t.jobs.size() + i;
							intent.putExtra("colorid", colorid);
							intent.putExtra("ppr", t);
							intent.putExtra("programname", t.jobs.get(i).name);
							intent.putExtra("cuMonth", t.currentcycle);
							intent.putExtra("cuDay", (i + 1) + "");
							intent.putExtra("ppr", t);
							startActivityForResult(intent, 11);
							Log.e("tag", "startactivity");
							MySharedPreferences.putString("trainerurl", t.trainer.avatar_url);
							MySharedPreferences.putString("trainername", t.trainer.username);
							MySharedPreferences.putString("trainerid", t.trainer.userid);
							break;
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	private void getHallStat() {
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.Gettrainingcnt(mReq, new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				usercnt = t.usercnt;
				// A count of 0, or one that does not parse, shows an empty label rather than "0".
				if (StringUtil.getIntFromString(usercnt) == 0) {
					hhbv_traininghallcnt.setText("");
				} else {
					hhbv_traininghallcnt.setText(usercnt);
				}
				// Shows the encourage guide 200 ms later until the "guid_jiayou" flag marks it as
				// seen.
				if (!MySharedPreferences.getBoolean("guid_jiayou")) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(GUID_ENCOURAGE), 200);
				}
				// Re-polls every ten seconds on success and failure alike; only onPause or
				// hallcntRunner removes the queued message.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(HALL_STATE), 10000);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(HALL_STATE), 10000);
			}
		});
	}

	private void getw4yinfo() {
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getw4yinfo(mReq, new BaseCallback2<W4yInfoResponse>(W4yInfoResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, W4yInfoResponse t) {
				if (t != null && t.stat != null && t.stat.equals("true")) {
					// If the program list has not built an adapter yet, one is made with no
					// programs just to hold this info; it is not set on mListView here.
					if (mHomeProgramAdapter == null) {
						mHomeProgramAdapter = new HomeProgramAdapter(null, Homeprogram.this);
					}
					mHomeProgramAdapter.setW4yInfo(t);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
			}
		});
	}

	private void getSpecialJobs() {
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetSpecialJobs(mReq, new BaseCallback2<SpecialJobsResponse>(SpecialJobsResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SpecialJobsResponse t) {
				// Special jobs attach only to an existing adapter. Both outcomes continue to
				// getw4yinfo.
				if (mHomeProgramAdapter != null) {
					mHomeProgramAdapter.setSpecialJobs(t.jobs);
				}
				getw4yinfo();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				getw4yinfo();
				ToastInfoShort(msg);
			}
		});
	}

	/**
	 * 获取当前时间轴课程
	 *
	 * @param delaytime
	 *            发起请求前的延迟时间
	 */
	private void getTimelineJob(final long delaytime) {
		final TimelineJobsRequest mReq = new TimelineJobsRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		Log.e("tag", DateUtil.getCurrentHour() + "--DateUtil.getCurrentMinute()-" + DateUtil.getCurrentMinute());
		// Current time as minutes after midnight, e.g. 14:35 gives 875.
		mReq.curtime = (DateUtil.getCurrentHour() * 60 + DateUtil.getCurrentMinute()) + "";
		// Day value shifted down by one, with 0 wrapped to 7; e.g. 2 becomes 1 and 1 becomes 7.
		int dayofweek = DateUtil.getCurrentDayOfWeek() - 1;
		if (dayofweek == 0) {
			dayofweek = 7;
		}
		mReq.week = dayofweek + "";
		mHandler.postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// 触发准备动画
				showTopPrepareAnim();
				// A newer request cancels the one in flight and its queued display, so only the
				// latest response fills the header.
				if (timeLineJobhandle != null) {
					mHandler.removeMessages(SHOW_TIMELINE_JOBS);
					timeLineJobhandle.cancel(true);
				}
				timeLineJobhandle = ApiProvider.GetTimelineJobs(mReq,
						new BaseCallback2<TimelineJobsResponse>(TimelineJobsResponse.class) {

							@Override
							public void onSuccessful(int statusCode, Header[] headers, TimelineJobsResponse t) {
								// The jobs check uses the previous slot index. The first slot with
								// active "1" becomes current, and the old index stays if none is
								// active.
								if (t != null && t.timetable != null && t.timetable.get(currentTimelinejob).jobs != null) {
									for (int i = 0; i < t.timetable.size(); i++) {
										if (t.timetable.get(i).active.equals("1")) {
											currentTimelinejob = i;
											break;
										}
									}
									tjr = t;
									// The background file is named by
									// DownloadVideoUtil.getVideoNum(bgurl) under HOME_BG_PATH and
									// downloaded only when missing. displayHomeBG later uses the
									// file only if it exists.
									HttpUtils http = new HttpUtils();
									final String path = ValranorApplication.HOME_BG_PATH
											+ DownloadVideoUtil.getVideoNum(t.timetable.get(currentTimelinejob).bgurl);
									File file = new File(path);
									if (!file.exists()) {
										http.download(t.timetable.get(currentTimelinejob).bgurl, path, false, false,
												new RequestCallBack<File>() {

													@Override
													public void onSuccess(ResponseInfo<File> arg0) {
														// Keeps the animation up for at least 3000 ms: after
														// 1200 ms the jobs show 1800 ms later, and at 3000
														// ms or more they show at once.
														long cost = System.currentTimeMillis() - getTimeLineJobStartTime;
														if (cost >= 3000) {
															mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIMELINE_JOBS));
														} else {
															mHandler.sendMessageDelayed(
																	mHandler.obtainMessage(SHOW_TIMELINE_JOBS), 3000 - cost);
														}
														Log.e("tag", "time--" + getRemainTime(
																tjr.timetable.get(currentTimelinejob).endtime));
														// One pending slot-end refresh at a time, timed by
														// getRemainTime to fire when the current slot ends.
														mHandler.removeMessages(UPDATE_REMAIN_TIME);
														mHandler.sendMessageDelayed(
																mHandler.obtainMessage(UPDATE_REMAIN_TIME),
																getRemainTime(
																		tjr.timetable.get(currentTimelinejob).endtime));
													}

													@Override
													public void onFailure(HttpException arg0, String arg1) {
														// A failed download still shows the jobs at once;
														// the header keeps its previous background.
														mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIMELINE_JOBS));
														mHandler.removeMessages(UPDATE_REMAIN_TIME);
														mHandler.sendMessageDelayed(
																mHandler.obtainMessage(UPDATE_REMAIN_TIME),
																getRemainTime(
																		tjr.timetable.get(currentTimelinejob).endtime));
													}
												});
									} else {
										long cost = System.currentTimeMillis() - getTimeLineJobStartTime;
										if (cost >= 3000) {
											mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIMELINE_JOBS));
										} else {
											mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_TIMELINE_JOBS),
													3000 - cost);
										}
										Log.e("tag",
												"time--" + getRemainTime(tjr.timetable.get(currentTimelinejob).endtime));
										mHandler.removeMessages(UPDATE_REMAIN_TIME);
										mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_REMAIN_TIME),
												getRemainTime(tjr.timetable.get(currentTimelinejob).endtime));
									}
									Log.e("tag", "notify-" + MySharedPreferences.getInt("needtopnotice"));
									// With reminders on, each fetch rebuilds the slot alarms from
									// the new timetable.
									if (MySharedPreferences.getInt("needtopnotice") == 1) {
										resetTopNotice();
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
								dismissProgressDialog();
								ToastInfoLong(getString(R.string.networkiswrong));
								hideTopPrepareAnim();
							}
						});
			}
		}, delaytime);
	}

	/**
	 * 获取提醒设置并缓存
	 */
	private void getnotifysettings() {
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetNotifySettings(mReq, new BaseCallback2<NotifySettingsResponse>(NotifySettingsResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, NotifySettingsResponse t) {
				// Only a non-empty settings list replaces the saved copy that setAlert reads
				// through ValranorApplication.getNotifySettings.
				if (t != null && t.settings.size() > 0) {
					CacheData.savePrivateItem(Homeprogram.this, t, "notifysetting.txt");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
			}
		});
	}

	/**
	 * 显示各时间段名称，并高亮当前时间段
	 * 
	 * @param list
	 * @param currentTimelinejob
	 */
	private void showTopTimetableName(List<Timetable> list, int currentTimelinejob) {
		// One equal-weight cell per slot, rebuilt from scratch each call; only the current slot
		// gets the yellow background.
		dh_hpv.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		for (int i = 0; i < list.size(); i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.dailyheader_timetable_time, null);
			v.setLayoutParams(lp);
			dh_hpv.addView(v);
			TextView tv = (TextView) v.findViewById(R.id.dtt_time);
			tv.setText(list.get(i).timename);
			if (currentTimelinejob == i) {
				tv.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
			}
		}
	}

	private long getRemainTime(String endtime) {
		// endtime is in minutes after midnight. E.g. "720" (12:00) at 11:30:15 gives 43200 - 41415
		// = 1785 s, or 1,785,000 ms. A past end gives a negative value.
		long end = StringUtil.getIntFromString(endtime) * 60;
		long now = (DateUtil.getCurrentHour() * 60 * 60) + (DateUtil.getCurrentMinute() * 60) + DateUtil.getCurrentSecond();
		long remain = end - now;
		return remain * 1000;
	}

	/**
	 * 显示首页bg
	 * 
	 * @param str
	 */
	private void displayHomeBG(String str) {
		// Returns without change for an empty URL, for a file not downloaded yet, or for the
		// background already shown.
		if (str == null || str.equals("")) {
			return;
		}
		final String url = str;
		final String path = ValranorApplication.HOME_BG_PATH + DownloadVideoUtil.getVideoNum(url);
		final String lastPath = ValranorApplication.HOME_BG_PATH + MySharedPreferences.getString("homebgname");
		Log.e("tag", "pathbgurl-->" + path);
		Log.e("tag", "pathbgurlold-->" + lastPath);
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (lastPath != null && lastPath.equals(path)) {
			return;
		}
		// Cross-fade: the old image sits in the overlay and fades out while the new one fades in
		// underneath. Older platforms just swap the image.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mListView.getHeaderViewAnim().setVisibility(View.VISIBLE);
			bu.display(mListView.getHeaderViewAnim(), lastPath);
			mListView.getHeaderViewAnim().startAnimation(aaAnim);
			bu.display(mListView.getHeaderView(), path);
			mListView.getHeaderView().startAnimation(aa);
		} else {
			bu.display(mListView.getHeaderView(), path);
		}
		// Remembers the file name for the next comparison and for showDefaultBG on the next
		// launch.
		MySharedPreferences.putString("homebgname", DownloadVideoUtil.getVideoNum(url));
	}

	private void showDefaultBG() {
		// The bundled image is used when no background was stored or its file is gone.
		if (MySharedPreferences.getString("homebgname") == null
				|| MySharedPreferences.getString("homebgname").equals("")) {
			mListView.getHeaderView().setImageResource(R.drawable.home_default_bg);
			return;
		}
		String path = ValranorApplication.HOME_BG_PATH + MySharedPreferences.getString("homebgname");
		File file = new File(path);
		if (!file.exists()) {
			mListView.getHeaderView().setImageResource(R.drawable.home_default_bg);
			return;
		}
		bu.display(mListView.getHeaderView(), path);
	}

	/**
	 * 从文件读取数据生成Drawable
	 *
	 * @param file
	 * @return
	 */
	public BitmapDrawable getImageDrawable(File file) {
		// Reads the whole file into memory in 1 KB chunks. After a read error the bytes read so
		// far are still decoded, and BitmapFactory returns null for data it cannot decode.
		ByteArrayOutputStream _out = new ByteArrayOutputStream();// 创建字节输出流对象
		byte[] bt = new byte[1024];
		InputStream in = null;
		try {
			in = new FileInputStream(file);// 创建一个输入流对象
			int _length = in.read(bt); // 读取字节文件 到字节输入流里面去，并记录读取长度
			while (_length != -1) { // 当读取长度不等于-1的时候
				_out.write(bt, 0, _length); // 向输出流里写出字节信息
				_length = in.read(bt); // 继续读取输入流里面的字节信息
			}
		} catch (FileNotFoundException e) { // 捕获文件找不到异常
			e.printStackTrace();
		} catch (IOException e) { // 捕获IO异常
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		byte[] data = _out.toByteArray(); // 将字节输出流转化为 字节 数组
		// 可以根据字节数组 创建一个图片（BitmapFactory是图片工厂类，将给定的数据解析成图片）
		Bitmap _bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// 创建一个Bitmap对象

		BitmapDrawable bd = new BitmapDrawable(_bitmap); // 然后创建一个BitmapDrawable对象
		return bd; // 然后返回bd就是得到的图片
	}

	@Override
	public void onPullListViewScroll(float f) {
		// Small offsets, below 5, move the timetable strip through refeshTimetable.
		if (f < 5) {
			refeshTimetable(f);
		}
		// Fade distance is the 205 dp header minus the top bar. E.g. with h = 400 px and f = 200,
		// alpha is 0.5. Ratios outside -0.1 to 1.1 are ignored and the rest clamped to 0 to 1.
		int h = DensityUtil.dip2px(this, 205) - getResources().getDimensionPixelSize(R.dimen.top_bar);
		Float alpha = f / h;
		if (alpha < -0.1f || alpha > 1.1f) {
			return;
		}
		alpha = alpha > 1 ? 1 : alpha;
		alpha = alpha < 0 ? 0 : alpha;
		if (alpha > 0.5f) {
			hhbv_bottomline.setVisibility(View.VISIBLE);
		} else {
			hhbv_bottomline.setVisibility(View.GONE);
		}
		// Alpha becomes a two-digit hex byte: 127.5 truncates to 127, or "7f", and 0 gives "0",
		// padded to "00".
		alpha *= 255;
		String hex = Integer.toHexString(alpha.intValue());
		if (alpha < 16) {
			hex = "0" + hex;
		}
		int frontcolor = getResources().getColor(R.color.valranor_frontcolor);
		// substring(2) drops the colour's alpha byte, leaving RRGGBB, so the bar gets the
		// frontcolor with the scroll-driven alpha.
		String hexfront = Integer.toHexString(frontcolor).substring(2);
		String color = "#" + hex + hexfront;
		hhbv_bg.setBackgroundColor(Color.parseColor(color));
		// The add button goes from white toward gray as the bar appears. E.g. alpha 127.5 leaves
		// 127.5, giving "7f" and #7f7f7f, while alpha 0 gives #ffffff.
		Float addcolor = 255 - alpha;
		String addhex = Integer.toHexString(addcolor.intValue());
		if (addcolor < 16) {
			addhex = "0" + addhex;
		}
		String addColor = "#" + addhex + addhex + addhex;
		add_program_img.setBtnColor(Color.parseColor(addColor));
	}

	/**
	 * 滚动的时候改变课程的位置
	 *
	 * @param f
	 */
	private void refeshTimetable(float f) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dh_hpv.getLayoutParams();
		// Margin is the dimension minus the offset, kept only when negative and otherwise 0.
		// Layout params are reassigned only under the comparison below, which avoids a relayout on
		// most scroll events.
		int margin = (int) (getResources().getDimensionPixelSize(R.dimen.home_timetable_bottommargin) - f);
		margin = margin < 0 ? margin : 0;
		if (lp.bottomMargin != margin || (margin != 0 && margin != getResources()
				.getDimensionPixelSize(R.dimen.home_timetable_bottommargin))) {
			lp.bottomMargin = margin < 0 ? margin : 0;
			dh_hpv.setLayoutParams(lp);
		}
	}

	private void initGridItemAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.home_top_grid_bg_ani);
		// Grid cells animate in order, each starting 0.4 of the animation length after the
		// previous one. It is reinstalled before each refill so new cells animate again.
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.4f);
		hp_daily_jobs.setLayoutAnimation(lac);
	}

	/**
	 * 显示准备话动画
	 */
	private void showTopPrepareAnim() {
		// The flag makes repeated calls harmless. The first call clears the header and stamps the
		// start time used for the three-second minimum.
		if (!isPrepareAnim) {
			isPrepareAnim = true;
			dh_top_prepare_anim.setVisibility(View.VISIBLE);
			dh_topanim_img.setImageResource(R.drawable.hometop_prepare_task);
			((AnimationDrawable) dh_topanim_img.getDrawable()).start();
			hp_daily_jobs.setAdapter(null);
			dh_title.setText("");
			dh_time.setText("");
			dh_setting.setVisibility(View.GONE);
			dh_hpv.removeAllViews();
			initGridItemAnimation();
			getTimeLineJobStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * 隐藏准备动画
	 */
	private void hideTopPrepareAnim() {
		if (isPrepareAnim) {
			isPrepareAnim = false;
			dh_top_prepare_anim.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉刷新随手拉出的准备动画
	 */
	private void showTopRefreshAnim() {
		// Pull-down version of the preparing animation; it clears the header the same way but
		// leaves the start time alone.
		if (!isTopRefreshAnim) {
			hp_daily_jobs.setAdapter(null);
			dh_title.setText("");
			dh_time.setText("");
			dh_setting.setVisibility(View.GONE);
			dh_hpv.removeAllViews();
			initGridItemAnimation();
			isTopRefreshAnim = true;
			dh_toprefresh_anim.setVisibility(View.VISIBLE);
			dh_toprefresh_anim.setImageResource(R.drawable.hometop_prepare_task);
			((AnimationDrawable) dh_toprefresh_anim.getDrawable()).start();
		}
	}

	/**
	 * 取消随手拉出的准备动画
	 *
	 * @param requestApi
	 *            是否请求新数据
	 */
	private void hideTopRefreshAnim(boolean requestApi) {
		if (isTopRefreshAnim) {
			isTopRefreshAnim = false;
			dh_toprefresh_anim.setVisibility(View.GONE);
			// With requestApi false, the pull was abandoned, so the header is rebuilt from the
			// current tjr without a request. With true it stays empty until the fetch fills it.
			if (!requestApi && tjr != null) {
				showTopTimetableName(tjr.timetable, currentTimelinejob);
				changeViewSize();
				dailyjobsAdapter = new DailyjobsAdapter(tjr.timetable.get(currentTimelinejob).jobs, Homeprogram.this,
						false, tjr.trainer);
				dailyjobsAdapter.showAlpa(true);
				hp_daily_jobs.setAdapter(dailyjobsAdapter);
				dh_title.setText(tjr.timetable.get(currentTimelinejob).timetitle);
				dh_time.setText(DateUtil.getCurrentDate_M_D() + " 星期" + DateUtil.gettodayWeek(new Date()));
				dh_setting.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRefresh() {
		// On release, the pull animation is hidden, keeping the header empty, and a fetch follows
		// in 200 ms; while the preparing animation already runs, only the fetch is started.
		if (!isPrepareAnim) {
			hideTopRefreshAnim(true);
		}
		getTimelineJob(200);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void needRefresh(boolean isNeedrefresh) {
		// Called during a pull: crossing the threshold shows the animation and pulling back
		// restores the old header. It is ignored while a fetch animation runs.
		if (!isPrepareAnim) {
			if (isNeedrefresh) {
				showTopRefreshAnim();
			} else {
				hideTopRefreshAnim(false);
			}
		}
	}

	private void showTopNoticePop() {
		// This pop is held in a local variable; its icon click goes to onClick's hsp_icon case.
		TrainingDonePopUp tp = new TrainingDonePopUp(this, -1, -1, R.layout.hometop_setting_pop, R.id.hsp_lin, null,
				dh_setting);
		ImageView img = (ImageView) tp.getPopview().findViewById(R.id.hsp_icon);
		if (topnotice == 1) {
			img.setImageResource(R.drawable.jiayou_on);
		} else {
			img.setImageResource(R.drawable.jiayou_off);
		}
		img.setOnClickListener(this);
		tp.showDrop();
	}

	private void hideTopNoticePop() {
		tp.dismissPop();
	}

	/**
	 * 设置闹铃
	 */
	private void setAlert() {
		// Builds reminder settings from the saved copy or from an empty list, then checks whether
		// timeline reminders already exist.
		NotifySettingsResponse nsr = ValranorApplication.getNotifySettings(this);
		if (nsr == null || nsr.settings == null) {
			nsr = new NotifySettingsResponse();
			nsr.settings = new ArrayList<>();
		}
		boolean hasSettings = false;
		for (int i = 0; i < nsr.settings.size(); i++) {
			if (nsr.settings.get(i).isTimelineJob) {
				hasSettings = true;
				break;
			}
		}
		if (!hasSettings) {
			// First time: one reminder per slot whose start lies in 480 to 1380 minutes. E.g.
			// "600" is added and "1400" is skipped. programid holds the slot index, and tjr must
			// be loaded.
			for (int i = 0; i < tjr.timetable.size(); i++) {
				int time = Float.valueOf(tjr.timetable.get(i).starttime).intValue();
				if (time >= topTime && bottomTime >= time) {
					NotifySetting mNs = new NotifySetting();
					nsr.settings.add(mNs);
					mNs.programid = i + "";
					mNs.username = "呼啦圈";
					mNs.isTimelineJob = true;
					mNs.notifyText = tjr.timetable.get(i).timetitle + "，不要忘了运动一下";
					mNs.title = tjr.timetable.get(i).timetitle;
					mNs.notify = topnotice == 1 ? "1" : "0";
					mNs.notifytime = tjr.timetable.get(i).starttime;
					mNs.weekday = "1,2,3,4,5,6,7";
				}
			}
		} else {
			Log.e("tag", "triggerAtMillis==settingsSize--" + nsr.settings.size());
			// Existing timeline reminders keep their slot index in programid and are refreshed
			// from that slot's title and start time, with the on/off flag applied.
			for (int i = 0; i < nsr.settings.size(); i++) {
				if (nsr.settings.get(i).isTimelineJob) {
					int index = StringUtil.getIntFromString(nsr.settings.get(i).programid);
					nsr.settings.get(i).notify = topnotice == 1 ? "1" : "0";
					nsr.settings.get(i).username = "呼啦圈";
					nsr.settings.get(i).isTimelineJob = true;
					nsr.settings.get(i).notifyText = tjr.timetable.get(index).timetitle + "，不要忘了运动一下";
					nsr.settings.get(i).title = tjr.timetable.get(index).timetitle;
					nsr.settings.get(i).notify = topnotice == 1 ? "1" : "0";
					nsr.settings.get(i).notifytime = tjr.timetable.get(index).starttime;
					nsr.settings.get(i).weekday = "1,2,3,4,5,6,7";
				}
			}
		}
		// The settings are saved before the alarm is set, so NotifyProgramReceiver can read the
		// updated copy.
		CacheData.savePrivateItem(this, nsr, "notifysetting.txt");
		if (topnotice == 1) {
			String text = "呼啦圈为你准备了新任务";
			NotifyProgramReceiver.setNextAlarm(this, text);
		} else {
			NotifyProgramReceiver.cancelTimeLineAlarm(this);
		}
	}

	private void resetTopNotice() {
		Log.e("tag", "notify reset");
		// Existing slot alarms are cancelled before setAlert, so a changed timetable does not
		// leave old alarms behind.
		NotifyProgramReceiver.cancelTimeLineAlarm(this);
		setAlert();
	}

	/**
	 * 旋转动画所操作的视图
	 *
	 */
	interface SetAmView {
		/**
		 * Lets the handler recover the animated view and swap its faces once the first half of the
		 * flip has finished.
		 */
		void setView(View v);

		View getView();

		void setDetailVisible();
	}

	/**
	 * 旋转视图的动画
	 *
	 */
	public class Rotate3d extends Animation implements SetAmView {
		private final float mFromDegrees;
		private final float mToDegrees;
		private float mCenterX = 0;
		private float mCenterY = 0;
		private View v;
		private View detailView;
		private View bloodView;

		public Rotate3d(float fromDegrees, float toDegrees) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Angle moves linearly between the two ends; e.g. from 0 to 90 at time 0.5 gives 45
			// degrees. Camera turns it into a Y-axis rotation, and the translations make the view
			// spin about its own centre rather than its left edge.
			float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
			Matrix matrix = t.getMatrix();
			Camera camera = new Camera();
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			matrix.preTranslate(-mCenterX, -mCenterY);
			matrix.postTranslate(mCenterX, mCenterY);
		}

		@Override
		public void setView(View v) {
			this.v = v;
			this.detailView = v.findViewById(R.id.phb_detail);
			this.bloodView = v.findViewById(R.id.phb_bloodview);
			// Width and height are halved in int arithmetic before storing, so an odd width of 301
			// gives a centre of 150; a view not yet measured gives 0.
			mCenterX = v.getMeasuredWidth() / 2;//获取视图的中心
			mCenterY = v.getMeasuredHeight() / 2;
		}

		@Override
		public void setDetailVisible() {
			// Toggles between the power face and the detail face; the power face goes INVISIBLE
			// rather than GONE, so the pop keeps its size.
			if (bloodView != null && detailView != null && detailView.getVisibility() == View.GONE) {
				bloodView.setVisibility(View.INVISIBLE);
				detailView.setVisibility(View.VISIBLE);
			} else if (bloodView != null && detailView != null && detailView.getVisibility() == View.VISIBLE) {
				detailView.setVisibility(View.GONE);
				bloodView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public View getView() {
			return v;
		}
	}

	private void rotateAnim(View view) {
		// First half of the flip: rotates from 0 to 90 degrees while shrinking to 0.3, all in 250
		// ms.
		AnimationSet amset = new AnimationSet(true);
		ScaleAnimation scaleAm = new ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAm.setDuration(250);
		Rotate3d rotateOut = new Rotate3d(0, 90);
		rotateOut.setDuration(250);
		rotateOut.setFillAfter(true);
		rotateOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hands the animation, which holds the view, to the handler, which swaps faces and
				// runs the second half.
				mHandler.sendMessage(mHandler.obtainMessage(ROTATE3D_ANIMATION_OUT_END, animation));
			}
		});
		View amview = view;
		rotateOut.setView(amview);
		amset.addAnimation(rotateOut);
		amset.addAnimation(scaleAm);
		amview.startAnimation(amset);
	}

	private void getUserTrainingInfo() {
		final HomeProgramRequest mReq = new HomeProgramRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.userid = getIntent().getStringExtra("userid");
		showProgressDialog();
		ApiProvider.GetUserTrainingInfo(mReq,
				new BaseCallback2<UserTrainingInfoResponse>(UserTrainingInfoResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers, UserTrainingInfoResponse t) {
						// The program list loads after this response whatever its outcome, so a
						// failed totals request does not block the list.
						getUserProgram();
						if (t != null && t.error_code == null) {
							((TextView) headerInfo.findViewById(R.id.mydata_two_train_num)).setText(t.total_count);
							((TextView) headerInfo.findViewById(R.id.mydata_two_xiaohao_num)).setText(t.consume_time);
							((TextView) headerInfo.findViewById(R.id.mydata_two_train_time)).setText(t.continutydays);
							// A zero calorie total shows an encouragement to start instead of the
							// accumulated figure.
							if (Float.valueOf(t.consume_calories).intValue() == 0) {
								((TextView) headerInfo.findViewById(R.id.mno_cal)).setText("马上开始训练吧，加油！");
							} else {
								((TextView) headerInfo.findViewById(R.id.mno_cal))
										.setText("你已累计消耗" + t.consume_calories + "卡，加油！");
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
						getUserProgram();
					}
				});
	}

	private void showTimeLineJobGuide() {
		if (!MySharedPreferences.getBoolean("guid_traintimeline")) {
			// A guide already open or a paused screen defers this one; onGuideDismiss or onResume
			// shows it later.
			if (isPopShowing || isAcPause) {
				needShowTimeLineJobGuide = true;
				return;
			}
			needShowTimeLineJobGuide = false;
			isPopShowing = true;
			List<GuideEntry> entrys = new ArrayList<>();
			// Builds up to three steps: encourage, first grid cell and the promotion marker on the
			// first program row. Each step sets its preference flag so it never shows again.
			if (!MySharedPreferences.getBoolean("guid_jiayou")) {
				GuideEntry ge = new GuideEntry();
				ge.view = hhbv_traininghall;
				ge.direction = GuideEnum.LEFT;
				ge.length = DensityUtil.dip2px(this, 30);
				ge.textwidth = DensityUtil.dip2px(this, 150);
				ge.textalign = RelativeLayout.ALIGN_LEFT;
				ge.guideText = getString(R.string.valranor_guid_string_encourage);
				entrys.add(ge);
				MySharedPreferences.putBoolean("guid_jiayou", true);
			}
			if (hp_daily_jobs.getChildAt(0) != null && !MySharedPreferences.getBoolean("guid_traintimeline")) {
				GuideEntry ge = new GuideEntry();
				ge.view = hp_daily_jobs.getChildAt(0);
				ge.direction = GuideEnum.BELOW;
				ge.length = DensityUtil.dip2px(this, 30);
				ge.textwidth = DensityUtil.dip2px(this, 240);
				ge.textalign = RelativeLayout.ALIGN_PARENT_LEFT;
				ge.guideText = getString(R.string.valranor_guid_string_traintimealert);
				entrys.add(ge);
				MySharedPreferences.putBoolean("guid_traintimeline", true);
			}
			View view = null;
			// Child index headerCnt is the third visible list child, which holds the first program
			// row only when the list is scrolled to the top.
			if (mListView.getChildCount() > headerCnt && mListView.getChildAt(headerCnt) != null) {
				view = mListView.getChildAt(headerCnt).findViewById(R.id.p_promotion);
			}
			if (view != null && !MySharedPreferences.getBoolean("guid_programalert")) {
				GuideEntry ge = new GuideEntry();
				ge.view = view;
				ge.direction = GuideEnum.LEFT;
				ge.length = DensityUtil.dip2px(this, 35);
				ge.textwidth = DensityUtil.dip2px(this, 160);
				ge.textalign = RelativeLayout.ALIGN_LEFT;
				ge.guideText = getString(R.string.valranor_guid_string_programalert);
				entrys.add(ge);
				MySharedPreferences.putBoolean("guid_programalert", true);
			}
			gpv = new GuidePopView(entrys, this);
			gpv.setOnGuideDismissListener(this);
			gpv.showPop();
		}
	}

	private void showEncourageGuide() {
		if (isPopShowing || isAcPause) {
			needShowEncourageGuide = true;
			return;
		}
		isPopShowing = true;
		needShowEncourageGuide = false;
		List<GuideEntry> entrys = new ArrayList<>();
		// The encourage step is always included here; the program step is added only when the user
		// has programs and that guide has not been seen.
		GuideEntry ge = new GuideEntry();
		ge.view = hhbv_traininghall;
		ge.direction = GuideEnum.LEFT;
		ge.length = DensityUtil.dip2px(this, 30);
		ge.textwidth = DensityUtil.dip2px(this, 150);
		ge.textalign = RelativeLayout.ALIGN_LEFT;
		ge.guideText = getString(R.string.valranor_guid_string_encourage);
		entrys.add(ge);
		MySharedPreferences.putBoolean("guid_jiayou", true);
		if (mListView.getChildCount() > headerCnt && mListView.getChildAt(headerCnt) != null) {
			View view = mListView.getChildAt(headerCnt).findViewById(R.id.p_promotion);
			if (view != null && programList != null && programList.size() > 0
					&& !MySharedPreferences.getBoolean("guid_programalert")) {
				GuideEntry ge3 = new GuideEntry();
				ge3.view = view;
				ge3.direction = GuideEnum.LEFT;
				ge3.length = DensityUtil.dip2px(this, 35);
				ge3.textwidth = DensityUtil.dip2px(this, 160);
				ge3.textalign = RelativeLayout.ALIGN_LEFT;
				ge3.guideText = getString(R.string.valranor_guid_string_programalert);
				entrys.add(ge3);
				MySharedPreferences.putBoolean("guid_programalert", true);
			}
		}
		gpv = new GuidePopView(entrys, this);
		gpv.setOnGuideDismissListener(this);
		gpv.showPop();
	}

	@Override
	public void onGuideDismiss() {
		// Frees the pop-up lock and replays a deferred timeline guide; a deferred encourage guide
		// waits for the next onResume.
		isPopShowing = false;
		if (needShowTimeLineJobGuide) {
			showTimeLineJobGuide();
		}
	}
}
