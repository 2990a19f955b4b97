/*
 * Inflates the shared listview layout and sets up its XListView with pull-to-refresh, no divider
 * and this fragment as listener. onRefresh and onLoadMore have empty bodies, so a pull starts no
 * loading. No adapter is set, so the list shows nothing.
 */
package com.valranor.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.XListView;

public class Coach_program_member_Fragment extends Fragment implements XListView.IXListViewListener{
	
	private View mMainView;
	private XListView listview;
	private BaseActivity context;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // This cast requires the host activity to be a BaseActivity, or it throws.
        context=(BaseActivity) getActivity();
		
		mMainView = inflater.inflate(R.layout.listview, container, false);
		listview =(XListView)mMainView.findViewById(R.id.lv);
		listview.setPullRefreshEnable(true);
		listview.setDivider(null);
		listview.setXListViewListener(this);
		return mMainView;
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
}
