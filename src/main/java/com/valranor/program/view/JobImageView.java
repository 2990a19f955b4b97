/*
 * An ImageView that records the most recent measure specs it was given and can play a two-second
 * slide animation.
 */
package com.valranor.program.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class JobImageView extends ImageView {


	private int widthMeasureSpec;
	private int heightMeasureSpec;

	public JobImageView(Context context) {
		super(context);
		
	}
	
	
    public JobImageView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// These are only the last values passed in by the parent.
		this.widthMeasureSpec=widthMeasureSpec;
		this.heightMeasureSpec=heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);;
	
		
	}
	public Drawable getdrawableimg(){
		
		return  getDrawable();
	}
	/**
	 * Each RELATIVE_TO_SELF value is a multiple of the view's own size, so the image slides from
	 * its place to 50 widths right and 50 heights down over 2000 ms.
	 */
	public void startam(){
		AnimationSet amset=new AnimationSet(true);
		TranslateAnimation tam=new TranslateAnimation(  
                Animation.RELATIVE_TO_SELF, 0,  
                Animation.RELATIVE_TO_SELF, 50,  
                Animation.RELATIVE_TO_SELF, 0,  
                Animation.RELATIVE_TO_SELF, 50);  
		tam.setFillAfter(true);
		tam.setDuration(2000);
		amset.addAnimation(tam);
		startAnimation(amset);
		
		
	}

}
