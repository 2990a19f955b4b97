/*
 * Binds Scandevice entries to cells that show the device picture, a badge with the new-comment
 * count, and the avatar of the last poster. The badge only appears when the count is non-null and
 * not "0"; the small avatar only when its URL is non-null and non-empty. Each cell's child views
 * are looked up once and cached in a ViewHolder stored as the view's tag. ImageManager loads both
 * pictures.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Scandevice;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class DeviceOwnAdapter extends BaseAdapter {
	private final Context context;
	private final List<Scandevice> items;
	private ViewHolder holder = null;
	private String headerpath;
	public ImageManager imageManager; 
	
	public DeviceOwnAdapter(Context context, List<Scandevice> items) {
		super();
		this.context = context;
		this.items = items;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The list position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a new cell is inflated; a recycled cell takes its views from the cached holder.
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.hor_dev_own_gv_item, null);
			holder = new ViewHolder();
			holder.iv_big = (CircularImage) v.findViewById(R.id.praise_item_iv);
			holder.own_device_user_header = (CircularImage)v.findViewById(R.id.own_device_user_header);
			holder.own_device_cnt = (TextView) v.findViewById(R.id.own_device_cnt);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
	    
		headerpath = items.get(position).picture;
		holder.iv_big.setTag(headerpath);
		// The count is a string, so null and "0" both hide the badge; a count of "3" shows the
		// badge with the text 3. Setting GONE explicitly stops a recycled cell from keeping the
		// previous badge.
		if (items.get(position).new_comment_count!=null && !items.get(position).new_comment_count.equalsIgnoreCase("0")){
			holder.own_device_cnt.setVisibility(View.VISIBLE);
			holder.own_device_cnt.setText(items.get(position).new_comment_count);
		}else {
			holder.own_device_cnt.setVisibility(View.GONE);
		}
		
		// last_msg_user itself must be non-null here. A null or empty avatar_url hides the small
		// avatar, so a recycled cell does not keep the previous poster's image.
		if (items.get(position).last_msg_user.avatar_url!=null && !items.get(position).last_msg_user.avatar_url.equalsIgnoreCase("")){
			holder.own_device_user_header.setVisibility(View.VISIBLE);
			imageManager.displayImage_header_image(items.get(position).last_msg_user.avatar_url, holder.own_device_user_header);
		}else{
			holder.own_device_user_header.setVisibility(View.GONE);
		}
		
		imageManager.displayImage_header_image(headerpath,holder.iv_big);
		
		return v;

	}
	
	/**
	 * Caches the three child views per cell so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		public CircularImage iv_big;
		public CircularImage own_device_user_header;
		public TextView own_device_cnt;
	}
}
