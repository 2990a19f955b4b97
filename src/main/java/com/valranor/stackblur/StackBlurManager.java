/*
 * Keeps the source bitmap and the last result; each process call replaces result, and
 * ReleaseBitmap recycles the latest one unless it is the source. boxBlur reads the pixels out and
 * runs a horizontal pass into a temporary array. A vertical pass then runs back into the first
 * array, which fills a new ARGB_8888 bitmap. The source is only read, never changed.
 */
package com.valranor.stackblur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap. All three ways (Java, native, RenderScript) run the same Java blur here:
 * a two-pass box blur of the given radius over a copy of the image.
 */
public class StackBlurManager {
	private final Bitmap image;
	private Bitmap result;
	private final BlurProcess process = new BlurProcess() {
		@Override
		public Bitmap blur(Bitmap src, float radius) {
			// The radius is rounded and kept at least 1: 0.4 becomes 1, and 2.6 becomes 3.
			return boxBlur(src, Math.max(1, Math.round(radius)));
		}
	};

	public StackBlurManager(Bitmap image) {
		this.image = image;
	}

	public Bitmap process(int radius) {
		result = process.blur(image, radius);
		return result;
	}

	public Bitmap processNatively(int radius) {
		return process(radius);
	}

	/**
	 * Takes a float radius, which the blur rounds as for the other two calls.
	 */
	public Bitmap processRenderScript(Context context, float radius) {
		result = process.blur(image, radius);
		return result;
	}

	/** Frees the last blurred image. */
	public void ReleaseBitmap() {
		// Skips the source image, so releasing never recycles the bitmap given to the constructor.
		if (result != null && result != image && !result.isRecycled()) {
			result.recycle();
		}
		result = null;
	}

	private static Bitmap boxBlur(Bitmap src, int r) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pix = new int[w * h];
		src.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		pass(pix, tmp, w, h, r, true);
		pass(tmp, pix, w, h, r, false);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	private static void pass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		// lines and len swap roles, so one loop serves both directions, and the index math steps
		// along a row or down a column.
		int lines = horizontal ? h : w, len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts only the pixels inside it, so
				// edge pixels average fewer neighbours: with r = 2 at i = 0 the window is 0..2 and
				// n = 3.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					// The unsigned shift keeps alpha in 0..255 despite the sign bit of opaque
					// pixels.
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int idx = horizontal ? line * w + i : i * w + line;
				// Integer division truncates each channel's average before the channels are packed
				// back into one ARGB int.
				out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
