package com.valranor.fragment.viewpager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.mypagerviewwithindicator.MyPageView;

/**
 * A screen of fragment pages under a header. The subclass gives the header (toptabView, whose
 * tab1..tab3 become the page tabs) and the pages (supplyTabs, which returns the page shown
 * first). Pages load when they become visible (the pager sets their user-visible hint).
 */
public abstract class IndicatorFragmentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/** One page: its id, its tab word and its fragment. */
	public static class TabInfo {
		public final int id;
		public final String name;
		public final Fragment fragment;

		public TabInfo(int id, String name, Fragment fragment) {
			this.id = id;
			this.name = name;
			this.fragment = fragment;
		}
	}

	private static final int[] TAB_IDS = { R.id.tab1, R.id.tab2, R.id.tab3 };

	private final List<TabInfo> tabs = new ArrayList<TabInfo>();
	private final List<TextView> tabViews = new ArrayList<TextView>();
	private MyPageView pager;

	/** Fills tabs with the pages; returns the index of the page shown first. */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	/** The header view above the pages. */
	protected abstract View toptabView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		View top = toptabView();
		root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		pager = new MyPageView(this);
		pager.setId(R.id.tabpag);
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		int first = supplyTabs(tabs);
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView tv = (TextView) top.findViewById(TAB_IDS[i]);
			if (tv == null) {
				continue;
			}
			if (i < tabs.size()) {
				final int index = i;
				tv.setText(tabs.get(i).name);
				tv.setVisibility(View.VISIBLE);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(index);
					}
				});
				tabViews.add(tv);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabs.get(position).fragment;
			}

			@Override
			public int getCount() {
				return tabs.size();
			}
		});
		pager.setOffscreenPageLimit(tabs.size());
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(first);
		onPageSelected(first);
	}

	public MyPageView getViewPager() {
		return pager;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (i == position) {
				tabViews.get(i).setBackgroundResource(R.drawable.yellow_small_corn_bnt);
			} else {
				tabViews.get(i).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
