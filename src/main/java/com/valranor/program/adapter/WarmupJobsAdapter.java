/*
 * Binds each warm-up Task to a row showing its scan icon and name, and wires the whole row back to
 * the owning ProgramProgress. A click hands gotoTraining only the row position, with null as its
 * first argument. That screen must therefore read the position against the same list it gave this
 * adapter.
 */
package com.valranor.program.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.ValranorApplication;
import com.valranor.program.activity.ProgramProgress;
import com.valranor.program.response.Task;

import java.util.List;

/**
 * The warm-up tasks in the warm-up popup of a program's progress; tapping one starts it.
 */
public class WarmupJobsAdapter extends BaseAdapter {
	private final List<Task> mTasks;
	private final ProgramProgress mActivity;

	public WarmupJobsAdapter(List<Task> tasks, ProgramProgress activity) {
		mTasks = tasks;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mTasks == null ? 0 : mTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return mTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mActivity).inflate(R.layout.warm_up_item, null);
		}
		Task task = mTasks.get(position);
		ValranorApplication.bu.display((ImageView) v.findViewById(R.id.wui_icon), task.scanicon);
		((TextView) v.findViewById(R.id.wui_name)).setText(task.name);
		// A new listener is set on every bind, so a recycled row always reports the position it
		// shows now, captured through the final parameter.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.gotoTraining(null, position);
			}
		});
		return v;
	}
}
