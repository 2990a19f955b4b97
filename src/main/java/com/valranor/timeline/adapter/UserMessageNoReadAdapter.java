/*
 * Backs a list of unread user messages kept in the list it. addList appends entries and
 * refreshList replaces them; neither notifies the view, so callers must call notifyDataSetChanged.
 * getView inflates a row or reuses one through ViewHolder. It fills in the sender's avatar, name
 * and relative time, then either text or an emotion image depending on msgtype, and a feed preview
 * chosen from feedid, feed_pic and feed_content. Tapping the avatar passes the sender's
 * friendship, userid and idtype to CircularImage.click. Tapping the row opens TimelineDetail with
 * the message's feedid.
 */
package com.valranor.timeline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.response.UserMess;

import java.util.ArrayList;
import java.util.List;

public class UserMessageNoReadAdapter extends BaseAdapter {

	private final List<UserMess> it = new ArrayList<UserMess>();
	private final Context context;
	/**
	 * Holds the holder of the row bound most recently, and is overwritten on each getView call.
	 */
	private ViewHolder holder = null;
	public ImageManager imageManager;

	public UserMessageNoReadAdapter(Context context) {
		super();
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

	public void addList(List<UserMess> its) {
		it.addAll(its);
	}

	public void refreshList(List<UserMess> its) {
		it.clear();
		it.addAll(its);
	}
	
	private String headerpath;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.usermessagenoreaditem,
					null);
			holder = new ViewHolder();

			holder.header = (CircularImage) v.findViewById(R.id.header);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.msg = (TextView) v.findViewById(R.id.msg);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.feed_tv = (TextView) v.findViewById(R.id.feed_tv);
			holder.feed_iv = (ImageView) v.findViewById(R.id.feed_iv);
			holder.emotion = (ImageView) v.findViewById(R.id.emotion);
			
			
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// Stored as the avatar's tag and used again when loading the image further down.
		headerpath = it.get(position).user.avatar_url;
		holder.header.setTag(headerpath);
		holder.header.setUserInfo(it.get(position).user);
		holder.name.setText(it.get(position).user.username);
		holder.time.setText(DateUtil.comDate(it.get(position).msgtime));
		holder.msg.setText(it.get(position).msg);
		// Only msgtype "1003", matched case-insensitively, shows the text. Anything else,
		// including null, hides the text and shows the emotion image.
		if (it.get(position).msgtype != null && it.get(position).msgtype.equalsIgnoreCase("1003")) {
			holder.emotion.setVisibility(View.GONE);
			holder.msg.setVisibility(View.VISIBLE);
			holder.msg.setText(it.get(position).msg);
		} else {
			holder.emotion.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.GONE);
			setEmotionTag(it.get(position).emotion, holder.emotion);
		}
		// feedid must be non-null. The values "4", "5" and "6" get fixed drawables. Otherwise a
		// non-empty feed_pic wins over feed_content. For example, feedid "12" with feed_pic "" and
		// feed_content "hi" shows "hi" and hides the image. When both are empty, both preview
		// views are hidden.
		if (it.get(position).feedid.equalsIgnoreCase("4")) {
			holder.feed_iv.setVisibility(View.VISIBLE);
			holder.feed_tv.setVisibility(View.GONE);
			holder.feed_iv.setBackgroundResource(R.drawable.feed_new_program);
		} else if (it.get(position).feedid.equalsIgnoreCase("5")) {
			holder.feed_iv.setVisibility(View.VISIBLE);
			holder.feed_tv.setVisibility(View.GONE);
			holder.feed_iv
					.setBackgroundResource(R.drawable.feed_finish_program);
		} else if (it.get(position).feedid.equalsIgnoreCase("6")) {
			holder.feed_iv.setVisibility(View.VISIBLE);
			holder.feed_tv.setVisibility(View.GONE);
			holder.feed_iv.setBackgroundResource(R.drawable.feed_finish_job);
		} else if (it.get(position).feed_pic != null&& !it.get(position).feed_pic.equalsIgnoreCase("")) {
			holder.feed_iv.setVisibility(View.VISIBLE);
			holder.feed_tv.setVisibility(View.GONE);
			imageManager.displayImage_feed_image(it.get(position).feed_pic, holder.feed_iv);
		} else if (it.get(position).feed_content != null&& !it.get(position).feed_content.equalsIgnoreCase("")) {
			holder.feed_iv.setVisibility(View.GONE);
			holder.feed_tv.setVisibility(View.VISIBLE);
			holder.feed_tv.setText(it.get(position).feed_content);
		} else {
			holder.feed_iv.setVisibility(View.GONE);
			holder.feed_tv.setVisibility(View.GONE);
		}
		

		holder.header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.header.click(it.get(position).user.friendship,it.get(position).user.userid,it.get(position).user.idtype);
			}
		});
		imageManager.displayImage_header_image(headerpath, holder.header);
		// Replaced on every bind, so a reused row always opens the feed of its current position.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,TimelineDetail.class);
				i.putExtra("feedid", it.get(position).feedid);
				context.startActivity(i);
			}
		});
		return v;
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView msg;
		public TextView time;

		public TextView feed_tv;
		public ImageView feed_iv;
		public ImageView emotion;
	}
	
	/**
	 * Tags "1" to "6" map to six drawables. Any other value leaves the background as it was, so a
	 * reused row can keep an earlier image. A null tag throws.
	 */
	public void setEmotionTag(String tag, ImageView iv) {
		if (tag.equalsIgnoreCase("1")) {
			iv.setBackgroundResource(R.drawable.lefttop);
		}
		if (tag.equalsIgnoreCase("2")) {
			iv.setBackgroundResource(R.drawable.centertop);
		}
		if (tag.equalsIgnoreCase("3")) {
			iv.setBackgroundResource(R.drawable.righttop);
		}
		if (tag.equalsIgnoreCase("4")) {
			iv.setBackgroundResource(R.drawable.leftbottom);
		}
		if (tag.equalsIgnoreCase("5")) {
			iv.setBackgroundResource(R.drawable.centerbottom);
		}
		if (tag.equalsIgnoreCase("6")) {
			iv.setBackgroundResource(R.drawable.rightbottom);
		}
	}

}
