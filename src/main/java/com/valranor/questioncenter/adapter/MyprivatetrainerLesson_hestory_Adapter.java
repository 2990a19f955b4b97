/*
 * Binds history rows for finished lessons, each with a lesson number, date, name, comment status,
 * progress, total time and feeling text. Rows link to two screens: a comment screen, started for a
 * result, and an analysis screen. Both get the row's trainingfeedid. The job list is set with
 * freshList or extended with addList, and getView reads it both when binding and later, when a tap
 * happens.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.questioncenter.activity.MyLessons_analysisNew;
import com.valranor.questioncenter.activity.Mylesson_CommentCurrent;
import com.valranor.questioncenter.respone.Finishedjob;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 私教历史课程 adapter
 */
public class MyprivatetrainerLesson_hestory_Adapter extends BaseAdapter {

	private ViewHolder holder = null;
	/**
	 * Starts empty; freshList swaps in the caller's list, and addList appends to whatever list is
	 * current.
	 */
	private List<Finishedjob> finishedJobs = new ArrayList<Finishedjob>();
	private final BaseActivity context;
	private Finishedjob item;
	private int po;
	public ImageManager imageManager;

	public MyprivatetrainerLesson_hestory_Adapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return finishedJobs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void freshList(List<Finishedjob> plist) {
		this.finishedJobs = plist;
	}

	public void addList(List<Finishedjob> plist) {
		this.finishedJobs.addAll(plist);
	}

	@SuppressLint({ "UseValueOf", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.myprivatetrainerlesson_history_item, null);
			holder = new ViewHolder();
			holder.taskindex = (TextView) v.findViewById(R.id.taskindex);
			holder.hestory_tv = (TextView) v.findViewById(R.id.hestory_tv);
			holder.taskname = (TextView) v.findViewById(R.id.taskname);
			holder.comment_lesson = (TextView) v.findViewById(R.id.comment_lesson);
			holder.commented = (TextView) v.findViewById(R.id.commented);
			holder.commenttag = (TextView) v.findViewById(R.id.commenttag);
			holder.tasktime = (TextView) v.findViewById(R.id.tasktime);
			holder.mylessons_total_time = (TextView) v.findViewById(R.id.mylessons_total_time);
			holder.mylessons_progress_num = (TextView) v.findViewById(R.id.mylessons_progress_num);
			holder.mylessons_comment = (TextView) v.findViewById(R.id.mylessons_comment);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		item = finishedJobs.get(position);
		// The history heading shows only above the first row. Every other row, including recycled
		// views that once held row 0, has it hidden.
		if (position == 0) {
			holder.hestory_tv.setVisibility(View.VISIBLE);
		} else {
			holder.hestory_tv.setVisibility(View.GONE);
		}
		// For example, a lessonnumber of "3" is shown as "第3课".
		holder.taskindex.setText("第" + item.lessonnumber + "课");
		holder.tasktime.setText(DateUtil.comDate(item.trainingtime));
		holder.taskname.setText(item.jobname);
		// A null iscommented is handled the same as any value other than "1", and gets the red
		// "未评价" tag.
		if (item.iscommented != null && item.iscommented.equalsIgnoreCase("1")) {
			holder.commenttag.setText("已评价");
			holder.commenttag.setBackground(context.getResources().getDrawable(R.drawable.green_circle));
		} else {
			holder.commenttag.setText("未评价");
			holder.commenttag.setBackground(context.getResources().getDrawable(R.drawable.red_circle));
		}
		// The comment button shows only when the student has not commented ("0") and iscommented
		// is "1". In every other case the status label shows instead, reading "已评价" only when
		// studentcommented is "1".
		if ((item.studentcommented.equalsIgnoreCase("0") && item.iscommented != null && item.iscommented.equalsIgnoreCase("1"))) {
			holder.comment_lesson.setVisibility(View.VISIBLE);
			holder.commented.setVisibility(View.GONE);
		} else {
			holder.comment_lesson.setVisibility(View.GONE);
			holder.commented.setVisibility(View.VISIBLE);
			if (item.studentcommented.equalsIgnoreCase("1")) {
				holder.commented.setText("已评价");
			} else {
				holder.commented.setText("未评价");
			}
		}
		holder.mylessons_comment.setText(item.trainingfeel);
		holder.mylessons_progress_num.setText(item.finishpercent);
		holder.mylessons_total_time.setText(item.timeconsume);
		// The listener captures position and reads the list when tapped. If the list is replaced
		// before the tap, it uses whatever job is at that index then.
		holder.comment_lesson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent its = new Intent(context, Mylesson_CommentCurrent.class);
				its.putExtra("trainingfeedid", finishedJobs.get(position).trainingfeedid);
				// Request code 2 routes the result back to this activity's onActivityResult, where
				// the caller can reload the list after a comment.
				context.startActivityForResult(its, 2);
			}
		});
		// Tapping anywhere else on the row opens the analysis screen for the same training feed,
		// without waiting for a result.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itanalysis = new Intent(context, MyLessons_analysisNew.class);
				itanalysis.putExtra("trainingfeedid", finishedJobs.get(position).trainingfeedid);
				context.startActivity(itanalysis);
			}
		});
		return v;
	}

	private class ViewHolder {
		public TextView taskindex;
		public TextView taskname;
		public TextView hestory_tv;
		public TextView comment_lesson;
		public TextView commented;
		public TextView tasktime;
		public TextView mylessons_total_time;
		public TextView mylessons_progress_num;
		public TextView mylessons_comment;
		public TextView commenttag;
	}

}
