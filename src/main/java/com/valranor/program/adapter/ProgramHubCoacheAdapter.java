/*
 * Shows trainers as grid cells with an avatar, feature name and username, and opens the trainer's
 * program screen on tap. Data enters through refreshList, which replaces the list, or addDataList,
 * which appends to it. getView reads the owned list by position and recycles cells through a
 * ViewHolder kept in each view's tag.
 */
package com.valranor.program.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.TrainerProgram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramHubCoacheAdapter extends BaseAdapter {

	private final BaseActivity context;
	/**
	 * Caller lists are copied in with addAll, so a caller can change its own list without
	 * affecting the grid.
	 */
	private final List<User> users = new ArrayList<User>();
	private String headerpath;// 缩略图
	/**
	 * The holder is reassigned per getView call; the holder for each cell lives in that cell's
	 * tag.
	 */
	private ViewHolder holder = null;
	private User item;
	public ImageManager imageManager;

	public ProgramHubCoacheAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshList(List<User> sub_list) {
		users.clear();
		users.addAll(sub_list);
	}

	public void addDataList(List<User> sub_list) {
		users.addAll(sub_list);
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.programhub_cocah_grid_item, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) v.findViewById(R.id.vc_coach_icon);
			holder.coachedis = (TextView) v.findViewById(R.id.vc_coach_dis);
			holder.coachename = (TextView) v.findViewById(R.id.vc_coach_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Each user's avatar_url goes through the same ImageManager call used for posters,
		// targeting the CircularImage view.
		item = users.get(position);
		headerpath = item.avatar_url;
		imageManager.displayImage_header_image(headerpath, holder.header);
		holder.coachedis.setText(item.featurename);
		holder.coachename.setText(item.username);
		// The whole User is put in the intent as a Serializable under "trainer", so the cast fails
		// if User does not implement Serializable. The user is read by position when tapped.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, TrainerProgram.class);
				intent.putExtra("trainer", (Serializable) users.get(position));
				context.startActivity(intent);
			}
		});
		return v;
	}

	private class ViewHolder {
		public TextView coachename;
		public TextView coachedis;
		public CircularImage header;

	}
}
