/*
 * Lists users with avatar, name and race, plus a changing column chosen by from. The column shows
 * training time when from contains "left" and a training count when it contains "right". A single
 * click handler on the adapter serves every avatar and finds its row through a position stored in
 * a keyed tag.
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
import com.valranor.club.response.Users;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class MorepagerAdapter extends BaseAdapter implements OnClickListener
{
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private String headerpath;
	/**
	 * Must be non-null, because getView calls contains on it.
	 */
	private final String from;

	private class ViewHolder
	{
		public CircularImage iv_big;
		public TextView name;
		public TextView race;
		public TextView changetv;
	}

	private final Context context;
	/**
	 * Held by reference, so addList grows the caller's list.
	 */
	private final List<Users> it;

	public MorepagerAdapter(final Context context, final List<Users> it ,String from)
	{
		this.context = context;
		this.it = it;
		this.from = from;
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
	 * Does nothing when the current list is empty, so the first page has to come through the
	 * constructor's list. The caller must call notifyDataSetChanged.
	 */
	public void addList(final List<Users> subit)
	{
		if (it.size() != 0)
		{
			it.addAll(subit);
		}

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.morelistitem, null);
			holder = new ViewHolder();

			holder.iv_big = (CircularImage) convertView.findViewById(R.id.header);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.changetv = (TextView) convertView.findViewById(R.id.changetv);
			holder.race = (TextView) convertView.findViewById(R.id.race);
			// The listener is attached once, when the view is created; recycled views keep it, and
			// the keyed position tag tells it which row it is on.
			holder.iv_big.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// the position lives under its own key; the plain tag holds the image path
		holder.iv_big.setTag(R.id.header, position);
		headerpath = it.get(position).user.avatar_url;
		holder.iv_big.setTag(headerpath);
		holder.name.setText(it.get(position).user.username);
		holder.race.setText(StringUtil.getRace(it.get(position).user.race));
		// A from containing both "left" and "right" takes the training-time branch, since it is
		// checked first.
		if(from.contains("left"))
		{
			holder.changetv.setText(DateUtil.comDate(it.get(position).trainingtime));
		}
		else if(from.contains("right"))
		{
			// Shows the count followed by the "times" suffix, for example 12 gives "12次".
			holder.changetv.setText(it.get(position).training_count + "次");
		}
		
		imageManager.displayImage_header_image(headerpath, holder.iv_big);
		return convertView;
	}

	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
			// Passes an empty friendship value, and reads the row index from the R.id.header tag
			// that getView sets on each bind.
			case R.id.header:
				((CircularImage) v).click("", it.get((Integer) v.getTag(R.id.header)).user.userid, it.get((Integer) v.getTag(R.id.header)).user.idtype);
				break;
		}
	}
}
