package com.valranor.imgzoom;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;

import java.io.IOException;

/**
 * Plays a video from a URL or file on a SurfaceView with Android's MediaPlayer, moving a seek
 * bar along with it and telling a listener when it is ready, starts and ends.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		SurfaceHolder.Callback {

	public interface myVideoStateChange {
		void startPlay();

		void completion();

		void perparedready();
	}

	private MediaPlayer mediaPlayer;
	private SurfaceHolder holder;
	private final ProgressBar skbProgress;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private myVideoStateChange listener;
	private boolean prepared;

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (prepared && mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0 && skbProgress != null) {
					skbProgress.setProgress(skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration);
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(SurfaceView surfaceView, ProgressBar skbProgress) {
		this.skbProgress = skbProgress;
		surfaceView.getHolder().addCallback(this);
	}

	public void setStateChangeListener(myVideoStateChange listener) {
		this.listener = listener;
	}

	/** Loads the video in a new player, releasing the old one, and plays it once it is ready. */
	public void playUrl(String url) {
		try {
			stop();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			if (holder != null) {
				mediaPlayer.setDisplay(holder);
			}
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void play() {
		if (prepared) {
			mediaPlayer.start();
			handler.post(progress);
			if (listener != null) {
				listener.startPlay();
			}
		}
	}

	public void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** Ends the video and releases its player; playUrl makes a new one. */
	public void stop() {
		handler.removeCallbacks(progress);
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** Jumps to the end, which ends the video. */
	public void seekToEnd() {
		if (prepared) {
			mediaPlayer.seekTo(mediaPlayer.getDuration());
		}
	}

	/** 1 while playing, 0 otherwise. */
	public int getPlayerState() {
		return prepared && mediaPlayer.isPlaying() ? 1 : 0;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (listener != null) {
			listener.perparedready();
		}
		play();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(progress);
		if (skbProgress != null) {
			skbProgress.setProgress(skbProgress.getMax());
		}
		if (listener != null) {
			listener.completion();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
		handler.removeCallbacks(progress);
	}
}
