/*
 * Feeds a list with one row per HIIT task. Each row shows the task's snapshot in one of two image
 * frames chosen by the task's fullimg value, a strip of sensor icons, the task name, either a
 * repetition count or a duration, and the rest time before the task. Rows are recycled through a
 * ViewHolder kept in the row's tag, so getView must set or reset every view it changes, because a
 * recycled row still carries the state of an earlier position. A separate click listener opens the
 * FAQ detail screen, using the clicked view's String tag as the answer text.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundSixAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.response.Faq;
import com.valranor.program.response.Task;
import com.valranor.questioncenter.respone.Sensor;

import java.util.List;

public class HiitTrainingAdapter extends BaseAdapter {
	private final List<Task> mTasks;
	private final BaseActivity mActivity;
	
	/**
	 * Points at the sensor list of the row bound last; getView overwrites it for each row that has
	 * sensors.
	 */
	private List<Sensor> curSensors;
	/**
	 * Holder of the row currently being bound, shared across calls; it is only meaningful inside
	 * getView.
	 */
	private ViewHolder holder = null;
	boolean isDaily = false;
	private final ImageManager imagemanager;
	public HiitTrainingAdapter(BaseActivity ac, List<Task> tasks, boolean isdaily) {
Log.e("isdaily", "isdaily=="+isdaily);
		mTasks = tasks;
		mActivity = ac;
		isDaily = isdaily;
		this.imagemanager = new ImageManager(ac);
	}

	@Override
	public int getCount() {
		// A null task list shows as zero rows.
		return mTasks == null ? 0 : mTasks.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed as items, so callers get null and must read the task list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// stored in its tag.
		if (itemView == null) {
			itemView = LayoutInflater.from(mActivity).inflate(
					R.layout.hiit_action_item, null);
			holder = new ViewHolder();
			holder.hai_fullimg = itemView
					.findViewById(R.id.hai_fullimg);
			holder.hai_fullimg_no = itemView
					.findViewById(R.id.hai_fullimg_no);
			holder.sensorsll = (LinearLayout) itemView
					.findViewById(R.id.sensorsll);
			holder.hai_hiittaskname = (TextView) itemView
					.findViewById(R.id.hai_hiittaskname);
			holder.hai_inforight = (TextView) itemView
					.findViewById(R.id.hai_inforight);
			holder.hai_infocenter = (TextView) itemView
					.findViewById(R.id.hai_infocenter);
			holder.haii_time = (TextView) itemView.findViewById(R.id.haii_time);
			holder.haii_icon = itemView.findViewById(R.id.haii_icon);
			holder.hiitsnapshot = (ImageView) itemView
					.findViewById(R.id.hiitsnapshot);
				holder.hiitsnapshot_no = (RoundSixAngleImageView) itemView
						.findViewById(R.id.hiitsnapshot_no);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		Task hiittask = mTasks.get(position);
		BlurMaskFilter mf = new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID);
		// Only the exact string "true" selects the full-image frame; null or any other value, such
		// as "TRUE", uses the other frame and its six-angle image view.
		if(hiittask.fullimg != null && hiittask.fullimg.equals("true")){
			holder.hai_fullimg.setVisibility(View.VISIBLE);
			holder.hai_fullimg_no.setVisibility(View.GONE);
			ValranorApplication.bu.display(holder.hiitsnapshot,
					mTasks.get(position).snapshot);
		}else{
			holder.hai_fullimg_no.setVisibility(View.VISIBLE);
			holder.hai_fullimg.setVisibility(View.GONE);
			ValranorApplication.bu.display(holder.hiitsnapshot_no,
					mTasks.get(position).snapshot);
		}
		//////////////动作提示信息
		if (mTasks.get(position).sensors != null&&mTasks.get(position).sensors.size()>0) {
			curSensors = mTasks.get(position).sensors;
			holder.sensorsll.setVisibility(View.VISIBLE);
			// A recycled row still holds the icons of its earlier task, so they are removed before
			// this task's icons are added; without this, icons would pile up on each scroll.
			if(holder.sensorsll.getChildCount()!=0)
			holder.sensorsll.removeAllViews();
			for (int i = 0; i < curSensors.size(); i++) {
				ImageView iv = new ImageView(mActivity);
				// Each icon is a 27 dp square; the margins below are raw pixels, not dp.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(mActivity, 27),
						DensityUtil.dip2px(mActivity, 27));
				params.setMargins(5, 5, 5, 5);
				iv.setLayoutParams(params);
				imagemanager.displayImage_header_image(
						curSensors.get(i).iconurl, iv);
				holder.sensorsll.addView(iv);
			}
		} else {
			// Hiding the strip when there are no sensors also clears icons a recycled row showed
			// for an earlier task.
			holder.sensorsll.setVisibility(View.GONE);
		}
		///////////////动作提示信息
		holder.hai_hiittaskname.setText(hiittask.name);
		// a task without a repetition count is measured in seconds
		boolean istime;
		if (StringUtil.getIntFromString(hiittask.trainingcnt) == 0)
			istime = true;
		else
			istime = false;
		// For example, trainingcnt "0" with trainingtime "30" shows "30" with the unit 秒, while
		// trainingcnt "12" shows "12" with the unit 次.
		if (istime) {
			holder.hai_infocenter.setText(hiittask.trainingtime);
			holder.hai_inforight.setText("秒");
		} else {
			holder.hai_infocenter.setText(hiittask.trainingcnt);
			holder.hai_inforight.setText("次");
		}
		// For example, resttime "15" gives "休息15秒".
		holder.haii_time.setText("休息" + hiittask.resttime + "秒");
		// Position 0 hides the rest icon and text; every other row shows them again, which a
		// recycled row needs if it last showed position 0.
		if (position == 0) {
			holder.haii_icon.setVisibility(View.GONE);
			holder.haii_time.setVisibility(View.GONE);
		} else {
			holder.haii_icon.setVisibility(View.VISIBLE);
			holder.haii_time.setVisibility(View.VISIBLE);
		}
		return itemView;
	}
	/**
	 * Casts the clicked view's tag to String, so the view must carry a String tag or the cast
	 * throws.
	 */
	View.OnClickListener myOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Faq faq = new Faq();
			faq.answer = (String) v.getTag();
			Intent itclick = new Intent(mActivity, FaqDetail.class);
			itclick.putExtra("titlename", "监测点");
			itclick.putExtra("faq", faq);
			mActivity.startActivity(itclick);
			
		}
	};
	private class ViewHolder {
		
		public TextView hai_infocenter;
		public TextView hai_inforight;
		public View haii_icon;
		public ImageView hiitsnapshot;
		 public RoundSixAngleImageView hiitsnapshot_no;
		public View hai_fullimg;
		public View hai_fullimg_no;
		public LinearLayout sensorsll;
		public TextView hai_hiittaskname;
		public TextView haii_time;
	}

}
