/*
 * Draws the ImageView's usual content clipped to a regular hexagon centred in the view.
 */
package com.valranor.circularImg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image clipped to a hexagon (pointed top and bottom). */
public class RoundSixAngleImageView extends ImageView {
	private final Path clip = new Path();

	public RoundSixAngleImageView(Context context) {
		super(context);
	}

	public RoundSixAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundSixAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the shorter side, so the hexagon fits inside the view. A 200 by 100 view gives
		// r = 50.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		clip.reset();
		for (int i = 0; i < 6; i++) {
			// The angles run from -90 to 210 degrees in steps of 60. Screen y grows downward, so i
			// = 0 is the top point and i = 3 the bottom one.
			double a = Math.toRadians(60 * i - 90);
			float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
			if (i == 0) {
				clip.moveTo(x, y);
			} else {
				clip.lineTo(x, y);
			}
		}
		clip.close();
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
