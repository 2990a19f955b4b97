/*
 * Loads the post-comment layout and binds its views. Only the post button gets a listener: it
 * opens the base class dialog, and confirming that dialog shows the toast "oksss".
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.DialogListener;

public class Test extends BaseActivity implements DialogListener{
	private Button back,post;
	private EditText content;
	private TextView post_title;
	private String clubid;//俱乐部的ID
	private String guid;
	private String from;
	private String touid;
	private String devicename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postcomment);
		back = (Button) findViewById(R.id.post_back);
		post = (Button) findViewById(R.id.post_btn);
		content = (EditText) findViewById(R.id.post_edit);
		post_title = (TextView) findViewById(R.id.post_title);
		
		post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The dialog is given its own anonymous listener, which is separate from this
			    // activity's onOkClick.
			    showDialog(new DialogListener() {
					
					@Override
					public void onOkClick() {
						ToastInfoShort("oksss");
					}
				});
			}
		});
	}
	
	@Override
	public void start(Activity activity) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity activity) {
		super.superFinish(this);
	}

	@Override
	public void onOkClick() {
	}
}
