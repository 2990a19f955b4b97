/*
 * Lays out a horizontal progress bar with width and height swapped, then rotates the canvas so the
 * bar stands upright and fills from bottom to top.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal-style progress bar stood on end: it fills from the bottom up.
 */
public class Progressbar_vertical extends ProgressBar {

	public Progressbar_vertical(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}

	public Progressbar_vertical(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures as if the two specs were swapped, then swaps the result back, so the bar's
		// length follows the height spec.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The parent sizes its drawable to h x w, the lying-down shape it draws before rotation.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-runs the size logic with the current size after each progress change.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90° puts the drawing above the view; translating by -height along the
		// rotated x axis brings it back down into the view, with progress 0 at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}
}
