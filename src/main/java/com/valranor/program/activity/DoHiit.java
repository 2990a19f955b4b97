/*
 * Runs an interval-training session: it steps through the items in the Hiit passed by the intent,
 * each either timed or counted in repetitions, with a rest period between items. A single
 * main-thread Handler drives the session through message codes: the pre-start countdown, 100 ms
 * ticks for timed items, one tick per beat for counted items, the rest countdown, polling for
 * spoken cues, comment polling and keepalive. Spoken prompts play one after another through one
 * MediaPlayer (soundlist indexed by startsounc_currentid), short effects play through a SoundPool,
 * and background music plays through BackgroundMusic. The state field decides what doneOne and
 * switchState do next. One result per finished item accumulates in results and goes to the done
 * screen once hiitprogress passes the last item.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.entry.SubmitHiitResult;
import com.valranor.program.request.TraininghallCommentsRequest;
import com.valranor.program.response.Audio;
import com.valranor.program.response.EnterTrainingHallResponse;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.KeepAliveResponse;
import com.valranor.program.response.SubmitHiittask;
import com.valranor.program.response.TrainingHallComment;
import com.valranor.program.response.TrainingHallCommentsResponse;
import com.valranor.program.response.UpdateHiitResultResponse;
import com.valranor.program.view.BarrageView;
import com.valranor.program.view.HiitProgressView;
import com.valranor.program.view.HiitbottomFrView;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.program.view.TrainingDonePopUp.OnTpDismiss;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for SoundPool load completion, the exit dialog buttons, popup
 * dismissal, video errors, touches and clicks, so all of these callbacks share the fields below.
 */
public class DoHiit extends BaseActivity implements OnLoadCompleteListener,
		OKandCancleClickListener, OnTpDismiss, MediaPlayer.OnErrorListener,
		OnTouchListener, OnClickListener 
		{

	/**
	 * Number of background tracks; getBg picks an index from 1 to 5 and looks up "bg" plus that
	 * index.
	 */
	private final int bgnum = 5;
	/**
	 * Upper bound of the random cheer clip index in playJiayou, which picks from 1 to 37.
	 */
	private final int jiayounum = 37;
	/**
	 * Milliseconds playSound waits before the final clip of a list when isReadygo is set.
	 */
	private final int timebeforeReadygo = 800;
	/**
	 * Extra milliseconds taken off the item length when loadAudios computes last321time, and added
	 * to each cue time when it decides which cues fit.
	 */
	private final int last321timeneed = 1500;
	private boolean ispause;
	private boolean isEnterHall = false;

	/**
	 * Message codes handled by mHandler. Code 14 is sent by the reload thread in reloadSoundsForSex to close
	 * the progress dialog.
	 */
	private final int START_TIME_TRAINING = 101;
	private final int REST_TIME = 102;
	private final int GET_COMMENTS = 103;
	private final int START_COMMENTSANIMATION = 104;
	private final int REMOVE_VIEW = 105;
	private final int COUNTER_BEFORETRAINING = 106;
	private final int COUNTER_HIDE = 107;
	private final int START_UP = 108;
	private final int TOP_TIME = 109;
	private final int KEEP_ALIVE = 110;
	private final int STARTSOUND = 111;
	private final int PLAYAUDIOS = 112;
	private final int ENTER_HALL = 113;

	private RelativeLayout dhm_video_view;
	private RelativeLayout dhm_counterview_container;
	private View tm_video_fullscreen;

	private TextView htv_time;
	private TextView hiv_nextname;
	private TextView hiv_rest_progress;
	private TextView hiv_rest_max;
	private TextView hiv_des;
	private TextView hiv_beforecount;
	private TextView hcv_actioncnt;
	private TextView dhm_hpv_top_time;

	private View hiv_counter;
	private View dhm_btnnext;
	private View dhm_btnpre;
	private View hiv_note;
	private View ds_close;
	private View hiv_playicon;
	private View tbv_close;


	private FrameLayout dhm_restview;
	private FrameLayout dhm_bottom;

	private VideoView hivvideoview;
	private RelativeLayout hiv_video_view;

	private TextView hiv_noticeview;
	private TextView ds_man;
	private TextView ds_woman;


	private MediaPlayer tsMp;
	private BackgroundMusic bgm;
	/**
	 * Cursor sent with each comments request and replaced by the one in each response, so every
	 * poll fetches only newer comments.
	 */
	private String sinceid = "0";
	/**
	 * Counts 3, 2, 1, 0 during the pre-start countdown. Other code reads it as a flag: it is set
	 * to -1 once the start sequence or the next button takes over, START_UP and timed resume
	 * require it to be 0 or below, and onCancleClick treats 3 as "countdown never started".
	 */
	private int beforecount = 3;
	private boolean videoCanPlay = true;
	private boolean gotoNextClick = false;
	private boolean gotoPreClick = false;
	private boolean isPlayingVideo;
	private final Object lockObj = new Object();
	/**
	 * Set when the change-side pause has happened in the current item, so PLAYAUDIOS takes that
	 * pause out of the elapsed time; loadAudios clears it.
	 */
	private boolean doChangeside = false;
	/**
	 * Each case reschedules itself while its phase lasts, so stopping a phase means removing its
	 * message code, as doneOne, pauseClick and remoAllMsg do.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A one-second fade-out is built on every message and used by the countdown cases to
			// flash each number.
			AlphaAnimation aam = new AlphaAnimation(1.0f, 0.0f);
			aam.setDuration(1000);

			switch (msg.what) {
			case 14:
				dismissProgressDialog();
				break;
			case START_TIME_TRAINING:
				// trainingtime is the milliseconds left; one tick subtracts 100, so a 30-second
				// item takes 300 ticks plus handler delays.
				htv_time.setText(getTime(trainingtime));

				// At the midpoint of a change-side item this plays the change-side cue and holds
				// the next tick back for getchangesidetime() ms, 3000 here, which delays every
				// later tick by that amount.
				if (needChangeside() && halftime == trainingtime && !doChangeside) {
					soundPool.play(huanbian, tsvolume, tsvolume, 0, 0, 1);
					doChangeside = true;
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(START_TIME_TRAINING),
							getchangesidetime());
					break;
				}
				if (cycleseconds > 0 && metercnt > 0) {
					// Fires on beat boundaries. With cycleseconds 2 and metercnt 4, onemeter is
					// 500, so on 100 ms ticks the test holds on every fifth tick.
					if ((halftime * 2 - trainingtime) % onemeter == 0
							&& trainingtime > 0) {
						// Beat number from 1 to metercnt. Example: timeTotal 8000, trainingtime
						// 6500, onemeter 500, metercnt 4 gives 1500 / 500 = 3, 3 % 4 = 3, plus 1 =
						// beat 4.
						int curm = (timeTotal - trainingtime)
								/ onemeter % metercnt + 1;
						// Even and odd beat indexes pass action2 or action1, but playJp chooses
						// the clip from curm.
						if ((halftime * 2 - trainingtime) / onemeter % 2 == 0) {
							playJp(MySharedPreferences.getInt("soundjp") / 10.0f,
									action1, curm);
						} else {
							playJp(MySharedPreferences.getInt("soundjp") / 10.0f,
									action2, curm);
						}
						htv_hbf.setCurrentMeter(curm);
					}
				}
				// Ticks continue until the remaining time reaches zero; then doneOne records the
				// item and moves on.
				if (trainingtime > 0) {
					trainingtime = trainingtime - 100;
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(START_TIME_TRAINING),
							100);
				} else {
					doneOne();
				}
				break;
			case REST_TIME:
				// Rest countdown in whole seconds. It beeps on 3, 2, 1 and 0, and at zero it stops
				// the rest-screen video and calls doneOne, which leaves STATE_REST for the
				// upcoming exercise.
				resttime--;
				hiv_beforecount.setText(resttime + "");
				hiv_beforecount.startAnimation(aam);
				if (resttime <= 3) {
					playBeep();
				}
				if (resttime > 0) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(REST_TIME),
							1000);
				} else {
					pauseIVideo();
					doneOne();
				}
				break;
			case GET_COMMENTS:
				getTraininghallComments();
				break;
			case START_COMMENTSANIMATION:
				// Shows one queued comment per second until loadcount catches up with the comments
				// fetched so far.
				if (loadcount != comments.size()) {
					startAnimation();
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(START_COMMENTSANIMATION),
							1000);
				}
				break;
			case REMOVE_VIEW:
				// Removes the oldest barrage view; each finished barrage animation posts one of
				// these messages after 500 ms.
				if (aniViews != null && aniViews.size() > 0) {
					aniViews.get(0).clearAnimation();
					training_barrage_view.removeView(aniViews.get(0));
					aniViews.remove(aniViews.get(0));
				}
				break;
			case COUNTER_BEFORETRAINING:
				// At 0 the countdown shows the start text and plays the start clip; 3, 2 and 1
				// show the number and play the matching clip.
				if (beforecount == 0) {
					hiv_beforecount.setText("开始");
					playDown321(beforecount);
				} else {
					hiv_beforecount.setText(beforecount + "");
					playDown321(beforecount);
				}
				hiv_beforecount.startAnimation(aam);
				beforecount = beforecount - 1;
				// After 0 the counter drops to -1, so the cue clips are loaded and COUNTER_HIDE
				// runs 200 ms later.
				if (beforecount >= 0) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(COUNTER_BEFORETRAINING),
							1000);
				} else {
					loadAudios();
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(COUNTER_HIDE), 200);
				}
				break;
			case COUNTER_HIDE:
				// Starts the cue timer, then builds the view for the current item. A trainingtime
				// of "0" marks a counted item, which is driven by START_UP; any other value is a
				// timed item, which is driven by ticks.
				playAudios();
				hiv_beforecount.setVisibility(View.GONE);
				boolean iscount = hiittask.task.get(hiitprogress).trainingtime
						.equals("0");
				if (iscount) {
					loadcountView();
				} else {
					loadtimeview();
				}
				if (hiittask.task.get(hiitprogress).trainingtime.equals("0")) {
					mHandler.sendMessage(mHandler.obtainMessage(START_UP));
					state = STATE_COUNT;
				} else {
					startTimeTraining(true);
					state = STATE_TIME;
				}
				break;
			case START_UP:
				// One beat of a counted item, repeated every onemeter ms. The beforecount guard
				// keeps beats from starting during the pre-start countdown.
				if (beforecount <= 0) {
					Log.e("tag", "start up..." + curMeter);
					hcv_hbf.setCurrentMeter(curMeter);
					if (curMeter % 2 == 0) {
						playJp(MySharedPreferences.getInt("soundjp") / 10.0f,
								action2, curMeter);
					} else {
						if (needChangeside()) {
							// On the first odd beat, when the reps done reach half the target, this plays
							// the change-side cue and holds this beat back for 3000 ms; with a target
							// of 20 this happens when actioncount is 10.
							if (actioncount == targetcount / 2 && !doChangeside) {
								soundPool.play(huanbian, tsvolume, tsvolume, 0, 0,
										1);
								doChangeside = true;
								mHandler.sendMessageDelayed(
										mHandler.obtainMessage(START_UP),
										getchangesidetime());
								break;
							}
						}
						playJp(MySharedPreferences.getInt("soundjp") / 10.0f,
								action1, curMeter);
					}
					// A rep counts when its last beat, metercnt, is played.
					if (curMeter == metercnt) {
						actioncount++;
						hcv_actioncnt.setText(actioncount + "");
					}
					curMeter++;
					// Wraps the beat into 1 to metercnt. With metercnt 4, beat 4 becomes 5, and 5
					// % 4 = 1 gives 1; beat 3 becomes 4, and 4 % 4 = 0 gives 4.
					curMeter = curMeter % metercnt == 0 ? metercnt : curMeter
							% metercnt;
					// The item ends exactly at the target count; otherwise the next beat is due in
					// onemeter ms.
					if (actioncount == targetcount) {
						doneOne();
					} else {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(START_UP), onemeter);
					}
				}
				break;
			case TOP_TIME:
				// Total session clock measured from top_time, refreshed every second until
				// remoAllMsg removes it.
				dhm_hpv_top_time
						.setText(getTimeStr(System.currentTimeMillis() - top_time));
				mHandler.sendMessageDelayed(mHandler.obtainMessage(TOP_TIME),
						1000);
				break;
			case KEEP_ALIVE:
				keepalive();
				break;
			case ENTER_HALL:
				enterTrainingHall();
				break;
			case STARTSOUND:
				loadStartSound();
				break;
				// 每0.5秒发送一次，判断是否播报音频
			case PLAYAUDIOS:
				// Every 500 ms, compares the time since playAudios, minus paused time and minus
				// any change-side pause, with the sec of the next cue. Cues are sorted ascending
				// by loadAudios. While paused, the check is skipped but polling continues.
				if (!ispause) {
					long costTime = System.currentTimeMillis()
							- playAudioTime - havePaused;
					if (doChangeside) {
						costTime = costTime - getchangesidetime();
					}
					int playtime = 0;
					if (hiittask.task.get(hiitprogress).audios != null
							&& playAudionum < hiittask.task.get(hiitprogress).audios
									.size()) {
						// Example: with cues at 5 s and 20 s, costTime 5200 passes 5000, so cue 0
						// plays and the next threshold becomes 20000; after the last cue the
						// threshold becomes last321time.
						playtime = (Float.valueOf(hiittask.task.get(hiitprogress).audios
								.get(playAudionum).sec).intValue() * 1000);
					} else {
						playtime = last321time;
					}
					Log.e("tag", "playtime---" + playtime + "--costTime--"
							+ costTime);
					if (costTime > playtime) {
						// Plays the next loaded cue while any remain. Once all are used up, it
						// plays the closing phrase a single time after last321time, with
						// ishandleSm blocking repeats.
						if (playAudionum != audiosoundid.size()
								&& audiosoundid.size() != 0) {
							Log.e("tag", "....audiosoundid.get(playAudionum)."
									+ playAudionum);
							if (playAudionum <= audiosoundid.size() - 1) {
								soundPool.play(audiosoundid.get(playAudionum),
										tsvolume, tsvolume, 0, 0, 1);
								playAudionum++;
							}
						} else {
							if (ishandleSm) {

							} else {
								if (costTime > last321time) {
									ishandleSm = true;
									playHaiyousanmiao();
								}
							}

						}
					}
				}
				// Always reschedules; loadNextSound and remoAllMsg are what end this polling.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(PLAYAUDIOS), 500);
				break;
			}
		}

	};

	private SeekBar ds_seek_bg;
	private SeekBar ds_seek_jp;
	private SeekBar ds_seek_ts;

	private View ds_reset;
	private BarrageView training_barrage_view;
	private ViewGroup popupview;
	private TrainingDonePopUp tp;
	private TextView tbv_commentscnt;

	/**
	 * Accumulates every fetched comment; loadcount is the index of the next one to show as a
	 * barrage item.
	 */
	private List<TrainingHallComment> comments; // 总的评论
	private ImageManager imager;
	private HomeProgramRoundProgress dhm_hprp;

	/**
	 * Milliseconds left in the current timed item, set by loadtimeview. loadStartList and
	 * loadNextList also divide it by 1000 to choose the spoken length clip.
	 */
	private int trainingtime;
	/**
	 * Milliseconds per beat: cycleseconds / metercnt * 1000.
	 */
	private int onemeter;
	/**
	 * Remaining time, in ms, at which the change-side cue fires during a timed item.
	 */
	private int halftime;
	/**
	 * Full length in ms of the current timed item, used to number the beats.
	 */
	private int timeTotal;
	/**
	 * Seconds left in the current rest, taken from the previous item's resttime.
	 */
	private int resttime;

	private TextView dhm_topprogress;
	private HiitProgressView dhm_hpv;
	private String mProgramid;
	private String mJobid;
	private String programname;
	/**
	 * pauseTime is when the current pause began, startTime is when the current timed item began,
	 * and havePaused holds the pause milliseconds accumulated since loadNextSound last reset it.
	 */
	private long pauseTime;
	private long startTime;
	private long havePaused;
	private PowerManager pManager;
	private WakeLock wakeLock;
	private final int STATE_TIME = 0;
	private final int STATE_COUNT = 1;
	private final int STATE_REST = 2;
	private final int STATE_SUBMIT = 3;
	/**
	 * STATE_TIME or STATE_COUNT while an item runs, STATE_REST between items, and STATE_SUBMIT
	 * once everything is done; doneOne and preOne do nothing in STATE_SUBMIT.
	 */
	private int state = STATE_REST;
	private int actioncount = 0; // 完成个数；
	private int curMeter = 1; // 当前计数
	/**
	 * True until the first rest view has been shown; that view shows the begin control instead of
	 * a rest countdown.
	 */
	private boolean isinit = true;
	/**
	 * The interval layout is inflated into dhm_restview only once; later rest views reuse its
	 * child views.
	 */
	private boolean isRestinit = true;
	/**
	 * One entry per finished item, in order; preOne removes the last entry when stepping back.
	 */
	private final List<SubmitHiittask> results = new ArrayList<SubmitHiittask>();
	private final int SUBMIT_RESULT = 0x00;
	private final int alphatime = 3000;
	private Hiit hiittask;
	/**
	 * Index of the current item. After an item finishes it already points at the upcoming one, and
	 * it equals task.size() once all items are done.
	 */
	private int hiitprogress = 0;
	private int metercnt;
	/**
	 * Category sent by keepalive; "0" after the last item, which stops keepalive requests.
	 */
	private String current_categoryid;
	private SoundPool soundPool;
	/**
	 * SoundPool ids of the beat clips 1 to 8; playJp plays nothing for beats above 8.
	 */
	private int action1;
	private int action2;
	private int action3;
	private int action4;
	private int action5;
	private int action6;
	private int action7;
	private int action8;
	/** 音效id **/
	private int down3;
	/**
	 * Pool ids for the countdown clips, the change-side cue and the beep, all reloaded by
	 * initSound.
	 */
	private int down2;
	private int down1;
	private int kaishi;
	private int huanbian;
	private int beep;
	/**
	 * Volumes from 0.0 to 1.0, computed as the stored preference from 0 to 10 divided by 10.
	 */
	float bgvolume;
	float tsvolume;
	float jpvolume;
	int numgewei;
	int numshiwei;
	int typesound;
	/** BG bg music id **/
	private int bgMusic;
	/** 用户状态，true为开始状态播放开始语音，false为下一组训练状态 **/
	private boolean isstart = true;
	/**
	 * Raw resource ids played one after another by playSound; rebuilt by loadStartList or
	 * loadNextList.
	 */
	List<Integer> soundlist;
	/**
	 * SoundPool ids of the current item's cue clips, in ascending sec order; PLAYAUDIOS indexes it
	 * with playAudionum.
	 */
	List<Integer> audiosoundid;
	/** soundlist 中正在播放的语音下标 **/
	int startsounc_currentid = 0;
	/**
	 * Size of the main video area: full screen width with 16:9 height.
	 */
	int vW, vH;
	/** sex 1-帅哥，2-美女 **/
	private int sex;
	/**
	 * Tells loadNextList to reload the existing cues in the new voice through changeAudios instead
	 * of rebuilding them.
	 */
	private boolean changesex = false;
	/** 是否处于预备状态 **/
	private boolean isReadygo = false;
	/**
	 * Milliseconds into the item after which the closing phrase plays; computed in loadAudios.
	 */
	int last321time = 0;
	private boolean ishandleSm = false;
	/**
	 * Index from 0 to 2 into haiyousm for the three-clip closing phrase; reset to 0 after the
	 * third clip.
	 */
	private int haiyou_curr = 0;
	/**
	 * Raw resource ids for MediaPlayer, not SoundPool ids; the third entry is replaced at play
	 * time by the count or seconds unit clip.
	 */
	private final List<Integer> haiyousm = new ArrayList<Integer>();
	private String trainnerid;

	/**
	 * Start of the cue clock that PLAYAUDIOS measures from.
	 */
	private long playAudioTime;

	private Amlistener aml;
	private ImageView imgv_training_video_thumnail;
	private ImageView imgv_training_video_thumnail_am;
	private ImageView hiv_video_thumnail;
	private View tm_playicon;
	TextView onerrorview;
	String videopath;

	Thread thread;

	/**
	 * Moment the activity was created; the top clock, the cancel report and the submitted total
	 * time are all measured from it.
	 */
	private long top_time;

	private String cycle;
	/**
	 * Formats milliseconds as mm:ss, adding hh: when an hour or more has passed; 65000 gives
	 * "01:05" and 3725000 gives "01:02:05".
	 */
	private String getTimeStr(long ms) {
		int time = (int) (ms / 1000);
		int hour = time / 60 / 60;
		int min = time / 60 % 60;
		int s = time % 60;
		String tStr = "";
		if (hour > 0) {
			if (hour < 10) {
				tStr = tStr + "0" + hour + ":";
			} else {
				tStr = tStr + hour + ":";
			}
		}

		if (min < 10) {
			tStr = tStr + "0" + min;
		} else {
			tStr = tStr + min;
		}

		if (s < 10) {
			tStr = tStr + ":0" + s;
		} else {
			tStr = tStr + ":" + s;
		}
		return tStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_hiit_main);

		aml = new Amlistener();
		sex = MySharedPreferences.getInt("soundsex");
		// -1 is treated as "no stored value", and the prompt voice defaults to 1.
		if (sex == -1) {
			MySharedPreferences.putInt("soundsex", 1);
			sex = 1;
		}

		trainnerid = getIntent().getStringExtra("trainnerid");
		cycle = getIntent().getStringExtra("cycle");
		initVolum();

		hiittask = (Hiit) getIntent().getSerializableExtra("hiittask");
		// A counted item with no beats per rep becomes a timed item whose trainingtime is its
		// count; a count of "20" with metercnt 0 runs as 20 seconds.
		for (int i = 0; i < hiittask.task.size(); i++) {
			boolean iscount = hiittask.task.get(i).trainingtime.equals("0");
			if (iscount
					&& StringUtil.getIntFromString(hiittask.task.get(i).metercnt) == 0) {
				hiittask.task.get(i).trainingtime = hiittask.task.get(i).trainingcnt;
			}
		}
		current_categoryid = hiittask.task.get(0).task_categoryid;
		mProgramid = getIntent().getStringExtra("mProgramid");
		programname = getIntent().getStringExtra("programname");
		mJobid = getIntent().getStringExtra("mJobid");
		dhm_topprogress = (TextView) findViewById(R.id.dhm_topprogress);
		dhm_hpv_top_time = (TextView) findViewById(R.id.dhm_hpv_top_time);
		dhm_hpv_top_time.setText("00:00");
		dhm_counterview_container = (RelativeLayout) findViewById(R.id.dhm_counterview_container);
		dhm_btnnext = findViewById(R.id.dhm_btnnext);
		dhm_btnnext.setOnClickListener(this);
		dhm_btnpre = findViewById(R.id.dhm_btnpre);
		dhm_btnpre.setOnClickListener(this);

		dhm_hpv = (HiitProgressView) findViewById(R.id.dhm_hpv);
		dhm_hpv.setCount(hiittask.task.size());
		dhm_hpv.setProgress(hiitprogress + 1);
		// Shows the 1-based position over the total, capped at the total, for example "1/8".
		dhm_topprogress.setText((hiitprogress + 1 > hiittask.task.size() ? hiittask.task
				.size() : hiitprogress + 1) + "/" + hiittask.task.size());
		dhm_restview = (FrameLayout) findViewById(R.id.dhm_restview);
		dhm_restview.setOnClickListener(this);
		dhm_bottom = (FrameLayout) findViewById(R.id.dhm_bottom);
		LayoutInflater.from(this).inflate(R.layout.training_bottom_view,
				dhm_bottom);
		tbv_commentscnt = (TextView) findViewById(R.id.tbv_commentscnt);
		tbv_close = findViewById(R.id.tbv_close);
		tbv_close.setOnClickListener(this);

		training_barrage_view = (BarrageView) findViewById(R.id.training_barrage_view);
		initVideoView();
		imager = new ImageManager(DoHiit.this);
		pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on for the whole session; onDestroy releases the lock.
		wakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
		wakeLock.acquire();

		// oncreate true sets the starting state from the first item and shows its begin view
		// without starting a rest countdown.
		loadRestView(true);
		initSound();
		// STARTSOUND plays the opening prompt list; when it finishes, playSoundOver starts the
		// countdown.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(STARTSOUND), 500);
		top_time = System.currentTimeMillis();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(TOP_TIME), 1000);
		if (!isEnterHall) {
			enterTrainingHall();
			isEnterHall = true;
		}

	}
	/**
	 * Reloads all sounds in the newly chosen voice on a background thread, then posts code 14 so
	 * the handler closes the progress dialog. isrun is reset on every call after the first and is
	 * cleared by the thread when it finishes.
	 */
	private void reloadSoundsForSex() {
		if (thread != null) {
			isrun = true;
		}
		thread = new Thread() {
			public void run() {
				if (isrun) {
					initSound();

					if (isstart) {
						loadStartList();
					} else {
						changesex = true;
						loadNextList();
					}
					mHandler.sendEmptyMessage(14);
					isrun = false;
				}
			};
		};

		thread.start();
	}

	private boolean isrun = true;
	private boolean isrelease = false;

	/**
	 * With issubmit, returns whole minutes rounded up: 61000 gives "2", 120000 gives "2" and 0
	 * gives "0". Without it, returns mm:ss with minutes above 59 kept, so 3725000 gives "62:05".
	 */
	private String getTimeStr(long ms, boolean issubmit) {
		int time = (int) (ms / 1000);
		int min = time / 60;
		int s = time % 60;
		String tStr = "";

		if (issubmit) {
			tStr = s == 0 ? min + "" : (min + 1) + "";
		} else {

			if (min < 10) {
				tStr = tStr + "0" + min;
			} else {
				tStr = tStr + min;
			}
			tStr = tStr + ":";
			if (s < 10) {
				tStr = tStr + "0" + s;
			} else {
				tStr = tStr + s;
			}
		}
		return tStr;
	}

	/** 上传当前id，上传当前typecat id，计时显示 **/
	private void postCancelHiit() {
		if (hiitprogress < hiittask.task.size()) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token",
						MySharedPreferences.getString("token"));
				obj.put("programid", mProgramid);
				obj.put("jobid", mJobid);
				obj.put("hiittaskid", hiittask.hiittaskid);
				obj.put("taskcatid", hiittask.task.get(hiitprogress).task_categoryid);
				obj.put("trainingtime",
						getTimeStr(System.currentTimeMillis() - top_time, true));
				obj.put("taskindex", hiitprogress + 1 + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showProgressDialog();
			ApiProvider.PostCancelHiit(
					new BaseCallback2<UpdateHiitResultResponse>(
							UpdateHiitResultResponse.class) {
						@Override
						public void onSuccessful(int statusCode, Header[] headers,
								UpdateHiitResultResponse response) {
							dismissProgressDialog();
							new Handler().postDelayed(new Runnable() {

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
	}

	@Override
	public void onBackPressed() {
		OkAndCancleDialog ocd = new OkAndCancleDialog(DoHiit.this, DoHiit.this,
				R.string.nobloodok, R.string.nobloodcancle,
				R.string.exittrainingtitle, R.string.exittrainingmsg);
		ocd.show();
	}

	/**
	 * Stops every scheduled phase and ends the music, then releases the SoundPool; the pool cannot
	 * play again until initSound builds a new one.
	 */
	private void remoAllMsg() {
		mHandler.removeMessages(START_TIME_TRAINING);
		mHandler.removeMessages(GET_COMMENTS);
		mHandler.removeMessages(REST_TIME);
		mHandler.removeMessages(START_COMMENTSANIMATION);
		mHandler.removeMessages(REMOVE_VIEW);
		mHandler.removeMessages(COUNTER_BEFORETRAINING);
		mHandler.removeMessages(COUNTER_HIDE);
		mHandler.removeMessages(START_UP);
		mHandler.removeMessages(TOP_TIME);
		mHandler.removeMessages(KEEP_ALIVE);
		mHandler.removeMessages(ENTER_HALL);
		mHandler.removeMessages(PLAYAUDIOS);
		bgm.end();
		soundPool.release();
	}

	@Override
	protected void onDestroy() {
		// isrelease makes sure the wake lock is released only once.
		if (wakeLock != null && !isrelease) {
			wakeLock.release();
			isrelease = true;
		}

		super.onDestroy();
	}

	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	/**
	 * Sizes the main video at full width and 16:9 height; a 1080-pixel width gives 1080 * 9 / 16 =
	 * 607 pixels of height.
	 */
	private void initVideoView() {
		dhm_video_view = (RelativeLayout) findViewById(R.id.dhm_video_view);
		tm_video_fullscreen = findViewById(R.id.tm_video_fullscreen);
		tm_video_fullscreen.setVisibility(View.GONE);
		ValranorApplication application = (ValranorApplication) getApplicationContext();
		vW = ValranorApplication.getScreenWidth(this);
		vH = vW * 9 / 16;
		FrameLayout.LayoutParams videoLP = new FrameLayout.LayoutParams(vW,
				vH);
		dhm_video_view.setLayoutParams(videoLP);
		imgv_training_video_thumnail = (ImageView) findViewById(R.id.imgv_training_video_thumnail);
		imgv_training_video_thumnail_am = (ImageView) findViewById(R.id.imgv_training_video_thumnail_am);

		tm_playicon = findViewById(R.id.tm_playicon);
		loadVideoImage();
	}

	private VideoView videoView;

	/**
	 * Hides any earlier error view and enables playback again, then points the main video at the
	 * local file for the current item, shows its snapshot and starts playing.
	 */
	private void loadVideoImage() {
		if (onerrorview != null) {
			onerrorview.setVisibility(View.GONE);
			videoCanPlay = true;
		}

		videopath = DownloadVideoUtil.getVedioPath(this)
				+ "/"
				+ DownloadVideoUtil.getVideoNum(hiittask.task
						.get(hiitprogress).videourl);
		Log.e("tag", videopath);
		// Listeners are attached on the first call only, with or without a file; completion
		// restarts playback so the clip keeps looping.
		if (videoView == null) {
			videoView = (VideoView) findViewById(R.id.videoView);
			videoView.setOnErrorListener(this);
			videoView.setOnTouchListener(this);
			videoView
					.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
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
			tm_video_fullscreen.setVisibility(View.GONE);
		} else {
			videoView.setVideoPath(videopath);
			ValranorApplication.bu.display(imgv_training_video_thumnail,
					hiittask.task.get(hiitprogress).snapshot);
			tm_playicon.setVisibility(View.VISIBLE);
			imgv_training_video_thumnail.setOnTouchListener(this);
			playVideo();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		if (v.getId() == R.id.videoView) {
			pauseVideo();
		} else if (v.getId() == R.id.imgv_training_video_thumnail) {
			if (!videoCanPlay) {
				ToastInfoShort("视频无法播放");
			} else {
				playVideo();
			}
		} else if (v.getId() == R.id.lin_stop_training_dialog
				|| v.getId() == R.id.lin_confirm_training_done_dialog) {
			return true;
		}
		isPlayingVideo = !isPlayingVideo;
		Log.e("tag", "ontouch...");
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		onerrorview = (TextView) findViewById(R.id.tv_no_video);
		if (tm_video_fullscreen != null) {
			tm_video_fullscreen.setVisibility(View.GONE);
		}
		if (extra != 0) {
			videoCanPlay = false;
		}
		pauseVideo();
		return true;
	}

	/**
	 * The thumbnail's visibility tells whether the video is showing, so this acts only while the
	 * video is visible. stopPlayback drops the source, which is why playVideo sets the path again.
	 */
	private void pauseVideo() {
		if (imgv_training_video_thumnail.getVisibility() != View.VISIBLE) {
			imgv_training_video_thumnail.setVisibility(View.VISIBLE);
			tm_playicon.setVisibility(View.VISIBLE);
			videoView.pause();
			videoView.stopPlayback();
		}
	}

	private void playVideo() {
		if (videoCanPlay) {
			tm_playicon.setVisibility(View.GONE);
			imgv_training_video_thumnail.setVisibility(View.GONE);
			videoView.setVideoPath(videopath);
			videoView.start();
		}
	}

	/**
	 * The same show/stop pair for the smaller video inside the rest and pause overlay.
	 */
	private void pauseIVideo() {
		if (hiv_video_thumnail.getVisibility() != View.VISIBLE) {
			hiv_video_thumnail.setVisibility(View.VISIBLE);
			hiv_playicon.setVisibility(View.VISIBLE);
			hivvideoview.pause();
			hivvideoview.stopPlayback();
		}
	}

	private void playIVideo() {
		if (videoCanPlay) {
			hiv_playicon.setVisibility(View.GONE);
			hiv_video_thumnail.setVisibility(View.GONE);
			hivvideoview.setVideoPath(DownloadVideoUtil.getVedioPath(this)
					+ "/"
					+ DownloadVideoUtil.getVideoNum(hiittask.task
							.get(hiitprogress).videourl));
			hivvideoview.start();
		}
	}

	private void fullscreenvideo() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dhm_btnpre:
			// Back is allowed only from the second item on. gotoPreClick makes switchState go
			// straight to the earlier item's exercise state without a rest.
			if (hiitprogress != 0) {
				preVideo();
				gotoPreClick = true;
				preOne();
			}
			break;
		case R.id.dhm_btnnext:
			// The slide animation runs only when a next item exists. beforecount -1 lets beats
			// start right away, and doneOne records the current item and advances.
			if (hiitprogress != hiittask.task.size()) {
				if (hiitprogress < hiittask.task.size() - 1) {
					nextVideo();
				}
				gotoNextClick = true;
				beforecount = -1;
				doneOne();
			}
			break;

		case R.id.dhm_restview:
			// During rest, setting resttime to 0 makes the next REST_TIME tick drop it to -1 and
			// end the rest. While paused, the overlay is the pause screen, so a tap resumes
			// instead.
			if (!ispause) {
				resttime = 0;
			} else {
				pauseClick();
			}
			break;
		case R.id.tbv_close:
			onBackPressed();
			break;
		// Choosing a voice stores it, highlights it and reloads every clip on a background thread
		// while the progress dialog is shown.
		case R.id.ds_man_tv:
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
		case R.id.ds_reset:
			resetSound();
			break;
		case R.id.back:
			tp.dismissPop();
			break;
		case R.id.hcv_pause:
			pauseClick();
			break;
		case R.id.hcv_sound:
			showSound();
			if (!ispause) {
				pauseClick();
			}
			break;
		case R.id.tv_program_progress_details:
			// A trainer session just closes; any other session reports the cancel first.
			if (trainnerid != null) {
				finish();
			} else {
				postCancelHiit();
			}
			break;
		case R.id.tm_video_fullscreen:
			fullscreenvideo();
			break;
		}
	}

	/**
	 * Toggles pause. On resume, the current phase restarts, or the prompt list continues from the
	 * clip that was due. On pause, only the beat, tick and rest countdown messages stop, and the
	 * pause moment is recorded.
	 */
	private void pauseClick() {
		if (ispause) {
			hidePauseView();

			// 0 means no prompt list was in progress. Counted items resume beating after 500 ms,
			// and timed items resume without resetting startTime.
			if (startsounc_currentid == 0) {

				if (state == STATE_COUNT) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(START_UP),
							500);
				} else if (beforecount <= 0 && state == STATE_TIME) {
					startTimeTraining(false);
				}
			} else {
				playSound(isstart);
			}
			if (state == STATE_REST) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(REST_TIME),
						1000);
			}
			ispause = false;
			// Accumulated pause time is taken out of both the recorded item time and the cue
			// clock.
			havePaused += System.currentTimeMillis() - pauseTime;
			pauseTime = 0;
			if (!isstart) {
				if (bgm.isBackgroundMusicPause()) {
					bgm.resumeBackgroundMusic();
				} else {
					playBg(MySharedPreferences.getInt("soundbg") / 10.0f, -1);
				}
			}
		} else {
			showPauseView();
			if (state == STATE_COUNT) {
				// Pausing a counted item restarts the current rep at beat 1, so beats already
				// counted toward it are lost.
				hcv_hbf.setCurrentMeter(0);
				curMeter = 1;
			}
			if (bgm.isBackgroundMusicPlaying()) {
				bgm.pauseBackgroundMusic();
			}
			pauseTime = System.currentTimeMillis();
			mHandler.removeMessages(START_TIME_TRAINING); // 开始计时移除
			mHandler.removeMessages(START_UP);
			mHandler.removeMessages(REST_TIME);
			ispause = true;
		}
	}

	/**
	 * Reuses the rest overlay as a pause screen: the counter is hidden, the item's note and target
	 * are shown, and the main video gives way to the overlay's video.
	 */
	private void showPauseView() {
		hiv_counter.setVisibility(View.GONE);
		hiv_note.setVisibility(View.VISIBLE);
		hiv_des.setText(hiittask.task.get(hiitprogress).note);
		setRestProgress();
		dhm_restview.setVisibility(View.VISIBLE);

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
		AlphaAnimation aam = new AlphaAnimation(0.0f, 1.0f);
		aam.setDuration(200);
		dhm_restview.startAnimation(aam);
		pauseVideo();
		videoView.setVisibility(View.INVISIBLE);
		playIVideo();
	}

	/**
	 * Fades the overlay out over 200 ms; the overlay is hidden and the counter and note restored
	 * only when the fade ends.
	 */
	private void hidePauseView() {
		pauseIVideo();
		AlphaAnimation aam = new AlphaAnimation(1.0f, 0.0f);
		aam.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dhm_restview.setVisibility(View.GONE);
				if (hivvideoview != null) {
					hivvideoview.setVisibility(View.INVISIBLE);
				}
				hiv_counter.setVisibility(View.VISIBLE);
				hiv_note.setVisibility(View.GONE);
			}
		});
		aam.setDuration(200);
		dhm_restview.startAnimation(aam);
		videoView.setVisibility(View.VISIBLE);
		playVideo();
	}

	/**
	 * Hides the begin control and starts the countdown at once; this path runs when the opening
	 * prompt list has finished.
	 */
	private void beginClick(View v) {
		v.setVisibility(View.GONE);
		hiv_beforecount = (TextView) findViewById(R.id.hiv_beforecount);
		hiv_beforecount.setVisibility(View.VISIBLE);
		mHandler.sendMessage(mHandler
				.obtainMessage(COUNTER_BEFORETRAINING));
	}

	/**
	 * Fills results with every item's planned time and count, as if all were completed, then
	 * starts submission.
	 */
	private void debugTrainingdoneShare() {
		for (int i = 0; i < hiittask.task.size(); i++) {
			SubmitHiittask result = new SubmitHiittask();
			result.taskcatid = hiittask.task.get(i).task_categoryid;
			result.trainingtime = hiittask.task.get(i).trainingtime;
			result.trainingcnt = hiittask.task.get(i).trainingcnt;
			results.add(result);
		}
		submitHiit();
	}

	/**
	 * Ends the current phase. Pending ticks are removed first so an item cannot finish twice.
	 * Leaving an exercise records its result and advances hiitprogress; leaving a rest records
	 * nothing. switchState then picks the next phase, or submission starts once past the last
	 * item.
	 */
	private void doneOne() {
		if (state == STATE_SUBMIT)
			return;
		mHandler.removeMessages(START_TIME_TRAINING);
		mHandler.removeMessages(START_UP);
		mHandler.removeMessages(REST_TIME);
		if (state != STATE_REST) {
			if (hiitprogress < hiittask.task.size() - 1) {
				nextVideo();
			}
			SubmitHiittask result = new SubmitHiittask();
			result.taskcatid = hiittask.task.get(hiitprogress).task_categoryid;
			if (state == STATE_TIME) {
				Log.e("tag",
						"have pause"
								+ (System.currentTimeMillis() - startTime - havePaused));
				// Recorded seconds exclude pauses: start at 0 ms, end at 32500 ms with 2000 ms
				// paused gives (32500 - 0 - 2000) / 1000 = 30.
				result.trainingtime = (System.currentTimeMillis() - startTime
						- havePaused)
						/ 1000 + "";
			} else {
				result.trainingcnt = actioncount + "";
			}
			results.add(result);
			hiitprogress++;
			if (hiitprogress < hiittask.task.size()) {
				current_categoryid = hiittask.task.get(hiitprogress).task_categoryid;
			} else {
				current_categoryid = "0";
			}
			dhm_hpv.setProgress(hiitprogress + 1);
			dhm_topprogress
					.setText((hiitprogress + 1 > hiittask.task.size() ? hiittask.task
							.size() : hiitprogress + 1)
							+ "/" + hiittask.task.size());
		}
		if (hiitprogress < hiittask.task.size()) {
			switchState();

		} else {
			submitHiit();
		}
	}

	/**
	 * Steps back one item. Leaving an exercise drops its last recorded result and moves the index
	 * back; in rest the index already points past the finished item, so nothing is removed.
	 */
	private void preOne() {
		if (state == STATE_SUBMIT)
			return;
		mHandler.removeMessages(START_TIME_TRAINING);
		mHandler.removeMessages(START_UP);
		mHandler.removeMessages(REST_TIME);
		if (state != STATE_REST) {
			results.remove(results.size() - 1);
			hiitprogress--;
			dhm_hpv.setProgress(hiitprogress + 1);
			dhm_topprogress
					.setText((hiitprogress + 1 > hiittask.task.size() ? hiittask.task
							.size() : hiitprogress + 1)
							+ "/" + hiittask.task.size());
		}
		if (hiitprogress < hiittask.task.size()) {
			switchState();
		} else {
			submitHiit();
		}
	}

	/**
	 * Only a new item resets startTime; resuming keeps it, and paused time is taken out through
	 * havePaused.
	 */
	private void startTimeTraining(boolean isnewaction) {
		if (isnewaction) {
			startTime = System.currentTimeMillis();
		}
		mHandler.sendMessage(mHandler.obtainMessage(START_TIME_TRAINING));
	}

	/**
	 * After an exercise ends on its own, the next phase is rest. After a rest, or after the next
	 * and back buttons, the current item's own exercise type is chosen. loadNextSound then plays
	 * the announcements, and playSoundOver starts the phase.
	 */
	private void switchState() {
		if ((state == STATE_TIME || state == STATE_COUNT) && !gotoNextClick
				&& !gotoPreClick) {
			// 如果动作完成进入休息状态
			state = STATE_REST;
		} else {
			if (hiittask.task.get(hiitprogress).trainingtime.equals("0")) {
				// 如果是计数状态
				state = STATE_COUNT;
			} else {
				// 如果是计时状态
				state = STATE_TIME;
			}
		}
		switch (state) {
		case STATE_TIME:
		case STATE_COUNT:
			dhm_restview.setVisibility(View.GONE);
			if (hivvideoview != null) {
				hivvideoview.setVisibility(View.INVISIBLE);
			}
			videoView.setVisibility(View.VISIBLE);
			if (gotoNextClick || gotoPreClick) {
				loadRestView(false);
			}
			break;
		case STATE_REST:
			loadRestView(false);
			break;
		}
		loadNextSound();
	}

	/**
	 * Builds the timed-item view, then computes the item length rounded up to whole cycles and the
	 * change-side point.
	 */
	private void loadtimeview() {
		playBg(MySharedPreferences.getInt("soundbg") / 10.0f, -1);
		dhm_restview.setVisibility(View.GONE);
		if (hivvideoview != null) {
			hivvideoview.setVisibility(View.INVISIBLE);
		}
		videoView.setVisibility(View.VISIBLE);
		dhm_counterview_container.removeAllViews();
		LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view,
				dhm_counterview_container);
		htv_time = (TextView) findViewById(R.id.htv_time);
		((TextView) findViewById(R.id.htv_actionname))
				.setText(hiittask.task.get(hiitprogress).name);
		((TextView) findViewById(R.id.htv_actiontarget))
				.setText("目标" + hiittask.task.get(hiitprogress).trainingtime
						+ "秒");
		findViewById(R.id.hcv_pause).setOnClickListener(this);
		findViewById(R.id.hcv_sound).setOnClickListener(this);

		cycleseconds = Float.valueOf(hiittask.task.get(hiitprogress).cycleseconds);
		metercnt = StringUtil.getIntFromString(hiittask.task.get(hiitprogress).metercnt);
		htv_hbf = (HiitbottomFrView) findViewById(R.id.htv_hbf);
		if (metercnt > 0) {
			htv_hbf.setVisibility(View.VISIBLE);
			htv_hbf.setMaxCount(metercnt);
		} else {
			htv_hbf.setVisibility(View.INVISIBLE);

		}
		int cnt = 0;
		// Example: cycleseconds 2 and metercnt 4 give 500 ms per beat. With metercnt 0 the float
		// division gives infinity and the cast gives Integer.MAX_VALUE, but beats only run when
		// metercnt is above 0.
		onemeter = (int) (cycleseconds / (float) metercnt * 1000f);
		trainingtime = StringUtil.getIntFromString(hiittask.task.get(hiitprogress).trainingtime);
		if (cycleseconds > 0) {
			// Rounds up to whole cycles: 30 s with 4 s cycles gives (int)(7.5 + 1) = 8 cycles, so
			// 32000 ms, and an even count puts halftime at 16000. 10 s gives 3 cycles, so 12000
			// ms, and an odd count puts halftime at (3 / 2) * 4000 = 4000.
			cnt = (int) (trainingtime % cycleseconds == 0 ? trainingtime
					/ cycleseconds : trainingtime / cycleseconds + 1);
			trainingtime = (int) (cnt * cycleseconds * 1000);
			if (cnt % 2 == 1) {
				halftime = (int) ((cnt / 2) * cycleseconds * 1000);
			} else {
				halftime = trainingtime / 2;
			}
		} else {
			// Without a cycle length, the stored seconds become milliseconds and the midpoint is
			// half of that.
			trainingtime = trainingtime * 1000;
			halftime = trainingtime / 2;
		}
		timeTotal = trainingtime;
		htv_time.setText(getTime(trainingtime));
		dhm_hprp = (HomeProgramRoundProgress) findViewById(R.id.dhm_hprp);
		dhm_hprp.setMax(trainingtime);
	}

	private float cycleseconds;

	/**
	 * Builds the counted-item view and resets the rep and beat counters; START_UP reads onemeter
	 * and targetcount set here.
	 */
	private void loadcountView() {
		playBg(MySharedPreferences.getInt("soundbg") / 10.0f, -1);
		dhm_restview.setVisibility(View.GONE);
		if (hivvideoview != null) {
			hivvideoview.setVisibility(View.INVISIBLE);
		}
		videoView.setVisibility(View.VISIBLE);
		dhm_counterview_container.removeAllViews();
		LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view,
				dhm_counterview_container);
		actioncount = 0;
		curMeter = 1;
		findViewById(R.id.hcv_pause).setOnClickListener(this);
		findViewById(R.id.hcv_sound).setOnClickListener(this);
		hcv_hbf = (HiitbottomFrView) findViewById(R.id.hcv_hbf);
		hcv_actioncnt = (TextView) findViewById(R.id.hcv_actioncnt);
		hcv_actioncnt.setText(actioncount + "");
		cycleseconds = Float
				.valueOf(hiittask.task.get(hiitprogress).cycleseconds);
		metercnt = StringUtil
				.getIntFromString(hiittask.task.get(hiitprogress).metercnt);
		hcv_hbf.setMaxCount(metercnt);
		onemeter = (int) (cycleseconds / (float) metercnt * 1000f);
		Log.e("tag", "onemeter--" + cycleseconds);
		Log.e("tag", "onemeter--" + metercnt);
		Log.e("tag", "onemeter--" + onemeter);
		((TextView) findViewById(R.id.hcv_actionname)).setText(hiittask.task
				.get(hiitprogress).name);
		((TextView) findViewById(R.id.hcv_actiontarget)).setText("目标"
				+ hiittask.task.get(hiitprogress).trainingcnt + "次");
		targetcount = StringUtil.getIntFromString(hiittask.task.get(hiitprogress).trainingcnt);
	}

	private int targetcount;

	private HiitbottomFrView htv_hbf;

	private HiitbottomFrView hcv_hbf;

	/**
	 * Builds the exercise view for the current item. After the next or back buttons it only
	 * refreshes the video. Otherwise it fills the rest overlay and shows either the begin control
	 * (first time) or a rest countdown. With oncreate true it also sets the starting state and
	 * leaves the overlay as it is in the layout.
	 */
	private void loadRestView(boolean oncreate) {
		boolean iscount = hiittask.task.get(hiitprogress).trainingtime
				.equals("0");
		if (iscount) {
			if (oncreate) {
				state = STATE_COUNT;
			}
			loadcountView();
		} else {
			if (oncreate) {
				state = STATE_TIME;
			}
			loadtimeview();
		}
		if (gotoNextClick || gotoPreClick) {
			pauseVideo();
			loadVideoImage();
		} else {
			// Outside onCreate, the rest overlay replaces the main video, and background music
			// pauses until the next item starts.
			if (!oncreate) {
				videoView.setVisibility(View.INVISIBLE);
				setRestProgress();
				dhm_restview.setVisibility(View.VISIBLE);
				if (hivvideoview != null) {
					hivvideoview.setVisibility(View.VISIBLE);
				}
				pauseVideo();
				playIVideo();
				if (bgm.isBackgroundMusicPlaying()) {
					bgm.pauseBackgroundMusic();
				}
			}
			if (isRestinit) {
				LayoutInflater.from(this).inflate(R.layout.hiit_interval_view,
						dhm_restview);
				hiv_nextname = (TextView) findViewById(R.id.hiv_nextname);
				hiv_des = (TextView) findViewById(R.id.hiv_des);
				hiv_counter = findViewById(R.id.hiv_counter);
				hiv_rest_progress = (TextView) findViewById(R.id.hiv_rest_progress);
				hiv_rest_max = (TextView) findViewById(R.id.hiv_rest_max);
				hiv_note = findViewById(R.id.hiv_note);
				hiv_video_view = (RelativeLayout) findViewById(R.id.hiv_video_view);
				ValranorApplication application = (ValranorApplication) getApplicationContext();
				// The overlay video takes the screen width minus 40 dp, at 16:9 height, placed 10
				// dp below the notice text.
				int w = ValranorApplication.getScreenWidth(this)
						- DensityUtil.dip2px(this, 40);
				int h = w * 9 / 16;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						w, h);
				lp.addRule(RelativeLayout.BELOW, R.id.hiv_noticeview);
				lp.topMargin = DensityUtil.dip2px(this, 10);
				hiv_video_view.setLayoutParams(lp);
				hiv_beforecount = (TextView) findViewById(R.id.hiv_beforecount);
				hiv_noticeview = (TextView) findViewById(R.id.hiv_noticeview);
				String videopath = DownloadVideoUtil.getVedioPath(this) + "/"
						+ DownloadVideoUtil
								.getVideoNum(hiittask.task.get(hiitprogress).videourl);
				Log.e("tag", this.videopath);
				if (videopath != null) {
					if (hivvideoview == null) {
						hivvideoview = (VideoView) findViewById(R.id.hivvideoview);
						hiv_video_thumnail = (ImageView) findViewById(R.id.hiv_video_thumnail);
						hiv_playicon = findViewById(R.id.hiv_playicon);
						hivvideoview.setOnErrorListener(this);
						hivvideoview.setOnTouchListener(this);
						hivvideoview
								.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.start();
										mp.setLooping(true);
									}
								});
					}
					hivvideoview.setVideoPath(videopath);
					ValranorApplication.bu.display(imgv_training_video_thumnail, hiittask.task
									.get(hiitprogress).snapshot);
					hiv_video_thumnail.setOnTouchListener(this);
				}
				isRestinit = false;
			}
			ValranorApplication.bu.display(hiv_video_thumnail, hiittask.task
					.get(hiitprogress).snapshot);
			// The first rest view waits for the begin control. Later ones count down from the
			// previous item's resttime, because hiitprogress already points at the upcoming item:
			// a value of "15" shows 15, and the first tick a second later shows 14.
			if (hiitprogress == 0 && isinit) {
				findViewById(R.id.hiv_begin).setOnClickListener(this);
				hiv_nextname.setText(hiittask.task.get(hiitprogress).name);
				isinit = false;
			} else {
				hiv_nextname.setText("下一组："
						+ hiittask.task.get(hiitprogress).name);
				resttime = StringUtil
						.getIntFromString(hiittask.task.get(hiitprogress - 1).resttime);
				hiv_beforecount.setText(resttime + "");
				hiv_beforecount.setVisibility(View.VISIBLE);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(REST_TIME),
						1000);
			}
			if (iscount) {
				hiv_noticeview
						.setText(hiittask.task.get(hiitprogress).trainingcnt
								+ "次");
			} else {
				hiv_noticeview
						.setText(hiittask.task.get(hiitprogress).trainingtime
								+ "秒");
			}
			pauseVideo();
			loadVideoImage();
		}
	}

	/**
	 * Switches to submission and plays the closing prompt; when it finishes, playSoundOver calls
	 * submit.
	 */
	private void submitHiit() {
		state = STATE_SUBMIT;
		loadNextSound();
	}

	@Override
	public void onOkClick(View v) {
	}

	@Override
	public void onCancleClick(View v) {
		if (beforecount == 3) {
			if (bgm.isBackgroundMusicPlaying()) {
				bgm.pauseBackgroundMusic();
			}
			mHandler.removeMessages(KEEP_ALIVE);
			mHandler.removeMessages(GET_COMMENTS);
			mHandler.removeMessages(TOP_TIME);
			soundPool.release();
		} else {
			remoAllMsg();
		}
		if (tsMp != null) {
			if (tsMp.isPlaying()) {
				tsMp.stop();
			}
			tsMp.release();
		}
		postCancelHiit();
		finish();
	}

	/**
	 * Barrage views on screen, oldest first; height and count set the vertical slots the views
	 * move through.
	 */
	private final List<View> aniViews = new ArrayList<View>();
	private final int height = 50;
	private final int count = 4;
	private final boolean needdisplay = true;

	int comCnt = 0;
	/**
	 * Set when this session joins the training hall, so onResume restarts keepalive.
	 */
	private boolean needKeepalive = false;

	/**
	 * Polls comments every 10 seconds whether the request succeeds or fails, appends new ones,
	 * updates the count and queues them for display.
	 */
	public void getTraininghallComments() {
		TraininghallCommentsRequest thcr = new TraininghallCommentsRequest();
		thcr.access_token = MySharedPreferences.getString("token");
		thcr.sinceid = sinceid;
		ApiProvider.GetTrainingHallComments(thcr,
				new BaseCallback2<TrainingHallCommentsResponse>(
						TrainingHallCommentsResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							TrainingHallCommentsResponse response) {
						sinceid = response.sinceid;
						mHandler.sendMessageDelayed(mHandler
								.obtainMessage(GET_COMMENTS), 10000);
						if (comments != null) {
							comments.addAll(response.comments);
						} else {
							comments = response.comments;
						}
						tbv_commentscnt.setText(comments.size() + "");
						loadBarrage();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						mHandler.sendMessageDelayed(mHandler
								.obtainMessage(GET_COMMENTS), 10000);
					}
				});
	}

	@Override
	protected void onPause() {
		if (!ispause) {
			pauseClick();
			pauseIVideo();
		}
		mHandler.removeMessages(KEEP_ALIVE);
		mHandler.removeMessages(GET_COMMENTS);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SUBMIT_RESULT:
			setResult(resultCode, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		if (needKeepalive) {
			mHandler.removeMessages(KEEP_ALIVE);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(KEEP_ALIVE),
					5000);
		}
		super.onResume();
	}

	private int loadcount = 0;

	/**
	 * Does nothing when every comment has been shown. Removing before sending keeps only one
	 * animation message pending.
	 */
	private void loadBarrage() {

		training_barrage_view.setClipChildren(true);
		if (comments == null || loadcount == comments.size())
			return;
		mHandler.removeMessages(START_COMMENTSANIMATION);
		mHandler.sendMessage(mHandler
				.obtainMessage(START_COMMENTSANIMATION));
	}

	/**
	 * Moves every shown item up one slot and restarts its fade with the opacity it had left. An
	 * item added 1000 ms earlier gets time 2000 and fades from about 0.67 to 0 over 2000 ms. Item
	 * 0 of 4 moves from 200 to 150.
	 */
	private void startAnimation() {

		for (int i = 0; i < aniViews.size(); i++) {
			int time = (int) (System.currentTimeMillis() - (Long) aniViews.get(
					i).getTag());
			time = 3000 - time;
			float fromalp = (float) time / 3000f;
			AnimationSet as = new AnimationSet(true);
			if (time > 0) {
				AlphaAnimation aa = new AlphaAnimation(fromalp, 0.0f);
				aa.setDuration(time);
				as.addAnimation(aa);
			}
			TranslateAnimation tam = new TranslateAnimation(0, 0, (count - i)
					* height, (count - i - 1) * height);
			tam.setDuration(200);
			as.addAnimation(tam);
			as.setFillAfter(true);
			aniViews.get(i).setTag(System.currentTimeMillis());
			aniViews.get(i).startAnimation(as);
			as.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.e("tag", "remove-----------------");
					mHandler.sendMessageDelayed(mHandler
							.obtainMessage(REMOVE_VIEW), 500);

				}
			});
		}
		if (needdisplay) {
			View item = LayoutInflater.from(this).inflate(
					R.layout.barrage_item, null);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 31));
			item.setLayoutParams(lp);
			imager.displayImage_header_image(
					comments.get(loadcount).user.avatar_url,
					(CircularImage) item.findViewById(R.id.bi_icon));
			aniViews.add(item);
			training_barrage_view.addView(item);
			AnimationSet as = new AnimationSet(true);
			// The new item slides in from x = -100 at y = 200 over 200 ms and fades out over 3000
			// ms; its tag records when that fade began.
			TranslateAnimation tam = new TranslateAnimation(-100, 0, 200, 200);
			tam.setDuration(200);
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			aa.setDuration(3000);
			as.addAnimation(tam);
			as.addAnimation(aa);
			as.setFillAfter(true);
			item.setAnimation(as);
			as.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mHandler.sendMessageDelayed(mHandler
							.obtainMessage(REMOVE_VIEW), 500);
				}
			});
			as.start();
			// 播放加油的音效
			playJiayou(comments.get(loadcount).user.gender);

			item.setTag(System.currentTimeMillis());
			loadcount++;
		}
	}

	/**
	 * Creates the SoundPool, with up to 8 streams at once, and the prompt player on first use.
	 * Later calls replace the pool, so every pool id is loaded again. Beat clips use the opposite
	 * voice prefix from the prompts.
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

		action1 = soundPool.load(this, StringUtil.getRawResid(getJPSex()
				+ "_1", this), 1);
		action2 = soundPool.load(this, StringUtil.getRawResid(getJPSex()
				+ "_2", this), 1);
		action3 = soundPool.load(this, StringUtil.getRawResid(getJPSex()
				+ "_3", this), 1);
		action4 = soundPool.load(this, StringUtil.getRawResid(getJPSex()
				+ "_4", this), 1);
		action5 = soundPool.load(this, StringUtil.getRawResid(getJPSex()
				+ "_5", this), 1);
		action6 = soundPool.load(this, StringUtil.getRawResid(getJPSex()
				+ "_6", this), 1);
		action7 = soundPool.load(this, StringUtil.getRawResid(getJPSex()
				+ "_7", this), 1);
		action8 = soundPool.load(this, StringUtil.getRawResid(getJPSex()
				+ "_8", this), 1);
		down3 = soundPool
				.load(this, StringUtil.getRawResid(getSex() + "_3", this), 1);
		down2 = soundPool
				.load(this, StringUtil.getRawResid(getSex() + "_2", this), 1);
		down1 = soundPool
				.load(this, StringUtil.getRawResid(getSex() + "_1", this), 1);
		kaishi = soundPool.load(this, StringUtil.getRawResid(getSex()
				+ "_kai_shi", this), 1);
		// The background track is picked at random once and then kept, even when the voice
		// changes.
		if (bgMusic == 0) {
			bgMusic = getBg();
		}
		if (bgm == null) {
			bgm = BackgroundMusic.getInstance(this);
		}
		beep = soundPool.load(this, R.raw.beep, 1);
		huanbian = soundPool.load(this, StringUtil.getRawResid(getSex()
				+ "_huan_bian", this), 1);
		haiyousm.clear();
		haiyousm.add(StringUtil.getRawResid(getSex() + "_hai_you", this));
		haiyousm.add(StringUtil.getRawResid(getSex() + "_3", this));
		haiyousm.add(StringUtil.getRawResid(getSex() + "_miao", this));
	}

	/**
	 * Only sessions without a trainer join the hall. Failure or a non-success reply retries in
	 * 10 s; success starts comment polling in 10 s, and keepalive is first due in 50 s.
	 */
	private void enterTrainingHall() {
		if (trainnerid == null) {
			needKeepalive = true;
			mHandler.removeMessages(KEEP_ALIVE);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(KEEP_ALIVE),
					50000);
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token",
						MySharedPreferences.getString("token"));
				obj.put("programid", mProgramid);
				obj.put("jobid", mJobid);
				obj.put("hiittaskid", hiittask.hiittaskid);
				obj.put("taskcatid", hiittask.task.get(0).task_categoryid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider.PostEnterTraining(
					new BaseCallback2<EnterTrainingHallResponse>(
							EnterTrainingHallResponse.class) {

						@Override
						public void onSuccessful(int statusCode, Header[] headers,
								EnterTrainingHallResponse response) {
							if (response != null
									&& "success".equalsIgnoreCase(response.response)) {
								mHandler.sendMessageDelayed(mHandler
										.obtainMessage(GET_COMMENTS), 10000);
							} else {
								mHandler.sendMessageDelayed(mHandler
										.obtainMessage(ENTER_HALL), 10000);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {
							mHandler.sendMessageDelayed(mHandler
									.obtainMessage(ENTER_HALL), 10000);
						}
					}, obj.toString());
		}
	}

	/**
	 * Leaves the hall without handling the reply; trainer sessions send nothing.
	 */
	private void exitTrainingHall() {
		if (trainnerid == null) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token",
						MySharedPreferences.getString("token"));
				obj.put("programid", mProgramid);
				obj.put("jobid", mJobid);
				obj.put("taskid", hiittask.hiittaskid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider.PostExitTraining(
					new BaseCallback2<EnterTrainingHallResponse>(
							EnterTrainingHallResponse.class) {

						@Override
						public void onSuccessful(int statusCode, Header[] headers,
								EnterTrainingHallResponse response) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {
						}
					}, obj.toString());
		}
	}

	/**
	 * Sends the current category every 50 seconds. Once the category is "0" or null, no request is
	 * sent, so no callback reschedules it and keepalive stops.
	 */
	private void keepalive() {
		if (current_categoryid != null
				&& !current_categoryid.equalsIgnoreCase("0")) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token",
						MySharedPreferences.getString("token"));
				obj.put("taskid", hiittask.hiittaskid);
				obj.put("hiittaskid", hiittask.hiittaskid);
				obj.put("taskcatid", current_categoryid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider.PostKeepAlive(
					new BaseCallback2<KeepAliveResponse>(
							KeepAliveResponse.class) {

						@Override
						public void onSuccessful(int statusCode, Header[] headers,
								KeepAliveResponse response) {
							mHandler.sendMessageDelayed(mHandler
									.obtainMessage(KEEP_ALIVE), 50000);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {
							ToastInfoShort(getResources().getString(
									R.string.networkiswrong));
							mHandler.sendMessageDelayed(mHandler
									.obtainMessage(KEEP_ALIVE), 50000);
						}
					}, obj.toString());
		}
	}

	private void playBeep() {
		soundPool.play(beep, jpvolume, jpvolume, 0, 0, 1);
	}

	/**
	 * 3, 2 and 1 play the matching clips and 0 plays the start clip; any other value, such as -1,
	 * plays nothing.
	 */
	private void playDown321(int num) {
		switch (num) {
		case 3:
			soundPool.play(down3, jpvolume, jpvolume, 0, 0, 1);
			break;
		case 2:
			soundPool.play(down2, jpvolume, jpvolume, 0, 0, 1);

			break;
		case 1:
			soundPool.play(down1, jpvolume, jpvolume, 0, 0, 1);

			break;
		case 0:
			soundPool.play(kaishi, jpvolume, jpvolume, 0, 0, 1);
			break;
		}

	}

	/**
	 * The volume is always applied, but playback starts only when nothing is playing; any nonzero
	 * loop, such as -1, makes the track repeat.
	 */
	private void playBg(float volume, int loop) {
		if (bgm == null) {
			bgm = BackgroundMusic.getInstance(this);
		}
		bgm.setBackgroundVolume(volume);

		if (!bgm.isBackgroundMusicPlaying()) {
			String path = "android.resource://" + getPackageName() + "/"
					+ bgMusic;
			bgm.playBackgroundMusic(path, loop != 0 ? true : false);
		}
		Log.e("tag", "bg--volume---" + volume);
	}

	/**
	 * The clip comes from curMeter 1 to 8, not from soundid; other beat numbers play nothing.
	 */
	private void playJp(float volume, int soundid, int curMeter) {
		Log.e("tag", "volume---" + volume);
		switch (curMeter) {
		case 1:
			soundPool.play(action1, volume, volume, 0, 0, 1);
			break;
		case 2:
			soundPool.play(action2, volume, volume, 0, 0, 1);
			break;
		case 3:
			soundPool.play(action3, volume, volume, 0, 0, 1);

			break;
		case 4:
			soundPool.play(action4, volume, volume, 0, 0, 1);

			break;
		case 5:
			soundPool.play(action5, volume, volume, 0, 0, 1);

			break;
		case 6:
			soundPool.play(action6, volume, volume, 0, 0, 1);

			break;
		case 7:
			soundPool.play(action7, volume, volume, 0, 0, 1);

			break;
		case 8:
			soundPool.play(action8, volume, volume, 0, 0, 1);
			break;
		}
	}

	private void playTs(float volume) {
		soundPool.play(action2, volume, volume, 0, 0, 1);
	}

	/**
	 * Pauses the music and opens the sound popup with three 0 to 10 sliders loaded from the stored
	 * volumes and the voice buttons.
	 */
	private void showSound() {
		if (bgm.isBackgroundMusicPlaying()) {
			bgm.pauseBackgroundMusic();
		}
		tp = new TrainingDonePopUp(this, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, R.layout.dohiit_sound,
				R.id.ds_root, this);
		popupview = (ViewGroup) tp.getPopview();
		Seekbarchange sc = new Seekbarchange();

		ds_close = popupview.findViewById(R.id.back);
		ds_close.setOnClickListener(this);
		ds_reset = popupview.findViewById(R.id.ds_reset);
		ds_reset.setOnClickListener(this);

		ds_man = (TextView) popupview.findViewById(R.id.ds_man_tv);
		ds_woman = (TextView) popupview.findViewById(R.id.ds_woman_tv);
		ds_man.setOnClickListener(this);
		ds_woman.setOnClickListener(this);

		displayManOrWoman();

		ds_seek_bg = (SeekBar) popupview.findViewById(R.id.ds_seek_bg);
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
	 * Stores defaults for any unset volume (background 5, beat 10, prompt 10), which give working
	 * volumes of 0.5, 1.0 and 1.0.
	 */
	private void initVolum() {
		if (MySharedPreferences.getInt("soundbg") == -1) {
			MySharedPreferences.putInt("soundbg", 5);
		}
		if (MySharedPreferences.getInt("soundjp") == -1) {
			MySharedPreferences.putInt("soundjp", 10);
		}
		if (MySharedPreferences.getInt("soundts") == -1) {
			MySharedPreferences.putInt("soundts", 10);
		}
		tsvolume = MySharedPreferences.getInt("soundts") / 10.0f;
		bgvolume = MySharedPreferences.getInt("soundbg") / 10.0f;
		jpvolume = MySharedPreferences.getInt("soundjp") / 10.0f;
	}

	@Override
	public void onTpDismiss() {
		if (bgm.isBackgroundMusicPlaying()) {
			bgm.pauseBackgroundMusic();
		}
	}

	private void loadStartSound() {
		isstart = true;
		loadStartList();
		playSound(isstart);
	}

	/**
	 * Opening list: the first-item phrase, the length with its unit, then the counted-down start.
	 * A timed item of 30000 ms picks the clip for 30 in the current voice followed by the seconds
	 * unit.
	 */
	private void loadStartList() {
		soundlist = null;
		soundlist = new ArrayList<Integer>();
		soundlist.add(StringUtil.getRawResid(getSex()
				+ "_di_yi_ge_dong_zuo_lian_xi", this));

		if (!hiittask.task.get(hiitprogress).trainingtime.equals("0")) {
			soundlist.add(StringUtil.getRawResid(getSex() + "_"
					+ (trainingtime / 1000), this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_miao", this));
		} else {
			soundlist.add(StringUtil.getRawResid(getSex() + "_"
					+ hiittask.task.get(hiitprogress).trainingcnt, this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_ci", this));
		}
		// The last clip waits timebeforeReadygo first.
		isReadygo = true;
		soundlist.add(StringUtil.getRawResid(getSex() + "_321_kai_shi", this));
	}

	/**
	 * After the opening list, beforecount -1 makes COUNTER_BEFORETRAINING run once without a clip
	 * and go straight to loading cues and COUNTER_HIDE, since the list already ended with the
	 * spoken countdown. After later lists, the item or the submission starts.
	 */
	private void playSoundOver(boolean isStart) {
		if (isStart) {
			beforecount = -1;
			beginClick(findViewById(R.id.hiv_begin));
		} else {
			switch (state) {
			case STATE_TIME:
				if (beforecount <= 0 && state == STATE_TIME) {
					startTimeTraining(true);
					playBg(MySharedPreferences.getInt("soundbg") / 10.0f, -1);
					playAudios();
				}
				break;
			case STATE_COUNT:
				mHandler.sendMessageDelayed(mHandler.obtainMessage(START_UP), 500);
				playBg(MySharedPreferences.getInt("soundbg") / 10.0f, -1);
				playAudios();
				break;
			case STATE_SUBMIT:
				submit();
				break;
			}
		}
		startsounc_currentid = 0;
		isstart = false;
	}

	/**
	 * Plays the clip at startsounc_currentid and chains the next one from the completion callback.
	 * While paused the chain stops, and pauseClick resumes it. An index equal to the list size, as
	 * with an empty list, finishes at once. Any exception ends the chain.
	 */
	private void playSound(final boolean isStart) {
		try {
			if (startsounc_currentid == soundlist.size()) {
				playSoundOver(isStart);

			} else {
				tsMp.reset();
				tsMp.setDataSource(
						this,
						Uri.parse("android.resource://"
								+ getPackageName()
								+ "/"
								+ String.valueOf(soundlist
										.get(startsounc_currentid))));
				tsMp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						startsounc_currentid++;
						if (!ispause) {
							if (startsounc_currentid < soundlist.size()) {
								playSound(isStart);
							} else {
								Log.e("tag", "isStart--" + isStart
										+ "---state==" + state);
								playSoundOver(isStart);
								startsounc_currentid = 0;
								isstart = false;
							}
						}
					}
				});
				tsMp.prepare();
				// The pause before the final ready clip runs on the calling thread, which is the
				// main thread for handler-driven calls.
				if (startsounc_currentid == soundlist.size() - 1 && isReadygo) {
					Thread.sleep(timebeforeReadygo);
				}
				tsMp.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Without a trainer, sends the results, the total minutes rounded up and the comment count to
	 * the done screen and waits for its result; with a trainer, just closes. Either way, every
	 * phase stops and the prompt player is released.
	 */
	private void submit() {
		if (trainnerid == null) {
			Intent intent = new Intent();
			intent.setClass(DoHiit.this, TrainingDone.class);
			SubmitHiitResult sr = new SubmitHiitResult();
			sr.cycle = cycle;
			sr.programname = programname;
			sr.programid = mProgramid;
			sr.jobid = mJobid;
			sr.hiittaskid = hiittask.hiittaskid;
			sr.tcid = hiittask.taskcatid;
			sr.trainingtime = getTimeStr(System.currentTimeMillis() - top_time,
					true);
			sr.tasks = results;
			intent.putExtra("hiitresult", sr);
			intent.putExtra("commentcnt", tbv_commentscnt.getText().toString()
					.trim());
			startActivityForResult(intent, SUBMIT_RESULT);
		} else {
			finish();
		}
		remoAllMsg();
		tsMp.release();
	}

	/**
	 * Stops any prompt in progress and builds the list for the new state. The navigation flags are
	 * cleared only after loadNextList has read them. The pause total starts again from zero for
	 * the next item.
	 */
	private void loadNextSound() {
		isstart = false;
		startsounc_currentid = 0;
		mHandler.removeMessages(PLAYAUDIOS);
		if (tsMp.isPlaying()) {
			tsMp.stop();
		}
		tsMp.reset();
		loadNextList();
		gotoNextClick = false;
		gotoPreClick = false;
		playSound(false);
		havePaused = 0;
	}

	/**
	 * For an exercise: the cue clips are loaded, an end-of-rest phrase is added after a natural
	 * rest, then the last or next item phrase, the length with its unit and the ready clip. For
	 * rest: the rest phrase with the previous item's resttime, so "15" adds the clip for 15 and
	 * the seconds unit. After the final item only the closing praise is added.
	 */
	private void loadNextList() {
		soundlist = null;
		soundlist = new ArrayList<Integer>();
		if (state != STATE_REST && state != STATE_SUBMIT) {
			if (changesex) {
				changesex = false;
				changeAudios();
			} else {
				loadAudios();
			}
			if (!gotoNextClick && !gotoPreClick) {
				soundlist.add(StringUtil.getRawResid(getSex()
						+ "_xiu_xi_jie_shu", this));
			}
			if (hiitprogress == hiittask.task.size() - 1) {
				soundlist.add(StringUtil.getRawResid(getSex()
						+ "_zui_hou_yi_ge_dong_zuo_lian_xi", this));
			} else {
				soundlist.add(StringUtil.getRawResid(getSex()
						+ "_xia_yi_ge_dong_zuo_lian_xi", this));
			}
			if (!hiittask.task.get(hiitprogress).trainingtime.equals("0")) {
				soundlist.add(StringUtil.getRawResid(getSex() + "_"
						+ (trainingtime / 1000), this));
				soundlist.add(StringUtil.getRawResid(getSex() + "_miao", this));
			} else {
				soundlist.add(StringUtil.getRawResid(getSex() + "_"
						+ hiittask.task.get(hiitprogress).trainingcnt, this));
				soundlist.add(StringUtil.getRawResid(getSex() + "_ci", this));
			}
			isReadygo = true;
			soundlist.add(StringUtil.getRawResid(getSex() + "_ready_go", this));
		} else {
			mHandler.removeMessages(PLAYAUDIOS);
			if (hiitprogress == hiittask.task.size()) {
				soundlist
						.add(StringUtil.getRawResid(getSex()
								+ "_jin_tian_biao_xian_hen_hao_ji_xu_nu_li_ba",
								this));
			} else {
				soundlist.add(StringUtil.getRawResid(getSex() + "_xiu_xi", this));
				soundlist.add(StringUtil.getRawResid(getSex() + "_"
						+ hiittask.task.get(hiitprogress - 1).resttime, this));
				soundlist.add(StringUtil.getRawResid(getSex() + "_miao", this));
			}
			isReadygo = false;
		}
	}

	/**
	 * 将当前动作列表中的语音变为soundpool，保存到音效列表中
	 */
	private void loadAudios() {
		doChangeside = false;
		ishandleSm = false;
		audiosoundid = null;
		audiosoundid = new ArrayList<Integer>();
		int audiosize = 0;
		if (hiittask.task.get(hiitprogress).audios != null) {

			if (hiittask.task.get(hiitprogress).audios == null) {
				audiosize = 0;
			} else {
				audiosize = hiittask.task.get(hiitprogress).audios.size();
			}

			List<Audio> audioStr = hiittask.task.get(hiitprogress).audios;
			// 首先将audioStr 按Sec从小到大排序
			for (int i = 0; i < audiosize - 1; i++) {
				for (int j = i + 1; j < audiosize; j++) {
					if (Float.valueOf(audioStr.get(i).sec).intValue() > Float
							.valueOf(audioStr.get(j).sec).intValue()) {
						Audio temp = audioStr.get(j);
						Audio tempi = audioStr.get(i);
						audioStr.remove(j);
						audioStr.add(j, tempi);
						audioStr.remove(i);
						audioStr.add(i, temp);
					}
				}
			}
			if (!hiittask.task.get(hiitprogress).trainingtime.equals("0")) {
				// Timed: a 30000 ms item gives 30000 - 3000 - 1500 = 25500.
				last321time = (trainingtime - 3000 - last321timeneed);
			} else {
				// Counted: 20 reps with 2 s cycles gives 40000 ms, and 40000 - 6000 - 1500 =
				// 32500.
				int trainingtime = 0;
				float cycleseconds = this.cycleseconds;
				trainingtime = (int) (StringUtil
						.getIntFromString(hiittask.task.get(hiitprogress).trainingcnt)
						* cycleseconds * 1000);
				last321time = (int) (trainingtime - cycleseconds * 3000 - last321timeneed);
			}
			int maxnum = 1;
			// Finds the last cue with sec * 1000 + 1500 below last321time. With secs 5, 20 and 30
			// and last321time 25500, cue 1 (21500) fits, so maxnum is 3 and cues 0 and 1 load. If
			// no cue fits, maxnum stays 1, the loading loop stops at index 0, and no cue loads.
			for (int i = audioStr.size() - 1; i >= 0; i--) {
				if (Float.valueOf(audioStr.get(i).sec).intValue() * 1000
						+ last321timeneed < last321time) {
					maxnum = i + 2;
					break;
				}
			}
			Log.e("tag", "maxnum---" + maxnum + "---last321time--" + last321time);
			for (int i = 0; i < audiosize; i++) {
				if (i == maxnum - 1) {
					break;
				}
				// The cue's file name before its first dot gets the voice prefix, so "abc.mp3"
				// looks up "m_abc"; a lookup result of 0 adds a 0 id that plays nothing.
				String[] str = audioStr.get(i).audio.split("\\.");
				int resid = StringUtil.getRawResid(getSex() + "_" + str[0],
						this);
				if (resid != 0) {
					audiosoundid.add(soundPool.load(this, resid, 1));
				} else {
					audiosoundid.add(0);
				}
			}

		}

	}

	/**
	 * After a voice change, sorts the cues again and reloads as many as were loaded before into
	 * the new pool; last321time is left as it was.
	 */
	private void changeAudios() {
		int cnt = audiosoundid.size();
		audiosoundid.clear();
		int audiosize = 0;
		if (hiittask.task.get(hiitprogress).audios == null) {
			audiosize = 0;
		} else {
			audiosize = hiittask.task.get(hiitprogress).audios.size();
		}
		List<Audio> audioStr = hiittask.task.get(hiitprogress).audios;
		// 首先将audioStr 按Sec从小到大排序
		for (int i = 0; i < audiosize - 1; i++) {
			for (int j = i + 1; j < audiosize; j++) {
				if (Float.valueOf(audioStr.get(i).sec).intValue() > Float
						.valueOf(audioStr.get(j).sec).intValue()) {
					Audio temp = audioStr.get(j);
					Audio tempi = audioStr.get(i);
					audioStr.remove(j);
					audioStr.add(j, tempi);
					audioStr.remove(i);
					audioStr.add(i, temp);
				}
			}
		}
		for (int i = 0; i < cnt; i++) {
			String[] str = hiittask.task.get(hiitprogress).audios.get(i).audio
					.split("\\.");
			int resid = StringUtil.getRawResid(getSex() + "_" + str[0], this);
			if (resid != 0) {
				audiosoundid.add(soundPool.load(this, resid, 1));
			} else {
				audiosoundid.add(0);
			}
		}

	}

	/**
	 * Plays the three-part closing phrase through the prompt player. The third part is the count
	 * unit for counted items and the seconds unit for timed ones. Each completion plays the next
	 * part, and the index returns to 0 after the third.
	 */
	private void playHaiyousanmiao() {
		try {
			tsMp.reset();
			if (haiyou_curr == 2) {

				if (hiittask.task.get(hiitprogress).trainingtime.equals("0")) {
					tsMp.setDataSource(this, Uri.parse("android.resource://"
							+ getPackageName()
							+ "/"
							+ StringUtil.getRawResid(getSex() + "_ci", this)));
				} else {

					tsMp.setDataSource(this, Uri.parse("android.resource://"
							+ getPackageName()
							+ "/"
							+ StringUtil
									.getRawResid(getSex() + "_miao", this)));
				}
			} else {

				tsMp.setDataSource(
						this,
						Uri.parse("android.resource://" + getPackageName()
								+ "/" + String.valueOf(haiyousm.get(haiyou_curr))));
			}
			tsMp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					haiyou_curr++;
					if (haiyou_curr < haiyousm.size()) {
						playHaiyousanmiao();
					}
					else{
						haiyou_curr = 0;
					}
				}
			});
			tsMp.prepare();
			tsMp.start();
			Log.e("tag", "haiyou_curr--" + haiyou_curr);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播发音频序列
	 */
	private void playAudios() {
		playAudioTime = System.currentTimeMillis();
		playAudionum = 0;
		mHandler.sendMessageDelayed(mHandler.obtainMessage(PLAYAUDIOS), 500);
	}

	private int playAudionum = 0;

	// 动作是否需要换边
	private boolean needChangeside() {
		return hiittask.task.get(hiitprogress).changeside.equals(CHANGESIDE);
	}

	private final String CHANGESIDE = "1";

	private int getchangesidetime() {
		return needChangeside() ? CHANGESIDE_TIME : 0;
	}

	private final int CHANGESIDE_TIME = 3000;

	/**
	 * 在增加评论的时候调用的音效<br>
	 * 参数：<br>
	 * gender-性别，1-男，其他-女
	 * 
	 */
	private void playJiayou(String gender) {
		int id = (int) (Math.random() * jiayounum) + 1;
		int soundid = 0;
		if (gender.equals("1")) {
			// 男的加油音效
			soundid = StringUtil.getRawResid("m_usergo_" + id, this);
		} else {
			// 女的加油音效
			soundid = StringUtil.getRawResid("w_usergo_" + id, this);
		}
		jiayou = soundPool.load(this, soundid, 1);
		soundPool.play(jiayou, tsvolume, tsvolume, 0, 0, 1);
	}

	private int jiayou;

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (sampleId == jiayou) {
			soundPool.play(jiayou, tsvolume, tsvolume, 0, 0, 1);
		}
	}

	// 调音界面
	class Seekbarchange implements OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.ds_seek_ts:
				MySharedPreferences.putInt("soundts", progress);
				tsvolume = MySharedPreferences.getInt("soundts") / 10.0f;
				playTs(progress / 10.0f);
				break;
			case R.id.ds_seek_bg:
				MySharedPreferences.putInt("soundbg", progress);
				bgvolume = MySharedPreferences.getInt("soundbg") / 10.0f;
				bgm.setBackgroundVolume(bgvolume);
				bgm.rewindBackgroundMusic();
				break;
			case R.id.ds_seek_jp:
				MySharedPreferences.putInt("soundjp", progress);
				jpvolume = MySharedPreferences.getInt("soundjp") / 10.0f;
				playJp(progress / 10.0f, action1, 1);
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

	/**
	 * Prompt voice prefix: 2 gives "w"; 1 and any other value give "m".
	 */
	private String getSex() {
		String s = "";
		switch (sex) {
		case 1:
			// 男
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

	/**
	 * Beat voice prefix, always the opposite of getSex.
	 */
	private String getJPSex() {
		String s = "";
		switch (sex) {
		case 1:
			// 男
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
	 * Hides the sliding snapshot overlay once the slide animation ends.
	 */
	class Amlistener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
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
	 * Slides the next item's snapshot in from the right over 300 ms; callers run it only when a
	 * next item exists.
	 */
	private void nextVideo() {
		int w = videoView.getWidth();
		int time = 300;
		TranslateAnimation tam = new TranslateAnimation(w, 0, 0, 0);
		tam.setAnimationListener(aml);
		tam.setDuration(time);
		ValranorApplication.bu.display(imgv_training_video_thumnail_am, hiittask.task.get(
				hiitprogress + 1).snapshot);
		imgv_training_video_thumnail_am.setVisibility(View.VISIBLE);
		imgv_training_video_thumnail_am.startAnimation(tam);
	}

	/**
	 * Slides the previous item's snapshot in from the left; only called when hiitprogress is above
	 * 0.
	 */
	private void preVideo() {
		int w = videoView.getWidth();
		int time = 300;
		TranslateAnimation tam = new TranslateAnimation(-w, 0, 0, 0);
		tam.setAnimationListener(aml);
		tam.setDuration(time);
		ValranorApplication.bu.display(imgv_training_video_thumnail_am, hiittask.task.get(
				hiitprogress - 1).snapshot);
		imgv_training_video_thumnail_am.setVisibility(View.VISIBLE);
		imgv_training_video_thumnail_am.startAnimation(tam);
	}

	/**
	 * Highlights the selected voice button: voice 2 highlights the second button, and any other
	 * value highlights the first.
	 */
	private void displayManOrWoman() {
		if (sex == 2) {
			ds_man.setBackgroundColor(getResources().getColor(
					R.color.valranor_bottomcolor));
			ds_man.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			ds_woman.setBackgroundColor(getResources().getColor(
					R.color.valranor_yellow));
			ds_woman.setTextColor(Color.parseColor("#ffffff"));
		} else {
			ds_woman.setBackgroundColor(getResources().getColor(
					R.color.valranor_bottomcolor));
			ds_woman.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			ds_man.setBackgroundColor(getResources().getColor(
					R.color.valranor_yellow));
			ds_man.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	// 重置音效默认设置
	private void resetSound() {
		MySharedPreferences.putInt("soundbg", 5);
		// 跳绳声音
		MySharedPreferences.putInt("soundjp", 10);
		// 提示声音
		MySharedPreferences.putInt("soundts", 10);
		tsvolume = MySharedPreferences.getInt("soundts") / 10.0f;
		bgvolume = MySharedPreferences.getInt("soundbg") / 10.0f;
		jpvolume = MySharedPreferences.getInt("soundjp") / 10.0f;
		ds_seek_bg.setProgress(MySharedPreferences.getInt("soundbg"));
		ds_seek_jp.setProgress(MySharedPreferences.getInt("soundjp"));
		ds_seek_ts.setProgress(MySharedPreferences.getInt("soundts"));

		MySharedPreferences.putInt("soundsex", 1);
		sex = 1;
		displayManOrWoman();
		initSound();
		if (isstart) {
			loadStartList();
		} else {
			changesex = true;
			loadNextList();
		}
	}

	/**
	 * Formats milliseconds as seconds with one decimal, truncating: 12345 gives t = 123 and
	 * "12.3".
	 */
	private String getTime(int time) {
		int t = time / 100;
		return t / 10 + "." + t % 10;
	}

	// 随机播放BG音效
	public int getBg() {
		int id = (int) (Math.random() * bgnum) + 1;
		Log.e("tag", "id....." + id);
		return StringUtil.getRawResid("bg" + id, this);
	}

	/**
	 * Shows items finished over the total; since hiitprogress points at the upcoming item during
	 * rest, after three items this reads 3 and /8.
	 */
	private void setRestProgress() {
		hiv_rest_progress.setText(hiitprogress + "");
		hiv_rest_max.setText("/" + hiittask.task.size());
	}

}
