package com.valranor.engine.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to files before they are uploaded, and draws QR codes.
 */
public class ImageTools {
	private static final int CODE_SIZE = 400;

	/** The code of content in the format, black on white, with the logo (if any) in its middle. */
	public Bitmap createCode(String content, Bitmap logo, BarcodeFormat format) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(content, format, CODE_SIZE, CODE_SIZE);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap code = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		code.setPixels(pixels, 0, w, 0, 0, w, h);
		if (logo != null) {
			int size = w / 5;
			Bitmap small = Bitmap.createScaledBitmap(logo, size, size, true);
			new Canvas(code).drawBitmap(small, (w - size) / 2f, (h - size) / 2f, null);
		}
		return code;
	}

	/** Saves the bitmap as valranor/temp/&lt;name&gt;.jpg on external storage and returns the file. */
	public static File saveFileFile(Bitmap bitmap, String name) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "valranor/temp");
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
