/*
 * Shows a list of tag strings as clickable text rows, and a tap opens RankDetail for the tapped
 * tag. getCount, getView and onClick all read the same list, which setListData replaces. getView
 * stores each row's position on its text view so that onClick can look the tag back up in that
 * list.
 */
package com.valranor.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.RankDetail;

import java.util.ArrayList;
import java.util.List;

public class HotProgramTagAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private List<String> its = new ArrayList<String>();
	private final ImageManager mImageManager;
	/**
	 * Holds the holder of the row bound most recently, and each getView call overwrites it.
	 */
	private ViewHolder holder;

	public HotProgramTagAdapter(final Context context) {
		this.context = context;
		mImageManager = new ImageManager(
				context.getApplicationContext());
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

	public void setListData(List<String> data) {
		// Keeps a reference to the caller's list rather than a copy, and nothing here calls
		// notifyDataSetChanged.
		its = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.hotprogramtagitem, null);
			holder = new ViewHolder();
			holder.tagname=((TextView) itemView.findViewById(R.id.hotprogramtagtv));
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// The tag is set on both paths, so a recycled row keeps its holder attached.
		itemView.setTag(holder);
		holder.tagname.setText(its.get(position));
		// The position is rewritten on every bind because a recycled view moves between rows, and
		// onClick reads it back to pick the tag string.
		holder.tagname.setTag(position);
		holder.tagname.setOnClickListener(this);
		return itemView;
	}
	
	@Override
	public void onClick(View v) {
		Intent it=new Intent(context,RankDetail.class);
		// The view tag holds the boxed row position, and the tag string at that position becomes
		// the "hotprogramtag" extra for RankDetail.
		it.putExtra("hotprogramtag", its.get(((Integer)v.getTag())));
		context.startActivity(it);
	}

	private class ViewHolder {
		public TextView tagname;
	}

	

	
	
}
