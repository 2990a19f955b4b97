/*
 * Draws a centred row of round dots, one per lesson, with the first trainingcount of them in
 * orange and the rest in gray. setPoint parses both counts from strings and invalidates. onDraw
 * lays the dots out from the view's height: each dot's diameter equals the height and centres sit
 * two heights apart.
 */
package com.valranor.program.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.valranor.engine.util.StringUtil;

public class TaskLessonsPoint extends ImageView {
    private int colorLight = Color.parseColor("#FF9500");
    private int colorGray = Color.parseColor("#C7C7CC");
    private int viewWidth;
    private int viewHeight;
    private int mLessons = 0;
    private int mTrainingcount = 0;

    public TaskLessonsPoint(Context context) {
        super(context);
    }

    public TaskLessonsPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for exactly one lesson. Zero or negative lesson counts draw nothing
        // either, because the loop does not run.
        if (mLessons != 1) {
            viewHeight = getHeight();
            float r = viewHeight / 2;
            int margin_center = viewHeight * 2;
            // Centres the row, which spans height + (n - 1) × 2 × height. With width 300, height
            // 20 and n = 3, the span is 100 and the first centre is (300 - 100) / 2 + 10 = 110.
            // The others fall at 150 and 190.
            float firstpoint = (getWidth() - (viewHeight + (mLessons - 1) * margin_center)) / 2
                    + viewHeight / 2;
            Paint paint = new Paint();
            paint.setAntiAlias(true); // 设置画笔为抗锯齿
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Counts down the lit dots. A count above mLessons lights every dot, and zero or below
            // lights none.
            int drawcount = mTrainingcount;
            for (int i = 0; i < mLessons; i++) {
                Log.e("tag", "-----" + i + "--" + mTrainingcount + "--" + mLessons);
                if (drawcount > 0) {
                    paint.setColor(colorLight);
                    canvas.drawCircle(firstpoint + i * margin_center, viewHeight / 2, r, paint);
                    drawcount--;
                } else {
                    paint.setColor(colorGray);
                    canvas.drawCircle(firstpoint + i * margin_center, viewHeight / 2, r, paint);
                }
            }
        }
    }

    public void setPoint(String lessons, String trainingcount) {
        Log.e("tag", "-----" + lessons + "--" + trainingcount);
        this.mLessons = StringUtil.getIntFromString(lessons);
        this.mTrainingcount = StringUtil.getIntFromString(trainingcount);
        invalidate();
    }

}
