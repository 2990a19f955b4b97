package com.valranor.stackblur;

import android.graphics.Bitmap;

/**
 * Blur Manipulations.
 */
interface BlurProcess {
	/**
	 * Process a bitmap to blur.
	 * 
	 * @param sentBitmap
	 *            a bitmap to blur
	 * @param radius
	 *            blur radius
	 * @return a copy of a bitmap with some blur effect
	 */
	public Bitmap blur(Bitmap sentBitmap, float radius);
}
