/*
 * Decodes a fixed set of drawable resources into bitmaps and caches them in one shared instance,
 * and adds static helpers to decode a resource, show it in an ImageView and save a bitmap as a PNG
 * file. Each getter decodes through readBitMap only when its field is empty or its bitmap has been
 * recycled, so a caller that recycles a shared bitmap gets a freshly decoded one on the next call.
 */
package com.valranor.engine.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StaticImage {

	/**
	 * Created on the first getInstance call; since the field is public, other code can also
	 * replace or clear it.
	 */
	public static StaticImage instance = null;

	public static StaticImage getInstance() {
		if (instance == null)
			instance = new StaticImage();
		return instance;
	}

	/**
	 * Cache fields, each filled by one getter below; rightmore is filled by getdel_icon.
	 */
	public Bitmap timeline_hearted,timeline_heartedgray,timeline_comment,gototop,nullimg,addnewfeed_icon,jiangbei,circleicon,rightmore,nohave;
	
	public Bitmap getTimeline_hearted(Context act) {
		// A recycled bitmap can no longer be drawn, so it is treated like a missing one and
		// decoded again.
		if (timeline_hearted == null||timeline_hearted.isRecycled()) {
			timeline_hearted = readBitMap(act,R.drawable.heartred);
		}
		return timeline_hearted;
	}
	
	public Bitmap getTimeline_heartgray(Context act) {
		if (timeline_heartedgray == null||timeline_heartedgray.isRecycled()) {
			timeline_heartedgray = readBitMap(act,R.drawable.heartgray);
		}
		return timeline_heartedgray;
	}
	
	public Bitmap getTimeline_comment(Context act) {
		if (timeline_comment == null||timeline_comment.isRecycled()) {
			timeline_comment = readBitMap(act,R.drawable.timeline_comment);
		}
		return timeline_comment;
	}
	
	public Bitmap getTimeline_gototop(Context act) {
		if (gototop == null||gototop.isRecycled()) {
			gototop = readBitMap(act,R.drawable.gotop);
		}
		return gototop;
	}
	
	public Bitmap getNullimg(Context act) {
		if (nullimg == null||nullimg.isRecycled()) {
			nullimg = readBitMap(act,R.drawable.shike_null_bg);
		}
		return nullimg;
	}
	
	public Bitmap getaddnewfeed_icon(Context act) {
		if (addnewfeed_icon == null||addnewfeed_icon.isRecycled()) {
			addnewfeed_icon = readBitMap(act,R.drawable.addnewfeed_icon);
		}
		return addnewfeed_icon;
	}
	
	public Bitmap getjiangbei_icon(Context act) {
		if (jiangbei == null||jiangbei.isRecycled()) {
			jiangbei = readBitMap(act,R.drawable.jiangbei);
		}
		return jiangbei;
	}
	public Bitmap getcircle_icon(Context act) {
		if (circleicon == null||circleicon.isRecycled()) {
			circleicon = readBitMap(act,R.drawable.circle_icon);
		}
		return circleicon;
	}
	public Bitmap getdel_icon(Context act) {
		if (rightmore == null||rightmore.isRecycled()) {
			rightmore = readBitMap(act,R.drawable.rightmore);
		}
		return rightmore;
	}
	public Bitmap getnohave(Context act) {
		if (nohave == null||nohave.isRecycled()) {
			nohave = readBitMap(act,R.drawable.nohave);
		}
		return nohave;
	}
	
	
	
	/**
	 * Opens the resource as a raw stream and decodes it at 4 bytes per pixel (a 100x100 image
	 * takes 40,000 bytes); BitmapFactory returns null for data it cannot decode, and an
	 * OutOfMemoryError reaches the caller.
	 */
	public static Bitmap readBitMap(Context context, int resId)
			throws OutOfMemoryError {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);

		// The finally block closes the stream whether decoding returns or throws; a failed close
		// is only logged.
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("tag", e.getMessage(), e);
			}
		}
	}
	
	public static void disPlayDrawableBitMap(Context context, int resId,ImageView iv)
			throws OutOfMemoryError {
		 // A null bitmap from readBitMap leaves the view without an image.
		 iv.setImageBitmap(readBitMap(context, resId));
		 
	}

	public static void saveBitmapToFile(Bitmap bitmap, String _file) {
		BufferedOutputStream os = null;
		try {
			File file = new File(_file);
			// Parent directory is the text before the last separator, e.g. "/sdcard/a/b.png" gives
			// "/sdcard/a"; a path without a separator makes substring throw, which the IOException
			// handler does not catch.
			int end = _file.lastIndexOf(File.separator);
			String _filePath = _file.substring(0, end);
			File filePath = new File(_filePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			// Returns false for an existing file; the FileOutputStream below then truncates it
			// anyway.
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (IOException e) {
			// Failures are only printed; the caller gets no result either way.
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					Log.e("tag", e.getMessage(), e);
				}
			}
		}
	}
}
