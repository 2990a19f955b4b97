/*
 * Binds a list of comment records to aboutmeitem rows, showing the commenter's avatar, name, time
 * and text, plus either a picture or a text snippet of what was commented on. Entries are stored
 * as Parcelable and cast to Comment on each bind, so every element must be a Comment. Images load
 * through one ImageManager built from the application context.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Comment;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class AboutmeAdapter extends BaseAdapter {
	private final List<Parcelable> comments;
	private final Context context;
	/**
	 * holder and item are fields reused across getView calls; each call overwrites them with the
	 * current row's values.
	 */
	private ViewHolder holder = null;
	private Comment item;
	private String headerpath;
	private final String ownerid;
	public ImageManager imageManager;

	private class ViewHolder {
		public CircularImage header;
		public TextView name, time, content, dvfeed;
		public ImageView aboutme_dpic;
	}

	public AboutmeAdapter(Context context, List<Parcelable> comments,String ownerid) {

		this.context = context;
		this.comments = comments;
		this.ownerid = ownerid;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so callers must read from the comments list directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.aboutmeitem, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView.findViewById(R.id.aboutme_header);
			holder.name = (TextView) itemView.findViewById(R.id.aboutme_nick);
			holder.time = (TextView) itemView.findViewById(R.id.aboutme_time);
			holder.content = (TextView) itemView.findViewById(R.id.aboutme_content);
			holder.dvfeed = (TextView) itemView.findViewById(R.id.aboutme_dfeed);
			holder.aboutme_dpic = (ImageView) itemView.findViewById(R.id.aboutme_dpic);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// The cast throws ClassCastException if an entry is not a Comment, and user, userid and
		// msgpicurl must be non-null or the calls below throw NullPointerException.
		item = (Comment) comments.get(position);
		headerpath = item.user.avatar_url;
		holder.header.setTag(headerpath);
		holder.name.setText(item.user.username);
		
		// The owner's name, where userid equals ownerid ignoring case, gets one color and every
		// other name another, so a recycled row is always recolored.
		if(item.user.userid.equalsIgnoreCase(ownerid)){
			holder.name.setTextColor(Color.parseColor("#3AC572"));
		}else{
			holder.name.setTextColor(Color.parseColor("#27C7FF"));
		}
		holder.content.setText(item.msg);
		holder.time.setText(DateUtil.comDate(item.commenttime));
		// A non-empty msgpicurl shows the picture and hides the text, and an empty one does the
		// reverse; both branches set both visibilities so a recycled row does not keep the old
		// state.
		if (!item.msgpicurl.equalsIgnoreCase("")) {
			holder.dvfeed.setVisibility(View.GONE);
			holder.aboutme_dpic.setVisibility(View.VISIBLE);
			imageManager.displayImage_header_image(item.msgpicurl, holder.aboutme_dpic);
		} else {
			holder.dvfeed.setVisibility(View.VISIBLE);
			holder.aboutme_dpic.setVisibility(View.GONE);
			holder.dvfeed.setText(item.msgcontent);
		}
		holder.header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener reads the row's user from comments through the captured position,
				// not from the item field, which later rows overwrite.
				holder.header.click(((Comment) comments.get(position)).user.friendship,((Comment) comments.get(position)).user.userid,((Comment) comments.get(position)).user.idtype);
			}
		});
		
		imageManager.displayImage_header_image(headerpath, holder.header);
		
		return itemView;
	}
}
