/*
 * Backs a list of Win4YouthFeed records kept in it. addList appends and freshList replaces;
 * neither notifies the view. getView reuses rows through ViewHolder and shows each record's score,
 * its relative time from DateUtil.comDate, an icon picked from sporttype, and the image at img
 * loaded by ImageManager.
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

import com.valranor.engine.util.DateUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.Win4YouthFeed;

import java.util.ArrayList;
import java.util.List;

public class Win4YouthAdapter extends BaseAdapter {


	private final List<Win4YouthFeed> it = new ArrayList<Win4YouthFeed>();
	/**
	 * Holds the record bound most recently and is overwritten on each getView call.
	 */
	private Win4YouthFeed item;

	private final Context context;
	private ViewHolder holder = null;

	public ImageManager imageManager;

	public Win4YouthAdapter(Context context) {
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
	
	public void addList(List<Win4YouthFeed> its) {
		it.addAll(its);
	}
	
	public void freshList(List<Win4YouthFeed> its) {
		it.clear();
		it.addAll(its);
	}

	private String headerpath;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.win4youthitem, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.image = (ImageView) v.findViewById(R.id.image);
			holder.score = (TextView) v.findViewById(R.id.score);
			holder.time = (TextView) v.findViewById(R.id.time);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		item = it.get(position);
		holder.score.setText(item.record);
		holder.time.setText(DateUtil.comDate(item.recordtime));
		// sporttype must be a numeric string, since Integer.parseInt throws NumberFormatException
		// otherwise. For example, "2" selects the bike icon.
		geticon(Integer.parseInt(it.get(position).sporttype) , holder.icon);
		headerpath = it.get(position).img;
		imageManager.displayImage_header_image(headerpath, holder.image);

		return v;
	}

	/**
	 * Only types 1, 2 and 3 set a background. Any other value leaves the icon unchanged, so a
	 * reused row can keep the previous record's icon.
	 */
	private void geticon(int type , ImageView iv) {
		switch (type) {
		case 1:
			iv.setBackgroundResource(R.drawable.w4yrun);
			break;
			
		case 2:
			iv.setBackgroundResource(R.drawable.w4ybike);
			break;
			
		case 3:
			iv.setBackgroundResource(R.drawable.w4yswim);
			break;

		default:
			break;
		}
	}

	private class ViewHolder {
		public ImageView icon;
		public ImageView image;
		public TextView score;
		public TextView time;
	}

}
