/*
 * Binds task cards for a two-column grid, showing a snapshot image, the name, a difficulty label
 * and a group count. The image box is sized once, when a card view is first inflated. Recycled
 * views keep that size and only get their content rebound.
 */
package com.valranor.questioncenter.adapter;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Task;

import java.util.List;

/**
 * 
 * @description 课程详情Adapter
 */
public class Mylessonsdetail_task_gridAdapter extends BaseAdapter {

	private final List<Task> mTasks;
	private final Context mActivity;

	private final ImageManager imagemanager;
	private ViewHolder holder = null;
	/**
	 * Shared field; it is only written when a new card is inflated.
	 */
	private RelativeLayout.LayoutParams params;
	public Mylessonsdetail_task_gridAdapter(final Context ac, final List<Task> tasks) {
		this.mTasks = tasks;
		this.mActivity = ac;
		this.imagemanager = new ImageManager(ac);
	}

	@Override
	public int getCount() {
		return mTasks == null ? 0 : mTasks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mActivity).inflate(R.layout.mylessondetail_grid_item, null);
			holder = new ViewHolder();
			holder.taskname = (TextView) v.findViewById(R.id.taskname);
			holder.taskiv = (ImageView) v.findViewById(R.id.taskiv);
			holder.taskdificult = (TextView) v.findViewById(R.id.task_dificult);
			holder.taskgroupnum = (TextView) v.findViewById(R.id.task_group_num);
			params = (RelativeLayout.LayoutParams) holder.taskiv.getLayoutParams(); //取图片控件当前的布局参数
			// This gives half of the screen width after 15dp is taken off, using integer division.
			// For example, a 1080px screen at 3x density gives (1080-45)/2 = 517px wide. The
			// height is then 517/16*9 = 290.8, truncated to 290, for a 16:9 box.
			params.width = (ValranorApplication.getScreenWidth(BaseActivity.instance) - DensityUtil.dip2px(mActivity, 15))/2;// 宽为屏幕宽度减去15dp后的一半
			params.height = (int) (params.width / 16f * 9);
			holder.taskiv.setLayoutParams(params);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final Task hiittask = mTasks.get(position);
		final BlurMaskFilter lablurFilter = new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID);
		// Loads the task snapshot into the resized image view through the application's shared
		// display helper.
		ValranorApplication.bu.display(holder.taskiv,mTasks.get(position).snapshot);
		holder.taskname.setText(hiittask.name);
		// Difficulty arrives as a string and is parsed as a float, then truncated, so "2.7" is
		// mapped to the label for 2.
		holder.taskdificult.setText(StringUtil.getDiffStr(Float.valueOf(hiittask.difficulty).intValue()));
		holder.taskgroupnum.setText(hiittask.groupnum + "组");
		return v;
	}

	private class ViewHolder {
		public TextView taskname;
		public ImageView taskiv;
		public TextView taskdificult;
		public TextView taskgroupnum;

	}
}
