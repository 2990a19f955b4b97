package com.valranor.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView as tall as all its rows (for grids inside a scrolling page). */
public class ZishiyingHeightGridview extends GridView {

	public ZishiyingHeightGridview(Context context) {
		super(context);
	}

	public ZishiyingHeightGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
