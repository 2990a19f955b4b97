/*
 * Feeds one list view with a day's tasks followed by its finished jobs. Callers load data through
 * set_data and set_jobsdata. getCount and getItemViewType then map each position either to a task
 * row, whose layout is chosen by catname, or to the job section. getView inflates or recycles the
 * matching layout and binds it. The job section is a title row plus one row holding a grid of the
 * remaining jobs, and that grid gets a fresh Calendar_finishjob_adapter on every bind.
 */
package com.valranor.calendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.Calendaer_job;
import com.valranor.timeline.response.Calendaer_task;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Tasks come first in the list, at positions 0 to it.size()-1.
	 */
	private final List<Calendaer_task> it = new ArrayList<Calendaer_task>();
	/**
	 * Finished jobs; their list positions start at it.size().
	 */
	private final List<Calendaer_job> job_list = new ArrayList<Calendaer_job>();
	/**
	 * These holders are set, or fetched from the view tag, in the first half of getView and read
	 * in the second half, so each one is only meaningful within the current call.
	 */
	private ViewHolder holder = null;
	private ViewHolder2 holder2 = null;
	private ViewHolder3 holder3 = null;
	private ViewHolder4 holder4 = null;
	private ViewHolder5 holder5 = null;
	/**
	 * A scratch copy of job_list, reused on every bind of the grid row. The finish-job adapter
	 * keeps this list itself rather than a copy, so refilling it also changes what earlier
	 * adapters show.
	 */
	private final List<Calendaer_job> job_list_two=new ArrayList<Calendaer_job>();
	private Calendar_finishjob_adapter cfa;

	public ImageManager imageManager;

	public CalendarAdapter(Context context) {
		super();
		this.context = context;
		imageManager = new ImageManager(context);

	}

	@Override
	public int getCount() {

		// Task count plus job rows, at most a title row and one grid row. For example, 3 tasks and
		// 4 jobs give 3 + 2 = 5, while 3 tasks and 1 job give 3 + 1 = 4.
		return it.size() + (job_list.size()>2?2:job_list.size());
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
	 * Replaces the tasks with the contents of the given list. It does not call
	 * notifyDataSetChanged, so the caller has to.
	 */
	public void set_data(List<Calendaer_task> list_task) {
		it.clear();
		it.addAll(list_task);
	}

	/**
	 * Same contract as set_data, applied to the job list.
	 */
	public void set_jobsdata(List<Calendaer_job> list_jobs) {
		job_list.clear();
		job_list.addAll(list_jobs);

	}

	/**
	 * Returns 1 to 5, which must stay below getViewTypeCount. Task rows map catname "1" to 2, "2"
	 * to 3, and anything else, including empty, to 1.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position < it.size()) {
			if (!TextUtils.isEmpty(it.get(position).catname) && it.get(position).catname.equalsIgnoreCase("1")) {
				return 2;
			} else if (!TextUtils.isEmpty(it.get(position).catname) && it.get(position).catname.equalsIgnoreCase("2")) {
				return 3;
			} else {
				return 1;
			}

		} else {
			// Job positions index job_list by position - it.size(); a job whose jobname is "1"
			// gets title row 4, and any other job gets grid row 5. With no jobs, getCount adds no
			// job rows, so the final 4 is only a fallback.
			if (job_list.size() != 0) {
				if (!TextUtils.isEmpty(job_list.get(position - it.size()).jobname)
						&& job_list.get(position - it.size()).jobname.equalsIgnoreCase("1")) {
					return 4;
				} else {
					return 5;
				}
			} else {
				return 4;
			}

		}

	}

	@Override
	public int getViewTypeCount() {
		// This must exceed the largest type returned, 5, because the framework expects every view
		// type to lie between 0 and this count minus one.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewtype = getItemViewType(position);

		View contextview = convertView;
		// A recycled view always comes from the same view type, so the tag casts in the else
		// branch match the holder class.
		if (contextview == null) {
			switch (viewtype) {
			case 1:
				contextview = LayoutInflater.from(context).inflate(R.layout.cricle_item, null);
				holder = new ViewHolder();
				holder.cricle_item_name = (TextView) contextview.findViewById(R.id.cricle_item_name);
				holder.cricle_item_time = (TextView) contextview.findViewById(R.id.cricle_item_time);
				holder.cricle_item_zushu = (TextView) contextview.findViewById(R.id.cricle_item_zushu);
				holder.cricle_item_cnt = (TextView) contextview.findViewById(R.id.cricle_item_cnt);
				holder.cricle_item_weight = (TextView) contextview.findViewById(R.id.cricle_item_weight);
				holder.cricle_item_xiaohao = (TextView) contextview.findViewById(R.id.cricle_item_xiaohao);
				holder.cricle_item_zushu_rl = (RelativeLayout) contextview.findViewById(R.id.cricle_item_zushu_rl);
				holder.cricle_item_xiaohao_rl = (RelativeLayout) contextview.findViewById(R.id.cricle_item_xiaohao_rl);
				holder.cricle_item_cnt_rl = (RelativeLayout) contextview.findViewById(R.id.cricle_item_cnt_rl);
				holder.cricle_item_time_rl = (RelativeLayout) contextview.findViewById(R.id.cricle_item_time_rl);
				holder.cricle_item_weight_rl = (RelativeLayout) contextview.findViewById(R.id.cricle_item_weight_rl);

				contextview.setTag(holder);
				break;
			case 2:
				contextview = LayoutInflater.from(context).inflate(R.layout.calendar_no_o2, null);
				holder2 = new ViewHolder2();
				contextview.setTag(holder2);
				break;
			case 3:
				contextview = LayoutInflater.from(context).inflate(R.layout.calendar_o2, null);
				holder3 = new ViewHolder3();
				contextview.setTag(holder3);
				break;
			case 4:
				contextview = LayoutInflater.from(context).inflate(R.layout.title_tv_only, null);
				holder4 = new ViewHolder4();
				holder4.title_name = (TextView) contextview.findViewById(R.id.title_name);
				contextview.setTag(holder4);

				break;
			case 5:
				contextview = LayoutInflater.from(context).inflate(R.layout.calender_finishjob, null);
				holder5 = new ViewHolder5();
				holder5.gv = (GridView) contextview.findViewById(R.id.gv);
				// A transparent selector hides the grid's press highlight.
				holder5.gv.setSelector(new ColorDrawable(0));
				holder5.hor = (HorizontalScrollView) contextview.findViewById(R.id.praise_hor);
				contextview.setTag(holder5);

				break;
			default:
				break;
			}

		} else {
			switch (viewtype) {
			case 1:

				holder = (ViewHolder) contextview.getTag();

				break;
			case 2:

				holder2 = (ViewHolder2) contextview.getTag();
				break;
			case 3:
				holder3 = (ViewHolder3) contextview.getTag();

				break;
			case 4:

				holder4 = (ViewHolder4) contextview.getTag();

				break;
			case 5:

				holder5 = (ViewHolder5) contextview.getTag();

				break;
			default:
				break;
			}

		}

		switch (viewtype) {
		case 1:
			// tasktype "1" shows sets, reps and weight; any other value shows time and calories
			// instead.
			if (it.get(position).tasktype.equalsIgnoreCase("1")) {
				holder.cricle_item_zushu_rl.setVisibility(View.VISIBLE);
				holder.cricle_item_cnt_rl.setVisibility(View.VISIBLE);
				holder.cricle_item_weight_rl.setVisibility(View.VISIBLE);
				holder.cricle_item_xiaohao_rl.setVisibility(View.GONE);
				holder.cricle_item_time_rl.setVisibility(View.GONE);
			} else {
				holder.cricle_item_zushu_rl.setVisibility(View.GONE);
				holder.cricle_item_cnt_rl.setVisibility(View.GONE);
				holder.cricle_item_weight_rl.setVisibility(View.GONE);
				holder.cricle_item_xiaohao_rl.setVisibility(View.VISIBLE);
				holder.cricle_item_time_rl.setVisibility(View.VISIBLE);
			}

			holder.cricle_item_name.setText(it.get(position).catname);
			holder.cricle_item_time.setText(it.get(position).timeconsume);
			holder.cricle_item_zushu.setText(it.get(position).sets);
			holder.cricle_item_cnt.setText(it.get(position).reps);
			holder.cricle_item_xiaohao.setText(it.get(position).calorie);
			// Weight per rep: weight "60" and reps "10" pass 6.0 to StringUtil.getFloatOne. Both
			// strings must parse as floats, and when either is null a recycled view keeps its
			// previous text.
			if (it.get(position).weight != null && it.get(position).reps != null) {
				holder.cricle_item_weight
						.setText(StringUtil.getFloatOne(Float.valueOf(it.get(position).weight) / Float.valueOf(it.get(position).reps)));
			}

			contextview.setTag(holder);
			break;
		case 2:

			break;
		case 3:

			break;
		case 4:
			holder4.title_name.setText("完成的任务");
			break;
		case 5:

			if(job_list.size()!=0){
				// The grid is 55dp wide per job in job_list, so 4 jobs give 220dp. It has one
				// column per job after the first, so the grid forms a single row.
				ViewGroup.LayoutParams params = holder5.gv.getLayoutParams();
				params.width = DensityUtil.dip2px(context, 55) *(job_list.size());
				holder5.gv.setLayoutParams(params);
				holder5.gv.setNumColumns(job_list.size()-1);
				// the first job is not shown in the grid
				job_list_two.clear();
				job_list_two.addAll(job_list);
				job_list_two.remove(0);
				// A new adapter is built on every bind, and the whole job section comes from
				// job_list regardless of position.
				cfa = new Calendar_finishjob_adapter(context, job_list_two);
				holder5.gv.setAdapter(cfa);
			}
			

			break;
		default:
			break;
		}

		return contextview;

	}

	/**
	 * Views of the task row; the *_rl containers are toggled to show either the strength fields or
	 * the duration fields.
	 */
	private class ViewHolder {
		public TextView cricle_item_name;
		public TextView cricle_item_time;
		public TextView cricle_item_zushu;
		public TextView cricle_item_cnt;
		public TextView cricle_item_xiaohao;
		public TextView cricle_item_weight;
		public RelativeLayout cricle_item_zushu_rl;
		public RelativeLayout cricle_item_xiaohao_rl;
		public RelativeLayout cricle_item_cnt_rl;
		public RelativeLayout cricle_item_time_rl;
		public RelativeLayout cricle_item_weight_rl;

	}

	/**
	 * The two catname-specific layouts are inflated but not bound to any data, so their holders
	 * stay empty.
	 */
	private class ViewHolder2 {

	}

	private class ViewHolder3 {

	}

	private class ViewHolder4 {
		public TextView title_name;

	}

	private class ViewHolder5 {
		public GridView gv;
		public HorizontalScrollView hor;

	}
}
