/*
 * Draws a segmented horizontal progress bar. The width is split into count equal columns, the
 * first progress columns are filled with the progress color, and a 3 px divider in the front color
 * marks each inner boundary. After startAnim, while progress is below count, the end of the fill
 * sweeps back and forth across the next column, redrawing every 120 ms. setCount does not redraw
 * by itself, so it takes effect on the next invalidate, such as the one in setProgress.
 */
package com.valranor.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.valranor.valranor.R;

public class HiitProgressView extends View {

    private Paint mPaint;
    private int count = 1;
    private int progress = 0;
    private int progressColor;

    public HiitProgressView(Context context) {
        super(context);
    }

    public HiitProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Index 4 of RoundProgressBar is read as the fill color, defaulting to the yellow color
        // resource. Only the XML constructor sets it.
        progressColor = mTypedArray.getColor(4, getResources().getColor(R.color.valranor_yellow));
        mTypedArray.recycle();
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFullProgress(canvas);

    }

    private boolean needAnim = false;
    private int animcnt = 0;
    private int maxcnt = 10;
    private boolean isUp = true;

    public void startAnim() {
        needAnim = true;
        invalidate();
    }

    private void drawFullProgress(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float colw = w / count;
        mPaint = new Paint();
        // A stroke as thick as the view, drawn along h / 2, fills the full height.
        mPaint.setStrokeWidth(getHeight());
        mPaint.setColor(progressColor);

        if (needAnim && progress < count) {
            // animcnt bounces between 0 and 10: it counts up from 0, turns back at 10 and counts
            // down again, so the fill end moves across the next column and back.
            if (animcnt == 0) {
                isUp = true;
            } else if (animcnt == 10) {
                isUp = false;
            }
            Log.e("tag", "doanim--" + animcnt);
            float f = progress * colw;
            // The fill extends animcnt tenths of a column past the completed columns. With width
            // 400, count 4, progress 1 and animcnt 5 it ends at 100 + 5 * 100 / 10 = 150.
            canvas.drawLine(0, h / 2, f + animcnt * colw / maxcnt, h / 2, mPaint);
            if (isUp) {
                animcnt++;
            } else {
                animcnt--;
            }

        } else {
            canvas.drawLine(0, h / 2, colw * progress, h / 2, mPaint);
        }
        // Draws count - 1 dividers, one at each inner column boundary.
        for (int i = 0; i < count - 1; i++) {
            mPaint.setColor(getResources().getColor(R.color.valranor_frontcolor));
            canvas.drawLine(colw * (i + 1), h / 2, colw * (i + 1) + 3, h / 2, mPaint);
        }
        if (needAnim && progress < count) {
            // Schedules the next animation frame. Once progress reaches count, frames are no
            // longer requested.
            postInvalidateDelayed(120);
        }
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setProgress(int progress) {

        this.progress = progress;
        invalidate();
    }
}
