package com.valranor.photoselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valranor.engine.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Local copies of remote images: where a url is kept on the device, reading it back (whole or
 * reduced), and downloading it there.
 */
public class ImageUntil {

	/** Told on the main thread when a download ends. */
	public interface DownloadLisener {
		void downloadSuccess(String savefilepath);

		void downloadFailure();
	}

	/** The file that holds the image of url under the folder dir of external storage. */
	public static String getLocalfile(String url, String dir, Context context) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		return new File(folder, MD5.getMD5(url == null ? "" : url) + ".jpg").getAbsolutePath();
	}

	/** The image at path, or null when there is none. */
	public static Bitmap getLocalImage(String path, Context context) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** The image at path at a quarter of its size, or null when there is none. */
	public static Bitmap getLocalSmallImage(String path, Context context) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Fetches url into the file at path, then tells listener on the main thread. */
	public static void downloadFile(final String url, final String path, final DownloadLisener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					File file = new File(path);
					file.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(url).openConnection();
					try (InputStream in = conn.getInputStream();
							OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					}
					ok = conn.getResponseCode() == 200;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final boolean success = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.downloadSuccess(path);
						} else {
							listener.downloadFailure();
						}
					}
				});
			}
		}).start();
	}
}
