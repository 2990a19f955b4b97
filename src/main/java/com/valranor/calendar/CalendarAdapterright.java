package com.valranor.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;

import java.util.List;

/**
 * Shows a monthly summary as a single row whose fields are read from a list of strings by
 * position. getView inflates the layout once, then on every bind writes each entry with its unit
 * suffix and converts large weights to tons.
 */
public class CalendarAdapterright extends BaseAdapter {
	private final Context context;
	private final List<String> monthTotals;
	private ViewHolder holder = null;
	private String headerpath;
	public ImageManager imageManager;

	public CalendarAdapterright(Context context, List<String> monthTotals) {
		super();
		this.context = context;
		// Keeps the caller's list itself, so later changes to it show up on the next bind.
		this.monthTotals = monthTotals;
		imageManager = new ImageManager(context.getApplicationContext());

	}

	@Override
	public int getCount() {

		// Always one row, whatever the list holds.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contextview = convertView;
		if (contextview == null) {
			contextview = LayoutInflater.from(context).inflate(R.layout.calendar_month_item, null);
			holder = new ViewHolder();
			holder.total_cnt = (TextView) contextview.findViewById(R.id.total_cnt);
			holder.o2_cnt = (TextView) contextview.findViewById(R.id.o2_cnt);

			holder.o2_time = (TextView) contextview.findViewById(R.id.o2_time);
			holder.o2_xiaohao = (TextView) contextview.findViewById(R.id.o2_xiaohao);
			holder.noo2_cnt = (TextView) contextview.findViewById(R.id.noo2_cnt);
			holder.noo2_sets = (TextView) contextview.findViewById(R.id.noo2_sets);
			holder.noo2_weight = (TextView) contextview.findViewById(R.id.noo2_weight);

			contextview.setTag(holder);

		} else {
			holder = (ViewHolder) contextview.getTag();
		}
		// A non-empty list needs at least seven entries, in this order: total count, o2 count, o2
		// minutes, o2 calories, non-o2 count, sets and total weight. Fewer entries throw
		// IndexOutOfBoundsException.
		if(monthTotals!=null && monthTotals.size()>0){
			holder.total_cnt.setText(monthTotals.get(0) + "次");
			holder.o2_cnt.setText(monthTotals.get(1) + "次");
			holder.o2_time.setText(monthTotals.get(2) + "分");
			holder.o2_xiaohao.setText(monthTotals.get(3) + "卡路里");
			holder.noo2_cnt.setText(monthTotals.get(4) + "次");
			holder.noo2_sets.setText(monthTotals.get(5) + "组");
			// weights above 1000 kg are shown in tons
			if(Integer.parseInt(monthTotals.get(6)) > 1000){
				holder.noo2_weight.setText(StringUtil.getFloatOne(Float.parseFloat(monthTotals.get(6))/1000) + "吨");
			}else{
				holder.noo2_weight.setText(monthTotals.get(6) + "kg");
			}
			
		}
		

		return contextview;

	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		public TextView total_cnt;
		public TextView o2_cnt;
		public TextView o2_time;
		public TextView o2_xiaohao;
		public TextView noo2_cnt;
		public TextView noo2_sets;
		public TextView noo2_weight;
	}
}
