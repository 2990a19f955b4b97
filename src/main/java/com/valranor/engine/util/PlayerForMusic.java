/*
 * Streams audio from a URL and reports playback progress to a ProgressBar and a listener. playUrl
 * discards any earlier player and prepares the new one asynchronously; onPrepared starts playback
 * and calls startPlay, and onCompletion calls completion and then stop. A one-second Timer posts
 * to a Handler, which pushes position and duration to the bar and the listener while audio plays.
 * playstate tracks 0 idle, 1 playing and 2 paused. The listener must be set before preparation
 * ends, since the callbacks call it without a null check.
 */
package com.valranor.engine.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.valranor.engine.BaseActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerForMusic implements OnBufferingUpdateListener,OnCompletionListener, OnPreparedListener {
	public MediaPlayer mediaPlayer; // 媒体播放器
	// 计时器
	private final Timer mTimer = new Timer();
	private final ProgressBar skbProgress;
	/**
	 * Set here rather than read from MediaPlayer, so it reflects only calls made through this
	 * class.
	 */
	public int playstate = 0;// 0, 没有启动 1播放中 2 暂停

	public interface myMusciPlayerStateChange {
		public void perparedready();

		public void startPlay(int duration);

		public void completion(int duration);
		//更新当前进度currentprogress
		public void currentprogress(int duration,int currentTime);
	}
	public myMusciPlayerStateChange mylistener;
	// 构造函数
	public PlayerForMusic(ProgressBar skbProgress) {
		// 每一秒触发一次
		
		this.skbProgress = skbProgress;
		// Progress ticks are scheduled only when a bar is given; without one, currentprogress is
		// never called.
		if(skbProgress!=null){
		mTimer.schedule(mTimerTask, 0, 1000);
		}
	}
	/**
	 * Needs a prepared player and serves to resume after pause; after stop the player is reset, so
	 * playUrl must be called again.
	 */
	public void play() {
		mediaPlayer.start();
		playstate = 1;
	}

	// 播放
	public void playUrl(String videoUrl) {
		try {
			if(mediaPlayer!=null){
				// The old player is reset and released before a new one is created, so at most one
				// is held.
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流类型
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setDataSource(videoUrl);

			// Returns at once; playback begins in onPrepared.
			mediaPlayer.prepareAsync();// 异步准备，完成后在onPrepared中播放
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// On a setup error onPrepared never runs, so the dialog shown by the caller is closed
			// here.
			BaseActivity.instance.dismissProgressDialog();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			BaseActivity.instance.dismissProgressDialog();
		} catch (IOException e) {
			e.printStackTrace();
			BaseActivity.instance.dismissProgressDialog();
		}

	}

	// 暂停
	public void pause() {
		mediaPlayer.pause();
		playstate = 2;
	}

	// 停止
	public void stop() {
		playstate = 0;
		if (mediaPlayer != null) {
			if (skbProgress != null) {
				skbProgress.setProgress(0);
			}
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	// 释放: ends the timer and the player for good
	public void release() {
		// A cancelled Timer cannot be rescheduled, and only the constructor schedules, so progress
		// ticks end for this instance.
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public int getPlayState() {
		return playstate;
	}

	public void setStateChangeListener(myMusciPlayerStateChange mylisener) {
		this.mylistener = mylisener;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		mylistener.startPlay(mp.getDuration());
		playstate = 1;
		BaseActivity.instance.dismissProgressDialog();
		Log.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		mylistener.completion(mp.getDuration());
		stop();
		Log.e("mediaPlayer", "onCompletion");
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(skbProgress!=null){
		BaseActivity.instance.dismissProgressDialog();
		// The value is only logged; e.g. a bar max of 100 at 30000 of 120000 ms gives 25.
		int currentProgress = mediaPlayer.getDuration() > 0 ? skbProgress.getMax()
				* mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() : 0;
		Log.e(currentProgress + "% play", percent + "% buffer");
		}
	}

	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Runs on the timer thread, so it only posts to the Handler, which runs on the thread
			// that created it, where the bar is touched.
			handleProgress.sendEmptyMessage(0);
		}
	};

	Handler handleProgress = new Handler() {

		public void handleMessage(Message msg) {
			if (mediaPlayer == null)
				return;
			// Skipped while the user presses the bar, so a drag is not overwritten.
			if (!mediaPlayer.isPlaying() || skbProgress.isPressed())
				return;
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			// The bar's max is the duration in milliseconds, so progress is the raw position, e.g.
			// 30000 of 120000 fills a quarter.
			skbProgress.setMax(duration);
			if (duration > 0) {
				skbProgress.setProgress(position);
				mylistener.currentprogress(duration, position);
			}
		}

	};
}
