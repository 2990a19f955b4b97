/*
 * Draws a horizontal step indicator: max dots spaced evenly along a line, with steps up to
 * progress in green and the rest in gray. The current step's dot is drawn larger, and a label is
 * drawn above it. Every draw recomputes spacing, radius and stroke from the current width, so the
 * field initializers are only starting values. The top textsize pixels hold the label, and the
 * line and dots are centered in the height below that band.
 */
package com.valranor.program.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.valranor.valranor.R;

public class CirclemainBottomView extends View {

    private Paint paint;
    private int max = 2;
    private int progress = 1;
    private int lineWidth = 50;
    private int radius = 30;
    private int firstX = 0;

    private int dRadius = 10;
    private int strokeWidth = 10;

    private int textsize = 12;

    public CirclemainBottomView(Context context) {
        super(context);
    }

    public CirclemainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        int w = getWidth();
        Log.e("tag", "ww--" + w);
        int maxw = getContext().getResources().getDimensionPixelOffset(R.dimen.circlebottommax);
        Log.e("tag", "maxw--" + maxw);
        // Dots are 2 * lineWidth apart, so the row spans (max - 1) * 2 segments, and dividing by
        // max * 2 - 1 leaves one segment as outer margin. For example, width 300 and max 2 give
        // lineWidth 100.
        lineWidth = w / (max * 2 - 1);
        Log.e("tag", "lineWidth--" + lineWidth);
        // Caps the segment so that lineWidth plus dRadius does not exceed the circlebottommax
        // dimension.
        lineWidth = lineWidth + dRadius > maxw ? maxw - dRadius : lineWidth;
        Log.e("tag", "lineWidth--" + lineWidth);
        // Centers the row of dots: width 300 and lineWidth 100 give firstX = (300 - 200) / 2 = 50,
        // which puts the dots at x = 50 and x = 250.
        firstX = (getWidth() - lineWidth * ((max - 1) * 2)) / 2;
        radius = lineWidth / 2;
        strokeWidth = radius / 2;
    }

    protected void onDraw(Canvas canvas) {
        // init must run before any drawing, because it creates the paint and reads the width,
        // which is only known after layout.
        init();
        super.onDraw(canvas);
        // Vertical center of the area below the text band: height 62 and textsize 12 give (62 -
        // 12) / 2 + 12 = 37.
        int cy = (getHeight() - textsize)/2 + textsize;
        // Baseline at textsize, so the text sits in the band reserved above the dots.
        canvas.drawText("第一周", firstX + (progress - 1) * 2 * lineWidth, textsize, paint);
        if (max > 1) {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.GREEN);
            // The green part runs from the first dot to the current one, and the next line draws
            // the gray part from there to the last dot.
            canvas.drawLine(firstX, cy, firstX + lineWidth * (progress - 1) * 2, cy, paint);
            paint.setColor(Color.GRAY);
            canvas.drawLine(firstX + lineWidth * (progress - 1) * 2, cy, firstX + lineWidth * ((max - 1) * 2), cy, paint);
        }
        for (int i = 0; i < max; i++) {
            if (i < progress) {
                paint.setColor(Color.GREEN);
            } else {
                paint.setColor(Color.GRAY);
            }
            if(i == progress - 1){
                // The current dot grows by half of dRadius: with radius 50 it is drawn at 55.
                canvas.drawCircle(firstX + i * 2 * lineWidth, cy, radius + dRadius / 2, paint);
            } else{
                canvas.drawCircle(firstX + i * 2 * lineWidth, cy, radius , paint);
            }
        }
    }
}
