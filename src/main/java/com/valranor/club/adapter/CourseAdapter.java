/*
 * Binds weekly class entries to courseitem rows: Chinese and English names, trainer, classroom,
 * duration and start time, with labels in Chinese. A missing picture URL falls back to a bundled
 * default drawable; otherwise the picture loads through an ImageManager built from the application
 * context.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.Week;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
	private final List<Week> weeks;
	private final Context context;
	/**
	 * holder, weekitem and headerpath are reused fields that every getView call overwrites.
	 */
	private ViewHolder holder = null;
	private Week weekitem;
	private String headerpath;
	public ImageManager imageManager;

	private class ViewHolder {
		public ImageView pic;
		public TextView cocah_name;
		public TextView less_cn_name;
		public TextView less_en_name;
		public TextView duration;
		public TextView start_time;
		public TextView less_room;
	}

	public CourseAdapter(Context context, List<Week> weeks) {

		this.context = context;
		this.weeks = weeks;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return weeks.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position; callers must read weeks directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// A view is inflated only when convertView is null; otherwise the ViewHolder stored as its
		// tag saves the findViewById lookups.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.courseitem, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) itemView.findViewById(R.id.less_pic);
			holder.cocah_name = (TextView) itemView.findViewById(R.id.coach_name);
			holder.less_en_name = (TextView) itemView.findViewById(R.id.less_en_name);
			holder.less_cn_name = (TextView) itemView.findViewById(R.id.less_cn_name);
			holder.start_time = (TextView) itemView.findViewById(R.id.start_time);
			holder.duration = (TextView) itemView.findViewById(R.id.duration);
			
			holder.less_room = (TextView) itemView.findViewById(R.id.less_room);

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		weekitem = weeks.get(position);
		holder.less_cn_name.setText(weekitem.cn_name);
		holder.less_en_name.setText(weekitem.en_name);
		holder.cocah_name.setText("教练:"+weekitem.trainer_name);
		holder.less_room.setText("教室:"+weekitem.classroom);
		// Duration gets a minutes suffix; for the start time on the next line, a starttime of 570
		// gives 570/60 = 9 and 570%60 = 30, shown as 9:30, and a non-numeric starttime throws
		// NumberFormatException.
		holder.duration.setText(weekitem.duration+"分钟");
		// starttime is in minutes; shown as h:mm
		holder.start_time.setText((Integer.valueOf(weekitem.starttime)/60)+":"+String.format("%02d",(Integer.valueOf(weekitem.starttime)%60)));
		headerpath = weekitem.picurl; 
		holder.pic.setTag(headerpath);
		// Null and empty URLs both take the default image, so that row shows the default rather
		// than its earlier picture.
		if(headerpath==null||headerpath.equalsIgnoreCase("")){
			StaticImage.disPlayDrawableBitMap(context,R.drawable.device_cource_default_image, holder.pic);
		}else{
			imageManager.displayImage_header_image(headerpath, holder.pic);
		}

		return itemView;
	}
}
