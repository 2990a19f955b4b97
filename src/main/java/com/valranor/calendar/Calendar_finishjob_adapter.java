package com.valranor.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.view.Jobiconback;
import com.valranor.timeline.response.Calendaer_job;

import java.util.List;

/**
 * Fills the grid of finished jobs inside the calendar list, one cell per job. Each cell shows an
 * icon that StringUtil.getEPicname decodes from the job's iconname, over a background resource
 * that StringUtil.getDrawableResid chooses from its jobid.
 */
public class Calendar_finishjob_adapter extends BaseAdapter {
	private final Context context;
	private final List<Calendaer_job> it;
	private ViewHolder holder = null;
	private String headerpath;
	public ImageManager imageManager;

	public Calendar_finishjob_adapter(Context context, List<Calendaer_job> it) {
		super();
		this.context = context;
		// Keeps the caller's list itself, so getCount and getView follow any later changes to it.
		this.it = it;
		imageManager = new ImageManager(context.getApplicationContext());

	}

	@Override
	public int getCount() {

		// One cell per job; CalendarAdapter passes its job list with the first job removed.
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
		View contextview = convertView;
		if (contextview == null) {
			contextview = LayoutInflater.from(context).inflate(R.layout.celander_finish_job_gv_item, null);
			holder = new ViewHolder();
			holder.iv_big = (ImageView) contextview.findViewById(R.id.praise_item_iv);
			holder.iconback = (Jobiconback) contextview.findViewById(R.id.jobiconback_color);

			contextview.setTag(holder);

		} else {
			holder = (ViewHolder) contextview.getTag();
		}

		headerpath = it.get(position).iconname;
		// Null or empty icon names clear the image, so a recycled cell does not keep the bitmap it
		// last showed.
		if (it.get(position).iconname != null && !it.get(position).iconname.equalsIgnoreCase("")) {
			
			holder.iv_big.setImageBitmap(StringUtil.getEPicname(it.get(position).iconname,context));

		} else {
			holder.iv_big.setImageDrawable(null);
		}
		// The background is set on every bind, so recycled cells always match the current job's
		// jobid.
		holder.iconback.setBackgroundResource(StringUtil.getDrawableResid(it.get(position).jobid, context));

		return contextview;

	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		public ImageView iv_big;
		public Jobiconback iconback;

	}
}
