/* Stand-in for the xUtils SDK, which no registry serves: downloads a URL into a file over HTTP
 * on a small thread pool; callbacks arrive on the main thread. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private int timeout = 15000;
	private int poolSize = 3;
	private ExecutorService pool;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		this.poolSize = size;
		return this;
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		if (pool == null) pool = Executors.newFixedThreadPool(poolSize);
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, timeout, callBack);
		pool.execute(handler);
		return handler;
	}
}
