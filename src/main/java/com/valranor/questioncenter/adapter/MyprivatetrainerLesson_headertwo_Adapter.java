/*
 * Supplies list rows for lesson entries held in a list that can be replaced or extended. getView
 * inflates or recycles a row and looks up that position's lesson, but writes no values into the
 * four text views. Rows therefore show whatever the layout or a recycled view already holds.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.questioncenter.respone.Mylessons;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 私教课程 adapter
 */
public class MyprivatetrainerLesson_headertwo_Adapter extends BaseAdapter {

	private ViewHolder holder = null;
	/**
	 * Starts empty, so getCount is 0 until freshList or addList is called.
	 */
	private List<Mylessons> lessons = new ArrayList<Mylessons>();
	private final BaseActivity context;
	private Mylessons item;
	private int po;
	public ImageManager imageManager;

	public MyprivatetrainerLesson_headertwo_Adapter(BaseActivity context) {
		this.context = context;
		// The image manager is built from the application context rather than the activity.
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the caller's list by reference, so a later addList appends into that same
	 * caller-owned list.
	 */
	public void freshList(List<Mylessons> plist) {
		this.lessons = plist;
	}

	/**
	 * Appends in place without notifying the view. The caller must refresh the list for the new
	 * rows to be drawn.
	 */
	public void addList(List<Mylessons> plist) {
		this.lessons.addAll(plist);
	}

	@SuppressLint({ "UseValueOf" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.myprivatetrainerlesson_headertwo_listitem, null);
			holder = new ViewHolder();
			holder.taskindex = (TextView) v.findViewById(R.id.taskindex);
			holder.taskname = (TextView) v.findViewById(R.id.taskname);
			holder.taskinfo = (TextView) v.findViewById(R.id.taskinfo);
			holder.tasktime = (TextView) v.findViewById(R.id.tasktime);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The lesson is read here, so a position past the list's end throws, even though no field
		// of it is shown.
		item = lessons.get(position);

		return v;
	}

	private class ViewHolder {
		public TextView taskindex;
		public TextView taskname;
		public TextView taskinfo;
		public TextView tasktime;

	}
}
