package com.valranor.program.activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.response.EnterTrainingHallResponse;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.KeepAliveResponse;
import com.valranor.program.response.TrainingHallComment;
import com.valranor.program.view.BarrageView;
import com.valranor.program.view.HiitbottomFrView;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives a timed HIIT session screen: a single Handler runs every timer loop, keyed by message
 * code. 101 is the countdown in 100 ms ticks, 103 is the rest countdown in 1 s ticks, 111 is the
 * beat loop, 110 polls the tip audio, 114 fades the background music, and 107 and 108 update the
 * clock and send the keep-alive.
 */
public class DoHiitNow extends BaseActivity implements OkAndCancleDialog.OKandCancleClickListener,
		View.OnClickListener, MediaPlayer.OnErrorListener, View.OnTouchListener,
		SoundPool.OnLoadCompleteListener, TrainingDonePopUp.OnTpDismiss{
	private ImageView imgv_training_video_thumnail;
	private TextView hcv_actioncnt;// 动作计数
	private HiitbottomFrView hcv_hbf, htv_hbf;
	private TextView htv_time, hiv_beforecount;
	public boolean bgMusicContinuePlay;
	private String mProgramid;
	private String mJobid;
	private Hiit hiittask;
	/**
	 * Multiplies each tip-audio time before it is compared with elapsed time, but only when
	 * taskType is 1001.
	 */
	public float myoffset;// 任务时间与音频的偏移量
	private long top_time;
	private TextView dhm_hpv_top_time;
	private BarrageView training_barrage_view;
	private String current_categoryid;
	private List<TrainingHallComment> comments;
	private int loadcount;
	public Bitmap pauseBg;
private int playAudionum;
/**
 * All are System.currentTimeMillis-based millisecond values; havePaused and currentMeterCostTime
 * are subtracted from elapsed time in message 110.
 */
private long playAudioTime, playJpTime, pauseTime,jpPlayedTime,havePaused;
	private class TipAudio {
		public int time;
		public String audioStr;
		public int audioId;

	}
	/**
	 * Played strictly in list order; playAudionum indexes the next entry to play.
	 */
	private List<TipAudio> tipAudioList;
	private boolean needKeepalive,ispause;
	private long activityPauseTime;
	int startsounc_currentid;private int taskType;
	private boolean nojp;
private SoundPool soundPool;
List<Integer> soundlist;
private MediaPlayer tsMp;
private int metercnt,action1,onemeter,targetcount,huanbian,actioncount,resttime,halftime,trainingtime;
/**
 * Time already spent on beats of a partly finished action, so the tip-audio clock can skip it
 * after a pause resets the beat to 1.
 */
private int currentMeterCostTime;
private int curMeter;
private boolean doChangeside;
private BackgroundMusic bgm;
private int volDownCnt;
private float volDownPreCnt;float bgvolume,jpvolume,tsvolume;
private boolean isVolDown;
int needjiayou;
private Handler mHandler;
/**
 * Views queued on the barrage view; message 106 removes the oldest first.
 */
private final List<View> aniViews = new ArrayList<View>();
	private void pauseClick() {
		showPauseView();
		pauseBg();
		if(taskType == 1001){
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
		mHandler.removeMessages(110);
		mHandler.removeMessages(101);
		mHandler.removeMessages(102);
		mHandler.removeMessages(111);
		mHandler.removeMessages(114);
		ispause=true;
		changeUserViewPlace();
	}
	private void enterTrainingHall(){
		// Coaches never join the hall, so neither the keep-alive loop nor the comment loop starts
		// for them.
		if(MySharedPreferences.getString("iscoach").equals("1"))return;
		needKeepalive=true;
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(108), 15000);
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
				// Any response other than "success", or a null one, re-sends the request at once
				// with no delay or retry limit.
				if(t==null||!t.response.equalsIgnoreCase("success")){
					enterTrainingHall();
					return;
				}
				// Comments are fetched only after the hall was entered, 10 s later, through
				// message 104.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(104), 10000);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				enterTrainingHall();
			}
		}, obj.toString());
	}
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 101:
					// Runs the side change once, when the remaining time reaches half of the
					// total; doChangeside keeps it from repeating.
					if(halftime >= trainingtime && !doChangeside && nojp){
						if(needChangeside()){
							doHuanbian();
						}
					}	
					// Starts the background fade for the last 3 s; isVolDown stops a second fade
					// from starting while one is running.
					if(trainingtime <= 3000 && !isVolDown){
						isVolDown = true;
						volDownPreCnt = bgvolume / 10;
						mHandler.sendMessage(
								mHandler.obtainMessage(114));
					}
					// With 100 ms steps, trainingtime 30000 takes 301 ticks before it goes
					// negative and ends the task.
					if (trainingtime >= 0) {
						htv_time.setText(getTime(trainingtime));
						trainingtime -= 100;
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(101), 100);
					} else {
						isVolDown = false;
						taskDone();
					}
					break;
				case 102:
					// The count label is refreshed only at the first beat of an action.
					if(curMeter == 1){
					hcv_actioncnt.setText(actioncount+ "");
					}					
					if (actioncount < targetcount) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(102),
								onemeter);
					}
					break;
				case 103:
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
									mHandler.obtainMessage(114));
						}
						playBeep();
					}
					if (resttime > 0) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(103), 1000);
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
				case 104:
					getTraininghallComments();
				
					break;
				case 105:
					// Stops re-posting once every loaded comment has been shown, adding one user
					// every 2 s.
					if(loadcount==comments.size()) return; 
				
					startBottomUserIn();
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(105), 2000);
					break;
				case 106:
					if (aniViews != null && aniViews.size() > 0) {
						aniViews.get(0).clearAnimation();
						training_barrage_view.removeView(aniViews.get(0));
						aniViews.remove(aniViews.get(0));
					}
					break;
				case 107:
					dhm_hpv_top_time.setText("训练时间 "
							+ getTimeStr(System.currentTimeMillis() - top_time));
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(107), 1000);

					break;
				case 108:
					keepalive();
					break;
				case 114:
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
							mHandler.obtainMessage(114), 300);
					}else{
						volDownCnt = 0;
						volDownPreCnt = 0.0f;
					}
					break;
				case 112:
					dismissProgressDialog();
					break;
				case 109:
					loadSoundBeforeTask(false);
					loadTipAudios();
					break;
				case 110:
					if (!ispause&&playAudionum <= tipAudioList.size() - 1 
							&& playAudioTime > 0) {
						
						// Elapsed task time excludes paused time, the beat time kept by pauseClick
						// and, after a side change, the change-side time.
						long costTime = System.currentTimeMillis() - playAudioTime-havePaused-currentMeterCostTime;
						if(doChangeside){
							costTime -= getchangesidetime();
						}
						int playtime = tipAudioList.get(playAudionum).time;
						if (costTime > (taskType == 1001 ? playtime*myoffset : playtime)) {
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
					mHandler.sendMessageDelayed(mHandler.obtainMessage(110),
							500);
					break;
				case 111:
					if(needChangeside()){
						// For tasks that change sides, the switch happens when the count reaches
						// half the target with integer division, e.g. 5 of 10 or 5 of 11.
						if(actioncount == targetcount/2){
							if(!doChangeside){
							doHuanbian();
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
					if(taskType == 1001){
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
										mHandler.obtainMessage(114),time-3000);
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
								mHandler.obtainMessage(111),
								onemeter);
					} else if(taskType == 1001 && actioncount >=targetcount){
						hcv_actioncnt.setText(actioncount+"");
						isVolDown = false;
						taskDone();
					}
					break;
				case 113:
					playVideo();
					break;
				case 115:
					imgv_training_video_thumnail.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

		};
	}
 /**
  * Sets doChangeside before sleeping, so the flag holds even if the sleep is interrupted. The
  * sleep blocks the thread that handles mHandler, which delays every queued tick by the
  * change-side time.
  */
 protected void doHuanbian(){
	 soundPool.play(huanbian, tsvolume, tsvolume, 0, 0, 1);
		try {
			Log.e("tag", "huanbian...");
			doChangeside=true;
			Thread.sleep(getchangesidetime());
		} catch (InterruptedException e) {
			e.printStackTrace();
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
					mHandler.obtainMessage(108), 15000);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String msg,
				Throwable error) {	
			ToastInfoShort(getResources().getString(R.string.networkiswrong));
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(108), 15000);	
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
	mHandler.removeMessages(110);

		// The player is stopped and reset before reuse so a new data source can be set.
		if(tsMp.isPlaying()){
			tsMp.stop();
		}
		tsMp.reset();
		playSoundBeforeTraining();
		// Removing any pending 113 first means repeated calls start the video only once, 500 ms
		// later.
		mHandler.removeMessages(113);
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(113), 500);
	havePaused=0;
	
}
private void loadSoundBeforeTaskchangelevel(){
	startsounc_currentid = 0;
	mHandler.removeMessages(110);
	if(tsMp.isPlaying()){
		tsMp.stop();
	}
	tsMp.reset();
	// The list is emptied before the change-level sounds load, so the previous level's sounds are
	// not replayed.
	clearSoundList();
	changeLevel_befortraining_sound_load();
	playSoundBeforeTraining();
	mHandler.removeMessages(113);
	mHandler.sendMessageDelayed(
			mHandler.obtainMessage(113), 500);
	havePaused=0;
}
private void loadSoundBeforeRest(){
	startsounc_currentid = 0;
	mHandler.removeMessages(110);
		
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
}
