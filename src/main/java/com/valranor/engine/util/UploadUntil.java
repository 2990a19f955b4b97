/*
 * Uploads a file URI to the picture store with a token kept in preferences. A stored token is
 * reused; otherwise one is requested first and stored before the upload. A failed upload clears
 * the stored token, so the next doUpload fetches a fresh one. Results reach the caller through the
 * listener.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.net.Uri;

import com.qiniu.auth.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;

import org.apache.http.Header;

/**
 * Uploads a picture to the picture store under "firstname/userid/md5(time).jpg", fetching the
 * upload token first when none is stored (pref "pictoken").
 */
public class UploadUntil {

	public interface UploadPicToQiniuListener {
		void uploadSucess(String picKey);

		void uploadFailure();
	}

	public void doUpload(final Uri uri, final String firstname, final Context context,
			final UploadPicToQiniuListener listener) {
		// Any stored value other than the empty string counts as a token and skips the request.
		if (!"".equals(MySharedPreferences.getString("pictoken"))) {
			put(uri, firstname, context, listener);
			return;
		}
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(PicoptokenMainRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, PicoptokenMainRespone t) {
				// A reply without a non-empty token is treated as failure, and nothing is stored.
				if (t != null && t.uploadtoken != null && !"".equals(t.uploadtoken)) {
					MySharedPreferences.putString("pictoken", t.uploadtoken);
					put(uri, firstname, context, listener);
				} else {
					listener.uploadFailure();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				listener.uploadFailure();
			}
		});
	}

	private void put(Uri uri, String firstname, Context context, final UploadPicToQiniuListener listener) {
		Authorizer auth = new Authorizer();
		auth.setUploadToken(MySharedPreferences.getString("pictoken"));
		// For example, firstname "avatar" and userid "7" give "avatar/7/" plus the
		// 32-hex-character MD5 of the current millisecond, then ".jpg".
		String key = firstname + "/" + MySharedPreferences.getString("userid") + "/"
				+ MD5.getMD5(String.valueOf(System.currentTimeMillis())) + ".jpg";
		IO.putFile(context, auth, key, uri, new PutExtra(), new CallBack() {
			@Override
			public void onProcess(long current, long total) {
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				// The key passed on is the one the store reports, not the local key.
				listener.uploadSucess(ret.getKey());
			}

			@Override
			public void onFailure(CallRet ret) {
				// Clearing the token here means a rejected or expired token is replaced on the
				// next call instead of failing again.
				MySharedPreferences.putString("pictoken", "");
				listener.uploadFailure();
			}
		});
	}
}
