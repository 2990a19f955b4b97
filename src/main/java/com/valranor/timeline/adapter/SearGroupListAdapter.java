/*
 * Shows group search results as rows of icon, name and feed count, with click handling supplied by
 * the caller. The adapter owns its list and changes it only through freshList and addList. Neither
 * method triggers a redraw, so callers call notifyDataSetChanged afterwards.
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
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.Circle_group;

import java.util.ArrayList;
import java.util.List;

public class SearGroupListAdapter extends BaseAdapter
{
   
	private final List<Circle_group>	it	= new ArrayList<Circle_group>();
	private ViewHolder							holder	= null;
	private Circle_group item;
	public ImageManager imageManager;
	private final BaseActivity					context;
	private final View.OnClickListener onclick;
	public SearGroupListAdapter(BaseActivity c, View.OnClickListener onclick)
	{
		this.context = c;
		this.onclick = onclick;
		imageManager = new ImageManager(context.getApplicationContext());

	}


	@Override
	public int getCount()
	{
		return it.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	

	/**
	 * Replaces the contents in place and keeps the same list object.
	 */
	public void freshList(List<Circle_group> fp)
	{
		it.clear();
		it.addAll(fp);
	}
	
	public void addList(List<Circle_group> fp)
	{
		it.addAll(fp);
	}
	
	

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position , View convertView , ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			   v = LayoutInflater.from(context).inflate(R.layout.circle_group_item, null);
			   holder = new ViewHolder();
			   holder.header = (ImageView) v.findViewById(R.id.header);
			   holder.name = (TextView) v.findViewById(R.id.name);
			   holder.cnt = (TextView) v.findViewById(R.id.cnt);
			   // The count label is made visible once at inflation and stays visible on recycled
			   // rows.
			   holder.cnt.setVisibility(View.VISIBLE);
			   holder.bigrl = (RelativeLayout) v.findViewById(R.id.timeline_item_pic_userinfo_rl);
			   v.setTag(holder);
		}else{
			
			holder  = (ViewHolder) v.getTag();
		}
		item = it.get(position);
		// The row's position is stored with the layout's own id as the key, so the caller's
		// listener can read it with v.getTag(v.getId()) and look up the group.
		holder.bigrl.setTag(holder.bigrl.getId(),position);
		holder.bigrl.setOnClickListener(onclick);
		// feedcnt is followed by a fixed label, so 12 renders as "12个时刻".
		holder.cnt.setText(item.feedcnt+"个时刻");
		holder.bigrl.setOnClickListener(onclick);
		imageManager.displayImage_header_image(item.groupicon, holder.header);
		
		holder.name.setText(item.groupname);
		return v;
	}
	
	
	private class ViewHolder
	{
		public ImageView header;
		public TextView name;
		public TextView cnt;
		public RelativeLayout bigrl;
	}
}
