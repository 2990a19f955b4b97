/*
 * Extends EditText to report cursor moves and back-key releases to optional listeners.
 * onSelectionChanged forwards the cursor start position before the normal handling. onKeyPreIme
 * hands a back-key release to keybackListener and consumes it, so the keyboard's own back handling
 * does not run.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MyEditView extends EditText {
	public Context context;
	public keybackListener listener;
	public selectionListener selecListener;
	public MyEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public MyEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public MyEditView(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// Only the selection start is reported; the end position is not passed on.
		if(selecListener!=null)
			selecListener.selectionChanged(selStart);
		super.onSelectionChanged(selStart, selEnd);
	}
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	      // 判断按下的是否为返回键
	      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener!=null)
	      {
	        listener.keybackClick();
          return true;
	      }
	      return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * @Description	 监听返回键
	 */
	public interface keybackListener{
		void keybackClick();
	}
	public void setKeybackListener(keybackListener mylistener){
		listener=mylistener;
	}
	
	/**
	 * @Description	 监听光标位置
	 */
	public interface selectionListener{
		void selectionChanged(int selection);
	}
	public void setSelectionListener(selectionListener myseclectionlistener){
		this.selecListener=myseclectionlistener;	
	}
}
