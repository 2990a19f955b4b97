/*
 * Records a single clip. record() opens the default camera, hands it unlocked to a MediaRecorder
 * that writes MPEG-4 with H.264 and AAC into a new temp file in the cache dir, and schedules
 * finishRecording after MAX_SECONDS. That timer only notifies the listener; stop() is what ends
 * recording and releases the recorder and camera, and it also cleans up after a failed setup.
 */
package com.valranor.makeprogram.activity;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * Camera preview that records one clip to a file (at most MAX_SECONDS), used by
 * RecordVideoActivity: record() starts, stop() ends, getmVecordFile() is the clip.
 */
public class RecordVideoView extends SurfaceView {
	private static final int MAX_SECONDS = 10;
	private Camera camera;
	private MediaRecorder recorder;
	private File mVecordFile;
	private OnRecordFinishListener listener;

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	public RecordVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void record(OnRecordFinishListener onRecordFinishListener) {
		// A call made while recording is ignored, so the first listener and file stay in place.
		if (recorder != null) {
			return;
		}
		listener = onRecordFinishListener;
		try {
			mVecordFile = File.createTempFile("recording", ".mp4", getContext().getCacheDir());
			camera = Camera.open();
			camera.setPreviewDisplay(getHolder());
			// Unlocking hands the camera to MediaRecorder; stop() locks it again before releasing
			// it.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setPreviewDisplay(getHolder().getSurface());
			recorder.setOutputFile(mVecordFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			// 10 × 1000 gives 10000 ms.
			postDelayed(finishRecording, MAX_SECONDS * 1000);
		} catch (IOException | RuntimeException e) {
			// After a failure the partial setup is released and the temp file deleted, so
			// getmVecordFile returns null.
			stop();
			if (mVecordFile != null) {
				mVecordFile.delete();
				mVecordFile = null;
			}
		}
	}

	private final Runnable finishRecording = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onRecordFinish();
			}
		}
	};

	public void stop() {
		removeCallbacks(finishRecording);
		if (recorder != null) {
			try {
				// Throws when no data was recorded; the recorder is still released.
				recorder.stop();
			} catch (RuntimeException e) {
				// nothing was recorded
			}
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	public File getmVecordFile() {
		return mVecordFile;
	}
}
