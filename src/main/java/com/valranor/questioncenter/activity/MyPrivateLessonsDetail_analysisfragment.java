/*
 * Shows the statistics of one workout taken from the "hiit" argument. onCreateView looks up the
 * header views and calls setHeaderInfoData. That method first sums the total duration, then draws
 * one bar per task, coloured by difficulty, with a rest bar between neighbouring tasks, all scaled
 * against that total. The header texts come directly from the workout's own fields.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.makeprogram.activity.Mp_editJob;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Task;

import java.util.ArrayList;
import java.util.List;

public class MyPrivateLessonsDetail_analysisfragment extends Fragment  {
	private View mMainView;
	private LinearLayout prograssbarll;
	private TextView dongzuonum,zushunum,xunlianqiangdu,xunliantime;
	private Hiit hiit;
	private Context mContext;
	private RelativeLayout consumerl;
	private TextView  consumetv;
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreateView later replaces this application context with the activity itself.
		mContext = activity.getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mMainView = inflater.inflate(R.layout.tushi_info, container, false);
		
		
		mContext = this.getActivity();
		mMainView.findViewById(R.id.toprl).setVisibility(View.GONE);
		// Requires a "hiit" argument, as set by MyPrivateLessonsDetail.
		hiit = (Hiit)this.getArguments().getSerializable("hiit");
		dongzuonum =  (TextView)mMainView.findViewById(R.id.dongzuonum);
		zushunum =  (TextView)mMainView.findViewById(R.id.zushunum);
		xunliantime =  (TextView)mMainView.findViewById(R.id.xunliantime);
		xunlianqiangdu =  (TextView)mMainView.findViewById(R.id.xunlianqiangdu);
		prograssbarll=	(LinearLayout)mMainView.findViewById(R.id.prograssbarll);
		mMainView.findViewById(R.id.title).setVisibility(View.VISIBLE);
		mMainView.findViewById(R.id.back).setOnClickListener(null);
		consumerl=(RelativeLayout)mMainView.findViewById(R.id.consumerl);
		consumerl.setVisibility(View.VISIBLE);
		consumetv=(TextView)mMainView.findViewById(R.id.consumetv);
		// Must run after the views are looked up, because it writes into all of them.
		setHeaderInfoData(hiit);
		
		return mMainView;
	}
	

	public void setHeaderInfoData(Hiit hiit) {
		int levelOne = 0;
		int levelTwo = 0;
		int levelThree = 0;
		int grouplevelOne = 0;
		int grouplevelTwo = 0;
		int grouplevelThree = 0;
		List<String> taskids = new ArrayList<String>();
		// Clears earlier bars so that a repeated call does not stack a second strip.
		if (prograssbarll != null && prograssbarll.getChildCount() > 0) {
			prograssbarll.removeAllViews();
		}
		// 总时长: 各组训练时间加上组间休息(最后一组之后不休息)
		float alltime = 0f;
		for (int i = 0; i < hiit.task.size(); i++) {
			Task mTask = hiit.task.get(i);
			// A non-empty, non-zero trainingcnt means counted cycles: cycleseconds 20 and
			// trainingcnt 3 give 60. Otherwise trainingtime is used. Tasks of 60 and 40 with rest
			// 15 after the first total 115, because the last task's rest is skipped. Values that
			// cannot be parsed make Float.valueOf throw.
			if (mTask.trainingcnt != null && !mTask.trainingcnt.equalsIgnoreCase("") && !mTask.trainingcnt.equalsIgnoreCase("0")) {
				alltime += (Float.valueOf(mTask.cycleseconds) * Float.valueOf(mTask.trainingcnt));
			} else {
				alltime += Float.valueOf(mTask.trainingtime);
			}
			if (i == hiit.task.size() - 1) {
				continue;
			}
			alltime += Float.valueOf(mTask.resttime);
		}
		for (int i = 0; i < hiit.task.size(); i++) {
			Task mTask = hiit.task.get(i);
			// Difficulty "1", "2" and "3" get blue, yellow and orange bars with heights 30, 60 and
			// 90. Any other value draws no task bar, but the rest bar after it is still drawn.
			switch (mTask.difficulty) {
			case "1":
				levelOne++;
				Mp_editJob.setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_blue, 30, false, alltime);
				// taskids is shared by all three levels, so each category is counted once, under
				// the level of its first task.
				if (!taskids.contains(hiit.task.get(i).task_categoryid)) {
					taskids.add(hiit.task.get(i).task_categoryid);
					grouplevelOne++;
				}
				break;
			case "2":
				levelTwo++;
				Mp_editJob.setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_yellow, 60, false, alltime);
				if (!taskids.contains(hiit.task.get(i).task_categoryid)) {
					taskids.add(hiit.task.get(i).task_categoryid);
					grouplevelTwo++;
				}
				break;
			case "3":
				levelThree++;
				Mp_editJob.setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_orange, 90, false, alltime);
				if (!taskids.contains(hiit.task.get(i).task_categoryid)) {
					taskids.add(hiit.task.get(i).task_categoryid);
					grouplevelThree++;
				}
				break;
			}
			// The last task gets no rest bar, which matches the total computed above.
			if (i == hiit.task.size() - 1) {
				break;

			}
			// 组间休息
			Mp_editJob.setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_green, 10, true, alltime);
		}
		// These texts come from the workout's own fields, not from the loop's counts.
		dongzuonum.setText(hiit.methodcnt + "个");
		zushunum.setText(hiit.taskcnt + "组");
		xunlianqiangdu.setText(hiit.intensity);
		xunliantime.setText(hiit.totaltime);
		consumetv.setText(hiit.calories);
		
	}
}
