/*
 * Draws the ImageView's usual content through a rounded-rectangle clip the size of the view, which
 * cuts off the corners.
 */
package com.valranor.circularImg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with rounded corners (5dp radius unless set). */
public class RoundAngleImageView extends ImageView {
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	/**
	 * 5dp converted to pixels, so on a density of 2 the radius is 10 pixels.
	 */
	private float radius = 5 * getResources().getDisplayMetrics().density;

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Corner radius in pixels. */
	public void setRoudnWidth(int radius) {
		// The value is used as pixels, with no density conversion.
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so the clip follows changes in the view's size.
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
