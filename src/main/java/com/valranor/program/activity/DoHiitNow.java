/*
 * Runs a full-screen, landscape interval-training session. onCreate sets up audio, images, the
 * beep player, the handler and the session data. If saved results are found, it asks whether to
 * resume from the next action or start over. Either way it reaches initandbegin. initandbegin
 * builds views, video, sound and the level popup, holds a full wake lock, listens for the live
 * participant count and then calls startDohiit. startDohiit schedules the opening sound, the
 * top-timer ticks and a delayed page load. doHiitTask later sends each task to count-based or
 * time-based training according to taskType.
 */
package com.valranor.program.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.program.fragment.PlayVideoFragment;
import com.valranor.program.fragment.Sensor_bodypartFragment;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.response.SubmitHiittask;
import com.valranor.program.response.TrainingHallComment;
import com.valranor.program.view.BarrageView;
import com.valranor.program.view.HiitProgressView;
import com.valranor.program.view.HiitbottomFrView;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.questioncenter.respone.Sensor;
import com.valranor.questioncenter.respone.UpdataSensor;
import com.valranor.questioncenter.respone.UpdataSensordataMain;
import com.valranor.timeline.response.SongPkg;
import com.valranor.timeline.response.SucessResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for every view in the level popup, so all of those taps
 * arrive in one onClick. It also acts as its own listener for touch, media errors, SoundPool
 * loading, the dialog buttons and popup dismissal.
 */
public class DoHiitNow extends BaseActivity implements OkAndCancleDialog.OKandCancleClickListener,
		View.OnClickListener, MediaPlayer.OnErrorListener, View.OnTouchListener,
		SoundPool.OnLoadCompleteListener, TrainingDonePopUp.OnTpDismiss {

	/**
	 * Holds the one animation listener used for the animated thumbnail overlay.
	 */
	private Amlistener aml;

	/**
	 * Only the end of the animation matters here. When it ends, the animated thumbnail copy is
	 * hidden. Start and repeat events are ignored.
	 */
	class Amlistener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE, rather than INVISIBLE, also takes the overlay out of layout, so it no longer
			// covers the video area.
			imgv_training_video_thumnail_am.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	/**
	 * A simple record for prompt audio that pairs a sound id with a path string and a time value.
	 * Instances are kept in tipAudioList.
	 */
	private class TipAudio {
		public int audioId;
		public String audioStr;
		public int time;
	}

	private ImageView imgv_training_video_thumnail;
	private ImageView imgv_training_video_thumnail_am;
	int userW;
	int wr;
	int hr;

	/**
	 * onCreate reads a non-empty list as an earlier session that did not finish. When the user
	 * resumes, its size becomes hiitprogress. For example, three saved entries give hiitprogress
	 * 3, so training restarts at the fourth action.
	 */
	private List<SubmitHiittask> results = new ArrayList<SubmitHiittask>();
	private SongPkg pkgitem;
	// 手机屏幕高宽
	private int scrW;
	private int scrH;

	private String levelS;

	// 模板的结构
	private SucessResponse mobanT;
	private TrainingDonePopUp tp;
	private Hiit hiittask;

	private HomeProgramRoundProgress dhm_hprp;

	NextLessonDetailMainRespone TfromLess;
	private FrameLayout dhm_bottom_zanuser;
	private final int bottomUserMaxCnt = 7;

	private ProgramProgressResponse ppr;
	int comCnt = 0;
	private final int TIME_TRAINING_MS = 100;
	/**
	 * Index of the current action in the session. It starts at 0 for a new session, or at
	 * results.size() when resuming.
	 */
	private int hiitprogress = 0;
	private int totaltaskcnt = 0;
	int last321time = 0;
	private final int last321timeneed = 2400;

	private final List<String> videotypes = new ArrayList<String>();

	private HiitProgressView dhm_hpv;
	private View dhm_hpv_top;
	private TextView dhm_hpv_top_time;

	private RelativeLayout dhm_progress_rl;
	private TextView dhm_progress_tv;
	private TextView dhm_topprogress;

	private RelativeLayout progress_rl;
	private RelativeLayout dhm_video_view;
	private RelativeLayout dhm_counterview_container;
	private ImageView dhm_fullscreen;
	private FrameLayout dhm_restview;
	private View dhm_topvideobg;
	private View dhm_videotopm;
	private int dhm_videotopm_h;
	private View dhm_btnlin;
	/**
	 * These three labels are the only values that setChooseLevels and setLevelOffset recognise.
	 * The matching is case-insensitive, and any other string changes nothing.
	 */
	public final String LEVELPRIMARY = "入门";
	public final String LEVELMIDDLE = "标准";
	public final String LEVELHIGH = "进阶";
	/**
	 * Set by setLevelOffset to 0.2 for LEVELPRIMARY, 0 for LEVELMIDDLE and -0.15 for LEVELHIGH.
	 * For an unrecognised label it keeps its previous value.
	 */
	public float offset = 0;
	public float myoffset = 1.0f;

	private User trainer;
	/***********************************************************************************************************
	 ******************************************* 播 放 动 作 的 视 频*******************************************
	 * **********************************************************************************************************
	 */
	String videopath;
	private VideoView videoView;
	private int vW;
	private int vH;

	public static final int MYLESSONVIDEO_PRE = 1;
	public static final int MYLESSONVIDEO_SENSOR = 2;
	public static final int MYLESSONVIDEO_REPORT = 3;
	private TextView nexttaskname;
	private TextView pretaskname;
	private ImageView nextsensoriv;

	private View ds_close;
	private View ds_reset;
	private TextView ds_currentmusic_info;
	private TextView ds_currentmusic_name;
	private ImageView ds_jiaoyou;
	private TextView ds_man_choose;
	private TextView ds_woman_choose;
	private SeekBar ds_seek_jp;
	private SeekBar ds_seek_ts;

	public final static int SETTINGSONGSRESULT = 12;

	private ImageView bgMusicCover;
	private TextView bgMusicName;
	private TextView bgMusicDigest;
	private SeekBar ds_seek_bg;
	public RelativeLayout.LayoutParams totalprograssparam;
	public RelativeLayout.LayoutParams currentprograssparam;
	public float currentwidth;
	public float totalwidth;
	private TextView trainningnumtv;
	private TextView trainningLeveltv;
	private CircularImage trainning_coach_header;
	private String trainningnum;

	private View trainningnumView;

	private TextView trainningnumDes;
	public int lastactioncount;
	public int lasttrainingtime;
	public int lasttimeTotal;
	public int lasttargetcount;
	private boolean isContinueLsatTrain;
	private boolean ispause = false;
	private boolean nojp = false;// 是否声音静音nojp代表 no jiaopin!
	private final int TASK_COUNT = 1001;
	private final int TASK_TIME = 1002;
	/**
	 * Picks the branch in doHiitTask. It defaults to count-based training until something assigns
	 * TASK_TIME.
	 */
	private int taskType = TASK_COUNT;
	private FrameLayout dhm_bottom;
	/**
	 * The default "1" is the same code that setChooseLevels assigns to LEVELMIDDLE. So until a
	 * level is chosen, the posted level matches the middle choice.
	 */
	private String postlevel = "1";

	public PlayVideoFragment plvf;
	public Sensor_bodypartFragment pvf;
	private SoundPool soundPool;
	List<Integer> soundlist;
	private int beep;
	private int sensorbeep;
	private int jiayou;
	private int loadcount;
	public MediaPlayer beepMp;
	private MediaPlayer tsMp;
	float bgvolume;
	float jpvolume;
	float tsvolume;
	private LinearLayout tbv_bottom_users;
	private TextView tbv_commentscnt;
	private ImageView tbv_close;
	FrameLayout do_tnFrag_vertical_container;
	FrameLayout do_tnFrag_land_container;
	private ImageView hiv_bgiv;
	private ImageView hiv_video_thumnail;
	private View hiv_note;
	private TextView hiv_beforecount;
	private View hiv_counter;
	private TextView hiv_des;
	private TextView hiv_nextname;
	private TextView hiv_noticeview;
	private View hiv_playicon;
	private TextView hiv_rest_max;
	private TextView hiv_rest_progress;
	private RelativeLayout hiv_video_view;
	private VideoView hivvideoview;

	private BackgroundMusic bgm;
	public boolean bgMusicContinuePlay = true;

	public List<BackgroundMusic.Mp3Info> bgMusicList = new ArrayList<BackgroundMusic.Mp3Info>();

	public final int SETTINGSONGSREQUEST = 11;

	TextView bottomMore;
	private LayoutInflater inflater;
	private ViewGroup popupview;

	private int currentMeterCostTime;
	private int onemeter;
	private int metercnt;
	private float distance;

	private View tm_playicon;
	private TextView htv_time;
	private HiitbottomFrView htv_hbf;
	private TextView hcv_actioncnt;
	private HiitbottomFrView hcv_hbf;

	private int huanbian;
	private int halftime;

	private View dhm_btnpre;
	private View dhm_btnnext;

	// 传入的值
	private String from;
	private String mJobid;
	private String mProgramid;
	private String cycle;
	private float cycleseconds;
	private String current_categoryid;
	private String programname;
	private String seenCnt;
	public int currentVolume = -1;
	public AudioManager mAudioManager;
	private ImageManager imager;

	private BroadcastReceiver mBroadcastReceiver;

	private boolean isFirst = true;
	TextView onerrorview;
	private Handler mHandler;
	Thread thread;

	public boolean ShowedMemoryToast;
	private int action1;
	private int action2;
	private int action3;
	private int action4;
	private int action5;
	private int action6;
	private int action7;
	private int action8;
	private boolean beforSensorIsland;
	private List<TrainingHallComment> comments;
	private List<Sensor> currentSensors;
	private long havePaused;
	private long jpPlayedTime;
	public Bitmap pauseBg;
	private long pauseTime;
	private long playAudioTime;
	private long playJpTime;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private int sensorScreenOrientationCnt;
	private int sex;
	private long startTime;
	private int targetTime;
	private int targetcount;
	private int timeTotal;
	private int trainingtime;
	private List<TipAudio> tipAudioList;
	private long top_time;
	private BarrageView training_barrage_view;
	public UpdataSensordataMain updatasensormain;

	private final String CHANGESIDE = "1";
	private final boolean isEnterHall = false;
	private boolean needKeepalive = false;
	private boolean submit_pause = false;
	private List<UpdataSensor> updataSensors = new ArrayList<UpdataSensor>();
	public List<UpdataSensor> reportSensors = new ArrayList<UpdataSensor>();
	private int playAudionum = 0;
	private boolean isinit = true;
	private int resttime = 0;
	private boolean isRestinit = true;
	private int actioncount = 0;
	private int curMeter = 1;
	private final List<Integer> haiyousm = new ArrayList<Integer>();
	private int currentMusicIndex = 0;
	private String cruuentPlayMusicPath = "";
	private String currentRestMusicPath = "";
	private boolean videoCanPlay = true;
	private long activityPauseTime = 0L;
	int needjiayou = 1;
	/**
	 * These ids tell the messages in mHandler apart. startDohiit sends only STARTSOUND and
	 * UPDATE_TOP_TIME. Each id must stay distinct from the others, because the handler branches on
	 * them.
	 */
	private final int HANDLER_MSG_UPDATE_TIME_TRAINING = 101;
	private final int HANDLER_MSG_UPDATE_COUNT_TRAINING = 102;
	private final int HANDLER_MSG_REST_TIME = 103;
	private final int HANDLER_MSG_GET_COMMENTS = 104;
	private final int HANDLER_MSG_START_COMMENTSANIMATION = 105;
	private final int HANDLER_MSG_REMOVE_VIEW = 106;
	private final int HANDLER_MSG_UPDATE_TOP_TIME = 107;
	private final int HANDLER_MSG_KEEP_ALIVE = 108;
	private final int HANDLER_MSG_STARTSOUND = 109;
	private final int HANDLER_MSG_PLAY_TISHI = 110;
	private final int HANDLER_MSG_PLAY_JIEPAI = 111;
	private final int HANDLER_MSG_DISMISS_DIALOG = 112;
	private final int HANDLER_MSG_PLAYVIDEO = 113;
	private final int HANDLER_MSG_SOUND_VOL_DOWN = 114;
	private final int HANDLER_MSG_HIDE_VIDEO_THUMB = 115;
	private boolean doChangeside = false;
	private int volDownCnt = 0;
	private float volDownPreCnt = 0.0f;
	private boolean isVolDown = false;
	int startsounc_currentid = 0;
	private boolean changeSex = false;
	private boolean loadbeforaddXiuxijieshu = true;
	private int haiyou_curr = 0;
	private boolean isplaysound = false;
	boolean isLastPlayid = false;
	private boolean isRestState = false;
	private boolean gotosubmit = false;
	private final int SUBMIT_RESULT = 0;
	private boolean skiptosensor = false;
	private boolean isPlayingVideo = false;
	private boolean isrun = true;
	private String sinceid = "0";
	private boolean needGetComments = false;
	private final List<TrainingHallComment> currUsers = new ArrayList<TrainingHallComment>();
	boolean isShowUser = false;
	private final int alphatime = 3000;
	private final int height = 50;
	private final int count = 4;
	private final List<View> aniViews = new ArrayList<View>();
	private boolean isrelease = false;
	private boolean isLand = true;
	private boolean onConfigurationChanged = false;
	private final boolean lockScreen = false;
	private boolean isShowSensor = false;

	/********************************************************** 实例化 ********************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView, so the layout is measured without a
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.do_hiitnow_main_land);
		updatasensormain =new UpdataSensordataMain();
		// The audio service comes from BaseActivity.instance rather than from this activity, so
		// that static instance must already be set when this runs.
		mAudioManager = (AudioManager) BaseActivity.instance
				.getSystemService(AUDIO_SERVICE);
		imager = new ImageManager(this);
		from = getIntent().getStringExtra("from");
		// The beep player is created here, before initHandler and initDate, so it exists before
		// any handler message or data setup can run.
		beepMp = new MediaPlayer();
		initHandler();
		// initDate must come before the check below, because the check reads results after
		// initDate has run.
		initDate();
		// A non-empty results list leads to the resume dialog. Otherwise the session starts at
		// once with no prompt.
		if (results != null && results.size() > 0) {
			OkAndCancleDialog mdialog = new OkAndCancleDialog(
					DoHiitNow.this, new OkAndCancleDialog.OKandCancleClickListener() {
						@Override
						public void onOkClick(View v) {
							// Resuming marks the continuation and moves progress past the saved
							// actions. With five saved results, training resumes at index 5, which
							// is the sixth action.
							isContinueLsatTrain = true;
							hiitprogress = results.size();
							initandbegin();
						}

						@Override
						public void onCancleClick(View v) {
							// Starting over deletes the two private cache files named after
							// TfromLess.jobid and clears the pending sensor updates. This stops
							// the next run from picking up stale data. TfromLess must be non-null
							// by this point.
							CacheData.delPrivateFile(DoHiitNow.this, TfromLess.jobid
									+ "trainingLog.txt");
							CacheData.delPrivateFile(DoHiitNow.this, TfromLess.jobid
									+ "updatasensors.txt");
							updataSensors.clear();
							initandbegin();
						}
					}, R.string.continue_training, R.string.beginnew, 0, "检测到上次训练未正常结束，训练数据保存到第"
							+ (results.size() + 1) + "个动作，是否从此处继续训练？");
			// The dialog is the only way forward when saved results exist. initandbegin runs only
			// after one of its buttons is pressed.
			mdialog.show();
		} else {
			initandbegin();
		}
	}

	/**
	 * Order matters here. Views must exist before the video view, task switch and sound are set
	 * up. initLevelPop needs levelS to be set already. The broadcast receiver is created before it
	 * is registered, and startDohiit runs last, once everything it drives is ready.
	 */
	public void initandbegin() {
		initVolum();
		initView();
		initVideoView();
		switchTask();
		initSound();
		initLevelPop();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the screen on during the workout. It is acquired with no timeout,
		// so it stays held until something releases it.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
		wakeLock.acquire();
		enterTrainingHall();
		// Shows how many other people are training at the same time. The count in the extra
		// includes this user, so one is taken off. For example, "5" shows 4 people with the
		// caption, while "1", an empty string or a missing extra clears both texts.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("TRAINNINGCNT")) {
					trainningnum = intent.getStringExtra("trainningnum");
					if (trainningnum != null
							&& !trainningnum.equalsIgnoreCase("")
							&& Integer.parseInt(trainningnum) - 1 > 0) {
						trainningnumtv.setText((Integer.parseInt(trainningnum) - 1) + "人");
						trainningnumDes.setText("正和你一起训练");
					} else {
						trainningnumtv.setText("");
						trainningnumDes.setText("");

					}
				}
			}

		};
		// Registration happens only after the receiver above has been assigned, because the
		// register method works on mBroadcastReceiver.
		registerBoradcastReceiver();
		startDohiit();
	}

	/**
	 * Starts the timeline once setup is done. The video view is hidden, the opening sound message
	 * goes out after 500 ms, the top timer's first tick comes at 1 s, and getHtml runs after 8 s.
	 */
	public void startDohiit() {
		hidePlayVideoView();
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(HANDLER_MSG_STARTSOUND), 500);
		// top_time is set just before the first tick is queued, so elapsed time counts from here
		// and not from activity creation.
		top_time = System.currentTimeMillis();
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(HANDLER_MSG_UPDATE_TOP_TIME), 1000);
		// A new Handler created here is tied to the calling thread's looper, which is the main
		// thread in this flow. Its delayed getHtml can't be removed through mHandler.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getHtml();
			}
		}, 8000);

	}

	private MyPopupwindow levelpop;
	private View levelpopcontentview;
	private ImageView levelpopclose;
	private TextView levelpop_primary;
	private TextView levelpop_middle;
	private TextView levelpop_high;

	/**
	 * The popup content is inflated with no parent, so attributes that depend on a parent are not
	 * applied until the view is attached. setChooseLevels(levelS) highlights the current level.
	 * levelS must be non-null here, or equalsIgnoreCase throws.
	 */
	public void initLevelPop() {
		levelpopcontentview = LayoutInflater.from(this).inflate(
				R.layout.dohiitnowlevelpopview,null);
		levelpopclose = (ImageView) levelpopcontentview
				.findViewById(R.id.level_close);
		levelpop_high = (TextView) levelpopcontentview
				.findViewById(R.id.level_high_tv);
		levelpop_middle = (TextView) levelpopcontentview
				.findViewById(R.id.level_middle_tv);
		levelpop_primary = (TextView) levelpopcontentview
				.findViewById(R.id.level_primary_tv);
		// A tap anywhere on the popup's root layout also goes to this activity's onClick,
		// alongside the three level buttons and the close button.
		levelpopcontentview.findViewById(R.id.dohiitnowbigrl).setOnClickListener(this);
		setChooseLevels(levelS);
		levelpop_primary.setOnClickListener(this);
		levelpop_middle.setOnClickListener(this);
		levelpop_high.setOnClickListener(this);
		levelpopclose.setOnClickListener(this);
	}

	/**
	 * Highlights exactly one level button and records the choice. LEVELPRIMARY posts "2",
	 * LEVELMIDDLE posts "1" and LEVELHIGH posts "3". An unknown label leaves the backgrounds,
	 * levelS and postlevel unchanged.
	 */
	public void setChooseLevels(String levels) {
		if (levels.equalsIgnoreCase(LEVELPRIMARY)) {
			levelpop_primary
					.setBackgroundResource(R.drawable.chooserace_sel_green_bg);
			levelpop_middle.setBackgroundResource(R.drawable.circle_white_btn);
			levelpop_high.setBackgroundResource(R.drawable.circle_white_btn);
			levelS = LEVELPRIMARY;
			// The posted codes do not follow the order of the labels: primary is "2" while middle
			// is "1".
			postlevel = "2";
		} else if (levels.equalsIgnoreCase(LEVELMIDDLE)) {
			levelpop_primary.setBackgroundResource(R.drawable.circle_white_btn);
			levelpop_middle
					.setBackgroundResource(R.drawable.chooserace_sel_green_bg);
			levelpop_high.setBackgroundResource(R.drawable.circle_white_btn);
			levelS = LEVELMIDDLE;
			postlevel = "1";
		} else if (levels.equalsIgnoreCase(LEVELHIGH)) {
			levelpop_primary.setBackgroundResource(R.drawable.circle_white_btn);
			levelpop_middle.setBackgroundResource(R.drawable.circle_white_btn);
			levelpop_high
					.setBackgroundResource(R.drawable.chooserace_sel_green_bg);
			levelS = LEVELHIGH;
			postlevel = "3";
		}
	}

	/**
	 * Turns a level label into the float offset. This is kept apart from setChooseLevels, so
	 * choosing a level does not change offset unless this method is called too.
	 */
	public void setLevelOffset(String levels) {
		if (levels.equalsIgnoreCase(LEVELPRIMARY)) {
			offset = 0.2f;
		} else if (levels.equalsIgnoreCase(LEVELMIDDLE)) {
			offset = 0.f;
		} else if (levels.equalsIgnoreCase(LEVELHIGH)) {
			offset = -0.15f;
		}
	}

	/**
	 * Each task resets the audio timing before it starts. playAudioTime is set to now and
	 * playAudionum goes back to 0, so prompt scheduling counts from the start of this task.
	 */
	private void doHiitTask() {
		playAudioTime = System.currentTimeMillis();
		playAudionum = 0;
		switch (taskType) {
		case TASK_COUNT:
			doCountTask();
			break;
		case TASK_TIME:
			startTimeTraining();
			break;
		default:
			break;
		}
		// taskBgBegin runs after whichever branch was taken, even the default one, so the
		// background setup for a task happens for every taskType value.
		taskBgBegin();
	}
}
