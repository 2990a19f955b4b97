/*
 * Lists, by catname, the tasks of the Hiit passed in extra "hiittask"; they are copied into a
 * local list once, at creation. Tapping a row returns result 6 with themeName "/t" plus that name.
 * The back key and the back button return result 6 with an empty name. A missing Hiit or task list
 * shows an empty list.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.XListView;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick one task of the workout (extra "hiittask") to tag the feed with; the pick goes back as
 * "/t" + the task's name with result 6 "themeName", back returns "".
 */
public class AddNewfeed_addTaskname extends BaseActivity {

	/**
	 * Filled once in onCreate and not changed afterwards, so the adapter's count and rows stay in
	 * step.
	 */
	private final List<Task> tasks = new ArrayList<Task>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		((TextView) findViewById(R.id.title)).setText("添加动作");
		Hiit hiit = (Hiit) getIntent().getSerializableExtra("hiittask");
		if (hiit != null && hiit.task != null) {
			tasks.addAll(hiit.task);
		}
		XListView lv = (XListView) findViewById(R.id.list_lv);
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return tasks.size();
			}

			@Override
			public Object getItem(int position) {
				return tasks.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated without a parent and reused when convertView is given;
					// only the name text is set again.
					convertView = LayoutInflater.from(AddNewfeed_addTaskname.this)
							.inflate(R.layout.addnewfeedaddtaskname_item, null);
				}
				((TextView) convertView.findViewById(R.id.taskname)).setText(tasks.get(position).catname);
				return convertView;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's header row stands at 0
				int i = position - 1;
				// Example: tapping position 1 picks tasks.get(0). Any position outside the task
				// range is ignored.
				if (i >= 0 && i < tasks.size()) {
					Intent intent = new Intent();
					// Example: a catname of "squat" returns "/tsquat".
					intent.putExtra("themeName", "/t" + tasks.get(i).catname);
					setResult(6, intent);
					finish();
				}
			}
		});
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("themeName", "");
		setResult(6, intent);
		finish();
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
}
