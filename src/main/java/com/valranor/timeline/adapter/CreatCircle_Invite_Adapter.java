/*
 * Lists users, each with a round avatar, a username and an invite button that the user's show flag
 * can hide. Every invite button shares one click listener supplied by the caller. Each button
 * carries its row position as a tag, so that listener can tell which user was chosen. Tapping the
 * avatar calls the avatar view's click with the user's id and idtype. Users arrive through
 * freshList, which replaces the list, or addList, which appends to it.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.AttentionUsers;

import java.util.ArrayList;
import java.util.List;

public class CreatCircle_Invite_Adapter extends BaseAdapter {
	
	private class ViewHolder {
		public CircularImage 								header;
		public TextView										name;
		public Button										inivte;

	}
	/**
	 * This listener comes from the caller and is attached to every row's invite button. It tells
	 * rows apart through the button's Integer tag.
	 */
	private final View.OnClickListener											onclick;
	private final BaseActivity 												context;
	public 	ImageManager 													imageManager;
	private AttentionUsers														item;
	private final List<AttentionUsers> 											it=new ArrayList<AttentionUsers>();
	
	private ViewHolder holder=null;
	
	
	public CreatCircle_Invite_Adapter(BaseActivity context,View.OnClickListener onclick){
		this.context=context;
		this.onclick=onclick;
		imageManager=new ImageManager(context.getApplicationContext());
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
	 * Clears the list and then copies in the given users, so positions start again from 0.
	 */
	public void freshList(final List<AttentionUsers> it){
		this.it.clear();
		this.it.addAll(it);
	}
	
	public void addList(final List<AttentionUsers> it){
		this.it.addAll(it);
	}
	
	@SuppressLint("UseValueOf")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.mymessageuserlistitem, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView.findViewById(R.id.message_header);
			holder.name = (TextView) itemView.findViewById(R.id.message_username);
			holder.inivte=(Button) itemView.findViewById(R.id.inivte_btn);
			itemView.setTag(holder);
		} else {		
			holder = (ViewHolder) itemView.getTag();
		}
		// The tag is refreshed on each bind because a recycled button would otherwise still carry
		// the position of the row it showed before.
		holder.inivte.setTag(new Integer(position));
		item = it.get(position);
		
		imageManager.displayImage_header_image(item.user.avatar_url, holder.header);
		holder.header.setUserInfo(it.get(position).user);
		holder.name.setText(item.user.username);
		// GONE removes the button from the layout, so rows without an invite take no space for it.
		if (item.show) {
			holder.inivte.setVisibility(View.VISIBLE);
		}else{
			holder.inivte.setVisibility(View.GONE);
		}
		holder.inivte.setOnClickListener(onclick);
		
		// A new listener is made on every bind. It reads the user by position when tapped, so it
		// follows whatever the list holds at that moment.
		holder.header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.header.click("", it.get(position).user.userid, it.get(position).user.idtype);
			}
		});
		return itemView;
	}

}
