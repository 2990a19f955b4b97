package com.valranor.engine;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valranor.club.response.Club;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.NotifySettingsResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The application: screen size, shared image loaders, follow changes made on other screens, the
 * clubs the user is bound to, and the app's folders.
 */
public class ValranorApplication extends Application {

	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/valranor";
	public static final String HOME_BG_PATH = ROOT + "/homebg/";
	public static final String RECORD_JIAYOU_DIR = ROOT + "/jiayou";
	public static final String RECORD_JIAYOU_PATH = RECORD_JIAYOU_DIR + "/jiayou.mp3";
	public static final String RECORD_JIAYOU_TEMPDIR = ROOT + "/jiayoutemp";
	public static final String RECORD_JIAYOU_TEMPPATH = RECORD_JIAYOU_TEMPDIR + "/jiayou.mp3";
	public static final String RECORD_JIAYOU_RAWPATH = RECORD_JIAYOU_TEMPDIR + "/jiayou.raw";
	public static final String RECORD_JIAYOU_CACHEDIR = ROOT + "/jiayoucache";

	public static int screenW;
	public static int screenH;
	public static String feed_broad = "";
	public static Bitmap sendBitmap;
	public static BitmapUtils bu;
	public static ImageLoader mImageLoader;
	/** Users followed or unfollowed on another screen, so lists shown earlier can catch up. */
	public static Set<String> attentionaddids = new HashSet<String>();
	public static Set<String> attentionredueids = new HashSet<String>();

	private List<Club> clubs;

	@Override
	public void onCreate() {
		super.onCreate();
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		bu = new BitmapUtils(this);
	}

	/** The server root, ending in "/": setting valranor.baseurl, by default the stand-in on this machine. */
	public static String getBaseurl() {
		return System.getProperty("valranor.baseurl", "http://127.0.0.1:8086/api/");
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getVerion() {
		return Build.VERSION.SDK_INT;
	}

	/** The reminder settings cached by the program tab, or null. */
	public static NotifySettingsResponse getNotifySettings(Context context) {
		return (NotifySettingsResponse) CacheData.getPrivateItem(context, "notifysetting.txt");
	}

	public static ImageManager getImagemanger(Context context) {
		return new ImageManager(context);
	}

	/** Screen-wide parameters whose height is the width times ratio. */
	public RelativeLayout.LayoutParams getParams(Context context, float ratio) {
		int width = getScreenWidth(context);
		return new RelativeLayout.LayoutParams(width, (int) (width * ratio));
	}

	@SuppressWarnings("unchecked")
	public List<Club> getClubInfo() {
		if (clubs == null) {
			clubs = (List<Club>) CacheData.getPrivateItem(this, "clubinfo.txt");
		}
		return clubs;
	}

	public void setClubInfo(List<Club> clubs) {
		this.clubs = clubs;
		CacheData.savePrivateItem(this, new ArrayList<Club>(clubs), "clubinfo.txt");
	}

	/** The bound club's id, or "0" when the user has none. */
	public String getClubid() {
		List<Club> list = getClubInfo();
		return list == null || list.isEmpty() ? "0" : list.get(0).clubid;
	}

	public void clearClubids() {
		clubs = null;
		CacheData.delPrivateFile(this, "clubinfo.txt");
	}
}
