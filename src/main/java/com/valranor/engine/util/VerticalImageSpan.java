/*
 * Draws an image span centred between the line's top and bottom and shifted down by dy pixels,
 * while the font alone sets the line's height.
 */
package com.valranor.engine.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image span drawn centred on the text line; dy moves it down by that many pixels. */
public class VerticalImageSpan extends ImageSpan {
	private final float dy;

	public VerticalImageSpan(Drawable drawable, float dy) {
		super(drawable);
		this.dy = dy;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// The span is as wide as the drawable's right bound. fm is filled from the paint's own
		// metrics, so the image never makes the line taller or shorter than plain text.
		android.graphics.Rect rect = getDrawable().getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			fm.ascent = pfm.ascent;
			fm.descent = pfm.descent;
			fm.top = pfm.top;
			fm.bottom = pfm.bottom;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		// Centres the drawable in the line: top 0, bottom 60 and drawable bottom 40 give (60 - 40)
		// / 2 + 0 = 10.
		int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY + dy);
		d.draw(canvas);
		canvas.restore();
	}
}
