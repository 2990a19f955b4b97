package com.valranor.engine.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.valranor.engine.net.StaticImage;

/** Feed image helper: reads a drawable resource as a bitmap (StaticImage.readBitMap does it). */
public class ImageManager_feed_iv {

	public static Bitmap readBitMap(Context context, int resId) {
		return StaticImage.readBitMap(context, resId);
	}
}
