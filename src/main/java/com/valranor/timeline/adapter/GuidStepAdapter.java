/*
 * Shows Raceinfo entries as tag rows of guidstepitem, widening a row when it has a description and
 * marking selected entries with a green background. The list is swapped wholesale through setDatas
 * and read by position in getView.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DensityUtil;
import com.valranor.info.Raceinfo;

import java.util.ArrayList;
import java.util.List;

public class GuidStepAdapter extends BaseAdapter {

	private final BaseActivity context;
	private List<Raceinfo> its = new ArrayList<Raceinfo>();
	private Raceinfo item;
	private ViewHolder holder = null;
	private boolean moreWidth = false;
	RelativeLayout.LayoutParams params;

	public GuidStepAdapter(BaseActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return its.size();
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
	 * Clears the current list and then adopts the caller's list object, so a list passed earlier
	 * is emptied too, and passing the current list again leaves it empty. The caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setDatas(List<Raceinfo> its) {
		this.its.clear();
		this.its = its;
	}

	public void setMoreWidth(boolean morewidth) {
		this.moreWidth = morewidth;
	}

	private class ViewHolder {
		public ImageView guidstep_ada_sel;
		public TextView guidstep_ada_tag;
		public TextView guidstep_ada_des;
		public RelativeLayout guidstep_ada_rl;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.guidstepitem,
					null);
			holder = new ViewHolder();
			holder.guidstep_ada_sel = (ImageView) vi
					.findViewById(R.id.guidstep_ada_sel);
			holder.guidstep_ada_tag = (TextView) vi
					.findViewById(R.id.guidstep_ada_tag);
			holder.guidstep_ada_des = (TextView) vi
					.findViewById(R.id.guidstep_ada_des);
			holder.guidstep_ada_rl = (RelativeLayout) vi
					.findViewById(R.id.guidstep_ada_rl);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		item = its.get(position);
		
		holder.guidstep_ada_tag.setText(item.tag);
		// A non-empty desc shows the description and sets the row container to 280dp converted to
		// pixels; a null or empty desc hides it and uses 220dp. Both branches set the width
		// because a recycled row keeps the previous entry's layout.
		if (item.desc != null && !item.desc.equalsIgnoreCase("")) {
			holder.guidstep_ada_des.setVisibility(View.VISIBLE);
			holder.guidstep_ada_des.setText(item.desc);
			params = (RelativeLayout.LayoutParams) holder.guidstep_ada_rl
					.getLayoutParams();
			params.width = DensityUtil.dip2px(context, 280);
			holder.guidstep_ada_rl.setLayoutParams(params);
		} else {
			holder.guidstep_ada_des.setVisibility(View.GONE);
			params = (RelativeLayout.LayoutParams) holder.guidstep_ada_rl
					.getLayoutParams();
			params.width = DensityUtil.dip2px(context, 220);
			holder.guidstep_ada_rl.setLayoutParams(params);
		}

		// issel chooses between the green selected background and the white circle background on
		// the tag text, again set in both branches for recycled rows.
		if (item.issel) {
			holder.guidstep_ada_tag
					.setBackgroundResource(R.drawable.chooserace_sel_green_bg);
		} else {
			holder.guidstep_ada_tag
					.setBackgroundResource(R.drawable.circle_white_btn);
		}

		return vi;
	}

}
