/*
 * Shows searched users as rows of avatar and name, hiding the relation label and invite button
 * that the row layout also contains. The caller's listener is attached to each row's info area,
 * which is tagged with that user's username so the listener can read it back with getTag().
 * Tapping the avatar opens the user through CircularImage.click unless header clicks were
 * forbidden.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class SearPeopleAtListAdapter extends BaseAdapter
{
   
	private final List<User>	it	= new ArrayList<User>();
	private ViewHolder							holder	= null;
	private User item;
	/**
	 * When true, getView skips attaching the avatar listener.
	 */
	private boolean forbidHeaderClick=false;

	public ImageManager imageManager;
	private final BaseActivity					context;
	private final View.OnClickListener onclick;
	public SearPeopleAtListAdapter(BaseActivity c, View.OnClickListener onclick)
	{
		this.context = c;
		this.onclick = onclick;
		imageManager = new ImageManager(context.getApplicationContext());

	}


	public int getCount()
	{
		return it.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}
	

	/**
	 * Replaces the contents in place; the adapter owns the list object and never swaps it.
	 */
	public void freshList(List<User> fp)
	{
		it.clear();
		it.addAll(fp);
	}
	
	public void addList(List<User> fp)
	{
		it.addAll(fp);
	}
	
	/**
	 * Takes effect for rows bound after the call, since the avatar listener is attached only while
	 * binding.
	 */
	public void setForbidClick(boolean forbidheaderclick){
		forbidHeaderClick = forbidheaderclick;
	}
	

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position , View convertView , ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			   v = LayoutInflater.from(context).inflate(R.layout.mymessageuserlistitem, null);
			   holder = new ViewHolder();
			   holder.header = (CircularImage) v.findViewById(R.id.message_header);
			   holder.name = (TextView) v.findViewById(R.id.message_username);
			   holder.inivte = (Button) v.findViewById(R.id.inivte_btn);
			   holder.friend_relation = (TextView) v.findViewById(R.id.friend_relation);
			   holder.bigrl = (RelativeLayout) v.findViewById(R.id.bigrl);
			   holder.info_rl = (RelativeLayout) v.findViewById(R.id.info_rl);
			   v.setTag(holder);
		}else{
			
			holder  = (ViewHolder) v.getTag();
		}
		item = it.get(position);
		// The caller's listener receives the username as the tag, not the position.
		holder.info_rl.setTag(item.username);
		// Both are hidden on every bind, so recycled rows never show them.
		holder.friend_relation.setVisibility(View.GONE);
		holder.inivte.setVisibility(View.GONE);
		imageManager.displayImage_header_image(item.avatar_url, holder.header);
		holder.header.setUserInfo(item);
		holder.name.setText(item.username);
		if (!forbidHeaderClick) {
			holder.header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.header.click("",it.get(position).userid, it.get(position).idtype);
				}
			});
		}
		
		holder.info_rl.setOnClickListener(onclick);
		return v;
	}
	
	
	public class ViewHolder
	{
		public CircularImage header;
		public TextView name;
		public Button inivte;
		public TextView friend_relation;
		public RelativeLayout bigrl;
		public RelativeLayout info_rl;
	}
}
