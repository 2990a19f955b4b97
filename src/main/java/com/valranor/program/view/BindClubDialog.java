/*
 * A two-button dialog in the BindClubDialog style. onCreate picks the title by forJob and sets
 * fixed words on both buttons, and one click handler serves both. Every click dismisses the
 * dialog, and only the bind button first starts the scanner. The scanner starts from the Activity
 * passed in, not from the dialog's own context.
 */
package com.valranor.program.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.zxing.activity.MipcaActivityCapture;

/**
 * Tells a user without a club to bind one, and opens the scanner to bind it. forJob says the
 * prompt comes from a job that needs a club's devices.
 */
public class BindClubDialog extends Dialog implements View.OnClickListener {
	private final Activity mActivity;
	private final boolean forJob;

	public BindClubDialog(Activity context, boolean forJob) {
		super(context, R.style.BindClubDialog);
		mActivity = context;
		this.forJob = forJob;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_club_dialog);
		TextView cancel = (TextView) findViewById(R.id.bind_club_dialog_cancel);
		TextView bind = (TextView) findViewById(R.id.bind_club_dialog_bind);
		TextView title = (TextView) findViewById(R.id.bind_club_dialog_tittle);
		title.setText(forJob ? "这个训练要在俱乐部的器械上完成，先扫码绑定俱乐部吧" : "扫描俱乐部的二维码，绑定你的俱乐部");
		bind.setText("扫码绑定");
		cancel.setText("取消");
		cancel.setOnClickListener(this);
		bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view, which here means the cancel button, falls through to dismiss alone.
		if (v.getId() == R.id.bind_club_dialog_bind) {
			Intent intent = new Intent(mActivity, MipcaActivityCapture.class);
			// REQUEST_SCAN_BIND_CLUB travels under the scan_code key for the scanner activity to
			// read.
			intent.putExtra("scan_code", MipcaActivityCapture.REQUEST_SCAN_BIND_CLUB);
			mActivity.startActivity(intent);
		}
		dismiss();
	}
}
