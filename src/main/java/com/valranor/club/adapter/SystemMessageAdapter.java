/*
 * Lists system messages, each row showing the sender's avatar, name, formatted time and message
 * text. Items live in an internal list: addList appends to it and refreshList replaces it. Neither
 * calls notifyDataSetChanged, so the caller must do that after changing the data. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag. A message with a group name highlights
 * that name and opens HometimeLine with its group id, and tapping any avatar hands the sender's
 * friendship, userid and idtype to CircularImage.click.
 */
package com.valranor.club.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.SysMessage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.tab.HometimeLine;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

	private final List<SysMessage> sysMessages = new ArrayList<SysMessage>();
	private final BaseActivity context;
	private String headerpath;
	public ImageManager imageManager;
	/**
	 * Holder of the row bound most recently; getView overwrites it on every call, so it only has
	 * meaning during a bind.
	 */
	private ViewHolder holder = null;

	public SystemMessageAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		return sysMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<SysMessage> its) {
		sysMessages.addAll(its);
	}

	public void refreshList(List<SysMessage> its) {
		sysMessages.clear();
		sysMessages.addAll(its);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.usermessagenoreaditem, null);
			// msg is made visible and feed_rl hidden only when a row is inflated; nothing else
			// changes them, so recycled rows keep that state.
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView.findViewById(R.id.header);
			holder.name = (TextView) itemView.findViewById(R.id.name);
			holder.msg = (TextView) itemView.findViewById(R.id.msg);
			holder.msg.setVisibility(View.VISIBLE);
			holder.time = (TextView) itemView.findViewById(R.id.time);
			holder.feedrl = (RelativeLayout) itemView
					.findViewById(R.id.feed_rl);
			holder.feedrl.setVisibility(View.GONE);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		headerpath = sysMessages.get(position).user.avatar_url;
		holder.header.setTag(headerpath);
		holder.name.setText(sysMessages.get(position).user.username);
		holder.time.setText(DateUtil
				.comDate(sysMessages.get(position).msgtime));
		holder.msg.setText(sysMessages.get(position).msg);
		// Only rows with a non-empty group name get a click listener. Other rows have it cleared,
		// since rows are recycled.
		if (sysMessages.get(position).feedgroupname!=null&&!sysMessages.get(position).feedgroupname.equalsIgnoreCase("")) {
			StringUtil.highlight(context, holder.msg,
					sysMessages.get(position).feedgroupname);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up by position when the row is tapped, so it reflects
					// whatever sysMessages holds at that index at that moment.
					Intent its = new Intent(context,HometimeLine.class);
					its.putExtra("groupid", sysMessages.get(position).feedgroupid);
					context.startActivity(its);
				}
			});
		} else {
			itemView.setOnClickListener(null);
			// setOnClickListener(null) leaves a view clickable, so clickability is reset here;
			// otherwise a recycled row would still take taps that do nothing.
			itemView.setClickable(false);
		}
		imageManager.displayImage_header_image(headerpath, holder.header);
		// The enabled state is set in both branches because a recycled avatar may come from a
		// "3100" row and would otherwise stay disabled.
		if (sysMessages.get(position).msgtype.equalsIgnoreCase("3100")) {
			holder.header.setEnabled(false);
		} else {
			holder.header.setEnabled(true);
		}
		// A new listener replaces the old one on each bind, so a recycled avatar never acts for a
		// previous row.
		holder.header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the clicked view, so the click goes to the tapped row's avatar.
				((CircularImage) v).click(sysMessages.get(position).user.friendship,
						sysMessages.get(position).user.userid,
						sysMessages.get(position).user.idtype);
			}
		});

		return itemView;

	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView time;
		public RelativeLayout feedrl;
		public TextView msg;
	}

}
