/*
 * Draws a centered row of maxCount numbered circles. The circle for the current meter uses the
 * check color and the others use the gray color. Each circle gets its 1-based number in white when
 * a text size is set. The radius is half the view height, capped at maxR, and the centers are four
 * radii apart, which leaves one diameter of space between circles. setCurrentMeter takes a 1-based
 * number and stores it zero-based, so 0 or a value above maxCount highlights no circle.
 */
package com.valranor.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;

public class HiitbottomFrView extends View {

    /**
     * Field initializers run after the View constructor, so getContext() is already available for
     * the dip2px conversion.
     */
    private int maxR = DensityUtil.dip2px(getContext(), 20);

    private int maxCount = 2;

    private int currentNum = 0;

    private Paint paint = new Paint();
    private float textsize;
    private int checkColor;

    public HiitbottomFrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Index 7 is read as the label text size. It is 0 when the attribute is absent, which
        // turns labels off.
        textsize = mTypedArray.getDimensionPixelSize(7, 0);
        // Index 1 is read as the highlight color and index 2 as the color of the other circles,
        // each with a color resource as fallback.
        checkColor = mTypedArray.getColor(1, getResources().getColor(R.color.valranor_textcolor));
        grayColor = mTypedArray.getColor(2, getResources().getColor(R.color.bggray));
        mTypedArray.recycle();
    }

    private int grayColor;

    public void setCurrentMeter(int cur) {
        currentNum = cur - 1;
        invalidate();
    }

    public void setMaxCount(int max) {
        this.maxCount = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxCount <= 0) {
            return;
        }
        // Height 30 gives r = 15; taller views are capped at maxR.
        int r = getHeight() / 2 >= maxR ? maxR : getHeight() / 2;
        // Centers the row: the centers span (maxCount - 1) * 4r, so the first one sits half of
        // that left of the middle. Width 300, r 15 and 3 circles give firstX = 150 - 60 = 90, with
        // centers at 90, 150 and 210.
        int firstX = getWidth() / 2 - (maxCount - 1) * 2 * r;
        int firstY = getHeight() / 2;

        for (int i = 0; i < maxCount; i++) {
            if (i == currentNum) {
                paint.setColor(checkColor);
                canvas.drawCircle(firstX + i * r * 4, firstY, r, paint);

                if (textsize > 0) {
                    paint.setTextSize(textsize);
                    paint.setColor(Color.WHITE);
                    String text = new StringBuilder().append(i + 1).toString();
                    float textWidth = paint.measureText(text);
                    // The label is centered horizontally on the circle by its measured width, and
                    // its baseline sits half a text size below the center, less 3 px.
                    canvas.drawText(text, firstX + i * r * 4 - textWidth / 2, firstY + textsize / 2 - 3, paint);
                }
            } else {
                // The other circles get the same white label; only the fill color differs from the
                // current circle.
                paint.setColor(grayColor);
                canvas.drawCircle(firstX + i * r * 4, firstY, r, paint);
                if (textsize > 0) {
                    paint.setTextSize(textsize);
                    paint.setColor(Color.WHITE);
                    String text = new StringBuilder().append(i + 1).toString();
                    float textWidth = paint.measureText(text);
                    canvas.drawText(text, firstX + i * r * 4 - textWidth / 2, firstY + textsize / 2 - 3, paint);
                }
            }
        }
    }
}
