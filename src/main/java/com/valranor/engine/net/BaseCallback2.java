package com.valranor.engine.net;

import org.apache.http.Header;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * Response handler for the app's server calls: the reply body is read as JSON into T and handed to
 * onSuccessful (null when it does not parse); transport failures go to onFailure. Both run on the
 * looper of the thread that made the call.
 */
public abstract class BaseCallback2<T> extends TextHttpResponseHandler {

	private static final Gson gson = new Gson();

	private final Class<T> clazz;

	public BaseCallback2(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		T t = null;
		try {
			t = gson.fromJson(responseString, clazz);
		} catch (Exception e) {
			t = null;
		}
		onSuccessful(statusCode, headers, t);
	}

	public abstract void onSuccessful(int statusCode, Header[] headers, T t);

	@Override
	public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
	}
}
