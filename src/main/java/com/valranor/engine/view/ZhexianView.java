/*
 * Draws a line chart of weights over days. SetInfo stores the y labels, the data points and the
 * scale values. It then picks which data indices get a date label (getDrawKedu) and requests a
 * redraw. onDraw splits the screen width into 29 x steps and draws y labels on both sides and
 * horizontal grid lines. It then draws a tick per point, date labels with dashed drop lines at the
 * chosen indices, segments between neighbouring points and a dot on each point. A point's height
 * is YPoint - (weight - first_yscal) * YScale / ychazhi, so first_yscal is the weight on the
 * baseline and ychazhi is the weight covered by one grid row. SetInfo must run before the first
 * draw, because onDraw reads YLabel and Datas.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.valranor.engine.util.DensityUtil;
import com.valranor.info.Dianinfo;
import com.valranor.timeline.response.ZhexianLogs;

import java.util.ArrayList;
import java.util.List;

/*
 * 更体重继续的自定义view
 */

public class ZhexianView extends View {

	public String[] XLabel;
	public List<Float> YLabel;
	public List<ZhexianLogs> Datas;
	private List<Dianinfo> paints = new ArrayList<Dianinfo>();
	/**
	 * These are the data indices that get a date label, in ascending order; drawdate holds their
	 * day strings at the same positions.
	 */
	private List<Integer> positions = new ArrayList<Integer>();
	private List<String> drawdate = new ArrayList<String>();
	public float XLength, YLength, XScale, YScale, XPoint, YPoint;
	private int margin;
	private Context context;
	private Dianinfo dian;
	private float strockwidth;
	/**
	 * This is the weight that maps onto the baseline.
	 */
	private Float first_yscal;
	/**
	 * This is the weight difference that one grid row (YScale pixels) stands for.
	 */
	private float ychazhi;
	private int ScrWidth;

	public ZhexianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void SetInfo(String[] xLabel, List<Float> yLabel, List<ZhexianLogs> AllData, Float first_yscal, float ychazhi) {
		this.XLabel = xLabel;
		this.YLabel = yLabel;
		this.Datas = AllData;
		// The 15dp margin leaves room below the baseline for the date labels.
		margin = DensityUtil.dip2px(context, 15);
		this.first_yscal = first_yscal;
		this.ychazhi = ychazhi;
		getDrawKedu(AllData);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrWidth = dm.widthPixels;
		// The integer divisions round down. For a screen width of 1080: 1080/29 = 37, so XLength =
		// 1080 - 222 = 858, XScale is about 29.6 and XPoint = 36*3 = 108. The plot therefore spans
		// x = 108 to 966 and fits 30 points.
		XLength = ScrWidth - ScrWidth / 29 * 6;
		YLength = getHeight() - margin - DensityUtil.dip2px(context, 8);
		XScale = XLength / 29;
		// One grid row is drawn for each y label, so the label count sets the row height.
		YScale = YLength / YLabel.size();
		XPoint = ScrWidth / 30 * 3;
		// The baseline comes from the view height.
		YPoint = getHeight() - margin;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#929292"));
		// The default stroke width is saved so the dashed rows can go back to it after the 1.2dp
		// axis.
		strockwidth = paint.getStrokeWidth();
		paint.setTextSize(DensityUtil.dip2px(context, 10));
		Paint paint_xuxian = new Paint();
		paint_xuxian.setStyle(Paint.Style.FILL);
		paint_xuxian.setAntiAlias(true);
		for (int i = 0; i < YLabel.size(); i++) {
			try {
				if (i == 0) {
					// Every left label starts as if it were as wide as "60.0", plus a 5dp gap,
					// left of the axis. Rows above the bottom one are shifted 3dp down, and the
					// bottom label stays on the baseline.
					canvas.drawText(String.valueOf(YLabel.get(i)), XPoint - paint.measureText("60.0") - DensityUtil.dip2px(context, 5), YPoint - i
							* YScale, paint);
					canvas.drawText(String.valueOf(YLabel.get(i)), XPoint + XLength + DensityUtil.dip2px(context, 2), YPoint - i * YScale, paint);
				} else {
					canvas.drawText(String.valueOf(YLabel.get(i)), XPoint - paint.measureText("60.0") - DensityUtil.dip2px(context, 5), YPoint - i
							* YScale + DensityUtil.dip2px(context, 3), paint);
					canvas.drawText(String.valueOf(YLabel.get(i)), XPoint + XLength + DensityUtil.dip2px(context, 2), YPoint - i * YScale
							+ DensityUtil.dip2px(context, 3), paint);
				}
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < YLabel.size(); i++) {
			if (i == 0) {
				// Row 0 draws the green vertical axis, and then the bottom horizontal line in the
				// same green at 1.2dp.
				paint.setColor(Color.parseColor("#10BE76"));
				paint.setStrokeWidth(DensityUtil.dip2px(context, 1.2));
				canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
			} else {
				paint.setStrokeWidth(strockwidth);
				paint.setColor(Color.parseColor("#929292"));
				// From row 1 on, the dash effect stays on the paint for the rest of the grid; the
				// tick loop clears it.
				PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
				paint.setPathEffect(effects);
			}
			canvas.drawLine(XPoint, YPoint - YScale * i, XPoint + XLength, YPoint - YScale * i, paint);
		}
		for (int i = 0; i < Datas.size(); i++) {
			paint.setPathEffect(null);
			// Each data point gets a 3dp tick above the baseline at x = XPoint + i * XScale.
			canvas.drawLine(XPoint + i * XScale, YPoint, XPoint + i * XScale, YPoint - DensityUtil.dip2px(context, 3), paint);
			try {
				// positions.indexOf(i) gives the matching entry in drawdate for this data index.
				if (positions.contains(i)) {
					Rect rect = new Rect();
					paint.getTextBounds(getDrawMonth(positions.indexOf(i)), 0, getDrawMonth(positions.indexOf(i)).length(), rect);
					// The text bounds centre the label horizontally under the tick.
					float x = XPoint + i * XScale - rect.centerX();
					canvas.drawText(getDrawMonth(positions.indexOf(i)), x, YPoint + DensityUtil.dip2px(context, 10), paint);
					// The dashed line drops from the point to the baseline. It is skipped at index
					// 0, where the axis already is.
					if (i != 0) {
						PathEffect effects = new DashPathEffect(new float[] { 15, 5, 15, 5 }, 1);
						paint_xuxian.setPathEffect(effects);
						canvas.drawLine(XPoint + i * XScale,
								YPoint - (Float.parseFloat(Datas.get(i).weight) - first_yscal) * YScale / ychazhi, XPoint + i * XScale, YPoint,
								paint_xuxian);
					}
				}
				if (i > 0) {
					paint.setColor(Color.parseColor("#969696"));
					paint.setStrokeWidth(DensityUtil.dip2px(context, 1));
					// Each segment joins point i-1 to point i, so nothing is drawn for i = 0.
					canvas.drawLine(XPoint + (i - 1) * XScale,
							YPoint - (Float.parseFloat(Datas.get(i - 1).weight) - first_yscal) * YScale / ychazhi, XPoint + i * XScale,
							YPoint - (Float.parseFloat(Datas.get(i).weight) - first_yscal) * YScale / ychazhi, paint);
				}
			} catch (Exception e) {
			}
		}
		// The dots are drawn in a separate pass after all lines, so they sit on top of the
		// segments.
		for (int i = 0; i < Datas.size(); i++) {
			paint.setColor(Color.parseColor("#E66B6B"));
			canvas.drawCircle(XPoint + i * XScale, YPoint - (Float.parseFloat(Datas.get(i).weight) - first_yscal) * YScale / ychazhi,
					DensityUtil.dip2px(context, 2.5), paint);
		}
		paint.setTextSize(DensityUtil.dip2px(context, 8));
	}

	/**
	 * 获取跨度
	 * @param data
	 */
	public void getDrawKedu(List<ZhexianLogs> data) {
		// Both lists are cleared so that repeated SetInfo calls do not pile up labels.
		positions.clear();
		drawdate.clear();
		// Fewer than 4 points: only the last point gets a label.
		if (data.size() < 4) {
			positions.add(data.size() - 1);
			drawdate.add(data.get(data.size() - 1).day);
		} else if (3 < data.size() && data.size() < 10) {
			// For 4 to 9 points, labels are counted back from the end in steps of size/3. Size 7
			// gives k = 2 and labels at 0, 4, 6. Size 5 gives k = 1, which skips the middle label
			// and leaves 0 and 4.
			int k = data.size() / 3;
			positions.add(0);
			drawdate.add(data.get(0).day);
			if (k > 1) {
				positions.add(data.size() - 1 - k);
				drawdate.add(data.get(data.size() - 1 - k).day);
			}
			positions.add(data.size() - 1);
			drawdate.add(data.get(data.size() - 1).day);
		} else if (9 < data.size() && data.size() < 15) {
			// For 10 to 14 points, the step is size/3. Size 12 gives k = 4 and labels at 0, 3, 7,
			// 11.
			int k = data.size() / 3;
			positions.add(0);
			positions.add(data.size() - 1 - k - k);
			positions.add(data.size() - 1 - k);
			positions.add(data.size() - 1);
			drawdate.add(data.get(0).day);
			drawdate.add(data.get(data.size() - 1 - k - k).day);
			drawdate.add(data.get(data.size() - 1 - k).day);
			drawdate.add(data.get(data.size() - 1).day);
		} else if (14 < data.size() && data.size() < 20) {
			// For 15 to 19 points, the step is size/4. Size 17 gives k = 4 and labels at 0, 4, 8,
			// 12, 16.
			int k = data.size() / 4;
			positions.add(0);
			positions.add(data.size() - 1 - k - k - k);
			positions.add(data.size() - 1 - k - k);
			positions.add(data.size() - 1 - k);
			positions.add(data.size() - 1);
			drawdate.add(data.get(0).day);
			drawdate.add(data.get(data.size() - 1 - k - k - k).day);
			drawdate.add(data.get(data.size() - 1 - k - k).day);
			drawdate.add(data.get(data.size() - 1 - k).day);
			drawdate.add(data.get(data.size() - 1).day);
		} else {
			// For 20 or more points, the step is size/5. Size 23 gives k = 4 and labels at 0, 6,
			// 10, 14, 18, 22, so any leftover gap falls at the start.
			int k = data.size() / 5;
			positions.add(0);
			positions.add(data.size() - 1 - k - k - k - k);
			positions.add(data.size() - 1 - k - k - k);
			positions.add(data.size() - 1 - k - k);
			positions.add(data.size() - 1 - k);
			positions.add(data.size() - 1);
			drawdate.add(data.get(0).day);
			drawdate.add(data.get(data.size() - 1 - k - k - k - k).day);
			drawdate.add(data.get(data.size() - 1 - k - k - k).day);
			drawdate.add(data.get(data.size() - 1 - k - k).day);
			drawdate.add(data.get(data.size() - 1 - k).day);
			drawdate.add(data.get(data.size() - 1).day);
		}
	}

	/**
	 * The first label shows month-day. Each later label shows only the day, unless its month part
	 * differs from the previous label's, in which case it shows month-day again.
	 */
	public String getDrawMonth(int i) {
		String date;
		if (i == 0) {
			date = getDay_M_D(drawdate.get(i));
		} else {
			if (!getDay_M(drawdate.get(i)).equalsIgnoreCase(getDay_M(drawdate.get(i - 1)))) {
				date = getDay_M_D(drawdate.get(i));
			} else {
				date = getDay_D(drawdate.get(i));
			}
		}
		return date;
	}

	public String getDay_M(String y_m_d) {
		// The input is expected as year-month-day joined by "-". Index 1 is the month part, and
		// getDay_D reads index 2.
		String[] ss = y_m_d.split("-");
		return ss[1];
	}

	public String getDay_D(String y_m_d) {
		String[] ss = y_m_d.split("-");
		return ss[2];
	}

	public String getDay_M_D(String y_m_d) {
		String[] ss = y_m_d.split("-");
		return ss[1] + "-" + ss[2];
	}
}
