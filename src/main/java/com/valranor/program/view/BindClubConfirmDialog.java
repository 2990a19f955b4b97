/*
 * Confirmation dialog asking whether to bind to a named club, with a cancel and a bind button
 * taken from its layout. Only the Activity constructor stores the club name, which onCreate builds
 * into the title. Both buttons forward their clicks to the listener set through setOnButtonClick,
 * so that listener must be registered before either button is clicked. The dialog dismisses itself
 * only for cancel and leaves the bind case to the listener.
 */
package com.valranor.program.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valranor.valranor.R;

public class BindClubConfirmDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private Activity mActivity;
	private TextView cancel;
	private TextView bind;
	private TextView title;
	private String clubName;
	private String clubid;
	
	public BindClubConfirmDialog(Context context) {
		super(context,R.style.BindClubDialog);
		mContext = context;
	}
	
	public BindClubConfirmDialog(Activity context,String name,String clubid) {
		super(context,R.style.BindClubDialog);
		mActivity = context;
		clubName = name;
		this.clubid = clubid;
	}
	
	protected BindClubConfirmDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bind_club_dialog);
		
		cancel = (TextView) this.findViewById(R.id.bind_club_dialog_cancel); 
		bind = (TextView) this.findViewById(R.id.bind_club_dialog_bind); 
		title = (TextView) this.findViewById(R.id.bind_club_dialog_tittle); 
		
		bind.setText("好的");
		cancel.setText("取消");
		// clubName is set only by the Activity constructor; with the other constructors it is
		// null, and concatenation puts the text "null" into the title.
		title.setText("将要绑定到" + clubName + "店");
		
		cancel.setOnClickListener(this);
		bind.setOnClickListener(this);
	}

	private OnButtonClick listener;
	
	public void setOnButtonClick(OnButtonClick listener1) {
		listener = listener1;
	}
	
	@Override
	public void onClick(View v) {
		// The listener receives both buttons and must tell them apart with v.getId(). It is called
		// before the cancel branch below dismisses the dialog.
		listener.onConfirmClick(v);
		switch (v.getId()) {
		case R.id.bind_club_dialog_cancel:
			// Only cancel closes the dialog here; a click on bind leaves it open.
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Callback used for both buttons, not just the confirm button.
	 */
	public interface OnButtonClick {
		public void onConfirmClick(View v);
	}
}
