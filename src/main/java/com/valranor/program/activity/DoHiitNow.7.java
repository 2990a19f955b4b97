/*
 * Runs a HIIT training session screen: it tracks pause and resume time, plays cue sounds from a
 * SoundPool and background music, and handles the video area and its thumbnail. Timed work goes
 * through mHandler as numbered messages, and remoAllMsg cancels them all when the user gives up. A
 * back press opens a confirm dialog; on OK it clears messages and sounds, posts the cancel, then
 * posts the hall exit 200 ms after success. In parallel it polls the training hall comments,
 * queues commenters in currUsers and shows their avatars one at a time in a bottom strip,
 * optionally after a cheer sound.
 */
package com.valranor.program.activity;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.request.TraininghallCommentsRequest;
import com.valranor.program.response.EnterTrainingHallResponse;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.response.TrainingHallComment;
import com.valranor.program.response.TrainingHallCommentsResponse;
import com.valranor.program.response.UpdateHiitResultResponse;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for dialog buttons, clicks, touches, media errors, sound
 * loads and popup dismissal, so all of those callbacks land in this one instance.
 */
public class DoHiitNow extends BaseActivity implements OkAndCancleDialog.OKandCancleClickListener, View.OnClickListener,
		MediaPlayer.OnErrorListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener,
		TrainingDonePopUp.OnTpDismiss {
	// soundpool
	private SoundPool soundPool;
	/**
	 * Sample id from the SoundPool, played by playBeep at the jpvolume level.
	 */
	private int beep;

	// 当前进度
	private int hiitprogress;
	/**
	 * True for the 2 s an avatar stays enlarged; loadBottomUsers waits 2000 ms instead of posting
	 * at once while it is set.
	 */
	boolean isShowUser;
	private int totaltaskcnt;

	NextLessonDetailMainRespone TfromLess;
	TextView onerrorview;

	/**
	 * 1 means a cheer sound plays before each queued avatar is shown; the switch image follows
	 * this value.
	 */
	int needjiayou;
	private boolean isLand;
	
	// 定时器
	private Handler mHandler;
	// 音频管理对象
	private BackgroundMusic bgm;
	private ImageView ds_jiaoyou;

	// 当前暂停的时间（起始）
	private long pauseTime;
	/**
	 * Session start in ms; postCancelHiit subtracts it from now to report trainingtime.
	 */
	private long top_time;
	private boolean ispause;

	/**
	 * Total milliseconds spent paused, increased by each span in continueTask.
	 */
	private long havePaused;

	// 背景音乐大小
	float bgvolume;
	private TextView tbv_commentscnt;
	/**
	 * Cursor taken from each comments response and sent with the next comments request.
	 */
	private String sinceid;
	private String mProgramid;
	private String mJobid;
	// 来自哪儿
	private String from;
	private int sensorbeep;
	private LinearLayout tbv_bottom_users;

	// 当前的用户队列
	private final List<TrainingHallComment> currUsers;
	// 所有的评论
	private List<TrainingHallComment> comments;
	private int jiayou;
	private int sex;
	/**
	 * Each entry's audioId is replaced by changeSexTipAudios with a sample loaded for the current
	 * sex.
	 */
	private List<TipAudio> tipAudioList;
	/**
	 * action1 to action8 hold the sample ids that playJp picks for meter counts 1 to 8.
	 */
	private int action1;
	private int action2;
	private int action3;
	private int action4;
	private int action5;
	private int action6;
	private int action7;
	private int action8;

	/**
	 * Gate for the changeth thread; its sound reload runs only while this is true and clears it
	 * afterwards.
	 */
	private boolean isrun;
	Thread thread;

	private Amlistener aml;
	private Hiit hiittask;
	private String seenCnt;
	private String trainningnum;
	private boolean videoCanPlay;
	private boolean changeSex;
	private boolean isRestState;
	private boolean isPlayingVideo;
	private boolean needGetComments;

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

	float jpvolume, tsvolume;
	private VideoView videoView;
	private MediaPlayer tsMp;
	private ImageView imgv_training_video_thumnail,imgv_training_video_thumnail_am;
	private View tm_playicon;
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
		return hiittask.task.get(hiitprogress).changeside.equals("1");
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
	private void changeth() {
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
				mHandler.sendEmptyMessage(112);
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

	private SeekBar ds_seek_bg, ds_seek_jp, ds_seek_ts;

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
		mHandler.removeMessages(101);
		mHandler.removeMessages(103);
		mHandler.removeMessages(104);
		mHandler.removeMessages(105);
		mHandler.removeMessages(106);
		mHandler.removeMessages(111);
		mHandler.removeMessages(102);
		mHandler.removeMessages(107);
		mHandler.removeMessages(108);
		mHandler.removeMessages(110);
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
								mHandler.obtainMessage(104), 10 * 1000);
						seenCnt = t.seen;
						mHandler.removeMessages(105);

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
								mHandler.obtainMessage(104), 10 * 1000);
					}
				});
	}

	/** 加载用户 */

	private void loadBottomUsers() {
		// The 2000 ms delay matches the time showUser keeps an avatar enlarged.
		if (isShowUser) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(105), 2000);
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(105));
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

}
