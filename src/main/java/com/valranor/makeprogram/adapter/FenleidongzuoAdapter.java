/*
 * Renders Task rows, each with its catname, an image loaded from snapshot, and a second text view
 * shown only when changeside reads true. Rows are replaced by freshList or appended by addList.
 * Neither call notifies, so callers must call notifyDataSetChanged afterward.
 */
package com.valranor.makeprogram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Task;

import java.util.ArrayList;
import java.util.List;

public class FenleidongzuoAdapter extends BaseAdapter {
	private final List<Task> it = new ArrayList<Task>();
	private ViewHolder holder = null;
	private final Context context;
	public ImageManager imageManager;
	private Task item;
	private String headerpath;
	private int timetag;

	public FenleidongzuoAdapter(Context context) {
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

	public void addList(List<Task> its) {
		it.addAll(its);
	}

	public void freshList(List<Task> its) {
		it.clear();
		it.addAll(its);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// Views are looked up once per inflated row and cached in its tag, so recycled rows reuse
		// the same holder.
		if (null == itemView) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.fenleidongzuoitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) itemView.findViewById(R.id.des_tv1);
			holder.des = (TextView) itemView.findViewById(R.id.des_tv2);
			holder.iv = (ImageView) itemView.findViewById(R.id.image);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		item = it.get(position);

		holder.name.setText(item.catname);
		// The comparison ignores case, so "TRUE" also shows the view. Any other value hides it,
		// which also resets the visibility of recycled rows.
		if (item.changeside.equalsIgnoreCase("true")) {
			holder.des.setVisibility(View.VISIBLE);
		} else {
			holder.des.setVisibility(View.GONE);
		}

		// Loaded on every bind, so a recycled row replaces the previous task's image.
		imageManager.displayImage_header_image(item.snapshot, holder.iv);
		return itemView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView des;
		private ImageView iv;

	}

}
