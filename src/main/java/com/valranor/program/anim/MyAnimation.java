package com.valranor.program.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that changes nothing itself and hands every interpolated step to a listener,
 * which draws it.
 */
public class MyAnimation extends Animation {

	public interface OnApplyTransformationListener {
		void onApplyTransformation(float interpolatedTime, Transformation t);
	}

	private final OnApplyTransformationListener listener;

	public MyAnimation(OnApplyTransformationListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		listener.onApplyTransformation(interpolatedTime, t);
	}
}
