/*
 * Shows one user's training month from the server. getCalendar clears `days`, then refills it from
 * the GetCalendar reply, keyed by day of month. setMonthData folds those days into the month
 * totals, and showDay passes the chosen day's tasks and jobs to the lower list. DaysAdapter reads
 * the same `month`, `days` and `chosenDay`, so changes to them are followed by
 * notifyDataSetChanged. `month` is kept on its first day, which firstCell relies on.
 */
package com.valranor.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.timeline.request.CalendarRequest;
import com.valranor.timeline.response.Calendaer_day;
import com.valranor.timeline.response.Calendaer_job;
import com.valranor.timeline.response.Calendaer_task;
import com.valranor.timeline.response.CalendarRespone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The training calendar of one user (extra "userid"): a month with the days trained marked, that
 * month's totals (CalendarAdapterright) and the tasks and finished jobs of the chosen day
 * (CalendarAdapter). Months change with btn_pre_month / btn_next_month.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {
	private String userid;
	/**
	 * Pinned to day 1 in onCreate. DAY_OF_WEEK then gives the weekday of the 1st, and adding whole
	 * months keeps it on the 1st.
	 */
	private final Calendar month = Calendar.getInstance();
	/**
	 * Filled only from the server reply, so a day with no entry counts as untrained. When two
	 * entries share a day, the later one replaces the earlier.
	 */
	private final Map<Integer, Calendaer_day> days = new HashMap<Integer, Calendaer_day>();
	/**
	 * Seven strings shared with CalendarAdapterright, rebuilt in place by setMonthData so the
	 * adapter keeps the same list.
	 */
	private final List<String> monthData = new ArrayList<String>();
	/**
	 * Starts at today's date and is reset to 1 on every month change. It is drawn red in the grid.
	 */
	private int chosenDay;
	private TextView yearTv;
	private GridView daysGv;
	private DaysAdapter daysAdapter;
	private CalendarAdapter dayAdapter;
	private CalendarAdapterright monthAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_main);
		userid = getIntent().getStringExtra("userid");
		((TextView) findViewById(R.id.title)).setText("训练日历");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_pre_month).setOnClickListener(this);
		findViewById(R.id.btn_next_month).setOnClickListener(this);
		yearTv = (TextView) findViewById(R.id.year);
		daysGv = (GridView) findViewById(R.id.calendar_gv);
		daysAdapter = new DaysAdapter();
		daysGv.setAdapter(daysAdapter);
		daysGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Turns a grid position into a day of month. For a month starting on Wednesday,
				// firstCell is 3, so position 3 is day 1 and positions 0 to 2 give 0 or less and
				// are ignored.
				int day = position - daysAdapter.firstCell() + 1;
				if (day >= 1) {
					showDay(day);
				}
			}
		});
		dayAdapter = new CalendarAdapter(this);
		((ListView) findViewById(R.id.day_lv)).setAdapter(dayAdapter);
		monthAdapter = new CalendarAdapterright(this, monthData);
		((ListView) findViewById(R.id.month_lv)).setAdapter(monthAdapter);
		month.set(Calendar.DAY_OF_MONTH, 1);
		chosenDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		getCalendar();
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_pre_month:
			// The chosen day is reset to 1 because it may not exist in the new month, such as 31
			// after a move into a 30-day month.
			month.add(Calendar.MONTH, -1);
			chosenDay = 1;
			getCalendar();
			break;
		case R.id.btn_next_month:
			month.add(Calendar.MONTH, 1);
			chosenDay = 1;
			getCalendar();
			break;
		}
	}

	private void getCalendar() {
		yearTv.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		// Cleared before the request so the previous month's marks and totals are not shown while
		// loading, or if the call fails.
		days.clear();
		setMonthData();
		showDay(chosenDay);
		showProgressDialog();
		CalendarRequest req = new CalendarRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = userid;
		req.year = String.valueOf(month.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added to send 1 to 12.
		req.month = String.valueOf(month.get(Calendar.MONTH) + 1);
		ApiProvider.GetCalendar(req, new BaseCallback2<CalendarRespone>(CalendarRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, CalendarRespone t) {
				dismissProgressDialog();
				// A null t means the body did not parse as JSON, and only the dialog is closed; a
				// non-null error_code also shows error_reason. In both cases `days` stays empty.
				if (t == null || t.error_code != null) {
					if (t != null) {
						ToastInfoShort(t.error_reason);
					}
					return;
				}
				days.clear();
				if (t.calendar != null) {
					for (Calendaer_day d : t.calendar) {
						days.put(Integer.parseInt(d.day), d);
					}
				}
				// The totals and the grid are recomputed only after `days` holds the new month.
				setMonthData();
				daysAdapter.notifyDataSetChanged();
				showDay(chosenDay);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	/** The month's totals in CalendarAdapterright's order. */
	private void setMonthData() {
		// A task with tasktype "1" counts toward noo2, sets and weight. Any other tasktype, null
		// included, counts toward o2, o2time and o2cal. Every day adds its cnt to total, even one
		// without logs.
		int total = 0, o2 = 0, o2time = 0, o2cal = 0, noo2 = 0, sets = 0, weight = 0;
		for (Calendaer_day d : days.values()) {
			total += toInt(d.cnt);
			if (d.logs == null) {
				continue;
			}
			for (Calendaer_task task : d.logs) {
				if ("1".equals(task.tasktype)) {
					noo2++;
					sets += toInt(task.sets);
					weight += toInt(task.weight);
				} else {
					o2++;
					o2time += toInt(task.timeconsume);
					o2cal += toInt(task.calorie);
				}
			}
		}
		monthData.clear();
		// timeconsume is in seconds; the summary shows minutes.
		int[] values = { total, o2, o2time / 60, o2cal, noo2, sets, weight };
		for (int v : values) {
			monthData.add(String.valueOf(v));
		}
		monthAdapter.notifyDataSetChanged();
	}

	private static int toInt(String s) {
		try {
			// Parsing as float and casting truncates, so "12.7" gives 12 and "-3.5" gives -3. A
			// null or non-numeric value gives 0.
			return (int) Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Shows the tasks and finished jobs of one day of the month. */
	private void showDay(int day) {
		chosenDay = day;
		Calendaer_day d = days.get(day);
		List<Calendaer_task> tasks = new ArrayList<Calendaer_task>();
		List<Calendaer_job> jobs = new ArrayList<Calendaer_job>();
		// A day missing from `days` leaves both lists empty, which clears the lower list.
		if (d != null) {
			if (d.logs != null) {
				tasks.addAll(d.logs);
			}
			if (d.finishjob != null && !d.finishjob.isEmpty()) {
				// CalendarAdapter takes a first job named "1" as the title row of the job grid.
				Calendaer_job title = new Calendaer_job();
				title.jobname = "1";
				jobs.add(title);
				jobs.addAll(d.finishjob);
			}
		}
		dayAdapter.set_data(tasks);
		dayAdapter.set_jobsdata(jobs);
		dayAdapter.notifyDataSetChanged();
		// The grid is refreshed too, so the red highlight moves to the new chosen day.
		daysAdapter.notifyDataSetChanged();
	}

	/** The day cells of the month, after blank cells up to its first weekday; trained days marked. */
	private class DaysAdapter extends BaseAdapter {

		int firstCell() {
			// Counts the blank cells before the 1st. A Sunday start gives 0 and a Saturday start
			// gives 6.
			return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		@Override
		public int getCount() {
			// For example, a 31-day month starting on Saturday gives 6 + 31 = 37 cells.
			return firstCell() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public Object getItem(int position) {
			// Returns null for blank cells and for days without a server entry.
			return days.get(position - firstCell() + 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, so every property below is set again on each call to
			// clear the previous day's state.
			TextView tv = convertView == null ? new TextView(CalendarActivity.this) : (TextView) convertView;
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 12, 0, 12);
			int day = position - firstCell() + 1;
			tv.setText(day >= 1 ? String.valueOf(day) : "");
			Calendaer_day d = days.get(day);
			// A day counts as trained only when its cnt parses to more than 0.
			boolean trained = d != null && toInt(d.cnt) > 0;
			tv.setActivated(trained);
			tv.setSelected(day == chosenDay);
			tv.setBackgroundColor(trained ? Color.rgb(0xff, 0x8a, 0x00) : Color.TRANSPARENT);
			// The chosen day's text is red even on the orange background of a trained day.
			tv.setTextColor(day == chosenDay ? Color.RED : (trained ? Color.WHITE : Color.DKGRAY));
			return tv;
		}
	}
}
