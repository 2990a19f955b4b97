package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.fragment.viewpager.IndicatorFragmentActivity;

import java.util.List;

/**
 * 卡券: my coupons in three tabs, one MyCardBagFragment each ("whichtab" 0 usable, 1 expired,
 * 2 used).
 */
public class MyCardBag extends IndicatorFragmentActivity {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, "未使用", tab("0")));
		tabs.add(new TabInfo(FRAGMENT_TWO, "已过期", tab("1")));
		tabs.add(new TabInfo(FRAGMENT_THREE, "已使用", tab("2")));
		return 0;
	}

	private MyCardBagFragment tab(String whichtab) {
		MyCardBagFragment f = new MyCardBagFragment();
		Bundle bd = new Bundle();
		bd.putString("whichtab", whichtab);
		f.setArguments(bd);
		return f;
	}

	@Override
	protected View toptabView() {
		return LayoutInflater.from(this).inflate(R.layout.topview_withtab, null);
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
