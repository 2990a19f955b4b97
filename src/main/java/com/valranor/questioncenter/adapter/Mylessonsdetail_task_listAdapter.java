/*
 * Binds task rows for a vertical list, showing a snapshot, the name, a target given as seconds or
 * a count, and a row of small tags, one per sensor attached to the task. The tag views are built
 * in code on each bind. The container is cleared first, so a recycled row never keeps another
 * task's tags. Rows with no sensors hide the tag container.
 */
package com.valranor.questioncenter.adapter;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Task;
import com.valranor.questioncenter.respone.Sensor;

import java.util.List;

/**
 * 
 * @description 课程详情Adapter
 */
public class Mylessonsdetail_task_listAdapter extends BaseAdapter {

	private final List<Task> mTasks;
	private final Context mActivity;
	private final ImageManager imagemanager;
	private ViewHolder holder = null;
	/**
	 * Holds the sensor list of the row bound last; it is only read within the same getView call.
	 */
	private List<Sensor> curSensors;

	public Mylessonsdetail_task_listAdapter(final Context ac, final List<Task> tasks) {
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
			v = LayoutInflater.from(mActivity).inflate(R.layout.mylessondetail_tasklistitem, null);
			holder = new ViewHolder();
			holder.taskname = (TextView) v.findViewById(R.id.taskname);
			holder.tasktype = (TextView) v.findViewById(R.id.tasktype);
			holder.taskiv = (ImageView) v.findViewById(R.id.taskiv);
			holder.sensorsll = (LinearLayout) v.findViewById(R.id.sensorsll);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final Task hiittask = mTasks.get(position);
		final BlurMaskFilter lablurFilter = new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID);
		ValranorApplication.bu.display(holder.taskiv,mTasks.get(position).snapshot);
		// A null or empty sensor list takes the else branch and hides the tag container entirely.
		if (mTasks.get(position).sensors != null && mTasks.get(position).sensors.size() > 0) {
			curSensors = mTasks.get(position).sensors;
			holder.sensorsll.setVisibility(View.VISIBLE);
			// Recycled rows still hold the tags of the task shown before, so they are removed
			// before new ones are added.
			if (holder.sensorsll.getChildCount() != 0)
				holder.sensorsll.removeAllViews();
			int padding_left = DensityUtil.dip2px(mActivity, 8);
			int padding_top = DensityUtil.dip2px(mActivity, 1);
			for (int i = 0; i < curSensors.size(); i++) {
				TextView tv = new TextView(mActivity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 5, 5, 5);
				params.gravity = Gravity.CENTER;
				tv.setLayoutParams(params);

				tv.setTextColor(mActivity.getResources().getColor(R.color.valranor_textcolor));
				// The dimension resource is in pixels and setTextSize expects sp units, so it is
				// converted back to a dip value first.
				tv.setTextSize(DensityUtil.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.textsize_smallestfinal)));
				tv.setBackgroundResource(R.drawable.gray_big_coner);
				tv.setPadding(padding_left, padding_top, padding_left, padding_top);
				// Only types "1001", "1002" and "1003" get a label; any other type still adds a
				// styled tag with no text.
				switch (curSensors.get(i).sensortype) {
				case "1001":
					tv.setText("体力");
					break;
				case "1002":
					tv.setText("感受");
					break;
				case "1003":
					tv.setText("心率");
					break;
				}
				holder.sensorsll.addView(tv);
			}
		} else {
			holder.sensorsll.setVisibility(View.GONE);
		}
		holder.taskname.setText(hiittask.name);
		// A trainingcnt that parses to 0 marks a timed task. For example, trainingcnt "0" with
		// trainingtime "30" shows "30秒", while trainingcnt "12" shows "12次".
		boolean istime = StringUtil.getIntFromString(hiittask.trainingcnt) == 0;
		if (istime) {
			holder.tasktype.setText(hiittask.trainingtime + "秒");
		} else {
			holder.tasktype.setText(hiittask.trainingcnt + "次");
		}

		return v;
	}

	private class ViewHolder {
		public TextView taskname;
		public ImageView taskiv;
		public TextView tasktype;
		public LinearLayout sensorsll;

	}
}
