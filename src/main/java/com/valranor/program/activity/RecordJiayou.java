/*
 * Lets the user hold a button to record a short voice clip, preview it, upload it and show it as
 * their saved clip. onCreate asks the server through getUserVoice whether a clip exists, and
 * checkRecord or showNoRecord set canPlay and the top views to match. Pressing rjm_record plays a
 * prompt sound, then doRecord starts the recorder; swiping up cancels, and lifting stops and
 * converts the clip on a worker thread before showing the success fragment. upLoad gets an upload
 * token if needed, uploads the temp file, and then updateVoice registers the returned key and
 * moves the temp file onto the saved path. The flags recording, iscancelRecord, tapUpBeforeRecord,
 * isFullRecord and isShowSuccess pass state between the touch handler, player callbacks and
 * fragment listeners.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.AudioRecorder2Mp3Util;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.fragment.RecordCancelFragment;
import com.valranor.program.fragment.RecordSuccessFragment;
import com.valranor.program.fragment.RecordTimeCounterFragment;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.response.GetUserVoiceResponse;
import com.valranor.program.response.UpdateBaseResponse;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordJiayou extends BaseActivity implements View.OnTouchListener
		,View.OnClickListener {

	/**
	 * Full-screen container that holds the success fragment; its background is dimmed while that
	 * fragment is shown and reset to transparent when it is removed.
	 */
	private View rjm_fragment_full_container;

	private TextView rjm_notice;
	private ImageView rjm_record;
	private View rjm_topbg;
	private ImageView rjm_top_voice;
	private ImageView rjm_play;
	private ImageView playjiayou_switch;
	
	private RecordCancelFragment rcf;
	private RecordTimeCounterFragment rtf;
	private RecordSuccessFragment rsf;
	
	
	private String voiceurl;										//听语音的url
	
	/**
	 * Y position of the ACTION_DOWN, kept so later ACTION_MOVE events can detect an upward swipe.
	 */
	private float pointY;

	
	
	
	/**
	 * One player is shared by the prompt sound, the saved clip and the temp clip, so each use
	 * releases the previous instance before creating a new one.
	 */
	private MediaPlayer mPlayer = null;								//播放器
	
	/**
	 * Set by checkRecord when the saved file exists or downloads, and cleared when there is none;
	 * it gates tapping the top area and playRecord.
	 */
	private boolean canPlay = false;								//音频文件是否存在		
	private boolean recording = false;								//是否处在录制状态
	
	private final Handler mHandler = new Handler();					//UI线程工具
	
	/**
	 * Persisted under "playjiayouswitch"; true shows the off icon. It is only read and toggled
	 * here.
	 */
	private boolean switch_off = false;								//加油开关
	
	/**
	 * Set when the time counter's listener stops a recording, so the later ACTION_UP only resets
	 * this flag instead of stopping again.
	 */
	boolean isFullRecord = false;									//是否是录满后自动中断录音的
	/**
	 * Stays false until the first successful start, so cleanFile(3) runs before every recording
	 * except the first in this activity.
	 */
	private boolean canClean = false;
	
	/**
	 * Current recorder, or null when idle; doRecord creates it lazily, and stopRecord and
	 * cancelRecord detach it.
	 */
	AudioRecorder2Mp3Util util = null;
	private boolean iscancelRecord = false;							//是否取消录音
	private boolean tapUpBeforeRecord = false;						//是否在开始录制前就抬起了手指
	private boolean isPlaying = false;								//是否正在播放音频
	private boolean isShowSuccess = false;
	String key = "";//上传到七牛上的key；
	String urlkey="";//上传之后七牛返回的key
	public Authorizer auth = new Authorizer();
	volatile boolean uploading = false;
	/**
	 * Set once the file upload succeeds, so a later upLoad after a failed server update only
	 * resubmits urlkey instead of uploading again; cleared when the server accepts it.
	 */
	boolean uploadSuccess=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.record_jiayou_main);
		// The folders must exist before the recorder writes its files or the download writes the
		// saved clip.
		checkDir();
		((TextView)findViewById(R.id.title)).setText("我的加油");
		
		rjm_fragment_full_container = findViewById(R.id.rjm_fragment_full_container);
		rjm_notice = (TextView) findViewById( R.id.rjm_notice);
		rjm_record = (ImageView) findViewById( R.id.rjm_record);
		rjm_topbg = findViewById(R.id.rjm_topbg);
		rjm_topbg.setOnClickListener(this);
		rjm_top_voice = (ImageView) findViewById( R.id.rjm_top_voice);
		rjm_play = (ImageView) findViewById( R.id.rjm_play);
		playjiayou_switch = (ImageView) findViewById(R.id.playjiayou_switch);
		playjiayou_switch.setOnClickListener(this);
		
		rjm_record.setOnTouchListener(this);		
		findViewById(R.id.back).setOnClickListener(this);
		
		// The stored switch state is restored before the screen is shown.
		switch_off = MySharedPreferences.getBoolean("playjiayouswitch");
		if(switch_off) {
			playjiayou_switch.setImageResource(R.drawable.jiayou_off);
		} else {
			playjiayou_switch.setImageResource(R.drawable.jiayou_on);
		}
		
		
		// The server answer decides which state checkRecord or showNoRecord shows; until then the
		// layout defaults remain.
		getUserVoice();//获取音频
	}

	private void checkDir() {
		File dir = new File(ValranorApplication.RECORD_JIAYOU_DIR);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		File dirtmp =new File(ValranorApplication.RECORD_JIAYOU_TEMPDIR);
		if(!dirtmp.exists()) {
			dirtmp.mkdirs();
		}
	}


	/**
	 * 进入页面，检查本地是否有录制音频
	 */
	private void checkRecord(final String time) {
		
		// 检查本地是否有录音，没有则尝试下载
		final File file = new File(ValranorApplication.RECORD_JIAYOU_PATH);
		// A local file takes priority. Otherwise voiceurl, set by getUserVoice, is downloaded to
		// the same path. An empty time, as passed on the offline paths, shows a generic notice
		// instead of a date.
		if (file.exists()) {
			canPlay = true;
			if (time != null && !time.equals("")) {
				// 更新时间
				rjm_notice.setText(DateUtil.comDate(time) + "录制");
			} else {
				rjm_notice.setText("已经录过了");
			}
			rjm_top_voice.setImageResource(R.drawable.playvoice4);
			rjm_play.setImageResource(R.drawable.record_play_light);
			rjm_topbg.setBackgroundResource(R.drawable.coner_bg_textcolor);
		} else {
			if (voiceurl != null && !voiceurl.equals("")) {
				HttpUtils hu = new HttpUtils();
				// Both download callbacks set the same views as the local-file branch, so the
				// screen ends in the same state whether the file was cached or fetched.
				hu.download(voiceurl, ValranorApplication.RECORD_JIAYOU_PATH, false, false,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {	
								// 下载成功，改变ui
								canPlay = true;
								if (time != null && !time.equals("")) {
									// 更新时间
									rjm_notice.setText(DateUtil.comDate(time) + "录制");
								} else {
									rjm_notice.setText("已经录过了");
								}
								rjm_play.setImageResource(R.drawable.record_play_light);
								rjm_top_voice.setImageResource(R.drawable.playvoice4);
								rjm_topbg.setBackgroundResource(R.drawable.coner_bg_textcolor);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A failed download gives the same dark state as showNoRecord, but
								// no file is deleted.
								canPlay = false;
								rjm_notice.setText("你还没有录制加油语音");
								rjm_play.setImageResource(R.drawable.record_play_dark);
								rjm_top_voice.setImageResource(R.drawable.record_icon_dark);
								rjm_topbg.setBackgroundResource(R.drawable.coner_bg_gray);
							}
						});
			} else {
				canPlay = false;
				rjm_notice.setText("你还没有录制加油语音");
				rjm_play.setImageResource(R.drawable.record_play_dark);
				rjm_top_voice.setImageResource(R.drawable.record_icon_dark);
				rjm_topbg.setBackgroundResource(R.drawable.coner_bg_gray);
			}

		}
	}
	
	//没有录制录音时，恢复默认设置
	private void showNoRecord() {
		// The server reported no update time, so any local file is deleted; a later checkRecord
		// then cannot show it as current.
		canPlay = false;
		rjm_notice.setText("你还没有录制加油语音");
		rjm_play.setImageResource(R.drawable.record_play_dark);
		rjm_top_voice.setImageResource(R.drawable.record_icon_dark);
		rjm_topbg.setBackgroundResource(R.drawable.coner_bg_gray);
		File file = new File(ValranorApplication.RECORD_JIAYOU_PATH);
		if(file.exists()) {
			file.delete();
		}
	}

	private void showTimeCounter() {
		try {
			// The fragment and listener are created once. onRecordDone stops only while still
			// recording and sets isFullRecord, so the finger's later ACTION_UP skips stopRecord.
			if(rtf == null) {
				rtf = new RecordTimeCounterFragment();
				rtf.setOnRecordListener(new RecordTimeCounterFragment.OnRecordListener() {
					@Override
					public void onRecordDone() {
						if(recording) {
							rjm_record.setImageResource(R.drawable.record_light);
							hideTimeCounter();
							stopRecord();
							isFullRecord = true;
						}
					}
				});
			}
			// The isAdded check prevents adding the counter twice, and the isFinishing check
			// avoids committing while the activity is closing.
			if(!isFinishing() && !rtf.isAdded()){
				getSupportFragmentManager().beginTransaction().add(R.id.rjm_fragment_container, rtf)
						.commit();
			}
		} catch (Exception e) {
			// If the fragment transaction throws, the counter is removed so no stale counter stays
			// on screen.
			hideTimeCounter();
			e.printStackTrace();
		}
	}
	
	private void hideTimeCounter() {
		if(rtf != null && rtf.isAdded()) {
			getSupportFragmentManager().beginTransaction().remove(rtf).commit();
		}
	}
	
	private void startRecord() {
		// Preview playback stops first because the same mPlayer field is reused for the prompt.
		if(isPlaying) {
			stopPlayRecord();
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		
		mPlayer = new MediaPlayer();
		try {
			// Recording begins only when the prompt finishes. If the finger lifted during the
			// prompt, ACTION_UP saw neither recording nor isFullRecord and set tapUpBeforeRecord,
			// so this skips doRecord and consumes the flag.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(!tapUpBeforeRecord) {
						doRecord(); 
					} else {
						tapUpBeforeRecord = false;
					}
				}
			});
			mPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/2131034113")); // 读取的是raw资源中的提示音
			mPlayer.prepare();
			mPlayer.start(); 
		} catch (IOException e) {
			// If the prompt cannot be loaded, recording starts at once without it.
			doRecord();
		}
 	}

	private void doRecord() {
		// The recorder is built with the raw and temp paths; the converted clip later read by
		// playTmpRecord and upload is the temp path.
		if(util == null) {
			util = new AudioRecorder2Mp3Util(null,
					ValranorApplication.RECORD_JIAYOU_RAWPATH,
					ValranorApplication.RECORD_JIAYOU_TEMPPATH);
		}
		if(canClean) {
			util.cleanFile(3);
		}
		try {
			util.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			util.close();
			util = null;
			iscancelRecord = true;
			ToastInfoShort("录音失败");
			return;
		}
		showTimeCounter();
		// recording is set only after startRecording succeeded; a failed start counts as
		// cancelled, so ACTION_UP only clears the flag.
		canClean = true;
		recording = true;
		iscancelRecord = false;
	}

	private void stopRecord() {
		if(util != null) {
			// util is cleared here so the next doRecord builds a fresh recorder while this one is
			// still being stopped; cancelRecord clears it the same way.
			final AudioRecorder2Mp3Util stopped = util;
			util = null;
			recording = false;
			showProgressDialog();
			// Stopping and conversion run off the UI thread behind the progress dialog. The
			// success popup appears only if conversion reports success, but cleanup and close run
			// either way.
			new Thread() {
				public void run() {
					boolean success = stopped.stopRecordingAndConvertFile();// 1.停止录音2.转换mp3格式
					stopped.cleanFile(1);
					stopped.close();
					if(success) {
						showRecordSuccess();
					}
					dismissProgressDialog();
				}
			}.start();
			// The previous player is released and a new MediaPlayer plays the same prompt as the
			// end-of-recording cue.
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/2131034113"));// 读取的是raw资源中的提示音
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				Log.e("tag", "播放失败");
			}
		}
	}
	
	private void cancelRecord() {
		if(util != null) {
			final AudioRecorder2Mp3Util cancelled = util;
			util = null;
			recording = false;
			// Does the same stop, conversion and cleanup as stopRecord but ignores the result,
			// shows no dialog, plays no cue and opens no popup.
			new Thread() {
				public void run() {
					cancelled.stopRecordingAndConvertFile();// 1.停止录音2.转换mp3格式
					cancelled.cleanFile(1);
					cancelled.close();
				}
			}.start();
		}
	}

	@Override
	public void start(Activity ac) {
		superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		superFinish(ac);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the success popup is shown, every touch is consumed so the record button cannot
		// start a new recording.
		if(isShowSuccess) {
			return true;
		}
		if(v.getId() == R.id.rjm_record) {
			if(isShowSuccess) {
				return false;
			}
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rjm_record.setImageResource(R.drawable.record_dark);
				// The start point for the swipe-to-cancel test.
				pointY = event.getY();
				startRecord();
				return true;
			case MotionEvent.ACTION_MOVE:
				// An upward drag of over 100 pixels cancels: down at y=500 and a move to y=390
				// gives 110. iscancelRecord keeps later moves from cancelling again.
				if(pointY - event.getY() > 100 && !iscancelRecord) {
					rjm_record.setImageResource(R.drawable.record_light);
					hideTimeCounter();
					cancelRecord();
					showCancelFragment();
					iscancelRecord = true;
				}
				break;
			// Four cases: after a cancel, only the flag resets. If the prompt is still playing,
			// the flag tells its completion to skip recording. An active recording is stopped. A
			// recording already stopped by the counter just clears isFullRecord.
			case MotionEvent.ACTION_UP:
				rjm_record.setImageResource(R.drawable.record_light);
				hideTimeCounter();
				if(iscancelRecord) {
					iscancelRecord = false;
				} else {
					if(!recording && !isFullRecord) {
						tapUpBeforeRecord = true;
					} else {
						if(recording) {
							hideTimeCounter();
							stopRecord();
							isFullRecord = false;
						} else  {
							isFullRecord = false;
							return true;
						}
					}
				}
				return true;
			}
			
		}
		// ACTION_MOVE and any other action fall through to false.
		return false;
	}

	public void playRecord() {
		// Plays the saved clip only when canPlay is true. Completion restores the top icon and
		// play button and notifies the success fragment if one exists. A load failure only logs,
		// and isPlaying stays false.
		if(canPlay) {
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(rsf != null) {
							rsf.recordPlayDone();
						} 
						rjm_top_voice.setImageResource(R.drawable.playvoice4);
						rjm_play.setVisibility(View.VISIBLE);
						isPlaying = false;
					}
				});
				mPlayer.setDataSource(ValranorApplication.RECORD_JIAYOU_PATH);// 读取的是
				// 录音目录的音频文件
				mPlayer.prepare();
				mPlayer.start();
				isPlaying = true;
			} catch (IOException e) {
				Log.e("tag", "播放失败");
			}
		}
	}
	
	public void playTmpRecord() {
		// Plays the freshly converted temp clip without checking canPlay. Completion and load
		// failure both notify the visible success fragment, or else reset the top icon.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(rsf != null && rsf.isVisible()) {
						rsf.recordPlayDone();
					} else {
						rjm_top_voice.setImageResource(R.drawable.playvoice4);
					}
					isPlaying = false;
				}
			});
			mPlayer.setDataSource(ValranorApplication.RECORD_JIAYOU_TEMPPATH);// 读取的是
			// 录音目录的音频文件
			mPlayer.prepare();
			mPlayer.start();
			isPlaying = true;
		} catch (IOException e) {
			if(rsf != null && rsf.isVisible()) {
				isPlaying = false;
				rsf.recordPlayDone();
			} else {
				rjm_top_voice.setImageResource(R.drawable.playvoice4);
			}
			Log.e("tag", "播放失败");
		}
	}
	
	public void stopPlayRecord(){
		// Cleared before release, so isPlaying() reports false even if no player existed.
		isPlaying = false;
		if(mPlayer != null) {
			mPlayer.release();	
			mPlayer = null;
		}
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	private void showCancelFragment() {
		if(rcf == null) {
			rcf = new RecordCancelFragment();
		}
		if(!isFinishing() && !rcf.isAdded()){
			getSupportFragmentManager().beginTransaction().add(R.id.rjm_fragment_container, rcf)
					.commit();
			// The cancel notice removes itself after 1000 ms; onDestroy drops this callback if the
			// screen closes first.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideCancelFragment();
				}
			}, 1000);
		}
	}
	
	private void hideCancelFragment() {
		if(rcf != null) {
			// commitAllowingStateLoss lets the delayed removal run even after the activity state
			// has been saved.
			getSupportFragmentManager().beginTransaction().remove(rcf).commitAllowingStateLoss();
		}
	}
	
	//完成录音后的弹窗
	private void showRecordSuccess(){
		// isShowSuccess makes repeat calls do nothing, and it is set before the commit so touches
		// and clicks are blocked at once.
		if(!isShowSuccess) {
			if(rsf == null) {
				rsf = new RecordSuccessFragment();
			} 
			isShowSuccess = true;
			// The background change is posted to the UI thread because this method is reached from
			// stopRecord's worker thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					rjm_fragment_full_container.setBackgroundColor(getResources().getColor(R.color.pop_bg_color));					
				}
			});
			if(!isFinishing()){
				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.act_bottom_to_top, R.anim.act_top_to_bottom)
						.add(R.id.rjm_fragment_full_container, rsf)
						.commit();
			}	
		}
	}
	
	public void hideRecordSuccess() {
		// Removes the popup with the same animations and clears the dim and flag. Playback is
		// stopped even when no popup was shown.
		if(rsf != null && isShowSuccess) {
			
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.act_bottom_to_top, R.anim.act_top_to_bottom)
					.remove(rsf)
					.commit();
			rjm_fragment_full_container.setBackgroundColor(Color.TRANSPARENT);
			isShowSuccess = false;
		}
		stopPlayRecord();
	}

	@Override
	public void onClick(View v) {
		if(isShowSuccess) {
			return;
		}
		switch(v.getId()) {
			case R.id.back:
			    onBackPressed();
			    break;
			case R.id.rjm_topbg:
				// Tapping the top area toggles playback of the saved clip. When playback starts,
				// the play_voice image is cast to AnimationDrawable and started.
				if(canPlay){	
					if(isPlaying()) {
						stopPlayRecord();
						rjm_top_voice.setImageResource(R.drawable.playvoice4);
						rjm_play.setVisibility(View.VISIBLE);
					}else {
						playRecord();
						rjm_top_voice.setImageResource(R.drawable.play_voice);
						((AnimationDrawable)rjm_top_voice.getDrawable()).start();
						rjm_play.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case R.id.playjiayou_switch :
				// Each tap flips the flag, stores it at once and swaps the icon.
				if(switch_off) {
					MySharedPreferences.putBoolean("playjiayouswitch", false);
					switch_off = false;
					playjiayou_switch.setImageResource(R.drawable.jiayou_on);
				} else {
					MySharedPreferences.putBoolean("playjiayouswitch", true);
					switch_off = true;
					playjiayou_switch.setImageResource(R.drawable.jiayou_off);					
				}
				break;
		}
	}

	
	/**
	 * 上传
	 * @param reccordUri 录制完成后的本地uri
	 */
	public void upLoad(Uri reccordUri) {
		// If the earlier upload succeeded but the server update failed, only updateVoice repeats
		// with the stored key. An empty cached token sends reccordUri through getPictoken; a
		// cached token uploads the temp file directly.
		if (uploadSuccess) {
			updateVoice(urlkey);
		} else {
			File dataFile = new File(ValranorApplication.RECORD_JIAYOU_TEMPPATH);
			showProgressDialog();
			if ("".equalsIgnoreCase(MySharedPreferences
					.getString("pictoken"))) {
				getPictoken(reccordUri);
			} else {
				doUpload(Uri.fromFile(dataFile));
			}
		}
		
	}
	
	private void getPictoken(final Uri data) { 
        //请求uptoken
		showProgressDialog();
        TokenRequest req = new TokenRequest();
        req.access_token =MySharedPreferences.getString("token");
        ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(
				PicoptokenMainRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					PicoptokenMainRespone t) {
				dismissProgressDialog();
				// A non-empty token is cached under "pictoken" before uploading. An empty token
				// with an error_reason shows that reason; any other reply ends silently.
				if(t!=null&&!"".equalsIgnoreCase(t.uploadtoken)){
					MySharedPreferences.putString("pictoken", t.uploadtoken);
					doUpload(data);
				}else if(t!=null&&!"".equalsIgnoreCase(t.error_reason)){
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();		
			}
		});
    }
    
    
    private void doUpload(Uri data) {
        // Returns early while uploading is set.
        if (uploading) {
            return;
        }
        
        // 设置上传凭证
        auth.setUploadToken(MySharedPreferences.getString("pictoken"));
        // 确定上传后的文件名
        key = "voice/"+ MySharedPreferences.getString("userid")
        		+ "/" + MD5.getMD5(String.valueOf(System.currentTimeMillis())) + ".mp3";
        Log.e("key", key+" ,,,"+ MySharedPreferences.getString("userid"));
        // 可洗配置上传的选项
        PutExtra extra = new PutExtra();
        showProgressDialog();
        IO.putFile(this, auth, key, data, extra, new CallBack() {
            @Override
            public void onProcess(long current, long total) {
                final int uploaded = (int) (100 * current / total);
            }

            @Override
            public void onSuccess(UploadCallRet ret) {
            	dismissProgressDialog();
                uploadSuccess = true;
                // The key returned by the upload is kept in urlkey, so a retry of upLoad can skip
                // the upload.
                urlkey = ret.getKey();
                updateVoice(urlkey);
            }



			@Override
			public void onFailure(CallRet ret) {
				// A failed upload clears the cached token, so the next upLoad fetches a fresh one
				// first.
				MySharedPreferences.putString("pictoken", "");
				dismissProgressDialog();
				ToastInfoShort("上传失败，请重试");
			}
        });
    }
    
 
	/**
	 * 把上传后的音频地址提交到服务器
	 * @param voiceUrl 上传后七牛返回的key
	 */
	private void updateVoice(String voiceUrl) {
		showProgressDialog();
		// The request body is JSON with the access token, user id and uploaded key.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", MySharedPreferences.getString("userid"));
			obj.put("voiceurl", voiceUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUpdatevoice(new BaseCallback2<UpdateBaseResponse>(
				UpdateBaseResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					UpdateBaseResponse t) {
				dismissProgressDialog();
				// Only an exact "success" reply moves the temp file onto the saved path, closes
				// the popup, plays the flip animation, clears uploadSuccess and reloads the user
				// state. Any other reply leaves uploadSuccess set for a retry.
				if (t != null && t.response != null&&t.response.equals("success")) {
						String tempfilepath = ValranorApplication.RECORD_JIAYOU_TEMPPATH;
						String cachefilepath = ValranorApplication.RECORD_JIAYOU_PATH;
						File file = new File(cachefilepath);
						File tempfile = new File(tempfilepath);
						tempfile.renameTo(file);
						hideRecordSuccess();	
						startSuccessAnim();		
						uploadSuccess = false;
						getUserVoice();
				
					} 
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
				
			}

		}, obj.toString());

	}
	
	
    //请求是否已经回录了，
    private void getUserVoice() {
		showProgressDialog();
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetUserVoice(mReq, new BaseCallback2<GetUserVoiceResponse>(
				GetUserVoiceResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					GetUserVoiceResponse t) {
				dismissProgressDialog();
				// A non-empty updatetime shows the clip with its date. An empty one means no clip,
				// so the local file is deleted. A null body or network failure falls back to
				// checkRecord("") and the local file.
				if (t != null) {
					voiceurl = t.voiceurl;
					if (t.updatetime != null && !t.updatetime.equals("")) {
						checkRecord(t.updatetime);
					} else {		
						showNoRecord();
					}
				} else {
					checkRecord("");// 没有网络的话就用本地的
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
				checkRecord("");// 没有网络的话就用本地的
				
			}
		});
      


	}

	@Override
	public void onBackPressed() {
		// Back closes the success popup first and leaves the screen only when no popup is shown.
		if(isShowSuccess) {
			hideRecordSuccess();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending delayed callbacks are dropped, playback is released, and an active recording is
		// cancelled on its worker thread.
		mHandler.removeCallbacksAndMessages(null);
		stopPlayRecord();
		if(recording) {
			cancelRecord();
		}
		super.onDestroy();
	}
	private void startSuccessAnim() {
		// The view shrinks horizontally about its centre from full width to zero in 200 ms;
		// fillAfter holds it collapsed until the listener grows it back over another 200 ms, a 400
		// ms flip.
		ScaleAnimation sam = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sam.setDuration(200);
		sam.setFillAfter(true);
		sam.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ScaleAnimation sam = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				sam.setDuration(200);
				rjm_topbg.startAnimation(sam);
			}
		});
		rjm_topbg.startAnimation(sam);
	}
}
