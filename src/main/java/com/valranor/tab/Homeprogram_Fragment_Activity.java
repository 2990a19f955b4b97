/*
 * Hosts three tabs (courses, scenes, and the trainees list) through IndicatorFragmentActivity and
 * builds the shared header. The header holds the gray overlay, a red point and a button that opens
 * ProgramHub. A receiver for "new_program_action" shows or hides the red point from the
 * broadcast's extra. setSweatVisible lets the trainees fragment show or hide the sweat icon on the
 * third tab.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.StaticImage;
import com.valranor.fragment.viewpager.IndicatorFragmentActivity;
import com.valranor.program.activity.ProgramHub;

import java.util.List;

public class Homeprogram_Fragment_Activity extends IndicatorFragmentActivity {
	public static View grayview;
	private TextView newprogram_scnt;
	private ImageView addnewprogram;
	public View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered in onCreate and unregistered in onDestroy.
		registerBoradcastReceiver();

		// addnewprogram is assigned only in toptabView, so super.onCreate must have built the
		// header before this line runs.
		addnewprogram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentAdd = new Intent(Homeprogram_Fragment_Activity.this,
						ProgramHub.class);
				startActivity(intentAdd);
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		// Clears the static reference so it no longer points into the destroyed header.
		grayview = null;
		super.onDestroy();
	}

	/**
	 * Tab ids in display order; they are passed to TabInfo in supplyTabs.
	 */
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// 课程
		Homeprogram_ordered_Fragment one = new Homeprogram_ordered_Fragment();
		// 场景
		Homeprogram_special_Fragment two = new Homeprogram_special_Fragment();
		// 在练
		Coach_program_trainning_Fragment three = new Coach_program_trainning_Fragment();
		tabs.add(new TabInfo(FRAGMENT_ONE, "课程", one));
		tabs.add(new TabInfo(FRAGMENT_TWO, "场景", two));
		tabs.add(new TabInfo(FRAGMENT_THREE, "在练", three));
		return FRAGMENT_ONE;
	}
	@Override
	protected View toptabView() {
		view = LayoutInflater.from(this).inflate(R.layout.topview_withtab,
				null);
		// Published statically so other classes can reach the header's gray overlay, until
		// onDestroy clears it.
		grayview = view.findViewById(R.id.coachprogram_gray_bottwo);
		newprogram_scnt = (TextView) view.findViewById(R.id.alert_redpoint);
		addnewprogram = (ImageView) view.findViewById(R.id.alertmessage);
		// The header's alert icon is reused as the entry point to ProgramHub.
		addnewprogram.setVisibility(View.VISIBLE);
		addnewprogram.setImageBitmap(StaticImage.readBitMap(
				BaseActivity.instance, R.drawable.programhubicon));
		return view;
	}

	/**
	 * 通过该广播刷new标签
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("new_program_action");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the value "1" shows the red point; a missing or different extra hides it.
			if (action.equals("new_program_action")) {
				String newprogramnotify = intent
						.getStringExtra("newprogramnotify");
				if (newprogramnotify != null
						&& newprogramnotify.equalsIgnoreCase("1"))
					newprogram_scnt.setVisibility(View.VISIBLE);
				else
					newprogram_scnt.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 设置在练状态的小汗滴是否可见
	 */
	public void setSweatVisible(int visibility) {
		// view is null until toptabView runs, so earlier calls do nothing.
		if(view!=null)
		view.findViewById(R.id.sweat_tabthree).setVisibility(
				visibility);
	}

	@Override
	public void start(Activity ac) {

	}

	@Override
	public void finish(Activity ac) {
	}

}
