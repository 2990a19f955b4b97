/*
 * Draws a pill-shaped switch whose colour and knob position follow checked. Every tap flips
 * checked through setChecked and then reports the new state to the listener.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch; a tap flips it and tells the listener. */
public class CustomSwitch extends View implements View.OnClickListener {

	public interface OnChangedListener {
		void OnChanged(CustomSwitch wiperSwitch, boolean checkState);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean checked;
	private OnChangedListener listener;

	public CustomSwitch(Context context) {
		this(context, null);
	}

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Redraws but does not call the listener, so setting the state from code causes no callback.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Flips first, so the listener receives the new state.
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 50 x 30 dp; resolveSize replaces that with an exact parent size or caps it at
		// an AT_MOST limit.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so the rounded rect has fully round ends and the knob fits in
		// either end.
		float h = getHeight(), w = getWidth(), r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(checked ? Color.parseColor("#4cd964") : Color.parseColor("#dddddd"));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob centre sits one radius from the right end when on and from the left end when
		// off, and the knob is 2 px smaller than the track.
		canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
	}
}
