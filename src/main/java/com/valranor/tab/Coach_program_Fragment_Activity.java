/*
 * Builds a two-tab screen on IndicatorFragmentActivity. supplyTabs creates the plan-list fragment,
 * passing the stored "userid" to it as its "trainerid" argument, and a training fragment.
 * toptabView inflates the header and keeps it in the view field and the static grayview.
 * setSweatVisible reaches the header only through that stored view.
 */
package com.valranor.tab;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.engine.util.MySharedPreferences;
import com.valranor.fragment.viewpager.IndicatorFragmentActivity;

import java.util.List;

public class Coach_program_Fragment_Activity extends IndicatorFragmentActivity{
	
	public final static int FRAGMENT_ONE = 0;
	public final static int FRAGMENT_TWO = 1;
	public final static int FRAGMENT_THREE = 2;
	
	public View view;
	public static View grayview;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void start(Activity ac) {
		
	}

	@Override
	public void finish(Activity ac) {

	}
	
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		Coach_program_list_Fragment tab_one=new Coach_program_list_Fragment();
		Bundle bd=new Bundle();
		// The list fragment reads this key in onCreateView and fails without it, so the argument
		// must be set before the fragment is added.
		bd.putString("trainerid", MySharedPreferences.getString("userid"));
		tab_one.setArguments(bd);
		Coach_program_trainning_Fragment tab_two =new Coach_program_trainning_Fragment();

		tabs.add(new TabInfo(FRAGMENT_ONE, "计划", tab_one));
		tabs.add(new TabInfo(FRAGMENT_TWO, "在练", tab_two));

		// Returns 0, the same value as FRAGMENT_ONE.
		return 0;
	}

	protected View toptabView() {
		 view=LayoutInflater.from(this).inflate(R.layout.topview_withtab, null);
		// The field is static, so it is shared by every instance and holds the view from whichever
		// header was inflated last.
		grayview= view.findViewById(R.id.coachprogram_gray_bottwo);
		 return view;
	}

	/**
	 * Takes a View visibility constant; does nothing until toptabView
	 * has inflated the header.
	 */
	public void setSweatVisible(int visibility){
		if(view != null){
			view.findViewById(R.id.sweat_tabtwo).setVisibility(visibility);
		}
	}
	
}
