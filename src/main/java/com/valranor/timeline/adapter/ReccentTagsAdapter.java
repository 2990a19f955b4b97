/*
 * Lists recent hashtags in a picker activity and hands the chosen one back as the activity's
 * result. Each tag row, and the optional create line shown on row 0, finishes the activity with
 * result code 6 and a "themeName" extra wrapped in #...#. getCount reports one row even when there
 * are no tags, so the create line still has a row to appear in.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.timeline.response.HitTag;

import java.util.ArrayList;
import java.util.List;

public class ReccentTagsAdapter extends BaseAdapter implements View.OnClickListener
{
   
	private List<HitTag>	it	= new ArrayList<HitTag>();
	private ViewHolder							holder	= null;
	
	private HitTag item;
	
	private final BaseActivity					context;
	private String creattagName;
	
	public ReccentTagsAdapter(BaseActivity c)
	{
		this.context = c;
	}

	public int getCount()
	{
		// Example: 0 tags give 1 row, and 3 tags give 3 rows.
		return it.size() == 0? 1: it.size();
	}
	
	public Object getItem(int position)
	{
		return null;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public void addItem(HitTag sub_list)
	{
		it.add(sub_list);
	}
	
	public void refresh(List<HitTag> sub_list)
	{
		// Empties the previously held list before adopting sub_list by reference, so a list
		// obtained earlier from getTagList is emptied as well.
		it.clear();
		it = sub_list;
	}
	
	public List<HitTag> getTagList(){
		return it;
	}
	
	public void addList(List<HitTag> sub_list)
	{
		it.addAll(sub_list);
	}
	
	public void setCreatTag(String tagName){
		creattagName = tagName;
	}
	
	
	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position , View convertView , ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			   v = LayoutInflater.from(context).inflate(R.layout.circle_group_item, null);
			   holder = new ViewHolder();
			   holder.header = (ImageView) v.findViewById(R.id.header);
			   holder.header.setVisibility(View.GONE);
			   holder.name = (TextView) v.findViewById(R.id.name);
			   holder.creatTag_tv = (TextView)v.findViewById(R.id.creatTag_tv);
			   holder.name.setTextColor(Color.parseColor(context.getString(R.color.valranor_blue)));
			   holder.bigrl = (RelativeLayout) v.findViewById(R.id.timeline_item_pic_userinfo_rl);
			   v.setTag(holder);
		}else{
			
			holder  = (ViewHolder) v.getTag();
		}
		
		// The create line appears only on row 0, and only when a non-empty name was set through
		// setCreatTag.
		if(creattagName != null&&!creattagName.equalsIgnoreCase("")&& position == 0){
			holder.creatTag_tv.setVisibility(View.VISIBLE);
			holder.creatTag_tv.setText("创建："+creattagName);
		}else{
			holder.creatTag_tv.setVisibility(View.GONE);
		}
		
		// Rows are bound only when tags exist. In the empty case the single row keeps the text the
		// recycled view had, but not its click.
		if(it.size()!=0){
		item = it.get(position);
		
		holder.name.setText("#"+item.tagname+"#");
		// The position is stored with the layout's own id as the key, which is how onClick reads
		// it back with v.getTag(v.getId()).
		holder.bigrl.setTag(holder.bigrl.getId(),position);
		holder.creatTag_tv.setTag(holder.bigrl.getId(),position);
		holder.bigrl.setTag(holder);
		holder.bigrl.setOnClickListener(this);
		}else{
		holder.bigrl.setOnClickListener(null);
		}
		holder.creatTag_tv.setOnClickListener(this);
		return v;
	}
	
	private class ViewHolder
	{
		public ImageView header;
		public TextView name;
		public RelativeLayout bigrl;
		public TextView creatTag_tv;
	}

	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
			case R.id.timeline_item_pic_userinfo_rl:
				int po = (Integer) v.getTag(v.getId());
				Intent intent = new Intent();
				intent.putExtra("themeName", "#"+it.get(po).tagname+"#");
				// Result code 6 and the "themeName" key are what the calling activity receives;
				// the tag name is wrapped in # on both sides, so tagname "run" becomes "#run#".
				context.setResult(6, intent);
				context.finish();
				break;
			case R.id.creatTag_tv:
				Intent myintent = new Intent();
				myintent.putExtra("themeName", "#"+creattagName+"#");
				context.setResult(6, myintent);
				context.finish();
			default:
				break;
			}
		
	}
}
