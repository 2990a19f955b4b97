package com.valranor.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The strip that cheering users' avatars float through during a training; each avatar is a child
 * laid at the top left and moved by its own animation.
 */
public class BarrageView extends FrameLayout {

	public BarrageView(Context context) {
		super(context);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
