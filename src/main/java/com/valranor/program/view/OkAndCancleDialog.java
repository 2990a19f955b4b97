/*
 * A confirm dialog with a message, an OK button and an optional title and cancel button, laid out
 * from ok_cancel_dialog in the BindClubDialog style. The full constructors resolve string
 * resources up front and store the texts. onCreate binds the texts to views and hides the title or
 * cancel view when its text is null. Either button dismisses the dialog and then notifies the
 * optional listener.
 */
package com.valranor.program.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valranor.valranor.R;

public class OkAndCancleDialog extends Dialog implements View.OnClickListener{

	private String  title;
	private OKandCancleClickListener  listener;
	
	/**
	 * Callback for the two buttons; each method receives the clicked view.
	 */
	public interface OKandCancleClickListener{
		public void    onCancleClick(View v);
		public void 	onOkClick(View v);
		
	}
	
	private TextView ocd_cancel;
	private TextView ocd_ok;
	private TextView ocd_msg;
	private TextView ocd_title;
	private String cancel;
	private String ok;
	private String msg;
	private Context context;
	private boolean isLeftLight;

	public OkAndCancleDialog(Context context) {
		super(context);
		
	}

	protected OkAndCancleDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public OkAndCancleDialog(Context context, int theme) {
		super(context, theme);
	 
	}
	
	/**
	 * okStr must be a real string resource, since getString is called on it unconditionally;
	 * cancleStr and title may be 0 to hide those views.
	 */
	public OkAndCancleDialog(Context context,OKandCancleClickListener  listener,int okStr,int cancleStr,int title,String msg) {
		super(context, R.style.BindClubDialog);
		this.listener=listener;
		this.ok=context.getString(okStr);
		this.cancel=cancleStr==0?null : context.getString(cancleStr);
		this.title=title==0?null : context.getString(title);
		this.msg=msg;
		this.context=context;
	}
	public OkAndCancleDialog(Context context,OKandCancleClickListener  listener,int okStr,int cancleStr,int title,int msg) {
		super(context, R.style.BindClubDialog);
		this.listener=listener;
		this.ok=context.getString(okStr);
		this.cancel=cancleStr==0?null : context.getString(cancleStr);
		this.title=title==0?null : context.getString(title);
		this.msg=context.getString(msg);
		this.context=context;
	}
	public OkAndCancleDialog(Context context,
			OKandCancleClickListener listener, int okStr, int cancleStr,
			String title, String msg) {
		super(context, R.style.BindClubDialog);
		this.listener=listener;
		this.ok=context.getString(okStr);
		this.cancel=cancleStr==0?null : context.getString(cancleStr);
		this.title=title;
		this.msg=msg;
		this.context=context;
	}
	
	/**
	 * isLeftLight swaps the button text colours in onCreate; it is unboxed, so it must not be
	 * null.
	 */
	public OkAndCancleDialog(Context context,
			OKandCancleClickListener listener, int okStr, int cancleStr,
			String title, String msg,Boolean isLeftLight) {
		super(context, R.style.BindClubDialog);
		this.listener=listener;
		this.ok=context.getString(okStr);
		this.cancel=cancleStr==0?null : context.getString(cancleStr);
		this.title=title;
		this.msg=msg;
		this.isLeftLight=isLeftLight;
		this.context=context;
	}
	
	/**
	 * Before onCreate this only stores the title for later binding; afterwards it also updates the
	 * view directly. It does not change visibility, so a title hidden in onCreate stays hidden.
	 */
	public void setTitle(String mTitle){
		
		this.title=mTitle;
		if(ocd_title!=null){
			ocd_title.setText(title);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // A transparent window background leaves only the layout's own drawing visible.
		 getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.ok_cancel_dialog);
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);

		ocd_cancel = (TextView) findViewById(R.id.ocd_cancel);
		ocd_ok = (TextView) findViewById(R.id.ocd_ok);
		ocd_msg = (TextView) findViewById(R.id.ocd_msg);
		ocd_title = (TextView) findViewById(R.id.ocd_title);

		ocd_ok.setText(ok);
		
		ocd_msg.setText(msg);
		// Recolours OK with the plain text colour and cancel with the highlight colour.
		if(isLeftLight){
			ocd_ok.setTextColor(context.getResources().getColor(R.color.valranor_textcolor));
			ocd_cancel.setTextColor(context.getResources().getColor(R.color.valranor_blue));
		}

		// A null cancel text hides the cancel view rather than showing an empty one.
		if (cancel == null) {
			ocd_cancel.setVisibility(View.GONE);
		} else {
			ocd_cancel.setText(cancel);
		}
		if (title == null) {
			ocd_title.setVisibility(View.GONE);
		} else {
			ocd_title.setText(title);
		}

		ocd_cancel.setOnClickListener(this);
		ocd_ok.setOnClickListener(this);
	}
	
/**
 * Replaces the listener given to the constructor; this works at any time because onClick reads the
 * field on each click.
 */
public void SetOkandCancelCliListener(OKandCancleClickListener  listener){
		
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ocd_cancel:
			// Dismisses first, so each callback runs after the dialog has been told to close.
			dismiss();
			if (listener!=null) {
				listener.onCancleClick(v);
			}
			break;

		case R.id.ocd_ok:
            dismiss();
			if (listener!=null) {
				listener.onOkClick(v);
			}
			
			break;

		}
		
	}

}
