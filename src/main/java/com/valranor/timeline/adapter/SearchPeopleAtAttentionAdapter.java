/*
 * Binds users wrapped in AttentionUsers records into the same user-item layout, showing only the
 * avatar and name. The follow label and invite button are hidden on every row. Each row's info
 * area carries the username as its tag and passes clicks to a listener given by the caller. Avatar
 * clicks open the user through the avatar view unless header clicks have been forbidden with
 * setForbidClick.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.AttentionUsers;

import java.util.ArrayList;
import java.util.List;

public class SearchPeopleAtAttentionAdapter extends BaseAdapter {
 private final BaseActivity context;
 /**
  * Owned by the adapter; freshList replaces its contents and addList appends, and neither notifies
  * observers, so the rows redraw only after notifyDataSetChanged.
  */
 private final List<AttentionUsers> items = new ArrayList<AttentionUsers>();
 private AttentionUsers item;
 private ViewHolder holder = null;
 public ImageManager imageManager;
 private boolean forbidHeaderClick=false;
 private final OnClickListener onclick;

 public SearchPeopleAtAttentionAdapter(BaseActivity context, OnClickListener onclick) {
  this.context = context;
  this.onclick=onclick;
  imageManager = new ImageManager(context.getApplicationContext());
 }

 @Override
 public int getCount() {
  return items.size();
 }

 @Override
 public Object getItem(int position) {
  return null;
 }

 @Override
 public long getItemId(int position) {
  return position;
 }

 public void freshList(List<AttentionUsers> list) {
  items.clear();
  items.addAll(list);
 }

 public void addList(List<AttentionUsers> list) {
  items.addAll(list);
 }
 /**
  * Read only in getView, so it takes effect for rows bound after the call.
  */
 public void setForbidClick(boolean forbidheaderclick){
	 forbidHeaderClick=forbidheaderclick;
 }

 @SuppressLint("UseValueOf")
 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {
  View itemView = convertView;
  if (itemView == null) {
   itemView = LayoutInflater.from(context).inflate(
     R.layout.mymessageuserlistitem, null);
   holder = new ViewHolder();
   holder.header = (CircularImage) itemView
     .findViewById(R.id.message_header);
   holder.name = (TextView) itemView
     .findViewById(R.id.message_username);
   holder.inivte = (Button) itemView
     .findViewById(R.id.inivte_btn);
   holder.friend_relation = (TextView)itemView.findViewById(R.id.friend_relation);
   holder.bigrl = (RelativeLayout)itemView.findViewById(R.id.bigrl);
   holder.info_rl = (RelativeLayout) itemView.findViewById(R.id.info_rl);
   itemView.setTag(holder);
  } else {
   holder = (ViewHolder) itemView.getTag();
  }
  // Every displayed value comes from the entry's user sub-record, so an entry whose user is null
  // throws a NullPointerException here.
  item = items.get(position);
  // The shared listener receives the info area as its view, so this tag is how it learns which
  // username was tapped.
  holder.info_rl.setTag(item.user.username);
  // This adapter never uses the follow label or the invite button, so both are hidden each time a
  // row is bound, recycled rows included.
  holder.friend_relation.setVisibility(View.GONE);
  holder.inivte.setVisibility(View.GONE);
  imageManager.displayImage_header_image(item.user.avatar_url, holder.header);
  holder.header.setUserInfo(item.user);
  holder.name.setText(item.user.username);
  if(!this.forbidHeaderClick){
	  holder.header.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			// The user is looked up again by the captured position, not through the item field
			// that later bindings overwrite.
			holder.header.click("", items.get(position).user.userid, items.get(position).user.idtype);
		}
	  });
  }
  holder.info_rl.setOnClickListener(onclick);
  return itemView;
 }
  public class  ViewHolder{
		public CircularImage header;  
		public TextView name;
		public Button inivte;
		public TextView friend_relation;
		public RelativeLayout bigrl;
		public RelativeLayout info_rl;
	}
}
