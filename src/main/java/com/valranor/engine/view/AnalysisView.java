/*
 * Draws a radar chart from lists whose elements must be Info, one axis per element, with a grey
 * four-ring grid, axis labels and one or two filled polygons. Each setter stores the lists and
 * invalidates. onDraw scales both polygons by the largest value in either list, so they share one
 * scale.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.valranor.info.Info;

import java.util.List;

/**
 * A radar chart of body-part scores (one Info per part): the user's own, and over it another
 * user's to compare with.
 */
public class AnalysisView extends View {
	private List<?> mine;
	private List<?> other;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AnalysisView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows only list and clears any comparison list.
	 */
	public void setDate(List<?> list) {
		mine = list;
		other = null;
		invalidate();
	}

	public void setDateparcel(List<?> list, List<?> plist) {
		mine = list;
		other = plist;
		invalidate();
	}

	public void setDateother(List<?> list, List<?> listother) {
		mine = list;
		other = listother;
		invalidate();
	}

	/**
	 * Largest getValue in a, starting from m. A null list leaves m unchanged, and any element that
	 * is not an Info throws ClassCastException.
	 */
	private static int max(List<?> a, int m) {
		if (a != null) {
			for (Object o : a) {
				m = Math.max(m, ((Info) o).getValue());
			}
		}
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fewer than three axes cannot enclose an area, so nothing is drawn, not even the grid.
		if (mine == null || mine.size() < 3) {
			return;
		}
		int n = mine.size();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.75f;
		// Kept at least 1, so the division in polygon never divides by zero when all values are 0
		// or negative.
		int max = Math.max(1, max(other, max(mine, 0)));
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(r / 8);
		paint.setTextAlign(Paint.Align.CENTER);
		// Rings at r/4, r/2, 3r/4 and r are drawn with values null, so each is a full regular
		// polygon.
		for (int ring = 1; ring <= 4; ring++) {
			canvas.drawPath(polygon(n, cx, cy, r * ring / 4, null, 1), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < n; i++) {
			// Starting at -π/2 points axis 0 straight up, and the axes run clockwise on screen.
			// Labels sit at 1.15 r, outside the outer ring.
			double a = Math.PI * 2 * i / n - Math.PI / 2;
			canvas.drawText(((Info) mine.get(i)).getName(), cx + (float) (r * 1.15 * Math.cos(a)),
					cy + (float) (r * 1.15 * Math.sin(a)), paint);
		}
		// The comparison is skipped unless it has exactly one value per axis. It is drawn first,
		// so mine lies on top.
		if (other != null && other.size() == n) {
			paint.setColor(Color.argb(120, 80, 160, 255));
			canvas.drawPath(polygon(n, cx, cy, r, other, max), paint);
		}
		paint.setColor(Color.argb(140, 255, 120, 0));
		canvas.drawPath(polygon(n, cx, cy, r, mine, max), paint);
	}

	private static Path polygon(int n, float cx, float cy, float r, List<?> values, int max) {
		Path p = new Path();
		for (int i = 0; i < n; i++) {
			// Each value is a fraction of max: with max 80, a value of 40 puts the point at r / 2
			// on its axis.
			float f = values == null ? 1 : (float) ((Info) values.get(i)).getValue() / max;
			double a = Math.PI * 2 * i / n - Math.PI / 2;
			float x = cx + (float) (r * f * Math.cos(a)), y = cy + (float) (r * f * Math.sin(a));
			if (i == 0) {
				p.moveTo(x, y);
			} else {
				p.lineTo(x, y);
			}
		}
		p.close();
		return p;
	}
}
