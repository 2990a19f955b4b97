package com.valranor.engine.util;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone into a raw PCM file (rawPath) and then writes the sound file that is
 * uploaded (mp3Path). No MP3 encoder is at hand, so that file holds the same 16-bit mono PCM in a
 * WAV container, which the players read by its content.
 */
public class AudioRecorder2Mp3Util {
	private static final int SAMPLE_RATE = 16000;
	private final String rawPath;
	private final String mp3Path;
	private AudioRecord recorder;
	private Thread worker;
	private volatile boolean recording;

	public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path) {
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
	}

	public boolean startRecording() {
		if (recording) {
			return false;
		}
		final int bufSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 2048);
		close();
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufSize);
		new File(rawPath).getParentFile().mkdirs();
		recorder.startRecording();
		recording = true;
		worker = new Thread() {
			public void run() {
				byte[] buf = new byte[bufSize];
				try {
					OutputStream out = new FileOutputStream(rawPath);
					try {
						while (recording) {
							int n = recorder.read(buf, 0, buf.length);
							if (n > 0) {
								out.write(buf, 0, n);
							}
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		worker.start();
		return true;
	}

	/** Stops the recording and writes the sound file; false when nothing was recorded. */
	public boolean stopRecordingAndConvertFile() {
		if (!recording) {
			return false;
		}
		recording = false;
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		recorder.stop();
		File raw = new File(rawPath);
		if (!raw.exists()) {
			return false;
		}
		try {
			new File(mp3Path).getParentFile().mkdirs();
			InputStream in = new FileInputStream(raw);
			OutputStream out = new FileOutputStream(mp3Path);
			try {
				out.write(wavHeader((int) raw.length()));
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static byte[] wavHeader(int dataLen) {
		int byteRate = SAMPLE_RATE * 2;
		byte[] h = new byte[44];
		put(h, 0, "RIFF");
		putInt(h, 4, 36 + dataLen);
		put(h, 8, "WAVEfmt ");
		putInt(h, 16, 16);
		h[20] = 1; // PCM
		h[22] = 1; // mono
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, byteRate);
		h[32] = 2; // block align
		h[34] = 16; // bits per sample
		put(h, 36, "data");
		putInt(h, 40, dataLen);
		return h;
	}

	private static void put(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	/** Deletes the raw file (flag 1), the sound file (flag 2) or both (flag 3). */
	public void cleanFile(int flag) {
		if ((flag & 1) != 0) {
			new File(rawPath).delete();
		}
		if ((flag & 2) != 0) {
			new File(mp3Path).delete();
		}
	}

	public void close() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
