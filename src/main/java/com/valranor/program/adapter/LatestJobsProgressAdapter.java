/*
 * Binds a list of Job records to rows that show an icon, the job name and the last training time.
 * The icon bitmap comes from StringUtil.getEPicname, using the job's icon name and the context.
 * The time text comes from DateUtil.comDate applied to last_training_time. A null job list shows
 * as an empty list.
 */
package com.valranor.program.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Job;
import com.valranor.program.view.SameWidthImageview;

import java.util.List;

public class LatestJobsProgressAdapter extends BaseAdapter {
	private List<Job> jobs;
	private Context mContext;
	private Activity mActivity;
	private LatestJobsProgressAdapter.ViewHolder holder = null;
	private ImageManager mImgManager;

	public LatestJobsProgressAdapter(Context context, List<Job> jobs,
			Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
		this.jobs = jobs;
		// The activity passed in must be non-null, because its application context is used to
		// build the image manager.
		this.mImgManager = new ImageManager(mActivity.getApplicationContext());
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to index into it.
		return jobs == null ? 0 : jobs.size();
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
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.latest_jobs_item, null);
			holder = new ViewHolder();

			holder.latest_job_icon = (SameWidthImageview) itemView
					.findViewById(R.id.latest_job_icon);
			holder.tv_latest_job_name = (TextView) itemView
					.findViewById(R.id.tv_latest_job_name);
			holder.tv_latest_job_lasttime = (TextView) itemView
					.findViewById(R.id.tv_latest_job_lasttime);
			// The holder is cached on the row so that a recycled row skips the findViewById
			// lookups.
			itemView.setTag(holder);
		} else {
			holder = (LatestJobsProgressAdapter.ViewHolder) itemView.getTag();
		}
		// The list is read without a null check. This relies on getCount returning zero for a null
		// list.
		Job mJob = jobs.get(position);
		// The bitmap returned for this job is set on every bind, so a recycled row does not keep
		// the icon of the job it showed before.
		holder.latest_job_icon.setImageBitmap(StringUtil.getEPicname(
				mJob.iconname, mContext));
		holder.tv_latest_job_name.setText(mJob.name);
		holder.tv_latest_job_lasttime
				.setText(DateUtil.comDate(mJob.last_training_time));

		return itemView;
	}

	private class ViewHolder {
		public SameWidthImageview latest_job_icon;
		public TextView tv_latest_job_name;
		public TextView tv_latest_job_lasttime;
	}
}
