/*
 * Draws a bar of max equal segments separated by margin pixels, painting the first progress of
 * them red and the rest gray; setProgress stores both counts and invalidates.
 */
package com.valranor.program.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class TrainingDoneExp extends View {

    Paint mPaint = new Paint();
    int progress = 0;
    int max = 0;
    float margin = 10;

    public TrainingDoneExp(Context context) {
        super(context);
    }

    public TrainingDoneExp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With max at zero or below nothing is drawn, which also avoids dividing by zero.
        if (max > 0) {
            float width = getWidth();
            // The width left after the max - 1 gaps is split evenly. Width 320 and max 4 give (320
            // - 30) / 4 = 72.5, so segment i runs from i × 82.5 to i × 82.5 + 72.5.
            float subwidth = (width - margin * (max - 1)) / max;
            float startX = 0, startY = 0, endY = 0;
            // Segments are lines whose stroke width is the view height.
            mPaint.setStrokeWidth(getHeight());
            for (int i = 0; i < max; i++) {
                if (i < progress) {
                    mPaint.setColor(Color.RED);
                    canvas.drawLine(i * subwidth + startX + i * margin, startY, (i + 1)
                            * subwidth + startX + i * margin, endY, mPaint);
                } else {
                    mPaint.setColor(Color.GRAY);
                    canvas.drawLine(i * subwidth + startX + i * margin, startY, (i + 1)
                            * subwidth + startX + i * margin, endY, mPaint);
                }
            }
        }
    }

    public void setProgress(int pro, int max) {
        Log.e("tag", "max-" + max + "pro-" + pro);
        this.progress = pro;
        this.max = max;
        invalidate();
    }

}
