/*
 * Shows a full-screen popup card with the cached profile's username and a number scaled by 1000,
 * and lets the user share that card. Tapping a platform button captures the card view as a bitmap
 * and saves it to a file. It then uploads the file with a cached upload token, first fetching and
 * caching one if none is stored. On success it builds a ShareUtil on the host activity with the
 * uploaded key and posts to the chosen platform. The platform and sharebitmap fields carry state
 * from the button tap into the asynchronous success callback, and a failed upload clears the
 * cached token so the next attempt fetches a new one.
 */
package com.valranor.program.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.ImageTools;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class W4ySharePop implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	/**
	 * amview2 is the card captured for sharing; share_root is the full-screen area whose tap
	 * dismisses the popup.
	 */
	private final View amview, amview2, share_root, popview;
	private final PopupWindow pop;

	/**
	 * Host activity whose progress dialog and su field the upload flow uses.
	 */
	private final BaseActivity ba;

	private OnTpDismiss dismissListener;
	private final TranslateAnimation tam;
	private final ScaleAnimation sam;
	/**
	 * Stored by postShare and read when the upload succeeds.
	 */
	SHARE_MEDIA platform;
	private final TimelineUserprofileMainResponse tm;

	public W4ySharePop(BaseActivity context, String title, String content,
			String questionid, int imagid, Bitmap bp, String baseurl, String num) {
		this.ba = context;
		popview = LayoutInflater.from(context).inflate(R.layout.w4y_pop, null);
		share_root = popview.findViewById(R.id.w4y_root);
		// The card gets its own listener, which onClick ignores, so taps on it do not count as
		// taps on the dismissing root.
		popview.findViewById(R.id.w4y_contentroot).setOnClickListener(this);
		share_root.setOnClickListener(this);
		amview = popview.findViewById(R.id.tds_bottom);

		pop = new PopupWindow(popview, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		pop.setOnDismissListener(this);
		pop.setFocusable(true);
		// A transparent background plus focus lets the popup take key input and outside touches.
		pop.setBackgroundDrawable(new ColorDrawable(0));

		popview.findViewById(R.id.tds_weixincircle).setOnClickListener(this);
		popview.findViewById(R.id.tds_qq).setOnClickListener(this);
		popview.findViewById(R.id.tds_weixin).setOnClickListener(this);
		popview.findViewById(R.id.tds_sina).setOnClickListener(this);
		popview.findViewById(R.id.tds_qzone).setOnClickListener(this);
		tam = new TranslateAnimation(0, 0, DensityUtil.dip2px(ba, 62), 0);
		tam.setDuration(100 * 2);

		amview2 = popview.findViewById(R.id.w4y_am);

		sam = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF,
				0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		sam.setDuration(300);
		sam.setInterpolator(new OvershootInterpolator(2));

		ImageView vtop = (ImageView) popview.findViewById(R.id.w4yp_topbg);
		ImageView vbottom = (ImageView) popview
				.findViewById(R.id.w4yp_bottombg);

		// Card width is screen width minus 40 dp. The top image is 47/96 of that and the bottom
		// 81/96; a 960 px width gives 470 and 810.
		int wtop = ValranorApplication.screenW - DensityUtil.dip2px(ba, 40);
		int htop = wtop * 47 / 96;

		FrameLayout.LayoutParams lptop = new FrameLayout.LayoutParams(wtop, htop);
		vtop.setLayoutParams(lptop);

		int hbottom = wtop * 81 / 96;
		FrameLayout.LayoutParams lpbottom = new FrameLayout.LayoutParams(wtop, hbottom);
		vbottom.setLayoutParams(lpbottom);

		vtop.setImageBitmap(StaticImage.readBitMap(ba, R.drawable.w4y_pop_top));
		vbottom.setImageBitmap(StaticImage.readBitMap(ba,
				R.drawable.w4y_pop_bottom));

		TextView tv = (TextView) popview.findViewById(R.id.w4yp_username);
		tm = (TimelineUserprofileMainResponse) CacheData.getPrivateItem(ba,
				"profile.txt");
		tv.setText("Dear: " + tm.username);

		TextView tvnum = (TextView) popview.findViewById(R.id.w4yp_num);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		Paint paint = new Paint();
		paint.setTextSize(ba.getResources().getDimensionPixelSize(
				R.dimen.w4ytextsize));
		// num must parse as a float; it is truncated and then multiplied, so "12.7" becomes
		// "12000".
		String str = Float.valueOf(num).intValue() * 1000 + "";
		float w = paint.measureText(str);
		// Right-aligns the number at 640/960 of the card width by subtracting its measured width.
		// For a 960 px card and 100 px text, leftMargin is 540 and topMargin is 810 * 60 / 810 =
		// 60.
		lp.leftMargin = (int) (wtop * 640f / 960 - w);
		lp.topMargin = hbottom * 60 / 810;
		tvnum.setLayoutParams(lp);
		tvnum.setText(str);
	}

	public void startAnimation() {

		// Only shows the popup, centred over the activity's decor view.
		pop.showAtLocation(ba.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	public void dismissPop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	public View getPopview() {
		return popview;
	}

	public void setOnDismiss(OnTpDismiss l) {
		dismissListener = l;
	}

	public boolean isShowing() {
		return pop != null ? pop.isShowing() : false;
	}

	@Override
	public void onClick(View v) {
		if (R.id.w4y_contentroot == v.getId()) {
			return;
		}
		switch (v.getId()) {
		case R.id.w4y_root:
			dismissPop();
			break;
		case R.id.tds_sina:
			postShare(SHARE_MEDIA.SINA);
			break;
		case R.id.tds_weixin:
			postShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tds_weixincircle:
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tds_qq:
			postShare(SHARE_MEDIA.QQ);
			break;
		case R.id.tds_qzone:
			postShare(SHARE_MEDIA.QZONE);
			break;
		}
	}

	public interface OnTpDismiss {
		public void onTpDismiss();
	}

	@Override
	public void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onTpDismiss();
		}
	}

	/**
	 * key holds the last storage key built by doUpload. baseurl is passed to ShareUtil as the
	 * share link.
	 */
	String key = "";
	/**
	 * Receives the cached upload token in doUpload before each upload.
	 */
	public Authorizer auth = new Authorizer();
	String baseurl = "http://www.sharehost.example/social.php?f=";

	/**
	 * The latest captured card; the success callback prefers it over the app logo.
	 */
	Bitmap sharebitmap;

	private void postShare(SHARE_MEDIA platform) {
		// The platform must be stored before the upload starts, since the success callback reads
		// the field.
		sharebitmap = takeScreenShot(ba, amview2);
		this.platform = platform;
		upLoad(sharebitmap);
	}

	private Bitmap takeScreenShot(Activity activity, View shareview) {

		// The cache is copied into a new bitmap of the view's size before destroyCache, so the
		// returned bitmap does not depend on the cache.
		shareview.setDrawingCacheEnabled(true);
		shareview.buildDrawingCache();
		Bitmap b1 = shareview.getDrawingCache();

		Bitmap b = Bitmap.createBitmap(b1, 0, 0, shareview.getWidth(),
				shareview.getHeight());
		shareview.destroyDrawingCache();

		return b;

	}

	private void upLoad(Bitmap bitmap) {
		try {
			File dataFile = ImageTools.saveFileFile(bitmap,
					StringUtil.getPhotoFileName());
			ba.showProgressDialog();
			// An empty cached token means fetching one first, and that request then performs the
			// upload.
			if ("".equalsIgnoreCase(MySharedPreferences
					.getString("pictoken"))) {
				getPictoken(ba, dataFile, null, auth, "social", bitmap);
			} else {
				doUpload(ba, Uri.fromFile(dataFile), "social", null, auth,
						bitmap);
			}
		} catch (IOException e) {
			// If saving the file throws, the progress dialog has not been shown yet and nothing is
			// uploaded.
			e.printStackTrace();
		}
	}

	private void getPictoken(final BaseActivity context, final File dataFile,
			final CircularImage header, final Authorizer auth,
			final String firstname, final Bitmap bitmap) {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences
				.getString("token");
		ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(
				PicoptokenMainRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					PicoptokenMainRespone t) {
				// A non-empty token is cached and the upload proceeds. Otherwise the dialog is
				// closed and any server error reason is shown.
				if (t != null && !"".equalsIgnoreCase(t.uploadtoken)) {

					MySharedPreferences.putString("pictoken",
							t.uploadtoken);
					doUpload(context, Uri.fromFile(dataFile),
							firstname, header, auth, bitmap);
				} else {
					context.dismissProgressDialog();
					if (t != null && !"".equalsIgnoreCase(t.error_reason))
						BaseActivity.ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				context.dismissProgressDialog();
			}

		});

	}

	private String doUpload(final BaseActivity context, final Uri uri,
			final String firstname, final CircularImage header,
			final Authorizer auth, final Bitmap photo) {
		auth.setUploadToken(MySharedPreferences
				.getString("pictoken"));

		// Builds a path such as "social/<userid>/<md5 of current millis>.jpg", so repeated shares
		// get distinct keys.
		key = firstname + "/" + MySharedPreferences.getString("userid")
				+ "/" + MD5.getMD5(System.currentTimeMillis() + "") + ".jpg";
		Log.e("key",
				key + " ,,,"
						+ MySharedPreferences.getString("userid"));
		PutExtra extra = new PutExtra();
		IO.putFile(context, auth, key, uri, extra, new CallBack() {

			@Override
			public void onProcess(long current, long total) {
				int percent = (int) (100 * current / total);
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				context.dismissProgressDialog();
				// Stores the returned key as "photokey". Calls from this class pass a null header,
				// so only the share step runs here.
				String mediaKey = ret.getKey();// 获取到上传之后的key
				MySharedPreferences.putString("photokey", mediaKey);
				if (header != null) {
					header.setImageBitmap(photo);
				}
				if (sharebitmap != null) {
					ba.su = new ShareUtil(ba, "我参加了Win4youth 2015",
							"我用运动为公益做贡献", mediaKey, sharebitmap, baseurl);
				} else {
					ba.su = new ShareUtil(ba, "我参加了Win4youth 2015",
							"我用运动为公益做贡献", mediaKey, R.drawable.logo, baseurl);
				}
				ba.su.postShareutil(platform);
			}

			@Override
			public void onFailure(CallRet ret) {
				// Clearing the token makes the next share request a fresh one through getPictoken.
				MySharedPreferences.putString("pictoken", "");
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(ret + " error");
			}
		});
		return key;
	}

}
