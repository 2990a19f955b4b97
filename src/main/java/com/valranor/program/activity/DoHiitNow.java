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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import android.os.Message;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.program.response.EnterTrainingHallResponse;
import com.valranor.program.response.KeepAliveResponse;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import com.valranor.hanzitopinyin.PinYin;
import com.valranor.info.AudioTishiInfo;
import com.valranor.program.response.Audio;
import java.io.IOException;
import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import com.valranor.program.entry.SubmitHiitResult;
import com.valranor.program.response.TrainingHallCommentsResponse;
import com.valranor.questioncenter.activity.MylessonsTrainingDone;
import com.valranor.timeline.activity.SettingSongs;
import java.io.File;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import com.valranor.program.request.TraininghallCommentsRequest;
import com.valranor.program.response.UpdateHiitResultResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.animation.AnimationSet;
import com.valranor.engine.util.DateUtil;
import com.valranor.timeline.request.TokenRequest;

/**
 * The activity is its own click listener for every view in the level popup, so all of those taps
 * arrive in one onClick. It also acts as its own listener for touch, media errors, SoundPool
 * loading, the dialog buttons and popup dismissal.
 *
 * Drives a timed HIIT session screen: a single Handler runs every timer loop, keyed by message
 * code. 101 is the countdown in 100 ms ticks, 103 is the rest countdown in 1 s ticks, 111 is the
 * beat loop, 110 polls the tip audio, 114 fades the background music, and 107 and 108 update the
 * clock and send the keep-alive.
 *
 * One instance serves as the click, touch, media-error, sound-load and popup-dismiss listener, so
 * every control registered with `this` ends up in onClick and is told apart by view id.
 *
 * The activity is itself the listener for dialog buttons, clicks, touches, media errors, sound
 * loads and popup dismissal, so all of those callbacks land in this one instance.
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
	/**
	 * Rest video width: screen width less 40 dp. hr keeps a 16:9 ratio; for example, 960 wide
	 * gives 540 high.
	 *
	 * Video width and height used by the rest layout, in contrast to vW and vH for training.
	 */
	int wr;
	int hr;

	/**
	 * onCreate reads a non-empty list as an earlier session that did not finish. When the user
	 * resumes, its size becomes hiitprogress. For example, three saved entries give hiitprogress
	 * 3, so training restarts at the fourth action.
	 *
	 * One entry per finished task in order; preTask and saveResult(…, true) both act on the last
	 * entry.
	 *
	 * Handed to the done screen as SubmitHiitResult.tasks.
	 */
	private List<SubmitHiittask> results = new ArrayList<SubmitHiittask>();
	private SongPkg pkgitem;
	// 手机屏幕高宽
	private int scrW;
	private int scrH;

	/**
	 * Level text shown by both training panels.
	 */
	private String levelS;

	// 模板的结构
	private SucessResponse mobanT;
	private TrainingDonePopUp tp;
	/**
	 * Steps of the session. Every loader reads hiittask.task.get(hiitprogress), so hiitprogress
	 * must be a valid index before any loader is called.
	 *
	 * Tasks of the session. initDate rewrites trainingtime for some counted tasks, so later "0"
	 * checks see the rewritten value.
	 */
	private Hiit hiittask;

	private HomeProgramRoundProgress dhm_hprp;

	/**
	 * Supplies jobid, which names the cache file for uploaded sensor data.
	 */
	NextLessonDetailMainRespone TfromLess;
	/**
	 * 底部赞建议区域，包括赞和建议user
	 */
	private FrameLayout dhm_bottom_zanuser;
	private final int bottomUserMaxCnt = 7;

	private ProgramProgressResponse ppr;
	int comCnt = 0;
	private final int TIME_TRAINING_MS = 100;
	/**
	 * Index of the current action in the session. It starts at 0 for a new session, or at
	 * results.size() when resuming.
	 *
	 * 当前训练进度
	 *
	 * Index of the current task; reaches totaltaskcnt once the last task is finished, so every use
	 * of it as an index is guarded or offset.
	 *
	 * Zero-based index into hiittask.task, valid from 0 to totaltaskcnt - 1; several handlers only
	 * call pauseClick while it is below totaltaskcnt.
	 *
	 * 当前进度
	 *
	 * Zero-based index of the current entry in hiittask.task; setRestProgress shows it plus one,
	 * and it is compared with totaltaskcnt to decide prev/next buttons and whether a rotation
	 * rebuilds the screen.
	 *
	 * Zero-based index into hiittask.task. The 1-based form is passed to the video fragment as
	 * taskidx.
	 */
	private int hiitprogress = 0;
	/**
	 * onPause pauses training on its own only while hiitprogress is below this count.
	 */
	private int totaltaskcnt = 0;
	/**
	 * Milliseconds into the current task at which the closing countdown begins, computed in
	 * loadTipAudios.
	 */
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
	/**
	 * 视频区域，包括背景和视频
	 */
	private RelativeLayout dhm_video_view;
	/**
	 * Cleared and refilled by loadcountView and loadtimeview, so only one training panel is ever
	 * attached.
	 */
	private RelativeLayout dhm_counterview_container;
	private ImageView dhm_fullscreen;
	/**
	 * Parent view that loadRestView inflates the rest panel into.
	 */
	private FrameLayout dhm_restview;
	private View dhm_topvideobg;
	private View dhm_videotopm;
	/**
	 * Lazily measured height of dhm_videotopm; 0 means not yet measured.
	 */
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
	 *
	 * Fractional tempo change. The loaders subtract it from 1 when the step's cycledirection is
	 * "1" and add it otherwise, which gives myoffset.
	 */
	public float offset = 0;
	/**
	 * Either 1 - offset or 1 + offset, chosen per step from cycledirection, and used to scale the
	 * beat interval.
	 *
	 * Multiplies each tip-audio time before it is compared with elapsed time, but only when
	 * taskType is 1001.
	 *
	 * 任务时间与音频的偏移量
	 */
	public float myoffset = 1.0f;

	private User trainer;
	/***********************************************************************************************************
	 ******************************************* 播 放 动 作 的 视 频*******************************************
	 * **********************************************************************************************************
	 *
	 * Built by loadVideoImage from the download folder and the video number of the step's
	 * videourl. playVideo sets it on videoView again before it starts playback.
	 */
	String videopath;
	/**
	 * Training video. Its completion listener restarts playback and turns on looping.
	 */
	private VideoView videoView;
	/**
	 * Together with vH, the size applied to dhm_video_view by initVideoView.
	 */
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
	/**
	 * 训练难度文字
	 */
	private TextView trainningLeveltv;
	private CircularImage trainning_coach_header;
	private String trainningnum;

	private View trainningnumView;

	private TextView trainningnumDes;
	/**
	 * Snapshot of the counters taken just before saveResult, so the saved entry reflects the task
	 * that just ended.
	 */
	public int lastactioncount;
	public int lasttrainingtime;
	public int lasttimeTotal;
	public int lasttargetcount;
	private boolean isContinueLsatTrain;
	/**
	 * Marks training as already paused, so onPause does not call pauseClick a second time.
	 *
	 * 暂停，休息
	 */
	private boolean ispause = false;
	/**
	 * True when the step has no beat, meaning cycleseconds or metercnt is not positive.
	 */
	private boolean nojp = false;// 是否声音静音nojp代表 no jiaopin!
	private final int TASK_COUNT = 1001;
	private final int TASK_TIME = 1002;
	/**
	 * Picks the branch in doHiitTask. It defaults to count-based training until something assigns
	 * TASK_TIME.
	 *
	 * Selects the resume path in resumeHiitTask. Any other value only restarts the background
	 * music.
	 *
	 * 1001表示计数任务 1002表示计时任务
	 *
	 * 1001 when the current task's trainingtime is "0", otherwise 1002; set by
	 * switchTaskConfigurationChanged to choose the counted or the timed layout.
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
	/**
	 * Pool of 8 streams on the music stream. initSound rebuilds it, and any earlier sample ids
	 * stop being valid.
	 *
	 * soundpool
	 */
	private SoundPool soundPool;
	List<Integer> soundlist;
	/**
	 * SoundPool sample id of the beep clip; it becomes invalid once initSound releases the pool.
	 *
	 * Sample id from the SoundPool, played by playBeep at the jpvolume level.
	 */
	private int beep;
	private int sensorbeep;
	private int jiayou;
	/**
	 * Index into comments of the next entry to show in the barrage; startAnimation reads that
	 * entry and then increments it.
	 */
	private int loadcount;
	public MediaPlayer beepMp;
	/**
	 * Created once, together with the first SoundPool.
	 */
	private MediaPlayer tsMp;
	/**
	 * 背景音乐大小
	 *
	 * Volumes on a 0.0–1.0 scale, computed from the stored 0–10 preference values.
	 */
	float bgvolume;
	float jpvolume;
	/**
	 * Used as both left and right volume for every cheer clip played.
	 */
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
	/**
	 * 训练指示数字
	 */
	private TextView hiv_noticeview;
	private View hiv_playicon;
	private TextView hiv_rest_max;
	private TextView hiv_rest_progress;
	private RelativeLayout hiv_video_view;
	private VideoView hivvideoview;

	/**
	 * 音频管理对象
	 */
	private BackgroundMusic bgm;
	/**
	 * True when playBg started the user's saved song. playXiuXiBg then does nothing, so that song
	 * keeps playing through rest.
	 *
	 * When false, background music is paused whenever a rest period starts.
	 */
	public boolean bgMusicContinuePlay = true;

	public List<BackgroundMusic.Mp3Info> bgMusicList = new ArrayList<BackgroundMusic.Mp3Info>();

	public final int SETTINGSONGSREQUEST = 11;

	TextView bottomMore;
	private LayoutInflater inflater;
	private ViewGroup popupview;

	/**
	 * Time already spent on beats of a partly finished action, so the tip-audio clock can skip it
	 * after a pause resets the beat to 1.
	 *
	 * 当前训练进行的耗时
	 */
	private int currentMeterCostTime;
	/**
	 * Milliseconds per beat, equal to cycleseconds / metercnt * 1000 * myoffset. For example, a 4
	 * s cycle with 4 beats and myoffset 1.1 gives 1100.
	 */
	private int onemeter;
	/**
	 * Beats per cycle. Zero hides htv_hbf on a timed step, and the step runs without beats.
	 *
	 * Maximum for the HiitbottomFrView meters; the timed view hides its meter when this is zero or
	 * less.
	 */
	private int metercnt;
	/**
	 * Slide step for the progress strip; updateProgress multiplies it by the task index.
	 */
	private float distance;

	private View tm_playicon;
	private TextView htv_time;
	private HiitbottomFrView htv_hbf;
	/**
	 * 次数框
	 *
	 * 动作计数
	 */
	private TextView hcv_actioncnt;
	/**
	 * 底部进度条
	 */
	private HiitbottomFrView hcv_hbf;

	/**
	 * SoundPool sample id of the getSex() "_huan_ling_yi_bian" clip.
	 */
	private int huanbian;
	/**
	 * Midpoint of a timed step in milliseconds. For an odd cycle count it rounds down to whole
	 * cycles: 5 cycles of 4 s give 8000, not 10000.
	 */
	private int halftime;

	private View dhm_btnpre;
	private View dhm_btnnext;

	// 传入的值
	/**
	 * 来自哪儿
	 */
	private String from;
	private String mJobid;
	private String mProgramid;
	private String cycle;
	/**
	 * Seconds per cycle of the current step. A value of zero or less means the step has no beat,
	 * so nojp is set.
	 */
	private float cycleseconds;
	private String current_categoryid;
	private String programname;
	private String seenCnt;
	/**
	 * The value -1 means the tip player's volume is left unchanged when an overlay closes; any
	 * other value is reapplied to tsMp on both channels.
	 */
	public int currentVolume = -1;
	public AudioManager mAudioManager;
	private ImageManager imager;

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Skips the keepalive message on the very first onResume. It is cleared after that call.
	 */
	private boolean isFirst = true;
	TextView onerrorview;
	/**
	 * Carries every delayed step of the session as numbered messages. onPause removes codes 103,
	 * 104 and 108 so they cannot fire while the screen is hidden.
	 *
	 * 定时器
	 */
	private Handler mHandler;
	Thread thread;

	/**
	 * Reset to false each time the fullscreen button switches the screen to landscape.
	 */
	public boolean ShowedMemoryToast;
	/**
	 * 音频IDs
	 *
	 * action1 to action8 hold the sample ids that playJp picks for meter counts 1 to 8.
	 *
	 * Passed as the second argument of playJp when the jump volume slider moves.
	 */
	private int action1;
	/**
	 * Like action1, action2 through action8 hold SoundPool ids of the getJPSex() "_f_1" to "_f_8"
	 * clips, loaded in that order.
	 */
	private int action2;
	private int action3;
	private int action4;
	private int action5;
	private int action6;
	private int action7;
	private int action8;
	/**
	 * Records whether the screen was landscape when the sensor check began.
	 */
	private boolean beforSensorIsland;
	/**
	 * 所有的评论
	 */
	private List<TrainingHallComment> comments;
	private List<Sensor> currentSensors;
	/**
	 * Total milliseconds spent paused, increased by each span in continueTask.
	 */
	private long havePaused;
	/**
	 * Milliseconds of the current beat already played. resumeTimeTraining waits only for the rest
	 * of the beat.
	 */
	private long jpPlayedTime;
	/**
	 * Rest background bitmap, decoded once and reused each time the rest panel is inflated.
	 */
	public Bitmap pauseBg;
	/**
	 * 当前暂停的时间（起始）
	 */
	private long pauseTime;
	/**
	 * All are System.currentTimeMillis-based millisecond values; havePaused and currentMeterCostTime
	 * are subtracted from elapsed time in message 110.
	 */
	private long playAudioTime;
	private long playJpTime;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Counts how many sensor checks began while in landscape.
	 *
	 * Counts forced landscape-to-portrait switches. From 6 onward, landscape is no longer restored
	 * after an overlay closes.
	 */
	private int sensorScreenOrientationCnt;
	/**
	 * A value of 2 selects the "w" cue voice in getSex. Any other value, including 0, selects "m";
	 * getJPSex does the reverse.
	 */
	private int sex;
	/**
	 * 开始训练时间
	 */
	private long startTime;
	/**
	 * Target in milliseconds, shown as whole seconds through getSeconds.
	 */
	private int targetTime;
	/**
	 * 目标次数
	 */
	private int targetcount;
	/**
	 * Holds the rounded training time of a timed step in milliseconds, set by loadtimeview.
	 *
	 * timeTotal and trainingtime are in milliseconds: saveResult divides them by 1000, and their
	 * difference is the time actually trained.
	 */
	private int timeTotal;
	/**
	 * 一个动作的训练总时间
	 */
	private int trainingtime;
	/**
	 * Played strictly in list order; playAudionum indexes the next entry to play.
	 *
	 * Sorted by ascending time; the last entry is always a sentinel with audioId -1 whose time is
	 * last321time.
	 *
	 * Each entry's audioId is replaced by changeSexTipAudios with a sample loaded for the current
	 * sex.
	 */
	private List<TipAudio> tipAudioList;
	/**
	 * Session start in ms; postCancelHiit subtracts it from now to report trainingtime.
	 */
	private long top_time;
	private BarrageView training_barrage_view;
	public UpdataSensordataMain updatasensormain;

	private final String CHANGESIDE = "1";
	private final boolean isEnterHall = false;
	/**
	 * When set, every onResume after the first posts message 108 after 5 s.
	 */
	private boolean needKeepalive = false;
	/**
	 * When true, onPause skips all pausing work.
	 */
	private boolean submit_pause = false;
	/**
	 * Sensor results collected during the session. The whole list is written again on each
	 * addition.
	 */
	private List<UpdataSensor> updataSensors = new ArrayList<UpdataSensor>();
	public List<UpdataSensor> reportSensors = new ArrayList<UpdataSensor>();
	private int playAudionum = 0;
	/**
	 * Read by showRestView: while true on the first task, the rest view waits for the start button
	 * instead of counting down, and is then cleared.
	 */
	private boolean isinit = true;
	/**
	 * Rest length in seconds, parsed from the finished task's resttime string; left unchanged
	 * after a configuration change.
	 */
	private int resttime = 0;
	/**
	 * loadRestView inflates the rest panel only while this is true, or after a configuration
	 * change, and then clears it.
	 */
	private boolean isRestinit = true;
	/**
	 * Reset to 0 whenever a count or timed panel is loaded, so each step starts its count from
	 * zero.
	 */
	private int actioncount = 0;
	/**
	 * Reset to 1 when a panel loads, so beat counting restarts for each step.
	 */
	private int curMeter = 1;
	/**
	 * Raw resource ids, not SoundPool ids, of three getSex() clips. initSound clears the list and
	 * refills it in play order, so repeated calls never add duplicates.
	 */
	private final List<Integer> haiyousm = new ArrayList<Integer>();
	/**
	 * Index passed to playBgMusic when the user has a saved song path.
	 *
	 * Index into bgMusicList; the left and right music buttons keep it between 0 and size - 1.
	 */
	private int currentMusicIndex = 0;
	/**
	 * Training track path. playBg fills it lazily from getDefaultMusicPath(this, false) and reuses
	 * it on later calls.
	 */
	private String cruuentPlayMusicPath = "";
	/**
	 * Rest track path. playXiuXiBg fills it lazily from getDefaultMusicPath(this, true).
	 */
	private String currentRestMusicPath = "";
	/**
	 * playVideo starts playback only while this is true. loadVideoImage sets it, but only when
	 * onerrorview exists.
	 */
	private boolean videoCanPlay = true;
	/**
	 * Stamped by onPause when the screen is paused during rest.
	 */
	private long activityPauseTime = 0L;
	/**
	 * Toggled between 0 and 1 by the ds_jiaoyou button and persisted under "needjiayou".
	 *
	 * 1 means a cheer sound plays before each queued avatar is shown; the switch image follows
	 * this value.
	 *
	 * When 1, each new barrage avatar also plays a random stock cheer clip.
	 */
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
	private final int HANDLER_MSG_ENTER_HALL = 116;
	private boolean doChangeside = false;
	private int volDownCnt = 0;
	private float volDownPreCnt = 0.0f;
	/**
	 * Cleared on every manual task change; if it is still set when the rest view resumes from
	 * pause, message 114 is sent to mHandler.
	 */
	private boolean isVolDown = false;
	/**
	 * Index of the soundlist entry to play next; the completion handlers advance it and reset it
	 * to 0 when a queue finishes.
	 */
	int startsounc_currentid = 0;
	private boolean changeSex = false;
	private boolean loadbeforaddXiuxijieshu = true;
	/**
	 * Cursor into haiyousm, advanced by playHaiyousanmiaoDone and set back to 0 after the last
	 * entry.
	 */
	private int haiyou_curr = 0;
	private boolean isplaysound = false;
	/**
	 * When true, completion of the prompt now playing in the rest chain releases the player and
	 * finishes the activity instead of continuing.
	 */
	boolean isLastPlayid = false;
	/**
	 * During rest, onResume resumes paused music and posts 103, while onPause records the time and
	 * removes 103.
	 *
	 * Set true while the rest view is showing. Cleared when an overlay closes or when the next
	 * task starts without rest.
	 */
	private boolean isRestState = false;
	/**
	 * While set, onPause does not pause training.
	 */
	private boolean gotosubmit = false;
	private final int SUBMIT_RESULT = 0;
	/**
	 * 当前是跳过任务，要渲染完毕后，展示动作传感器
	 *
	 * Set elsewhere. hideSensorView consumes and clears it to pick the skip path.
	 */
	private boolean skiptosensor = false;
	private boolean isPlayingVideo = false;
	/**
	 * Gate for the reloadSoundsForSex thread; its sound reload runs only while this is true and clears it
	 * afterwards.
	 */
	private boolean isrun = true;
	/**
	 * Cursor taken from each comments response and sent with the next comments request.
	 */
	private String sinceid = "0";
	/**
	 * When set, onResume schedules message 104 after 10 s.
	 */
	private boolean needGetComments = false;
	/**
	 * 当前的用户队列
	 *
	 * Queued cheering users; playUserJiayou only reads the first entry and does not remove it.
	 */
	private final List<TrainingHallComment> currUsers = new ArrayList<TrainingHallComment>();
	/**
	 * True for the 2 s an avatar stays enlarged; loadBottomUsers waits 2000 ms instead of posting
	 * at once while it is set.
	 */
	boolean isShowUser = false;
	private final int alphatime = 3000;
	private final int height = 50;
	private final int count = 4;
	/**
	 * Views queued on the barrage view; message 106 removes the oldest first.
	 *
	 * Barrage views in the order they were added; each carries a Long tag with the time its
	 * current animation began, which startAnimation reads, so every view must be tagged before the
	 * next call.
	 */
	private final List<View> aniViews = new ArrayList<View>();
	/**
	 * Set once the wake lock is released, so the delayed release in onDestroy runs at most once.
	 */
	private boolean isrelease = false;
	/**
	 * Selects the "_land" layouts in every panel loader.
	 *
	 * Decides which orientation the fullscreen button requests: portrait when true, landscape when
	 * false.
	 */
	private boolean isLand = true;
	/**
	 * Forces loadRestView to inflate the rest panel again and loadVideoImage to look up and rebind
	 * videoView.
	 *
	 * When true, rest time is not reloaded and the rest countdown message is not reposted.
	 *
	 * True only while onConfigurationChanged is rebuilding the views.
	 */
	private boolean onConfigurationChanged = false;
	private final boolean lockScreen = false;
	/**
	 * When true, onPause skips all pausing work, as submit_pause does.
	 */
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
							// TfromLess.jobid and clears the pending sensor updates and results. This stops
							// the next run from picking up stale data. TfromLess must be non-null
							// by this point.
							CacheData.delPrivateFile(DoHiitNow.this, TfromLess.jobid
									+ "trainingLog.txt");
							CacheData.delPrivateFile(DoHiitNow.this, TfromLess.jobid
									+ "updatasensors.txt");
							updataSensors.clear();
							results.clear();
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
	/*
	 * Runs one HIIT training screen for the step of hiittask at index hiitprogress. It inflates a
	 * count panel, a timed panel or a rest panel into containers, choosing landscape layouts when
	 * isLand is set. The loaders turn each step's metercnt, cycleseconds, cycledirection and
	 * trainingcnt or trainingtime into onemeter (milliseconds per beat) and a target, which the start
	 * and resume methods use when queuing numbered messages on mHandler. initSound fills a SoundPool
	 * with beat clips and voice cues picked by sex, while playBg and playXiuXiBg share one
	 * BackgroundMusic for training and rest. onPause and onResume drop and re-post pending messages,
	 * depending on rest, pause and submit flags.
	 */


    /** 1001：计次 1002：计时 */
    private void resumeHiitTask() {
        switch (taskType) {
            case TASK_COUNT:
                doCountTask();
                break;
            case TASK_TIME:
                resumeTimeTraining();
                break;
        }
        // Runs for every taskType, so background music restarts even when neither resume branch
        // matched.
        taskBgBegin();
    }

    private void doCountTask() {
        // Unlike a timed step, a count step posts 111 with no check on cycleseconds or metercnt.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_PLAY_JIEPAI), 500);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_UPDATE_COUNT_TRAINING), 500);

    }

    private void taskBgBegin() {
        // The stored setting is divided by 10, so a stored 7 gives a volume of 0.7. A loop value
        // of -1 is non-zero, so the track loops.
        playBg(MySharedPreferences.getInt("soundbg") / 10.0f, -1);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_PLAY_TISHI), 500);
    }

    /** 计时训练开始 */
    private void startTimeTraining() {
        // Start of the timed step, kept so elapsed time can be measured from it.
        startTime = System.currentTimeMillis();
        // Beats are queued only when both values are positive. Message 101 is posted in both
        // cases.
        if (cycleseconds > 0 && metercnt > 0) {
            nojp = false;
            mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MSG_PLAY_JIEPAI));
        } else {
            nojp = true;
        }
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MSG_UPDATE_TIME_TRAINING));
    }

    private void resumeTimeTraining() {
        // Rest of the interrupted beat. For example, onemeter 1100 and jpPlayedTime 400 delay the
        // next beat by 700 ms.
        int jpDelayTime = (int) (onemeter - jpPlayedTime);
        if (cycleseconds > 0 && metercnt > 0) {
            nojp = false;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_PLAY_JIEPAI), jpDelayTime);
        } else {
            nojp = true;
        }
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MSG_UPDATE_TIME_TRAINING));
    }

    private void loadRestView() {
        // Inflation happens once per flag, so later calls only refresh the thumbnail.
        if (isRestinit || onConfigurationChanged) {
            if (isLand) {
                LayoutInflater.from(this).inflate(R.layout.hiit_interval_view_land, dhm_restview);
            } else {
                LayoutInflater.from(this).inflate(R.layout.hiit_interval_view, dhm_restview);
            }
            if (pauseBg == null) {
                pauseBg = StaticImage.readBitMap(this, R.drawable.program_hiit_train_cover_back_landscape);
            }
            hiv_bgiv = (ImageView) findViewById(R.id.hiv_bgiv);
            hiv_bgiv.setBackgroundDrawable(new BitmapDrawable(pauseBg));
            hiv_nextname = (TextView) findViewById(R.id.hiv_nextname);
            hiv_des = (TextView) findViewById(R.id.hiv_des);
            hiv_counter = findViewById(R.id.hiv_counter);
            hiv_rest_progress = (TextView) findViewById(R.id.hiv_rest_progress);
            hiv_rest_max = (TextView) findViewById(R.id.hiv_rest_max);
            hiv_note = findViewById(R.id.hiv_note);
            hiv_beforecount = (TextView) findViewById(R.id.hiv_beforecount);
            hiv_noticeview = (TextView) findViewById(R.id.hiv_noticeview);
            hiv_video_view = (RelativeLayout) findViewById(R.id.hiv_video_view);
            ValranorApplication valranorApplication = (ValranorApplication) DoHiitNow.this.getApplicationContext();
            // The 40 dp taken off the screen width gives the margin; hr in the next line is
            // derived from wr.
            wr = ValranorApplication.getScreenWidth(this) - DensityUtil.dip2px(this, 40.0);
            hr = wr * 9 / 16;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wr, hr);
            lp.addRule(RelativeLayout.BELOW, R.id.hiv_noticeview);
            lp.topMargin = DensityUtil.dip2px(this, 10.0);
            hiv_video_view.setLayoutParams(lp);
            isRestinit = false;
        }
        // Runs on every call, even when the panel is not rebuilt. It shows the snapshot of the
        // step at hiitprogress in the thumbnail found by initVideoView.
        ValranorApplication.bu.display(imgv_training_video_thumnail, hiittask.task.get(hiitprogress).snapshot);
    }

    private void loadcountView() {
        // Hides the rest video so that only the training videoView shows.
        if (hivvideoview != null) {
            hivvideoview.setVisibility(View.INVISIBLE);
        }
        videoView.setVisibility(View.VISIBLE);
        // Old views are removed first; without this, panels from earlier steps would stack up.
        dhm_counterview_container.removeAllViews();
        if (isLand) {
            LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view_land, dhm_counterview_container);

        } else {
            LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view, dhm_counterview_container);
        }
        // Counters start again for each count step.
        actioncount = 0;
        curMeter = 1;
        findViewById(R.id.hcv_pause).setOnClickListener(this);
        findViewById(R.id.hcv_sound).setOnClickListener(this);
        findViewById(R.id.hcv_level_ll).setOnClickListener(this);
        hcv_hbf = (HiitbottomFrView) findViewById(R.id.hcv_hbf);
        findViewById(R.id.hcv_actiondes).setOnClickListener(this);
        hcv_actioncnt = (TextView) findViewById(R.id.hcv_actioncnt);
        trainningLeveltv = (TextView) findViewById(R.id.hcv_level_tv);
        trainningLeveltv.setText(levelS);
        hcv_actioncnt.setText(actioncount + "");
        metercnt = StringUtil.getIntFromString(hiittask.task.get(hiitprogress).metercnt);
        hcv_hbf.setMaxCount(metercnt);
        cycleseconds = Float.valueOf(hiittask.task.get(hiitprogress).cycleseconds);
        // A value of "1", in any case, shortens each beat by offset. Any other value, including
        // null, lengthens it.
        if (null != hiittask.task.get(hiitprogress).cycledirection
                && hiittask.task.get(hiitprogress).cycledirection.equalsIgnoreCase("1")) {
            myoffset = 1 - offset;
        } else {
            myoffset = 1 + offset;
        }
        // Example: a 3 s cycle, 3 beats and myoffset 0.9 give 900 ms per beat.
        onemeter = (int) ((cycleseconds / metercnt * 1000) * myoffset);
        ((TextView) findViewById(R.id.hcv_actionname)).setText(hiittask.task.get(hiitprogress).name);
        ((TextView) findViewById(R.id.hcv_actiontarget)).setText("目标" + hiittask.task.get(hiitprogress).trainingcnt + "次");

        // The target of a count step comes straight from trainingcnt.
        targetcount = (StringUtil.getIntFromString(hiittask.task.get(hiitprogress).trainingcnt));

    }

    /** 加载计时view */
    private void loadtimeview() {
        if (hivvideoview != null) {
            hivvideoview.setVisibility(View.INVISIBLE);
        }
        videoView.setVisibility(View.VISIBLE);
        dhm_counterview_container.removeAllViews();
        if (isLand) {
            LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view_land, dhm_counterview_container);
        } else {
            LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view, dhm_counterview_container);
        }

        trainningLeveltv = (TextView) findViewById(R.id.hcv_level_tv);
        findViewById(R.id.hcv_level_ll).setOnClickListener(this);
        trainningLeveltv.setText(levelS);
        htv_time = (TextView) findViewById(R.id.htv_time);
        findViewById(R.id.htv_actiondes).setOnClickListener(this);
        ((TextView) findViewById(R.id.htv_actionname)).setText(hiittask.task.get(hiitprogress).name);
        findViewById(R.id.hcv_pause).setOnClickListener(this);
        findViewById(R.id.hcv_sound).setOnClickListener(this);
        cycleseconds = Float.valueOf(hiittask.task.get(hiitprogress).cycleseconds);
        metercnt = StringUtil.getIntFromString(hiittask.task.get(hiitprogress).metercnt);
        actioncount = 0;
        curMeter = 1;
        htv_hbf = (HiitbottomFrView) findViewById(R.id.htv_hbf);
        if (metercnt > 0) {
            htv_hbf.setVisibility(View.VISIBLE);
            htv_hbf.setMaxCount(metercnt);
        } else {
            htv_hbf.setVisibility(View.INVISIBLE);
        }
        if (hiittask.task.get(hiitprogress).cycledirection != null
                && hiittask.task.get(hiitprogress).cycledirection.equalsIgnoreCase("1")) {
            myoffset = 1 - offset;
        } else {
            myoffset = 1 + offset;
        }
        onemeter = (int) ((cycleseconds / metercnt * 1000) * myoffset);

        trainingtime = StringUtil.getIntFromString(hiittask.task.get(hiitprogress).trainingtime);
        // 由于时长不一定是计数周期的整数也有可能多余计数周期 默认补齐不足的时间

        if (cycleseconds > 0) {
            // Rounds the step up to whole cycles. For example, 30 s with a 4 s cycle is 7.5, so
            // cnt becomes 8 and trainingtime becomes 32000 ms.
            int cnt = trainingtime % cycleseconds == 0 ? (int) (trainingtime / cycleseconds) : (int) (trainingtime
                    / cycleseconds + 1);
            // 转换为毫秒
            trainingtime = (int) (cnt * cycleseconds * 1000);
            // For an odd count such as 5, integer division gives 2 cycles, so halftime is 8000 ms
            // for a 4 s cycle.
            if (cnt % 2 == 1) {
                halftime = (int) (cnt / 2 * cycleseconds * 1000);
            } else {
                halftime = trainingtime / 2;
            }
            targetcount = trainingtime / 1000f % cycleseconds * myoffset == 0 ? (int) (trainingtime / 1000f / cycleseconds * myoffset)
                    : (int) (trainingtime / 1000f / cycleseconds * myoffset + 1);
        } else {
            // With no cycle, the raw seconds are only converted to milliseconds.
            trainingtime *= 1000;
            halftime = trainingtime / 2;
        }
        // Both start equal to the rounded duration in milliseconds.
        timeTotal = trainingtime;
        targetTime = trainingtime;

        ((TextView) findViewById(R.id.htv_actiontarget)).setText("目标" + getSeconds(targetTime) + "秒");
        htv_time.setText(getTime(trainingtime));
        dhm_hprp = (HomeProgramRoundProgress) findViewById(R.id.dhm_hprp);
        // The ring's maximum is in milliseconds, matching trainingtime.
        dhm_hprp.setMax(trainingtime);
    }

    /**
     * Formats milliseconds as seconds with one truncated decimal. 32000 gives t = 320 and "32.0";
     * 1550 gives t = 15 and "1.5".
     */
    private String getTime(int time) {
        int t = time / 100;
        return ((t / 10) + "" + "." + (t % 10));
    }

    /**
     * Integer division truncates, so 1999 gives "1".
     */
    private String getSeconds(int time) {
        return "" + time / 1000;
    }

    /**
     * The first call creates the pool and tsMp. Later calls release the old pool and reload every
     * clip, and loads finish asynchronously through onLoadComplete.
     */
    private void initSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 5);
            soundPool.setOnLoadCompleteListener(this);
            tsMp = new MediaPlayer();

        } else {
            soundPool.release();
            soundPool = null;
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 5);
            soundPool.setOnLoadCompleteListener(this);
        }
        // Beat clips use the getJPSex voice, the opposite of the cue voice.
        action1 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_1"), this), 1);
        action2 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_2"), this), 1);
        action3 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_3"), this), 1);
        action4 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_4"), this), 1);
        action5 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_5"), this), 1);
        action6 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_6"), this), 1);
        action7 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_7"), this), 1);
        action8 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_8"), this), 1);

        if (bgm == null) {
            bgm = BackgroundMusic.getInstance(this);
        }
        beep = soundPool.load(this, R.raw.beep, 1);
        sensorbeep = soundPool.load(this, R.raw.sensor_start, 1);
        huanbian = soundPool.load(this, StringUtil.getRawResid(getSex().concat("_huan_ling_yi_bian"), this), 1);
        // Cleared first so that repeated initSound calls do not add duplicate ids.
        haiyousm.clear();
        haiyousm.add(StringUtil.getRawResid(getSex().concat("_hai_you"), this));
        haiyousm.add(StringUtil.getRawResid(getSex().concat("_3"), this));
        haiyousm.add(StringUtil.getRawResid(getSex().concat("_miao"), this));

    }

    /**
     * A value of 2 gives "w"; 1, 0 and any other value give "m".
     */
    private String getSex() {
        String s;
        switch (sex) {
            case 1:
                s = "m";
                break;
            case 2:
                s = "w";
                break;
            default:
                s = "m";
                break;
        }
        return s;
    }

    /** 节拍语音与 getSex() 相反 */
    private String getJPSex() {
        String s;
        switch (sex) {
            case 1:
                s = "w";
                break;
            case 2:
                s = "m";
                break;
            default:
                s = "w";
                break;
        }
        return s;
    }

    /**
     * Volume is always updated, but a track starts only when none is playing. A non-empty saved
     * song path plays by index; otherwise the cached or default training path is used.
     */
    private void playBg(float volume, int loop) {
        if (bgm == null) {
            bgm = BackgroundMusic.getInstance(this);
        }
        bgm.setBackgroundVolume(volume);
        if (!bgm.isBackgroundMusicPlaying()) {
            String songFilePath = MySharedPreferences.getString("bumusic_songpath");
            if (songFilePath != null && !songFilePath.equalsIgnoreCase("")) {
                bgMusicContinuePlay = true;
                bgm.playBgMusic(currentMusicIndex);
            } else {
                if (cruuentPlayMusicPath == null || cruuentPlayMusicPath.equalsIgnoreCase("")) {
                    cruuentPlayMusicPath = bgm.getDefaultMusicPath(this, false);
                }
                bgMusicContinuePlay = false;
                // A loop value of 0 plays once; any other value loops.
                bgm.playBackgroundMusic(cruuentPlayMusicPath, loop == 0 ? false : true);
            }
        }
    }

    /**
     * Does nothing when the user's song is carrying on. Otherwise it plays the cached or default
     * rest track if nothing is playing.
     */
    private void playXiuXiBg(float volume, int loop) {
        if (!bgMusicContinuePlay) {
            if (bgm == null) {
                bgm = BackgroundMusic.getInstance(this);
            }
            bgm.setBackgroundVolume(volume);
            if (!bgm.isBackgroundMusicPlaying()) {
                if (currentRestMusicPath == null || currentRestMusicPath.equalsIgnoreCase("")) {
                    currentRestMusicPath = bgm.getDefaultMusicPath(this, true);
                }
                bgm.playBackgroundMusic(currentRestMusicPath, loop == 0 ? false : true);
            }
        }
    }

    /**
     * Must run before loadVideoImage, loadRestView or playVideo, since they use the views it looks
     * up.
     */
    private void initVideoView() {
        dhm_video_view = (RelativeLayout) findViewById(R.id.dhm_video_view);
        findViewById(R.id.tm_video_fullscreen).setVisibility(View.GONE);
        RelativeLayout.LayoutParams videoLP = new RelativeLayout.LayoutParams(vW, vH);
        dhm_video_view.setLayoutParams(videoLP);
        imgv_training_video_thumnail = (ImageView) findViewById(R.id.imgv_training_video_thumnail);
        imgv_training_video_thumnail_am = (ImageView) findViewById(R.id.imgv_training_video_thumnail_am);

        tm_playicon = findViewById(R.id.tm_playicon);
    }

    private void loadVideoImage() {
        // This is the only place videoCanPlay becomes true, and only when onerrorview exists.
        if (onerrorview != null) {
            onerrorview.setVisibility(View.GONE);
            videoCanPlay = true;

        }
        videopath = DownloadVideoUtil.getVedioPath(this) + "/"
                + DownloadVideoUtil.getVideoNum(hiittask.task.get(hiitprogress).videourl);
        // Listeners are bound once per VideoView, with or without a file. They are bound again
        // after a configuration change because the view is looked up again.
        if (videoView == null || onConfigurationChanged) {
            videoView = (VideoView) findViewById(R.id.videoView);
            videoView.setOnErrorListener(this);
            videoView.setOnTouchListener(this);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarts on the first completion and turns on looping, so later ends
                    // repeat without this callback.
                    mp.start();
                    mp.setLooping(true);
                }
            });
        }
        if (videopath == null || !new File(videopath).exists()) {
            onerrorview = (TextView) findViewById(R.id.tv_no_video);
            videoCanPlay = false;
            imgv_training_video_thumnail.setBackgroundColor(Color.GRAY);
            tm_playicon.setVisibility(View.GONE);
            findViewById(R.id.tv_no_video).setVisibility(View.VISIBLE);
        } else {
            videoView.setVideoPath(videopath);

            ValranorApplication.bu.display(imgv_training_video_thumnail, hiittask.task.get(hiitprogress).snapshot);
            // Touches on the thumbnail go to this activity's onTouch, the same as touches on the
            // video.
            imgv_training_video_thumnail.setOnTouchListener(this);
        }
    }

    private void playVideo() {
        if (videoCanPlay) {
            // Skips when already playing, so repeated calls do not restart the video; message 115
            // follows after 300 ms.
            if (!videoView.isPlaying()) {
                tm_playicon.setVisibility(View.GONE);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_HIDE_VIDEO_THUMB), 300);
                videoView.setVideoPath(videopath);
                videoView.start();
            }
        }

        if (imgv_training_video_thumnail.getVisibility() == View.VISIBLE) {
            // The thumbnail is hidden after 200 ms rather than at once.
            Handler hx = new Handler();
            hx.postDelayed(new Runnable() {

                @Override
                public void run() {
                    imgv_training_video_thumnail.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        // isFirst keeps the first resume from posting the keepalive message.
        if (needKeepalive && !isFirst) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_KEEP_ALIVE), 5000);
        }

        if (needGetComments) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_GET_COMMENTS), 10000);
        }

        if (isRestState) {
            // Relies on bgm having already been created by initSound or playBg.
            if (bgm.isBackgroundMusicPause()) {
                bgm.resumeBackgroundMusic();
            }
            mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MSG_REST_TIME));
        }

        super.onResume();
        isFirst = false;

    }

    @Override
    protected void onPause() {
        // Nothing is paused while a submit or sensor screen is showing.
        if (!submit_pause) {
            if (!isShowSensor) {
                pauseBg();
                if (isRestState) {
                    // During rest, the pause time is recorded and the rest message 103 dropped;
                    // onResume posts 103 again.
                    activityPauseTime = System.currentTimeMillis();
                    mHandler.removeMessages(HANDLER_MSG_REST_TIME);
                } else {
                    // During training, pauseClick runs only if training is not already paused, not
                    // submitting, and steps remain.
                    if (!ispause && !gotosubmit && hiitprogress < totaltaskcnt) {
                        pauseClick();
                    }
                }
                pauseVideo();
                // Drops keepalive and comment messages; onResume schedules them again under the
                // same flags.
                mHandler.removeMessages(HANDLER_MSG_KEEP_ALIVE);
                mHandler.removeMessages(HANDLER_MSG_GET_COMMENTS);
            }
        }
        super.onPause();
    }
	private void pauseClick() {
		showPauseView();
		pauseBg();
		if(taskType == TASK_COUNT){
			// Keeps the time of the beats already played in the current action, e.g. onemeter 500,
			// metercnt 4, curMeter 3 gives 500*2 = 1000 ms, because the action restarts at beat 1.
			currentMeterCostTime += onemeter*((curMeter-1) % metercnt);
			hcv_hbf.setCurrentMeter(0);
			curMeter=1;
		}
		pauseTime = System.currentTimeMillis();
		jpPlayedTime = pauseTime - playJpTime;
		// Removing these codes stops every looping timer; each loop only continues by re-posting
		// itself.
		mHandler.removeMessages(HANDLER_MSG_PLAY_TISHI);
		mHandler.removeMessages(HANDLER_MSG_UPDATE_TIME_TRAINING);
		mHandler.removeMessages(HANDLER_MSG_UPDATE_COUNT_TRAINING);
		mHandler.removeMessages(HANDLER_MSG_PLAY_JIEPAI);
		mHandler.removeMessages(HANDLER_MSG_SOUND_VOL_DOWN);
		ispause=true;
		changeUserViewPlace();
	}
	private void enterTrainingHall(){
		// Coaches never join the hall, so neither the keep-alive loop nor the comment loop starts
		// for them.
		if(MySharedPreferences.getString("iscoach").equals("1"))return;
		needKeepalive=true;
		mHandler.removeMessages(HANDLER_MSG_KEEP_ALIVE);
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(HANDLER_MSG_KEEP_ALIVE), 15000);
		JSONObject obj = new JSONObject();				
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", mProgramid);
			obj.put("jobid", mJobid);
			obj.put("hiittaskid", hiittask.hiittaskid);
			// Reads the first task's category, so hiittask.task must not be empty here.
			obj.put("taskcatid", hiittask.task.get(0).task_categoryid);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostEnterTraining(new BaseCallback2<EnterTrainingHallResponse>(EnterTrainingHallResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					EnterTrainingHallResponse t) {
				// Any response other than "success", or a null one, re-sends the request 10 s later.
				if(t==null||!"success".equalsIgnoreCase(t.response)){
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(HANDLER_MSG_ENTER_HALL), 10000);
					return;
				}
				// Comments are fetched only after the hall was entered, 10 s later, through
				// message 104.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(HANDLER_MSG_GET_COMMENTS), 10000);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(HANDLER_MSG_ENTER_HALL), 10000);
			}
		}, obj.toString());
	}
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_MSG_UPDATE_TIME_TRAINING:
					// Runs the side change once, when the remaining time reaches half of the
					// total; doChangeside keeps it from repeating.
					if(halftime >= trainingtime && !doChangeside && nojp){
						if(needChangeside()){
							doHuanbian(HANDLER_MSG_UPDATE_TIME_TRAINING);
							break;
						}
					}	
					// Starts the background fade for the last 3 s; isVolDown stops a second fade
					// from starting while one is running.
					if(trainingtime <= 3000 && !isVolDown){
						isVolDown = true;
						volDownPreCnt = bgvolume / 10;
						mHandler.sendMessage(
								mHandler.obtainMessage(HANDLER_MSG_SOUND_VOL_DOWN));
					}
					// With 100 ms steps, trainingtime 30000 takes 301 ticks before it goes
					// negative and ends the task.
					if (trainingtime >= 0) {
						htv_time.setText(getTime(trainingtime));
						trainingtime -= TIME_TRAINING_MS;
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(HANDLER_MSG_UPDATE_TIME_TRAINING), TIME_TRAINING_MS);
					} else {
						isVolDown = false;
						taskDone();
					}
					break;
				case HANDLER_MSG_UPDATE_COUNT_TRAINING:
					// The count label is refreshed only at the first beat of an action.
					if(curMeter == 1){
					hcv_actioncnt.setText(actioncount+ "");
					}					
					if (actioncount < targetcount) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(HANDLER_MSG_UPDATE_COUNT_TRAINING),
								onemeter);
					}
					break;
				case HANDLER_MSG_REST_TIME:
					AlphaAnimation aam;
					aam = new AlphaAnimation(1.0f, 0.0f);
					aam.setDuration(1000);

					resttime--;
					// Subtracts whole seconds spent away from the activity, but never drops below
					// 3, so the final beeps and fade still happen. For example, resttime 20 with
					// 30 s away gives 19 - 30 = -11, which becomes 3.
					if(activityPauseTime > 0){
						long acPauseTime = System.currentTimeMillis() - activityPauseTime;
						resttime -= acPauseTime/1000;
						resttime = resttime<3?3:resttime;
						activityPauseTime = 0;
					}
					hiv_beforecount.setText(resttime + "");
					hiv_beforecount.startAnimation(aam);
					if(resttime <= 3){
						if(!isVolDown){
							isVolDown = true;
							volDownPreCnt = bgvolume / 10;
							mHandler.sendMessage(
									mHandler.obtainMessage(HANDLER_MSG_SOUND_VOL_DOWN));
						}
						playBeep();
					}
					if (resttime > 0) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(HANDLER_MSG_REST_TIME), 1000);
					} else {
						isVolDown = false;
						if(!bgMusicContinuePlay){
						pauseBg();
						}
						loadSoundBeforeTask(false);
						loadTipAudios();
						hidePauseView();
					}
					break;
				case HANDLER_MSG_GET_COMMENTS:
					getTraininghallComments();
				
					break;
				case HANDLER_MSG_START_COMMENTSANIMATION:
					// Stops re-posting once every loaded comment has been shown, adding one user
					// every 2 s.
					if(loadcount==comments.size()) return; 
				
					startBottomUserIn();
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(HANDLER_MSG_START_COMMENTSANIMATION), 2000);
					break;
				case HANDLER_MSG_REMOVE_VIEW:
					if (aniViews != null && aniViews.size() > 0) {
						aniViews.get(0).clearAnimation();
						training_barrage_view.removeView(aniViews.get(0));
						aniViews.remove(aniViews.get(0));
					}
					break;
				case HANDLER_MSG_UPDATE_TOP_TIME:
					dhm_hpv_top_time.setText("训练时间 "
							+ getTimeStr(System.currentTimeMillis() - top_time));
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(HANDLER_MSG_UPDATE_TOP_TIME), 1000);

					break;
				case HANDLER_MSG_KEEP_ALIVE:
					keepalive();
					break;
				case HANDLER_MSG_ENTER_HALL:
					enterTrainingHall();
					break;
				case HANDLER_MSG_SOUND_VOL_DOWN:
					// Ten steps 300 ms apart, each lowering by bgvolume/10. bgvolume 0.5 goes 0.5,
					// 0.45 … 0.05 over about 3 s, and then the counters reset for the next fade.
					if(volDownCnt < 10){
					// A missing music player ends the activity instead of fading.
					if(bgm == null){
						finish();
						return;
					}
					if(!bgMusicContinuePlay){
					bgm.setBackgroundVolume(bgvolume - volDownPreCnt*volDownCnt);
					}
					volDownCnt++;
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(HANDLER_MSG_SOUND_VOL_DOWN), 300);
					}else{
						volDownCnt = 0;
						volDownPreCnt = 0.0f;
					}
					break;
				case HANDLER_MSG_DISMISS_DIALOG:
					dismissProgressDialog();
					break;
				case HANDLER_MSG_STARTSOUND:
					loadSoundBeforeTask(false);
					loadTipAudios();
					break;
				case HANDLER_MSG_PLAY_TISHI:
					if (!ispause&&playAudionum <= tipAudioList.size() - 1 
							&& playAudioTime > 0) {
						
						// Elapsed task time excludes paused time, the beat time kept by pauseClick
						// and, after a side change, the change-side time.
						long costTime = System.currentTimeMillis() - playAudioTime-havePaused-currentMeterCostTime;
						if(doChangeside){
							costTime -= getchangesidetime();
						}
						int playtime = tipAudioList.get(playAudionum).time;
						if (costTime > (taskType == TASK_COUNT ? playtime*myoffset : playtime)) {
							if (tipAudioList.get(playAudionum).audioId == -1) {
								playHaiyousanmiao();
							} else {
								soundPool.play(tipAudioList
										.get(playAudionum).audioId, tsvolume,
										tsvolume, 0, 0, 1);
							}
							// At most one tip plays per 500 ms poll, so several overdue tips play
							// on consecutive polls.
							playAudionum++;
						}

					}
					mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_PLAY_TISHI),
							500);
					break;
				case HANDLER_MSG_PLAY_JIEPAI:
					if(needChangeside()){
						// For tasks that change sides, the switch happens when the count reaches
						// half the target with integer division, e.g. 5 of 10 or 5 of 11.
						if(actioncount == targetcount/2){
							if(!doChangeside){
							doHuanbian(HANDLER_MSG_PLAY_JIEPAI);
							break;
							}
						}
					}
					playJp(jpvolume, action1,curMeter);
					playJpTime = System.currentTimeMillis();
					
					// One action is counted when its last beat plays.
					if(curMeter == metercnt){
						actioncount++;
					}
					if (hcv_hbf != null) {
						hcv_hbf.setCurrentMeter(curMeter);
					}
					if (htv_hbf != null) {
						htv_hbf.setCurrentMeter(curMeter);
					}
					if(taskType == TASK_COUNT){
						// Counts the beats still to play, including this one. With targetcount 10,
						// actioncount 9, metercnt 4 and curMeter 1 it gives 4 beats, which is 4000
						// ms at onemeter 1000. 4000/3000 == 1, so the fade is posted 1000 ms later
						// and ends with the task.
						int remainJp = (targetcount-actioncount)*metercnt-curMeter+1;
						int time = remainJp*onemeter;
						if(time/3000 == 1){
							if(!isVolDown){
								isVolDown = true;
								volDownPreCnt = bgvolume / 10;
								mHandler.sendMessageDelayed(
										mHandler.obtainMessage(HANDLER_MSG_SOUND_VOL_DOWN),time-3000);
							}
						}
					}		
					curMeter++;
					if(curMeter>metercnt){
						curMeter=1;
					}
					// The beat loop stops once the target is reached; only taskType 1001 finishes
					// the task from here.
					if (actioncount < targetcount) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(HANDLER_MSG_PLAY_JIEPAI),
								onemeter);
					} else if(taskType == TASK_COUNT && actioncount >=targetcount){
						hcv_actioncnt.setText(actioncount+"");
						isVolDown = false;
						taskDone();
					}
					break;
				case HANDLER_MSG_PLAYVIDEO:
					playVideo();
					break;
				case HANDLER_MSG_HIDE_VIDEO_THUMB:
					imgv_training_video_thumnail.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

		};
	}
 /**
  * Sets doChangeside, then holds the caller's message and the other queued tick and beat messages
  * back by the change-side time, without blocking the thread that handles mHandler.
  */
 protected void doHuanbian(int what){
	 soundPool.play(huanbian, tsvolume, tsvolume, 0, 0, 1);
		Log.e("tag", "huanbian...");
		doChangeside=true;
		for (int m : new int[] { HANDLER_MSG_UPDATE_TIME_TRAINING, HANDLER_MSG_UPDATE_COUNT_TRAINING, HANDLER_MSG_PLAY_JIEPAI }) {
			if (m == what || mHandler.hasMessages(m)) {
				mHandler.removeMessages(m);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(m), getchangesidetime());
			}
		}
	}
	private void initVolum(){
		// Treats -1 as no stored value and writes the defaults: background 5, beat 10, tips 10 and
		// needjiayou on.
		if(MySharedPreferences.getInt("soundbg") == -1){
			MySharedPreferences.putInt("soundbg", 5);
		}
		if(MySharedPreferences.getInt("soundjp") == -1){
			MySharedPreferences.putInt("soundjp", 10);
		}
		if(MySharedPreferences.getInt("soundts") == -1){
			MySharedPreferences.putInt("soundts", 10);
		}
		if(MySharedPreferences.getInt("needjiayou") == -1){
			MySharedPreferences.putInt("needjiayou", 1);
		}
		needjiayou=MySharedPreferences.getInt("needjiayou");
		// Stored levels 0–10 become player volumes 0.0–1.0, e.g. 5 becomes 0.5.
		tsvolume = MySharedPreferences.getInt("soundts") / 10.0f;
		bgvolume = MySharedPreferences.getInt("soundbg") / 10.0f;
		jpvolume = MySharedPreferences.getInt("soundjp") / 10.0f;
	}
private void keepalive(){
	// With no current category, or category "0", no request is sent and the 15 s loop ends until
	// 108 is posted again.
	if(current_categoryid == null  || current_categoryid.equalsIgnoreCase("0") ) return;
	JSONObject obj = new JSONObject();			
	try {
		obj.put("access_token", MySharedPreferences.getString("token"));
		obj.put("taskid", hiittask.hiittaskid);
		obj.put("hiittaskid", hiittask.hiittaskid);
		obj.put("taskcatid", current_categoryid);			
	} catch (JSONException e) {
		e.printStackTrace();
	}
	ApiProvider.PostKeepAlive(new BaseCallback2<KeepAliveResponse>(KeepAliveResponse.class) {
		@Override
		public void onSuccessful(int statusCode, Header[] headers,
				KeepAliveResponse t) {
			// Both success and failure re-post 108, so a network error does not stop the
			// keep-alive loop.
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(HANDLER_MSG_KEEP_ALIVE), 15000);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String msg,
				Throwable error) {	
			ToastInfoShort(getResources().getString(R.string.networkiswrong));
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(HANDLER_MSG_KEEP_ALIVE), 15000);	
		}
	}, obj.toString());

}
/**
 * Picks the sound list for a manual next/previous or for a normal start, then plays it the same
 * way.
 */
private void loadSoundBeforeTask(boolean isClickNextOrPre){
	if(isClickNextOrPre){
		loadSoundList_state_training_clickNext();
	}else{
		loadSoundList_state_training();
	}	
	loadandplaysound();
}
public void loadandplaysound(){
	// Restarts from the first pre-task sound and stops tip polling until the task timers post 110
	// again.
	startsounc_currentid = 0;
	mHandler.removeMessages(HANDLER_MSG_PLAY_TISHI);

		// The player is stopped and reset before reuse so a new data source can be set.
		if(tsMp.isPlaying()){
			tsMp.stop();
		}
		tsMp.reset();
		playSoundBeforeTraining();
		// Removing any pending 113 first means repeated calls start the video only once, 500 ms
		// later.
		mHandler.removeMessages(HANDLER_MSG_PLAYVIDEO);
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(HANDLER_MSG_PLAYVIDEO), 500);
	havePaused=0;
	
}
private void loadSoundBeforeTaskchangelevel(){
	startsounc_currentid = 0;
	mHandler.removeMessages(HANDLER_MSG_PLAY_TISHI);
	if(tsMp.isPlaying()){
		tsMp.stop();
	}
	tsMp.reset();
	// The list is emptied before the change-level sounds load, so the previous level's sounds are
	// not replayed.
	clearSoundList();
	changeLevel_befortraining_sound_load();
	playSoundBeforeTraining();
	mHandler.removeMessages(HANDLER_MSG_PLAYVIDEO);
	mHandler.sendMessageDelayed(
			mHandler.obtainMessage(HANDLER_MSG_PLAYVIDEO), 500);
	havePaused=0;
}
private void loadSoundBeforeRest(){
	startsounc_currentid = 0;
	mHandler.removeMessages(HANDLER_MSG_PLAY_TISHI);
		
		if(tsMp.isPlaying()){
			tsMp.stop();
		}
		tsMp.reset();
		loadSoundList_state_rest();
		playSoundBeforeRest();
		// Unlike the task paths, the video starts at once rather than through a delayed 113.
		playVideo();
		havePaused=0;
}
private void clearSoundList(){
	// A new list replaces the old one, so anything still holding the old reference keeps its
	// contents.
	soundlist=null;
	soundlist=new ArrayList<Integer>();
}
	/*
	 * Runs a timed interval-training session by queuing voice prompts as raw-resource ids in soundlist
	 * and playing them one at a time on the single MediaPlayer tsMp. Each completion callback advances
	 * the shared cursor startsounc_currentid and plays the next item; when the queue is used up,
	 * control passes to the training step (doHiitTask) or the rest step (rest background or submit).
	 * hiitprogress indexes the current entry of hiittask.task and decides which prompts are queued,
	 * and the value equal to the task count means the workout is finished. ispause stops any chain
	 * from advancing or starting a step while the activity is in the background. Timed tips for the
	 * current task are preloaded into a SoundPool, and initView sizes a 16:9 video area and places the
	 * counter layout into the landscape or portrait container.
	 */


	/**
	 * Appends without clearing, so callers clear the list first. The queue is a position prompt,
	 * the task name when a matching resource exists, a fixed prompt, the count or duration with
	 * its unit, then a start cue that differs for the first task.
	 */
	private void loadSoundList(){
		// This check comes before the first-task check, so a one-task workout hears the last-task
		// prompt at index 0.
		if(hiitprogress == hiittask.task.size()-1)
			soundlist.add(StringUtil.getRawResid(getSex() + "_zui_hou_yi_ge_dong_zuo",this));
		else if(hiitprogress == 0)
			soundlist.add(StringUtil.getRawResid(getSex() + "_di_yi_ge_dong_zuo",this));
		else
			soundlist.add(StringUtil.getRawResid(getSex() + "_xia_yi_ge_dong_zuo",this));

		String name = getSex() + "_" +PinYin.getPinYin(hiittask.task.get(hiitprogress).name);
		int nameid = StringUtil.getRawResid(name, this);
		// getRawResid returning 0 leaves the name out rather than queuing id 0.
		if (nameid != 0) {
			soundlist.add(nameid);
		}
		soundlist.add(StringUtil.getRawResid(getSex() + "_lian_xi",this));
		// A trainingtime other than "0" marks a timed task: targetTime 30000 queues the "_30"
		// resource followed by the seconds unit, while a count of 12 queues "_12" and the count unit.
		if(!hiittask.task.get(hiitprogress).trainingtime.equals("0"))
		{
			soundlist.add(StringUtil.getRawResid(getSex() + "_" + targetTime/1000,this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_miao",this));
		}
		else
		{
			soundlist.add(StringUtil.getRawResid(getSex() + "_" + hiittask.task.get(hiitprogress).trainingcnt,this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_ci",this));
		}

		if(hiitprogress == 0)
			soundlist.add(StringUtil.getRawResid(getSex() + "_3_2_1_kai_shi",this));
		else
			soundlist.add(StringUtil.getRawResid(getSex() + "_ready_go",this));
	}
	private void loadSoundList_state_training()
	{
		clearSoundList();
		// The rest-end prompt is skipped for task 0 and on the first call ever, since the flag
		// only becomes true at the end of this method.
		if(!(hiitprogress==0)&&loadbeforaddXiuxijieshu)
		{
			soundlist.add(StringUtil.getRawResid(getSex() + "_xiu_xi_jie_shu",this));
		}
		// Records the rest actually taken after the previous task: the full configured rest when
		// resttime is 0, otherwise configured minus remaining, e.g. 30 and 12 give saveResult(18,
		// true). A continued session skips this once and clears the flag.
		if(hiitprogress>0&&!isContinueLsatTrain)
		{
			if(resttime==0)
			{
				saveResult(Integer.valueOf(hiittask.task.get(hiitprogress-1).resttime), true);
			}
			else
			{
				saveResult(Integer.valueOf(hiittask.task.get(hiitprogress-1).resttime).intValue()-resttime, true);
			}
		}
		if(isContinueLsatTrain)
		{
			isContinueLsatTrain = false;
		}
		loadbeforaddXiuxijieshu = true;
		loadSoundList();
	}
	/**
	 * Queues only the start cue, so the current task restarts without being announced again.
	 */
	private void changeLevel_befortraining_sound_load()
	{
		clearSoundList();
		if(hiitprogress == 0)
			soundlist.add(StringUtil.getRawResid(getSex() + "_3_2_1_kai_shi",this));
		else
		{
			soundlist.add(StringUtil.getRawResid(getSex() + "_ready_go",this));
		}
	}
	//跳到下一个动作sound
	private void loadSoundList_state_training_clickNext()
	{
		clearSoundList();
		loadSoundList();
	}

	private void loadSoundList_state_rest()
	{
		clearSoundList();
		// Pending message 110 is dropped before the rest prompts are queued.
		mHandler.removeMessages(HANDLER_MSG_PLAY_TISHI);
		// hiitprogress equal to the task count means every task is done, so one closing prompt is
		// picked at random from AudioTishiInfo.finaltishi. Otherwise hiitprogress has already
		// moved past the finished task, hence the rest length comes from index hiitprogress-1.
		if(hiitprogress == hiittask.task.size())
			soundlist.add(StringUtil.getRawResid(getSex() + AudioTishiInfo.finaltishi[(int)(Math.random()*AudioTishiInfo.finaltishi.length)],this));
		else{
			soundlist.add(StringUtil.getRawResid(getSex() + "_xiu_xi",this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_" + hiittask.task.get(hiitprogress-1).resttime,this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_miao",this));
		}
	}

	/**
	 * Resets doChangeside, then rebuilds tipAudioList for the current task, loading each tip into
	 * soundPool so it is ready before its time comes.
	 */
	private void loadTipAudios()
	{
		doChangeside = false;
		tipAudioList = null;
		tipAudioList = new ArrayList<TipAudio>();
		if(hiittask.task.get(hiitprogress).audios != null)
		{
			int audiosize = hiittask.task.get(hiitprogress).audios.size();
			List<Audio> audioStr = hiittask.task.get(hiitprogress).audios;
			// Sorts the task's audios in place by the integer part of sec, ascending; each swap
			// removes and re-adds at the same two indices, so the list size stays constant.
			for(int i=0;i<audiosize-1;i++)
				for(int j =i+1;j<audiosize;j++)
				{
					if(Float.valueOf(audioStr.get(i).sec).intValue()>Float.valueOf(audioStr.get(j).sec).intValue())
					{
						Audio temp = audioStr.get(j);
						Audio tempi = audioStr.get(i);
						audioStr.remove(j);
						audioStr.add(j, tempi);
						audioStr.remove(i);
						audioStr.add(i, temp);
					}
				}
			// Timed task: trainingtime minus 5400 ms, e.g. 30000 gives 24600. Counted task:
			// count*cycleseconds*1000 minus cycleseconds*3000 minus 2400, e.g. 10 reps at 2 s give
			// 20000-6000-2400 = 11600.
			if(!hiittask.task.get(hiitprogress).trainingtime.equals("0"))
			{
				last321time = trainingtime-3000-2400;
			}
			else
			{
				int temp = (int)(StringUtil.getIntFromString(hiittask.task.get(hiitprogress).trainingcnt)*cycleseconds*1000f);
				last321time = (int)(temp-(cycleseconds) * 3000-2400);

			}
			// Finds the latest tip that ends, with 1500 ms added, before last321time and sets
			// maxnum to its index plus 2, so the load loop stops at that index plus 1. With secs
			// 5, 10, 20 and last321time 11600, 21500 fails and 11500 passes at i=1, giving maxnum
			// 3 and loading indices 0 and 1. If nothing passes, maxnum stays 1, the break index is
			// 0, and no tip is loaded.
			int maxnum = 1;
			for(int i=audioStr.size()-1;i>=0;i--)
			{
				if((Float.valueOf(audioStr.get(i).sec).intValue())*1000+1500<last321time){
					maxnum = i+1+1;
					break;
				}
			}
			for(int i = 0;i<audiosize;i++)
			{
				if(i==maxnum-1)
					break;
				// The resource name is the text of the audio field before its first dot, prefixed
				// with the sex.
				String[] str = audioStr.get(i).audio.split("\\.");
				int resid = StringUtil.getRawResid(getSex()+"_"+ str[0], this);
				if (resid != 0) {
					// A failure while loading one tip is logged and skipped, so the remaining tips
					// still load.
					try{
						TipAudio ta = new TipAudio();
						ta.time = StringUtil.getIntFromString(audioStr.get(i).sec)*1000;
						ta.audioId = soundPool.load(DoHiitNow.this, resid, 1);
						ta.audioStr = str[0];
						tipAudioList.add(ta);
					}catch (Exception e) {
						e.printStackTrace();
					}
					}
			}

		}
		// Always appended last, so the timeline ends with the countdown start even when the task
		// has no tips.
		TipAudio ta = new TipAudio();
		ta.time = last321time;
		ta.audioId = -1;
		tipAudioList.add(ta);
	}


	/**
	 * Plays haiyousm entry haiyou_curr, except that index 2 is replaced by a unit word: the "_ci"
	 * resource when the task's trainingtime is "0", otherwise "_miao". Any failure calls
	 * playHaiyousanmiaoDone, so a bad resource is skipped instead of stalling the sequence.
	 */
	private void playHaiyousanmiao()
	{
		try {
			tsMp.reset();
			if(haiyou_curr==2)
			{
				if(hiittask.task.get(hiitprogress).trainingtime.equals("0"))
					tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+StringUtil.getRawResid(getSex()+"_ci", this)));
				else tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+StringUtil.getRawResid(getSex()+"_miao", this)));
			}
			else
				tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+haiyousm.get(haiyou_curr)));
			tsMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					playHaiyousanmiaoDone();
				}
			});
			tsMp.prepare();
			tsMp.start();
		} catch (IllegalArgumentException e) {
			playHaiyousanmiaoDone();
			e.printStackTrace();
		} catch (SecurityException e) {
			playHaiyousanmiaoDone();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			playHaiyousanmiaoDone();
			e.printStackTrace();
		} catch (IOException e) {
			playHaiyousanmiaoDone();
			e.printStackTrace();
		}

	}

	/**
	 * Plays entries until the list is exhausted, then resets the cursor so the next call starts
	 * from the first entry.
	 */
	private void playHaiyousanmiaoDone()
	{
		haiyou_curr++;
		if(haiyou_curr<haiyousm.size())
			playHaiyousanmiao();
		else haiyou_curr = 0;
	}


	/**
	 * Plays the entry at the cursor and chains through playSoundCompletion_state_training. A
	 * cursor already past the end goes straight to training. Listed errors advance to the next
	 * item, but any other exception is only logged and the chain stops there.
	 */
	private void playSoundBeforeTraining(){
		try {
			if(startsounc_currentid<soundlist.size())
			{
				tsMp.reset();
				tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+soundlist.get(startsounc_currentid)));
				tsMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						playSoundCompletion_state_training();
					}
				});
				tsMp.prepare();
				tsMp.start();
				isplaysound = true;
			}else
				soundBeforeTrainingPlayDone();
		} catch (IllegalArgumentException e) {
			playSoundCompletion_state_training();
			e.printStackTrace();
		} catch (SecurityException e) {
			playSoundCompletion_state_training();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			playSoundCompletion_state_training();
			e.printStackTrace();
		} catch (IOException e) {
			playSoundCompletion_state_training();
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Plays the entry at the cursor without a bounds check, so callers must keep the cursor below
	 * soundlist.size().
	 */
	private void playSoundBeforeRest(){
		try {
			// On the last prompt: after the final task the result is submitted, and when from is
			// "mylessons" the activity closes at once; otherwise isLastPlayid makes the prompt's
			// completion close it. Between tasks the rest background starts now and the prompt
			// plays over it.
			if(startsounc_currentid==soundlist.size()-1)//音频列表已播放到最后一个
			{
				if(ispause)//退出前台的话，不播放。
					return;
				if(hiitprogress == totaltaskcnt)
				{
					// Set before submit() is called.
					submit_pause = true;
					submit();
					if(from!=null&&from.equalsIgnoreCase("mylessons")){
						remoAllMsg();
						if (tsMp != null) {
							tsMp.release();
						}
						finish();
						return;
					}
					isLastPlayid = true;
				}else{
					playXiuXiBg(bgvolume,-1);
					isLastPlayid = false;
				}
			}
			tsMp.reset();
			tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+soundlist.get(startsounc_currentid)));
			tsMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if(!isLastPlayid)
						playSoundCompletion_state_rest();
					else
					{
						remoAllMsg();
						if (tsMp != null) {
							tsMp.release();
						}
						finish();
					}
				}
			});
			tsMp.prepare();
			tsMp.start();
			isplaysound = true;
		} catch (IllegalArgumentException e) {
			playSoundCompletion_state_rest();
			e.printStackTrace();
		} catch (SecurityException e) {
			playSoundCompletion_state_rest();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			playSoundCompletion_state_rest();
			e.printStackTrace();
		} catch (IOException e) {
			playSoundCompletion_state_rest();
			e.printStackTrace();
		}
	}

	/**
	 * The cursor advances even while paused, but nothing more plays, so the chain stops until
	 * something restarts it.
	 */
	private void playSoundCompletion_state_training()
	{
		startsounc_currentid++;
		if(!ispause)
		{
			if(startsounc_currentid<soundlist.size())
			{
				playSoundBeforeTraining();
			}else
			{
				soundBeforeTrainingPlayDone();
				isplaysound = false;
				startsounc_currentid = 0;//播放完成,重置startsounc_currentid
			}
		}
	}

	/**
	 * Same stepping as the training chain, but hands off to soundBeforeRestPlayDone when the queue
	 * ends.
	 */
	private void playSoundCompletion_state_rest(){
		startsounc_currentid++;
		if(!ispause){
			if(startsounc_currentid<soundlist.size())
			{
				playSoundBeforeRest();
			}else
			{
				soundBeforeRestPlayDone();
				isplaysound = false;
				startsounc_currentid = 0;//播放完成,重置startsounc_currentid
			}
		}
	}


	/**
	 * currentMeterCostTime is zeroed before doHiitTask so the new task's elapsed time starts from
	 * 0.
	 */
	private void soundBeforeTrainingPlayDone(){
		if(ispause)//退出前台的话，不播放。
			return;
		currentMeterCostTime = 0;
		doHiitTask();
	}
	private void soundBeforeRestPlayDone()
	{
		if(ispause)//退出前台的话，不播放。
			return;
		// After the final task the result is submitted; otherwise the rest background starts at
		// bgvolume.
		if(hiitprogress == totaltaskcnt)
		{
			submit();
		}else{
			playXiuXiBg(bgvolume, -1);
		}
	}

	private void initView() {
		// The video area is 16:9, with its width taken from scrH in landscape and scrW in
		// portrait; width 1080 gives height 9720/16 = 607 with integer division.
		if(isLand){
			vW = scrH;
			vH = (vW*9)/16;
		}else{
			vW = scrW;
			vH = (vW*9)/16;
		}

		dhm_btnlin = findViewById(R.id.dhm_btnlin);
		dhm_topvideobg = findViewById(R.id.dhm_topvideobg);
		RelativeLayout.LayoutParams videoLP = new RelativeLayout.LayoutParams(vW, vH);
		dhm_topvideobg.setLayoutParams(videoLP);
		dhm_videotopm = findViewById(R.id.dhm_videotopm);
		dhm_topprogress = (TextView) findViewById(R.id.dhm_topprogress);
		dhm_hpv_top = findViewById(R.id.dhm_hpv_top);
		dhm_hpv_top_time = (TextView) findViewById(R.id.dhm_hpv_top_time);
		dhm_hpv_top_time.setVisibility(View.GONE);
		dhm_hpv_top_time.setText("训练时间 00:00");
		dhm_counterview_container = (RelativeLayout) findViewById(R.id.dhm_counterview_container);
		dhm_btnnext = findViewById(R.id.dhm_btnnext);
		dhm_btnnext.setOnClickListener(this);
		dhm_btnpre = findViewById(R.id.dhm_btnpre);
		dhm_btnpre.setOnClickListener(this);
		dhm_hpv = (HiitProgressView) findViewById(R.id.dhm_hpv);
		dhm_progress_rl = (RelativeLayout) findViewById(R.id.dhm_progress_rl);
		progress_rl = (RelativeLayout) findViewById(R.id.progress_rl);
		dhm_progress_tv = (TextView) findViewById(R.id.dhm_progress_tv);
		pretaskname = (TextView) findViewById(R.id.pretaskname);
		nexttaskname = (TextView) findViewById(R.id.nexttaskname);
		nextsensoriv = (ImageView) findViewById(R.id.nextsensor);
		totalprograssparam = (RelativeLayout.LayoutParams) progress_rl.getLayoutParams();
		currentprograssparam = (RelativeLayout.LayoutParams) dhm_progress_tv.getLayoutParams();
		totalwidth = totalprograssparam.width;
		currentwidth = currentprograssparam.width;
		dhm_hpv.setCount(hiittask.task.size());
		dhm_hpv.setProgress(hiitprogress+1);
		// Horizontal step of the progress marker per task: totalwidth 600, currentwidth 100 and 6
		// tasks give 100 per step.
		distance = (totalwidth-currentwidth)/(hiittask.task.size()-1);
		updateProgress(hiitprogress, false);
		// The shown number is clamped to the task count, so hiitprogress 5 of 5 tasks shows "5/5".
		dhm_topprogress.setText((hiitprogress+1>hiittask.task.size()?hiittask.task.size():hiitprogress+1) +"/"+hiittask.task.size());
		dhm_restview = (FrameLayout) findViewById(R.id.dhm_restview);
		dhm_restview.setVisibility(View.GONE);
		dhm_btnlin.setVisibility(View.VISIBLE);
		dhm_hpv.setVisibility(View.INVISIBLE);
		dhm_counterview_container.setVisibility(View.VISIBLE);
		dhm_restview.setOnClickListener(this);
		dhm_bottom = (FrameLayout) findViewById(R.id.dhm_bottom);
		dhm_bottom_zanuser = (FrameLayout) findViewById(R.id.dhm_bottom_zanuser);
		// trainningnumView is moved between the landscape and portrait containers; both are
		// emptied first because a view can only have one parent, and addView would fail otherwise.
		if(isLand)
		{
			LayoutInflater.from(this).inflate(R.layout.training_bottom_view_land, dhm_bottom);
			LayoutInflater.from(this).inflate(R.layout.training_bottom_view_land_zanusers, dhm_bottom_zanuser);
			//横屏放竖屏的容器清空，并将横屏容器赋值并将数字布局放入。
			if(do_tnFrag_vertical_container != null&&do_tnFrag_vertical_container.getChildCount()>0)
				do_tnFrag_vertical_container.removeAllViews();
			if(do_tnFrag_land_container != null)
				do_tnFrag_land_container.removeAllViews();

			do_tnFrag_land_container = (FrameLayout) findViewById(R.id.dohiit_land_container);
			do_tnFrag_land_container.removeAllViews();
			do_tnFrag_land_container.addView(trainningnumView);

		}else{
			LayoutInflater.from(this).inflate(R.layout.training_bottom_view, dhm_bottom);
			//竖屏放数字布局，并清空横屏放数字布局的容器
			if(do_tnFrag_land_container != null&&do_tnFrag_land_container.getChildCount()>0)
				do_tnFrag_land_container.removeAllViews();
			if(do_tnFrag_vertical_container != null)
				do_tnFrag_vertical_container.removeAllViews();
			do_tnFrag_vertical_container = (FrameLayout) findViewById(R.id.dohiit_vertical_container);
			do_tnFrag_vertical_container.removeAllViews();
			do_tnFrag_vertical_container.addView(trainningnumView);
		}

		// These lookups come after the bottom layouts are inflated into dhm_bottom and
		// dhm_bottom_zanuser.
		tbv_bottom_users = (LinearLayout) findViewById(R.id.tbv_bottom_users);
		trainningnumtv = (TextView) findViewById(R.id.trainning_num_tv);
		trainningnumDes = (TextView) findViewById(R.id.trainning_num_des);
		tbv_bottom_users.setOnClickListener(this);
		tbv_commentscnt = (TextView) findViewById(R.id.tbv_commentscnt);
		tbv_close = (ImageView) findViewById(R.id.tbv_close);
		tbv_close.setOnClickListener(this);
		training_barrage_view = (BarrageView) findViewById(R.id.training_barrage_view);
		dhm_fullscreen = (ImageView) findViewById(R.id.dhm_fullscreen);
		dhm_fullscreen.setOnClickListener(this);
	}
	/*
	 * Runs an interval-training session screen that steps through a list of tasks one at a time,
	 * switches between a training layout and a rest layout, and records a result for each finished
	 * task. Task data comes from a serialized Hiit in the intent or, when launched from "mylessons",
	 * from a lesson response whose results and sensor updates are also cached under its job id. The
	 * current position lives in hiitprogress: taskDone and nextTask advance it and save a result,
	 * preTask steps back and drops the last result, and updateProgress refreshes the labels. Delayed
	 * handler messages 101, 102, 103 and 111 are cleared before every task switch so pending ones
	 * don't fire into the new task. initDate must run first because it fills hiittask, totaltaskcnt
	 * and the media helpers.
	 */


	/**
	 * Loads music, screen metrics, preferences and the task list; must run before any task method
	 * because it sets hiittask, taskType, totaltaskcnt and current_categoryid.
	 */
	private void initDate() {
		if (bgm == null) {

			bgm = BackgroundMusic.getInstance(this);

		}
		String songFilePath = MySharedPreferences
				.getString("bumusic_songpath");
		bgMusicList = bgm.getBgMusicDataList(songFilePath);
		scrW = ValranorApplication.getScreenWidth(this);
		scrH = ValranorApplication.getScreenHeight(this);
		userW = getResources().getDimensionPixelSize(R.dimen.header_small);
		inflater = LayoutInflater.from(this);
			// Training always starts in landscape; showSensorFragment later switches to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		trainningnumView = inflater.inflate(R.layout.trainning_num_tv_view,
				null);
		trainning_coach_header = (CircularImage) trainningnumView
				.findViewById(R.id.coach_header);
		trainningnumView.findViewById(R.id.parentrl).setOnClickListener(this);
		// With no launch source the counter overlay stays hidden; showRestView and hidePauseView
		// only toggle it when from is non-empty.
		if (from == null || from.equalsIgnoreCase("")) {
			trainningnumView.setVisibility(View.GONE);
		}

		// An empty saved level falls back to "标准" and is stored, so setLevelOffset always gets a
		// value.
		levelS = MySharedPreferences.getString("dohiitlevel");
		if (levelS == null || levelS.equalsIgnoreCase("")) {
			levelS = "标准";
			MySharedPreferences.putString("dohiitlevel", levelS);
		}
		setLevelOffset(levelS);

		aml = new Amlistener();
		cycle = getIntent().getStringExtra("cycle");
		mProgramid = getIntent().getStringExtra("mProgramid");
		programname = getIntent().getStringExtra("programname");
		mJobid = getIntent().getStringExtra("mJobid");
		if (from != null && from.equalsIgnoreCase("mylessons")) {
			TfromLess = (NextLessonDetailMainRespone) getIntent()
					.getSerializableExtra("nextLessonDetailMainRespone");
			for (int i = 0; i < TfromLess.trainervideos.size(); i++) {
				videotypes.add(TfromLess.trainervideos.get(i).videotype);
			}
			hiittask = TfromLess.hiit;
			// Cached lists are keyed by job id plus file name and restore an interrupted session's
			// progress.
			if (CacheData.getPrivateItem(this, TfromLess.jobid
					+ "updatasensors.txt") != null) {
				updataSensors = (List<UpdataSensor>) CacheData.getPrivateItem(
						this, TfromLess.jobid + "updatasensors.txt");
			}
			if (CacheData.getPrivateItem(this, TfromLess.jobid + "trainingLog.txt") != null) {
				results = (List<SubmitHiittask>) CacheData.getPrivateItem(this,
						TfromLess.jobid + "trainingLog.txt");
			}
		} else {
			hiittask = (Hiit) getIntent().getSerializableExtra("hiittask");
		}
		trainer = (User) getIntent().getSerializableExtra("trainer");
		if(trainning_coach_header!=null){
			imager.displayImage_header_image(trainer.avatar_url, trainning_coach_header);
		}
		// A task with trainingtime "0" and a zero metercnt takes trainingcnt as its time. Example:
		// trainingtime "0", metercnt "0", trainingcnt "15" gives trainingtime "15", so later
		// checks treat it as timed.
		for (int i = 0; i < hiittask.task.size(); i++) {
			boolean iscount = hiittask.task.get(i).trainingtime.equals("0");
			if (iscount && StringUtil.getIntFromString(hiittask.task.get(i).metercnt)==0) {
				hiittask.task.get(i).trainingtime = hiittask.task.get(i).trainingcnt;
			}
		}
		// Only the first task decides taskType (1001 counted, 1002 timed); showRestView uses this
		// value for every task.
		taskType = hiittask.task.get(0).trainingtime.equals("0") ? TASK_COUNT
				: TASK_TIME;
		totaltaskcnt = hiittask.task.size();
		current_categoryid = hiittask.task.get(0).task_categoryid;
		sex = MySharedPreferences.getInt("soundsex");
		// -1 means the preference was never set; 2 is stored as the default.
		if (sex == -1) {
			MySharedPreferences.putInt("soundsex", 2);
			sex = 2;
		}
		ppr = (ProgramProgressResponse) getIntent().getSerializableExtra("ppr");
	}

	/**
	 * Goes back one task: clears pending messages, drops the last saved result, rewinds
	 * hiitprogress and reloads the sounds for the earlier task.
	 */
	private void preTask() {
		mHandler.removeMessages(HANDLER_MSG_UPDATE_TIME_TRAINING);
		mHandler.removeMessages(HANDLER_MSG_UPDATE_COUNT_TRAINING);
		mHandler.removeMessages(HANDLER_MSG_PLAY_JIEPAI);
		mHandler.removeMessages(HANDLER_MSG_REST_TIME);
		// Removes the result that was saved when this task was left, so redoing it won't add a
		// duplicate.
		results.remove(results.size() - 1);
		if (from != null && from.equalsIgnoreCase("mylessons")) {
			CacheData.savePrivateItem(this, results,
					TfromLess.jobid + "trainingLog.txt");
		}
		hiitprogress--;
		if (hiitprogress < totaltaskcnt) {
			current_categoryid = hiittask.task.get(hiitprogress).task_categoryid;
		}
		// The progress view counts from 1, hence the +1.
		dhm_hpv.setProgress(hiitprogress + 1);
		updateProgress(hiitprogress, true);
		// Clamped so the label never exceeds the total. Example: 5 tasks, hiitprogress 5 shows
		// "5/5", not "6/5".
		dhm_topprogress.setText((hiitprogress + 1 > totaltaskcnt ? totaltaskcnt
				: hiitprogress + 1) + "/" + totaltaskcnt);

		switchTask();
		loadSoundBeforeTask(true);
		loadTipAudios();
	}

	private void remoHandler() {
		mHandler.removeMessages(HANDLER_MSG_UPDATE_TIME_TRAINING);
		mHandler.removeMessages(HANDLER_MSG_UPDATE_COUNT_TRAINING);
		mHandler.removeMessages(HANDLER_MSG_PLAY_JIEPAI);
		mHandler.removeMessages(HANDLER_MSG_REST_TIME);
	}

	/**
	 * Either overwrites the rest time of the last entry (changeRestTime) or appends a new entry
	 * for the task just finished, then rewrites the cache for "mylessons" sessions.
	 */
	private void saveResult(int resttime, boolean changeRestTime) {
		if (results == null) {
			results = new ArrayList<SubmitHiittask>();

		}
		if (changeRestTime) {
			results.get(results.size() - 1).resttime = resttime;
		} else {
			SubmitHiittask result = new SubmitHiittask();
			// Uses hiitprogress - 1 because callers advance hiitprogress before saving.
			result.taskcatid = hiittask.task.get(hiitprogress - 1).task_categoryid;
			// 1001: counted task, 1002: timed task
			int tskt = hiittask.task.get(hiitprogress - 1).trainingtime
					.equals("0") ? TASK_COUNT : TASK_TIME;
			switch (tskt) {
			case TASK_COUNT:
				result.trainingcnt = lastactioncount + "";
				result.toatalcnt = lasttargetcount;
				result.resttime = resttime;
				break;
			case TASK_TIME:
				// Example: lasttimeTotal 30000, lasttrainingtime 5000 saves trainingtime "25" and
				// toataltime 30.
				result.trainingtime = ((lasttimeTotal - lasttrainingtime) / 1000)
						+ "";
				result.toataltime = (lasttimeTotal / 1000);
				result.resttime = resttime;
				break;
			}
			results.add(result);
		}
		if (from != null && from.equalsIgnoreCase("mylessons")) {
			CacheData.savePrivateItem(this, results,
					TfromLess.jobid + "trainingLog.txt");
		}
	}

	/**
	 * Advances to the next task and refreshes progress; current_categoryid keeps the last task's
	 * value once past the end.
	 */
	private void updateHiitProgress() {
		hiitprogress++;
		if (hiitprogress < totaltaskcnt) {
			current_categoryid = hiittask.task.get(hiitprogress).task_categoryid;
		}
		dhm_hpv.setProgress(hiitprogress + 1);
		updateProgress(hiitprogress, false);

		dhm_topprogress.setText((hiitprogress + 1 > totaltaskcnt ? totaltaskcnt
				: hiitprogress + 1) + "/" + totaltaskcnt);

	}

	/**
	 * Ends the current task: snapshots counters, saves a result, then shows a sensor check if the
	 * finished task has sensors, otherwise a rest period, the next task directly, or the final
	 * submit.
	 */
	private void taskDone() {
		remoHandler();
		updateHiitProgress();
		// These must be copied before saveResult, which reads only the last* fields.
		lasttimeTotal = timeTotal;
		lasttrainingtime = trainingtime;
		lastactioncount = actioncount;
		lasttargetcount = targetcount;
		if (hiitprogress > totaltaskcnt - 1) {
			saveResult(0, false);
		} else {
			saveResult(0, false);
		}
		if (hiittask.task.get(hiitprogress - 1).sensors.size() > 0) {
			currentSensors = hiittask.task.get(hiitprogress - 1).sensors;
			showSensorFragment(true);
		} else {
			if (hiitprogress < totaltaskcnt) {
				if (!onConfigurationChanged) {
					// After a configuration change the running rest value is kept instead of being
					// reset from the task.
					resttime = StringUtil
					.getIntFromString(hiittask.task
							.get(hiitprogress - 1).resttime);
				}
				switchTask();
				// A zero rest goes straight into the next task with its start sounds; any other
				// case shows the rest view.
				if (!onConfigurationChanged && resttime == 0) {
					isVolDown = false;
					isRestState = false;
					loadbeforaddXiuxijieshu = false;
					loadSoundBeforeTask(false);
					loadTipAudios();
				} else {

					isRestState = true;
					showRestView();
					if (!bgMusicContinuePlay) {
						pauseBg();
					}
					loadSoundBeforeRest();
				}
			} else {
				// All tasks done: the session result is submitted.
				submitHiit();
			}
		}
	}
	/**
	 * Shows the sensor check for currentSensors, pausing music; the start beep plays only when
	 * isFirstPlayBeep is true.
	 */
	public void showSensorFragment(boolean isFirstPlayBeep) {
		if (currentSensors.size() != 0) {
			bgm.pauseBackgroundMusic();
			if (isFirstPlayBeep) {
				if (isLand) {
					sensorScreenOrientationCnt++;
					beforSensorIsland = true;
				} else {
					beforSensorIsland = false;
				}
				// MediaPlayer accepts setDataSource only in its idle state, so a reused player is
				// stopped and reset first.
				if (beepMp != null) {
					beepMp.stop();
					beepMp.reset();
				}
				// Any failure while playing the beep is printed and the sensor view is still
				// shown.
				try {
					beepMp.setVolume(jpvolume, jpvolume);
					beepMp.setDataSource(DoHiitNow.this, Uri
							.parse("android.resource://" + getPackageName() + "/"
									+ StringUtil.getRawResid("sensor_start", DoHiitNow.this)));
					beepMp.setLooping(false);
					beepMp.prepare();
					beepMp.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Sensor checks are shown in portrait.
			if (isLand) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			videoView.setVisibility(View.GONE);
			dhm_video_view.setVisibility(View.GONE);
			imgv_training_video_thumnail.setVisibility(View.VISIBLE);
			if (hivvideoview != null)
				hivvideoview.setVisibility(View.GONE);
			// Only the first sensor in the list is shown here.
			showSensorView(currentSensors.get(0));
		}

	}

	/**
	 * Skips forward: like taskDone it saves a result, but it never shows a rest or sensor check
	 * and goes straight to the next task or the submit.
	 */
	private void nextTask() {
		remoHandler();
		updateHiitProgress();
		lasttimeTotal = timeTotal;
		lasttrainingtime = trainingtime;
		lastactioncount = actioncount;
		lasttargetcount = targetcount;
		saveResult(0, false);
		if (hiitprogress < totaltaskcnt) {
			switchTask();
			loadSoundBeforeTask(true);
			loadTipAudios();
		} else {
			submitHiit();
		}

	}

	/**
	 * Sizes video and its frame to the full training size vW by vH.
	 */
	private void changeVideoView_state_training() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				vW, vH);
		videoView.setLayoutParams(lp);
		videoView.getHolder().setFixedSize(vW, vH);
		RelativeLayout.LayoutParams lpf = new RelativeLayout.LayoutParams(
				vW, vH);
		dhm_video_view.setLayoutParams(lpf);
	}

	/**
	 * Shrinks the video to wr by hr and offsets it 20dp from the left and 30dp plus the top bar's
	 * height from the top.
	 */
	private void changeVideoView_state_rest() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				wr, hr);
		videoView.setLayoutParams(lp);
		videoView.getHolder().setFixedSize(wr, hr);
		RelativeLayout.LayoutParams lpf = new RelativeLayout.LayoutParams(
				wr, hr);
		lpf.leftMargin = DensityUtil.dip2px(this, 20);
		// The height is 0 until laid out, so it is read once when first nonzero and cached.
		if (dhm_videotopm_h == 0) {
			dhm_videotopm_h = dhm_videotopm.getHeight();
		}
		lpf.topMargin = DensityUtil.dip2px(this, 30) + dhm_videotopm_h;
		dhm_video_view.setLayoutParams(lpf);
		// Asks the parent to lay out again so the new margins take effect.
		dhm_video_view.getParent().requestLayout();

	}

	/**
	 * Shows the rest layout as a pause screen for the current task itself (hiitprogress, not the
	 * one before), with its note and target.
	 */
	private void showPauseView() {
		loadRestView();
		if (isLand) {
			do_tnFrag_land_container = (FrameLayout) this
					.findViewById(R.id.dohiit_land_container);
			do_tnFrag_land_container.removeAllViews();
			dhm_progress_rl.setVisibility(View.GONE);
			do_tnFrag_land_container.setVisibility(View.GONE);
			dhm_bottom_zanuser.setVisibility(View.GONE);
		}
		dhm_bottom.setVisibility(View.GONE);
		dhm_restview.setVisibility(View.VISIBLE);
		dhm_btnlin.setVisibility(View.INVISIBLE);
		dhm_hpv.setVisibility(View.INVISIBLE);
		dhm_counterview_container.setVisibility(View.INVISIBLE);
		hiv_counter.setVisibility(View.GONE);
		hiv_note.setVisibility(View.VISIBLE);
		hiv_des.setText(hiittask.task.get(hiitprogress).note);
		hiv_rest_progress.setText((hiitprogress + 1) + "");
		hiv_rest_max.setText("/" + hiittask.task.size());

		hiv_nextname.setText(hiittask.task.get(hiitprogress).name);
		if (hivvideoview != null) {
			hivvideoview.setVisibility(View.VISIBLE);
		}
		boolean iscount = hiittask.task.get(hiitprogress).trainingtime
				.equals("0");
		if (iscount) {
			hiv_noticeview.setText(hiittask.task.get(hiitprogress).trainingcnt
					+ "次");
		} else {
			hiv_noticeview.setText(hiittask.task.get(hiitprogress).trainingtime
					+ "秒");
		}
		changeVideoView_state_rest();
	}

	private void pauseBg() {
		if (bgm.isBackgroundMusicPlaying()) {
			bgm.pauseBackgroundMusic();
		}
	}

	/**
	 * Shows the rest layout between tasks; on the first task before start it waits for the start
	 * button, otherwise it shows the countdown from the finished task's rest time.
	 */
	private void showRestView() {
		if (from != null && !from.equalsIgnoreCase("")) {
			trainningnumView.setVisibility(View.GONE);
		}
		loadRestView();
		if (isLand) {
			do_tnFrag_land_container = (FrameLayout) this
					.findViewById(R.id.dohiit_land_container);
			do_tnFrag_land_container.removeAllViews();
			dhm_progress_rl.setVisibility(View.GONE);
			do_tnFrag_land_container.setVisibility(View.GONE);
			dhm_bottom_zanuser.setVisibility(View.GONE);
		}
		dhm_bottom.setVisibility(View.GONE);
		dhm_restview.setVisibility(View.VISIBLE);
		changeUserViewPlace();
		dhm_btnlin.setVisibility(View.INVISIBLE);
		dhm_hpv.setVisibility(View.INVISIBLE);
		dhm_counterview_container.setVisibility(View.INVISIBLE);

		setRestProgress();
		// First task before start: the begin button is wired and isinit cleared, so this branch
		// runs once.
		if (hiitprogress == 0 && isinit) {// 第一组开始前，等待点击开始
			findViewById(R.id.hiv_begin).setOnClickListener(this);
			hiv_nextname.setText(hiittask.task.get(hiitprogress).name);
			isinit = false;

		} else {
			hiv_nextname.setText("下一组：" + hiittask.task.get(hiitprogress).name);
			if (!onConfigurationChanged) {
				resttime = StringUtil.getIntFromString(hiittask.task
						.get(hiitprogress - 1).resttime);
			}
			hiv_beforecount.setText(resttime + "");
			hiv_beforecount.setVisibility(View.VISIBLE);
			// Message 103 is posted one second later; it is not reposted after a configuration
			// change.
			if (!onConfigurationChanged) {
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(HANDLER_MSG_REST_TIME),
						1000);
			}
		}
		if (taskType == TASK_COUNT) {
			hiv_noticeview.setText(hiittask.task.get(hiitprogress).trainingcnt
					+ "次");
		} else {
			hiv_noticeview.setText(hiittask.task.get(hiitprogress).trainingtime
					+ "秒");
		}
		changeVideoView_state_rest();

	}

	/**
	 * Leaves rest or pause and restores the training layout; in landscape the counter overlay is
	 * moved back into the landscape container.
	 */
	private void hidePauseView() {
		if (from != null && !from.equalsIgnoreCase("")) {
			trainningnumView.setVisibility(View.VISIBLE);
		}

		if (isLand) {
			do_tnFrag_land_container = (FrameLayout) this
					.findViewById(R.id.dohiit_land_container);
			do_tnFrag_land_container.setVisibility(View.VISIBLE);
			dhm_progress_rl.setVisibility(View.VISIBLE);
			// The container is emptied before adding trainningnumView so it is not added twice.
			do_tnFrag_land_container.removeAllViews();
			do_tnFrag_land_container.addView(trainningnumView);
			dhm_bottom_zanuser.setVisibility(View.VISIBLE);
		}
		dhm_bottom.setVisibility(View.VISIBLE);
		changeVideoView_state_training();
		dhm_restview.setVisibility(View.GONE);
		dhm_btnlin.setVisibility(View.VISIBLE);
		dhm_hpv.setVisibility(View.INVISIBLE);
		dhm_counterview_container.setVisibility(View.VISIBLE);

		if (hivvideoview != null) {
			hivvideoview.setVisibility(View.INVISIBLE);
		}
		hiv_counter.setVisibility(View.VISIBLE);
		hiv_note.setVisibility(View.GONE);
		isRestState = false;
		ispause = false;
		changeUserViewPlace();
	}

	/**
	 * @param progress
	 * @param pre true when moving back to the previous task
	 */
	public void updateProgress(int progress, boolean pre) {
		// Past the last task nothing is updated.
		if (progress < totaltaskcnt) {
			dhm_progress_tv
					.setText((progress + 1) + "/" + totaltaskcnt + "");
			if (progress > 0) {
				pretaskname.setVisibility(View.VISIBLE);
				pretaskname.setText(hiittask.task.get(progress - 1).name);
			} else {
				pretaskname.setText("开始");
			}
			// On the last task the next label reads "结束" and the sensor icon is hidden.
			if (progress >= totaltaskcnt - 1) {
				nextsensoriv.setVisibility(View.GONE);
				nexttaskname.setText("结束");
			} else {
				nexttaskname.setVisibility(View.VISIBLE);
				// Sensors on the current task mean the next step is a check ("监测点"), not the next
				// task.
				if (hiittask.task.get(progress).sensors != null) {
					if (hiittask.task.get(progress).sensors.size() > 0) {
						nextsensoriv.setVisibility(View.VISIBLE);
						nexttaskname.setText("监测点");
					} else {
						nextsensoriv.setVisibility(View.GONE);
						nexttaskname.setText(hiittask.task.get(progress + 1).name);
					}
				} else {
					nextsensoriv.setVisibility(View.GONE);
					nexttaskname.setText(hiittask.task.get(progress + 1).name);
				}
			}

			// Slides the strip one step. Example: distance 100, progress 2; going back slides from
			// 300 to 200, going forward from 100 to 200; no slide forward onto the first task.
			if (pre) {
				slideview(distance * (progress + 1), distance * (progress + 1)
						- distance);
			} else {
				if (progress > 0)
					slideview(distance * (progress - 1), distance
							* (progress - 1) + distance);
			}
		}
	}
	/*
	 * Runs an interval workout screen. It steps through the tasks of a Hiit by the index hiitprogress,
	 * treats each task as counted or timed, swaps the preview thumbnail and shows or hides the
	 * previous and next buttons. A single onClick routes pause, level, sound, sensor, video and
	 * navigation taps, and these share the pause, rest and volume flags held in fields. Audio settings
	 * are read from and written to MySharedPreferences under the keys the sound popup edits. When
	 * training ends, submit() gathers the results, trainer and program data into a SubmitHiitResult
	 * and opens a done screen, or simply finishes for coaches.
	 */


	/**
	 * Slides dhm_progress_tv horizontally from p1 to p2 over 1000 ms with deceleration;
	 * setFillAfter keeps it at p2 once the animation ends, and the listener does nothing.
	 */
	public void slideview(float p1, float p2) {
		TranslateAnimation animation = new TranslateAnimation(p1, p2, 0, 0);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		dhm_progress_tv.startAnimation(animation);
	}

	/**
	 * Only starts loading the pre-rest sound; it does not call submit() itself.
	 */
	private void submitHiit() {
		loadSoundBeforeRest();
	}

	/**
	 * Builds the training result and opens the done screen for ordinary users; coaches, whose
	 * "iscoach" preference is "1", just leave the activity.
	 */
	private void submit() {
		gotosubmit = true;
		if (!MySharedPreferences.getString("iscoach").equals("1")) {// 普通用户，显示结束界面
			Intent it = new Intent();
			// For the "mylessons" flow, the cached training log and sensor files named after
			// TfromLess.jobid are deleted first, so TfromLess must be set on that path.
			if (from != null && from.equalsIgnoreCase("mylessons")) {
				CacheData
						.delPrivateFile(DoHiitNow.this,
								TfromLess.jobid + "trainingLog.txt");
				CacheData.delPrivateFile(DoHiitNow.this,
						TfromLess.jobid + "updatasensors.txt");
				it.setClass(DoHiitNow.this, MylessonsTrainingDone.class);
			} else
				it.setClass(DoHiitNow.this, TrainingDone.class);
			SubmitHiitResult sr = new SubmitHiitResult();
			// Progress, difficulty and poster fields are filled only when ppr is present;
			// otherwise they stay unset in the result.
			if (ppr != null) {
				sr.progressinfo = ppr.progressinfo;
				// The difficulty string is parsed as a float and truncated, so "2.7" gives 2 for
				// getDiffStr, then purpose and job_count are appended.
				sr.difficultinfo = StringUtil.getDiffStr(Float.valueOf(ppr.difficulty).intValue())
						+ "  " + ppr.purpose + "  全程" + ppr.job_count + "天";
				sr.poster_url = ppr.poster_url;
			}
			sr.trainer = trainer;
			sr.hiittaskname = hiittask.hiitname;
			sr.verifiedinfo = trainer.verifiedinfo;
			sr.originalTasks = hiittask.task;
			sr.taskname = hiittask.hiitname;
			sr.cycle = cycle;
			sr.postmemo = hiittask.postmemo;
			// Program ids up to 10000 are labelled 日常训练 instead of using programname; mProgramid
			// must be numeric or parseInt throws NumberFormatException.
			if (Integer.parseInt(mProgramid) <= 10000) {
				sr.programname = "日常训练";
			} else {
				sr.programname = programname;
			}
			sr.programid = mProgramid;
			sr.jobid = mJobid;
			sr.hiittaskid = hiittask.hiittaskid;
			sr.tcid = hiittask.taskcatid;
			// Training time is the time elapsed since top_time.
			sr.trainingtime = getTimeStr(System.currentTimeMillis() - top_time,
					true);
			sr.tasks = results;
			sr.traininghallcomments = comments;
			// The collected sensor list is attached to updatasensormain before it goes into the
			// intent, so the done screen receives it.
			updatasensormain.sensordata = updataSensors;
			it.putExtra("hiitresult", sr);
			it.putExtra("seencnt", seenCnt);
			it.putExtra("updatasensor", updatasensormain);
			it.putExtra("moban", mobanT);
			// 下次训练
			it.putExtra("hiittask", hiittask);
			// 评论
			it.putExtra("commentcnt", tbv_commentscnt.getText().toString()
					.trim());
			// Started with request code 0, and result 100 is set for this activity's own caller
			// before background music is paused.
			DoHiitNow.this.startActivityForResult(it, 0);
			DoHiitNow.this.setResult(100);
			pauseBg();
		} else {
			finish();
		}
	}

	private void switchTask() {
		// A trainingtime of exactly "0" makes the task counted (1001); any other value, for
		// example "30", makes it timed (1002).
		taskType = hiittask.task.get(hiitprogress).trainingtime.equals("0") ? TASK_COUNT
				: TASK_TIME;
		// 加载当前训练的任务图片
		loadVideoImage();

		switch (taskType) {
		case TASK_COUNT: // 计数任务
			loadcountView();// 加载计数相关布局
			break;
		case TASK_TIME:// 计时任务
			loadtimeview(); // 预先加载计时任务View
			break;
		default:
			break;
		}

		// With one task only the previous button is hidden, because the first-task branch wins;
		// the last task hides only the next button.
		if (hiitprogress == 0)// 当前是第一个训练任务，前一个按钮应该不可点击
			hidePre();
		else if (hiitprogress == totaltaskcnt - 1) {// 最后一个任务，隐藏下一步按钮
			hideNext();
		} else {
			showPreNextBtn();
		}
	}

	/**
	 * 显示底部操作
	 */
	private void showPreNextBtn() {
		dhm_btnpre.setVisibility(View.VISIBLE);
		dhm_btnnext.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏上一步按钮
	 */
	private void hidePre() {
		dhm_btnpre.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏下一步按钮
	 */
	private void hideNext() {
		dhm_btnnext.setVisibility(View.INVISIBLE);
		beforSensorIsland = false;// 当前任务如果已经是最后一个任务，那么不用展示了
	}

	/**
	 * Pauses background music, builds the sound popup from dohiit_sound, fills in the current
	 * track, music package, voice gender and three sliders, then animates the popup in.
	 */
	private void showSound() {
		if (bgm.isBackgroundMusicPlaying()) {
			bgm.pauseBackgroundMusic();
		}
		tp = new TrainingDonePopUp(this, -1, -1, R.layout.dohiit_sound,
				R.id.ds_root, null);
		popupview = (ViewGroup) tp.getPopview();
		Seekbarchange sc = new Seekbarchange();
		((TextView) popupview.findViewById(R.id.title)).setText("声音设置");// 管理界面标题
		ds_currentmusic_name = (TextView) popupview
				.findViewById(R.id.ds_currentmusic_name);
		ds_currentmusic_info = (TextView) popupview
				.findViewById(R.id.ds_currentmusic_info);
		// The track labels are set only when currentMusicIndex is inside bgMusicList.
		if (bgMusicList != null && currentMusicIndex < bgMusicList.size()) {
			ds_currentmusic_name.setText(bgMusicList.get(currentMusicIndex)
					.getName());
			ds_currentmusic_info.setText(bgMusicList.get(currentMusicIndex)
					.getArtistandalbum());
		}

		popupview.findViewById(R.id.headerinfoll).setOnClickListener(this);
		popupview.findViewById(R.id.ds_changebgmusic_left).setOnClickListener(
				this);
		popupview.findViewById(R.id.ds_changebgmusic_right)
				.setOnClickListener(this);
		popupview.findViewById(R.id.header).setVisibility(View.GONE);
		popupview.findViewById(R.id.right_more).setVisibility(View.VISIBLE);
		bgMusicCover = (ImageView) popupview.findViewById(R.id.header_rect);
		bgMusicCover.setVisibility(View.VISIBLE);
		bgMusicName = (TextView) popupview.findViewById(R.id.name);
		bgMusicDigest = (TextView) popupview.findViewById(R.id.time);
		bgMusicDigest.setMaxLines(1);
		bgMusicDigest.setEllipsize(TextUtils.TruncateAt.END);
		// 没有已选的背景音乐包时，使用系统默认的
		pkgitem = (SongPkg) CacheData
				.getPrivateItem(this, "checkedBgMusic.txt");
		if (null == pkgitem) {
			// The default package is saved back under the same key, so later reads find a chosen
			// package.
			CacheData.savePrivateItem(this, SettingSongs.getSysSongPkg(),
					"checkedBgMusic.txt");
			pkgitem = SettingSongs.getSysSongPkg();
		}
		imager.displayImage_header_image(pkgitem.imgurl, bgMusicCover);
		bgMusicName.setText(pkgitem.pkgname);
		bgMusicDigest.setText(pkgitem.digest);
		ds_jiaoyou = (ImageView) popupview.findViewById(R.id.ds_jiaoyou);
		ds_jiaoyou.setOnClickListener(this);
		changeNeedJiaYouSwitchBtn();
		ds_woman_choose = (TextView) popupview.findViewById(R.id.ds_woman_tv);
		ds_man_choose = (TextView) popupview.findViewById(R.id.ds_man_tv);
		ds_close = popupview.findViewById(R.id.back);
		ds_close.setOnClickListener(this);
		ds_reset = popupview.findViewById(R.id.ds_reset);
		ds_reset.setOnClickListener(this);
		ds_woman_choose.setOnClickListener(this);
		ds_man_choose.setOnClickListener(this);
		displayManOrWoman();
		ds_seek_bg = (SeekBar) popupview.findViewById(R.id.ds_seek_bg);
		// Each slider runs from 0 to 10 and is seeded from its stored preference; volume code
		// elsewhere divides the value by 10, so 7 becomes 0.7f.
		ds_seek_bg.setMax(10);
		ds_seek_bg.setProgress(MySharedPreferences.getInt("soundbg"));
		ds_seek_bg.setOnSeekBarChangeListener(sc);
		ds_seek_jp = (SeekBar) popupview.findViewById(R.id.ds_seek_jp);
		ds_seek_jp.setMax(10);
		ds_seek_jp.setProgress(MySharedPreferences.getInt("soundjp"));
		ds_seek_jp.setOnSeekBarChangeListener(sc);
		ds_seek_ts = (SeekBar) popupview.findViewById(R.id.ds_seek_ts);
		ds_seek_ts.setMax(10);
		ds_seek_ts.setProgress(MySharedPreferences.getInt("soundts"));
		ds_seek_ts.setOnSeekBarChangeListener(sc);
		tp.startAnimation();
	}

	/**
	 * A sex value of 2 highlights the woman button; any other value, including an unset 0,
	 * highlights the man button.
	 */
	private void displayManOrWoman() {
		if (sex == 2) {
			ds_man_choose.setTextColor(getResources().getColor(
					R.color.valranor_textcolor));
			ds_woman_choose.setTextColor(getResources().getColor(
					R.color.valranor_frontcolor));
			ds_man_choose.setBackgroundColor(getResources().getColor(
					R.color.valranor_bottomcolor));
			ds_woman_choose.setBackgroundColor(getResources().getColor(
					R.color.valranor_textcolor));
		} else {
			ds_man_choose.setTextColor(getResources().getColor(
					R.color.valranor_frontcolor));
			ds_woman_choose.setTextColor(getResources().getColor(
					R.color.valranor_textcolor));
			ds_man_choose.setBackgroundColor(getResources().getColor(
					R.color.valranor_textcolor));
			ds_woman_choose.setBackgroundColor(getResources().getColor(
					R.color.valranor_bottomcolor));
		}
	}

	/**
	 * Delegates to BaseActivity.superStart.
	 */
	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	/**
	 * Delegates to BaseActivity.superFinish.
	 */
	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hcv_pause:
			if (hiitprogress < totaltaskcnt)
				pauseClick();
			break;
		case R.id.dhm_restview:
			// Tapping the rest view while paused resumes: it replays the video and pre-training
			// sound if a sound was pending, or else continues the task.
			if (ispause) {
				hidePauseView();
				if (isplaysound) {
					playVideo();
					playSoundBeforeTraining();
				} else
					continueTask();
				if (isVolDown)
					mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MSG_SOUND_VOL_DOWN));

			} else {
				// Tapping it while not paused skips the rest: pending message 103 is dropped and
				// the pre-task sound and tip audios are loaded.
				isVolDown = false;
				if (!bgMusicContinuePlay)
					pauseBg();
				mHandler.removeMessages(HANDLER_MSG_REST_TIME);
				hidePauseView();
				loadSoundBeforeTask(false);
				loadTipAudios();
			}
			break;
		case R.id.hcv_level_ll:
			// The workout is paused only if it is running and not resting; the level popup is
			// created lazily once and reused.
			if (!ispause && !isRestState)
				if (hiitprogress < totaltaskcnt) {
					pauseClick();
				}
			setChooseLevels(MySharedPreferences.getString("dohiitlevel"));
			if (levelpop == null)
				levelpop = new MyPopupwindow(DoHiitNow.this,
						levelpopcontentview, R.anim.pop_scale_in, -1, -1, "",
						false);
			levelpop.showcenter(((ViewGroup) findViewById(android.R.id.content))
					.getChildAt(0), this, getResources().getColor(
					R.color.valranor_guidbottomcolor));
			break;
		case R.id.hcv_sound:
			showSound();
			// The sound popup always opens, but pauseClick is skipped when already paused so the
			// pause state does not flip back.
			if (ispause) {
				return;
			}
			if (hiitprogress < totaltaskcnt)
				pauseClick();
			break;
		case R.id.tbv_close:
			onBackPressed();
			break;
		case R.id.dhm_fullscreen:
			if (isLand)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else {
				ShowedMemoryToast = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			break;
		case R.id.tbv_bottom_users:
			showUsers();
			break;
		case R.id.dhm_btnpre:
			// Does nothing on the first task.
			if (hiitprogress == 0)
				break;
			isVolDown = false;
			preVideo();
			preTask();
			break;
		case R.id.ds_changebgmusic_left:
			// Stops at index 0; otherwise it plays the chosen track at the stored "soundbg" volume
			// divided by 10 and marks music to keep playing.
			if (currentMusicIndex == 0)
				break;
			currentMusicIndex--;
			bgMusicContinuePlay = true;
			bgm.setBackgroundVolume((float) MySharedPreferences
					.getInt("soundbg") / 10);
			bgm.playBgMusic(currentMusicIndex);
			if (bgMusicList != null && currentMusicIndex < bgMusicList.size()) {
				ds_currentmusic_name.setText(bgMusicList.get(currentMusicIndex)
						.getName());
				ds_currentmusic_info.setText(bgMusicList.get(currentMusicIndex)
						.getArtistandalbum());
			}
			break;
		case R.id.ds_changebgmusic_right:
			// At the last track it returns early, so the labels are not touched.
			if (currentMusicIndex < bgMusicList.size() - 1) {
				currentMusicIndex++;
				bgMusicContinuePlay = true;
				bgm.setBackgroundVolume((float) MySharedPreferences
						.getInt("soundbg") / 10);
				bgm.playBgMusic(currentMusicIndex);
			} else
				return;
			if (bgMusicList != null && currentMusicIndex < bgMusicList.size()) {
				ds_currentmusic_name.setText(bgMusicList.get(currentMusicIndex)
						.getName());
				ds_currentmusic_info.setText(bgMusicList.get(currentMusicIndex)
						.getArtistandalbum());
			}
			break;
		case R.id.ds_man_tv:
			// Stores the choice, repaints the buttons and shows a progress dialog while reloadSoundsForSex()
			// switches the voice.
			MySharedPreferences.putInt("soundsex", 1);
			sex = 1;
			displayManOrWoman();
			showProgressDialog();
			reloadSoundsForSex();
			break;
		case R.id.ds_woman_tv:
			MySharedPreferences.putInt("soundsex", 2);
			sex = 2;
			displayManOrWoman();
			showProgressDialog();
			reloadSoundsForSex();
			break;
		case R.id.ds_jiaoyou:
			// Flips between 0 and 1, for example 1 becomes 0.
			needjiayou = needjiayou == 1 ? 0 : 1;
			MySharedPreferences.putInt("needjiayou", needjiayou);
			changeNeedJiaYouSwitchBtn();
			break;
		case R.id.ds_reset:// 恢复默认设置
			resetSound();
			break;
		case R.id.back:
			tp.dismissPop();
			break;
		case R.id.dhm_btnnext:
			// For a task with sensors, next is disabled and the sensor view is shown; the music
			// stream volume is recorded, tsMp is muted and the pause happens 200 ms later.
			if (hiittask.task.get(hiitprogress).sensors.size() > 0) {// 有传感器任务
				dhm_btnnext.setEnabled(false);
				currentSensors = hiittask.task.get(hiitprogress).sensors;
				skiptosensor = true;
				showSensorFragment(true);
				currentVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				tsMp.setVolume(0, 0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pauseClick();
					}
				}, 200);
			} else {
				// A task without sensors cannot advance past the last one.
				if (hiitprogress == totaltaskcnt - 1)
					return;
				nextVideo();// 切换当前展示的背景
				isVolDown = false;
				nextTask();
			}
			break;
		case R.id.htv_actiondes:
		case R.id.hcv_actiondes:
			if (hiitprogress < totaltaskcnt)
				pauseClick();
			break;
		case R.id.parentrl: {
			// Pauses after 200 ms, then plays from local storage the first trainer video whose
			// videotype ends with "1004"; the return means at most one video plays.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pauseClick();
				}
			}, 200);
			for (int i = 0; i < TfromLess.trainervideos.size(); i++) {
				if (TfromLess.trainervideos.get(i).videotype.endsWith("1004")) {
					File file = new File(DownloadVideoUtil.getVedioPath(DoHiitNow.this),
							DownloadVideoUtil.getVideoNum(TfromLess.trainervideos.get(i).videourl));
					currentVolume = mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					tsMp.setVolume(0, 0);
					showPlayVideoView(file.getPath(), TfromLess.trainervideos.get(i).snapshot, 3);
					return;
				}
			}
		}
			break;
		case R.id.level_close:
			levelpop.dismiss();
			break;
		// Each level button passes its label to setChooseLevels, then setLevelAndPlay saves and
		// applies it.
		case R.id.level_primary_tv:
			setChooseLevels("入门");
			setLevelAndPlay();
			break;

		case R.id.level_middle_tv:
			setChooseLevels("标准");
			setLevelAndPlay();
			break;
		case R.id.level_high_tv:
			setChooseLevels("进阶");
			setLevelAndPlay();
			break;
		case R.id.headerinfoll: {// 点击了切换音乐按钮
			Intent settingsongsIts = new Intent(this, SettingSongs.class);
			settingsongsIts.putExtra("from", "dohiitnow");
			// Request code 11 identifies the result from the song-package picker.
			startActivityForResult(settingsongsIts, SETTINGSONGSREQUEST);
		}
			break;
		}
	}

	/**
	 * Stores the level, updates its offset and label, then calls switchTask to reload views for
	 * the same task before reloading sound and reporting the level.
	 */
	private void setLevelAndPlay() {// 切换当前等级，同时刷新页面
		hidePauseView();
		levelpop.dismiss();
		MySharedPreferences.putString("dohiitlevel", levelS);
		setLevelOffset(levelS);// 更新当前难度，更新对状态的时候难度对应数值
		trainningLeveltv.setText(levelS);
		isVolDown = false;

		switchTask();
		loadSoundBeforeTaskchangelevel();
		updateTrainingLevel();
	}

	/**
	 * On the last task it shows a progress dialog that cannot be dismissed by touch and advances
	 * without nextVideo, since there is no following task to preview.
	 */
	public void skipAndPlay() {
		hidePauseView();
		isVolDown = false;

		if (hiitprogress == totaltaskcnt - 1) {
			touchcandismiss = false;
			showProgressDialog();
			nextTask();
		} else {
			nextVideo();
			isVolDown = false;
			nextTask();
		}
	}

	/**
	 * Wraps the hall comments in a response object so they can travel as one intent extra.
	 */
	private void showUsers() {
		TrainingHallCommentsResponse tc = new TrainingHallCommentsResponse();
		tc.comments = comments;
		Intent it = new Intent();
		it.setClass(DoHiitNow.this, DohiitJiayouUsers.class);
		it.putExtra("tc", tc);
		startActivity(it);
	}

	/**
	 * Slides the next task's snapshot in from the right edge, from x = video width to 0, over 300
	 * ms; it reads the task at hiitprogress + 1, so callers avoid it on the last task.
	 */
	private void nextVideo() {
		int w = videoView.getWidth();
		TranslateAnimation tam = new TranslateAnimation(w, 0, 0, 0);
		tam.setAnimationListener(aml);
		int time = 300;
		tam.setDuration(time);
		ValranorApplication.bu.display(imgv_training_video_thumnail_am,
				hiittask.task.get(hiitprogress + 1).snapshot);
		imgv_training_video_thumnail_am.setVisibility(View.VISIBLE);
		imgv_training_video_thumnail_am.clearAnimation();
		imgv_training_video_thumnail_am.startAnimation(tam);
	}
	/*
	 * Runs a HIIT training session screen: it tracks pause and resume time, plays cue sounds from a
	 * SoundPool and background music, and handles the video area and its thumbnail. Timed work goes
	 * through mHandler as numbered messages, and remoAllMsg cancels them all when the user gives up. A
	 * back press opens a confirm dialog; on OK it clears messages and sounds, posts the cancel, then
	 * posts the hall exit 200 ms after success. In parallel it polls the training hall comments,
	 * queues commenters in currUsers and shows their avatars one at a time in a bottom strip,
	 * optionally after a cheer sound.
	 */


	/**
	 * Touching the video pauses only in landscape, outside rest, when not already paused and while
	 * tasks remain; otherwise it returns false so the touch is not consumed. The thumbnail starts
	 * the video, or shows a toast if the video cannot play.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean haschange = true;
		if (v.getId() == R.id.videoView) {
			// 暂停
			if (isLand && !isRestState && !ispause) {
				if (hiitprogress < totaltaskcnt) {
					pauseClick();
				}
			} else {
				haschange = false;
			}
		} else {
			// 播放
			if (v.getId() == R.id.imgv_training_video_thumnail) {
				if (!videoCanPlay) {
					ToastInfoShort("视频无法播放");
				} else {
					playVideo();
	
				}
			} else if (v.getId() == R.id.lin_stop_training_dialog || v.getId() == R.id.lin_confirm_training_done_dialog) {
				// Touches on the two dialog layouts are consumed here, before isPlayingVideo gets
				// flipped.
				return true;
			}
			
			if (!isPlayingVideo) {
				isPlayingVideo = true;
			} else {
				isPlayingVideo = false;
			}
		}
		
		return haschange;
	}
	/**
	 * A nonzero extra marks the video as unplayable for later thumbnail taps; returning true
	 * reports the error as handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		onerrorview = (TextView) findViewById(R.id.tv_no_video);
		if (extra != 0) {
			videoCanPlay = false;
		}
		pauseVideo();
		return true;
	}
	/**
	 * Plays the cheer sample as soon as its load finishes, at the tip volume; other samples
	 * loading do nothing here.
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (sampleId == jiayou) {
				soundPool.play(jiayou, tsvolume, tsvolume, 0, 0, 1);
		}
	}

	@Override
	public void onTpDismiss() {
		if (bgm.isBackgroundMusicPlaying()) {
			bgm.pauseBackgroundMusic();
		}
	}

	/**
	 * Slides the previous task's snapshot in from the left over the video's full width in 300 ms,
	 * so hiitprogress must be at least 1; aml receives the animation events.
	 */
	private void preVideo() {
		int w = videoView.getWidth();
		int time = 300;
		TranslateAnimation tam = new TranslateAnimation(-w, 0, 0, 0);
		tam.setAnimationListener(aml);
		tam.setDuration(time);
		ValranorApplication.bu.display(imgv_training_video_thumnail_am,
				(hiittask.task.get(hiitprogress - 1).snapshot));
		imgv_training_video_thumnail_am.setVisibility(View.VISIBLE);
		imgv_training_video_thumnail_am.clearAnimation();
		imgv_training_video_thumnail_am.startAnimation(tam);

	}

	/**
	 * The paused span is added before pauseTime is cleared; for example, pausing at 10000 ms and
	 * resuming at 13500 ms adds 3500. Music resumes if paused, otherwise restarts at soundbg/10,
	 * e.g. 5 gives 0.5.
	 */
	private void continueTask() {
		havePaused += (System.currentTimeMillis() - pauseTime);
		pauseTime = 0L;
		playVideo();

		resumeHiitTask();
		ispause = false;

		if (bgm.isBackgroundMusicPause()) {
			bgm.resumeBackgroundMusic();
		} else {
			playBg(MySharedPreferences.getInt("soundbg") / 10f, -1);
		}
	}
	private void playTs(float v) {
		soundPool.play(action2, v, v, 0, 0, 1);
	}

	/**
	 * curMeter 1 to 8 selects action1 to action8; any other value plays nothing.
	 */
	private void playJp(float v, int soundid, int curMeter) {
			switch (curMeter) {
			case 1:
				soundPool.play(action1, v, v, 0, 0, 1);
				break;
			case 2:
				soundPool.play(action2, v, v, 0, 0, 1);
				break;
			case 3:
				soundPool.play(action3, v, v, 0, 0, 1);
				break;
			case 4:
				soundPool.play(action4, v, v, 0, 0, 1);
				break;
			case 5:
				soundPool.play(action5, v, v, 0, 0, 1);
				break;
			case 6:
				soundPool.play(action6, v, v, 0, 0, 1);
				break;
			case 7:
				soundPool.play(action7, v, v, 0, 0, 1);
				break;
			case 8:
				soundPool.play(action8, v, v, 0, 0, 1);
				break;
			}
			
	}

	/**
	 * The current task needs a side change when its changeside field is "1"; getchangesidetime
	 * then adds 3000 ms, else 0.
	 */
	private boolean needChangeside() {
		return hiittask.task.get(hiitprogress).changeside.equals(CHANGESIDE);
	}

	private int getchangesidetime() {
		return needChangeside() ? 3000 : 0;
	}

	private void playBeep() {
		soundPool.play(beep, jpvolume, jpvolume, 0, 0, 1);
	}
	private void playSensorBeep() {
		soundPool.play(sensorbeep, jpvolume, jpvolume, 0, 0, 1);
	}

	/**
	 * Reloads the sounds for the new sex off the UI thread, then sends message 112 so the handler
	 * can react on its own thread.
	 */
	private void reloadSoundsForSex() {
		if (thread != null) {
			isrun = true;
		}
		thread = new Thread(){
			@Override
			public void run() {
				if (isrun) {
					initSound();
					changeSex = true;
				loadSoundList_state_training();
				changeSexTipAudios();
				mHandler.sendEmptyMessage(HANDLER_MSG_DISMISS_DIALOG);
				isrun = false;
				}

			}
		};
		thread.start();
	}

	/*
	 * 换性别后值播放音频重放
	 */
	private void changeSexTipAudios() {
		// Each resource name is the getSex() prefix, an underscore and the entry's audioStr; the
		// new load result replaces the stored audioId.
		Log.e("tag", "changeSexTipAudios----");
		for (int t = 0; t < tipAudioList.size() - 1; t++) {
			Log.e("tag", "----" + tipAudioList.get(t).audioId);
			TipAudio ta=tipAudioList.get(t);
			int resid = StringUtil.getRawResid(getSex() + "_"
					+ tipAudioList.get(t).audioStr, this);
			String path = getSex() + "_" + ta.audioStr;
			tipAudioList.get(t).audioId = soundPool.load(this, resid, 1);
			Log.e("tag", "----" + tipAudioList.get(t).audioId);
		}
	}

	/**
	 * Restores defaults on a 0 to 10 scale (music 5, others 10), giving volumes of 0.5 and 1.0
	 * after dividing by 10, sets sex to 1, then refreshes the controls and reloads all sounds.
	 */
	private void resetSound() {
		MySharedPreferences.putInt("soundbg", 5);
		MySharedPreferences.putInt("soundjp", 10);
		MySharedPreferences.putInt("soundts", 10);
		MySharedPreferences.putInt("needjiayou", 1);
		needjiayou = 1;
		tsvolume = MySharedPreferences.getInt("soundts") / 10f;
		bgvolume = MySharedPreferences.getInt("soundbg") / 10f;
		jpvolume = MySharedPreferences.getInt("soundjp") / 10f;
		ds_seek_bg.setProgress(MySharedPreferences.getInt("soundbg"));
		ds_seek_jp.setProgress(MySharedPreferences.getInt("soundjp"));
		ds_seek_ts.setProgress(MySharedPreferences.getInt("soundts"));
		MySharedPreferences.putInt("soundsex", 1);
		sex = 1;
		displayManOrWoman();
		changeNeedJiaYouSwitchBtn();
		initSound();
		loadSoundList_state_training();
		changeSexTipAudios();
	}

	private void changeNeedJiaYouSwitchBtn() {
		if (needjiayou == 1) {
			ds_jiaoyou.setImageResource(R.drawable.jiayou_on);
		} else {
			ds_jiaoyou.setImageResource(R.drawable.jiayou_off);
		}
	}

	/**
	 * For submit, returns whole minutes rounded up: 125000 ms is 2 min 5 s and gives "3", while
	 * 120000 ms gives "2". Otherwise it returns zero-padded mm:ss, so 65000 ms gives "01:05".
	 */
	private String getTimeStr(long time, boolean isSubmit) {
		int totalTime = (int) (time / 1000);
		int tmin = totalTime / 60;
		int tm = totalTime % 60;
		String tStr = "";
		if (isSubmit) {
			tStr = tm == 0 ? tmin + "" : tmin + 1 + "";
		} else {

			if (tmin < 10) {
				tStr += "0" + tmin;
			} else {
				tStr += tmin;

			}
			tStr += ":";
			if (tm < 10) {
				tStr += "0" + tm;
			} else {
				tStr += tm;
			}
		}
		return tStr;
	}

	/** 清除handler的msg消息 和 关闭音效播放 */
	private void remoAllMsg() {
		mHandler.removeMessages(HANDLER_MSG_UPDATE_TIME_TRAINING);
		mHandler.removeMessages(HANDLER_MSG_REST_TIME);
		mHandler.removeMessages(HANDLER_MSG_GET_COMMENTS);
		mHandler.removeMessages(HANDLER_MSG_START_COMMENTSANIMATION);
		mHandler.removeMessages(HANDLER_MSG_REMOVE_VIEW);
		mHandler.removeMessages(HANDLER_MSG_PLAY_JIEPAI);
		mHandler.removeMessages(HANDLER_MSG_UPDATE_COUNT_TRAINING);
		mHandler.removeMessages(HANDLER_MSG_UPDATE_TOP_TIME);
		mHandler.removeMessages(HANDLER_MSG_KEEP_ALIVE);
		mHandler.removeMessages(HANDLER_MSG_ENTER_HALL);
		mHandler.removeMessages(HANDLER_MSG_PLAY_TISHI);
		if (bgm != null) {
			bgm.end();
		}
		if (soundPool != null) {
			soundPool.release();
		}
	}

	/**
	 * The visibility check makes repeat calls no-ops once the thumbnail is already showing.
	 */
	private void pauseVideo() {
		if (imgv_training_video_thumnail.getVisibility() != View.VISIBLE) {
			imgv_training_video_thumnail.setVisibility(View.VISIBLE);
			tm_playicon.setVisibility(View.VISIBLE);
			videoView.pause();
			videoView.stopPlayback();
		}
	}

	@Override
	public void onBackPressed() {
		OkAndCancleDialog ocd = null;
		if (trainningnum != null && !trainningnum.equalsIgnoreCase("") && Integer.parseInt(trainningnum)-1 > 0) {
			if (ocd == null) {
				ocd = new OkAndCancleDialog(this,this, R.string.stringgiveup,
						R.string.stringcontinue, 0, "还有" + String.valueOf(Integer.parseInt(trainningnum)-1) + "个人正在努力，你却要放弃？你可以放慢节奏，坚持到底");
			} else {
				ocd.setTitle("还有" + String.valueOf(Integer.parseInt(trainningnum)-1) + "个人正在努力，你却要放弃？你可以放慢节奏，坚持到底");
			}
		} else {
			if (ocd == null) {
				ocd = new OkAndCancleDialog(this, this, R.string.nobloodcancle,
						R.string.nobloodok, 0, R.string.exittrainingmsg);
			}
		}

		try {
			ocd.show();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onOkClick(View v) {

		remoAllMsg();
		if (tsMp != null) {
			if (tsMp.isPlaying()) {
				tsMp.stop();
			}
			tsMp.release();
		}
		if (from != null && from.equalsIgnoreCase("mylessons")&&TfromLess!= null) {
			CacheData.delPrivateFile(DoHiitNow.this,
					TfromLess.jobid + "trainingLog.txt");
			CacheData.delPrivateFile(DoHiitNow.this,
					TfromLess.jobid + "updatasensors.txt");
		}
		postCancelHiit();
		finish();
	}

	@Override
	public void onCancleClick(View v) {
	}

	/**
	 * Nothing is sent once every task is done; otherwise it reports the current task's category,
	 * the elapsed minutes rounded up and the 1-based index.
	 */
	private void postCancelHiit() {
		if (hiitprogress >= hiittask.task.size()) {
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", mProgramid);
			obj.put("jobid", mJobid);
			obj.put("hiittaskid", hiittask.hiittaskid);
			obj.put("taskcatid", hiittask.task.get(hiitprogress).task_categoryid);
			obj.put("trainingtime", getTimeStr(System.currentTimeMillis()- top_time, true));
			obj.put("taskindex", hiitprogress+1+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider
				.PostCancelHiit(
						new BaseCallback2<UpdateHiitResultResponse>(
								UpdateHiitResultResponse.class) {
							@Override
							public void onSuccessful(int statusCode, Header[] headers,
									UpdateHiitResultResponse t) {
								dismissProgressDialog();
								// The hall exit is posted 200 ms after the progress dialog is
								// dismissed.
								Handler h = new Handler();
								h.postDelayed(new Runnable() {

									@Override
									public void run() {
										exitTrainingHall();
									}
								}, 200);

							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String msg, Throwable error) {
								dismissProgressDialog();
								ToastInfoLong(getString(R.string.networkiswrong));

							}
						}, obj.toString());
	}

	/**
	 * 退出训练大厅
	 */
	private void exitTrainingHall() {
		// Skipped when iscoach is "1"; both outcomes of the exit request are ignored.
		if (!MySharedPreferences.getString("iscoach").equals("1")) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("programid", mProgramid);
				obj.put("jobid", mJobid);
				obj.put("taskid", hiittask.hiittaskid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider
					.PostExitTraining(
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
	}
	/**
	 * 获取评论
	 */
	public void getTraininghallComments() {
		// Success and failure both schedule message 104 for 10 s later. New comments are appended
		// to the list, and pending message 105 is removed before more users are queued.
		needGetComments = true;
		TraininghallCommentsRequest thcr = new TraininghallCommentsRequest();
		thcr.access_token = MySharedPreferences.getString("token");
		thcr.sinceid = sinceid;
		ApiProvider.GetTrainingHallComments(thcr,
				new BaseCallback2<TrainingHallCommentsResponse>(
						TrainingHallCommentsResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							TrainingHallCommentsResponse t) {
						sinceid = t.sinceid;
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(HANDLER_MSG_GET_COMMENTS), 10 * 1000);
						seenCnt = t.seen;
						mHandler.removeMessages(HANDLER_MSG_START_COMMENTSANIMATION);

						if (comments != null)
							comments.addAll(t.comments);
						else
							comments = t.comments;
						if (comments != null) {
							// Without the count view, the method returns before any user is
							// queued.
							if (tbv_commentscnt == null)
								return;
							tbv_commentscnt.setText(comments.size() + "");
						}
						if (t.comments != null && t.comments.size() > 0) {
							for (int i = 0; i < t.comments.size(); i++) {
								String voice = t.comments.get(i).voice;
								if (voice != null && !voice.equals("")) {
									String path = ValranorApplication.RECORD_JIAYOU_CACHEDIR
											+ "/"
											+ DownloadVideoUtil
													.getVideoNum(voice);
									File file = new File(path);
									final TrainingHallComment id = t.comments.get(i);
									// A voice comment is queued only once its file exists, or
									// after the download succeeds or fails within the 2 s timeout,
									// so queue order can differ from comment order.
									if (!file.exists()) {
										HttpUtils hu = new HttpUtils();
										hu.configTimeout(2000);
										hu.download(voice, path, false, false,
												new RequestCallBack<File>() {

													@Override
													public void onSuccess(
															ResponseInfo<File> arg0) {
														currUsers.add(id);
													}

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
														currUsers.add(id);
													}
												});
									} else {
										currUsers.add(id);
									}

								} else {
									currUsers.add(t.comments.get(i));
								}
							}
						}
						if (currUsers.size() > 0) {
							loadBottomUsers();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(HANDLER_MSG_GET_COMMENTS), 10 * 1000);
					}
				});
	}

	/** 加载用户 */

	private void loadBottomUsers() {
		// The 2000 ms delay matches the time showUser keeps an avatar enlarged.
		if (isShowUser) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_START_COMMENTSANIMATION), 2000);
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MSG_START_COMMENTSANIMATION));
		}

	}

	/**
	 * With cheering on and users queued, playUserJiayou runs instead of showing the avatar
	 * directly.
	 */
	private void startBottomUserIn() {
		if (currUsers.size() >0 && needjiayou==1){
			playUserJiayou();
		}else{
			showUser();
		}
	}

	/**
	 * The strip holds at most seven children: at seven it drops index 6, then inserts the new
	 * avatar at index 1, leaving child 0 in place. The avatar grows to 1.2x in 200 ms and shrinks
	 * back after 2000 ms, when the voice icon hides and isShowUser clears. The head of the queue
	 * is removed whether or not it was shown.
	 */
	private void showUser() {
		if (currUsers.size() == 0) {
			return;
		}
		final TrainingHallComment thc = currUsers.get(0);
		if (currUsers.size() > 0 && tbv_bottom_users.getChildCount() < 8) {
			if (tbv_bottom_users.getChildCount() == 7) {
				tbv_bottom_users.removeViewAt(6);
			}
			final View view = LayoutInflater.from(DoHiitNow.this).inflate(
					R.layout.jiayou_user, null);
			final View voiceicon = view.findViewById(R.id.ju_voice);
			ScaleAnimation sam = new ScaleAnimation(1, 1.2f, 1, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			sam.setDuration(200);
			sam.setFillAfter(true);
			final CircularImage imgv = (CircularImage) view
					.findViewById(R.id.ju_icon);
			imgv.setStartAnimation(sam);
			tbv_bottom_users.addView(view, 1);
			isShowUser = true;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					voiceicon.setVisibility(View.INVISIBLE);
					ScaleAnimation sam = new ScaleAnimation(1.2f, 1, 1.2f, 1,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					sam.setDuration(200);
					imgv.startAnimation(sam);
					isShowUser = false;
				}
			}, 2000);
			ValranorApplication.bu.display(imgv,
					thc.user.avatar_url);
			currUsers.remove(thc);
		} else if (currUsers.size() > 0) {
			currUsers.remove(thc);
		}

	}
	/*
	 * Runs a HIIT workout screen that steps through the tasks in hiittask, shows each one as a counted
	 * or a timed view around video views, and layers on social cheering (floating avatar "barrage"
	 * entries, a bottom row of recent users and cheer sound clips from a SoundPool), plus background
	 * music and a sensor fragment. Progress and view state live in fields (hiitprogress, ispause,
	 * isRestState, isLand, isShowSensor), so onConfigurationChanged can inflate a new layout and
	 * restore the same task and mode. Barrage timing runs through handler messages 105 and 106, with
	 * loadcount tracking which comment is shown next. onDestroy tears down music, the receiver, the
	 * sound pool and view data, and releases the wake lock after a delay.
	 */




        /*
        * 播放用户加油音效
        */
    private void playUserJiayou() {
        // Does nothing when no user is queued; the recorded voice is looked up in the record cache
        // dir under the name DownloadVideoUtil.getVideoNum gives for its URL, and a missing or
        // empty voice falls back to a stock clip picked from the user's id and gender, with
        // showUser called in every branch.
        if(currUsers.size() != 0){
            TrainingHallComment thc = currUsers.get(0);
            String voice = thc.voice;
            if(voice  == null || voice.equals("")){
                playJiayou(thc.user.gender,thc.user.userid);
                showUser();
            }else{
                String path = ValranorApplication.RECORD_JIAYOU_CACHEDIR + "/" + DownloadVideoUtil.getVideoNum(voice);
                File file = new File(path);
                if(file.exists()){
                    jiayou = soundPool.load(path, 1);
                    soundPool.play(jiayou, tsvolume,tsvolume, 0, 0, 1);
                    showUser();
                }else{
                    playJiayou(thc.user.gender,thc.user.userid);
                    showUser();
                }
            }

        }
    }



    /**
     * Posts message 105 only when comments holds entries not yet shown; removing any pending 105
     * first keeps at most one queued, and a null list leaves the barrage untouched.
     */
    private void loadBarrage() {
        training_barrage_view.setClipChildren(true);
        if (comments != null) {
            if(loadcount != comments.size()){
                mHandler.removeMessages(HANDLER_MSG_START_COMMENTSANIMATION);
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MSG_START_COMMENTSANIMATION));
            }

        } else {
            return;
        }
    }

    /**
     * 控制动画状态.
     */
    private void startAnimation() {
        // Pushes every shown avatar up one 50 px slot and continues its fade: a view started 1000
        // ms ago gets time = 2000 and fades from about 0.67 to 0 over 2000 ms, while one older
        // than 3000 ms gets only the move; index 0 moves from y 200 to 150, index 3 from 50 to 0.
        for (int i = 0; i < aniViews.size(); i++) {
            int time = (int) (System.currentTimeMillis() - (Long) aniViews
                    .get(i).getTag());
            time = 3000 - time;
            float fromalp = (float) time / 3000;
            AnimationSet as = new AnimationSet(true);
            if (time > 0) {
                AlphaAnimation aa = new AlphaAnimation(fromalp, 0);
                aa.setDuration(time);
                as.addAnimation(aa);
            }
            TranslateAnimation tam = new TranslateAnimation(0, 0, (4 - i) * 50, (4 - i - 1) * 50);
            tam.setDuration(200);
            as.addAnimation(tam);
            as.setFillAfter(true);
            // Restarting the clock here lets the next call measure the remaining fade from this
            // restart.
            aniViews.get(i).setTag(System.currentTimeMillis());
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
                    // Every finished animation posts message 106 after 500 ms.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_REMOVE_VIEW), 500);
                }
            });
        }
        // Reads comments.get(loadcount), so the caller must ensure an unread comment exists;
        // loadBarrage checks only that loadcount differs from the size.
        View item = LayoutInflater.from(this).inflate(R.layout.barrage_item, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 31));
        item.setLayoutParams(lp);
        imager.displayImage_header_image(comments.get(loadcount).user.avatar_url,
                (CircularImage)item.findViewById(R.id.bi_icon));// 加载图片
        aniViews.add(item);
        training_barrage_view.addView(item);
        AnimationSet as = new AnimationSet(true);
        // The new avatar slides in from x -100 to 0 at y 200 (slot 0 of the layout above) over 200
        // ms while fading from 1 to 0 over 3000 ms; fillAfter keeps it at its end state.
        TranslateAnimation tam = new TranslateAnimation(-100, 0, 200, 200);
        tam.setDuration(200);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(3000);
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
                mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_REMOVE_VIEW), 500);
            }
        });
        as.start();

        if(needjiayou == 1){
            playJiayou(comments.get(loadcount).user.gender);
        }

        // Tagged after setup so the next startAnimation can compute how much of its 3000 ms fade
        // is left.
        item.setTag(System.currentTimeMillis());
        loadcount++;
    }

    /**
     * Picks a random clip 1 to 37 (Math.random()*37 truncates to 0..36, plus one) from the
     * "m_usergo_" set when gender is "1", otherwise the "w_usergo_" set, resolving the raw
     * resource by name.
     */
    private void playJiayou(String gender){
        int id = (int)(Math.random() * 37) + 1;
        int soundid = 0;
        if(gender.equals("1")){
            soundid = StringUtil.getRawResid("m_usergo_"+id, this);
        }else{
            soundid = StringUtil.getRawResid("w_usergo_"+id, this);
        }
        jiayou = soundPool.load(this, soundid, 1);
        soundPool.play(jiayou, tsvolume, tsvolume, 0, 0, 1);
    }

    /**
     * Same clip sets as the random version, but chosen from the user id so one user always gets
     * the same clip: uid 100 gives 100 % 37 = 26, so "m_usergo_27" or "w_usergo_27".
     */
    private void playJiayou(String gender,String userid){
        Log.e("tag","uid--"+userid);
        int uid = StringUtil.getIntFromString(userid);
        int id = (uid % 37) + 1;
        int soundid = 0;
        if(gender.equals("1")){
            soundid = StringUtil.getRawResid("m_usergo_"+id, this);

        }else{
            soundid = StringUtil.getRawResid("w_usergo_"+id, this);
        }
        jiayou = soundPool.load(this, soundid, 1);
        soundPool.play(jiayou, tsvolume, tsvolume, 0, 0, 1);
    }


    /**
     * Formats milliseconds as mm:ss, adding an hh: part only from one hour up: 65000 gives
     * "01:05", 3725000 gives 3725 s, so hour 1, min 2, sec 5, "01:02:05".
     */
    private String getTimeStr(long mediaPositon) {
        int seconds = (int)(mediaPositon / 1000);
        int hour = seconds / 60 / 60;
        int min = (seconds / 60) % 60;
        int second = seconds % 60;
        String str = "";
        if (hour > 0) {
            if(hour < 10){
                str += "0" + hour + ":";
            }else{
                str += hour + ":";
            }
        }
        if(min < 10){
            str += "0" + min;
        }else{
            str += min;
        }

        if(second < 10){
            str += ":0" + second;
        }else{
            str += ":" + second;
        }
        return str;
    }

    /**
     * Request 0 hands its result straight back to this activity's caller and finishes; request 11
     * with result 12 reloads the chosen song package from the private cache and the song path from
     * preferences, restarts at track 0, and shows its name and info only when the list has at
     * least one track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 0:
                setResult(resultCode, data);
                finish();
                break;
            case SETTINGSONGSREQUEST:
                if(resultCode == SETTINGSONGSRESULT) {
                    pkgitem = (SongPkg)CacheData.getPrivateItem(this, "checkedBgMusic.txt");

                    imager.displayImage_header_image(pkgitem.imgurl, bgMusicCover);// 加载图片
                    // 设置背景音乐名称
                    bgMusicName.setText(pkgitem.pkgname);
                    // 设置背景音乐描述
                    bgMusicDigest.setText(pkgitem.digest);
                    // 读取背景音乐路径
                    String songFilePath = MySharedPreferences.getString("bumusic_songpath");
                    bgMusicList = bgm.getBgMusicDataList(songFilePath);
                    currentMusicIndex = 0;
                    if(bgMusicList != null){
                        if(currentMusicIndex < bgMusicList.size()) {
                            // An empty or missing saved path means the default music path from bgm
                            // becomes the current one.
                            if (songFilePath == null || songFilePath.equalsIgnoreCase("")) {
                                cruuentPlayMusicPath = bgm.getDefaultMusicPath(this, false);
                            }
                            ds_currentmusic_name.setText(bgMusicList.get(currentMusicIndex).getName());
                            ds_currentmusic_info.setText(bgMusicList.get(currentMusicIndex).getArtistandalbum());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Order matters: the handler's pending ticks are dropped, music stops, the wake lock release is
     * scheduled, then the receiver, the sound pool and view data are released before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if(bgm != null){
            bgm.stopBackgroundMusic();
            bgm = null;
        }
        // The wake lock is held 30 s past destruction; the isrelease check keeps this from
        // releasing a lock already released.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(wakeLock != null && !isrelease){
                    wakeLock.release();
                    isrelease = true;
                }
            }
        }, 30000);
        unregiRecevier();
        if(soundPool!=null){
            soundPool.release();
            soundPool = null;
        }
        releasedata();
        super.onDestroy();
    }

    private void unregiRecevier() {
        // Only undoes registerBoradcastReceiver when a receiver object exists.
        if(mBroadcastReceiver != null){
            this.unregisterReceiver(mBroadcastReceiver);
        }
    }



    private void setRestProgress() {
        // Shows a one-based position, so hiitprogress 2 in a five-task list reads "3" and "/5".
        hiv_rest_progress.setText((hiitprogress + 1) + "");
        hiv_rest_max.setText("/" + hiittask.task.size());
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds only while a task remains; it releases old view data, inflates the landscape or
        // portrait layout, restores the current task view, then applies the pause, rest or active
        // state, restarts video and refills the bottom users.
        if(hiitprogress < totaltaskcnt) {
            onConfigurationChanged = true;
            isLand 					= newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            releasedata();
            if(isLand){
                setContentView(R.layout.do_hiitnow_main_land);
            }else{
                setContentView(R.layout.do_hiitnow_main);
            }
            this.initView();
            this.initVideoView();
            switchTaskConfigurationChanged();

            // Pause takes precedence over rest; only the paused branch also repositions the user
            // bar.
            if(ispause){
                showPauseView();
                changeUserViewPlace();
            } else if(isRestState){
                showRestView();
            }else {
                loadRestView();
            }
            playVideo();
            // The sensor fragment keeps covering the rebuilt screen, so the video area stays
            // hidden.
            if(isShowSensor){
                dhm_video_view.setVisibility(View.GONE);
            }
            loadBottomUsersConfigurationChanged();
            onConfigurationChanged = false;
        }
    }

    private void loadBottomUsersConfigurationChanged() throws NullPointerException{
        Log.e("tag","loadBottomUsersConfigurationChanged" + (comments == null?"null":comments.size()));
        // Shows the total count and avatars for at most the last seven comments: with 10 comments
        // i starts at 3 and runs to 9; with 4 it starts at 0 and stops at 4.
        if (comments != null && comments.size() > 0) {
            tbv_commentscnt.setText(comments.size() + "");
            // 只显示最后 7 个用户
            int i = 0;
            if (comments.size() > 7) {
                i = comments.size() - 7;
            }
            int cnt = i + 7;
            for (; i < cnt; i++) {
                if (i >= comments.size()) {
                    break;
                }
                View view = LayoutInflater.from(this).inflate(
                        R.layout.jiayou_user, null);
                final View voiceicon = view.findViewById(R.id.ju_voice);
                final CircularImage imgv = (CircularImage) view
                        .findViewById(R.id.ju_icon);
                voiceicon.setVisibility(View.INVISIBLE);
                // Inserting at index 1 puts each later comment before the earlier ones, after
                // whatever child sits at index 0.
                tbv_bottom_users.addView(view, 1);
                ValranorApplication.bu.display(imgv, comments.get(i).user.avatar_url);
                imgv.setUserInfo(comments.get(i).user);
            }
        }
    }


    private void switchTaskConfigurationChanged() {
        // A task whose trainingtime is "0" is treated as counted, any other value as timed.
        if(hiittask.task.get(hiitprogress).trainingtime.equals("0")){
            taskType = TASK_COUNT;
        }else{
            taskType = TASK_TIME;
        }
        loadVideoImage();
        switch(taskType) {
            case TASK_COUNT:
                loadcountViewConfigurationChanged();
                break;
            // Case 1002 falls into default, which only breaks, so nothing extra runs.
            case TASK_TIME:
                loadtimeviewConfigurationChanged();
            default:
                break;
        }

        // The first task hides the previous button and the last hides next; a single-task list
        // hits only the first branch, so next stays as it was.
        if(hiitprogress == 0){
            hidePre();
        }else if(hiitprogress == totaltaskcnt-1){
            hideNext();
        }else{
            showPreNextBtn();
        }
    }

    /**
     * Swaps the counter area for the timed layout; the findViewById calls after inflation pick up
     * the views in that new layout, and the round progress max is set to trainingtime.
     */
    private void loadtimeviewConfigurationChanged() {

        if(hivvideoview != null){
            hivvideoview.setVisibility(View.INVISIBLE);
        }
        videoView.setVisibility(View.VISIBLE);
        dhm_counterview_container.removeAllViews();
        if(isLand){
            LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view_land, dhm_counterview_container);
        }else{
            LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view, dhm_counterview_container);
        }


        htv_time = (TextView) findViewById(R.id.htv_time);


        TextView actionnamev = (TextView) findViewById(R.id.htv_actionname);
        actionnamev.setText(hiittask.task.get(hiitprogress).name);


        TextView actiontargetv = (TextView) findViewById(R.id.htv_actiontarget);
        actiontargetv.setText("目标"+ getSeconds(targetTime) + "秒");

        trainningLeveltv = (TextView) findViewById(R.id.hcv_level_tv);
        findViewById(R.id.hcv_level_ll).setOnClickListener(this);
        trainningLeveltv.setText(this.levelS);

        findViewById(R.id.hcv_pause).setOnClickListener(this);
        findViewById(R.id.hcv_sound).setOnClickListener(this);

        htv_hbf = (HiitbottomFrView) findViewById(R.id.htv_hbf);

        // The meter row appears only when metercnt is positive.
        if(metercnt > 0){
            htv_hbf.setVisibility(View.VISIBLE);
            htv_hbf.setMaxCount(metercnt);
        }else{
            htv_hbf.setVisibility(View.GONE);
        }

        htv_time.setText(this.getTime(trainingtime));

        dhm_hprp = (HomeProgramRoundProgress) this.findViewById(R.id.dhm_hprp);

        dhm_hprp.setMax(this.trainingtime);

    }


    /**
     * Counterpart of the timed loader for counted tasks; it shows actioncount against the task's
     * trainingcnt target and always sets the meter max, with no visibility check.
     */
    private void loadcountViewConfigurationChanged() {
        if(hivvideoview != null){
            hivvideoview.setVisibility(View.INVISIBLE);
        }
        videoView.setVisibility(View.VISIBLE);
        dhm_counterview_container.removeAllViews();
        if(isLand){
            LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view_land, dhm_counterview_container);
        }else{
            LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view, dhm_counterview_container);
        }
        findViewById(R.id.hcv_pause).setOnClickListener(this);
        findViewById(R.id.hcv_sound).setOnClickListener(this);
        findViewById(R.id.hcv_level_ll).setOnClickListener(this);
        hcv_hbf = (HiitbottomFrView) findViewById(R.id.hcv_hbf);
        hcv_actioncnt = (TextView) findViewById(R.id.hcv_actioncnt);
        trainningLeveltv = (TextView) findViewById(R.id.hcv_level_tv);
        trainningLeveltv.setText(this.levelS);
        hcv_actioncnt.setText(actioncount + "");
        hcv_hbf.setMaxCount(metercnt);

        TextView actionnamev = (TextView) findViewById(R.id.hcv_actionname);
        actionnamev.setText(hiittask.task.get(hiitprogress).name);

        TextView actiontargetv = (TextView) findViewById(R.id.hcv_actiontarget);
        actiontargetv.setText("目标"+hiittask.task.get(hiitprogress).trainingcnt+"次");

    }

    /**
     * 改变用户头像的位置
     */
    private void changeUserViewPlace() {
        // While paused or resting, the comment count turns white and the fullscreen button hides;
        // in landscape the bar also moves to the bottom with the close button and counter hidden,
        // and returns to the top with both shown when active.
        if(ispause || isRestState){
            tbv_commentscnt.setTextColor(Color.parseColor("#ffffff"));
            dhm_fullscreen.setVisibility(View.GONE);
        }else{
            tbv_commentscnt.setTextColor(getResources().getColor(R.color.valranor_textcolor));
            dhm_fullscreen.setVisibility(View.VISIBLE);
        }
        if(isLand){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if( ispause || isRestState){
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tbv_close.setImageResource(R.drawable.dohiit_cancle_land_bottom);
                tbv_close.setVisibility(View.GONE);
                dhm_counterview_container.setVisibility(View.GONE);
            }else{
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tbv_close.setImageResource(R.drawable.dohiit_cancle_land);
                tbv_close.setVisibility(View.VISIBLE);
                dhm_counterview_container.setVisibility(View.VISIBLE);
            }
            dhm_bottom.setLayoutParams(lp);
        }
    }


    public void registerBoradcastReceiver(){
        // Listens only for the "TRAINNINGCNT" action; mBroadcastReceiver must be set before this
        // runs, and onDestroy unregisters it.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TRAINNINGCNT");
        //注册广播
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }




    private void showSensorView(Sensor sensor) {
        if(pvf != null){
            pvf = null;
        }
        // Marks the sensor view shown so a rotation keeps the video area hidden.
        isShowSensor = true;
        pvf = new Sensor_bodypartFragment();
        Bundle b = new Bundle();
        b.putString("trainerheader", trainer.avatar_url);
        b.putSerializable("sensor", sensor);

        // 传感器类型映射到教练视频类型
        String sensortypeTranslation  = "";
        // The trainer video type comes from the first current sensor, not the sensor passed in:
        // 1001 maps to 1002, 1002 to 1003, 1003 to 1001, 1004 stays 1004.
        switch (currentSensors.get(0).sensortype){
            case "1001":
                sensortypeTranslation = "1002";
                break;
            case "1002":
                sensortypeTranslation = "1003";
                break;
            case "1003":
                sensortypeTranslation = "1001";
                break;
            case "1004":
                sensortypeTranslation = "1004";
                break;
        }
        // The first trainer video of the mapped type wins; its local file path (download dir plus
        // getVideoNum of the URL) and snapshot go into the arguments, and with no match neither
        // key is set.
        for(int i=0;i < TfromLess.trainervideos.size(); i++){
            if(sensortypeTranslation.equalsIgnoreCase(TfromLess.trainervideos.get(i).videotype)){
                File f = new File(DownloadVideoUtil.getVedioPath(this),DownloadVideoUtil.getVideoNum(TfromLess.trainervideos.get(i).videourl));
                String path = f.getPath();
                b.putString("videourl", path);
                b.putString("imageurl",TfromLess.trainervideos.get(i).snapshot);
                break;
            }
        }

        pvf.setArguments(b);
        // The fragment is added with fade animations only while the activity is not finishing.
        if (!isFinishing()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.activity_alpha_in,
                            R.anim.activity_alpha_out)
                    .add(R.id.dohiitnow_fragmentcontainer, pvf).commit();
        }

    }
	/*
	 * Runs a HIIT workout screen that lays a video fragment or a chain of sensor fragments over the
	 * training video, then removes them and resumes the workout. When it resumes, it moves to a rest
	 * period, the next task or the final submission. Flags such as isShowSensor, isRestState,
	 * isVolDown, beforSensorIsland and skiptosensor are set when an overlay opens and read when it
	 * closes. Orientation is forced to portrait while an overlay is up. Half a second after it closes,
	 * landscape comes back unless LowMemory() is true or sensorScreenOrientationCnt has reached 6.
	 * Seek bars store volumes in preferences as 0–10 and apply them as 0.0–1.0.
	 */

	
	/**
	 * Returns the live list rather than a copy, so callers see later additions.
	 */
	public List<UpdataSensor> getReportSensor(){
		return reportSensors;
	}
	/**
	 * reportSensors must already be initialised before this is called.
	 */
	public void addReportSensor(UpdataSensor updataSensor){
		reportSensors.add(updataSensor);
	}
	/**
	 * Creates the video fragment at most once and reuses it. Before adding it, the training videos
	 * are hidden and the current task's data is passed in arguments.
	 */
	public void showPlayVideoView(String videoUrl,String imageUrl,int videotype){
		if(plvf == null)
			plvf = new PlayVideoFragment();
		// Records whether the screen was landscape so the hide methods know whether to restore it.
		if(isLand){
			sensorScreenOrientationCnt++;
			beforSensorIsland=true;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			beforSensorIsland=false;
		}
		videoView.setVisibility(View.GONE);
		if(hivvideoview!=null)
			hivvideoview.setVisibility(View.GONE);
		isShowSensor=true;
		Bundle b = new Bundle();
		b.putString("videoUrl",videoUrl);
		b.putString("imageUrl",imageUrl);
		b.putInt("vodeotype", videotype);
		b.putSerializable("hiittask",hiittask);
		b.putSerializable("taskidx", hiitprogress+1);
		b.putSerializable("taskid", hiittask.task.get(hiitprogress).taskid);
		b.putSerializable("report", hiittask.reportsensor);
		// The skip option is offered on every task except the last. For example, with totaltaskcnt
		// 5 and hiitprogress 4, 4 < 4 is false, so there is no skip.
		boolean showSkip = hiitprogress < totaltaskcnt-1;
		b.putBoolean("showSkip", showSkip);
		plvf.setArguments(b);
		// commitAllowingStateLoss lets the add go through even after the activity's state has been
		// saved.
		if(!isFinishing())getSupportFragmentManager().beginTransaction()
										   .setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
		                                   .add(R.id.dohiitnow_fragmentcontainer, plvf)
		                                   .commitAllowingStateLoss();
	}
	/**
	 * Does nothing unless the video fragment is currently added. Otherwise it removes the
	 * fragment, stops its playback, shows the training video again and resumes background music.
	 */
	public void hidePlayVideoView(){
		if(plvf != null && plvf.isAdded()){
			if(currentVolume!=-1){
				tsMp.setVolume(currentVolume, currentVolume);
			}
			if(!isFinishing())getSupportFragmentManager().beginTransaction()
										         .setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
			                                     .remove(plvf)
			                                     .commitAllowingStateLoss();
			plvf.stop();
			isShowSensor=false;
			videoView.setVisibility(View.VISIBLE);
			dhm_video_view.setVisibility(View.VISIBLE);
			imgv_training_video_thumnail.setVisibility(View.VISIBLE);
			// Waits 500 ms before changing orientation, giving the fragment removal time to
			// finish. The toast appears at most once because ShowedMemoryToast stays set.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(LowMemory()||sensorScreenOrientationCnt>=6){
						if(!ShowedMemoryToast){
							ShowedMemoryToast=true;
							ToastInfoLong("为了保证训练数据完整，已自动改为竖屏模式！");
						}
					}else if(beforSensorIsland){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}, 500);
			if(hivvideoview!=null)
				hivvideoview.setVisibility(View.VISIBLE);
			bgm.resumeBackgroundMusic();
			isVolDown=false;
			isRestState=false;
		}
	}
	/**
	 * Sensor fragments are shown one per entry in currentSensors. Each hide drops the head entry
	 * and shows the next one, and the workout resumes only after the list is empty.
	 */
	public void hideSensorView(){
		if(pvf != null && pvf.isAdded()){  
			if(!isFinishing())getSupportFragmentManager().beginTransaction()
										         .setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
			                                     .remove(pvf)
			                                     .commit();
			// Checks the size first so an already empty list is not popped.
			if(currentSensors.size()>0)
				currentSensors.remove(0);
			if(currentSensors.size()>0){
				showSensorFragment(false);
			}else if(currentSensors.size() == 0){
				if(currentVolume!=-1){
					tsMp.setVolume(currentVolume, currentVolume);
				}
				isShowSensor=false;
				videoView.setVisibility(View.VISIBLE);
				dhm_video_view.setVisibility(View.VISIBLE);
				imgv_training_video_thumnail.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(LowMemory()||sensorScreenOrientationCnt>=6){
							if(!ShowedMemoryToast){
							ShowedMemoryToast=true;
							ToastInfoLong("为了保证训练数据完整，已自动改为竖屏模式！");
							}
						}else if(beforSensorIsland){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
				}, 500);
				if(hivvideoview!=null)
					hivvideoview.setVisibility(View.VISIBLE); 
				bgm.resumeBackgroundMusic();
				// When skiptosensor is set, it is cleared and the flow jumps straight to the next
				// task without rest. On the last task a blocking progress dialog is shown and
				// nextVideo is skipped.
				if(skiptosensor){
					skiptosensor=false;
					hidePauseView();
					dhm_btnnext.setEnabled(true);
					if(hiitprogress>=totaltaskcnt-1){
						touchcandismiss=false;
						showProgressDialog();
						nextTask();
						return;
					}else{
						nextVideo();
						nextTask();
					}
					return;
				}
				// hiitprogress past the last index means every task is done. For example, with
				// totaltaskcnt 5, hiitprogress 5 leads to submit.
				if(hiitprogress > totaltaskcnt-1){
						touchcandismiss=false;
						showProgressDialog();
						submit();
				}else{
					// The rest length comes from the task just finished (hiitprogress-1). After a
					// configuration change, the existing resttime is kept instead of being read
					// again.
					if(!onConfigurationChanged)
						resttime = StringUtil.getIntFromString(hiittask.task.get(hiitprogress-1).resttime);
					switchTask();
					// A zero rest goes directly to the next task's sounds. Any other value, or a
					// configuration change, shows the rest view and pauses music unless
					// bgMusicContinuePlay is set.
					if(!onConfigurationChanged&&resttime == 0){
						isVolDown=false;
						isRestState=false;
						loadbeforaddXiuxijieshu=false;
						loadSoundBeforeTask(false);
						loadTipAudios();
					}else{
						isRestState=true;
						showRestView();
						if(!bgMusicContinuePlay){	
							pauseBg();
						}
						loadSoundBeforeRest();
					}
				}
			}
		}
	}
	public void addUpdataSensor(UpdataSensor updataSensor){
		updataSensors.add(updataSensor);
		// The cache file name is built from the job id, so each job keeps its own saved list.
		CacheData.savePrivateItem(this, updataSensors, TfromLess.jobid+"updatasensors.txt");
	}
	/**
	 * Requests the program HTML for the current HIIT task. A response with no error_code is stored
	 * in mobanT, and an error response shows its error_reason.
	 */
	public void getHtml(){
		TokenRequest mReq=new TokenRequest();
		mReq.access_token=MySharedPreferences.getString("token");
		mReq.programid=mProgramid;
		mReq.jobid=mJobid;
		mReq.hiittaskid=hiittask.hiittaskid;
		// Sent as minutes since midnight. For example, 14:30 gives 14*60+30 = 870.
		mReq.curtime=DateUtil.getCurrentHour()*60+DateUtil.getCurrentMinute()+"";
		ApiProvider.GetProgramHtml(mReq, new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				if(t!=null){
					if(t.error_code == null){
						mobanT=t;
					}else{
						ToastInfoShort(t.error_reason);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				// Only a network failure closes the progress dialog. Success paths leave it as it
				// is.
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}
	/**
	 * Sends postlevel as the new training level. Both the success and failure callbacks ignore the
	 * result.
	 */
	private void updateTrainingLevel() {
		JSONObject obj=new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("traininglevel", postlevel);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostUpdateTrainingLevel(new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
					}
				}, obj.toString());
	}
	
	/**
	 * Drops the references to the views. Any later call that touches them, such as
	 * hidePlayVideoView, would hit null fields.
	 */
	public void releasedata(){
		dhm_btnlin = null;
		dhm_topvideobg = null;
		dhm_videotopm = null;
		dhm_topprogress = null;
		dhm_hpv_top = null;
		dhm_hpv_top_time = null;
		dhm_counterview_container = null; 
		dhm_btnnext = null;
		dhm_btnpre = null;
		dhm_hpv = null;
		dhm_progress_rl = null;
		progress_rl = null;
		dhm_progress_tv = null;
		pretaskname = null;
		nexttaskname = null;
		nextsensoriv = null;
		dhm_restview = null; 
		dhm_bottom = null;
		dhm_bottom_zanuser = null; 
		tbv_bottom_users = null;
		trainningnumtv = null;
		trainningnumDes = null; 
		tbv_commentscnt = null; 
		tbv_close = null;
		training_barrage_view = null;
		dhm_fullscreen = null; 
		dhm_video_view = null; 
		imgv_training_video_thumnail = null;
		imgv_training_video_thumnail_am = null;
		tm_playicon = null;
		videoView = null;
		htv_time = null;
		trainningLeveltv = null;
		htv_hbf = null; 
		dhm_hprp = null; 
		System.gc();
	}

	/**
	 * Each slider saves its 0–10 value and applies the value divided by 10. For example, progress
	 * 7 gives a volume of 0.7.
	 */
	class Seekbarchange implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			
			switch (seekBar.getId()) {
			case R.id.ds_seek_bg:
				MySharedPreferences.putInt("soundbg",progress);
				bgvolume = MySharedPreferences.getInt("soundbg")/10.f;
				bgm.setBackgroundVolume(bgvolume);
				// While music is playing, it replays at the new volume. When paused, it only
				// rewinds so that it stays silent.
				if(!bgm.isBackgroundMusicPause()){
				playBg(progress/10.f,0);
				}
				else
					bgm.rewindBackgroundMusic();
				break;
			case R.id.ds_seek_ts:
				MySharedPreferences.putInt("soundts",progress);
				tsvolume = MySharedPreferences.getInt("soundts")/10.f;
				playTs(progress/10.f);
				break;
			case R.id.ds_seek_jp:
				MySharedPreferences.putInt("soundjp",progress);
				jpvolume = MySharedPreferences.getInt("soundjp")/10.f;
				// Plays a sample at the new volume so the user can hear the level.
				playJp(progress/10.f,action1,1);
				break;
			default:
				break;
			}

		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
	}
}
