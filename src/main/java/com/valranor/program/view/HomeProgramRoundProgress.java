/*
 * Draws a square, circular progress indicator: a translucent ring, an optional filled centre disc,
 * a percentage label and a progress arc starting at the top. In the two-argument constructor,
 * colours, sizes, the initial maximum, label visibility and the stroke-or-fill style come from the
 * RoundProgressBar attributes; the other constructors keep the field defaults. Callers set the
 * maximum with setMax and push values with setProgress or progressAdd. These store the value and
 * invalidate only when an earlier value differs, and onDraw derives the label and sweep from
 * progress and max on every pass.
 */
package com.valranor.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.valranor.valranor.R;

import java.math.BigDecimal;

public class HomeProgramRoundProgress extends View
{
 

    
    private int roundColor;
    /**
     * Fill colour for the disc inside the ring; 0 means no disc is drawn.
     */
    private int centercolor;
    private int roundProgressColor;
    private int textColor;
    private float textSize; 
    private float roundWidth; 
    private int max;
    /**
     * Upper bound in pixels on the measured side length; 0 or less leaves the size uncapped.
     */
    private int maxwidth;
    /**
     * -1 marks that setProgress has not been called yet; onDraw treats any negative value as 0%.
     */
    private int progress =-1;
    private boolean textIsDisplayable;
    /**
     * STROKE or FILL; it selects a ring arc versus a pie slice, and the label is drawn only for
     * STROKE.
     */
    private int style;
    private Paint paint;

    public static final int STROKE = 0;
    public static final int FILL = 1;
    
 
    
    public HomeProgramRoundProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint = new Paint();
       
        // Attributes are read by position in the RoundProgressBar styleable array rather than by
        // named constant, so these indices must match its declared order.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        

        roundColor = mTypedArray.getColor(1, 0xFFFFFFFF);
        roundProgressColor = mTypedArray.getColor(3, 0xFFFFFFFF);
        textColor = mTypedArray.getColor(6, context.getResources().getColor(R.color.valranor_timecolor));
        centercolor=mTypedArray.getColor(0, 0);
        
        textSize = mTypedArray.getDimension(7, 15);
        roundWidth = mTypedArray.getDimension(5, 15);
        
        // The dimension is truncated to whole pixels; the default 0 disables the size cap in
        // onMeasure.
        maxwidth=(int)mTypedArray.getDimension(8, 0);
        // A maximum of 0, the default, is replaced by 1 in onDraw.
        max = mTypedArray.getInteger(9, 0);
        textIsDisplayable = mTypedArray.getBoolean(10, true);
        
        style = mTypedArray.getInt(12, 0);
        // The TypedArray must be recycled after all reads and not used afterwards.
        mTypedArray.recycle();
    }
    public HomeProgramRoundProgress(Context context)
    {
        super(context);
        paint = new Paint();
        
     }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both branches make the view square from the smaller incoming spec; only this one also
        // clamps the size to maxwidth.
        if(maxwidth>0){
       // This takes the spec whose size is smaller, keeping that spec's mode bits.
       final int d = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec) ? widthMeasureSpec : heightMeasureSpec;
         super.onMeasure(getMeasureSpec(d), getMeasureSpec(d));
        }else{
            final int d = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec) ? widthMeasureSpec : heightMeasureSpec;
            super.onMeasure(d, d);
        }
    }
    /**
     * Rebuilds a measure spec with its size limited to maxwidth while keeping the original mode;
     * adding works because the mode sits in the top bits and the size in the low bits. Example:
     * AT_MOST with size 600 and maxwidth 400 yields AT_MOST 400.
     */
    private int getMeasureSpec(int measureSpec) {
        int result = 0;
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int size;
        size = Math.min(specSize, maxwidth);
        result = size + specModel;
        return result;

    }
    public HomeProgramRoundProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        paint = new Paint();
    }


    /**
     * Values above max are clamped to max without a redraw. The first call (progress still -1)
     * only stores the value, and later calls redraw only when the value differs, so setting the
     * same value twice costs nothing.
     */
    public void setProgress(int progress)
    {
        Log.e("tag", "progress--set---"+this.progress+"--"+max);
        if (progress <= max){
        	//if -1 this is the first update
        	if(this.progress==-1){
        		this.progress = progress;
        	}else if(this.progress!=progress){
        		this.progress = progress;
        		Log.e("tag", "progress---"+this.progress+"--"+max);
				invalidate();
        	}    	
        }else{
        	this.progress = max;
        }
    }
    public void progressAdd(){
    	// Starting from the initial -1, the first increment yields 0.
    	int pro=progress+1;
    	setProgress(pro);
    }
    public void setMax(int max){
    	this.max=max;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    		super.onDraw(canvas);
	        // getWidth()/2 is integer division before widening, so an odd width of 101 gives a
	        // centre of 50.
	        float centre = getWidth() / 2;
	        // The stroke is centred on the radius, so half the ring width is subtracted to keep
	        // the whole ring inside the view.
	        float radius = (centre - roundWidth / 2); 
	        
	        paint.setColor(Color.parseColor("#99ffffff")); 
	        // setAlpha replaces the alpha from the parsed colour and keeps its RGB.
	        paint.setAlpha(100);
	        
	        paint.setStyle(Paint.Style.STROKE); 
	        paint.setStrokeWidth(roundWidth); 
	        paint.setAntiAlias(true);  
        if(roundWidth>0) canvas.drawCircle(centre, centre, radius, paint); 
	        // The disc's radius stops at the ring's inner edge, so the disc does not overlap the
	        // ring.
	        if(centercolor!=0){
	        	paint.setStyle(Paint.Style.FILL); 
	        	paint.setColor(centercolor);
	        	canvas.drawCircle(centre, centre, radius-roundWidth/2, paint); 
	        }
	        paint.setStrokeWidth(0); 
	        paint.setColor(textColor);
	      
	        paint.setTextSize(textSize);
	        // Guards the division below by writing back into the fields, so a zero maximum becomes
	        // 1 and progress becomes 0 until setMax or setProgress change them.
	        if(max==0) {progress=0;max=1;}
	        // Negative progress counts as 0, and the result is capped at 100. Example: progress 1
	        // of max 3 gives 33.333…, which BigDecimal rounds half-up to 33.3, drawn as "33.3%".
	        float percent = (float)Math.max(progress, 0) / (float)max*100;
	        if(percent>100)percent=100;
	        BigDecimal bd = new BigDecimal(percent);  
	        percent = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	        
	        
	        float textWidth = paint.measureText(percent + "%");  
	        
	        if (textIsDisplayable && style == STROKE) {
	            paint.setStyle(Paint.Style.FILL_AND_STROKE);  
	            // The text is centred horizontally by its measured width; the baseline sits half a
	            // text size below the centre to roughly centre the glyphs vertically.
	            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
	            paint.setStyle(Paint.Style.STROKE);  
	        }
	        
	        paint.setStrokeWidth(roundWidth);
	        paint.setColor(roundProgressColor); 
	        // These bounds follow the ring's centre line, so the arc lies exactly over the
	        // background ring.
	        RectF oval=new RectF(centre-radius, centre-radius, centre+radius, centre+radius);
	        switch (style)
	        {
	        case STROKE:
	            {
	                paint.setStyle(Paint.Style.STROKE);
	                // Angle 270 is the top and the sweep runs clockwise in proportion; for
	                // example, progress 25 of max 100 sweeps 90 degrees to the right-hand side.
	                // Zero or out-of-range progress draws no arc.
	                if(progress>0&&progress<=max)
	                canvas.drawArc(oval, 270, (float)progress / (float)max * 360, false, paint);
	                break;
	            }
	        case FILL:
	            {
	            	// FILL draws the same sweep as a pie slice through the centre, so the slice
	            	// reaches the middle of the view.
	            	paint.setStyle(Paint.Style.FILL_AND_STROKE);
	                 if(progress>0&&progress<=max)
	                canvas.drawArc(oval, 270, (float)progress / (float)max * 360, true, paint);
	                break;
	            }
	        }
        


    }

    

}
