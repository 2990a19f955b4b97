/*
 * Binds training-log rows for a list, showing each log's name, a progress count or duration, a
 * completion percentage with progress bar, and a report block when sensor data exists for the
 * log's task. The owner supplies the rows through freshList and the sensor entries through
 * setSensorData, and getView reads both each time a row is drawn. Neither setter notifies the
 * list, so the caller must refresh the view after calling them. The holder, current item and
 * sensortaskids fields are reused by every getView call.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.questioncenter.respone.MylessonsAnalyasisSensors;
import com.valranor.questioncenter.respone.MylessonsTrainingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description: 记录Adapter
 */
public class Mylessons_record_Adapter extends BaseAdapter {
	/**
	 * Points at the holder of whichever row was bound last, so it is only meaningful inside a
	 * getView call.
	 */
	private ViewHolder holder = null;
	private List<MylessonsTrainingLog> trainingLogs = new ArrayList<MylessonsTrainingLog>();
	private final BaseActivity context;
	/**
	 * Holds the log bound by the latest getView call, not one fixed row.
	 */
	private MylessonsTrainingLog item;
	private List<MylessonsAnalyasisSensors> sensorlist = new ArrayList<MylessonsAnalyasisSensors>();
	/**
	 * Cleared at the start of each getView call, so it holds only the task ids of the current
	 * sensor list.
	 */
	private final List<String> sensortaskids = new ArrayList<String>();

	public Mylessons_record_Adapter(BaseActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return trainingLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the given list itself, so later changes by the caller show up on the next redraw.
	 */
	public void setSensorData(List<MylessonsAnalyasisSensors> sData) {
		sensorlist = sData;
	}

	/**
	 * Replaces the row source by reference, and getCount follows it at once.
	 */
	public void freshList(List<MylessonsTrainingLog> plist) {
		trainingLogs = plist;
	}

	@SuppressLint({ "UseValueOf", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.mylessons_record_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.mylessons_record_name);
			holder.report_des = (TextView) v.findViewById(R.id.report_des);
			holder.complete = (TextView) v.findViewById(R.id.mylessons_record_complete);
			holder.time = (TextView) v.findViewById(R.id.mylessons_record_time);
			holder.pb = (ProgressBar) v.findViewById(R.id.mylessons_record_pb);
			holder.reportrl = (RelativeLayout) v.findViewById(R.id.reportrl);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		item = trainingLogs.get(position);
		holder.name.setText(item.catname);
		StringUtil.setColor(R.color.white);
		StringUtil.setReplaceDrawable(R.drawable.hottasktagicon_white);
		StringUtil.themehighlight(context, holder.name, true);
		int complete;
		// A count-based log has a trainingcnt that is neither "0" nor empty. For example,
		// trainingcntlog "3" and trainingcnt "4" give 3/4*100 = 75, shown as "75%" and "3/4次".
		// Float division keeps the fraction before the cast truncates it.
		if (!item.trainingcnt.equalsIgnoreCase("0") && !item.trainingcnt.equalsIgnoreCase("")) {
			complete = (int) ((Float.valueOf(item.trainingcntlog) / Float.valueOf(item.trainingcnt)) * 100);
			holder.time.setText(Integer.valueOf(item.trainingcntlog) + "/" + Integer.valueOf(item.trainingcnt) + "次");
		} else {
			// This is the time-based case. The logged seconds are capped at the target so the bar
			// never passes 100; a log of 90 against a trainingtime of 60 becomes 60, giving
			// "60/60秒" and 100%.
			int milog = Integer.valueOf(item.trainingtimelog);
			if (milog > Integer.valueOf(item.trainingtime)) {
				milog = Integer.valueOf(item.trainingtime);
			}
			// A trainingtime of "0" caps the log at 0, so this is a float 0/0, and the cast of NaN
			// to int yields 0 rather than throwing.
			complete = (int) ((Float.valueOf(milog) / Float.valueOf(item.trainingtime)) * 100);
			holder.time.setText(Integer.valueOf(milog) + "/" + Integer.valueOf(item.trainingtime) + "秒");
		}
		// Each sensor with this row's task id writes its enumvalue into report_des, and the last
		// match wins. If nothing matches, report_des keeps old text from a recycled view, but the
		// block holding it is hidden below.
		sensortaskids.clear();
		if (sensorlist.size() > 0) {
			for (int i = 0; i < sensorlist.size(); i++) {
				sensortaskids.add(sensorlist.get(i).sensor.taskid);
				if (sensorlist.get(i).sensor.taskid.equalsIgnoreCase(trainingLogs.get(position).taskid)) {
					holder.report_des.setText(sensorlist.get(i).enumvalue);
				}
			}
		}
		// Checks ids collected from the current sensor list in this call's loop.
		if (sensortaskids.contains(trainingLogs.get(position).taskid)) {
			holder.reportrl.setVisibility(View.VISIBLE);
		} else {
			holder.reportrl.setVisibility(View.GONE);
		}
		// The progress bar takes the same truncated percentage as the label, so both always agree.
		holder.complete.setText(complete + "%");
		holder.pb.setProgress(complete);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return v;
	}

	private class ViewHolder {
		public TextView name;
		public TextView report_des;
		public TextView complete;
		public TextView time;
		public ProgressBar pb;
		public RelativeLayout reportrl;
	}
}
