/*
 * Shows the training timetable of one private-trainer order as a list of day rows. onCreate reads
 * the "trainer" extra and disables both pull gestures on the XListView. It then calls
 * getTimeTable, which sends the token and order id through ApiProvider.Gettimetable. A success
 * response builds a CategoryBadgeAdapter over t.timetable. The adapter draws training days and
 * rest days with two layouts, marks today's row, and adds a week heading at the first row and at
 * each row whose week is "1". For training days where DateUtil.compareDate returns 1, it also
 * shows a completed or missed status.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.respone.MyLessonTableMainRespone;
import com.valranor.questioncenter.respone.MyPrivateTrainer;
import com.valranor.questioncenter.respone.TimetableItem;
import com.valranor.timeline.request.TokenRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的课程时刻表
 */
public class MylessonTimeTable extends BaseActivity implements View.OnClickListener {

	private Button back;
	private XListView list_lv;

	
	private int afterdaycnt;
	public CategoryBadgeAdapter cbadapter;
	public List<TimetableItem> timetables;
	private String mlastid;
	
	public int maxdays;
	private int todayposition;
	public MyPrivateTrainer trainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		trainer=(MyPrivateTrainer) getIntent().getSerializableExtra("trainer");
		
		((TextView)findViewById(R.id.title)).setText("课程表");
		
		back=(Button) findViewById(R.id.back);
		list_lv=(XListView) findViewById(R.id.list_lv);
		
		// The whole table arrives in one response with no paging request, so pull-to-refresh and
		// load-more are both off.
		list_lv.setPullLoadEnable(false);
		list_lv.setPullRefreshEnable(false);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTimeTable();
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

		default:
			break;
		}
	}
	
	public void getTimeTable()
	{
		TokenRequest req=new TokenRequest();
		req.access_token=MySharedPreferences.getString("token");
		// Needs the "trainer" extra; a missing one makes trainer null and throws a
		// NullPointerException here.
		req.orderid=trainer.orderid;
		ApiProvider.Gettimetable(req,new BaseCallback2<MyLessonTableMainRespone>(MyLessonTableMainRespone.class) {
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					MyLessonTableMainRespone t) {
				// Only a success response replaces the adapter. A network failure shows a message
				// and leaves the list empty.
				if(t!=null&&t.error_code==null)
				{
					// A new adapter replaces the old one on every success, so a later call
					// rebuilds the whole list.
					cbadapter=new CategoryBadgeAdapter(MylessonTimeTable.this, t.timetable);
					list_lv.setAdapter(cbadapter);
				}
				else ToastInfoShort(getString(R.string.networkiswrong));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}
	
	/**
	 * 支持多类目的Adapter
	 * 
	 */

	public class CategoryBadgeAdapter extends BaseAdapter {

		private TimetableItem item;
		public int listsize;
		private final BaseActivity context;

		private List<TimetableItem> its = new ArrayList<TimetableItem>();
	
		/**
		 * Shared by all getView calls; each call reassigns the holder for its row type before
		 * binding, so a stale value is never read.
		 */
		private ViewHolder holder = null;
		
		private ViewHolder2 holder2=null;
		

		public CategoryBadgeAdapter(BaseActivity context,
				List<TimetableItem> alllist) {
			this.context = context;
			its = alllist;
		}

		@Override
		public int getCount() {
			return its.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so code that needs a row's data must read the adapter's list by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 0：训练日，1：休息日
		@Override
		public int getItemViewType(int position) {
			
			// Training days map to type 0 (timetable_item layout) and all other days to type 1
			// (timetable_item2 layout).
			return its.get(position).trainingday?0:1;
		
		}

		@Override
		public int getViewTypeCount() {
			// Must be larger than every type getItemViewType returns (0 or 1); 3 meets that.
			return 3;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final int type = getItemViewType(position);
			// ListView only hands back a convertView built for the same view type, so casting the
			// tag to the matching holder class is sound.
			if (convertView == null) {
				switch (type) {
					case 0:
							convertView=LayoutInflater.from(context).inflate(R.layout.timetable_item,null);
							holder=new ViewHolder();
							
							holder.weeknum=(TextView) convertView.findViewById(R.id.weeknum);
							holder.timetable_name=(TextView) convertView.findViewById(R.id.timetable_name);
							holder.restday=(TextView) convertView.findViewById(R.id.restday);
							holder.date=(TextView) convertView.findViewById(R.id.date);
							holder.todaytag=(TextView) convertView.findViewById(R.id.todaytag);
							holder.delayiv=(ImageView) convertView.findViewById(R.id.delayiv);
							convertView.setTag(holder);
						break;
					case 1:
							convertView=LayoutInflater.from(context).inflate(R.layout.timetable_item2,null);
							holder2=new ViewHolder2();
							
							holder2.weeknum=(TextView) convertView.findViewById(R.id.weeknum);
							holder2.timetable_name=(TextView) convertView.findViewById(R.id.timetable_name);
							holder2.todaytag=(TextView) convertView.findViewById(R.id.todaytag);
							convertView.setTag(holder2);
						break;
				}

			} else {
				switch (type) {
					case 0:
						holder = (ViewHolder) convertView.getTag();
						break;
					case 1:
						holder2=(ViewHolder2)convertView.getTag();
						break;
				}
			}

			item = its.get(position);
			switch (type) {
			case 0:
				// week is a numeric string; Integer.valueOf throws NumberFormatException on
				// anything else, and DateUtil.weekStr turns the number into the weekday label.
				holder.weeknum.setText("周"+DateUtil.weekStr(Integer.valueOf(its.get(position).week)));
				// Today is found by comparing the current month-day string with the row date run
				// through getnextday with offset 0, so both must use the same format.
				if(DateUtil.getCurrentDate_M_D().equalsIgnoreCase(DateUtil.getnextday(its.get(position).date, 0)))
				{
					holder.todaytag.setVisibility(View.VISIBLE);
				}else
				{
					holder.todaytag.setVisibility(View.GONE);
				}
				if(position==0)
				{
					holder.timetable_name.setVisibility(View.VISIBLE);
					holder.timetable_name.setText("第1周");
				}
				else
				{
						if(its.get(position).week.equals("1"))
						{
							holder.timetable_name.setVisibility(View.VISIBLE);
							// The heading is counted from the position. For example, at position
							// 7, 7 % 7 == 0 gives 7/7+1 = week 2. If the list starts on a
							// Thursday, the first Monday is at position 4, which gives 4/7+2 =
							// week 2, and position 11 gives 11/7+2 = week 3.
							holder.timetable_name.setText("第"+(position%7==0?(position/7+1):(position/7+2))+"周");
						}
						else
						{
							holder.timetable_name.setVisibility(View.GONE);
						}
				}
				
				holder.restday.setText("第"+its.get(position).lessonnumber+"课");
				// Only when compareDate(today, row date) returns 1 does the row get a status icon.
				// training true shows the pass icon and "completed"; otherwise it shows the
				// no-pass icon and the missed-and-postponed text, replacing the text set above.
				if(DateUtil.compareDate(DateUtil.getCurrentDate(), DateUtil.dateToStr(its.get(position).date))==1)
				{
					holder.delayiv.setVisibility(View.VISIBLE);
					if(its.get(position).training) 
					{
						holder.delayiv.setImageBitmap(StaticImage.readBitMap(context, R.drawable.creat_group_pass));
						holder.restday.setText("第"+its.get(position).lessonnumber+"课已完成");
					}
					else
					{
						holder.delayiv.setImageBitmap(StaticImage.readBitMap(context, R.drawable.creat_group_nopass));
						holder.restday.setText("旷课，第"+its.get(position).lessonnumber+"课顺延");
					}
				}else holder.delayiv.setVisibility(View.GONE);
				
				holder.date.setText(DateUtil.getnextday(its.get(position).date, 0));
				
				// The same color is set on every bind because row views are reused.
				holder.restday.setTextColor(getResources().getColor(R.color.valranor_textcolor));
				break;
			case 1:
				// Rest-day rows show only the weekday with the rest suffix, the today tag and the
				// week heading, using the same rules as training rows.
				holder2.weeknum.setText("周"+DateUtil.weekStr(Integer.valueOf(its.get(position).week))+" 休息");
				if(DateUtil.getCurrentDate_M_D().equalsIgnoreCase(DateUtil.getnextday(its.get(position).date, 0)))
				{
					holder2.todaytag.setVisibility(View.VISIBLE);
				}
				else
				{
					holder2.todaytag.setVisibility(View.GONE);
				}
				if(position==0)
				{
					holder2.timetable_name.setVisibility(View.VISIBLE);
					holder2.timetable_name.setText("第1周");
				}
				else
				{
					if(its.get(position).week.equals("1"))
					{
						holder2.timetable_name.setVisibility(View.VISIBLE);
						holder2.timetable_name.setText("第"+(position%7==0?(position/7+1):(position/7+2))+"周");
					}else
					{
						holder2.timetable_name.setVisibility(View.GONE);
					}
				}
				
				break;		
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView todaytag;
			public LinearLayout timetable_title_ll;
			public TextView timetable_name,weeknum;
			public TextView restday,date;
			public ImageView delayiv;
		}
		private class ViewHolder2 {
			public TextView todaytag;
			public TextView timetable_name,weeknum;
		}
	}
}
