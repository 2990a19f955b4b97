/*
 * Holds one set of share content (title, text, image, link and id) and posts it through the social
 * SDK's service. When the SDK reports back, a toast is shown, a success is logged to the server,
 * and an optional screen is finished. setType and setCloseContext only take effect if they are
 * called before that callback runs.
 */
package com.valranor.engine.util;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.timeline.response.SucessResponse;

/**
 * Shares a title, text, image and link (url + id) to a social platform through umeng. A share
 * that goes through is logged to the server with its type.
 */
public class ShareUtil {

	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private final Activity activity;
	private final String title;
	private final String content;
	private final String id;
	/**
	 * Kept as Object so that a Bitmap, a resource id or an image URL all reach the SDK through the
	 * same setShareContent call.
	 */
	private final Object image;
	private final String url;
	/**
	 * Read only by logShare; if it is still null, org.json's put drops the "type" key from the
	 * log.
	 */
	private String type;
	private Activity closeContext;

	public ShareUtil(Activity activity, String title, String content, String id, Bitmap image, String url) {
		this(activity, title, content, id, (Object) image, url);
	}

	public ShareUtil(Activity activity, String title, String content, String id, int image, String url) {
		this(activity, title, content, id, (Object) image, url);
	}

	public ShareUtil(Activity activity, String title, String content, String id, String image, String url) {
		this(activity, title, content, id, (Object) image, url);
	}

	/**
	 * The public constructors cast their image to Object so that they land here.
	 */
	private ShareUtil(Activity activity, String title, String content, String id, Object image, String url) {
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.id = id;
		this.image = image;
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** The screen to close once the share is over. */
	public void setCloseContext(Activity closeContext) {
		this.closeContext = closeContext;
	}

	public void postShareutil(SHARE_MEDIA platform) {
		// The link is url and id joined with no separator, e.g. "…?id=" plus "42" gives "…?id=42";
		// a null url yields "null42".
		mController.setShareContent(title, content, url + id, image);
		mController.postShare(activity, platform, listener);
	}

	/** Shares the image alone to the WeChat circle. */
	public void postShareImageToWXCircle() {
		// Title, text and link are null, so the post carries the image alone.
		mController.setShareContent(null, null, null, image);
		mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
	}

	/** Activity results of a platform's sign-on screen; the SDK stand-in starts none. */
	public void ssoCallback(int requestCode, int resultCode, Intent data) {
	}

	public static Bitmap takeScreenShot(View view) {
		// Math.max keeps each side at least 1, since createBitmap throws on 0. A view that has not
		// been laid out yet therefore gives a blank 1×1 bitmap.
		Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private final SnsPostListener listener = new SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode) {
			// Only the SDK's success code counts. Any other code shows the failure toast and skips
			// the server log.
			if (eCode == StatusCode.ST_CODE_SUCCESSED) {
				BaseActivity.ToastInfoShort("分享成功");
				logShare(platform);
			} else {
				BaseActivity.ToastInfoShort("分享失败");
			}
			// The screen is finished whether the share succeeded or failed.
			if (closeContext != null) {
				closeContext.finish();
			}
		}
	};

	private void logShare(SHARE_MEDIA platform) {
		JSONObject obj = new JSONObject();
		try {
			// A JSONException is only printed, so the log is still sent with whatever fields were
			// put before it.
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("type", type);
			obj.put("id", id);
			obj.put("sns", platform.name());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response is ignored, and no failure handler is overridden here.
		ApiProvider.PostLogSnsShare(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
			}
		}, obj.toString());
	}
}
