/* Stand-in for the xUtils SDK, which no registry serves: a running HTTP download. It copies the
 * body of a GET into the target file on a worker thread and reports back on the main thread. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final String url;
	private final String target;
	private final boolean autoResume;
	private final int timeout;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	public HttpHandler(String url, String target, boolean autoResume, int timeout, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	/**
	 * Cancelling only sets the flag: the worker stops at its next read and pending posts are
	 * dropped, with no onCancelled callback, unlike xUtils, which reports a cancel through the
	 * callback.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// No onStart callback is made in this stub before the request, whereas xUtils calls
		// onStart first.
		if (cancelled) return;
		HttpURLConnection conn = null;
		try {
			File file = new File(target);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) dir.mkdirs();
			long have = autoResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
			final int code = conn.getResponseCode();
			if (code >= 300) {
				fail(new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
				return;
			}
			boolean append = have > 0 && code == 206;
			final long total = (append ? have : 0) + conn.getContentLength();
			long current = append ? have : 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			byte[] buf = new byte[8192];
			int n;
			long lastReport = 0;
			try {
				while ((n = in.read(buf)) != -1) {
					if (cancelled) return;
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastReport > 300) {
						lastReport = now;
						final long c = current;
						MAIN.post(new Runnable() {
							public void run() {
								if (!cancelled) callBack.onLoading(total, c, false);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			final long done = current;
			String type = conn.getContentType();
			final ResponseInfo<T> info = new ResponseInfo<T>((T) file,
					new BasicHeader("Content-Type", type == null ? "" : type), code);
			MAIN.post(new Runnable() {
				public void run() {
					if (cancelled) return;
					callBack.onLoading(done, done, false);
					callBack.onSuccess(info);
				}
			});
		} catch (Exception e) {
			fail(new HttpException(e), e.toString());
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private void fail(final HttpException e, final String msg) {
		MAIN.post(new Runnable() {
			public void run() {
				if (!cancelled) callBack.onFailure(e, msg);
			}
		});
	}
}
