/*
 * Lists filter options and shows a check mark on each one whose isChoose is set. The first row is
 * always labelled "全部" (all), whatever its name. setData clears the current list and refills it in
 * place. setList replaces the list reference and asks the view to redraw. The one-argument
 * constructor starts from an empty list.
 */
package com.valranor.program.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.program.entry.ProgramFilterInfo;

import java.util.ArrayList;
import java.util.List;

public class ProgramFilterAdapter extends BaseAdapter {
	private List<ProgramFilterInfo> pfis = new ArrayList<ProgramFilterInfo>();
	private BaseActivity ac;
	private ViewHolder holder = null;

	public ProgramFilterAdapter(BaseActivity co) {
		this.ac = co;
	}

	public ProgramFilterAdapter(BaseActivity co, List<ProgramFilterInfo> list) {
		this.ac = co;
		this.pfis = list;
	}

	@Override
	public int getCount() {
		return pfis == null ? 0 : pfis.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<ProgramFilterInfo> subpfis) {
		// The list is cleared before the add, so it ends up holding exactly the entries of
		// subpfis. When the list came from the two-argument constructor or setList, the caller's
		// own list is changed, and no redraw is requested here.
		pfis.clear();
		pfis.addAll(subpfis);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(ac).inflate(
					R.layout.program_filter_item, null);
			holder = new ViewHolder();
			holder.pfi_name = (TextView) itemView.findViewById(R.id.pfi_name);
			holder.pfi_choose = itemView.findViewById(R.id.pfi_choose);
			itemView.setTag(holder);

		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Row 0 always reads "全部", yet its check mark still follows the isChoose flag of the
		// list's first entry.
		if (position == 0) {
			holder.pfi_name.setText("全部");
		} else {
			holder.pfi_name.setText(pfis.get(position).name);
		}

		if (pfis.get(position).isChoose) {
			holder.pfi_choose.setVisibility(View.VISIBLE);
		} else {
			holder.pfi_choose.setVisibility(View.GONE);
		}

		return itemView;
	}

	public void setList(List<ProgramFilterInfo> list) {
		// The given list is kept by reference and the view redraws at once, unlike with setData.
		pfis = list;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public View pfi_choose;
		public TextView pfi_name;

	}

}
