/*
 * Shows the basedialog layout and routes both its sure and cancel views to onClick, which calls
 * the listener only for sure and dismisses for either.
 */
package com.valranor.engine.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.engine.DialogListener;

/**
 * A confirmation dialog: OK calls the listener, either button closes it.
 */
public class Mydialog extends Dialog implements View.OnClickListener {

	private DialogListener listener;

	public Mydialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.basedialog);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setOnOklistener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, sure just closes the dialog, the same as cancel.
		if (v.getId() == R.id.sure && listener != null) {
			listener.onOkClick();
		}
		dismiss();
	}
}
