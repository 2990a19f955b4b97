/*
 * Builds six fixed emoticons, each pairing a label with a drawable resource by index. Every row
 * shows that drawable as its icon's background and the label as text. The list never changes after
 * construction.
 */
package com.valranor.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.info.Emoticon;

import java.util.ArrayList;
import java.util.List;

public class EmoticonAdapter extends BaseAdapter{
	private class ViewHolder{
		public TextView desc;
		public ImageView emoticon;
	}
	
	private ViewHolder holder=null;
	private final List<Emoticon>				it=new ArrayList<Emoticon>();
	/**
	 * desc and ids are matched by position, so reordering one array without the other attaches
	 * labels to the wrong images.
	 */
	private final String[] 						desc={"赞","酷","羡慕","不赞","不酷","不羡慕"};
	/**
	 * This array needs at least as many entries as desc, because the constructor indexes it with
	 * desc's bounds.
	 */
	private final Integer[] 						ids={R.drawable.lefttop,R.drawable.centertop,R.drawable.righttop,R.drawable.leftbottom,R.drawable.centerbottom,R.drawable.rightbottom};
	private final Context 						context;
	private Emoticon 								item;
	
	
	public EmoticonAdapter(final Context context){
		this.context=context;
		// Loops over desc's length. For example, index 3 pairs the fourth label with leftbottom.
		for (int i = 0; i < desc.length; i++) {
			item=new Emoticon(desc[i], ids[i]);
			it.add(item);
		}
	};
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.emotion_item, null);
			holder = new ViewHolder();
			holder.emoticon=(ImageView) itemView.findViewById(R.id.emoticon);
			holder.desc=(TextView) itemView.findViewById(R.id.describ);
			itemView.setTag(holder);
		} else {		
			holder = (ViewHolder) itemView.getTag();
		}
		
		// The drawable is set as the view's background, not as its image content, so it fills the
		// view's bounds.
		holder.emoticon.setBackgroundResource(it.get(position).getId());
		holder.desc.setText(it.get(position).getName());
		return itemView;
	}
}
