package com.valranor.engine.util;

import android.content.Context;

/** Height of the system status bar in pixels. */
public class StatusBarHeight {

	public static int getBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
