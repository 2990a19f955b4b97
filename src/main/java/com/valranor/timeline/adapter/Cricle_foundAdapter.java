/*
 * Shows a discovery list mixing circle rows and section-title rows, where a title is an item whose
 * groupid is "0". Circle rows show an icon, a name and a feed count, with a bottom divider. Title
 * rows show the title plus either a more link or a none-yet note, chosen by the item's reason.
 * Tapping a circle opens HometimeLine with from "circle_line". Tapping a title whose reason is
 * "yes" and whose name is one of three known section names opens Circle_more with that name as
 * from.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.activity.Circle_more;
import com.valranor.timeline.response.Circle_group;

import java.util.ArrayList;
import java.util.List;

public class Cricle_foundAdapter extends BaseAdapter {
	private final List<Circle_group> it = new ArrayList<Circle_group>();
	private final BaseActivity context;
	private ViewHolder holder = null;
	private ViewHolder2 holder2 = null;
	private Circle_group item;
	public ImageManager imageManager;
	
	public Cricle_foundAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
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
	
	public void clearData() {
		if (it != null) {
			this.it.clear();
		}
	}

	/**
	 * Appends rather than replaces, so clearData must come first for a fresh list; neither method
	 * notifies the list view.
	 */
	public void setData(List<Circle_group> it) {
		this.it.addAll(it) ;
	}
	
	public void addItem(Circle_group sub_list) {
		it.add(sub_list);
	}
	
	@Override  
    public int getItemViewType(int position) {  
	   // groupid "0" (case-insensitive) marks a title row, type 2; a null, empty or any other
	   // groupid gives a circle row, type 1.
	   if(!TextUtils.isEmpty(it.get(position).groupid) && it.get(position).groupid.equalsIgnoreCase("0")) {  
	      return 2;  
	   }else {  
	      return 1;  
	   }  
    }
	
	@Override  
    public int getViewTypeCount() {  
       // The list view needs each type to be below this count; types 1 and 2 fit, and 0 is never
       // returned.
       return 3;  
    }

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View item_view = convertView;
		final int type = getItemViewType(position);
		if (item_view == null) {
			// The list view hands back only a recycled row of the same type, so the tag cast in
			// the else branch matches the holder class built here for that type.
			switch(type) {
			case 1:
				item_view = LayoutInflater.from(context).inflate(R.layout.circle_group_item, null);
				holder = new ViewHolder();
				holder.header = (ImageView) item_view.findViewById(R.id.header);
				holder.name = (TextView) item_view.findViewById(R.id.name);
				holder.cnt = (TextView) item_view.findViewById(R.id.cnt);
				holder.cnt.setVisibility(View.VISIBLE) ;
			
				holder.dibu_line = item_view.findViewById(R.id.dibu_line) ;
				item_view.setTag(holder);
				break;
			case 2:
				item_view = LayoutInflater.from(context).inflate(R.layout.title_tv_only, null);
				holder2 = new ViewHolder2();
				holder2.title_name = (TextView) item_view.findViewById(R.id.title_name);
				holder2.title_more = (TextView) item_view.findViewById(R.id.title_more);
				holder2.nohave = (TextView) item_view.findViewById(R.id.nohave) ;
				item_view.setTag(holder2);
				break;

			default:
				break;
			
			}
			
		}else {
			switch(type) {
			case 1:
				holder = (ViewHolder) item_view.getTag();
				break;
			case 2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			default:
				break;
			}
			
		}
		
		item = it.get(position) ;
		switch(type) {
		case 1:	
			imageManager.displayImage_header_image(item.iconurl, holder.header);
			holder.name.setText(item.groupname);
			holder.cnt.setText(item.feedcnt+"个时刻");
			// 下一项不是普通圈子或已是最后一项时隐藏底线
			if((position<it.size()-1 && getItemViewType(position+1)!=1) || position ==(it.size()-1)){
				holder.dibu_line.setVisibility(View.GONE) ;
			}else{
				holder.dibu_line.setVisibility(View.VISIBLE) ;
			}
			break;
			
		case 2 :
			// reason "yes" shows the more link, "nohave" shows the none note, and anything else or
			// null hides both.
			if(item.reason != null && item.reason.equalsIgnoreCase("yes")){
				holder2.title_more.setVisibility(View.VISIBLE) ;
				holder2.nohave.setVisibility(View.GONE) ;
			}else if(item.reason != null && item.reason.equalsIgnoreCase("nohave")){
				holder2.title_more.setVisibility(View.GONE) ;
				holder2.nohave.setVisibility(View.VISIBLE) ;
			}else{
				holder2.title_more.setVisibility(View.GONE) ;
				holder2.nohave.setVisibility(View.GONE) ;
			}
			holder2.title_name.setText(item.groupname);
			break;
		}
			
		
		// A new listener is bound each time so it captures the current position; the type is
		// worked out again from the item at click time.
		item_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(getItemViewType(position)) {
				case 1:
					Intent intent = new Intent(context , HometimeLine.class) ;
					intent.putExtra("from", "circle_line") ;
					intent.putExtra("item", it.get(position)) ;
					intent.putExtra("groupid", it.get(position).groupid) ;
					context.startActivity(intent) ;
					break;
				case 2:
					// A title opens Circle_more only when its reason is "yes" and its name matches
					// one of the three section names, which is passed on as from; any other title
					// does nothing.
					if(it.get(position).groupname.equalsIgnoreCase("呼啦圈推荐") && it.get(position).reason != null && it.get(position).reason.equalsIgnoreCase("yes")){
						Intent intent_one = new Intent(context , Circle_more.class) ;
						intent_one.putExtra("from", "呼啦圈推荐") ;
						context.startActivity(intent_one) ;
					}else if(it.get(position).groupname.equalsIgnoreCase("最近更新") && it.get(position).reason != null && it.get(position).reason.equalsIgnoreCase("yes")){
						Intent intent_two = new Intent(context , Circle_more.class) ;
						intent_two.putExtra("from", "最近更新") ;
						context.startActivity(intent_two) ;
					}else if(it.get(position).groupname.equalsIgnoreCase("新圈子") && it.get(position).reason != null && it.get(position).reason.equalsIgnoreCase("yes") && it.get(position).reason != null && it.get(position).reason.equalsIgnoreCase("yes")){
						Intent intent_three = new Intent(context , Circle_more.class) ;
						intent_three.putExtra("from", "新圈子") ;
						context.startActivity(intent_three) ;
					}
					break;
				}
			}
		});
		return item_view ;
	}
	
	private class ViewHolder {
		public ImageView header;
		public TextView name, cnt;
		public View dibu_line ;
	}
	
	private class ViewHolder2 {
		public TextView title_name;
		public TextView title_more,nohave ;
	}
	
	private class ViewHolder3 {
		
	}
}
