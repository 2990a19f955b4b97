/*
 * Runs one training task screen from start to submission. onCreate reads a program Task, a
 * RelatedTask (free training) or a warmup task from the intent, then builds either a video panel
 * or an aerobic info panel and wires a TrainingCounterView and a TrainingFrequencyView. Those
 * views drive the session through the callbacks implemented here (startfrequency, actionDone,
 * roundDone, groupsDone). The weight and reps confirmed after each round are added into running
 * totals, and submitTraining packs them into an Intent for TrainingDone. One Handler,
 * coolinghandler, runs all timed work by message code: the cooling countdown, comment polling,
 * barrage animation, view removal and a periodic keep-alive.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.activity.DeviceMessageBoard;
import com.valranor.club.response.Scandevice;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.VideoThumnailUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.request.LatesttaskInfoRequest;
import com.valranor.program.request.TraininghallCommentsRequest;
import com.valranor.program.response.Commitment;
import com.valranor.program.response.EnterTrainingHallResponse;
import com.valranor.program.response.KeepAliveResponse;
import com.valranor.program.response.LatesttaskInfoResponse;
import com.valranor.program.response.RelatedTask;
import com.valranor.program.response.RelatedTasksResponse;
import com.valranor.program.response.Task;
import com.valranor.program.response.TrainingHallComment;
import com.valranor.program.response.TrainingHallCommentsResponse;
import com.valranor.program.view.BarrageView;
import com.valranor.program.view.TrainingCounterView;
import com.valranor.program.view.TrainingFrequencyView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the counter and frequency view callbacks itself, so both custom views report progress
 * straight back to this activity. It also handles page clicks, touches and video playback errors.
 */
public class Training extends BaseActivity implements View.OnTouchListener,
		TrainingCounterView.CounterViewCallback, TrainingFrequencyView.FrequencyViewCallBack, View.OnClickListener,
		MediaPlayer.OnErrorListener {
	// 视频相关
	private VideoView videoView;
	private ImageView vaei_bodyicon;
	private ImageView imgv_training_video_thumnail;
	/**
	 * Path of the downloaded copy of a remote video: the download folder plus the number taken
	 * from the url. fullscreenvideo prefers it over local_video when it is set.
	 */
	private String videopath;
	/**
	 * Flipped by onTouch on every touch except those on the two dialog overlays.
	 */
	private boolean isPlayingVideo = false;
	/**
	 * Video area size: the screen width and a 16:9 height derived from it, e.g. 1080 wide gives
	 * 1080*9/16 = 607 high.
	 */
	private int vW, vH;

	private TextView tv_program_progress_details;
	private View goto_task_details;

	// 频率相关
	private TrainingFrequencyView tf;

	// 普通训练
	private TrainingCounterView tc_training_counter_view;
	/**
	 * Overlay shown after each strength round so the user can confirm that round's weight and
	 * reps.
	 */
	private LinearLayout lin_stop_training_dialog;
	private Button btn_stop_training_round_dialog_ok;
	private RelativeLayout lin_confirm_training_done_dialog;
	private LinearLayout lin_stop_training_dialog_main;
	/**
	 * Reps field of the round dialog, capped at 50 by its TextWatcher.
	 */
	private EditText et_training_action_count;
	/**
	 * Weight field of the round dialog, limited to one decimal place and a maximum of 200 by its
	 * TextWatcher.
	 */
	private EditText et_weight_target;

	// 页面切换
	private View tbv_close;

	// 训练完成后确认
	private LinearLayout lin_confirm_training_done_main;
	private TextView tv_training_go_on;
	private TextView tv_training_submit;

	private ImageView back;

	// 顶部标题
	private TextView tv_program_header_title;
	private View tm_video_fullscreen;

	private View tm_playicon;// 播放图标
	// 网络数据
	private Scandevice mScandevice;
	/**
	 * When it carries a seed, DeviceLoginPopup is started once with it on the first window focus.
	 */
	private Commitment mCommitment;
	/**
	 * When true, the task info and the gate views are skipped, and submitting just returns
	 * RESULT_OK to the caller.
	 */
	private boolean warmup = false;
	private Task mTask;
	private RelatedTask mRelTask;

	/**
	 * Sum of weight times reps over confirmed rounds, e.g. 20 x 10 then 25 x 8 gives 400.
	 */
	private float totalWeight;
	/**
	 * Sum of confirmed reps over all rounds; raised to 1 at submit time if it is still 0.
	 */
	private int totalcount;
	private boolean commitmentShowed = false;

	private String mTaskName;
	private String mTasktype;
	private String mTaskid;
	private String mTaskidex;
	private String mTcid;
	private String mJobid;
	private String mProgramid;
	private String local_video;

	/**
	 * Reps limit handed to the counter view: 50 by default, replaced by the task's times_per_group
	 * when that value is set and not "0".
	 */
	private int MAXCOUNT = 50;

	private String deviceguid;
	private String deviceicon;
	private RelatedTasksResponse relatedTasksResponse;
	private RelativeLayout rel_training_video_view;
	private Uri uri;
	private String programname;

	/**
	 * Tracks whether wakeLock is held, so acquire and release stay paired across rounds and
	 * onDestroy.
	 */
	private boolean wakelockisOn = false;
	/**
	 * Cleared by onError; after that, playVideo does nothing.
	 */
	private boolean videoCanPlay = true;

	/**
	 * Largest weight and reps seen in any single round; sent as maxweight and maxreps at submit
	 * time.
	 */
	private float maxWeight = 0;
	private int maxReps = 0;
	/**
	 * Group number last reported by roundDone; forwarded as "groups" and raised to 1 if it is 0.
	 */
	private int nowgroup;

	private View tm_counterview;

	/**
	 * Request codes matched in onActivityResult.
	 */
	private final int GO_TO_CHECKIN = 100;
	private final int GO_TO_FULLSCREENVIDEO = 200;

	private String mtaskNote;// 备注信息

	/**
	 * Guards enterTrainingHall so the hall is entered, and the keep-alive armed, only on the first
	 * start.
	 */
	private boolean isEnterHall = false;// 是否进入训练馆
	/**
	 * Keeps the groups-done dialog from being shown more than once per activity.
	 */
	private boolean isConfirmshowed = false;
	/**
	 * Set when the user submits during a strength round; the round dialog's OK then submits
	 * instead of resuming.
	 */
	private boolean stopRoundAndSubmit = false;

	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;

	// 最新训练内容相关
	private View training_main_latesttraininginfo;
	private TextView training_main_latesttaskinfo_lasttiem;
	private View training_main_latesttaskinfo_ok;
	private Button btn_training_device_detail;
	/**
	 * Comments gathered across all polls; loadcount is the index of the next one to animate.
	 */
	private List<TrainingHallComment> comments;
	private boolean favorate;
	/**
	 * Wall-clock ms of the first start and of the last round end; their difference becomes
	 * costtime for strength tasks.
	 */
	private long trainingStartTime;
	private long trainingStopTime;

	private Button btn_training_task_info;
	private View lin_training_taskinfo;

	private View training_main_taskinfo_main;
	/**
	 * Kept in step with the latest-training overlay so that back and roundDone can close it first.
	 */
	private boolean isTaskInfoShowing = false;
	// 中段
	private FrameLayout trainingview;

	// 底部视图

	private FrameLayout tm_bottom;
	/**
	 * Set when a gate view (no power, cooling, check-in) covers the middle area; back then
	 * finishes at once without the quit dialog.
	 */
	private boolean isBottomShow = false;

	private View training_main_addbyself;

	/**
	 * Main-thread handler for every timed task on this screen. The case labels are final int
	 * fields with constant initializers, so they count as compile-time constants even though they
	 * are declared after this field.
	 */
	private Handler coolinghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// startCooling reposts it each second until the cooling ends.
			case COOLING_ACTION:
				startCooling();
				break;
			case GET_COMMENTS:
				getTraininghallComments();
				break;
			case START_COMMENTSANIMATION:
				// Adds one avatar bubble per second until every loaded comment has been shown,
				// that is until loadcount reaches comments.size().
				if (loadcount != comments.size()) {
					startAnimation();
					coolinghandler.sendMessageDelayed(
							coolinghandler.obtainMessage(START_COMMENTSANIMATION),
							1000);
				}
				break;
			case REMOVE_VIEW:
				// Removes the oldest bubble; aniViews is kept oldest first, so index 0 is the one
				// whose fade began first.
				aniViews.get(0).clearAnimation();
				training_barrage_view.removeView(aniViews.get(0));
				aniViews.remove(aniViews.get(0));
				break;
			case KEEP_ALIVE:
				// Reposts itself every 50 s; the chain is started by enterTrainingHall and cut by
				// remoAllMsg in onDestroy.
				keepalive();
				coolinghandler.sendMessageDelayed(
						coolinghandler.obtainMessage(KEEP_ALIVE), 50000);
				break;

			}
		}
	};
	private int group_interval;
	private final int COOLING_ACTION = 1;
	TextView tcv_cooling_time;
	/**
	 * Epoch ms when cooling ends: cooling_hours * 3,600,000 plus the last training time.
	 */
	long nexttrainingtime = 0;
	private TextView tv_task_item_detail_weight_target;
	private TextView tv_task_item_detail_times_per_group;
	private TextView tv_task_item_detail_groups;

	/**
	 * Duration in ms of the input panel slide in and out.
	 */
	private final int animationTime = 350;
	private final int STATEINPUT = 10001;
	private final int STATETRAINING = 10002;

	/**
	 * Either STATEINPUT or STATETRAINING, switched by the two input slide animations.
	 */
	private int inputState = STATETRAINING;

	private BarrageView training_barrage_view;
	/**
	 * Cursor returned by each comment poll and sent with the next one; it starts at "0".
	 */
	private String sinceid = "0";
	/**
	 * Raised by onPause; a poll reply started under an older value schedules no further poll.
	 */
	private int commentsPollGen = 0;
	/**
	 * Shows comments.size(); its text is forwarded to TrainingDone as commentcnt.
	 */
	private TextView tbv_commentscnt;
	/**
	 * Fade time in ms of a barrage bubble; also used to work out the remaining fade when bubbles
	 * shift.
	 */
	private final int alphatime = 3000;
	private float weight_target;
	private String times_per_group;
	private int groups = 0;
	private int loadcount = 0;
	/**
	 * Slot height in px and slot count for the barrage: bubble i moves from (count - i) * height
	 * to (count - i - 1) * height, e.g. i = 0 goes from 200 to 150.
	 */
	private final int height = 50;
	private final int count = 4;
	/**
	 * Barrage bubbles on screen, oldest first. Each one's tag holds the ms time its fade
	 * started.
	 */
	private final List<View> aniViews = new ArrayList<View>();
	private ImageManager imager;
	private String aerobic_heartbeat;
	private String aerobic_time;
	private final int GET_COMMENTS = 103;
	private final int START_COMMENTSANIMATION = 104;
	private final int REMOVE_VIEW = 105;

	private final int KEEP_ALIVE = 106;
	/**
	 * True when launched with a RelatedTask; hides the target info and suppresses the groups-done
	 * dialog.
	 */
	private boolean isFreedom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_main);
		changeBarColor("");
		 
		imager = new ImageManager(this);
		// The intent decides the mode: a RelatedTask means free training, otherwise a Task; warmup
		// is a flag of its own.
		mScandevice = (Scandevice) getIntent().getSerializableExtra(
				"scandevice");
		mCommitment = (Commitment) getIntent().getSerializableExtra(
				"commitment");
		warmup = getIntent().getBooleanExtra("warmup", false);
		mRelTask = (RelatedTask) getIntent().getSerializableExtra("mRelTaskObj");
		if (warmup != true) {
			if (mRelTask != null) {
				mTaskName= mRelTask.name;
				mTasktype= mRelTask.task_type;
				// Free training has no program or job, so "0" is sent for those ids and for the
				// task index.
				mProgramid	=	"0";
				mJobid	="0";
				mTaskid	= mRelTask.taskid;
				mTaskidex = "0";
				mTcid = mRelTask.task_categoryid;
				mtaskNote = mRelTask.note ;
				isFreedom = true;
				group_interval = StringUtil.getIntFromString(mRelTask.group_interval);
				local_video = mRelTask.local_video;
				relatedTasksResponse = (RelatedTasksResponse)getIntent().getSerializableExtra("relatedTasksResponse");
				mTask = (Task) getIntent().getSerializableExtra("mtask");
			}else{
				mTask = (Task) getIntent().getSerializableExtra("mtask");
				if(mTask==null){
					// Without a task there is nothing to train; finish and return so the rest of
					// setup does not run.
					finish();
					return;
				}else{
					local_video = mTask.local_video;
					mTaskName = mTask.name;
					mTasktype = mTask.task_type;
					mProgramid = getIntent().getStringExtra("mProgramid");
					programname = getIntent().getStringExtra("programname");
					mJobid = getIntent().getStringExtra("mJobid");
					mTaskid = mTask.taskid;
					mTaskidex = getIntent().getStringExtra("mTaskidex");
					mTcid = mTask.task_categoryid;
					// Target weight of the task; it prefills the weight field of the first round
					// dialog.
					weight_target = Float.valueOf(mTask.weight_target);
					times_per_group = mTask.times_per_group;
	
					// E.g. times_per_group "12" makes MAXCOUNT 12; null or "0" leaves it at 50.
					if (times_per_group != null && !times_per_group.equals("0")) {
						MAXCOUNT = StringUtil.getIntFromString(times_per_group);
					}
	
					groups = StringUtil.getIntFromString(mTask.groups);
					group_interval = StringUtil.getIntFromString(mTask.group_interval);
					aerobic_heartbeat = mTask.aerobic_heartbeat;
					aerobic_time = mTask.aerobic_time;
					mtaskNote = mTask.note;
					deviceguid = mTask.deviceguid;
				}
			}
			deviceicon = getIntent().getStringExtra("deviceicon");
			// With no local_video name, the category id is used, so the bundled video is then
			// looked up as "m" + tcid.
			if (local_video == null || local_video.equals("")) {
				local_video = mTcid;
			}
		} else {
			// Warmup hides the task info block and forces type "2", so the aerobic layout is used
			// and no video is set up.
			mTask = (Task) getIntent().getSerializableExtra("mtask");
			lin_training_taskinfo = findViewById(R.id.lin_training_taskinfo);
			lin_training_taskinfo.setVisibility(View.GONE);
			aerobic_heartbeat = mTask.aerobic_heartbeat;
			aerobic_time = mTask.aerobic_time;
			mTaskName = getIntent().getStringExtra("mTaskName");
			mTasktype = "2";
		}
		favorate = mTask.favorite;
		if (deviceguid == null) {
			// A device guid from the task wins; the intent extra is only a fallback.
			deviceguid = getIntent().getStringExtra("deviceguid");
		}
		rel_training_video_view = (RelativeLayout) findViewById(R.id.rel_training_video_view);
		LinearLayout infoview = (LinearLayout) findViewById(R.id.lin_anaerobic_exercise_info);
		// Type "2" hides the frequency view and the video area and inflates the aerobic info (time
		// and heartbeat) instead.
		if (mTasktype.equals("2")) {
			tf = (TrainingFrequencyView) findViewById(R.id.training_frequency_view);
			tf.setVisibility(View.GONE);
			rel_training_video_view.setVisibility(View.GONE);
			LayoutInflater.from(this).inflate(
					R.layout.video_aerobic_exercise_info, infoview);
			vaei_bodyicon = (ImageView) findViewById(R.id.vaei_bodyicon);
			((TextView) findViewById(R.id.tv_task_item_detail_aerobic_time))
					.setText(aerobic_time);
			((TextView) findViewById(R.id.tv_task_item_detail_aerobic_heartbeat))
					.setText(aerobic_heartbeat);
		} else {
			// 加载视频
			tm_video_fullscreen = findViewById(R.id.tm_video_fullscreen);
			tm_video_fullscreen.setOnClickListener(this);
			// Free training has no targets to show, so the info block is hidden.
			if(isFreedom){
				infoview.setVisibility(View.GONE);
			}else{
				LayoutInflater.from(this).inflate(
					R.layout.video_anaerobic_exercise_info, infoview);
				vaei_bodyicon = (ImageView) findViewById(R.id.vaei_bodyicon);
				tv_task_item_detail_weight_target = (TextView) findViewById(R.id.tv_task_item_detail_weight_target);
				tv_task_item_detail_times_per_group = (TextView) findViewById(R.id.tv_task_item_detail_times_per_group);
				tv_task_item_detail_groups = (TextView) findViewById(R.id.tv_task_item_detail_groups);
				tv_task_item_detail_weight_target.setText(weight_target + "");
				tv_task_item_detail_times_per_group.setText(times_per_group);
				tv_task_item_detail_groups.setText(groups + "");
			}
		
			ValranorApplication applicationContext = (ValranorApplication) getApplicationContext();
			vW = ValranorApplication.getScreenWidth(this);
			vH = vW * 9 / 16;
			android.widget.RelativeLayout.LayoutParams videoLP = new android.widget.RelativeLayout.LayoutParams(
					vW, vH);
			// Gives the video area a 16:9 box at full screen width.
			rel_training_video_view.setLayoutParams(videoLP);

			// Resource id of the bundled video named "m" + local_video; 0 means no such video is
			// bundled.
			int videoresid = StringUtil.getVideoResid("m" + local_video, this);// 本地视频

			String videourl = mTask.videourl;// 网络视频
			imgv_training_video_thumnail = (ImageView) findViewById(R.id.imgv_training_video_thumnail);
			tm_playicon = findViewById(R.id.tm_playicon);
			// Neither a bundled video nor a url: a gray thumbnail and the "no video" label are
			// shown, play and fullscreen are hidden, and videoView stays unset.
			if (videoresid == 0
					&& (videourl == null || videourl.equals(""))) {
				imgv_training_video_thumnail.setBackgroundColor(Color.GRAY);
				tm_playicon.setVisibility(View.GONE);
				findViewById(R.id.tv_no_video).setVisibility(View.VISIBLE);
				tm_video_fullscreen.setVisibility(View.GONE);
			} else {
			
				videoView = (VideoView) this.findViewById(R.id.videoView);
				videoView.setOnErrorListener(this);

				// Remote video: the url is set on the VideoView for now, but uri points at the
				// downloaded file path, and that is what playVideo plays.
				if (videoresid == 0) {
					videopath = DownloadVideoUtil.getVedioPath(this)+"/"+DownloadVideoUtil.getVideoNum(videourl);
					videoView.setVideoPath(videourl);
					ValranorApplication.bu.display(imgv_training_video_thumnail,
							mTask.snapshot);
					uri = Uri.parse(videopath);
				} else {
					// Bundled video: an android.resource URI, played directly and used to build
					// the thumbnail bitmap.
					uri = Uri.parse("android.resource://" + getPackageName()
							+ "/" + videoresid);
					videoView.setVideoURI(uri);

					Bitmap bt = VideoThumnailUtil
							.getBitmapFromFile("m" + local_video, uri, vW, vH,
									this);
					imgv_training_video_thumnail.setImageBitmap(bt);
				}
				videoView.setOnTouchListener(this);
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Restarts when playback ends and switches to looping, so the demo video
						// keeps repeating.
						mp.start();
						mp.setLooping(true);
					}
				});
				tm_playicon.setVisibility(View.VISIBLE);
				// Touching the thumbnail starts playback through onTouch.
				imgv_training_video_thumnail.setOnTouchListener(this);
	
			
			}

			tf = (TrainingFrequencyView) findViewById(R.id.training_frequency_view);
			tf.setFrequencyViewCallBack(this);
		}
		goto_task_details = findViewById(R.id.goto_task_details);
		goto_task_details.setOnClickListener(this);
		tv_program_progress_details = (TextView) findViewById(R.id.tv_program_progress_details);
		// The finish link starts unclickable; startfrequency enables it, so nothing can be
		// submitted before training starts.
		tv_program_progress_details.setText("完成");
		tv_program_progress_details.setOnClickListener(this);
		tv_program_progress_details.setClickable(false);
		

		tc_training_counter_view = (TrainingCounterView) this
				.findViewById(R.id.tc_training_counter_view);
		tc_training_counter_view.setCounterViewCallback(this);
		// Passes groups, type, rest interval, aerobic targets, free mode and the reps limit to the
		// counter view, which then runs the rounds.
		tc_training_counter_view.setTrainingInfo(groups, 5, mTasktype,
				group_interval, aerobic_heartbeat, aerobic_time, isFreedom,
				MAXCOUNT);

		lin_stop_training_dialog = (LinearLayout) this
				.findViewById(R.id.lin_stop_training_dialog);
		lin_stop_training_dialog.setOnTouchListener(this);
		lin_stop_training_dialog_main = (LinearLayout) this
				.findViewById(R.id.lin_stop_training_dialog_main);
		et_training_action_count = (EditText) this
				.findViewById(R.id.et_training_action_count);
		et_weight_target = (EditText) this
				.findViewById(R.id.et_weight_target);
		// Keeps the weight to one decimal place and at most 200. Calling setText runs this watcher
		// again, and the shortened text then passes both checks.
		et_weight_target.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// E.g. "12.34": the dot is at 2 and 2 < 5 - 2, so the text is cut to substring(0,
				// 4) = "12.3"; "12.3" has 2 < 2 false and falls through to the cap.
				if (s.toString().indexOf(".") >= 0
						&& s.toString().indexOf(".") < s.toString().length() - 2) {
					String str = s.toString().substring(0,
							s.toString().indexOf(".") + 2);
					Log.e("tag", "str---" + str);
					et_weight_target.setText(str);
					et_weight_target.setSelection(et_weight_target.getText()
							.length());
				}else if(s!=null && !s.toString().equals("") && !s.toString().equals(".")){
					
					// An empty string and a lone "." are skipped above because neither parses as a
					// float; "250" is then replaced by "200".
					float floatFromString = Float.valueOf(s.toString());
					if( floatFromString > 200){
						et_weight_target.setText("200");
						et_weight_target.setSelection(et_weight_target.getText()
								.length());
					}
				}
			}
		});
		et_training_action_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps reps at 50 no matter what MAXCOUNT is.
				if (StringUtil.getIntFromString(s.toString()) > 50) {
					et_training_action_count.setText("50");
					et_training_action_count
							.setSelection(et_training_action_count.getText()
									.length());
				}
			}
		});
		btn_stop_training_round_dialog_ok = (Button) this
				.findViewById(R.id.btn_stop_training_round_dialog_ok);
		btn_stop_training_round_dialog_ok.setOnClickListener(this);

		lin_confirm_training_done_dialog = (RelativeLayout) this
				.findViewById(R.id.lin_confirm_training_done_dialog);
		// Both overlays get listeners so that their touches and clicks are consumed rather than
		// reaching the views beneath.
		lin_confirm_training_done_dialog.setOnClickListener(this);
		lin_stop_training_dialog.setOnTouchListener(this);
		lin_confirm_training_done_main = (LinearLayout) this
				.findViewById(R.id.lin_confirm_training_done_main);
		tv_training_go_on = (TextView) this
				.findViewById(R.id.tv_training_go_on);
		tv_training_submit = (TextView) this
				.findViewById(R.id.tv_training_submit);
		tv_training_go_on.setOnClickListener(this);
		tv_training_submit.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		tv_program_header_title = (TextView) this.findViewById(R.id.title);
		tv_program_header_title.setText(mTaskName);
		btn_training_device_detail = (Button) findViewById(R.id.btn_training_device_detail);

		btn_training_device_detail.setOnClickListener(this);
		
		btn_training_task_info = (Button) findViewById(R.id.btn_training_task_info);
		btn_training_task_info.setOnClickListener(this);

		training_main_latesttraininginfo = findViewById(R.id.training_main_latesttraininginfo);
		training_main_latesttraininginfo.setOnClickListener(this);
		training_main_latesttaskinfo_ok = findViewById(R.id.training_main_latesttaskinfo_ok);
		training_main_latesttaskinfo_ok.setOnClickListener(this);

		training_main_taskinfo_main = findViewById(R.id.training_main_taskinfo_main);
		training_main_taskinfo_main.setOnClickListener(this);

		training_main_latesttaskinfo_lasttiem = (TextView) findViewById(R.id.training_main_latesttaskinfo_lasttiem);

		training_main_addbyself = findViewById(R.id.training_main_addbyself);
		training_main_addbyself.setOnClickListener(this);

		trainingview = (FrameLayout) findViewById(R.id.trainingview);

		// 加载最中心的视图
		loadNoBloodView();
		tm_bottom = (FrameLayout) findViewById(R.id.tm_bottom);

		// Bottom bar with the comment count, the barrage area and the close button.
		LayoutInflater.from(this).inflate(R.layout.training_bottom_view,
				tm_bottom);

		tbv_commentscnt = (TextView) findViewById(R.id.tbv_commentscnt);
		training_barrage_view = (BarrageView) findViewById(R.id.training_barrage_view);

		tbv_close = findViewById(R.id.tbv_close);
		tbv_close.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on focus rather than in onCreate so the popup starts once the window is up;
		// commitmentShowed stops repeats on later focus changes.
		if (hasFocus && mCommitment != null && mCommitment.seed != null
				&& !commitmentShowed) {
			Intent intent = new Intent();
			intent.setClass(this, DeviceLoginPopup.class);
			intent.putExtra("commitment", mCommitment);
			startActivity(intent);
			commitmentShowed = true;
		}
	}

	/**
	 * Delegates to the BaseActivity start and finish helpers.
	 */
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * Only type "1" has a video to pause. The visibility check makes it act only while playing,
	 * when the thumbnail is hidden; stopPlayback then requires playVideo to set the URI again.
	 */
	private void pauseVideo() {
		// 视频暂停
		if (mTasktype.equals("1")) {// 不是有氧运动
			if (imgv_training_video_thumnail.getVisibility() != View.VISIBLE) {
				imgv_training_video_thumnail.setVisibility(View.VISIBLE);
				tm_playicon.setVisibility(View.VISIBLE);
				videoView.pause();
				videoView.stopPlayback();
			}
		}
	}

	/**
	 * Hides the thumbnail and play icon and plays uri from the start; it does nothing after
	 * onError.
	 */
	private void playVideo() {
		if (videoCanPlay) {
			tm_playicon.setVisibility(View.GONE);
			imgv_training_video_thumnail.setVisibility(View.GONE);
			videoView.setVideoURI(uri);
			videoView.start();
		}
	}

	/**
	 * Consumes every touch. On the video it pauses, on the thumbnail it plays, and on the two
	 * overlays it just swallows the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.videoView) {
			pauseVideo();
		} else if (v.getId() == R.id.imgv_training_video_thumnail) {
			playVideo();
		} else if (v.getId() == R.id.lin_stop_training_dialog ||v.getId() == R.id.lin_confirm_training_done_dialog) {
			return true;
		}
		isPlayingVideo = !isPlayingVideo;
		Log.e("tag", "ontouch...");
		return true;
	}

	/**
	 * Called when the frequency view starts. The first call enters the hall; strength tasks take a
	 * FULL_WAKE_LOCK once so the screen stays on; the finish link becomes clickable; the start
	 * time is set only once, so costtime covers all rounds.
	 */
	@Override
	public void startfrequency() {

		if(!isEnterHall){
			enterTrainingHall();
			isEnterHall = true;
		}
		if (mTasktype.equals("1")) {

			if (powerManager == null) {
				powerManager = (PowerManager) this
						.getSystemService(Context.POWER_SERVICE);
			}
			if (wakeLock == null) {
				wakeLock = powerManager.newWakeLock(
						PowerManager.FULL_WAKE_LOCK, "My Lock");
			}
			if (!wakelockisOn) {
				wakeLock.acquire();
				wakelockisOn = true;
			}

		}
		
		if(tv_program_progress_details!=null){
			tv_program_progress_details.setClickable(true);
		}
		if(trainingStartTime==0){
			trainingStartTime = System.currentTimeMillis();
		}
		tf.startUpAnimation();
	}

	/**
	 * The counter stopped, so the pacing animation pauses with it.
	 */
	@Override
	public void stopfrequency() {
		tf.pauseAnimation();
	}

	/**
	 * The counter finished all groups; the confirm dialog offers to submit.
	 */
	@Override
	public void groupsDone() {
		showConfirmTrainingDone();
	}

	/**
	 * 10001 is the manual input screen, and its data goes straight on to TrainingDone. Anything
	 * unmatched, such as request 0 from TrainingDone, passes its result up to the caller and
	 * closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GO_TO_CHECKIN:
			if (resultCode == RESULT_OK) {
				hideCheckin();
			}
			break;
		case GO_TO_FULLSCREENVIDEO:
			break;
		case 10001:// 手动输入训练信息返回
			if (resultCode == RESULT_OK) {
				submitTraining(data);
			}
			break;
		default:
			Log.e("tag", "trainging...on result");
			setResult(resultCode, data);
			finish();
			break;
		}
	}

	/**
	 * One beat of the frequency view counts as one rep on the counter.
	 */
	@Override
	public void actionDone() {
		tc_training_counter_view.actionDoneOneTime();
	}

	/**
	 * Called at the end of each round with its rep count and group number. Warmup and aerobic
	 * tasks go straight to the submit dialog; strength tasks get the round dialog, prefilled with
	 * the last weight and at least 1 rep, with the keyboard opened on the reps field.
	 */
	@Override
	public void roundDone(int count, int nowgroup) {
		if(isTaskInfoShowing){
			hideTaskInfo();
		}
		trainingStopTime = System.currentTimeMillis();
		this.nowgroup = nowgroup;
		if (warmup || mTasktype.equals("2")) {
			showTrainingOver(true);
		} else {
			lin_stop_training_dialog.setVisibility(View.VISIBLE);
			// Starts one dialog height above its place, so the panel slides down into view over
			// 300 ms.
			TranslateAnimation tam = new TranslateAnimation(0, 0,
					-lin_stop_training_dialog_main.getHeight(), 0);
			tam.setDuration(300);
			lin_stop_training_dialog_main.startAnimation(tam);
			et_weight_target.setText("" + weight_target);
			et_weight_target.setSelection(et_weight_target.getText().toString()
					.trim().length());

			et_training_action_count.setText((count == 0 ? 1 : count) + "");
			et_training_action_count.setSelection(et_training_action_count.getText().toString()
					.trim().length());
			et_training_action_count.setFocusable(true);
			et_training_action_count.setFocusableInTouchMode(true);
			et_training_action_count.requestFocus();
		
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et_training_action_count, 0);
		}
	}

	private void dismissDialog() {
		if (lin_confirm_training_done_dialog.getVisibility() == View.VISIBLE) {
			hideConfirmTrainingDone();

		}
	}

	/**
	 * Shown only outside free mode and only once per activity; it scales up from the centre.
	 */
	private void showConfirmTrainingDone() {
		if (!isFreedom && !isConfirmshowed) {
			isConfirmshowed = true;
			lin_confirm_training_done_dialog.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.lin_confirm_training_done_name))
					.setText(mTaskName);
			ScaleAnimation sam = new ScaleAnimation(0, 1, 0, 1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			sam.setDuration(200);
			lin_confirm_training_done_main.startAnimation(sam);
		}
	}

	/**
	 * Scales up to 1.5 and fades out, then sets the overlay INVISIBLE when the animation ends.
	 */
	private void hideConfirmTrainingDone() {
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation sam = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation aam = new AlphaAnimation(1, 0);
		set.setDuration(200);
		set.addAnimation(aam);
		set.addAnimation(sam);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lin_confirm_training_done_dialog.setVisibility(View.INVISIBLE);
			}
		});
		lin_confirm_training_done_main.startAnimation(set);
	}

	/**
	 * isDone true asks whether to submit the results; false warns that quitting records nothing.
	 * Warmup always goes to its own dialog.
	 */
	private void showTrainingOver(boolean isDone) {
		if (warmup) {
			showWarmupDone();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (isDone) {

				builder.setMessage("是否结束当前训练内容，并提交结果")
						.setTitle("结束训练")
						.setCancelable(false)
						.setPositiveButton("提交结果",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// 提交结果
										if (tc_training_counter_view.isTraining()
												&& mTasktype
														.equals("1")) {
											stopRoundAndSubmit = true;
											tc_training_counter_view.stopBtnClick(false);
										} else {
											submitTraining(null);
										}
									}
								})
						.setNegativeButton("继续训练！",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
			} else {
				builder.setMessage("当前项目还没有结束，成绩将不做记录")
						.setTitle("退出训练项目？")
						.setCancelable(false)
						.setPositiveButton("取消训练",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Leaves with RESULT_CANCELED and no submission.
										setResult(RESULT_CANCELED);
										// 不提交结果
										finish();
									}
								})
						.setNegativeButton("继续训练！",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
			}
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	/**
	 * Ending the warmup goes through submitTraining, which returns RESULT_OK for warmups.
	 */
	private void showWarmupDone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否结束热身训练").setTitle("结束训练").setCancelable(false)
				.setPositiveButton("结束热身", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						submitTraining(null);
					}
				})
				.setNegativeButton("继续训练！", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fetches the user's latest results for this task category and fills the info layout that
	 * showTaskInfo inflated. A last_training_time of "0" shows dashes in place of numbers; a
	 * failure shows the network toast.
	 */
	private void getTaskInfo() {
		LatesttaskInfoRequest mReq = new LatesttaskInfoRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.tcid = mTcid;

		showProgressDialog();
		ApiProvider.GetLatesttaskInfo(mReq,
				new BaseCallback2<LatesttaskInfoResponse>(
						LatesttaskInfoResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							LatesttaskInfoResponse t) {
						dismissProgressDialog();
						if (mTasktype.equals("1")) {// 无氧运动
							if(t.last_training_time!=null&&t.last_training_time.equals("0")){
								((TextView) findViewById(R.id.tv_anaerobia_info_reps))
								.setText("--");
						((TextView) findViewById(R.id.tv_anaerobia_info_count))
								.setText("--/--");

						((TextView) findViewById(R.id.tv_anaerobia_info_weight))
								.setText("--/--");
								
							}else{
								
							
							((TextView) findViewById(R.id.tv_anaerobia_info_reps))
									.setText(t.sets);
							((TextView) findViewById(R.id.tv_anaerobia_info_count))
									.setText(t.average_reps + "/" + t.max_reps);

							((TextView) findViewById(R.id.tv_anaerobia_info_weight))
									.setText(t.average_weight + "/"
											+ t.max_weight);
							}
						} else {
							if(t.last_training_time!=null&&t.last_training_time.equals("0")){
								((TextView) findViewById(R.id.tv_aerobia_info_time))
								.setText("--");

						((TextView) findViewById(R.id.tv_aerobia_info_cal))
								.setText("--");
							}else{
							((TextView) findViewById(R.id.tv_aerobia_info_time))
									.setText(t.time_consume);

							((TextView) findViewById(R.id.tv_aerobia_info_cal))
									.setText(t.calorie);
							}
						}
						if(mtaskNote!=null){
							((TextView) findViewById(R.id.training_main_latesttaskinfo_action_note)).setText(mtaskNote);
						}
						if(t.last_training_time!=null)
							training_main_latesttaskinfo_lasttiem.setText(DateUtil
								.comDate(t.last_training_time));
					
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
	 * Inflates the strength or aerobic info layout only if it is not already present, then shows
	 * the overlay and refreshes its data.
	 */
	private void showTaskInfo() {
		if (mTasktype.equals("1")) {
			if (findViewById(R.id.tv_anaerobia_info_reps) == null) {
				LayoutInflater.from(this).inflate(
						R.layout.anaerobia_training_info,
						(FrameLayout) findViewById(R.id.training_main_latesttaskinfo_info));
			}
		} else {
			if (findViewById(R.id.tv_aerobia_info_time) == null) {
				LayoutInflater.from(this).inflate(
						R.layout.aerobia_training_info,
						(FrameLayout) findViewById(R.id.training_main_latesttaskinfo_info));
			}
		}
		training_main_latesttraininginfo.setVisibility(View.VISIBLE);
		isTaskInfoShowing = true;
		getTaskInfo();
	}

	private void hideTaskInfo() {
		training_main_latesttraininginfo.setVisibility(View.GONE);
		isTaskInfoShowing = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tbv_close:
			onBackPressed();
			break;
		
		case R.id.tv_program_progress_details:// 结束训练并提交

			showTrainingOver(true);
			break;

		// Round dialog OK: reads the weight (0 when empty or "."), updates the maxima and totals,
		// and keeps the weight as the next round's prefill. E.g. 25 x 8 after 20 x 10 gives
		// totalWeight 400, totalcount 18, maxWeight 25, maxReps 10.
		case R.id.btn_stop_training_round_dialog_ok:
			if (mTasktype.equals("1")) {
				// The wake lock is released between rounds; startfrequency takes it again on the
				// next start.
				if (wakeLock != null && wakelockisOn) {
					wakeLock.release();
					wakelockisOn = false;
				}
			}

			Float weight = 0f;
			String weightText = et_weight_target.getText().toString().trim();
			if(!weightText.equals("") && !weightText.equals(".")){
				weight =  Float.valueOf(weightText);
			}
			int count = StringUtil.getIntFromString(et_training_action_count
					.getText().toString().trim());

			maxWeight =  (maxWeight < weight) ? weight : maxWeight;
			maxReps = (maxReps < count) ? count : maxReps;
			weight_target = weight;
			totalWeight += weight * count;
			totalcount += count;
			// Set by a mid-round submit: the round's numbers are counted above, then the results
			// go straight to TrainingDone.
			if (stopRoundAndSubmit) {
				stopRoundAndSubmit = false;
				submitTraining(null);
				return;
			}
			AnimationSet amset = new AnimationSet(true);
			ScaleAnimation sam = new ScaleAnimation(1, 1.5f, 1, 1.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation aam = new AlphaAnimation(1, 0);
			amset.addAnimation(sam);
			amset.addAnimation(aam);
			amset.setDuration(300);
			amset.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					lin_stop_training_dialog.setVisibility(View.INVISIBLE);
				}
			});
			lin_stop_training_dialog_main.startAnimation(amset);
			
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(et_training_action_count.getWindowToken(), 0);
			// Hands the click on to the counter view so it can go on to the next round.
			tc_training_counter_view.onClick(v);
			break;
			
		case R.id.training_bottom_back:
			onBackPressed();
			break;
		case R.id.training_main_addbyself:// 开始训练输入界面
			// A running counter is paused before the manual input screen opens.
			if (tc_training_counter_view.isTraining()) {// 正在训练，暂停
				
				tc_training_counter_view.pauseTraining();
				gotoinput();
			} else {
				gotoinput();
			}
			break;

		case R.id.btn_training_device_detail:// 跳转设备详情
			Intent intentdevice = new Intent(this, DeviceMessageBoard.class);
			// With a scanned device, its own owner and club details are sent; otherwise only the
			// guid and the current club id. A relatedTasksResponse then overrides the owner and
			// device name fields.
			if (mScandevice != null && mScandevice.deviceguid != null
					&& !mScandevice.deviceguid.equals("")) {
				intentdevice.putExtra("guid", mScandevice.deviceguid);
				intentdevice.putExtra("ownerstate", mScandevice.ownerstatement);
				intentdevice.putExtra("ownerupdate", mScandevice.ownerupdatetime);
				intentdevice.putExtra("devicename", mScandevice.catelog_name);
				if (mScandevice.owner != null) {
					intentdevice.putExtra("ownername",
							mScandevice.owner.username);
					intentdevice.putExtra("owneravatar",
							mScandevice.owner.avatar_url);
					intentdevice.putExtra("ownerid", mScandevice.owner.userid);
				}
				intentdevice.putExtra("clubid", mScandevice.clubid);
			} else {
				intentdevice.putExtra("guid", deviceguid);
				intentdevice.putExtra("clubid",
						((ValranorApplication) getApplicationContext())
								.getClubid());
			}
			if (relatedTasksResponse != null) {
				intentdevice.putExtra("ownerstate",
						relatedTasksResponse.ownerstatement);
				intentdevice.putExtra("ownerupdate",
						relatedTasksResponse.ownerupdatetime);
				intentdevice.putExtra("ownername",
						relatedTasksResponse.owner.username);
				intentdevice.putExtra("owneravatar",
						relatedTasksResponse.owner.avatar_url);
				intentdevice.putExtra("ownerid", relatedTasksResponse.owner.userid);
				intentdevice.putExtra("devicename",
						relatedTasksResponse.catelog_name);
			}
			startActivity(intentdevice);
			break;

		case R.id.btn_training_task_info:
			showTaskInfo();
			break;
			
		case R.id.tv_training_go_on:
			dismissDialog();
			break;
		case R.id.tv_training_submit:
			submitTraining(null);
			break;

		// Tapping the overlay background or its OK button closes the latest-training overlay.
		case R.id.training_main_latesttraininginfo://最近训练内容
			hideTaskInfo();
			break;
		case R.id.training_main_latesttaskinfo_ok://最近训练内容
			hideTaskInfo();
			break;
		case R.id.tm_video_fullscreen:// 进入全屏播放
			fullscreenvideo();
			break;
		case R.id.goto_task_details:
			jumptoTaskDetails(mTask);
			break;

		default:
			break;
		}
	}

	/**
	 * Three ways out. A warmup returns RESULT_OK; manual input data is forwarded with the program
	 * name and comment count; otherwise a full summary is built here. TrainingDone is opened with
	 * request 0, which onActivityResult handles in its default branch.
	 */
	private void submitTraining(Intent subIntent) {

		if (warmup) {
			setResult(RESULT_OK);
			finish();
		} else if (subIntent != null) {
			subIntent.putExtra("programname", programname);
			subIntent.setClass(this, TrainingDone.class);
			subIntent.putExtra("commentcnt",
					tbv_commentscnt.getText().toString());
			startActivityForResult(subIntent, 0);
		} else {

			Intent intent = new Intent();
			intent.putExtra("programname", programname);
			intent.putExtra("favorate", favorate);
			intent.putExtra("mTasktype", mTasktype);
			intent.putExtra("mTaskidex", mTaskidex);
			intent.putExtra("mTaskName", mTaskName);
			intent.putExtra("mTaskid", mTaskid);
			intent.putExtra("mJobid", mJobid);
			intent.putExtra("mProgramid", mProgramid);
			// A submit without any round end uses the current time as the stop time.
			if(trainingStopTime==0){
				trainingStopTime = System.currentTimeMillis();
			}
			if(mTasktype.equals("2")){
				intent.putExtra("costtime",
						tc_training_counter_view.getaerobictrainingtime());
			}else{
				// Elapsed seconds and at least "1", e.g. 95,400 ms gives "95" and 400 ms gives
				// "1". Aerobic tasks take the time from the counter view instead.
				intent.putExtra("costtime",
						(((trainingStopTime - trainingStartTime)/1000)==0)?1+"":((trainingStopTime - trainingStartTime)/1000)+"");
			}
			intent.putExtra("mTcid", mTcid);
			intent.putExtra("deviceguid", deviceguid);
			Log.e("tag", "isdid null ? " + (deviceguid == null));
			intent.putExtra("deviceicon", deviceicon);
			// Aerobic results are sent as one set of one rep.
			if(mTasktype.equals("2")){//有氧运动为1
				intent.putExtra("totalcount", "1");
				intent.putExtra("groups", "1");
			}else{
				if(totalcount==0){
					totalcount = 1;
				}
				if(nowgroup==0){
					nowgroup = 1;
				}
				intent.putExtra("totalcount", totalcount + "");
				intent.putExtra("groups", nowgroup + "");
			}
			intent.putExtra("totalWeight", totalWeight + "");
			// With no confirmed rounds, the target weight and the total rep count stand in for the
			// maxima.
			intent.putExtra("maxweight",
					(maxWeight == 0 ? weight_target : maxWeight) + "");
			intent.putExtra("maxreps",
					(maxReps == 0 ? totalcount : maxReps) + "");
			Log.e("tag", "totalcount-->" + totalcount);
			intent.putExtra("commentcnt", tbv_commentscnt.getText().toString().trim());
			intent.setClass(this, TrainingDone.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Back closes things in order: first the info overlay, then the confirm dialog; with a gate
	 * view showing it leaves at once; otherwise it asks before quitting.
	 */
	@Override
	public void onBackPressed() {
		if(isTaskInfoShowing){
			hideTaskInfo();
		}else if (lin_confirm_training_done_dialog != null
				&& lin_confirm_training_done_dialog.getVisibility() == View.VISIBLE) {

			hideConfirmTrainingDone();

		} else if(isBottomShow){
			setResult(RESULT_CANCELED);
			finish();
		}
			
		else {
			showTrainingOver(false);
		}
	}

	@Override
	protected void onResume() {
		tc_training_counter_view.activityResume();
		// Comment polling starts 10 s after each resume; the poll callbacks keep the chain going
		// until onPause removes the pending message.
		coolinghandler.sendMessageDelayed(
				coolinghandler.obtainMessage(GET_COMMENTS), 10000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		tc_training_counter_view.activityPause();
		// Leaving the screen pauses the counter and any playing video.
		pauseVideo();
		coolinghandler.removeMessages(GET_COMMENTS);
		commentsPollGen++;
		super.onPause();
	}

	/**
	 * Returning true marks the error as handled, so VideoView does not show its own error dialog.
	 * The label and videoCanPlay block any further play attempts.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		TextView tv = ((TextView) findViewById(R.id.tv_no_video));
		tv.setVisibility(View.VISIBLE);
		tv.setText("视频无法播放");
		if (tm_video_fullscreen != null) {
			tm_video_fullscreen.setVisibility(View.GONE);
		}
		videoCanPlay = false;
		return true;
	}

	/**
	 * Releases a held wake lock, clears the handler chains and tells the server the user left the
	 * hall.
	 */
	@Override
	protected void onDestroy() {
		if ("1".equals(mTasktype)) {
			if (wakeLock != null && wakelockisOn) {
				wakeLock.release();
				wakelockisOn = false;
			}
		}
		remoAllMsg();
		exitTrainingHall();
		super.onDestroy();
	}

	/**
	 * Opens the task details screen for the current task.
	 */
	private void jumptoTaskDetails(Task task) {
		Intent intent = new Intent();
		intent.setClass(this, TaskDetails.class);
		intent.putExtra("mtask", task);
		intent.putExtra("resid", StringUtil.getBodyIcon(task));
		startActivity(intent);
	}
	
	

	/**
	 * E.g. cooling_hours "24" with a last time of T gives T + 86,400,000. If that time has passed,
	 * the check-in gate is next; otherwise the countdown view covers the middle area.
	 */
	private void loadCoolingView(){
		/**
		 * 沒有冷卻時間或冷卻時間結束
		 */
		long cooling_hours = StringUtil.getIntFromString(mTask.cooling_hours);
		long last_training_time = DateUtil.getDate(mTask.last_training_time, false);
		nexttrainingtime = cooling_hours * 60 * 60 * 1000 + last_training_time;
		
		
		
		boolean isCooling = nexttrainingtime > System.currentTimeMillis();
		if(!isCooling){
			loadCheckInView();
		}else//冷却视图
		{
			
			trainingview.setVisibility(View.VISIBLE);
			trainingview.setOnClickListener(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.training_cooling_view, trainingview);
			
			tcv_cooling_time = (TextView) view
					.findViewById(R.id.tcv_cooling_time);
			startCooling();
			view.findViewById(R.id.training_bottom_back).setOnClickListener(this);
			isBottomShow = true;
		}
	}
	
	/**
	 * Ticks once a second through COOLING_ACTION. When the end time passes, it stops ticking,
	 * drops the countdown view and moves on to the check-in gate.
	 */
	private void startCooling() {
		
		long remainingMs = nexttrainingtime -  System.currentTimeMillis();

		if (remainingMs < 0) {
			coolinghandler.removeMessages(COOLING_ACTION);
			trainingview.removeAllViews();
			trainingview.setVisibility(View.GONE);
			loadCheckInView();
		} else {
			tcv_cooling_time.setText(getTime(remainingMs));
			coolinghandler.sendMessageDelayed(
					coolinghandler.obtainMessage(COOLING_ACTION), 1000);
		}
	}

	/**
	 * Formats ms as HH:MM:SS, e.g. 3,725,000 ms is 3725 s, giving "01:02:05". Hours are not
	 * wrapped, so 100 or more hours print three digits.
	 */
	private String getTime(long ms) {

		int ss = (int) (ms / 1000 % 60);
		int min = (int) ((ms / 1000) / 60 % 60);
		int hours = (int) ((ms / 1000) / 60 / 60);
		String time = "";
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
		return time;
	}
	
	/**
	 * Covers the middle area only when StringUtil reports no check-in yet; a RESULT_OK for
	 * GO_TO_CHECKIN later removes it through hideCheckin.
	 */
	private void loadCheckInView() {
		//没有签到
		if (!StringUtil.getCheckIn()) {
			trainingview.setVisibility(View.VISIBLE);
			trainingview.setOnClickListener(this);
			LayoutInflater.from(this).inflate(
					R.layout.training_checkin_view, trainingview).findViewById(
							R.id.training_bottom_checkin).setOnClickListener(this);
			isBottomShow = true;
		}
	}
	
	/**
	 * Warmups skip all gates. A stored userpower below the task's power_point shows the no-power
	 * view; otherwise the cooling check runs.
	 */
	private void loadNoBloodView(){
		if(warmup){
			return;
		}
		int userpower = MySharedPreferences.getInt("userpower");
		
		int needpower = StringUtil.getIntFromString(mTask.power_point);
		if(userpower>=needpower){//大于需求血量
			loadCoolingView();
		}else//沒有血量
		{
			trainingview.setVisibility(View.VISIBLE);
			trainingview.setOnClickListener(this);
			LayoutInflater.from(this).inflate(
					R.layout.training_noblood_view, trainingview).findViewById(
							R.id.training_bottom_back).setOnClickListener(this);
			isBottomShow = true;
		}
	}

	/**
	 * Acts only while the check-in view is present, then re-runs the whole gate chain from the
	 * power check.
	 */
	private void hideCheckin(){
		if(trainingview.findViewById(R.id.training_bottom_checkin)!=null){
			trainingview.removeAllViews();
			trainingview.setVisibility(View.GONE);
			loadNoBloodView();
		}
	}
	
	/**
	 * The downloaded file path is sent when known; otherwise the local video name is sent under
	 * the same key.
	 */
	private void fullscreenvideo() {
		Intent intent = new Intent();
		intent.setClass(this, Fullscreenvideo.class);
		if (videopath != null && !videopath.equals("")) {
			intent.putExtra("local_video", videopath);
		} else {
			intent.putExtra("local_video", local_video);
		}
		startActivityForResult(intent, GO_TO_FULLSCREENVIDEO);
	}

	/**
	 * Request 10001 brings the entered data back to onActivityResult, which submits it.
	 */
	private void gotoinput() {
		startActivityForResult(new Intent().setClass(this,
				InputTrainingInfo.class).putExtra("mtask", mTask).putExtra(
				"mJobid", mJobid).putExtra("mProgramid", mProgramid),
				10001);
	}

	private void enterTrainingHall() {

		// The keep-alive chain is armed here so it first fires 50 s after entering; the server's
		// reply is ignored.
		coolinghandler.sendMessageDelayed(coolinghandler.obtainMessage(KEEP_ALIVE),50000);
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", mProgramid);
			obj.put("jobid", mJobid);
			obj.put("taskid", mTaskid);
			obj.put("taskcatid", mTcid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.PostEnterTraining(
				new BaseCallback2<EnterTrainingHallResponse>(
						EnterTrainingHallResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							EnterTrainingHallResponse t) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {

					}

				}, obj.toString());
	}

	/**
	 * Same ids as on entry except the category id; the reply is ignored.
	 */
	private void exitTrainingHall() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", mProgramid);
			obj.put("jobid", mJobid);
			obj.put("taskid", mTaskid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostExitTraining(
				new BaseCallback2<EnterTrainingHallResponse>(
						EnterTrainingHallResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							EnterTrainingHallResponse t) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {

					}
				}, obj.toString());
	}

	/**
	 * Inflates the input panel into the middle area and slides it in over the counter view, which
	 * is looked up once.
	 */
	private void loadInputAnerInfo() {
		LayoutInflater.from(this).inflate(R.layout.trainingbottom_input_info,
				trainingview);

		trainingview.setVisibility(View.VISIBLE);
		Log.e("tag", "count------------" + trainingview.getChildCount());
		if (tm_counterview == null) {
			tm_counterview = findViewById(R.id.tm_counterview);
		}
		startInputAnimIn();

	}

	/**
	 * The counter slides left by its own width and stays there through fillAfter, while the input
	 * panel slides in from the right.
	 */
	private void startInputAnimIn() {
		int width = tm_counterview.getWidth();
		TranslateAnimation tamCounter = new TranslateAnimation(0, -width, 0, 0);
		tamCounter.setDuration(animationTime);
		tamCounter.setFillAfter(true);
		tm_counterview.startAnimation(tamCounter);

		TranslateAnimation tamInput = new TranslateAnimation(width, 0, 0, 0);
		tamInput.setDuration(animationTime);
		trainingview.startAnimation(tamInput);
		inputState = STATEINPUT;
	}

	/**
	 * Reverses the slide and hides the middle area at once.
	 */
	private void startInputAnimOut() {
		int width = tm_counterview.getWidth();
		TranslateAnimation tamCounter = new TranslateAnimation(-width, 0, 0, 0);
		tamCounter.setDuration(animationTime);
		tamCounter.setFillAfter(true);
		tm_counterview.startAnimation(tamCounter);

		TranslateAnimation tamInput = new TranslateAnimation(0, width, 0, 0);
		tamInput.setDuration(animationTime);
		trainingview.startAnimation(tamInput);
		inputState = STATETRAINING;
		trainingview.setVisibility(View.GONE);
	}

	/**
	 * Removes any pending START_COMMENTSANIMATION before posting a new one, so only one bubble
	 * chain runs at a time.
	 */
	private void loadBarrage() {

		training_barrage_view.setClipChildren(true);
		if (comments != null && loadcount != comments.size()) {
			coolinghandler.removeMessages(START_COMMENTSANIMATION);
			coolinghandler.sendMessage(coolinghandler
					.obtainMessage(START_COMMENTSANIMATION));
		}
	}

	/**
	 * Moves each existing bubble up one slot and restarts its fade with the time left. E.g. a
	 * bubble started 1000 ms ago fades from 2000/3000 = 0.67 over 2000 ms; one older than 3000 ms
	 * only moves.
	 */
	private void startAnimation() {

		for (int i = 0; i < aniViews.size(); i++) {// 动画未完成

			int time = (int) (System.currentTimeMillis() - (Long) aniViews
					.get(i).getTag());

			time = alphatime - time;

			float fromalp = time / ((float) alphatime);

			AnimationSet as = new AnimationSet(true);
			if (time > 0) {
				AlphaAnimation aa = new AlphaAnimation(fromalp, 0);
				aa.setDuration(time);
				as.addAnimation(aa);
			}

			TranslateAnimation tam = new TranslateAnimation(0, 0, (count - i)
					* height, (count - i - 1) * height);
			tam.setDuration(200);
			as.addAnimation(tam);
			as.setFillAfter(true);
			// The tag keeps the time the fade first started, so the next shift measures the fade still left.
			aniViews.get(i).setTag(System.currentTimeMillis() - (alphatime - time));
			aniViews.get(i).startAnimation(as);
			as.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.e("tag", "remove-----------------");
					coolinghandler.sendMessageDelayed(
							coolinghandler.obtainMessage(REMOVE_VIEW), 500);

				}
			});
		}

		// The new bubble carries the avatar of comments[loadcount], slides in from x -100 at y 200
		// and fades out over 3 s.
		View item = LayoutInflater.from(this).inflate(R.layout.barrage_item,
				null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 31));
		item.setLayoutParams(lp);
		imager.displayImage_header_image(
				comments.get(loadcount).user.avatar_url,
				(CircularImage) item.findViewById(R.id.bi_icon));
		aniViews.add(item);
		training_barrage_view.addView(item);

		AnimationSet as = new AnimationSet(true);
		TranslateAnimation tam = new TranslateAnimation(-100f, 0f, 200f, 200f);
		tam.setDuration(200);

		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(alphatime);
		as.addAnimation(tam);
		as.addAnimation(aa);
		as.setFillAfter(true);
		item.setAnimation(as);
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				coolinghandler.sendMessageDelayed(
						coolinghandler.obtainMessage(REMOVE_VIEW), 500);
			}
		});
		as.start();
		item.setTag(System.currentTimeMillis());
		loadcount++;
	}

	/**
	 * Polls for comments newer than sinceid. Success and failure both schedule the next poll in 10
	 * s; new comments are appended, the count label is updated and the barrage is started.
	 */
	public void getTraininghallComments() {

		TraininghallCommentsRequest thcr = new TraininghallCommentsRequest();
		thcr.access_token = MySharedPreferences.getString("token");
		thcr.sinceid = this.sinceid;
		final int pollGen = commentsPollGen;
		ApiProvider.GetTrainingHallComments(thcr,
				new BaseCallback2<TrainingHallCommentsResponse>(
						TrainingHallCommentsResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							TrainingHallCommentsResponse t) {
						sinceid = t.sinceid;
						if (pollGen == commentsPollGen) {
							coolinghandler.sendMessageDelayed(coolinghandler
									.obtainMessage(GET_COMMENTS), 10000);
						}
						if (comments != null) {
							comments.addAll(t.comments);
						} else {
							comments = t.comments;
						}
						tbv_commentscnt.setText(""+comments.size() );
						loadBarrage();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {				
						if (pollGen == commentsPollGen) {
							coolinghandler.sendMessageDelayed(coolinghandler
									.obtainMessage(GET_COMMENTS), 10000);
						}
				
					}

				});
	}

	/**
	 * Clears every repeating chain, the cooling tick included.
	 */
	private void remoAllMsg() {
		coolinghandler.removeMessages(COOLING_ACTION);
		coolinghandler.removeMessages(GET_COMMENTS);
		coolinghandler.removeMessages(START_COMMENTSANIMATION);
		coolinghandler.removeMessages(REMOVE_VIEW);
		coolinghandler.removeMessages(KEEP_ALIVE);
	}
	
	/**
	 * Takes the task and category ids from mTask directly; the reply is ignored.
	 */
	private void keepalive(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("taskid", mTask.taskid);
			obj.put("taskcatid", mTask.task_categoryid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostKeepAlive(new BaseCallback2<KeepAliveResponse>(
				KeepAliveResponse.class){

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							KeepAliveResponse t) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
					
					}}, obj.toString());
	}
	
}
