/*
 * Draws a plus sign: a vertical and a horizontal line crossing at the view's center, each inset
 * from the edges by padding. When inflated from XML, the stroke width and padding come from styled
 * attributes; otherwise they default to defaultDp passed through DensityUtil.dip2px and to 0. The
 * color starts from a color resource, and setBtnColor changes it and asks for a redraw.
 */
package com.valranor.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;

public class AddProgramBtn extends View {

    private final int defaultDp = 2;
    private int btnColor;
    private Paint paint;
    private int btnWith;
    private int padding;

    public AddProgramBtn(Context context) {
        this(context, null);
    }

    public AddProgramBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddProgramBtn);
            // Index 1 of the styleable is read as the stroke width and index 0 as the padding, so
            // both depend on the attribute order in AddProgramBtn.
            btnWith = typedArray.getDimensionPixelSize(1, DensityUtil.dip2px(getContext(), defaultDp));
            padding = typedArray.getDimensionPixelSize(0, 0);
            typedArray.recycle();
        } else{
            btnWith = DensityUtil.dip2px(getContext(), defaultDp);
            padding = 0;
        }
        paint = new Paint();
        btnColor = getResources().getColor(R.color.valranor_textcolor);
        // The stroke width is fixed here once; later draws only change the paint's color.
        paint.setStrokeWidth(btnWith);
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(btnColor);
        // Vertical bar at w/2, using integer division; with h = 100 and padding = 10 it runs from
        // y = 10 to y = 90. The next line is the matching horizontal bar.
        canvas.drawLine(w/2, padding, w/2, h-padding, paint);
        canvas.drawLine(padding, h/2, w-padding, h/2, paint);
    }
}
