/*
 * Hosts two tabs over the same workout. supplyTabs copies the "hiit" and "time" intent extras into
 * one Bundle and gives it to both fragments. The task fragment becomes the 详情 tab and the analysis
 * fragment the 统计 tab. toptabView supplies the header layout.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.fragment.viewpager.IndicatorFragmentActivity;

import java.util.List;

public class MyPrivateLessonsDetail extends IndicatorFragmentActivity {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
	
		// Both fragments get the same Bundle; both read "hiit", and only the task fragment reads
		// "time".
		Bundle bd=new Bundle();
		bd.putSerializable("hiit", getIntent().getSerializableExtra("hiit"));
		bd.putString("time", getIntent().getStringExtra("time"));
		
		MyPrivateLessonsDetail_analysisfragment two = new MyPrivateLessonsDetail_analysisfragment();
		MyPrivateLessonsDetail_taskfragment one = new MyPrivateLessonsDetail_taskfragment();
		two.setArguments(bd);
		one.setArguments(bd);
		
		tabs.add(new TabInfo(FRAGMENT_ONE, "详情", one));
		tabs.add(new TabInfo(FRAGMENT_TWO, "统计", two));
		// Returns the id of the details tab.
		return FRAGMENT_ONE;
	}

	@Override
	public void start(Activity ac) {
	}

	@Override
	public void finish(Activity ac) { 
	}

	@Override
	protected View toptabView() {
		// Inflated without a parent and kept in the public field view.
		view = LayoutInflater.from(this).inflate(R.layout.topview_withtab, null);
		return view;
	}



}
