/*
 * Shows programs as list rows with a poster, name, trainer name, digest and a video marker, and
 * opens a detail screen for the tapped program's id. refreshList replaces the adapter's own list
 * and addDataList appends to it; getCount and getView read that list, and neither method sends a
 * change notification. getView reuses recycled rows through a ViewHolder kept in each row's tag,
 * so each row's child views are looked up once.
 */
package com.valranor.program.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.response.Program;

import java.util.ArrayList;
import java.util.List;

public class ProgramHubAdapter extends BaseAdapter {

	private final BaseActivity context;
	/**
	 * The list is owned by the adapter and filled by copying from callers, so later changes to a
	 * passed-in list do not reach it.
	 */
	private final List<Program> programs = new ArrayList<Program>();
	private String headerpath;// 缩略图
	/**
	 * The holder is reassigned on every getView call and only meaningful within that call; each
	 * row keeps its own holder in its tag.
	 */
	private ViewHolder holder = null;
	public ImageManager imageManager;

	private Program item;

	public ProgramHubAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshList(List<Program> sub_list) {
		programs.clear();
		programs.addAll(sub_list);
	}

	public void addDataList(List<Program> sub_list) {
		programs.addAll(sub_list);
	}

	public int getProgramSize() {
		return programs.size();
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.programhub_item, null);
			holder = new ViewHolder();
			holder.ph_iv = (ImageView) v.findViewById(R.id.ph_bg);
			holder.ph_video_tag = (ImageView) v.findViewById(R.id.ph_video_tag);
			holder.programname = (TextView) v.findViewById(R.id.ph_programname);
			holder.coachname = (TextView) v.findViewById(R.id.ph_coachename);
			holder.programdes = (TextView) v.findViewById(R.id.ph_programinfo);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		item = programs.get(position);
		headerpath = item.poster_url;

		imageManager.displayImage_header_image(headerpath, holder.ph_iv);

		holder.programname.setText(item.name);

		// Each program must carry a trainer, or this line throws.
		holder.coachname.setText(item.trainer.username);
		holder.programdes.setText(item.digest);
		// The marker is shown only when videourl is non-null and non-empty. It is set both ways
		// because a recycled row may carry the other state.
		if (item.videourl == null || item.videourl.equalsIgnoreCase("")) {
			holder.ph_video_tag.setVisibility(View.GONE);
		} else {
			holder.ph_video_tag.setVisibility(View.VISIBLE);
		}
		// A new listener replaces the old one on each bind. It looks up the program by position
		// when tapped, so it uses whatever the list holds at that index at that moment.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ProgramDetail.class);
				intent.putExtra("programid", programs.get(position).programid);
				context.startActivity(intent);
			}
		});
		return v;
	}

	private class ViewHolder {
		public ImageView ph_iv;
		public ImageView ph_video_tag;
		public TextView programname;
		public TextView coachname;
		public TextView programdes;
	}
}
