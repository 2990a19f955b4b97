/*
 * Shows up to three numeric wheels in a panel anchored to the bottom of a full-screen backdrop,
 * and reports their values as one comma-separated string. The constructor builds the panel and
 * wires sure, cancel and backdrop taps; sure and cancel dismiss the window, and the backdrop tap
 * does too. Each wheel stays as the layout defines it until its setLeftWhell, setCenterWhell or
 * setRightWhell call makes it visible, gives it a fresh adapter and attaches the shared listener.
 * That listener stores each wheel's index plus offsetvalue in leftvalue, centervalue or
 * rightvalue. The sure button joins them in a format chosen by offsetvalue. Because the offset is
 * added at change time, setOffset should be called before the wheels move.
 */
package com.valranor.engine.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.wheel.NumericWheelAdapter;
import com.valranor.wheel.OnWheelChangedListener;
import com.valranor.wheel.WheelView;

public class WheelPopupwindowMax extends PopupWindow{
	private final View mMenuView;
	private final TextView sure;
	private final WheelView wheelleft,wheelcenter,wheelright;
	private DateNumericAdapter leftAdapter,centerAdapter,rightAdapter;
	private OnclickCallback callback;
	private final RelativeLayout.LayoutParams prams;
	private final RelativeLayout mypopuprl;
	private final View mainview;
	private final Animation animation;
	/**
	 * These are the screen size in pixels, read once in the constructor; setwith uses w for its
	 * WRAP_CONTENT case.
	 */
	private final int w,h;
	/**
	 * This is added to every wheel index in the listener, and a non-zero value also switches the
	 * sure button to the format that skips zeros.
	 */
	private int offsetvalue=0;

	public WheelPopupwindowMax(final Activity context, int anmin,
			int width,int height) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_wheel_bottom, null);
		sure = (TextView) mMenuView.findViewById(R.id.sure);
		wheelleft = (WheelView) mMenuView.findViewById(R.id.left_whell);
		wheelcenter = (WheelView) mMenuView.findViewById(R.id.center_whell);
		wheelright = (WheelView) mMenuView.findViewById(R.id.right_whell);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an offset, a value of 0 means that wheel never reported a change, so it is
				// left out. For example, with offset 1, the left wheel moved to index 4 and the
				// others untouched, the result is "5". With offset 0, the same moves give "4,0,0".
				if(offsetvalue!=0){
					callback.onChoose((leftvalue==0?"":leftvalue)
							+(centervalue==0?"":","+centervalue)+(rightvalue==0?"":","+rightvalue));	
				}else{
					callback.onChoose(leftvalue+","+centervalue+","+rightvalue);
				}
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		h=context.getWindowManager().getDefaultDisplay().getHeight();
		w=context.getWindowManager().getDefaultDisplay().getWidth();
		animation = AnimationUtils.loadAnimation(context, anmin);
		mainview = LayoutInflater.from(context).inflate(R.layout.mypopupwindow, null);
		mypopuprl= (RelativeLayout) mainview.findViewById(R.id.mypopuprl);
		// Unlike WheelPopupwindow, a tap on the backdrop closes this popup.
		mainview.findViewById(R.id.bg_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The width and height arguments size only the panel, which is pinned to the bottom of the
		// backdrop.
		prams= new RelativeLayout.LayoutParams(width, height);
		prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mypopuprl.addView(mMenuView,prams);
		this.setContentView(mainview);
		setwith(width,height);
		this.setFocusable(true);
		setanmintion(anmin);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		// This replaces whatever size setwith chose, so after construction the window itself fills
		// its parent.
		this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
		this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
			}
		});
	}
	
	public interface OnclickCallback {
		public void onChoose(String time);
	}

	/**
	 * Each call builds a new adapter and adds the shared listener again; because the listener only
	 * overwrites a field, repeated registration stores the same value.
	 */
	public void setLeftWhell(Activity context,
			int whellmin,int wheelmax,int wheelcurrent, String type){
		wheelleft.setVisibility(View.VISIBLE);
		leftAdapter=new DateNumericAdapter(context, whellmin, wheelmax,
				wheelcurrent,false);
		leftAdapter.setTextType(type);
		wheelleft.setViewAdapter(leftAdapter);
		wheelleft.addChangingListener(listener);
		wheelleft.setCurrentItem(wheelcurrent);
	}
	
	public void setCenterWhell(Activity context,
			int whellmin,int wheelmax,int wheelcurrent, String type,boolean isfloat){
		wheelcenter.setVisibility(View.VISIBLE);
		// The first divider is shown together with the centre wheel; the right wheel shows the
		// second one.
		mMenuView.findViewById(R.id.fengexian_one).setVisibility(View.VISIBLE);
		centerAdapter=new DateNumericAdapter(context, whellmin, wheelmax,
				wheelcurrent,isfloat);
		centerAdapter.setTextType(type);
		wheelcenter.setViewAdapter(centerAdapter);
		wheelcenter.addChangingListener(listener);
		wheelcenter.setCurrentItem(wheelcurrent);
	}
	
	public void setRightWhell(Activity context,
			int whellmin,int wheelmax,int wheelcurrent, String type,boolean isfloat){
		wheelright.setVisibility(View.VISIBLE);
		mMenuView.findViewById(R.id.fengexian_two).setVisibility(View.VISIBLE);
		rightAdapter=new DateNumericAdapter(context, whellmin, wheelmax,
				wheelcurrent,isfloat);
		rightAdapter.setTextType(type);
		wheelright.setViewAdapter(rightAdapter);
		wheelright.addChangingListener(listener);
		wheelright.setCurrentItem(wheelcurrent);
	}
	
	/**
	 * These default to 0, which the sure button treats as "not chosen" when an offset is set.
	 */
	private int leftvalue,centervalue,rightvalue;
	
	public void setOffset(int offset){
		this.offsetvalue=offset;
	}
	
	/**
	 * This takes View.VISIBLE, View.INVISIBLE or View.GONE and only toggles the wheel; the stored
	 * value stays as it was.
	 */
	public void setWheelLeftVisible(int visible){
		wheelleft.setVisibility(visible);
	}
	
	public void setWheelCenterVisible(int visible){
		wheelcenter.setVisibility(visible);
	}
	
	public void setWheelRightVisible(int visible){
		wheelright.setVisibility(visible);		
	}
	
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			Log.e("wheel", wheel.getCurrentItem() + "");
			// The wheel's view id decides which field to update, so one listener instance serves
			// all three wheels.
			switch (wheel.getId()) {
			case R.id.left_whell:
				leftvalue = wheel.getCurrentItem()+offsetvalue;
				break;
			case R.id.center_whell:
				centervalue = wheel.getCurrentItem()+offsetvalue;
				break;
			case R.id.right_whell:
				rightvalue = wheel.getCurrentItem()+offsetvalue;
				break;
			default:
				break;
			}
			
		}
	};

	
	public void setOnclickCallback(OnclickCallback call) {
		this.callback = call;
	}


	public void setanmintion(int anim) {
		if (anim != 0) {
			this.setAnimationStyle(anim);
		}
	}
	/**
	 * Width 0 means fill the parent. WRAP_CONTENT gives half the screen width plus 50px with a
	 * wrapped height, for example 1080/2+50 = 590. Any other width is used as given, together with
	 * height.
	 */
	public void setwith(int width,int height) {	
		if(width==0){
			this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
			this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);	
		}else if(width==RelativeLayout.LayoutParams.WRAP_CONTENT){
			this.setWidth(w/2+50);
			this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		}else{
			this.setWidth(width);
			this.setHeight(height);
		}
	}


	/**
	 * This uses the animation passed in rather than the field. It also hides the title bar, and
	 * showbottom does not make it visible again.
	 */
	public void showcenter(View parent, Activity context, Animation animation) {
		mMenuView.findViewById(R.id.promotion_title_rl).setVisibility(View.GONE);
		if (animation != null) {
			mMenuView.startAnimation(animation);
		}
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}


	/***
	 * 显示在底部
	 */
	public void showbottom(View parent, Activity context) {
		if (animation != null) {
			mMenuView.startAnimation(animation);
		}
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void mydismiss() {
		dismiss();
	}

	
	

	/**
	 * Adapter for numeric wheels.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current,boolean isfolat) {
			super(context, minValue, maxValue,isfolat);
			// Every item is drawn at text size 24 in the default sans-serif face.
			setTextSize(24);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}
	}
}
