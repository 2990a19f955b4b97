/*
 * Shows the same askcoach layout and title text that AskCoach uses, but wires only the back
 * button, which finishes the activity. No post, gender or same-city handlers are attached here, so
 * those controls in the layout do not respond to taps. The start and finish overrides pass this
 * activity to BaseActivity's superStart and superFinish.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;

public class MyLessons_TrainingLog extends BaseActivity{

	private Button back;
	private final String tsamecity="0";
	private ImageManager imageManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askcoach);
		imageManager = new ImageManager(this);
		((TextView) findViewById(R.id.title)).setText("我要提问");
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
}
