/*
 * Shows one row per task, each with six level cells. Only the cell that matches the task's
 * tc_level gets its target and exp, and the others are cleared. Every element of the given list is
 * cast to DeviceLevel, so any other Parcelable type fails with ClassCastException during binding.
 * The list is stored by reference, so changes the caller makes to it appear here on the next bind.
 */
package com.valranor.timeline.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.DeviceLevel;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class DevicelevelDetailAdapter extends BaseAdapter {
	
	private class ViewHolder {
		public TextView	 									task_name;
		public MyTextView										one;
		public MyTextView										two;
		public MyTextView										three;
		public MyTextView										four;
		public MyTextView										five;
		public MyTextView										six;
	}
	
	private String 	headerpath;
	private final Context 										context;
	public 	ImageManager 										imageManager;
	
	private List<Parcelable> 									it=new ArrayList<Parcelable>();
	
	private ViewHolder holder=null;

	private final int[] 										loc=new int[2];

	
	
	public DevicelevelDetailAdapter(Context context,List<Parcelable> it){
		this.context=context;
		// This assigns the caller's list itself, not a copy, so adding or removing items outside
		// the adapter changes what getCount and getView see.
		this.it=it;
		imageManager=new ImageManager(context.getApplicationContext());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.devicelevel_item, null);
			holder = new ViewHolder();
			holder.task_name= (TextView) itemView.findViewById(R.id.taskname);
			holder.one= (MyTextView) itemView.findViewById(R.id.one);
			holder.two= (MyTextView) itemView.findViewById(R.id.two);
			holder.three= (MyTextView) itemView.findViewById(R.id.three);
			holder.four= (MyTextView) itemView.findViewById(R.id.four);
			holder.five= (MyTextView) itemView.findViewById(R.id.five);
			holder.six= (MyTextView) itemView.findViewById(R.id.six);
			itemView.setTag(holder);
		} else {		
			holder = (ViewHolder) itemView.getTag();
		}
		// All six cells are cleared first because a recycled row may still show data in a
		// different cell. For example, a view that last showed level 4 and now shows level 2 would
		// otherwise display both.
		holder.one.setData(null, null);
		holder.two.setData(null, null);
		holder.three.setData(null, null);
		holder.four.setData(null, null);
		holder.five.setData(null, null);
		holder.six.setData(null, null);
		// tc_level must parse as an int, or NumberFormatException is thrown. Values 1 to 6 fill
		// the matching cell, for example "3" fills three. Any other number falls to default and
		// leaves every cell empty.
		switch (Integer.parseInt(((DeviceLevel)it.get(position)).tc_level)) {
		case 1:
			holder.one.setData(((DeviceLevel)it.get(position)).tc_level_target,((DeviceLevel)it.get(position)).tc_level_exp);
			break;
		case 2:
			holder.two.setData(((DeviceLevel)it.get(position)).tc_level_target,((DeviceLevel)it.get(position)).tc_level_exp);

			break;
		case 3:
			holder.three.setData(((DeviceLevel)it.get(position)).tc_level_target,((DeviceLevel)it.get(position)).tc_level_exp);
			break;
		case 4:
			holder.four.setData(((DeviceLevel)it.get(position)).tc_level_target,((DeviceLevel)it.get(position)).tc_level_exp);
			break;
		case 5:
			holder.five.setData(((DeviceLevel)it.get(position)).tc_level_target,((DeviceLevel)it.get(position)).tc_level_exp);

			break;
		case 6:
			holder.six.setData(((DeviceLevel)it.get(position)).tc_level_target,((DeviceLevel)it.get(position)).tc_level_exp);
			break;
		default:
			break;
		}
			// The task name is set whatever the level, including when no cell was filled.
			holder.task_name.setText(((DeviceLevel)it.get(position)).taskname);
		return itemView;
	}

}
