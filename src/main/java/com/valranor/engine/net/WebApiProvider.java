package com.valranor.engine.net;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.http.entity.StringEntity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * The two ways ApiProvider reaches the server: a GET whose query is the request object's non-null
 * public fields, and a POST of JSON text the caller has built.
 */
public class WebApiProvider {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static <T> RequestHandle getRequest(Object reqObj, String url, BaseCallback2<T> resp) {
		RequestParams params = new RequestParams();
		if (reqObj != null) {
			for (Field f : reqObj.getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				try {
					Object v = f.get(reqObj);
					if (v != null) {
						params.put(f.getName(), String.valueOf(v));
					}
				} catch (IllegalAccessException e) {
				}
			}
		}
		return client.get(url, params, resp);
	}

	public static <T> void postRequest_json(String json, String url, BaseCallback2<T> resp) {
		StringEntity entity;
		try {
			entity = new StringEntity(json, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		entity.setContentType("application/json");
		client.post(null, url, entity, "application/json", resp);
	}
}
