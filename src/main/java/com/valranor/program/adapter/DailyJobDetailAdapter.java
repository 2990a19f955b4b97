/*
 * Feeds a list screen that first shows one row per hiit workout of a daily job, then a header row
 * with how many people finished, then one row per feed entry from those people. getItemViewType
 * splits positions by hiits.size(), and getView sends each one to the matching getViewTypeN
 * builder. Workout rows and feed rows tag their clickable views with an index, and onClick uses
 * that index to start HiitTraining, UserDatas or TrainingFeeds. The owner supplies the completion
 * total through setTotalcnt and pages of feed entries through addUsers; each call redraws the
 * list.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.TrainingFeeds;
import com.valranor.program.response.Hiit;
import com.valranor.timeline.activity.UserDatas;
import com.valranor.timeline.response.HomeFeed;

import java.util.List;

public class DailyJobDetailAdapter extends BaseAdapter implements View.OnClickListener{
	private final List<Hiit> hiits;
	private final BaseActivity mActivity;
	private final String mProgramid;
	/**
	 * Feed entries added page by page through addUsers; stays null until the first non-null page
	 * arrives.
	 */
	private List<HomeFeed> users;
	/**
	 * Total number of finishers, kept as text; the header row and the "more" link both parse it,
	 * so it should hold a plain integer string.
	 */
	private String totalcnt = "0";
	private final String mJobid;
	private final User trainer;
	private final String mJobName;
	public DailyJobDetailAdapter(BaseActivity ac,
			List<Hiit> list,
			String jobid,
			String programid,
			User user,
			String jobname 
			) {
		super();
		this.mActivity = ac;
		this.hiits = list;
		this.mJobid = jobid;
		this.mProgramid = programid;
		this.mJobName = jobname;
		this.trainer = user;
	}
	public int getTaskCnt(){
		return hiits == null ? 0 : hiits.size();
	}
	/**
	 * Index counts within the feed entries, not adapter positions: entry 0 is at position
	 * hiits.size() + 1.
	 */
	public String getJobID(int index){
		return users.get(index).task.jobid;
	}
	public String getFeedID(int index){
		return users.get(index).feedid;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	public void setTotalcnt(String cnt){
		totalcnt = cnt;
		notifyDataSetChanged();
	}
	/**
	 * A null page is ignored. When nothing is loaded yet, the given list itself is kept rather
	 * than copied, so later pages are appended into that caller-owned list.
	 */
	public void addUsers(List<HomeFeed> users){
		if(users == null)
		return;
		if(this.users == null || this.users.size() == 0){
			this.users = (users);
		}else{
			this.users.addAll(users);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if(hiits.size() == position){
			type = 1;
		}else if(hiits.size() < position){
			type = 2;
		}
		return type;
	}
	
	@Override
	public int getCount() {
		// The header row is counted only when at least one feed entry is loaded; for example 3
		// hiits and 5 entries give 3 + 5 + 1 = 9 rows.
		return (hiits == null ? 0 : hiits.size()) + ( users == null || users.size() == 0 ? 0 : (users.size() + 1) );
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		switch (getItemViewType(position)) {
		case 0:
			v = getViewType0(position, convertView, parent);
			break;
		case 1:
			v = getViewType1(position, convertView, parent);
			break;
		case 2:
			v = getViewType2(position, convertView, parent);
			break;
		default:
			v = getViewType0(position, convertView, parent);
			break;
		}
		return v;
	}
	
	/**
	 * Holders live in fields but only matter inside the getView call that last set them; each call
	 * reads or rebuilds the holder from the row's tag.
	 */
	private ViewHolder holder;
	private View getViewType0(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null){
			v = LayoutInflater.from(mActivity).inflate(R.layout.daily_job_detail_item, null);
			holder = new ViewHolder();
			holder.djdi_root = v.findViewById(R.id.djdi_root);
			holder.djdi_coins = (TextView) v.findViewById(R.id.djdi_coins);
			holder.djdi_actioncnt = (TextView) v.findViewById(R.id.djdi_actioncnt);
			holder.djdi_name = (TextView) v.findViewById(R.id.djdi_name);
			holder.djdi_time = (TextView) v.findViewById(R.id.djdi_time);
			holder.djdi_isdone = (TextView) v.findViewById(R.id.djdi_isdone);
			holder.djdi_havedoneicon = v.findViewById(R.id.djdi_havedoneicon);
			v.setTag(holder);
		}else{
			holder = (ViewHolder)v.getTag();
		}
		Hiit hiit = hiits.get(position);
		int time = 0;
		int trtime = 0;
		// Sums seconds per task: trainingtime when it parses to non-zero, otherwise trainingcnt
		// times cycleseconds, plus resttime in both cases.
		for (int i = 0; i < hiit.task.size(); i++) {
			trtime = StringUtil.getIntFromString(hiit.task.get(i).trainingtime);
			if(trtime == 0){
				trtime = StringUtil.getIntFromString(hiit.task.get(i).trainingcnt) * StringUtil.getIntFromString(hiit.task.get(i).cycleseconds);
			}
			time += trtime;
			time += StringUtil.getIntFromString(hiit.task.get(i).resttime);
		}
		// Rounds seconds up to whole minutes: 120 gives 2, while 150 gives 150 / 60 + 1 = 3.
		if(time % 60 == 0){
			time /= 60;
		}else{
			time = time / 60 +1 ;
		}
		holder.djdi_time.setText("时间：" + time + "min");
		holder.djdi_actioncnt.setText("  动作：" + hiit.task.size() );
		holder.djdi_coins.setText("+" + hiit.bonus);
		holder.djdi_name.setText(hiit.hiitname);
		
		
		// The workout shows as done only when its last training date matches today's date.
		if(DateUtil.compareDate(hiit.last_training_time,DateUtil.getCurrentDate()) == 0){
			holder.djdi_havedoneicon.setVisibility(View.VISIBLE);
			holder.djdi_isdone.setText("已完成");
		}else{
			holder.djdi_havedoneicon.setVisibility(View.GONE);
			holder.djdi_isdone.setText("开始训练");
		}
		
		holder.djdi_root.setOnClickListener(this);
		// The position is stored so onClick can fetch the same Hiit from hiits.
		holder.djdi_root.setTag(position);
		return v;
	}
	private ViewHolder1 holder1;
	private View getViewType1(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null){
			v = LayoutInflater.from(mActivity).inflate(R.layout.daily_job_detail_item_doneusers, null);
			holder1 = new ViewHolder1();
			holder1.djdid_usercnt = (TextView) v.findViewById(R.id.djdid_usercnt);
			v.setTag(holder1);
		}else{
			holder1 = (ViewHolder1) v.getTag();
		}
		// A total that parses to 0 leaves the header text empty instead of showing a zero count.
		if(StringUtil.getIntFromString(totalcnt) == 0){
			holder1.djdid_usercnt.setText("");
		}else{
			holder1.djdid_usercnt.setText(totalcnt+"人完成");
		}
		return v;
	}
	private ViewHolder2 holder2;
	private View getViewType2(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null){
			v = LayoutInflater.from(mActivity).inflate(R.layout.daily_job_detail_item_useritem, null);
			holder2 = new ViewHolder2();
			holder2.djdiu_more = v.findViewById(R.id.djdiu_more);
			holder2.djdiu_usericon = (CircularImage) v.findViewById(R.id.djdiu_usericon);
			holder2.djdiu_feedcontent = (TextView) v.findViewById(R.id.djdiu_feedcontent);
			holder2.djdiu_donetime = (TextView) v.findViewById(R.id.djdiu_donetime);
			holder2.djdiu_username = (TextView) v.findViewById(R.id.djdiu_username);
			holder2.djdiu_feedicon = (ImageView) v.findViewById(R.id.djdiu_feedicon);
			v.setTag(holder2);
		}else{
			holder2 = (ViewHolder2) v.getTag();
		}
		// Turns the adapter position into a feed-entry index by skipping the hiit rows and the
		// header row; for example position 4 with 3 hiits gives 0.
		int index = position - hiits.size() -1;
		holder2.djdiu_usericon.setOnClickListener(this);
		holder2.djdiu_usericon.setTag(index);
		ValranorApplication.bu.display(holder2.djdiu_usericon, users.get(index).user.avatar_url);
		if(users.get(index).content != null && !users.get(index).content.equals("")){
			holder2.djdiu_feedcontent.setVisibility(View.VISIBLE);
			holder2.djdiu_feedcontent.setText(users.get(index).content);
			StringUtil.themehighlight(mActivity, holder2.djdiu_feedcontent, true);
		}else{
			holder2.djdiu_feedcontent.setVisibility(View.GONE);
		}
		if(users.get(index).picurl != null && !users.get(index).picurl.equals("")){
			holder2.djdiu_feedicon.setVisibility(View.VISIBLE);
			ValranorApplication.bu.display(holder2.djdiu_feedicon, users.get(index).picurl);
		}else{
			holder2.djdiu_feedicon.setVisibility(View.GONE);
		}
		
		// The "more" link appears only on the last loaded entry, and only while fewer entries are
		// loaded than totalcnt; for example 10 loaded of 25 shows it on entry 9.
		if(index == users.size()-1 && users.size() < Integer.parseInt(this.totalcnt)){
			holder2.djdiu_more.setVisibility(View.VISIBLE);
			holder2.djdiu_more.setOnClickListener(this);
		}else{
			holder2.djdiu_more.setVisibility(View.GONE);
		}
		holder2.djdiu_donetime.setText(DateUtil.comDate(users.get(index).feedtime)+"完成");
		holder2.djdiu_username.setText(users.get(index).user.username);
		return v;
	}
	private class ViewHolder{
		public View djdi_root;
		public TextView djdi_coins;
		public TextView djdi_actioncnt;
		public TextView djdi_name;
		public TextView djdi_time;
		public TextView djdi_isdone;
		public View djdi_havedoneicon;
	}
	private class ViewHolder1{
		public TextView djdid_usercnt;
	}
	private class ViewHolder2{
		public View djdiu_more;
		public CircularImage djdiu_usericon;
		public TextView djdiu_feedcontent;
		public TextView djdiu_donetime;
		public TextView djdiu_username;
		public ImageView djdiu_feedicon;
	}

	@Override
	public void onClick(View v) {
		int po;
		Intent it;
		switch (v.getId()) {
		case R.id.djdi_root:
			po = (Integer) v.getTag();
			it = new Intent();
			it.setClass(mActivity, HiitTraining.class);
			it.putExtra("trainer", trainer);
			it.putExtra("hiittask", hiits.get(po));
			it.putExtra("isdaily", true);
			it.putExtra("mJobid",mJobid);
			it.putExtra("mProgramid",mProgramid);
			it.putExtra("programname",hiits.get(po).hiitname);
			
			// The trainer's avatar, name and id are saved to shared preferences before
			// HiitTraining starts, in addition to the trainer passed in the intent.
			MySharedPreferences.putString("trainerurl", trainer.avatar_url);
			MySharedPreferences.putString("trainername", trainer.username);
			MySharedPreferences.putString("trainerid", trainer.userid);
			
			mActivity.startActivity(it);
			break;
		case R.id.djdiu_usericon:
			po = (Integer) v.getTag();
			Intent userit = new Intent();
			userit.setClass(mActivity, UserDatas.class);
			userit.putExtra("followid", users.get(po).user.userid);
			mActivity.startActivity(userit);
			break;
		case R.id.djdiu_more:
			Intent moreit = new Intent(mActivity,TrainingFeeds.class);
			moreit.putExtra("jobid", mJobid);
			mActivity.startActivity(moreit);
			break;
		default:
			break;
		} 
	}
	
}
