/*
 * Passes the width spec as both width and height, so the view is measured as a square from
 * whatever width the parent allows.
 */
package com.valranor.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square image: as high as it is wide.
 */
public class SameWidthImageview extends ImageView {

	public SameWidthImageview(Context context) {
		super(context);
	}

	public SameWidthImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
