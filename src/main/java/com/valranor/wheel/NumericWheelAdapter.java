package com.valranor.wheel;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The numbers min..max as the items of a WheelView, each followed by the text type (a unit such
 * as "cm"). A float adapter gives the digits after the point: ".0" to ".9".
 */
public class NumericWheelAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private boolean isfloat;
	private int textSize = 24;
	private String textType = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue, boolean isfloat) {
		setValue(context, minValue, maxValue, isfloat);
	}

	public void setValue(Context context, int minValue, int maxValue, boolean isfloat) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.isfloat = isfloat;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextType(String textType) {
		this.textType = textType == null ? "" : textType;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return (isfloat ? "." + value : String.valueOf(value)) + textType;
	}

	/** Styles one item's text view. */
	protected void configureTextView(TextView view) {
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
	}

	/** The view of item index. */
	TextView getItem(int index) {
		TextView tv = new TextView(context);
		configureTextView(tv);
		CharSequence text = getItemText(index);
		tv.setText(text == null ? "" : text);
		return tv;
	}
}
