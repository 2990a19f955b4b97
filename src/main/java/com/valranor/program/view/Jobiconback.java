/*
 * An ImageView that plays a short zoom toward a point and a slower zoom back. startAm scales the
 * view about its centre from 1 to the given factor while offsetting it so its centre lands at (cx,
 * cy), measured from its own left and top, and it holds that state afterwards. startBackAm scales
 * from the factor back to 1 under the same offset.
 */
package com.valranor.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class Jobiconback extends ImageView{
	
	
    private int defaultWidth;  
    private int defaultHeight;  
	
	private float mcx,mcy;
	
	private int maxR=1500,minR=10;
	int radius;
	
	boolean isDoAnimation=false ;
	private boolean isDoBackAnimation=false;
	private boolean isWillBack=false;
	public Jobiconback(Context context) {
		super(context);
	}
	
	public Jobiconback(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	public void startAm(float cx,float cy,float scale){
		mcx=cx;
		mcy=cy;
		AnimationSet amset=new AnimationSet(true);
		 // The from and to values are equal, so this is a constant shift rather than a motion; for
		 // example, width 100 and cx 300 shift the view 250 px.
		 TranslateAnimation tam=new TranslateAnimation(    
              mcx-getWidth()/2,  
              mcx-getWidth()/2,  
              mcy-getHeight()/2,  
              mcy-getHeight() /2);  
        ScaleAnimation scam=new ScaleAnimation(1,scale,1,scale,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)	;
        amset.addAnimation(scam);
        amset.addAnimation(tam);
        amset.setDuration(250);
        // Keeps the zoomed and shifted state after the 250 ms end.
        amset.setFillAfter(true);
         startAnimation(amset);
	}
	public void  startBackAm(float cx,float cy,float scale){
		
		mcx=cx;
		mcy=cy;
		AnimationSet amset=new AnimationSet(true);
		 TranslateAnimation tam=new TranslateAnimation(    
              mcx-getWidth()/2,  
              mcx-getWidth()/2,  
              mcy-getHeight()/2,  
              mcy-getHeight() /2);  
        ScaleAnimation  scam=new ScaleAnimation(scale,1,scale,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
         amset.addAnimation(scam);
         amset.addAnimation(tam);
        // Without fillAfter, the view drops the offset and scale once these 400 ms finish.
        amset.setDuration(400);
        
         startAnimation(amset);
              
	}
	
}
