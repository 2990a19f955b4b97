package com.valranor.engine.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose links (ClickableSpans) take taps, while a tap anywhere else falls through to
 * the row around it, which a text view with a link movement method would swallow.
 */
public class MytextView_fix_clickspan extends TextView {

	public MytextView_fix_clickspan(Context context) {
		super(context);
	}

	public MytextView_fix_clickspan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CharSequence text = getText();
		if (!(text instanceof Spanned) || getLayout() == null) {
			return false;
		}
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		Layout layout = getLayout();
		int line = layout.getLineForVertical(y);
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
		if (links.length == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			links[0].onClick(this);
		}
		return true;
	}
}
