/*
 * Lays count() dots evenly on a circle whose radius is 0.38 of the view's smaller side, each dot
 * 0.07 of it, starting at the top and turned by rotation. Drawing and tap testing share angle()
 * and the same centre math, so a tap maps to the dot drawn under it. A drag changes only rotation
 * and redraws. With no program or no jobs nothing is drawn and no tap hits.
 */
package com.valranor.program.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valranor.program.response.Job;
import com.valranor.program.response.ProgramProgressResponse;

/**
 * A program's days as dots on a wheel: the active day is filled, finished days are dimmed.
 * Dragging turns the wheel; a tap on a day tells the listener its position in the program.
 */
public class CircleProgramProgressView extends View {

	public interface onRoundSpinViewListener {
		void onSingleTapUp(int position);
	}

	private ProgramProgressResponse program;
	private onRoundSpinViewListener onRoundSpinViewListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector detector;
	/** Turn of the wheel in degrees. */
	private float rotation;

	public CircleProgramProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the gesture's later scroll and tap events coming
				// to the detector through onTouchEvent.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Only horizontal drag counts: a dx of 30 px lowers rotation by 10 degrees, and dy
				// is ignored.
				rotation -= dx / 3;
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = dayAt(e.getX(), e.getY());
				if (position >= 0 && onRoundSpinViewListener != null) {
					onRoundSpinViewListener.onSingleTapUp(position);
				}
				return true;
			}
		});
	}

	public void setProgram(ProgramProgressResponse program) {
		this.program = program;
		invalidate();
	}

	public void setOnRoundSpinViewListener(onRoundSpinViewListener listener) {
		onRoundSpinViewListener = listener;
	}

	private int count() {
		return program == null || program.jobs == null ? 0 : program.jobs.size();
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) * 0.38f;
	}

	private float dotRadius() {
		return Math.min(getWidth(), getHeight()) * 0.07f;
	}

	/**
	 * Day i sits i/count of a full turn past the top: with 4 days and rotation 0, day 0 is at -90
	 * degrees (top) and day 1 at 0 (right), since screen y grows downward. It is only reached from
	 * loops that run while count() > 0.
	 */
	private double angle(int i) {
		return Math.toRadians(rotation - 90 + 360.0 * i / count());
	}

	/** The day whose dot holds the point, or -1. */
	private int dayAt(float x, float y) {
		for (int i = 0; i < count(); i++) {
			float cx = getWidth() / 2f + (float) (radius() * Math.cos(angle(i)));
			float cy = getHeight() / 2f + (float) (radius() * Math.sin(angle(i)));
			// The hit circle is 1.5 times the dot radius; where two overlap the lower index wins,
			// because the first match returns.
			if (Math.hypot(x - cx, y - cy) <= dotRadius() * 1.5f) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(dotRadius());
		for (int i = 0; i < count(); i++) {
			Job job = program.jobs.get(i);
			float cx = getWidth() / 2f + (float) (radius() * Math.cos(angle(i)));
			float cy = getHeight() / 2f + (float) (radius() * Math.sin(angle(i)));
			// Active wins over finished; a job that is neither is drawn light grey.
			if ("1".equals(job.active)) {
				paint.setColor(Color.rgb(255, 120, 0));
			} else if ("1".equals(job.finished)) {
				paint.setColor(Color.GRAY);
			} else {
				paint.setColor(Color.LTGRAY);
			}
			canvas.drawCircle(cx, cy, dotRadius(), paint);
			paint.setColor(Color.WHITE);
			// Labels are 1-based; the text size equals the dot radius, and the baseline drops by a
			// third of it so the label sits near the centre.
			canvas.drawText(String.valueOf(i + 1), cx, cy + dotRadius() / 3, paint);
		}
	}
}
