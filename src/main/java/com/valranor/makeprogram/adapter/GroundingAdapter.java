/*
 * Shows each Job as a single text row with its name, and a tap on a row opens HiitTraining for
 * that job. The list comes from setList, which keeps the given list object itself rather than
 * copying it, so the caller's later edits show on the next redraw.
 */
package com.valranor.makeprogram.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.response.Job;

import java.util.ArrayList;
import java.util.List;

public class GroundingAdapter extends BaseAdapter {
	private final BaseActivity context;
	/**
	 * Starts empty, so getCount returns 0 until setList is called.
	 */
	private List<Job> list = new ArrayList<Job>();

	public GroundingAdapter(BaseActivity context) {
		this.context = context;
	}

	private ViewHolder holder = null;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(List<Job> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.textview_view, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position).jobname);
		// The listener is replaced on every bind so that a recycled row opens the job at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HiitTraining.class);
				// Requires at least one hiits entry, since the first one is sent. The program id,
				// job id, a colorid of -1 and the stored user id as trainnerid go along with it.
				intent.putExtra("hiittask", list.get(position).hiits.get(0));
				intent.putExtra("mProgramid", list.get(position).programid);
				intent.putExtra("mJobid", list.get(position).jobid);
				intent.putExtra("colorid", -1);
				intent.putExtra("trainnerid",
						MySharedPreferences.getString("userid"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv;
	}
}
