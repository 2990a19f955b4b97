/*
 * Shows the avatar of each entry in a users list as a circular image in hor_gv_item cells, loading
 * it through an ImageManager built from the application context. The position serves as the item
 * id, and getItem returns null.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Users;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class DeviceHistoryOwnerAdapter extends BaseAdapter {
	private final List<Users> users;
	private final Context context;
	/**
	 * holder and headerpath are fields reused and overwritten on each getView call.
	 */
	private ViewHolder holder = null;
	private String headerpath;
	public ImageManager imageManager;

	private class ViewHolder {
		public CircularImage iv_big;
	}

	public DeviceHistoryOwnerAdapter(Context context, List<Users> users) {

		this.context = context;
		this.users = users;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// A new cell is inflated only when no recycled view is passed in; otherwise its ViewHolder
		// is read back from the tag.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.hor_gv_item, null);
			holder = new ViewHolder();
			holder.iv_big = (CircularImage) itemView.findViewById(R.id.praise_item_iv);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		// If any link is null, the view is cleared, so a recycled view does not keep the avatar of
		// its earlier row.
		if(null !=  users.get(position) && null != users.get(position).user  && null != users.get(position).user.avatar_url){
			headerpath = users.get(position).user.avatar_url;
			holder.iv_big.setTag(headerpath);
			imageManager.displayImage_header_image(headerpath, holder.iv_big);
		} else {
			holder.iv_big.setTag(null);
			holder.iv_big.setImageDrawable(null);
		}
		

		return itemView;
	}
}
