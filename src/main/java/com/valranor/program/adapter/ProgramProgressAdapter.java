/*
 * Feeds a list where each row is one week and shows the one to five Job entries held in that
 * week's inner list. getItemViewType turns the inner list size into one of the layouts job1 to
 * job5. getView inflates that layout once and keeps its widgets in a ViewHolder stored as the view
 * tag, then on every call binds each job's icon, name, progress bar and background. Touching an
 * unlocked job calls startJobIn, which either shows a club-binding dialog or stores the tapped
 * slot in ProgramProgress.clickIndex and passes the image view to the activity. Trainer mode
 * changes only which icon is shown.
 */
package com.valranor.program.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.activity.ProgramProgress;
import com.valranor.program.response.Job;
import com.valranor.program.view.BindClubDialog;
import com.valranor.program.view.JobImageView;
import com.valranor.program.view.Jobiconback;

import java.util.ArrayList;
import java.util.List;

public class ProgramProgressAdapter extends BaseAdapter {

	/**
	 * Outer index is the list position, one row per week. The inner list holds that week's jobs,
	 * and its size picks the row layout. An inner list of any size outside 1 to 5 produces a bare
	 * placeholder View.
	 */
	private List<List<Job>> mJobList;
	private Context mContext;
	private ProgramProgress mActivity;
	/**
	 * Each holderN is reassigned on every getView call of its type and is only copied into the
	 * local holder. It therefore refers to the most recently bound row of that type, not to any
	 * fixed position.
	 */
	private ViewHolder1 holder1 = null;
	private ViewHolder2 holder2 = null;
	private ViewHolder3 holder3 = null;
	private ViewHolder4 holder4 = null;
	private ViewHolder5 holder5 = null;
	/**
	 * When true, every job shows its getEPicname icon whatever its unlock flag says. Touch
	 * handling and the progress display still follow each job's own unlock value.
	 */
	private boolean istrainer = false;

	public ProgramProgressAdapter(Context context, List<List<Job>> mJobList,
			ProgramProgress activity, boolean istrainer) {
		super();
		this.mContext = context;
		this.mJobList = mJobList;
		this.mActivity = activity;
		this.istrainer = istrainer;
	}

	/**
	 * Replaces the backing list only. The list shows the new weeks once notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setJobList(List<List<Job>> list) {

		mJobList = list;
	}

	@Override
	public int getCount() {

		return mJobList.size();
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
	public int getItemViewType(int position) {
		// The type is size minus one. For example, a week with three jobs returns 2 and uses job3
		// with three Jobitems. An empty week returns -1, and six or more jobs return 5 or higher;
		// both cases go to the default branches.
		int type = mJobList.get(position).size();
		return type - 1;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the five layouts job1 to job5, so ListView keeps a separate recycle pool per
		// layout. The tag casts in the recycle branch depend on that.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;
		Log.d("tag", "type:" + getItemViewType(position));
		// The setup label lets an unknown type leave this block before any holder work. In that
		// case holder is still null and no tag is set.
		setup: if (view == null) {
			switch (getItemViewType(position)) {
			// 每周只有一项动作
			case 0:
				holder1 = new ViewHolder1();
				holder1.jobitems.add(new Jobitem());
				holder = holder1;
				view = LayoutInflater.from(mContext).inflate(
						R.layout.job1, null);
				break;
			case 1:
				holder2 = new ViewHolder2();
				holder2.jobitems.add(new Jobitem());
				holder2.jobitems.add(new Jobitem());
				holder = holder2;
				view = LayoutInflater.from(mContext).inflate(
						R.layout.job2, null);
				break;
			case 2:
				holder3 = new ViewHolder3();
				holder3.jobitems.add(new Jobitem());
				holder3.jobitems.add(new Jobitem());
				holder3.jobitems.add(new Jobitem());
				holder = holder3;
				view = LayoutInflater.from(mContext).inflate(
						R.layout.job3, null);
				break;
			case 3:
				holder4 = new ViewHolder4();
				holder4.jobitems.add(new Jobitem());
				holder4.jobitems.add(new Jobitem());
				holder4.jobitems.add(new Jobitem());
				holder4.jobitems.add(new Jobitem());
				holder = holder4;
				view = LayoutInflater.from(mContext).inflate(
						R.layout.job4, null);
				break;
			case 4:
				holder5 = new ViewHolder5();
				holder5.jobitems.add(new Jobitem());
				holder5.jobitems.add(new Jobitem());
				holder5.jobitems.add(new Jobitem());
				holder5.jobitems.add(new Jobitem());
				holder5.jobitems.add(new Jobitem());
				holder = holder5;
				view = LayoutInflater.from(mContext).inflate(
						R.layout.job5, null);
				break;

			default:
				// Placeholder for sizes with no layout. It carries no holder, so the binding
				// switch later does nothing for it.
				view = new View(mContext);
				break;

			}
			// Cases fall through from the highest slot downward. Type 4 wires jobitem5, then
			// jobitem4, jobitem3 and jobitem2, and only breaks at case 1, so a type-n row fills
			// slots n down to 1. Slot 0 is shared by every type and is wired after this switch.
			switch (getItemViewType(position)) {
			// 每周只有一项动作
			case 0:
				break;
			case 4:
				holder.jobitem5 = (LinearLayout) view
						.findViewById(R.id.jobitem5);
				// Each jobitem container repeats the same child ids. The lookups are therefore
				// made inside jobitem5 rather than on the whole row, so they return this slot's
				// own widgets.
				holder.jobitems.get(4).rel_job_item = holder.jobitem5
						.findViewById(R.id.rel_job_item);
				holder.jobitems.get(4).img1 = (JobImageView) holder.jobitem5
						.findViewById(R.id.imgv_job);
				holder.jobitems.get(4).tv1 = (TextView) holder.jobitem5
						.findViewById(R.id.tv_job_text);
				holder.jobitems.get(4).pb_program_job_progress = (ProgressBar) holder.jobitem5
						.findViewById(R.id.pb_program_job_progress);
				holder.jobitems.get(4).jobiconback_color = (Jobiconback) holder.jobitem5
						.findViewById(R.id.jobiconback_color);
			case 3:
				holder.jobitem4 = (LinearLayout) view
						.findViewById(R.id.jobitem4);
				holder.jobitems.get(3).rel_job_item = holder.jobitem4
						.findViewById(R.id.rel_job_item);
				holder.jobitems.get(3).img1 = (JobImageView) holder.jobitem4
						.findViewById(R.id.imgv_job);
				holder.jobitems.get(3).tv1 = (TextView) holder.jobitem4
						.findViewById(R.id.tv_job_text);
				holder.jobitems.get(3).pb_program_job_progress = (ProgressBar) holder.jobitem4
						.findViewById(R.id.pb_program_job_progress);
				holder.jobitems.get(3).jobiconback_color = (Jobiconback) holder.jobitem4
						.findViewById(R.id.jobiconback_color);
			case 2:
				holder.jobitem3 = (LinearLayout) view
						.findViewById(R.id.jobitem3);
				holder.jobitems.get(2).rel_job_item = holder.jobitem3
						.findViewById(R.id.rel_job_item);
				holder.jobitems.get(2).img1 = (JobImageView) holder.jobitem3
						.findViewById(R.id.imgv_job);
				holder.jobitems.get(2).tv1 = (TextView) holder.jobitem3
						.findViewById(R.id.tv_job_text);
				holder.jobitems.get(2).pb_program_job_progress = (ProgressBar) holder.jobitem3
						.findViewById(R.id.pb_program_job_progress);
				holder.jobitems.get(2).jobiconback_color = (Jobiconback) holder.jobitem3
						.findViewById(R.id.jobiconback_color);
			case 1:
				holder.jobitem2 = (LinearLayout) view
						.findViewById(R.id.jobitem2);
				holder.jobitems.get(1).rel_job_item = holder.jobitem2
						.findViewById(R.id.rel_job_item);
				holder.jobitems.get(1).img1 = (JobImageView) holder.jobitem2
						.findViewById(R.id.imgv_job);
				holder.jobitems.get(1).tv1 = (TextView) holder.jobitem2
						.findViewById(R.id.tv_job_text);
				holder.jobitems.get(1).pb_program_job_progress = (ProgressBar) holder.jobitem2
						.findViewById(R.id.pb_program_job_progress);
				holder.jobitems.get(1).jobiconback_color = (Jobiconback) holder.jobitem2
						.findViewById(R.id.jobiconback_color);
				// This is the only break in this switch, so higher types arrive here after filling
				// their extra slots.
				break;
			default:
				// 未知类型没有布局，跳过绑定
				break setup;
			}
			// Reached by every known type, including type 0, which skipped the switch. This means
			// slot 0 and the week label are wired for every inflated layout.
			holder.jobitem1 = (LinearLayout) view.findViewById(R.id.jobitem1);
			holder.jobitems.get(0).rel_job_item = holder.jobitem1
					.findViewById(R.id.rel_job_item);
			holder.jobitems.get(0).img1 = (JobImageView) holder.jobitem1
					.findViewById(R.id.imgv_job);
			holder.jobitems.get(0).tv1 = (TextView) holder.jobitem1
					.findViewById(R.id.tv_job_text);
			holder.jobitems.get(0).pb_program_job_progress = (ProgressBar) holder.jobitem1
					.findViewById(R.id.pb_program_job_progress);
			holder.jobitems.get(0).jobiconback_color = (Jobiconback) holder.jobitem1
					.findViewById(R.id.jobiconback_color);
			holder.job_week = (TextView) view.findViewById(R.id.job_week);
			// The holder is kept as the tag so a recycled view skips all findViewById calls on
			// later binds.
			view.setTag(holder);
		} else {
			// ListView only passes back a convertView that was inflated for the same view type, so
			// the tag can be cast to the matching ViewHolder subclass. The default branch leaves
			// holder null for placeholder rows.
			switch (getItemViewType(position)) {
			case 0:
				holder1 = (ViewHolder1) view.getTag();
				holder = holder1;
				break;
			case 1:
				holder2 = (ViewHolder2) view.getTag();
				holder = holder2;
				break;
			case 2:
				holder3 = (ViewHolder3) view.getTag();
				holder = holder3;
				break;
			case 3:
				holder4 = (ViewHolder4) view.getTag();
				holder = holder4;
				break;
			case 4:
				holder5 = (ViewHolder5) view.getTag();
				holder = holder5;
				break;
			default:
				break;
			}
		}
		// Binding runs on every call, whether the view is new or recycled, and it falls through
		// from the highest slot to slot 0. For example, a type-2 row binds slots 2, 1 and 0 and
		// stops at the break after the week label.
		switch (getItemViewType(position)) {
		case 4:
			// 根据是否为教练状态显示不同图标
			if (istrainer)
				holder.jobitems
						.get(4)
						.img1
						.setImageBitmap(StringUtil.getEPicname(mJobList.get(position)
								.get(4).iconname, mContext));
			else
				holder.jobitems
						.get(4)
						.img1
						.setImageBitmap(getUnlock(position, 4) ?
								StringUtil
								.getEPicname(mJobList.get(position).get(4).iconname,
										mContext) : StringUtil.getDPicname(
										mJobList.get(position).get(4).iconname, mContext));
			holder.jobitems.get(4).tv1.setText(mJobList.get(position).get(4).name);
			// Only the exact string "false" hides the bar and greys the background, while
			// getUnlock needs exactly "true". Any other string shows the progress and job colour,
			// but the job gets the getDPicname icon (outside trainer mode) and no touch handler.
			if (mJobList.get(position).get(4).unlock.equals("false")) {
				holder.jobitems.get(4).pb_program_job_progress.setVisibility(View.INVISIBLE);
				holder.jobitems.get(4).jobiconback_color.setBackgroundResource(R.drawable.program_progress_icon_back_gray);
			
			} else {
				holder.jobitems.get(4).pb_program_job_progress.setVisibility(View.VISIBLE);
				holder.jobitems.get(4).jobiconback_color.setBackgroundResource(StringUtil.getDrawableResid(mJobList
						.get(position).get(4).jobid, mContext));
				// The maximum comes from lessons and the current value from progress, both parsed
				// by getIntFromString. A job with lessons "10" and progress "4" therefore shows a
				// bar four tenths full.
				holder.jobitems.get(4).pb_program_job_progress.setMax(StringUtil
						.getIntFromString(mJobList.get(position).get(4).lessons));
				holder.jobitems.get(4).pb_program_job_progress.setProgress(StringUtil
						.getIntFromString(mJobList.get(position).get(4).progress));
			}
			// The listener is replaced or cleared on every bind. Otherwise a recycled row would
			// keep the handler from the job it showed before.
			if (this.getUnlock(position, 4)) {
				holder.jobitems.get(4).rel_job_item
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								
								// v is rel_job_item, so this lookup returns the slot's own image
								// view. startJobIn runs for each motion event this listener
								// receives, and returning false leaves the event unconsumed for
								// the view's own handling.
								startJobIn(v.findViewById(R.id.imgv_job), 4);
								return false;
							}

						});

			} else {
				holder.jobitems.get(4).rel_job_item.setOnTouchListener(null);
			}
		// There is no break above, so slot 4's binding continues into slot 3 and on down to slot
		// 0.
		case 3:
			if (istrainer)
				holder.jobitems
						.get(3)
						.img1
						.setImageBitmap(StringUtil.getEPicname(mJobList.get(position)
								.get(3).iconname, mContext));
			else
				holder.jobitems
						.get(3)
						.img1
						.setImageBitmap(getUnlock(position, 3) ?
								StringUtil
								.getEPicname(mJobList.get(position).get(3).iconname,
										mContext) : StringUtil.getDPicname(
										mJobList.get(position).get(3).iconname, mContext));
			holder.jobitems.get(3).tv1.setText(mJobList.get(position).get(3).name);
			if (mJobList.get(position).get(3).unlock.equals("false")) {
				holder.jobitems.get(3).pb_program_job_progress.setVisibility(View.INVISIBLE);
				holder.jobitems.get(3).jobiconback_color.setBackgroundResource(R.drawable.program_progress_icon_back_gray);

			} else {
				holder.jobitems.get(3).pb_program_job_progress.setVisibility(View.VISIBLE);
				holder.jobitems.get(3).pb_program_job_progress.setMax(StringUtil
						.getIntFromString(mJobList.get(position).get(3).lessons));
				holder.jobitems.get(3).pb_program_job_progress.setProgress(StringUtil
						.getIntFromString(mJobList.get(position).get(3).progress));
				holder.jobitems.get(3).jobiconback_color.setBackgroundResource(StringUtil.getDrawableResid(mJobList
						.get(position).get(3).jobid, mContext));
			}
			if (this.getUnlock(position, 3)) {
				holder.jobitems.get(3).rel_job_item
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								
								startJobIn(v.findViewById(R.id.imgv_job), 3);
								return false;
							}

						});

			} else {
				holder.jobitems.get(3).rel_job_item.setOnTouchListener(null);
			}
		case 2:
			if (istrainer)
				holder.jobitems
						.get(2)
						.img1
						.setImageBitmap(StringUtil.getEPicname(mJobList.get(position)
								.get(2).iconname, mContext));
			else
				holder.jobitems
						.get(2)
						.img1
						.setImageBitmap(getUnlock(position, 2) ?
								StringUtil
								.getEPicname(mJobList.get(position).get(2).iconname,
										mContext) : StringUtil.getDPicname(
										mJobList.get(position).get(2).iconname, mContext));
			holder.jobitems.get(2).tv1.setText(mJobList.get(position).get(2).name);
			if (mJobList.get(position).get(2).unlock.equals("false")) {
				holder.jobitems.get(2).pb_program_job_progress.setVisibility(View.INVISIBLE);
				holder.jobitems.get(2).jobiconback_color.setBackgroundResource(R.drawable.program_progress_icon_back_gray);

			} else {
				holder.jobitems.get(2).pb_program_job_progress.setVisibility(View.VISIBLE);
				holder.jobitems.get(2).pb_program_job_progress.setMax(StringUtil
						.getIntFromString(mJobList.get(position).get(2).lessons));
				holder.jobitems.get(2).pb_program_job_progress.setProgress(StringUtil
						.getIntFromString(mJobList.get(position).get(2).progress));
				holder.jobitems.get(2).jobiconback_color.setBackgroundResource(StringUtil.getDrawableResid(mJobList
						.get(position).get(2).jobid, mContext));
			}
			if (this.getUnlock(position, 2)) {
				holder.jobitems.get(2).rel_job_item
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								
								startJobIn(v.findViewById(R.id.imgv_job), 2);
								return false;
							}

						});

			} else {
				holder.jobitems.get(2).rel_job_item.setOnTouchListener(null);
			}
		case 1:
			if (istrainer)
				holder.jobitems
						.get(1)
						.img1
						.setImageBitmap(StringUtil.getEPicname(mJobList.get(position)
								.get(1).iconname, mContext));
			else
				holder.jobitems
						.get(1)
						.img1
						.setImageBitmap(getUnlock(position, 1) ?
								StringUtil
								.getEPicname(mJobList.get(position).get(1).iconname,
										mContext) : StringUtil.getDPicname(
										mJobList.get(position).get(1).iconname, mContext));
			holder.jobitems.get(1).tv1.setText(mJobList.get(position).get(1).name);
			if (mJobList.get(position).get(1).unlock.equals("false")) {
				holder.jobitems.get(1).pb_program_job_progress.setVisibility(View.INVISIBLE);
				holder.jobitems.get(1).jobiconback_color.setBackgroundResource(R.drawable.program_progress_icon_back_gray);
			
			} else {
				holder.jobitems.get(1).pb_program_job_progress.setVisibility(View.VISIBLE);
				holder.jobitems.get(1).pb_program_job_progress.setMax(StringUtil
						.getIntFromString(mJobList.get(position).get(1).lessons));
				holder.jobitems.get(1).pb_program_job_progress.setProgress(StringUtil
						.getIntFromString(mJobList.get(position).get(1).progress));
				holder.jobitems.get(1).jobiconback_color.setBackgroundResource(StringUtil.getDrawableResid(mJobList
						.get(position).get(1).jobid, mContext));
			}
			if (this.getUnlock(position, 1)) {
				holder.jobitems.get(1).rel_job_item
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								
								startJobIn(v.findViewById(R.id.imgv_job), 1);
								return false;
							}

						});
			} else {
				holder.jobitems.get(1).rel_job_item.setOnTouchListener(null);
			}
		case 0:
			if (istrainer)
				holder.jobitems
						.get(0)
						.img1
						.setImageBitmap(StringUtil.getEPicname(mJobList.get(position)
								.get(0).iconname, mContext));
			else {
				holder.jobitems
						.get(0)
						.img1
						.setImageBitmap(getUnlock(position, 0) ?
								StringUtil
										.getEPicname(
												mJobList.get(position).get(0).iconname,
												mContext)
								:
								StringUtil.getDPicname(
												mJobList.get(position).get(0).iconname,
												mContext));
			}
			// Slot 0 sets its listener before its text and progress, unlike the higher slots. The
			// order makes no difference because each step touches a different widget.
			if (this.getUnlock(position, 0)) {
				holder.jobitems.get(0).rel_job_item
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								
								startJobIn(v.findViewById(R.id.imgv_job), 0);
								return false;
							}
						});
			} else {
				holder.jobitems.get(0).rel_job_item.setOnTouchListener(null);
			}
			holder.jobitems.get(0).tv1
					.setText(mJobList.get(position).get(0).name);
			if (mJobList.get(position).get(0).unlock.equals("false")) {
				
				Log.e("tag", "job-->"+mJobList.get(position).get(0).name+mJobList.get(position).get(0).unlock);
				holder.jobitems.get(0).pb_program_job_progress.setVisibility(View.INVISIBLE);
				holder.jobitems.get(0).jobiconback_color.setBackgroundResource(R.drawable.program_progress_icon_back_gray);
			} else {
				holder.jobitems.get(0).pb_program_job_progress.setVisibility(View.VISIBLE);
				holder.jobitems.get(0).pb_program_job_progress.setMax(StringUtil
						.getIntFromString(mJobList.get(position).get(0).lessons));
				holder.jobitems.get(0).pb_program_job_progress.setProgress(StringUtil
						.getIntFromString(mJobList.get(position).get(0).progress));
				holder.jobitems.get(0).jobiconback_color.setBackgroundResource(StringUtil.getDrawableResid(mJobList
						.get(position).get(0).jobid, mContext));
			}
			// position is zero-based, so the first row is labelled week 1.
			holder.job_week.setText("第" + (position + 1) + "周");
			

			// The only break in this switch. Every known type reaches it through the fall-through
			// chain.
			break;

		default:
			break;

		}

		return view;
	}

	/**
	 * clickIndex is the slot within the row, from 0 to 4, not the list position. The row's
	 * position itself is not passed on.
	 */
	private void startJobIn(View v, int clickIndex) {

		// A club id of "0" stops the job from opening and shows BindClubDialog instead.
		if (((ValranorApplication) mActivity.getApplication()).getClubid()
				.equals("0")) {
			BindClubDialog bcd = new BindClubDialog(mActivity, true);
			bcd.show();
		} else {
			// The slot is stored in the activity's static field before the call, so it is already
			// set when the activity's startJobIn runs.
			ProgramProgress.clickIndex = clickIndex;
			mActivity.startJobIn((JobImageView) v);

		}
	}

	/**
	 * True only for the exact string "true". Reading past the end of mJobList or of the week's
	 * list throws an out-of-bounds exception.
	 */
	private boolean getUnlock(int position, int index) {
		return mJobList.get(position).get(index).unlock.equals("true");

	}

	/**
	 * jobitem1 to jobitem5 hold the slot containers, and jobitems holds each slot's widgets in
	 * slot order. getView adds exactly as many Jobitem entries as the layout has slots before any
	 * get(i) is called.
	 */
	private class ViewHolder {
		List<Jobitem> jobitems = new ArrayList<Jobitem>();
		TextView job_week;
		LinearLayout jobitem1;
		LinearLayout jobitem2;
		LinearLayout jobitem3;
		LinearLayout jobitem4;
		LinearLayout jobitem5;

	}

	/**
	 * These empty subclasses exist only so the recycle branch can cast the tag by view type.
	 */
	private class ViewHolder1 extends ViewHolder {

	}

	private class ViewHolder2 extends ViewHolder {

	}

	private class ViewHolder3 extends ViewHolder {

	}

	private class ViewHolder4 extends ViewHolder {

	}

	private class ViewHolder5 extends ViewHolder {

	}

	/**
	 * Widgets for one job slot, all looked up inside that slot's container.
	 */
	private class Jobitem {
		View rel_job_item;
		JobImageView img1;
		TextView tv1;
		ProgressBar pb_program_job_progress;
		Jobiconback jobiconback_color;
	}

}
