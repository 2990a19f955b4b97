/*
 * Shows six fixed levels in a set order, each paired by index with a count string from the caller.
 * Each row shows its level label and count, plus an arrow only when the count is positive.
 */
package com.valranor.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.info.LevelInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceLevelAdapter extends BaseAdapter {
	private class ViewHolder{
		public TextView desc;
		public TextView num;
		public ImageView level_arrow;
	}
	private Context context;
	private List<LevelInfo> it=new ArrayList<LevelInfo>();
	/**
	 * The order of these six labels fixes which entry of nums belongs to which level.
	 */
	private String[] desc={"菜鸟级","达人级","专家级","大师级","史诗级","传说级"};
	private LevelInfo item;
	private ViewHolder holder=null;
	public DeviceLevelAdapter(Context context,List<String> nums){
		this.context=context;
		// nums must hold at least six entries, otherwise nums.get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < desc.length; i++) {
			item=new LevelInfo(desc[i], nums.get(i));
			it.add(item);
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.data_devicelevel_item, null);
			holder = new ViewHolder();
			holder.desc = (TextView) itemView.findViewById(R.id.level_des);
			holder.num = (TextView) itemView.findViewById(R.id.level_num);
			holder.level_arrow=(ImageView) itemView.findViewById(R.id.level_arrow);
			itemView.setTag(holder);
		} else {
		
			holder = (ViewHolder) itemView.getTag();
		}
		holder.desc.setText(it.get(position).getLevel());
		holder.num.setText(it.get(position).getNum());
		// The count must parse as an int, or parseInt throws NumberFormatException. For example,
		// "0" or "-2" hides the arrow and "5" shows it.
		if(Integer.parseInt(it.get(position).getNum())<=0){
			holder.level_arrow.setVisibility(View.GONE);
		}else{
			holder.level_arrow.setVisibility(View.VISIBLE);
		}
		return itemView;
	}

}
