package com.valranor.program.fragment;

/**
 * Reads the camera preview for the finger-on-lens heart-rate check.
 */
public abstract class ImageProcessing {

	/**
	 * The average red value (0..255) of a YUV420SP (NV21) preview frame; a finger over the lit
	 * lens gives a high one that rises and falls with the pulse.
	 */
	public static int decodeYUV420SPtoRedAvg(byte[] yuv420sp, int height, int width) {
		if (yuv420sp == null) {
			return 0;
		}
		final int frameSize = width * height;
		long sum = 0;
		for (int j = 0, yp = 0; j < height; j++) {
			int uvp = frameSize + (j >> 1) * width, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = (0xff & yuv420sp[yp]) - 16;
				if (y < 0) {
					y = 0;
				}
				if ((i & 1) == 0) {
					v = (0xff & yuv420sp[uvp++]) - 128;
					uvp++;
				}
				int y1192 = 1192 * y;
				int r = y1192 + 1634 * v;
				if (r < 0) {
					r = 0;
				} else if (r > 262143) {
					r = 262143;
				}
				sum += (r >> 10) & 0xff;
			}
		}
		return frameSize == 0 ? 0 : (int) (sum / frameSize);
	}
}
