/*
 * Draws a two-second recording countdown: a large white digit, a rounded progress bar whose yellow
 * part grows with elapsed time, and a swipe-up-to-cancel hint near the bottom. startAnimation runs
 * a MyAnimation over animTime with a linear interpolator and passes it this view as its
 * transformation listener. Each onApplyTransformation stores the interpolated time in
 * mInterpolatedTime and invalidates, so onDraw derives both the digit and the bar length from that
 * one shared value. When the animation ends, the optional MyAnimationListener set through
 * setMyAnimationListener is told.
 */
package com.valranor.program.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import cn.valranor.valranor.R;

import com.valranor.program.anim.MyAnimation;
import com.valranor.program.anim.MyAnimationListener;

public class RecordCounterView extends View implements MyAnimation.OnApplyTransformationListener {

    /**
     * Countdown length in milliseconds. onDraw multiplies the interpolated time by it to pick the
     * digit, so its 1000 and 2000 thresholds assume this value.
     */
    private int animTime = 2000;
    private LinearInterpolator mInterpolator = new LinearInterpolator();
    private float mInterpolatedTime;
    private Paint mPaint = new Paint();

    public RecordCounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint2.setColor(Color.WHITE);
        paint2.setAntiAlias(true);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    }

    private Paint paint2 = new Paint();

    public RecordCounterView(Context context) {
        this(context, null);
    }

    public RecordCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds a fresh MyAnimation on each call and starts it on this view through
     * View.startAnimation(Animation). The listener is read only at the end, so
     * setMyAnimationListener may be called before or during the run.
     */
    public void startAnimation() {
        MyAnimation anim = new MyAnimation(this);
        anim.setDuration(animTime);
        anim.setInterpolator(mInterpolator);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // With no listener registered, the end passes silently.
                if (animListener != null) {
                    animListener.onAnimationEnd();
                }
            }
        });
        startAnimation(anim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();
        // Every size derives from the width and height. With w = 800 and h = 1000, padding is 100
        // and textsize is 400 - 50 = 350, computed in int before becoming a float. textBottom is
        // then 450 and progressH is (1000 - 200 - 350) / 4 = 112.5.
        int padding = w / 8;
        float textsize = w / 2 - padding / 2;
        float textBottom = textsize + padding;
        float progressH = (h - padding * 2 - textsize) / 4;
        float margin = progressH;
        mPaint.setTextSize(textsize);
        mPaint.setColor(Color.WHITE);
        // count
        if (mInterpolatedTime * animTime < 1000) {
            // The first second of the run shows 2, where elapsed ms is the interpolated time times
            // animTime. For example, time 0.3 gives 600 ms.
            float wordw = mPaint.measureText("0");
            canvas.drawText("2", w / 2 - wordw / 2, textBottom, mPaint);
        } else if (mInterpolatedTime * animTime < 2000) {
            // The second second shows 1; for example, time 0.6 gives 1200 ms.
            float wordw = mPaint.measureText("1");
            canvas.drawText("1", w / 2 - wordw / 2, textBottom, mPaint);
        } else {
            // Reached only once elapsed ms hits 2000, that is, at interpolated time 1.0 at the
            // very end.
            float wordw = mPaint.measureText("3");
            canvas.drawText("0", w / 2 - wordw / 2, textBottom, mPaint);
        }
        // progress
        float lineY = progressH / 2 + textBottom + margin;
        // The stroke width equals the bar height, and circles of radius progressH / 2 at each end
        // round off the line's square caps. With the sizes above, lineY is 56.25 + 450 + 112.5 =
        // 618.75.
        mPaint.setStrokeWidth(progressH);

        // base line
        canvas.drawCircle(padding, lineY, progressH / 2, mPaint);
        canvas.drawCircle(w - padding, lineY, progressH / 2, mPaint);
        canvas.drawLine(padding, lineY, w - padding, lineY, mPaint);
        float length = w - padding * 2;
        // interpolated time line
        mPaint.setColor(getContext().getResources().getColor(R.color.valranor_yellow));
        canvas.drawCircle(padding, lineY, progressH / 2, mPaint);
        canvas.drawCircle(padding + mInterpolatedTime * length, lineY, progressH / 2, mPaint);
        canvas.drawLine(padding, lineY, mInterpolatedTime * length + padding, lineY, mPaint);
        // up cancel
        String text = "手指上划取消";
        // mPaint is shared by all drawing, so colour and text size must be reset here after the
        // yellow bar. The hint uses progressH as its text size, with its baseline at h - padding.
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(progressH);
        float textw = mPaint.measureText(text);
        canvas.drawText(text, w / 2 - textw / 2, h - padding, mPaint);
    }

    private MyAnimationListener animListener;

    public void setMyAnimationListener(MyAnimationListener listener) {
        this.animListener = listener;
    }

    @Override
    public void onApplyTransformation(float interpolatedTime, Transformation t) {
        // Called for each animation frame; invalidating makes onDraw repaint with the new time.
        this.mInterpolatedTime = interpolatedTime;
        invalidate();
    }

}
