/*
 * Builds a trainer's profile page as one list: seven fixed rows at positions 0 to 6, followed by
 * one row per Program. Each fixed position has its own view type, so it is inflated with its own
 * layout and ViewHolder and is recycled only into that same position. Rows 1 and 2 (member count
 * and points) are filled only when the trainer shown is the logged-in user, checked against the
 * userid in MySharedPreferences. getView reads trainerdata for rows 3 to 5 whenever they are
 * bound, and for rows 1 and 2 when the trainer is the logged-in user, so setData must run before
 * the list is shown. refreshList and addList do not notify, so callers call notifyDataSetChanged.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.Club;
import com.valranor.club.response.Trainner;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.imgzoom.ImageZoom;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.response.Program;
import com.valranor.timeline.activity.Coach_money;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainerDataAdapter extends BaseAdapter{

	private  final BaseActivity context;
	/**
	 * These holder fields are overwritten on every getView call and point at the row being bound
	 * right now, not at any one row.
	 */
	private ViewHolder holder = null;
	private  List<Club> clubs;
	private ViewHolder2 holder2 = null;
	private ViewHolder3 holder3=null;
	private ViewHolder4 holder4=null;
	private ViewHolder5 holder5=null;
	private ViewHolder6 holder6=null;
	private ViewHolder7 holder7=null;
	private ViewHolder8 holder8=null;
	private  View view;
	private ImageView xinxy_iv;
	private  ClipDrawable d;
	private  Trainner trainerdata;
	/**
	 * The userid of the trainer being shown, compared with the stored logged-in userid to decide
	 * whether rows 1 and 2 are filled.
	 */
	private final String userid;
	private final LayoutInflater inflater;
	public ImageManager imageManager;
	private TrainerAdapter ta;
	private Object item;
	private String headerpath;
	private TextView name,num;
	private String clubid, username;
	/**
	 * Set through setNewState; it shows or hides the badge on row 1 each time that row is bound.
	 */
	private boolean hasnew=false;
	private List<Program> mProgramList = new ArrayList<Program>();
	private Program mProgram;
	public TrainerDataAdapter(BaseActivity context,String userid) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.userid=userid;
		this.imageManager = new ImageManager(context.getApplicationContext());
	}
	
	@Override
	public int getCount() {
		// Seven fixed rows come before the programs, so an empty program list still gives 7 rows
		// and program i sits at position i + 7.
		return mProgramList.size()+7;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setData(Trainner tainnerdata,String username){
		// trainerdata stays null until this is called, and rows 3, 4 and 5 read it on every bind.
		this.trainerdata=tainnerdata;
		this.username=username;
	}
	
	public void setNewState(boolean needNew){
		this.hasnew=needNew;
	}
	
	public void refreshList(List<Program> list) {
		// Clears the list held until now, which may be the object passed to an earlier
		// refreshList. The new list is then kept by reference, so later addList calls add into the
		// caller's list.
		mProgramList.clear();
		mProgramList=list;
	}

	/**
	 * 添加列表
	 * */
	public void addList(List<Program> list) {
		mProgramList.addAll(list);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 6 each get their own type, and every later position shares type 7, the
		// program row.
		int type = 0;
		switch (position) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		case 6:
			type = 6;
			break;
		default:
			type=7;
			break;
		}
		return type;
	}
	
	

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns only 0 through 7, all below this count.
		return 9;
	}

	
	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		if(convertView==null){
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.empty, parent, false);  
				holder = new ViewHolder();
				convertView.setTag(holder);
				break;
			case 1:
				// The userid match ignores case. On a mismatch only the empty layout is inflated,
				// and the bind step below repeats the check and leaves the row as it is.
				if(userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
					convertView = inflater.inflate(R.layout.trainer_2, parent, false);
					holder2 = new ViewHolder2();
					holder2.trainer_2_tv = (TextView) convertView.findViewById(R.id.train_two_tv);
					holder2.coach_sixin = (LinearLayout) convertView.findViewById(R.id.coach_sixin);	
					holder2.hasnewCnt = (TextView) convertView.findViewById(R.id.hasnewCnt);
				}else{
					convertView = inflater.inflate(R.layout.empty, parent, false);
				}
				convertView.setTag(holder2);
				break;
			case 2:
				if(userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
					convertView = inflater.inflate(R.layout.trainer_3, parent, false);
					holder3=new ViewHolder3();
					holder3.train_3_money=(TextView)convertView.findViewById(R.id.trainer_three_num);
					holder3.trainer_3_point=(TextView)convertView.findViewById(R.id.trainer_three_point);
				}else{
					convertView = inflater.inflate(R.layout.empty, parent, false);
				}
				convertView.setTag(holder3);
				break;
			case 3:
				convertView = inflater.inflate(R.layout.trainer_4, parent, false);
				holder4=new ViewHolder4();
				holder4.gv=(GridView) convertView.findViewById(R.id.trainer_four_gv); 
				convertView.setTag(holder4);
				break;
			case 4:
				convertView = inflater.inflate(R.layout.trainer_5, parent, false);
				holder5=new ViewHolder5();
				holder5.trainer_5_tv=(TextView)convertView.findViewById(R.id.trainer_five_tv);
				convertView.setTag(holder5);
				break;
			case 5:
				convertView = inflater.inflate(R.layout.trainer_6, parent, false);
				holder6=new ViewHolder6();
				holder6.trainer_6_tv=(TextView)convertView.findViewById(R.id.trainer_six_tv);
				convertView.setTag(holder6);
				break;
			case 6:
				convertView = inflater.inflate(R.layout.empty, parent, false);
				holder7=new ViewHolder7();
				convertView.setTag(holder7);
				break;
			default:
				holder8=new ViewHolder8();
				
				// Program rows are inflated without a parent, unlike the fixed rows.
				convertView= inflater.inflate(R.layout.programhub_item, null);
				holder8.ph_iv=(ImageView)convertView.findViewById(R.id.ph_bg);
				holder8.ph_video_tag=(ImageView)convertView.findViewById(R.id.ph_video_tag);
				holder8.programname=(TextView)convertView.findViewById(R.id.ph_programname);
				holder8.coachname=(TextView)convertView.findViewById(R.id.ph_coachename);
				holder8.programdes=(TextView)convertView.findViewById(R.id.ph_programinfo);
				convertView.setTag(holder8);
			}
		}else{
			switch (type) {
			case 0:
				holder=(ViewHolder) convertView.getTag();
				break;
			case 1:
				holder2=(ViewHolder2) convertView.getTag();
				break;
			case 2:
				holder3=(ViewHolder3) convertView.getTag();
				break;
			case 3:
				holder4=(ViewHolder4) convertView.getTag();
				break;
			case 4:
				holder5=(ViewHolder5) convertView.getTag();
				break;
			case 5:
				holder6=(ViewHolder6) convertView.getTag();
				break;
			case 6:
				holder7=(ViewHolder7) convertView.getTag();
				break;
			default:
				holder8=(ViewHolder8) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 0:
			break;
		case 1:
			if(userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
				holder2.trainer_2_tv.setText(trainerdata.membercnt);
				if(hasnew)
					holder2.hasnewCnt.setVisibility(View.VISIBLE);
				else
					holder2.hasnewCnt.setVisibility(View.GONE);
			}
			break;
		case 2:
			if(userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
				holder3.train_3_money.setText(trainerdata.todaypoint);
				holder3.trainer_3_point.setText(trainerdata.trainingpoint);
			}
			break;
		case 3:
			
			//左右滑 gridview 显示设置
			ViewGroup.LayoutParams params =  holder4.gv.getLayoutParams();
			int totalWidth = trainerdata.imgs.size();
			// Each image gets one column of DensityUtil.dip2px(context, 100) pixels, all in a
			// single row. For example, with three images and dip2px giving 200 for 100, the grid
			// is 600 px wide; with no images the width is 0.
			params.width = DensityUtil.dip2px(context, 100)*totalWidth;
			params.height=DensityUtil.dip2px(context, 75);
			holder4.gv.setLayoutParams(params);
			holder4.gv.setNumColumns(trainerdata.imgs.size());
			// Stores the row position under the grid's own id as the key.
			holder4.gv.setTag(holder4.gv.getId(), position);
			// A new TrainerAdapter is built each time this row is bound, over the trainer's imgs
			// list.
			ta = new TrainerAdapter(context,trainerdata.imgs,holder4.gv);
			holder4.gv.setAdapter(ta);
			holder4.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					String surl;
					// Builds the zoom URL. Any ".jpg" and what follows are cut off, or else the
					// part from the first "=" on. split takes a regex, so the "." is escaped to
					// match only a literal dot.
					if(trainerdata.imgs.get(arg2).imageurl.contains(".jpg")){
						surl = trainerdata.imgs.get(arg2).imageurl.split("\\.jpg")[0];
					} else surl = trainerdata.imgs.get(arg2).imageurl.split("=")[0];
					// The URL is also put in the static ValranorApplication.feed_broad before the
					// zoom screen starts, so it stays there as shared state after the click.
					ValranorApplication.feed_broad=surl;
					Intent i = new Intent(context, ImageZoom.class);
					i.putExtra("imageurl", surl);
					i.putExtra("isfeediv", false);
					// The save path and the download path both point to the same cache folder
					// returned by StringUtil.checkFile.
					i.putExtra("savepath", StringUtil.checkFile(context, "valranor/imaCache").getAbsolutePath());
					i.putExtra("downpath", StringUtil.checkFile(context, "valranor/imaCache").getAbsolutePath());
					context.startActivity(i);
				}
			});
			break;
		case 4:
			holder5.trainer_5_tv.setText(trainerdata.education);
			break;
		case 5:
			holder6.trainer_6_tv.setText(trainerdata.certificate);
			break;
		case 6:
			break;
		default:
			// Program rows index the list with position - 7, which matches the 7 added in
			// getCount.
			mProgram =mProgramList.get(position-7);
			// The video badge shows only when videourl is non-null and non-empty.
			if(mProgram.videourl!=null&&!mProgram.videourl.equalsIgnoreCase("")){
				holder8.ph_video_tag.setVisibility(View.VISIBLE);
			}else
				holder8.ph_video_tag.setVisibility(View.GONE);
			headerpath = mProgram.poster_url;
			
			imageManager.displayImage_header_image(headerpath,holder8.ph_iv);
			holder8.programname.setText(mProgram.name);
			holder8.coachname.setText(mProgram.trainer.username);
			holder8.programdes.setText(mProgram.digest);
			break;
     }
		
		
		// A new listener is set on each bind and captures this call's position. Only positions 1,
		// 2 and 7 or higher start a screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				switch (position) {
				case 0:
					break;
				case 1:
					// 跳转至粉丝界面
					Intent it = new Intent(context,Coach_money.class);
					// Position 1 opens Coach_money in "student" mode with the trainer's userid.
					it.putExtra("from", "student");
					it.putExtra("uid",trainerdata.userid);
					context.startActivity(it);
					break;
				case 2:
					// 跳转至教练收入
					Intent it_student = new Intent(context,Coach_money.class);
					// Position 2 passes the whole Trainner object as an extra, in "money" mode.
					it_student.putExtra("trainner",trainerdata);
					it_student.putExtra("from", "money");
					context.startActivity(it_student);
					break;
				case 3:
					break;
				case 4:
					break;
				case 5:
					break;
				case 6:
					break;
				default:
					Intent intent=new Intent();
					intent.setClass(context, ProgramDetail.class);
					// The list is read at click time, so this uses whatever list refreshList last
					// installed.
					intent.putExtra("program",(Serializable)mProgramList.get(position-7));
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	/***
	 *  设置信誉值
	 * */
	private void setXinyu(int xinyudu, int xinyuva) {
		// Icons from an earlier call are removed first, so calling this again does not add to the
		// old ones.
		if(holder.xinyull!=null)
			holder.xinyull.removeAllViews();
		// Levels 1, 2 and 3 each pick one drawable; any other level leaves the row empty after the
		// clear above.
		switch (xinyudu) {
		case 1:
			setxinyuCount(xinyuva,R.drawable.xinyu_xin);
			break;
		case 2:
			setxinyuCount(xinyuva,R.drawable.xinyu_zuan);
			break;
		case 3:
			setxinyuCount(xinyuva,R.drawable.xinyu_guan);
			break;
 
		default:
			break;
		}
	}
	
	private void setxinyuCount(int count,int key){
		// Adds one inflated icon per unit of count, so a count of zero or less adds nothing.
		for(int i=0;i<count;i++){
			view = LayoutInflater.from(context).inflate(R.layout.xinyuitem,null);
			xinxy_iv=(ImageView) view.findViewById(R.id.xy_iv);
			xinxy_iv.setBackgroundResource(key);
			holder.xinyull.addView(view);
		}
	}
	 
	private class ViewHolder{
		public TextView trainer_1_tv;
		public LinearLayout xinyull;
		public TextView distance;
	}
	private class ViewHolder2{
		public TextView trainer_2_tv;
		public LinearLayout coach_sixin;
		public TextView hasnewCnt;
	}
	private class ViewHolder3{
		public TextView train_3_money;
		public TextView trainer_3_point;
	}
	private class ViewHolder4{
		public GridView gv;
	}
	private class ViewHolder5{
		public TextView trainer_5_tv;
	}
	private class ViewHolder6{
		public TextView trainer_6_tv;
	}
	private class ViewHolder7{
	}
	private class ViewHolder8{
		public ImageView ph_iv;
		public TextView programname;
		public ImageView ph_video_tag;
		public TextView coachname;
		public TextView programdes;
	}
}
