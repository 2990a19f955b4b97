/*
 * Returns the first frame of a video, cropped and scaled to width x height when both are given,
 * and caches the result in a static map by name.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * First frames of task videos, scaled to the video view and kept by video name.
 */
public class VideoThumnailUtil {
	/**
	 * Keyed by name alone, so a later call with another size or uri gets the bitmap cached first.
	 * Entries are never removed.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static Bitmap getBitmapFromFile(String name, Uri uri, int width, int height, Context context) {
		Bitmap bm = cache.get(name);
		if (bm != null) {
			return bm;
		}
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(context, uri);
			Bitmap frame = mmr.getFrameAtTime(0);
			// Failures return null without caching, so the same name is tried again next time.
			if (frame == null) {
				return null;
			}
			// Only a positive width and height give a thumbnail; otherwise the full frame is kept.
			bm = width > 0 && height > 0 ? ThumbnailUtils.extractThumbnail(frame, width, height) : frame;
			cache.put(name, bm);
			return bm;
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}
}
