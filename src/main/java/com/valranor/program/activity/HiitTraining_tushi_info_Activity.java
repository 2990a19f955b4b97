/*
 * Shows a training-data summary for the HIIT plan passed as the "hiit" extra: exercise and set
 * counts, intensity, total time and calories as text, plus a row of bars built from its task list.
 * If the extra or its task list is missing, the activity finishes without filling the views.
 * setHeaderInfoData first sums the plan's duration, then adds one bar per task, coloured by
 * difficulty, with a rest bar between tasks; each bar is scaled against that sum.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.makeprogram.activity.Mp_editJob;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Task;

import java.util.ArrayList;
import java.util.List;

public class HiitTraining_tushi_info_Activity extends BaseActivity implements View.OnClickListener{

	private LinearLayout prograssbarll;
	private TextView dongzuonum,zushunum,xunlianqiangdu,xunliantime;
	private Hiit hiit;
	private RelativeLayout consumerl;
	private TextView consumetv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tushi_info);
		hiit = (Hiit) this.getIntent().getSerializableExtra("hiit");
		
		dongzuonum = (TextView) findViewById(R.id.dongzuonum);
		zushunum = (TextView) findViewById(R.id.zushunum);
		xunliantime = (TextView) findViewById(R.id.xunliantime);
		xunlianqiangdu = (TextView) findViewById(R.id.xunlianqiangdu);
		prograssbarll = (LinearLayout) findViewById(R.id.prograssbarll);
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		consumerl = (RelativeLayout) findViewById(R.id.consumerl);
		consumerl.setVisibility(View.VISIBLE);
		consumetv = (TextView) findViewById(R.id.consumetv);

		((TextView) findViewById(R.id.title)).setText("训练数据分析");

		if (hiit == null || hiit.task == null) {
			finish();
		} else {
			setHeaderInfoData(hiit);
		}
		
	}
	public void setHeaderInfoData(Hiit t) {
		int levelOne = 0;// 简单
		int levelTwo = 0;// 一般
		int levelThree = 0;// 挑战
		int grouplevelOne = 0;
		int grouplevelTwo = 0;
		int grouplevelThree = 0;
		List<String> taskids = new ArrayList<>();
		// Clears bars from an earlier call so repeated calls don't stack them.
		if(prograssbarll!=null&&prograssbarll.getChildCount()>0){
			prograssbarll.removeAllViews();
		}
		float alltime = 0;
		// A task with an empty or "0" trainingcnt adds its trainingtime; otherwise it adds
		// cycleseconds times trainingcnt. Resttime is added after every task but the last.
		// Example: task A has trainingtime "40" and resttime "20", and task B has cycleseconds "5"
		// and trainingcnt "6". That gives 40 + 20 + 30 = 90. Values go through Float.valueOf, so a
		// non-numeric string throws NumberFormatException.
		for (int i = 0; i < t.task.size(); i++) {
			Task mTask = t.task.get(i);
			if (mTask.trainingcnt == null || mTask.trainingcnt.equalsIgnoreCase("")
					|| mTask.trainingcnt.equalsIgnoreCase("0")) {
				// 组训练时间
				alltime += Float.valueOf(mTask.trainingtime);
			} else {
				alltime += Float.valueOf(mTask.cycleseconds) * Float.valueOf(mTask.trainingcnt);
			}
			if (i == t.task.size() - 1) {
				break;
			}
			alltime += Float.valueOf(mTask.resttime);
		}
		for (int i = 0; i < t.task.size(); i++) {
			Task mTask = t.task.get(i);

			// Difficulty "1", "2" and "3" give blue, yellow and orange bars with the values 30, 60
			// and 90. Any other value adds no task bar, though the rest bar below is still added.
			switch (mTask.difficulty) {
				case "1":
					levelOne++;
					Mp_editJob.setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_blue, 30, false, alltime);
					// taskids is shared across all difficulties, so each category id is counted
					// once, under the difficulty of the first task that has it.
					if (!taskids.contains(t.task.get(i).task_categoryid)) {
						taskids.add(t.task.get(i).task_categoryid);
						grouplevelOne++;
					}
					break;
				case "2":
					levelTwo++;
					Mp_editJob.setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_yellow, 60, false, alltime);
					if (!taskids.contains(t.task.get(i).task_categoryid)) {
						taskids.add(t.task.get(i).task_categoryid);
						grouplevelTwo++;
					}
					break;
				case "3":
					levelThree++;
					Mp_editJob.setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_orange, 90, false, alltime);
					if (!taskids.contains(t.task.get(i).task_categoryid)) {
						taskids.add(t.task.get(i).task_categoryid);
						grouplevelThree++;
					}
					break;
			}
			// No rest bar follows the last task, matching the time sum above.
			if (i == hiit.task.size() - 1) {
				break;
			}
			Mp_editJob.setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_green, 10, true, alltime);
		}
		// These texts come straight from the plan's own summary fields, not from the totals
		// computed in the loops.
		dongzuonum.setText(t.methodcnt+"个");
		zushunum.setText(t.taskcnt+"组");
		xunlianqiangdu.setText(t.intensity);
		xunliantime.setText(t.totaltime);
		consumetv.setText(t.calories);
	}
	@Override
	public void start(Activity ac) {
		superStart(ac);
	}
	@Override
	public void finish(Activity ac) {
		superFinish(ac);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
