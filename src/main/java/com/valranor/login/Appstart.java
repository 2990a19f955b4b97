/*
 * Shows a splash image and, 1.5 seconds later, moves to the next screen and closes itself. The
 * image comes from a cached file named by the MD5 hash of "splash" in the app's image folder when
 * that file exists, and from a bundled drawable otherwise. While the image shows, the display size
 * is stored in static fields of the application class. The next screen is the main tab screen when
 * a saved token is non-empty and the guide pager otherwise. The bitmap is recycled in onDestroy.
 */
package com.valranor.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.club.response.Club;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.Commond;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.tab.MainTabActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 欢迎界面
 */
public class Appstart extends BaseActivity {

	private String photopath;
	private ImageView iv;
	private Bitmap bt;
	private RelativeLayout.LayoutParams params;
	private ImageView shoufabg;
	private RelativeLayout.LayoutParams shoufaparams;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		iv = (ImageView) findViewById(R.id.appstart_bg);

		photopath = MySharedPreferences.getString("newphoto");
		params = (RelativeLayout.LayoutParams) iv.getLayoutParams();

		params.width = ValranorApplication.getScreenWidth(Appstart.this);
		// Height copies the width, which is the screen width, so the image box is square.
		params.height = params.width;
		iv.setLayoutParams(params);
		String actualPath = StringUtil.checkFile(Appstart.this, "valranor/imaphoto") + "/" + Commond.getMd5Hash("splash");
		File f = new File(actualPath);

		// When no file is at the path, the default drawable is used. When the file exists but
		// getBitmap returns null, bt stays null.
		if (f.exists()) {
			bt = getBitmap(actualPath.toString());
		} else {
			bt = StaticImage.readBitMap(Appstart.this, R.drawable.default_image);
		}
		iv.setBackgroundDrawable(new BitmapDrawable(bt));
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Stores the display size in static fields of the application class, where later readers
		// share it.
		ValranorApplication.screenW = metric.widthPixels;
		ValranorApplication.screenH = metric.heightPixels;

		if (!("".equalsIgnoreCase(MySharedPreferences.getString("token")))) {
			List<Club> cl = ((ValranorApplication) getApplicationContext()).getClubInfo();
			if (cl != null) {
				cl.size();
			}
		}
		// The token is read again when the task runs 1500 ms later. Both branches finish this
		// screen, so Back does not return to the splash.
		new Handler().postDelayed(new Runnable() {

			public void run() {

				if (!("".equalsIgnoreCase(MySharedPreferences.getString("token")))) {
					Intent it = new Intent(Appstart.this, MainTabActivity.class);
					Appstart.this.startActivity(it);
					Appstart.this.finish();
				} else {
					Intent it = new Intent(Appstart.this, Guidpager.class);
					Appstart.this.startActivity(it);
					Appstart.this.finish();
				}

			}
		}, 1500);
	}

	public void start(Activity ac) {

		super.superStart(this);
	}

	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * Decodes the file as ARGB_8888. It returns null for an empty path, an out-of-memory error or
	 * any other exception. In the last case it also deletes the file, so the exists check in
	 * onCreate falls back to the default image on a later launch.
	 */
	public static Bitmap getBitmap(String picturePath) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(picturePath))
			return bitmap;
		InputStream is = null;
		try {
			is = new FileInputStream(picturePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, null, options);
			// The stream is closed here on success and again in the finally block on any path.
			is.close();
			return bitmap;
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();

		} catch (Exception e) {
			delFile(picturePath);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * Returns false only for an empty name. It returns true whether or not the file existed or was
	 * actually deleted.
	 */
	public static boolean delFile(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return false;
		File file = new File(fileName);
		if (file.exists())
			file.delete();
		return true;
	}

	/**
	 * Left empty, so the Back key does nothing while the splash is shown.
	 */
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// Frees the splash bitmap's pixels. The null and isRecycled checks keep it from being
		// recycled twice.
		if (bt != null && !bt.isRecycled()) {
			bt.recycle();
			bt = null;
		}

		super.onDestroy();
	}
}
