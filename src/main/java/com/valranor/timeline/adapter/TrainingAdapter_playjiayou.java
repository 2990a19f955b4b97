/*
 * Plays short audio clips through one MediaPlayer kept in mPlayer, with isPlaying marking whether
 * a clip is under way. playJiayou plays the recording at RECORD_JIAYOU_PATH when that file exists.
 * Otherwise getUserVoice asks the server for a voice URL and downloads it to that path before
 * playing it; if no URL comes back, it plays a bundled raw resource chosen from the stored user id
 * and gender. playSettingSong and playLocalAssetSettingSong stop any current player and start a
 * fresh one. stopPlayRecord releases the player, and completion listeners set isPlaying back to
 * false so the next call can play.
 */
package com.valranor.timeline.adapter;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.util.Log;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.LogUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.response.GetUserVoiceResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class TrainingAdapter_playjiayou {
	private MediaPlayer mPlayer = null;
	public BaseActivity context;
	private boolean isPlaying = false; // 用于检查是否正在播放录音

	public TrainingAdapter_playjiayou(BaseActivity context) {
		super();
		this.context = context;
	}

	/**
	 * Does nothing while isPlaying is true, so repeated calls don't overlap. isPlaying is set
	 * before the network request starts, so a second call made while the download is still running
	 * is ignored as well.
	 */
	public void playJiayou() {
		if (!isPlaying) {
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			isPlaying = true; // 设置正在播放状态
			File f = new File(ValranorApplication.RECORD_JIAYOU_PATH);
			if (f.exists()) {
				mediaPlay(ValranorApplication.RECORD_JIAYOU_PATH);
			} else {
				// 从网上下载,如果没有则用默认的
				getUserVoice();
			}
		}
	}

	public void playSettingSong(String path) {
		if (mPlayer != null) {
			stopPlayRecord();
		}
		mPlayer = new MediaPlayer();
		isPlaying = true; // 设置正在播放状态
		mediaPlay(path);
	}
	
	/**
	 * Expects mPlayer to exist already, since both callers create it first. prepare() is
	 * synchronous, so the call returns only once the source is ready to start. A null path plays
	 * nothing and leaves isPlaying as the caller set it.
	 */
	public void mediaPlay(String path){
		try {
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlaying = false;
				}
			});
			LogUtil.E(path + "");
			if (path != null) {
				mPlayer.setDataSource(context, Uri.parse(path));
				mPlayer.prepare();
				mPlayer.start();
			}
		} catch (IOException e) {
			isPlaying = false;
			e.printStackTrace();
			Log.e("tag", "播放失败");
		}
	}


	public void playLocalAssetSettingSong(String path) {
		if (mPlayer != null) {
			stopPlayRecord();
		}
		mPlayer = new MediaPlayer();
		isPlaying = true; // 设置正在播放状态
		mediaPlayAssetSong(path);
	}
	
	/**
	 * setDataSource(String) takes a file path or URL rather than a Uri. An IOException here leaves
	 * isPlaying unchanged, unlike in mediaPlay.
	 */
	public void mediaPlayAssetSong(String path){
		try {
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlaying = false;
				}
			});
			LogUtil.E(path + "");
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("tag", "播放失败");
		}
	}
	
	
	public void stopPlayRecord() {
		isPlaying = false;
		if (mPlayer != null) {
			// stop() comes before release(). Clearing the field makes the next play call build a
			// new player instead of reusing a released one.
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null; // 下次播放重新创建
		}
	}

	private String voiceurl;

	/**
	 * Shows a progress dialog, sends the saved token, and closes the dialog in both callbacks.
	 */
	private void getUserVoice() {
		context.showProgressDialog();
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetUserVoice(mReq,
				new BaseCallback2<GetUserVoiceResponse>(GetUserVoiceResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							GetUserVoiceResponse t) {
						context.dismissProgressDialog();
						if (t != null) {
							voiceurl = t.voiceurl;
							if (voiceurl != null && !voiceurl.equals("")) {
								HttpUtils hu = new HttpUtils();
								// Saves the download at the same path playJiayou checks, so later
								// calls play the local file without another request.
								hu.download(voiceurl,
										ValranorApplication.RECORD_JIAYOU_PATH,
										false, false,
										new RequestCallBack<File>() {

											@Override
											public void onSuccess(ResponseInfo<File> arg0) {
												mediaPlay(ValranorApplication.RECORD_JIAYOU_PATH);
											}

											@Override
											public void onFailure(HttpException arg0, String arg1) {
												isPlaying = false;
											}
										});
							} else {
								// With no URL, picks one of 37 bundled clips by user id. For
								// example, userid 80 gives 80 % 37 = 6 and id2 = 7, which resolves
								// "m_usergo_7" when gender is "1" and "w_usergo_7" for any other
								// value.
								int id = 0;
								int id2 = 0;
								int userid = 0;
								int userid2 = 0;
								id = StringUtil.getIntFromString(MySharedPreferences.getString("userid"));
								userid = id;
								userid2 = userid%37;
								id2 = userid2 + 1;
								int sound = 0;
								if (MySharedPreferences.getString("gender")
										.equals("1")) {
									sound = StringUtil.getRawResid("m_usergo_" + id2,
											context);
								} else {
									sound = StringUtil.getRawResid("w_usergo_" + id2,
											context);
								}

								try {
									mPlayer.setOnCompletionListener(new OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											isPlaying = false;
										}
									});
									mPlayer.setDataSource(context, Uri
											.parse("android.resource://"
													+ context.getPackageName()
													+ "/"
													+ sound));
									mPlayer.prepare();
									mPlayer.start();
								} catch (IOException e) {
									e.printStackTrace();
									Log.e("tag", "播放失败");
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						context.dismissProgressDialog();
						isPlaying = false;
						// Releases and clears the player created in playJiayou, so the next
						// attempt starts clean.
						if (mPlayer != null) {
							mPlayer.release();
							mPlayer = null;
						}
						BaseActivity
								.ToastInfoShort(context
										.getString(R.string.networkiswrong));
					}

				});
	}

}
