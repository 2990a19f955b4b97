/*
 * Lists devices owned by the user, showing picture, name, occupied-day count and training count.
 * Tapping a row opens DeviceMessageBoard with the device, owner and club details passed as intent
 * extras. The list is the caller's own object, held by reference.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.activity.DeviceMessageBoard;
import com.valranor.club.response.Scandevice;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class My_own_device_adapter extends BaseAdapter
{
	private ViewHolder holder = null;
	public ImageManager imageManager;
	/**
	 * Holds the picture URL of the row bound most recently; it serves as both tag and image
	 * source.
	 */
	private String headerpath;

	private class ViewHolder
	{
		public ImageView iv;
		public TextView name;
		public TextView day;
		public TextView count;
	}

	private final Context context;
	private final List<Scandevice> it;

	public My_own_device_adapter(final Context context, final List<Scandevice> it)
	{
		this.context = context;
		this.it = it;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount()
	{
		return it.size();
	}

	@Override
	public Object getItem(final int position)
	{

		return null;
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.my_own_device, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.my_own_icon);
			holder.name = (TextView) convertView.findViewById(R.id.my_own_name);
			holder.day = (TextView) convertView.findViewById(R.id.my_own_day_num);
			holder.count = (TextView) convertView.findViewById(R.id.my_own_item_train_num);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The picture URL is set as the tag before loading, so the ImageManager call gets the same
		// path that is stored on the view.
		headerpath = it.get(position).picture;
		holder.iv.setTag(headerpath);
		holder.day.setText(it.get(position).owner_occurpy_time);
		holder.count.setText(it.get(position).owner_training_count);
		holder.name.setText(it.get(position).catelog_name);
		imageManager.displayImage_header_image(headerpath, holder.iv);
		// Set on every bind so that a recycled view opens the device for its current position, not
		// its old one.
		convertView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// Each row's owner must be non-null, because the name, avatar and id extras read
				// it without a check.
				final Intent intent = new Intent(context, DeviceMessageBoard.class);
				// The device guid goes in the "guid" extra; the receiving screen reads these
				// values by their key names.
				intent.putExtra("guid", it.get(position).deviceguid);
				intent.putExtra("ownerstate", it.get(position).ownerstatement);
				intent.putExtra("ownerupdate",it.get(position).ownerupdatetime);
				intent.putExtra("ownername", it.get(position).owner.username);
				intent.putExtra("owneravatar", it.get(position).owner.avatar_url);
				intent.putExtra("ownerid",it.get(position).owner.userid);
				intent.putExtra("clubid", it.get(position).clubid);
				intent.putExtra("devicename",it.get(position).catelog_name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
