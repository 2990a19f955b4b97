/*
 * Shows a single numeric wheel in a panel centred over a full-screen backdrop, and reports the
 * picked number through a callback. The constructor builds the backdrop and the 200dp-wide wheel
 * panel, binds an adapter for the given range and registers the change listener. The listener
 * keeps the wheel's current index in value. The sure button turns that index back into a number
 * with currentMin. change() reuses the same popup and adapter for a new range, and
 * setOnclickCallback must be called before the user can press sure.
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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;
import com.valranor.wheel.NumericWheelAdapter;
import com.valranor.wheel.OnWheelChangedListener;
import com.valranor.wheel.WheelView;

public class WheelPopupwindow extends PopupWindow{

	private final View mMenuView;
	private final Button sure;
	private final WheelView wheel;
	private final DateNumericAdapter adapter;
	private OnclickCallback callback;
	private final RelativeLayout.LayoutParams prams;
	private final RelativeLayout mypopuprl;
	private final View mainview;
	private final Animation animation;
	private Activity context;

	public WheelPopupwindow(final Activity context, int anmin,
			final int whellmin, int wheelmax, int wheelcurrent, String type) {
		super(context);
		animation = AnimationUtils.loadAnimation(context, anmin);
		mainview = LayoutInflater.from(context).inflate(R.layout.mypopupwindow, null);
		mypopuprl= (RelativeLayout) mainview.findViewById(R.id.mypopuprl);
		// The empty listener makes the backdrop clickable, so taps on it are consumed and do
		// nothing; only the sure button closes this popup.
		mainview.findViewById(R.id.bg_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// The panel is 200dp wide, wraps its content height and is centred in mypopuprl.
		prams= new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 200), RelativeLayout.LayoutParams.WRAP_CONTENT);
		prams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_wheel, null);
		// This attaches the animation to the panel; showcenter restarts it on each centred show.
		mMenuView.setAnimation(animation);
		mypopuprl.addView(mMenuView,prams);
		this.setContentView(mainview);
		sure = (Button) mMenuView.findViewById(R.id.sure);
		wheel = (WheelView) mMenuView.findViewById(R.id.wheel);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// value is a wheel index, so the current minimum is added to get the shown number: with min
				// 30 and index 5 this reports "35". value changes only in the change listener, and
				// callback must be set before the button is pressed.
				callback.onChoose(String.valueOf(value + currentMin));
				dismiss();

			}
		});
		
		// Set before the adapter is bound, so the sure button can map a wheel index back to a
		// value.
		currentMin = whellmin;
		adapter = new DateNumericAdapter(context, whellmin, wheelmax,
				wheelcurrent,false);
		adapter.setTextType(type);
		wheel.setViewAdapter(adapter);
		// listener is a field initializer, which runs before this constructor body, so it is
		// already non-null here.
		wheel.addChangingListener(listener);
		// wheelcurrent is used as an item index, the same scale as value, not as a number inside
		// the range.
		wheel.setCurrentItem(wheelcurrent);
		// The window fills its parent, so the backdrop covers the whole screen and the panel sits
		// in its middle.
		setwith();
		this.setFocusable(true);
		// A non-null background, together with the focusable and outside-touchable flags, lets
		// PopupWindow react to outside touches and the back key.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
	}
	
	public void change(Activity context, int anmin,
			int whellmin, int wheelmax, int wheelcurrent, String type) {
		// Updated first, so the next sure press adds the new minimum; value keeps the last index
		// from the listener until another change event arrives.
		currentMin = whellmin;
		adapter.changeValue(context, whellmin, wheelmax,
				wheelcurrent,false);
		wheel.setCurrentItem(wheelcurrent);
		adapter.setTextType(type);
	}

	public interface OnclickCallback {
		public void onChoose(String time);
	}

	public void setOnclickCallback(OnclickCallback call) {
		this.callback = call;
	}


	/**
	 * A value of 0 leaves the window's current animation style unchanged.
	 */
	public void setanmintion(int anim) {
		if (anim != 0) {
			this.setAnimationStyle(anim);
		}
	}

	/***
	 * 设置宽高
	 */
	public void setwith() {
		this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
		this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
	}

	/***
	 * 显示在屏幕中间
	 */
	public void showcenter(View parent, Activity context) {
		if (animation != null) {
			mMenuView.startAnimation(animation);
		}
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}


	/***
	 * 显示在底部
	 */
	public void showbottom(View parent, Activity context) {
		// Unlike showcenter, this does not restart the panel animation.
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void mydismiss() {
		dismiss();
	}

	
	/**
	 * This is the last index that the listener reported, and it is 0 until the wheel first fires a
	 * change.
	 */
	private int value;
	private int currentMin;
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			Log.e("wheel", wheel.getCurrentItem() + "");
			value = wheel.getCurrentItem();
		}
	};

	/**
	 * Adapter for numeric wheels.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;

		/**
		 * This holds the current value passed to the constructor; changeValue does not update it.
		 */
		int currentValue;
		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current,boolean isfolat) {
			super(context, minValue, maxValue,isfolat);
			this.currentValue = current;
			// Every item is drawn at the fixed text size 24.
			setTextSize(24);
		}
		
		public void changeValue(Context context, int minValue, int maxValue,
				int current,boolean isfolat) {
			// The range is reset on the existing adapter, so the wheel keeps the same adapter
			// object.
			super.setValue(context, minValue, maxValue, isfolat);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			// This records the last index rendered, which is not necessarily the selected one.
			currentItem = index;
			return super.getItemText(index);
		}
	}
}
