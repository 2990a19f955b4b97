/*
 * Converts between dp and pixels using the display density, reads the status bar height from the
 * system resources without a context, and moves an image view by rewriting its margins.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;

/** dp/px conversion and small layout helpers. */
public class DensityUtil {

	public static int dip2px(Context context, double dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 3
		// dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		// getIdentifier returns 0 when the name is not defined, so the method then returns 0
		// rather than reading a missing resource.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Places the view at x, y (screen pixels) inside a margin-based parent. */
	public static void setLayout(ImageView view, int x, int y) {
		// Copying the current params keeps the view's width and height, which the right and bottom
		// margins are computed from.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(x, y, x + margin.width, y + margin.height);
		// Params are rebuilt as the parent's own subtype, because a layout rejects or replaces
		// params of a type it does not accept.
		if (view.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams) {
			view.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(margin));
		} else if (view.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
			view.setLayoutParams(new android.widget.FrameLayout.LayoutParams(margin));
		} else if (view.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams) {
			view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(margin));
		} else {
			view.setLayoutParams(margin);
		}
	}
}
