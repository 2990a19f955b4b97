/*
 * Feeds a list of Task to a ListView, reusing recycled row views and filling picture, name and
 * amount on each getView call. A null list gives zero rows.
 */
package com.valranor.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.response.Task;

import java.util.List;

/**
 * The moves of a HIIT session in the share card: picture, name, and count ("次") or seconds
 * ("秒") for moves without a count.
 */
public class TrainingDoneInfoAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Task> mTasks;

	public TrainingDoneInfoAdapter(Context context, List<Task> tasks) {
		mContext = context;
		mTasks = tasks;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflated with a null parent, so the root layout params of the item layout are not
			// applied.
			v = LayoutInflater.from(mContext).inflate(R.layout.training_done_info_item, null);
		}
		Task task = mTasks.get(position);
		ValranorApplication.bu.display((ImageView) v.findViewById(R.id.tdi_snapshot), task.snapshot);
		((TextView) v.findViewById(R.id.tdi_name)).setText(task.name);
		// A trainingcnt that gives 0 selects the time form: with trainingcnt "0" and trainingtime
		// "30" the row shows "30秒", while trainingcnt "12" shows "12次".
		if (StringUtil.getIntFromString(task.trainingcnt) == 0) {
			((TextView) v.findViewById(R.id.tdi_count)).setText(task.trainingtime + "秒");
		} else {
			((TextView) v.findViewById(R.id.tdi_count)).setText(task.trainingcnt + "次");
		}
		return v;
	}
}
