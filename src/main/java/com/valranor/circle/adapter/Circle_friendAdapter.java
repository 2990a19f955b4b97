/*
 * Binds a list of Circle_group entries to a list view, one row per group with its icon, its name
 * and a new-feed badge. getView reuses recycled rows through a ViewHolder stored as the view's
 * tag, then fills it from the entry at that position. addItem appends to the same list that
 * getCount reads, and change swaps in a whole new list and refreshes.
 */
package com.valranor.circle.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circle.respone.Circle_group;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class Circle_friendAdapter extends BaseAdapter {

	private ViewHolder holder = null;

	
	private String from;
	public ImageManager imageManager;

	private BaseActivity context;
	private List<Circle_group> it;
	private Circle_group item;
	private String headerpath;
	private String desc;

	public Circle_friendAdapter(BaseActivity context, List<Circle_group> it) {
		this.context = context;
		this.it = it;
		imageManager = new ImageManager(context.getApplicationContext());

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

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must notify before the new row
	 * appears.
	 */
	public void addItem(Circle_group sub_list) {
		it.add(sub_list);
	}

	/** 页面数据变化了调用的方法 **/
	public void change(List<Circle_group> its) {
		it.clear();
		it = its;
		notifyDataSetChanged();
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Inflation and the findViewById lookups happen only for fresh rows; recycled rows take
		// their holder back from the tag.
		if (view == null) {

			view = LayoutInflater.from(context).inflate(
					R.layout.circle_group_item, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) view.findViewById(R.id.header);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.newfeed_num = (TextView) view.findViewById(R.id.newfeed_num);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		item = it.get(position);
		headerpath = item.groupicon;
		holder.header.setImageBitmap(StringUtil.getGroupIcon(item.groupicon, context));
		holder.name.setText(item.groupname);
		// The badge visibility is set in both branches because a recycled row keeps its old state.
		// For example, a null or "0" count hides it, and "5" shows "5".
		if (item.newfeedcnt==null||item.newfeedcnt.equalsIgnoreCase("0")) {
			holder.newfeed_num.setVisibility(View.GONE);
		}else{
			holder.newfeed_num.setVisibility(View.VISIBLE);
			holder.newfeed_num.setText(item.newfeedcnt);
		}
		
		return view;
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView newfeed_num;
	}

}
