/*
 * Animates a two-image bar through repeating up and down phases. In the up phase the colourful
 * image slides up into place while the black one slides out above, and the down phase reverses
 * this. The black image's animation reports each phase end to onAnimationEnd, which reads the
 * isUp, isDown and stopAnimation flags and posts the next phase to mHandler after countsplit ms.
 * After each down phase it calls actionDone. Every phase start beeps or vibrates as setAc
 * configured, so setAc must run first for any sound or vibration. pauseAnimation steers the cycle
 * to an idle state.
 */
package com.valranor.program.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valranor.valranor.R;

import java.io.IOException;

public class TrainingFrequencyView extends LinearLayout implements
		Animation.AnimationListener {
	/**
	 * Supplies the audio and vibrator services and the volume stream; stays null until setAc, so
	 * onAttachedToWindow skips beep setup before that.
	 */
	private Activity ac;
	/**
	 * Looked up from the inflated layout on the first animation call if still null.
	 */
	public ImageView imgv_training_frequency_back_black;
	public ImageView imgv_training_frequency_back_colorful;
	public ImageView imgv_training_frequency;
	private FrequencyViewCallBack mfvb;
	/**
	 * isUp and isDown record which phase was started last, and both false means idle.
	 * stopAnimation makes the end of the current down phase go idle instead of scheduling another
	 * up.
	 */
	private boolean isUp = false;
	private boolean isDown = false;
	private boolean stopAnimation = false;
	/**
	 * Phase durations and the gap between phases, in milliseconds. With the defaults one full
	 * cycle takes 1500 + 500 + 1500 + 500 = 4000 ms.
	 */
	private int timeup = 1500;
	private int timedown = 1500;
	private int countsplit = 500;
	private final int WAIT_FOR_UP = 0;
	private final int WAIT_FOR_DOWN = 1;
	private boolean playBeep;
	private boolean vibrate;
	private MediaPlayer mediaPlayer;

	public TrainingFrequencyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor inflates the children that the animation methods look up by id.
		LayoutInflater.from(context).inflate(R.layout.frequency_view, this);
	}

	public TrainingFrequencyView(Context context) {
		super(context);
	}

	public void startUpAnimation() {
		if (imgv_training_frequency_back_black == null)
			imgv_training_frequency_back_black = (ImageView) findViewById(R.id.imgv_training_frequency_back_black);
		if (imgv_training_frequency_back_colorful == null)
			imgv_training_frequency_back_colorful = (ImageView) findViewById(R.id.imgv_training_frequency_back_colorful);
		playBeepSoundAndVibrate();
		imgv_training_frequency_back_colorful.setVisibility(View.VISIBLE);
		// Only the black animation gets the listener, so onAnimationEnd runs once per phase. With
		// height 300 the black image moves from 0 to -300 and the colourful one from 300 to 0.
		// Fill-after keeps both at their end positions.
		TranslateAnimation tamBlack = new TranslateAnimation(0, 0, 0,
				-imgv_training_frequency_back_black.getHeight());
		tamBlack.setDuration(timeup);
		tamBlack.setFillAfter(true);
		tamBlack.setAnimationListener(this);
		imgv_training_frequency_back_black.startAnimation(tamBlack);

		TranslateAnimation tamColor = new TranslateAnimation(0, 0,
				imgv_training_frequency_back_black.getHeight(), 0);
		tamColor.setDuration(timeup);
		tamColor.setFillAfter(true);
		imgv_training_frequency_back_colorful.startAnimation(tamColor);
		// Set after starting; onAnimationEnd reads these flags when the phase finishes.
		isUp = true;
		isDown = false;
	}

	public void startDownAnimation() {
		if (imgv_training_frequency_back_black == null)
			imgv_training_frequency_back_black = (ImageView) findViewById(R.id.imgv_training_frequency_back_black);
		if (imgv_training_frequency_back_colorful == null)
			imgv_training_frequency_back_colorful = (ImageView) findViewById(R.id.imgv_training_frequency_back_colorful);
		playBeepSoundAndVibrate();
		// Exact reverse of the up phase, reusing the black image's height for both offsets.
		TranslateAnimation tamBlack = new TranslateAnimation(0, 0,
				-imgv_training_frequency_back_black.getHeight(), 0);
		tamBlack.setDuration(timedown);
		tamBlack.setAnimationListener(this);
		tamBlack.setFillAfter(true);
		imgv_training_frequency_back_black.startAnimation(tamBlack);

		TranslateAnimation tamColor = new TranslateAnimation(0, 0, 0,
				imgv_training_frequency_back_black.getHeight());
		tamColor.setDuration(timedown);
		tamColor.setFillAfter(true);
		imgv_training_frequency_back_colorful.startAnimation(tamColor);
		isUp = false;
		isDown = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// initBeepSound itself skips an existing player; after a detach has released it, a later
		// attach builds a new one.
		if (ac != null) {
			initBeepSound();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Log.e("tag", "animation end");
		Log.e("tag", "animation end" + isUp + "-" + isDown + "-" + stopAnimation);
		if (!isUp && isDown && !stopAnimation) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(WAIT_FOR_UP),
					countsplit);
			Log.e("tag","fr done one time..");
			if (mfvb != null)
				mfvb.actionDone();
		} else if (isUp && !isDown) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(WAIT_FOR_DOWN),
					countsplit);
		} else {
			isUp = false;
			isDown = false;
			stopAnimation = false;
			imgv_training_frequency_back_colorful.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Waiting for an up phase: cancel it and go idle. A pending down is cancelled. If a phase is
	 * active it is marked as stopping, and an up state runs the down animation at once so the bar
	 * ends down.
	 */
	public void pauseAnimation() {
		if (mHandler.hasMessages(WAIT_FOR_UP)) {
			mHandler.removeMessages(WAIT_FOR_UP);
			isDown = false;
			imgv_training_frequency_back_colorful.setVisibility(View.GONE);
		}
		mHandler.removeMessages(WAIT_FOR_DOWN);
		if (isUp || isDown) {
			stopAnimation = true;
		}
		if (isUp) {
			startDownAnimation();
		}
	}

	public void setFrequencyViewCallBack(FrequencyViewCallBack callBack) {
		this.mfvb = callBack;
	}

	public interface FrequencyViewCallBack {
		public void actionDone();
	}

	/**
	 * Durations are read when each phase builds its animations, so changes apply from the next
	 * phase.
	 */
	public void setUptime(int time) {
		this.timeup = time;
	}

	public void setDowntime(int time) {
		this.timedown = time;
	}

	public void setSplittime(int time) {
		this.countsplit = time;
	}

	public void setAc(Activity ac) {
		this.ac = ac;
		initSound();
	}

	/**
	 * Delivers the delayed phase starts posted by onAnimationEnd, running startUpAnimation or
	 * startDownAnimation on this handler's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WAIT_FOR_UP:
				startUpAnimation();
				break;
			case WAIT_FOR_DOWN:
				startDownAnimation();
				break;
			default:
				break;
			}
		}
	};

	private void initBeepSound() {
		// Loads the raw beep into a new player and prepares it synchronously. On IOException the
		// player is dropped, so later phases play no sound.
		if (playBeep && mediaPlayer == null) {
			// Volume keys then adjust the music stream, which the beep uses.
			ac.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Beep volume applies to both channels; vibration length is in milliseconds.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		// Runs at the start of every phase, giving two signals per cycle.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) ac
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void initSound() {
		playBeep = true;
		AudioManager audioService = (AudioManager) ac
				.getSystemService(Context.AUDIO_SERVICE);
		// Any ringer mode other than normal turns the beep off, while vibration is always enabled
		// once setAc has run.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}
}
