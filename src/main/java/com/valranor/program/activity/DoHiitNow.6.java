/*
 * Runs an interval workout screen. It steps through the tasks of a Hiit by the index hiitprogress,
 * treats each task as counted or timed, swaps the preview thumbnail and shows or hides the
 * previous and next buttons. A single onClick routes pause, level, sound, sensor, video and
 * navigation taps, and these share the pause, rest and volume flags held in fields. Audio settings
 * are read from and written to MySharedPreferences under the keys the sound popup edits. When
 * training ends, submit() gathers the results, trainer and program data into a SubmitHiitResult
 * and opens a done screen, or simply finishes for coaches.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.program.entry.SubmitHiitResult;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.response.SubmitHiittask;
import com.valranor.program.response.TrainingHallComment;
import com.valranor.program.response.TrainingHallCommentsResponse;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.questioncenter.activity.MylessonsTrainingDone;
import com.valranor.questioncenter.respone.Sensor;
import com.valranor.questioncenter.respone.UpdataSensor;
import com.valranor.questioncenter.respone.UpdataSensordataMain;
import com.valranor.timeline.activity.SettingSongs;
import com.valranor.timeline.response.SongPkg;
import com.valranor.timeline.response.SucessResponse;

import java.io.File;
import java.util.List;

/**
 * One instance serves as the click, touch, media-error, sound-load and popup-dismiss listener, so
 * every control registered with `this` ends up in onClick and is told apart by view id.
 */
public class DoHiitNow extends BaseActivity implements OkAndCancleDialog.OKandCancleClickListener, View.OnClickListener,
		MediaPlayer.OnErrorListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener,
		TrainingDonePopUp.OnTpDismiss {
	/**
	 * Reset to false each time the fullscreen button switches the screen to landscape.
	 */
	public boolean ShowedMemoryToast;
	NextLessonDetailMainRespone TfromLess;
	private Amlistener aml;
	private boolean beforSensorIsland;
	private ImageView bgMusicCover;
	private TextView bgMusicDigest;
	private TextView bgMusicName;
	private BackgroundMusic bgm;
	private List<TrainingHallComment> comments;
	private List<Sensor> currentSensors;
	private String cycle;
	private View dhm_btnnext;
	private View dhm_btnpre;
	private ImageView dhm_fullscreen;
	private TextView dhm_progress_tv;
	private FrameLayout dhm_restview;
	private View ds_close;
	private TextView ds_currentmusic_info;
	private TextView ds_currentmusic_name;
	private ImageView ds_jiaoyou;
	private TextView ds_man_choose;
	private View ds_reset;
	private SeekBar ds_seek_bg;
	private SeekBar ds_seek_jp;
	private SeekBar ds_seek_ts;
	private TextView ds_woman_choose;
	private String from;
	private Hiit hiittask;
	private ImageManager imager;
	private ImageView imgv_training_video_thumnail_am;
	private String levelS;
	private MyPopupwindow levelpop;
	private View levelpopcontentview;
	public AudioManager mAudioManager;
	private Handler mHandler;
	private String mJobid;
	private String mProgramid;
	private SucessResponse mobanT;
	public Bitmap pauseBg;
	private SongPkg pkgitem;
	private ViewGroup popupview;
	private ProgramProgressResponse ppr;
	private String programname;
	private String seenCnt;
	private int sex;
	private LinearLayout tbv_bottom_users;
	private ImageView tbv_close;
	private TextView tbv_commentscnt;
	private long top_time;
	private TrainingDonePopUp tp;
	private User trainer;
	private TextView trainningLeveltv;
	private MediaPlayer tsMp;
	public UpdataSensordataMain updatasensormain;
	private VideoView videoView;
	/**
	 * Zero-based index into hiittask.task, valid from 0 to totaltaskcnt - 1; several handlers only
	 * call pauseClick while it is below totaltaskcnt.
	 */
	private int hiitprogress;
	private int totaltaskcnt;
	private boolean ispause;
	private int taskType;// 1001表示计数任务 1002表示计时任务
	public boolean bgMusicContinuePlay;
	public List<BackgroundMusic.Mp3Info> bgMusicList;
	private List<UpdataSensor> updataSensors;
	public int currentVolume;
	/**
	 * Index into bgMusicList; the left and right music buttons keep it between 0 and size - 1.
	 */
	private int currentMusicIndex;
	/**
	 * Toggled between 0 and 1 by the ds_jiaoyou button and persisted under "needjiayou".
	 */
	int needjiayou;
	/**
	 * Cleared on every manual task change; if it is still set when the rest view resumes from
	 * pause, message 114 is sent to mHandler.
	 */
	private boolean isVolDown;
	private boolean isplaysound;
	private boolean isRestState;
	private boolean gotosubmit;
	/**
	 * Handed to the done screen as SubmitHiitResult.tasks.
	 */
	private List<SubmitHiittask> results;
	private boolean skiptosensor;// 当前是跳过任务，要渲染完毕后，展示动作传感器
	/**
	 * Decides which orientation the fullscreen button requests: portrait when true, landscape when
	 * false.
	 */
	private boolean isLand;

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
		taskType = hiittask.task.get(hiitprogress).trainingtime.equals("0") ? 1001
				: 1002;
		// 加载当前训练的任务图片
		loadVideoImage();

		switch (taskType) {
		case 1001: // 计数任务
			loadcountView();// 加载计数相关布局
			break;
		case 1002:// 计时任务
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
					mHandler.sendMessage(mHandler.obtainMessage(114));

			} else {
				// Tapping it while not paused skips the rest: pending message 103 is dropped and
				// the pre-task sound and tip audios are loaded.
				isVolDown = false;
				if (!bgMusicContinuePlay)
					pauseBg();
				mHandler.removeMessages(103);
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
			// Stores the choice, repaints the buttons and shows a progress dialog while changeth()
			// switches the voice.
			MySharedPreferences.putInt("soundsex", 1);
			sex = 1;
			displayManOrWoman();
			showProgressDialog();
			changeth();
			break;
		case R.id.ds_woman_tv:
			MySharedPreferences.putInt("soundsex", 2);
			sex = 2;
			displayManOrWoman();
			showProgressDialog();
			changeth();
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
			startActivityForResult(settingsongsIts, 11);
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

}
