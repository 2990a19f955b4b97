/*
 * Runs a HIIT workout screen that lays a video fragment or a chain of sensor fragments over the
 * training video, then removes them and resumes the workout. When it resumes, it moves to a rest
 * period, the next task or the final submission. Flags such as isShowSensor, isRestState,
 * isVolDown, beforSensorIsland and skiptosensor are set when an overlay opens and read when it
 * closes. Orientation is forced to portrait while an overlay is up. Half a second after it closes,
 * landscape comes back unless LowMemory() is true or sensorScreenOrientationCnt has reached 6.
 * Seek bars store volumes in preferences as 0–10 and apply them as 0.0–1.0.
 */
package com.valranor.program.activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.fragment.PlayVideoFragment;
import com.valranor.program.fragment.Sensor_bodypartFragment;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.view.BarrageView;
import com.valranor.program.view.HiitProgressView;
import com.valranor.program.view.HiitbottomFrView;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.questioncenter.respone.Sensor;
import com.valranor.questioncenter.respone.UpdataSensor;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DoHiitNow extends BaseActivity implements OkAndCancleDialog.OKandCancleClickListener, View.OnClickListener, MediaPlayer.OnErrorListener, View.OnTouchListener,
SoundPool.OnLoadCompleteListener, TrainingDonePopUp.OnTpDismiss{

	private View dhm_btnlin,dhm_topvideobg,dhm_videotopm;
	private TextView dhm_topprogress,dhm_hpv_top_time;
	private View dhm_hpv_top,dhm_btnnext,dhm_btnpre;
	private HiitProgressView dhm_hpv;
	private RelativeLayout dhm_progress_rl,progress_rl,dhm_counterview_container;
	private TextView dhm_progress_tv,pretaskname ,nexttaskname;
	private ImageView nextsensoriv;
	private FrameLayout dhm_restview,dhm_bottom,dhm_bottom_zanuser;
	private LinearLayout tbv_bottom_users;
	private TextView  trainningnumtv,trainningnumDes,tbv_commentscnt;
	private ImageView tbv_close;
	private BarrageView training_barrage_view;
	private ImageView dhm_fullscreen;
	
	private RelativeLayout dhm_video_view;
	private ImageView imgv_training_video_thumnail,imgv_training_video_thumnail_am;
	private View tm_playicon;
	private VideoView videoView;
	
	private TextView htv_time,trainningLeveltv;
	private HiitbottomFrView htv_hbf;
	private HomeProgramRoundProgress dhm_hprp;
	
	/**
	 * Supplies jobid, which names the cache file for uploaded sensor data.
	 */
	NextLessonDetailMainRespone TfromLess;
	private Hiit hiittask; 
	public Bitmap pauseBg;
	
	private String mProgramid,mJobid;
	private int totaltaskcnt;
	private String postlevel;
	
	private SucessResponse mobanT;
	
	private int resttime;
	
	private BackgroundMusic bgm;
	private MediaPlayer tsMp;
	private VideoView hivvideoview;
	
	private SeekBar ds_seek_bg;
	private SeekBar ds_seek_jp;
	private SeekBar ds_seek_ts;
	/**
	 * Passed as the second argument of playJp when the jump volume slider moves.
	 */
	private int action1;
	private List<Sensor> currentSensors;
	public List<UpdataSensor> reportSensors;
	/**
	 * The value -1 means the tip player's volume is left unchanged when an overlay closes; any
	 * other value is reapplied to tsMp on both channels.
	 */
	public int currentVolume;
	/**
	 * Zero-based index into hiittask.task. The 1-based form is passed to the video fragment as
	 * taskidx.
	 */
	private int hiitprogress;
	/**
	 * Volumes on a 0.0–1.0 scale, computed from the stored 0–10 preference values.
	 */
	float bgvolume,tsvolume ,jpvolume ;

	public boolean ShowedMemoryToast;
	public PlayVideoFragment plvf;
	public Sensor_bodypartFragment pvf;
	/**
	 * Counts forced landscape-to-portrait switches. From 6 onward, landscape is no longer restored
	 * after an overlay closes.
	 */
	private int sensorScreenOrientationCnt;
	public boolean bgMusicContinuePlay;
	private boolean isVolDown;
	private boolean onConfigurationChanged;
	private boolean isShowSensor;

	/**
	 * Hides the animated copy of the thumbnail once its animation finishes.
	 */
	class Amlistener implements Animation.AnimationListener{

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

	/**
	 * Sensor results collected during the session. The whole list is written again on each
	 * addition.
	 */
	private List<UpdataSensor> updataSensors;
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
	 * Set true while the rest view is showing. Cleared when an overlay closes or when the next
	 * task starts without rest.
	 */
	private boolean isRestState; 
	private boolean isLand;
	private boolean loadbeforaddXiuxijieshu;
	private boolean beforSensorIsland;
	/**
	 * Set elsewhere. hideSensorView consumes and clears it to pick the skip path.
	 */
	private boolean skiptosensor;
	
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
				bgvolume = (float) (MySharedPreferences.getInt("soundbg")/10.f);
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
				tsvolume = (float) (MySharedPreferences.getInt("soundts")/10.f);
				playTs(progress/10.f);
				break;
			case R.id.ds_seek_jp:
				MySharedPreferences.putInt("soundjp",progress);
				jpvolume = (float) (MySharedPreferences.getInt("soundjp")/10.f);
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
	/**
	 * Holds an audio id, its text and a time value for one tip sound.
	 */
	private class TipAudio{
		public int audioId;
		public String audioStr;
		public int time;
	}

}
