/*
 * Lists the tasks of the workout from the "hiit" argument in two switchable views. A list shows
 * every task, and a grid shows one entry per task category with its group count. A header line
 * gives the task count and the "time" argument. The list and grid icons toggle which view is
 * visible.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.StaticImage;
import com.valranor.engine.view.XListView;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Task;
import com.valranor.questioncenter.adapter.Mylessonsdetail_task_gridAdapter;
import com.valranor.questioncenter.adapter.Mylessonsdetail_task_listAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPrivateLessonsDetail_taskfragment extends Fragment implements View.OnClickListener{

	protected View mMainView;
	private XListView listview;
	private GridView gridview;
	private Mylessonsdetail_task_gridAdapter gridadapter;
	private Mylessonsdetail_task_listAdapter listadapter;
	private Hiit hiit;
	private ImageView list_iv,grid_iv;
	protected Context mContext;
	private TextView taskinfo;


	private final List<Task> grouptask = new ArrayList<Task>();
	private final List<String> task_categoryid = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.myprivatelessonsdetail_taskfragment, container, false);
		hiit = (Hiit) this.getArguments().getSerializable("hiit");

		mContext = this.getActivity();
		taskinfo=(TextView)mMainView.findViewById(R.id.taskinfo);
		list_iv=(ImageView)mMainView.findViewById(R.id.list_iv);
		grid_iv=(ImageView)mMainView.findViewById(R.id.grid_iv);
		
		// Eight tasks and time "30" give "8组   30分钟".
		taskinfo.setText(hiit.task.size()+"组   "+this.getArguments().getString("time")+"分钟");

		list_iv.setOnClickListener(this);
		
		grid_iv.setOnClickListener(this);
		
		
		listadapter = new Mylessonsdetail_task_listAdapter(getActivity(), hiit.task);
		// Must run before the grid adapter is built, because it fills grouptask.
		groupTask(hiit);
		gridadapter = new Mylessonsdetail_task_gridAdapter(getActivity(), grouptask);
		listview = (XListView) mMainView.findViewById(R.id.listview);
		gridview = (GridView) mMainView.findViewById(R.id.gridview);
		gridview.setAdapter(gridadapter);
		// Pull-to-refresh and load-more are switched off because the data is fixed.
		listview.setDivider(null);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setAdapter(listadapter);
		return mMainView;
	}



	// 按task_categoryid合并任务, groupnum记录同类任务的组数
	public void groupTask(Hiit hiit) {
		// Cleared first so a repeated call does not double the groups. Categories a, b, a, a give
		// grouptask [a with groupnum 3, b with groupnum 1].
		grouptask.clear();
		task_categoryid.clear();
		for (int i = 0; i < hiit.task.size(); i++) {
			if (!task_categoryid.contains(hiit.task.get(i).task_categoryid)) {
				task_categoryid.add(hiit.task.get(i).task_categoryid);
				// Changes the task object itself, which the list adapter also holds, and resets
				// its count so that repeated calls start at 1.
				hiit.task.get(i).groupnum=1;
				grouptask.add(hiit.task.get(i));
			} else {
				for (int j = 0; j < grouptask.size(); j++) {
					if (hiit.task.get(i).task_categoryid.equalsIgnoreCase(grouptask.get(j).task_categoryid)) {
						grouptask.get(j).groupnum++;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows one view, hides the other, and swaps both icons to mark the selected mode.
		case R.id.list_iv:
			listview.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
			list_iv.setImageBitmap(StaticImage.readBitMap(getActivity(), R.drawable.list_icon_sel));
			grid_iv.setImageBitmap(StaticImage.readBitMap(getActivity(), R.drawable.grid_icon));
			break;
		case R.id.grid_iv:
			listview.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			list_iv.setImageBitmap(StaticImage.readBitMap(getActivity(), R.drawable.list_icon));
			grid_iv.setImageBitmap(StaticImage.readBitMap(getActivity(), R.drawable.grid_icon_sel));
			break;
		}
	}
}
