/*
 * Lists weight log entries. Each row shows a BMI worked out from the entry's weight and the stored
 * "height" preference, the weight itself, and the day.
 */
package com.valranor.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.MySharedPreferences;
import com.valranor.timeline.response.ZhexianLogs;

import java.util.List;

public class ZhexianAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder holder = null;

	private List<ZhexianLogs> it;

	public ZhexianAdapter(Context context, List<ZhexianLogs> it) {
		this.context = context;
		this.it = it;
	}

	@Override
	public int getCount() {

		return it.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void additem(ZhexianLogs item) {
		// Inserts at index 0 so the newest entry shows first. The caller must call
		// notifyDataSetChanged.
		it.add(0, item);
	}

	private class ViewHolder {
		public TextView bmi, weight, time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root layout params in the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.zhexianitem, null);
			holder = new ViewHolder();
			holder.bmi = (TextView) convertView.findViewById(R.id.zhexian_item_bmi);
			holder.weight = (TextView) convertView.findViewById(R.id.zhexian_item_weight);
			holder.time = (TextView) convertView.findViewById(R.id.zhexian_item_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// BMI is recomputed from the currently stored height, not the height at logging time. A
		// missing or non-numeric height makes getBmi throw.
		holder.bmi.setText(MydataAdapter.getBmi(it.get(position).weight, MySharedPreferences.getString("height")));
		holder.weight.setText(it.get(position).weight);
		holder.time.setText((it.get(position).day));

		return convertView;
	}
}
