/* Stand-in for the umeng social SDK, which no registry serves. No social platform (QQ, WeChat,
 * Weibo) can be reached here, so every share and every social sign-in answers "not available":
 * shares complete with ST_CODE_ERROR, sign-ins end in onError. */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {

    public static final String NOT_AVAILABLE = "not available";

    /** The share's title, text, link and image (a Bitmap, a drawable id or an image URL). */
    public void setShareContent(String title, String text, String targetUrl, Object image) {
    }

    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, StatusCode.ST_CODE_ERROR);
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(new SocializeException(NOT_AVAILABLE), platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
        listener.onStart();
        listener.onComplete(StatusCode.ST_CODE_ERROR, null);
    }
}
