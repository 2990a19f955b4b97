/*
 * Shows a list of Scandevice entries as clubdevice_item rows, each with the catalog name, task
 * count and picture. Rows are inflated once and recycled through a ViewHolder kept in the row's
 * tag. A null list is treated as empty.
 */
package com.valranor.program.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.Scandevice;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class ClubDevicesAdapter extends BaseAdapter{

	private ViewHolder holder = null;
	private final BaseActivity mActivity;

	private final List<Scandevice> mlist ; 
	private final ImageManager imger ;
	
	/**
	 * The list is kept by reference, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public ClubDevicesAdapter( BaseActivity ac , List<Scandevice> list){
		super();
		this.mActivity = ac;
		this.mlist = list;
		this.imger = new ImageManager(mActivity);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// Inflation and child lookups happen only for a new row; a recycled row returns its holder
		// from the tag.
		if (itemView == null) {
			itemView = LayoutInflater.from(mActivity).inflate(R.layout.clubdevice_item, null);
			holder = new ViewHolder();
			holder.ci_devicename = (TextView)itemView
					.findViewById(R.id.ci_devicename);
			
			holder.ci_cnt = (TextView)itemView.findViewById(R.id.ci_cnt);
			
			holder.ci_deviceicon = (ImageView)itemView.findViewById(R.id.ci_deviceicon);
			
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder)itemView.getTag();
		}
		
		// Every field of the row is set on each bind, so a recycled row shows nothing left over
		// from its earlier entry.
		Scandevice d =mlist.get(position);
		holder.ci_devicename.setText(d.catelog_name);
		holder.ci_cnt.setText(d.taskcnt);
		imger.displayImage_header_image(d.picture, holder.ci_deviceicon);
		return itemView;
	}

	/**
	 * Caches the three child views of one row so binding avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		public TextView ci_cnt;
		public TextView ci_devicename;
		public ImageView ci_deviceicon;
	}
}
