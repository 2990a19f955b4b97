/*
 * Draws a colored bar across the lower half of the view with a centered white label. When data is
 * set, it also draws a marker bitmap in the top half at a position given by the ratio pro/max. The
 * bar color and label come from styleable attributes read once in init, which also loads the
 * marker bitmap. setData supplies the two numbers as strings.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;

public class MyTextView extends View {
    private int bottom_color;
    private String content;
    private String max;
    private String pro;
    private Paint paint = null;
    private boolean smallw;
    private Bitmap bt;
    private Context context;

    public MyTextView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }


    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    /**
     * Both strings are parsed with Float.parseFloat in onDraw, so non-numeric values throw there;
     * no invalidate is requested here, so the marker moves on the next redraw.
     */
    public void setData(String max, String pro) {
        this.max = max;
        this.pro = pro;

    }

    private void init(AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Mytextview);
        // Indices 0 and 1 of the Mytextview styleable are the bar color, defaulting to opaque
        // white, and the label text.
        this.bottom_color = mTypedArray.getColor(0, 0xffffffff);
        this.content = mTypedArray.getString(1);
        if (this.content == null) {
            this.content = "";
        }
        mTypedArray.recycle();

        // Every constructor loads the marker and label; a missing label draws as empty text.
        bt = StringUtil.getBitmapFromRes(R.drawable.chaetosema, context);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtil.dip2px(context, 10));
        paint.setColor(bottom_color);
        canvas.drawRect(0, getHeight() / 2, getWidth(), getHeight(), paint);
        if (max != null && pro != null) {
            smallw = getHeight() / 2 > getWidth() ? true : false;
            Matrix mx = new Matrix();
            // Both axes are scaled by the bitmap width, so the marker becomes half the view height
            // wide and keeps its aspect ratio.
            mx.postScale((getHeight() / 2f) / bt.getWidth(), (getHeight() / 2f) / bt.getWidth());
            // Example: pro 30, max 60, width 400, height 80 gives 30*400/60 - 20 = 180, so the
            // 40-pixel-wide marker is centered on x = 200.
            float x = Float.parseFloat(pro) * getWidth() / Float.parseFloat(max)
                    - getHeight() / 4;
            mx.postTranslate(x, 0);
            canvas.drawBitmap(bt, mx, paint);
        }
        paint.setColor(Color.WHITE);
        Rect rect = new Rect();
        // Text size is a third of the height minus 1dp, and the y below subtracts the text bounds'
        // center so the label's middle lands at three quarters of the height, the middle of the
        // bar.
        paint.setTextSize(getHeight() / 3 - DensityUtil.dip2px(context, 1));// 文字大小
        paint.getTextBounds(content, 0, content.length(), rect);
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() * 3 / 4 - rect.centerY();
        canvas.drawText(content, x, y, paint);
        super.onDraw(canvas);
    }
}
