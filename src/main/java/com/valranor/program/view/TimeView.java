package com.valranor.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The start button of a device training that turns into its running clock: while a time text is
 * set it shows the time at the size set by setCTextsize, otherwise its own words. While redraws
 * are not needed (the screen is away) time updates are kept but not shown.
 */
public class TimeView extends TextView {
	private float cTextsize;
	private String timeText;
	private boolean needInvalidate = true;
	private CharSequence ownText;
	private float ownTextSize;

	public TimeView(Context context) {
		super(context);
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCTextsize(float size) {
		cTextsize = size;
	}

	public void setTimeText(String text) {
		if (text != null && timeText == null) {
			ownText = getText();
			ownTextSize = getTextSize();
		} else if (text == null && timeText != null) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, ownTextSize);
			setText(ownText);
		}
		timeText = text;
		if (text != null && needInvalidate) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextsize);
			setText(text);
		}
	}

	public void setNeedInvalidate(boolean need) {
		needInvalidate = need;
		if (need && timeText != null) {
			setTimeText(timeText);
		}
	}
}
