/*
 * Lists the comments of a message thread, each numbered by floor, with avatar, name, text and
 * time. For a reply, it also shows which floor it answers. Only a reference to the caller's list
 * is kept, so addList and outside changes act on the same list.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Comment;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class MessageDetatilAdapter extends BaseAdapter
{
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private String headerpath;
	/**
	 * Set by the constructor, but getView does not read it.
	 */
	private final boolean isowner;

	private class ViewHolder
	{
		public CircularImage header;
		public TextView content;
		public TextView name;
		public TextView time;
		public TextView fooler;
		public TextView replytv;
	}

	private final Context context;
	private final List<Comment> it;

	public MessageDetatilAdapter(final Context context, final List<Comment> it, final boolean isowner)
	{
		this.context = context;
		this.it = it;
		this.isowner = isowner;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount()
	{
		return it.size();
	}

	@Override
	public Object getItem(final int position)
	{

		return null;
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	/**
	 * Appends to the caller's list itself; the caller must call notifyDataSetChanged.
	 */
	public void addList(final List<Comment> list)
	{
		it.addAll(list);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.messatedetatilitem, null);
			holder = new ViewHolder();

			holder.header = (CircularImage) convertView.findViewById(R.id.detatil_header);
			holder.content = (TextView) convertView.findViewById(R.id.detatil_content);
			holder.fooler = (TextView) convertView.findViewById(R.id.detatil_fooler);
			holder.name = (TextView) convertView.findViewById(R.id.detatil_nick);
			holder.time = (TextView) convertView.findViewById(R.id.detatil_time);
			holder.replytv = (TextView) convertView.findViewById(R.id.replytv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar is loaded only when the row, its user and avatar_url are all non-null.
		if (it.get(position) != null)
		{
			if (it.get(position).user != null)
			{
				if (it.get(position).user.avatar_url != null)
				{
					headerpath = it.get(position).user.avatar_url;
					holder.header.setTag(headerpath);
					imageManager.displayImage_header_image(headerpath, holder.header);
				}
			}
		}
		// A tocommentid of null or "0" marks a top-level comment with no reply label.
		if (it.get(position).tocommentid != null && !it.get(position).tocommentid.equalsIgnoreCase("0"))
		{
			// Scans the whole list for the parent; if it is missing, replytv stays hidden.
			// Every entry's id must be non-null.
			holder.replytv.setVisibility(View.GONE);
			for (int i = 0; i < it.size(); i++)
			{
				// The label gives a 1-based floor: a parent at index 2 shows floor 3. If several
				// ids match, the last match sets the text.
				if (it.get(i).id.equalsIgnoreCase(it.get(position).tocommentid))
				{
					holder.replytv.setVisibility(View.VISIBLE);
					holder.replytv.setText("(回复" + (i + 1) + "楼)");
				}
			}
		}
		else
		{
			holder.replytv.setVisibility(View.GONE);
		}
		holder.header.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// Reads the row when tapped, using the user's friendship, id and id type.
				holder.header.click(it.get(position).user.friendship, it.get(position).user.userid, it.get(position).user.idtype);
			}
		});
		holder.content.setText(it.get(position).msg);
		holder.name.setText(it.get(position).user.username);
		holder.time.setText(DateUtil.comDate(it.get(position).commenttime));
		// The floor number is position + 1, so the first comment is floor 1.
		holder.fooler.setText("第" + (position + 1) + "楼");

		return convertView;
	}

}
