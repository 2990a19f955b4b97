/*
 * Shows the daily jobs of a program preview as day-numbered rows, or, in trainer mode, one fixed
 * task-preview row. Every row is built by getViewTypeItem from the same layout. getItemViewType
 * still treats position 0 separately, so the list recycles the first row apart from the others.
 */
package com.valranor.program.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.program.response.PreviewJob;

import java.util.List;

public class ProgramPreviewAdapter extends BaseAdapter {

	private List<PreviewJob> jobs;
	private BaseActivity activity;
	private final int type_header = 0;
	private final int type_item = 1;
	private ViewHolder holder;
	private boolean trainner = false;

	public ProgramPreviewAdapter(List<PreviewJob> jobs, BaseActivity activity,
			boolean isTrainner) {
		this.jobs = jobs;
		this.activity = activity;
		this.trainner = isTrainner;
	}

	@Override
	public int getCount() {
		// Trainer mode always shows exactly one row, whatever jobs holds; otherwise a null list
		// gives zero rows.
		return trainner ? 1 : (jobs == null ? 0 : jobs.size());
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The two types returned here match the count of 2 from getViewTypeCount; only position 0
		// gets type_header.
		return position == 0 ? type_header : type_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewTypeItem(position, convertView, parent);
	}

	private View getViewTypeItem(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			v = inflater.inflate(R.layout.preview_job_item, null);
			holder = new ViewHolder();

			holder.pci_num = (TextView) v.findViewById(R.id.pci_num);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if (trainner) {
			holder.pci_num.setText("任务预览");
		} else {
			// Day numbers are 1-based, so position 2 reads 第3天训练.
			holder.pci_num.setText("第" + (position + 1) + "天训练");// 练习编号
		}
		return v;
	}

	class ViewHolder {
		public TextView pci_num;
	}
}
