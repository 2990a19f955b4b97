/*
 * Gives coaches a two-tab screen built on IndicatorFragmentActivity, which takes the tab list from
 * supplyTabs and the tab bar view from toptabView. Both tabs use the same question-list fragment,
 * and the boolean "fromOwnQuestios" argument chooses the list: false shows all questions and true
 * shows the coach's own.
 */
package com.valranor.tab;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;
import com.valranor.fragment.viewpager.IndicatorFragmentActivity;

import java.util.List;

public class QuestionCenter_coache_Fragment_Activity extends IndicatorFragmentActivity {

	/**
	 * Tab ids given to TabInfo; the two tabs built below use 0 and 1.
	 */
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = FRAGMENT_ONE + 1;
	public static final int FRAGMENT_THREE = FRAGMENT_ONE + 2;
	private View view;

	@Override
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
		
		QuestionCenter_coache_allquestion_Fragment one = new QuestionCenter_coache_allquestion_Fragment();
		Bundle bd=new Bundle();
		// The key is spelled exactly as the fragment reads it in onCreateView; a different
		// spelling would leave both tabs in all-questions mode.
		bd.putBoolean("fromOwnQuestios", false);
		one.setArguments(bd);
		
		QuestionCenter_coache_allquestion_Fragment two = new QuestionCenter_coache_allquestion_Fragment();
		Bundle bd2=new Bundle();
		bd2.putBoolean("fromOwnQuestios", true);
		two.setArguments(bd2);
		
		tabs.add(new TabInfo(FRAGMENT_ONE, "问题中心", one));
		tabs.add(new TabInfo(FRAGMENT_TWO, "我的问题", two));
		return 0;
	}

	/**
	 * getDimension returns pixels and setTextSize(float) treats its value as sp, so each size goes
	 * through px2dip first.
	 */
	@Override
	protected View toptabView() {
		view = LayoutInflater.from(this).inflate(R.layout.topview_withtab,
				null);
		((TextView) view.findViewById(R.id.tab1))
				.setTextSize(DensityUtil.px2dip(
						this,
						getResources().getDimension(R.dimen.textsize_mid)));

		((TextView) view.findViewById(R.id.tab2))
				.setTextSize(DensityUtil.px2dip(
						this,
						getResources().getDimension(R.dimen.textsize_mid)));
		return view;
	}
}
