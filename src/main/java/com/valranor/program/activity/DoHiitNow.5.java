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
package com.valranor.program.activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.response.SubmitHiittask;
import com.valranor.program.view.HiitProgressView;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.questioncenter.respone.Sensor;
import com.valranor.questioncenter.respone.UpdataSensor;
import java.util.ArrayList;
import java.util.List;

public class DoHiitNow extends BaseActivity implements
		OkAndCancleDialog.OKandCancleClickListener, View.OnClickListener,
		MediaPlayer.OnErrorListener, View.OnTouchListener,
		SoundPool.OnLoadCompleteListener, TrainingDonePopUp.OnTpDismiss {
	/**
	 * Tasks of the session. initDate rewrites trainingtime for some counted tasks, so later "0"
	 * checks see the rewritten value.
	 */
	private Hiit hiittask;
	private List<Sensor> currentSensors;
	/**
	 * Read by showRestView: while true on the first task, the rest view waits for the start button
	 * instead of counting down, and is then cleared.
	 */
	private boolean isinit;

	private ImageManager imager;
	private CircularImage trainning_coach_header;

	private boolean ispause;// 暂停，休息

	/**
	 * timeTotal and trainingtime are in milliseconds: saveResult divides them by 1000, and their
	 * difference is the time actually trained.
	 */
	private int timeTotal;
	private int targetcount;
	private int actioncount;
	private int trainingtime;

	private FrameLayout dhm_bottom;
	private RelativeLayout dhm_video_view;// 视频区域，包括背景和视频
	private FrameLayout dhm_bottom_zanuser; // 底部赞建议区域，包括赞和建议user
	private FrameLayout dhm_restview;
	private HiitProgressView dhm_hpv;
	private View dhm_videotopm;
	/**
	 * Lazily measured height of dhm_videotopm; 0 means not yet measured.
	 */
	private int dhm_videotopm_h;

	private View hiv_note;

	private View hiv_counter;
	private View dhm_btnlin;
	private TextView dhm_progress_tv, pretaskname, nexttaskname;
	private ImageView nextsensoriv;
	private RelativeLayout dhm_progress_rl;
	private TextView dhm_topprogress;
	private RelativeLayout dhm_counterview_container;
	FrameLayout do_tnFrag_land_container;

	private TextView hiv_noticeview;// 训练指示数字
	private TextView hiv_rest_max;
	private TextView hiv_beforecount;
	private TextView hiv_rest_progress;
	private TextView hiv_des;
	private TextView hiv_nextname;

	private Handler mHandler;
	private LayoutInflater inflater;
	private int sex;

	/**
	 * Rest length in seconds, parsed from the finished task's resttime string; left unchanged
	 * after a configuration change.
	 */
	private int resttime;

	private View trainningnumView;

	private int scrW;
	private int scrH;
	int userW;
	private int vW;
	private int vH;

	private VideoView videoView;
	private VideoView hivvideoview;
	private final List<String> videotypes = new ArrayList<String>();
	private ImageView imgv_training_video_thumnail;

	private String current_categoryid;
	private int totaltaskcnt;
	/**
	 * Index of the current task; reaches totaltaskcnt once the last task is finished, so every use
	 * of it as an index is guarded or offset.
	 */
	private int hiitprogress;

	/**
	 * Slide step for the progress strip; updateProgress multiplies it by the task index.
	 */
	private float distance;
	private boolean isLand;
	/**
	 * When true, rest time is not reloaded and the rest countdown message is not reposted.
	 */
	private boolean onConfigurationChanged;
	private Amlistener aml;

	private ProgramProgressResponse ppr;
	private int taskType;
	private String from;

	private String cycle;
	private String mProgramid;
	private String programname;
	private String mJobid;
	private User trainer;

	/**
	 * Hides the thumbnail once its animation ends.
	 */
	class Amlistener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			imgv_training_video_thumnail_am.setVisibility(View.GONE);
		}

	}

	/**
	 * Video width and height used by the rest layout, in contrast to vW and vH for training.
	 */
	int wr;
	int hr;

	NextLessonDetailMainRespone TfromLess;

	/**
	 * One entry per finished task in order; preTask and saveResult(…, true) both act on the last
	 * entry.
	 */
	private List<SubmitHiittask> results;

	private List<UpdataSensor> updataSensors;

	private BackgroundMusic bgm;

	public List<BackgroundMusic.Mp3Info> bgMusicList;
	public MediaPlayer beepMp;
	float jpvolume;
	private String levelS;

	/**
	 * Snapshot of the counters taken just before saveResult, so the saved entry reflects the task
	 * that just ended.
	 */
	public int lastactioncount;
	public int lasttargetcount;
	public int lasttimeTotal, lasttrainingtime;
	private boolean isRestState;
	private boolean isVolDown;
	private boolean loadbeforaddXiuxijieshu;
	/**
	 * Counts how many sensor checks began while in landscape.
	 */
	private int sensorScreenOrientationCnt;

	/**
	 * When false, background music is paused whenever a rest period starts.
	 */
	public boolean bgMusicContinuePlay;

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
		taskType = hiittask.task.get(0).trainingtime.equals("0") ? 1001
				: 1002;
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
		mHandler.removeMessages(101);
		mHandler.removeMessages(102);
		mHandler.removeMessages(111);
		mHandler.removeMessages(103);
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
		mHandler.removeMessages(101);
		mHandler.removeMessages(102);
		mHandler.removeMessages(111);
		mHandler.removeMessages(103);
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
					.equals("0") ? 1001 : 1002;
			switch (tskt) {
			case 1001:
				result.trainingcnt = lastactioncount + "";
				result.toatalcnt = lasttargetcount;
				result.resttime = resttime;
				break;
			case 1002:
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
	 * Records whether the screen was landscape when the sensor check began.
	 */
	private boolean beforSensorIsland;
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

	public Bitmap pauseBg;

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
						mHandler.obtainMessage(103),
						1000);
			}
		}
		if (taskType == 1001) {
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

}
