/*
 * Displays one of three lists for a club, picked by the "from" intent extra: "left" loads online
 * users, "center" sends a coach-info request, and "right" loads the course schedule behind a row
 * of weekday tabs. For the schedule, the fetched courses are sorted once into courses, and
 * getDaylist then copies the entries for one weekday into daylist, which backs a freshly built
 * CourseAdapter. The tab that starts highlighted is today's, and each later tab click refilters,
 * rebuilds the adapter and recolours the tabs. The list view, courses, daylist and da are shared
 * between the network callbacks and the click handler.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.club.adapter.ClubOnLineAdapter;
import com.valranor.club.adapter.ClubTrainerAdapter;
import com.valranor.club.adapter.CourseAdapter;
import com.valranor.club.request.ClubCoachRequest;
import com.valranor.club.request.ClubGetOnlineRequest;
import com.valranor.club.request.ClubRequest;
import com.valranor.club.response.ClubeOnlineRespone;
import com.valranor.club.response.CoachInfoRespone;
import com.valranor.club.response.CourseRespone;
import com.valranor.club.response.Week;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class DeviceUserList extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private Button back;
	private XListView listview;
	private ClubTrainerAdapter traineradapter;
	private CourseAdapter courseadapter;
	private ClubOnLineAdapter onlineadapter;
	/**
	 * Weekday tabs. The selected tab gets a #0DBD74 background; when a tab is clicked, all the
	 * others are reset to #3EC978.
	 */
	private TextView mon,tue,wed,thu,fri,sar,sun;//记录一周几天
	
	private String clubid;//俱乐部的ID
	private String from;//区分是从哪里点击过来的
	private String clubname;//俱乐部名称，用作标题
	
	/**
	 * Uses DateUtil.getWeek numbering, which the switch below reads as 0 = Sunday and 1..6 =
	 * Monday..Saturday. The course filter numbers Sunday as 7 instead.
	 */
	private int da;//今天是星期几
	private LinearLayout week_ll;
	/**
	 * The same list instance is cleared and refilled by getDaylist on every filter, and each new
	 * CourseAdapter is handed this instance.
	 */
	private List<Week> daylist = new ArrayList<Week>();//按星期筛选出的课程列表
	/**
	 * Stays null until the course request succeeds; getDaylist does nothing while it is null.
	 */
	private List<Week> courses;//排序后的全部课程列表
	private String lsweek;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_only);
		back = (Button) findViewById(R.id.list_back);
		listview = (XListView) findViewById(R.id.list_lv);
		title = (TextView) findViewById(R.id.list_title);
		mon = (TextView) findViewById(R.id.monday);
		tue = (TextView) findViewById(R.id.tuesday);
		wed = (TextView) findViewById(R.id.wedensday);
		thu = (TextView) findViewById(R.id.thusday);
		fri = (TextView) findViewById(R.id.friday);
		sar = (TextView) findViewById(R.id.sarday);
		sun = (TextView) findViewById(R.id.sunday);
		week_ll = (LinearLayout) findViewById(R.id.week_ll);
		mon.setOnClickListener(this);
		tue.setOnClickListener(this);
		wed.setOnClickListener(this);
		thu.setOnClickListener(this);
		fri.setOnClickListener(this);
		sar.setOnClickListener(this);
		sun.setOnClickListener(this);
		
	
		
		Date date = new Date();
		da = DateUtil.getWeek(date);
		// Highlights today's tab only. Any value outside 0..6 leaves every tab in its layout
		// colour.
		switch (da) {
		case 0:
			sun.setBackgroundColor(Color.parseColor("#0DBD74"));
			break;
			
		case 1:
			mon.setBackgroundColor(Color.parseColor("#0DBD74"));
			break;
			
		case 2:
			tue.setBackgroundColor(Color.parseColor("#0DBD74"));
			break;
			
		case 3:
			wed.setBackgroundColor(Color.parseColor("#0DBD74"));
			break;
			
		case 4:
			thu.setBackgroundColor(Color.parseColor("#0DBD74"));
			break;
			
		case 5:
			fri.setBackgroundColor(Color.parseColor("#0DBD74"));
			break;
			
		case 6:
			sar.setBackgroundColor(Color.parseColor("#0DBD74"));
			break;

		default:
			break;
		}
		
		
		Intent it = getIntent();
		clubid = it.getStringExtra("clubid");
		// The branch below calls from.equalsIgnoreCase, so the extra must be present; a missing
		// "from" throws NullPointerException there.
		from = it.getStringExtra("from");
		clubname = it.getStringExtra("clubname");
		// Both a missing and an empty club name fall back to the "课程" title.
		if (clubname != null && !clubname.equalsIgnoreCase("")) {
			title.setText(clubname);
		}else
			title.setText("课程");
		
		// Only the schedule mode keeps the weekday bar visible. A "from" value other than the
		// three handled ones loads nothing.
		if (from.equalsIgnoreCase("left")) {
			week_ll.setVisibility(View.GONE);
			getOnlineList();
		}else if (from.equalsIgnoreCase("center")) {
			week_ll.setVisibility(View.GONE);
			getCoachinfo();
		}else if (from.equalsIgnoreCase("right")) {
			getClubCourse();
			// Pull-to-load and pull-to-refresh are disabled because the schedule is fetched once
			// and filtered locally.
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(false);
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void start(Activity activity) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity activity) {
		super.superFinish(this);
	}
	
	/**
	 * Requests the first page of online users: at most 20, with empty lastid and sinceid, for the
	 * clubid from the intent.
	 */
	public void getOnlineList() {
		showProgressDialog();
		ClubGetOnlineRequest req = new ClubGetOnlineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.clubid = clubid;
		req.lastid = "";
		req.pagesize = "20";
		req.sinceid = "";
		ApiProvider.GetOnlineList(req, new BaseCallback2<ClubeOnlineRespone>(ClubeOnlineRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					ClubeOnlineRespone resp) {
				dismissProgressDialog();
				// A non-empty users list replaces the adapter. A null response shows the network
				// error toast. An empty list shows error_reason if there is one, and otherwise
				// leaves the list unchanged.
				if (resp != null && resp.users.size() != 0) {
					onlineadapter = new ClubOnLineAdapter(DeviceUserList.this,resp.users);
					listview.setAdapter(onlineadapter);
				}else if (resp == null) {
					ToastInfoShort(getString(R.string.networkiswrong));
				}else if (resp.error_reason != null) {
					ToastInfoShort(resp.error_reason);
				}
					
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}
	
	
	public void getCoachinfo() {
		ClubCoachRequest req = new ClubCoachRequest();
		req.access_token = MySharedPreferences.getString("token");
		// The club id from the intent is sent as authorid.
		req.authorid = clubid;
		ApiProvider.GetCoachInfo(req, new BaseCallback2<CoachInfoRespone>(CoachInfoRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					CoachInfoRespone resp) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				
			}
		});
	}
	

	
	public void getClubCourse() {
		ClubRequest req = new ClubRequest();
		req.access_token = MySharedPreferences.getString("token");
		// The club id comes from the application object, not from the "clubid" extra used by the
		// online list.
		req.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		ApiProvider.GetCourse(req, new BaseCallback2<CourseRespone>(CourseRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					CourseRespone resp) {
				// The schedule is used only when it is present and error_code is null. Otherwise
				// the list stays empty and no message is shown.
				if (resp.schecdule != null && resp.error_code == null) {
					courses = ascSort(resp.schecdule);
					// Maps DateUtil's Sunday (0) to the filter's 7; other days pass through. For
					// example, da 0 gives getDaylist(7) and da 3 gives getDaylist(3).
					getDaylist(da == 0 ? 7 : da);
					courseadapter = new CourseAdapter(DeviceUserList.this,daylist);
					listview.setAdapter(courseadapter);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}
	
	/**
	 * 给课程进行排序（按星期、再按开始时间升序）
	 */
	public List<Week> ascSort(List<Week> courses) {
		// Bubble sort done in place on the given list. Each inner pass walks from the end down to
		// i, swapping neighbours whose week, and then starttime, compares smaller as an int. After
		// pass i, slot i holds the smallest remaining course. Example with weeks [3,1,2]: pass 0
		// swaps 1 and 3, giving [1,3,2]; pass 1 swaps 2 and 3, giving [1,2,3]. Swaps happen only
		// on strict less-than, so equal keys keep their order. A non-numeric week or starttime
		// throws NumberFormatException.
		for (int i = 0; i < courses.size(); i++) {
			for (int j = courses.size()-1; j > i; j--) {
				if (Integer.parseInt(courses.get(j).week) < Integer.parseInt(courses.get(j-1).week)) {
					Week info = courses.get(j);
					courses.set(j, courses.get(j-1));
					courses.set(j-1, info);
				}else if (Integer.parseInt(courses.get(j).week) == Integer.parseInt(courses.get(j-1).week)) {
					if (Integer.parseInt(courses.get(j).starttime) < Integer.parseInt(courses.get(j-1).starttime)) {
						Week info = courses.get(j);
						courses.set(j, courses.get(j-1));
						courses.set(j-1, info);
					}
				}
			}
		}
		// Returns the same list object that was passed in, now reordered.
		return courses;
	}
	
	@Override
	public void onClick(View v) {
		// Each tab filters by its day number, 1 for Monday through 7 for Sunday, then rebuilds the
		// adapter and recolours all seven tabs. If courses has not loaded yet, daylist keeps its
		// current contents.
		switch (v.getId()) {
		case R.id.monday:
			getDaylist(1);
			courseadapter = new CourseAdapter(DeviceUserList.this,daylist);
			listview.setAdapter(courseadapter);
			mon.setBackgroundColor(Color.parseColor("#0DBD74"));
			tue.setBackgroundColor(Color.parseColor("#3EC978"));
			wed.setBackgroundColor(Color.parseColor("#3EC978"));
			thu.setBackgroundColor(Color.parseColor("#3EC978"));
			fri.setBackgroundColor(Color.parseColor("#3EC978"));
			sar.setBackgroundColor(Color.parseColor("#3EC978"));
			sun.setBackgroundColor(Color.parseColor("#3EC978"));
			break;

		case R.id.tuesday:
			getDaylist(2);
			courseadapter = new CourseAdapter(DeviceUserList.this,daylist);
			listview.setAdapter(courseadapter);
			mon.setBackgroundColor(Color.parseColor("#3EC978"));
			tue.setBackgroundColor(Color.parseColor("#0DBD74"));
			wed.setBackgroundColor(Color.parseColor("#3EC978"));
			thu.setBackgroundColor(Color.parseColor("#3EC978"));
			fri.setBackgroundColor(Color.parseColor("#3EC978"));
			sar.setBackgroundColor(Color.parseColor("#3EC978"));
			sun.setBackgroundColor(Color.parseColor("#3EC978"));
			break;
			
		case R.id.wedensday:
			getDaylist(3);
			courseadapter = new CourseAdapter(DeviceUserList.this,daylist);
			listview.setAdapter(courseadapter);
			mon.setBackgroundColor(Color.parseColor("#3EC978"));
			tue.setBackgroundColor(Color.parseColor("#3EC978"));
			wed.setBackgroundColor(Color.parseColor("#0DBD74"));
			thu.setBackgroundColor(Color.parseColor("#3EC978"));
			fri.setBackgroundColor(Color.parseColor("#3EC978"));
			sar.setBackgroundColor(Color.parseColor("#3EC978"));
			sun.setBackgroundColor(Color.parseColor("#3EC978"));
			break;
			
		case R.id.thusday:
			getDaylist(4);
			courseadapter = new CourseAdapter(DeviceUserList.this,daylist);
			listview.setAdapter(courseadapter);
			mon.setBackgroundColor(Color.parseColor("#3EC978"));
			tue.setBackgroundColor(Color.parseColor("#3EC978"));
			wed.setBackgroundColor(Color.parseColor("#3EC978"));
			thu.setBackgroundColor(Color.parseColor("#0DBD74"));
			fri.setBackgroundColor(Color.parseColor("#3EC978"));
			sar.setBackgroundColor(Color.parseColor("#3EC978"));
			sun.setBackgroundColor(Color.parseColor("#3EC978"));
			break;
			
		case R.id.friday:
			getDaylist(5);
			courseadapter = new CourseAdapter(DeviceUserList.this,daylist);
			listview.setAdapter(courseadapter);
			mon.setBackgroundColor(Color.parseColor("#3EC978"));
			tue.setBackgroundColor(Color.parseColor("#3EC978"));
			wed.setBackgroundColor(Color.parseColor("#3EC978"));
			thu.setBackgroundColor(Color.parseColor("#3EC978"));
			fri.setBackgroundColor(Color.parseColor("#0DBD74"));
			sar.setBackgroundColor(Color.parseColor("#3EC978"));
			sun.setBackgroundColor(Color.parseColor("#3EC978"));
			break;
			
		case R.id.sarday:
			getDaylist(6);
			courseadapter = new CourseAdapter(DeviceUserList.this,daylist);
			listview.setAdapter(courseadapter);
			mon.setBackgroundColor(Color.parseColor("#3EC978"));
			tue.setBackgroundColor(Color.parseColor("#3EC978"));
			wed.setBackgroundColor(Color.parseColor("#3EC978"));
			thu.setBackgroundColor(Color.parseColor("#3EC978"));
			fri.setBackgroundColor(Color.parseColor("#3EC978"));
			sar.setBackgroundColor(Color.parseColor("#0DBD74"));
			sun.setBackgroundColor(Color.parseColor("#3EC978"));
			break;
			
		case R.id.sunday:
			getDaylist(7);
			courseadapter = new CourseAdapter(DeviceUserList.this,daylist);
			listview.setAdapter(courseadapter);
			mon.setBackgroundColor(Color.parseColor("#3EC978"));
			tue.setBackgroundColor(Color.parseColor("#3EC978"));
			wed.setBackgroundColor(Color.parseColor("#3EC978"));
			thu.setBackgroundColor(Color.parseColor("#3EC978"));
			fri.setBackgroundColor(Color.parseColor("#3EC978"));
			sar.setBackgroundColor(Color.parseColor("#3EC978"));
			sun.setBackgroundColor(Color.parseColor("#0DBD74"));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Keeps the sorted order of courses. Matching is by substring, so a week value of "12" is
	 * added for both day 1 and day 2.
	 */
	public void getDaylist(int week) {
		if (daylist != null && courses != null) {
			// Clearing first keeps entries from the previous filter out of the list the adapter is
			// given.
			if (daylist.size() != 0) {
				daylist.clear();
			}
			for (int i = 0; i < courses.size(); i++) {
				if (courses.get(i).week.contains(String.valueOf(week))) {
					daylist.add(courses.get(i));
				}
			}
		}
	}
	
}
