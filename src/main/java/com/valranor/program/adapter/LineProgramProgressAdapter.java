/*
 * Lays a training program out as repeated cycles of the same job list. The row count is the number
 * of jobs times destcycle, and row p shows job p % jobcnt in week p / jobcnt + 1. The constructor
 * finds the current row from the first job marked active in the current cycle. For a trainee, rows
 * up to the current one are highlighted and tappable, and later rows are locked; once done_jobs
 * reaches the total, every row shows as done. A tap stores the week as "cycleid" and hands the
 * row's screen centre to LineProgramprogress.animBGclick.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StatusBarHeight;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.activity.LineProgramprogress;
import com.valranor.program.response.Job;
import com.valranor.program.response.ProgramProgressResponse;

public class LineProgramProgressAdapter extends BaseAdapter implements
		View.OnClickListener {
	private final ProgramProgressResponse mPpr;
	private final LineProgramprogress mContext;
	private ViewHolder holder;
	private final int destcycle;
	private final int currentcycle;
	/**
	 * Index of the current row across all cycles. It stays 0 when no job is marked active.
	 */
	private int currentposition = 0;
	private final int jobcnt;
	private boolean isTrainner = false;// 是否是教练

	public LineProgramProgressAdapter(LineProgramprogress context,
			ProgramProgressResponse ppr, boolean isT) {
		this.isTrainner = isT;
		this.mPpr = ppr;
		this.mContext = context;
		this.destcycle = StringUtil.getIntFromString(ppr.destcycle);
		this.currentcycle = StringUtil.getIntFromString(ppr.currentcycle);
		this.jobcnt = mPpr.jobs == null ? 0 : mPpr.jobs.size();
		// Only the first job whose active field equals "true", ignoring case, counts. Example: 3
		// jobs, currentcycle 2 and active job index 1 give currentposition = 3 * (2 - 1) + 1 = 4.
		for (int i = 0; i < jobcnt; i++) {
			if (mPpr.jobs.get(i).active != null
					&& mPpr.jobs.get(i).active.equalsIgnoreCase("true")) {
				currentposition = jobcnt * (currentcycle - 1) + i;
				break;
			}
		}
		Log.e("tag", "curr---" + ppr.currentcycle);

	}

	@Override
	public int getCount() {
		// Each cycle repeats the same job list, so 3 jobs over 4 cycles give 12 rows. With no jobs
		// the count is 0, so getView, which divides by jobcnt, is never called.
		return mPpr.jobs == null ? 0 : mPpr.jobs.size() * destcycle;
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
					R.layout.line_program_item, null);
			holder = new ViewHolder();
			holder.lpi_lock = (ImageView) itemView.findViewById(R.id.lpi_lock);
			holder.lpi_des = (TextView) itemView.findViewById(R.id.lpi_des);
			holder.lpi_daynum = (TextView) itemView
					.findViewById(R.id.lpi_daynum);
			holder.lpi_name = (TextView) itemView.findViewById(R.id.lpi_name);
			holder.lpi_weeknum = (TextView) itemView
					.findViewById(R.id.lpi_weeknum);
			holder.lpi_weeklin = itemView.findViewById(R.id.lpi_weeklin);
			holder.lpi_bg = itemView.findViewById(R.id.lpi_bg);
			holder.lpi_lockjob = itemView.findViewById(R.id.lpi_lockjob);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// With 3 jobs, row 7 shows job index 1 in week 3 (7 / 3 + 1) and is labelled day 2.
		Job job = mPpr.jobs.get(position % jobcnt);
		// The week divider is shown only on the first row of each cycle.
		if (position % jobcnt == 0) {
			holder.lpi_weeklin.setVisibility(View.VISIBLE);
		} else {
			holder.lpi_weeklin.setVisibility(View.GONE);
		}
		holder.lpi_bg.setOnClickListener(this);
		// The position is reset on every bind because a recycled row moves between positions, and
		// onClick reads it back.
		holder.lpi_bg.setTag(position);
		holder.lpi_weeknum.setText("第" + (position / jobcnt + 1) + "周");

		if (isTrainner) {
			holder.lpi_lock.setImageResource(R.drawable.yes);
			holder.lpi_lock.setVisibility(View.GONE);
			holder.lpi_daynum.setVisibility(View.VISIBLE);
			holder.lpi_lockjob.setVisibility(View.GONE);
			holder.lpi_daynum.setText("第" + (position % jobcnt + 1) + "天");
		} else {

			// Rows up to and including the current one get yellow backgrounds, and later rows get
			// gray ones.
			if (position <= currentposition) {
				holder.lpi_weeknum
						.setBackgroundResource(R.drawable.yellow_small_nostrok);
				holder.lpi_bg.setBackgroundResource(R.drawable.line_yellow);

			} else {
				holder.lpi_weeknum
						.setBackgroundResource(R.drawable.show_once_btn_bggray);
				holder.lpi_bg.setBackgroundResource(R.drawable.line_gray);

			}

			// When done_jobs equals the total row count, the whole program is finished, and every
			// row shows the check image with its day number.
			if (jobcnt * destcycle == StringUtil
					.getIntFromString(mPpr.done_jobs)) {// 完成所有课程
				holder.lpi_lock.setVisibility(View.VISIBLE);
				holder.lpi_lock.setImageResource(R.drawable.yes);
				holder.lpi_daynum.setVisibility(View.VISIBLE);
				holder.lpi_lockjob.setVisibility(View.GONE);
				holder.lpi_daynum.setText("第" + (position % jobcnt + 1) + "天");

			} else {
				// Rows before the current one show the check and the day, the current row shows
				// the day without the check, and later rows hide the day and show the lock view.
				if (position < currentposition) {
					holder.lpi_lock.setVisibility(View.VISIBLE);
					holder.lpi_lock.setImageResource(R.drawable.yes);
					holder.lpi_daynum.setVisibility(View.VISIBLE);
					holder.lpi_lockjob.setVisibility(View.GONE);
					holder.lpi_daynum
							.setText("第" + (position % jobcnt + 1) + "天");

				} else if (position == currentposition) {
					holder.lpi_lock.setImageResource(R.drawable.yes);
					holder.lpi_lock.setVisibility(View.GONE);
					holder.lpi_daynum.setVisibility(View.VISIBLE);
					holder.lpi_lockjob.setVisibility(View.GONE);
					holder.lpi_daynum
							.setText("第" + (position % jobcnt + 1) + "天");
				} else {
					holder.lpi_lock.setImageResource(R.drawable.yes);
					holder.lpi_lock.setVisibility(View.GONE);
					holder.lpi_daynum.setVisibility(View.GONE);
					holder.lpi_lockjob.setVisibility(View.VISIBLE);
				}

			}
		}

		// The action count is the number of tasks in the first hiits entry (0 when hiits is null
		// or empty) plus the number of tasks. For example, 4 and 3 give "动作：7个".
		int cnt = job.hiits == null || job.hiits.isEmpty() ? 0 : job.hiits.get(0).task.size();
		cnt += job.tasks == null ? 0 : job.tasks.size();
		holder.lpi_des.setText("动作：" + cnt + "个  时间：" + job.time_scope + "min");
		holder.lpi_name.setText(job.name);

		return itemView;
	}

	// 教练可点击任意课程，学员只能点击已开启的课程
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lpi_bg:

			if (isTrainner) {
				int position = (Integer) v.getTag();
				// The stored cycleid is the 1-based week of the row. For example, row 4 with 3
				// jobs stores "2".
				MySharedPreferences.putString("cycleid",
						(position / jobcnt + 1) + "");
				int[] loc = new int[2];
				v.getLocationOnScreen(loc);
				// The view's centre comes from its screen location. The status-bar height is
				// subtracted so that cy is measured from below the status bar.
				int cx = loc[0] + v.getWidth() / 2;
				int cy = loc[1] + v.getHeight() / 2
						- StatusBarHeight.getBarHeight(mContext);
				mContext.animBGclick((Integer) v.getTag(), cx, cy, jobcnt,
						currentcycle);

			} else {

				int position = (Integer) v.getTag();
				// A trainee's tap on a row after currentposition does nothing.
				if (position <= currentposition )
				 {
					MySharedPreferences.putString("cycleid",
							(position / jobcnt + 1) + "");
					int[] loc = new int[2];
					v.getLocationOnScreen(loc);
					int cx = loc[0] + v.getWidth() / 2;
					int cy = loc[1] + v.getHeight() / 2
							- StatusBarHeight.getBarHeight(mContext);
					mContext.animBGclick((Integer) v.getTag(), cx, cy, jobcnt,
							currentcycle);

				}

			}
			break;

		default:
			break;
		}
	}

	private class ViewHolder {

		public View lpi_bg;
		public ImageView lpi_lock;
		public TextView lpi_daynum;
		public TextView lpi_name;
		public TextView lpi_des;
		public TextView lpi_weeknum;
		public View lpi_weeklin;
		public View lpi_lockjob;
	}
}
