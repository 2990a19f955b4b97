/*
 * Shows each VideoBean's snapshot file, decoded at full size, in a recycled grid cell, and a stock
 * drawable when the snapshot path is null or empty.
 */
package com.valranor.photoselector;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import java.util.List;

/**
 * Grid of the phone's videos for ScanVideoActivity: one cell a video, showing its snapshot.
 */
public class ScanGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<VideoBean> list;

	public ScanGridAdapter(Context context, List<VideoBean> list, GridView gridView, List<Integer> chooseItem) {
		this.context = context;
		// The caller's list is held by reference, so changes to it show after
		// notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_grid_child_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.child_image);
		String snapshot = list.get(position).getSnapshot();
		if (snapshot != null && !snapshot.equals("")) {
			// decodeFile returns null for a missing or unreadable file, which leaves the cell
			// blank rather than showing the default image.
			iv.setImageBitmap(BitmapFactory.decodeFile(snapshot));
		} else {
			iv.setImageResource(R.drawable.default_image);
		}
		return convertView;
	}
}
