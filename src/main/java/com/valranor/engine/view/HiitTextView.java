/*
 * Draws a row of six dots and animates one highlighted dot moving left to right on a background
 * thread. The thread advances the shared index po every 250 ms and then calls postInvalidate.
 * onDraw paints the dot whose index equals po in the highlight color. The thread starts only when
 * the view is built through the two-argument constructor. Detaching the view stops the thread and
 * reattaching starts a fresh one.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;

public class HiitTextView extends View  implements Runnable{
	private int bottom_color;
	private String content;
	private String max;
	/**
	 * Index of the highlighted dot, written by the animation thread and read by onDraw; -1 means
	 * no dot is lit.
	 */
	private int po=-1;
	private Paint paint = null;
	private boolean smallw;
	private Bitmap bt;
	private Context context;
	private boolean isadd=true;
	private int point_ra;// 圆点半径
	private int margin;// 圆点间距
	private boolean needInvalidate=false;
	private volatile boolean onDetached=false;//退出去，停止线程
	private Thread animThread;
	public HiitTextView(Context context) {
		super(context);
		this.context=context;
	}

	public HiitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		point_ra= DensityUtil.dip2px(context, 3);//3dp的小点
		margin= DensityUtil.dip2px(context, 15);
		// Only this constructor starts the animation, so views built through the other two
		// constructors leave animThread null and onAttachedToWindow never starts a thread for
		// them.
		animThread=new Thread(this);
		animThread.start();
	}
	public HiitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(DensityUtil.dip2px(context, 10));
		paint.setColor(bottom_color);
		for (int i=0;i<6;i++){
			if(i==po){
				paint.setColor(getResources().getColor(R.color.valranor_yellow));
				// Dot i is centered at margin*i + point_ra, so the first dot touches the left
				// edge; with 15dp spacing and a 3dp radius the sixth dot's center sits at 78dp.
				canvas.drawCircle(margin*i+point_ra,  getHeight()/2, point_ra, paint);
			}
			else {
				paint.setColor(getResources().getColor(R.color.fengexian));
				canvas.drawCircle(margin*i+point_ra, getHeight()/2,  point_ra, paint);
				
			}
		}
		
		
		super.onDraw(canvas);
	}
	public void setNeedInvalidate(boolean isneedInvalidate){
		this.needInvalidate=isneedInvalidate;
	}

	@Override
	public  void  run (){
		while (!Thread.currentThread().isInterrupted()&&!onDetached){//当前线程未被中断了，同时结束本页面是退出线程
		try {
			if(isadd){
				// po steps 0,1,...,5 and on reaching 6 wraps to -1, so one cycle is seven 250 ms
				// frames, the last with no dot lit.
				po++;
				if(po>=6)
					po=-1;
			}else{
				po--;
				if(po==-1)
					isadd=true;
			}
			
			Thread.sleep(250);
		} catch (InterruptedException e) {// 如果当前阻塞状态，例如sleep或wail等调用了，就会抛出异常，并且，当前线程的中断状态也会被清除，所以要手动中断
			// Restores the interrupt flag that sleep cleared so the loop condition ends the
			// thread; the postInvalidate below still runs once more.
			Thread.currentThread().interrupt();// 中断线程
		}
		
		// 在异步线程中更新UI
		postInvalidate();
		}
	}
	@Override
	protected  void   onDetachedFromWindow  (){// 当view从界面移除时调用
		onDetached=true;
		if(animThread!=null)
			animThread.interrupt();
		super.onDetachedFromWindow();
	}
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Restarts only after a detach, because a finished thread cannot be started again, so a
		// new thread is built around the same Runnable.
		if(animThread!=null&&onDetached){
			onDetached=false;
			animThread=new Thread(this);
			animThread.start();
		}
	}

}
