package com.valranor.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import cn.valranor.valranor.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valranor.engine.ValranorApplication;

/**
 * Shows network images (avatars, feed pictures, covers) in views; hands the work on to
 * Universal-Image-Loader (ValranorApplication.mImageLoader), which caches in memory and on disk.
 */
public class ImageManager {
	public ImageManager(Context context) {
	}

	private static DisplayImageOptions options(int defaultRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
	}

	private ImageLoader loader() {
		return ValranorApplication.mImageLoader != null ? ValranorApplication.mImageLoader : ImageLoader.getInstance();
	}

	/** Shows url in iv with defaultRes until (or unless) it loads; header marks an avatar. */
	public void displayImage(String url, ImageView iv, int defaultRes, boolean header) {
		loader().displayImage(url, iv, options(defaultRes));
	}

	public void displayImage_header_image(String url, ImageView iv) {
		displayImage(url, iv, R.drawable.default_cover, true);
	}

	public void displayImage_feed_image(String url, ImageView iv) {
		displayImage(getSplitUrl(url), iv, R.drawable.default_cover, false);
	}

	/** Shows url through the xUtils-style loader (ValranorApplication.bu). */
	public void displayImage_budisplay(String url, ImageView iv) {
		ValranorApplication.bu.display(iv, url);
	}

	/** The url under which a feed picture is loaded and cached. */
	public String getSplitUrl(String url) {
		return url;
	}

	/** {width, height} of the picture file at path; {-1, -1} when it cannot be read. */
	public int[] getBitmapSize(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		return new int[] { opt.outWidth, opt.outHeight };
	}

	/** The picture file decoded at about width x height (sampled down, never up). */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opt);
		int sample = 1;
		while (width > 0 && height > 0 && opt.outWidth / (sample * 2) >= width && opt.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opt);
	}
}
