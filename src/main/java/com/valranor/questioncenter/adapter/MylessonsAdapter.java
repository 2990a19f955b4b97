/*
 * Binds each lesson row to its trainer avatar, name and verification text, plus job stats,
 * description, name and customisation date. A row is flagged as new while job.updated is set and
 * not "0". A tap clears that flag locally, refreshes the list and requests the lesson detail. When
 * that request returns tasks it starts the lesson screen and stores trainer details in
 * preferences.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.request.DailyjobDeatilRequest;
import com.valranor.program.response.DailyJobDetailResponse;
import com.valranor.program.activity.HiitTraining;
import com.valranor.questioncenter.respone.Mylessons;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Lists private lessons. Tapping a row marks it as read and then loads its detail to open the
 * lesson (HiitTraining, which starts it with from "mylessons").
 */
public class MylessonsAdapter extends BaseAdapter {
	
	/**
	 * freshList swaps in the caller's list by reference, so later addList calls append to that
	 * same list.
	 */
	private List<Mylessons> it = new ArrayList<Mylessons>();
	private Mylessons item;
	private final BaseActivity context;
	public ImageManager imageManager;
	private ViewHolder holder = null;
	private String headerpath;
	private int po;
	
	

	public MylessonsAdapter(BaseActivity context){
		this.context=context;
		imageManager = new com.valranor.engine.view.ImageManager(context.getApplicationContext());
	}
	@Override
	public int getCount() {
		return it.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void freshList(List<Mylessons> info){
		it=info;
	}
	public void addList(List<Mylessons> info){
		it.addAll(info);
	}
	
	@SuppressLint("UseValueOf")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout parameters from the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.myprivatelessonsitem, null);
			holder = new ViewHolder();
			holder.header=(CircularImage) convertView.findViewById(R.id.header);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.lessons_notify = (TextView) convertView.findViewById(R.id.lessons_notify);//定制新动作提示
			holder.maketime = (TextView) convertView.findViewById(R.id.maketime);//定制时间信息
			// The date line is forced visible whatever the XML default is.
			holder.maketime.setVisibility(View.VISIBLE);
			holder.lessonsdegist = (TextView) convertView.findViewById(R.id.lessons_digest);
			holder.lessonsinfo = (TextView) convertView.findViewById(R.id.lessons_info);
			holder.lessonsname=(TextView) convertView.findViewById(R.id.lessons_name);
			holder.degist=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The unread check treats null and "0" alike as read, so only other values show the
		// marker.
		item = it.get(position);
		//定制新动作提示信息
		if(item.job.updated != null && !item.job.updated.equalsIgnoreCase("0")){ //1表示未阅读  0表示已读
			holder.lessons_notify.setVisibility(View.VISIBLE);
		}else {
			holder.lessons_notify.setVisibility(View.GONE);
		}
		headerpath = item.trainer.avatar_url;
		imageManager.displayImage_header_image(headerpath, holder.header);
		holder.header.showVtag(true);
		holder.name.setText(item.trainer.username);
		holder.degist.setText(item.trainer.verifiedinfo);
		// With taskcnt 5, duration 20 and calories 150 this reads "5组动作  预计20分钟  150卡".
		holder.lessonsdegist.setText(""+item.job.taskcnt+"组动作  "+"预计"+item.job.duration+"分钟  "+item.job.calories+"卡");
		holder.lessonsinfo.setText(item.job.description);
		holder.lessonsname.setText(item.job.name);
		holder.maketime.setText("定制与：" + DateUtil.comDate(item.job.updatetime));
		//点击后标记为已读并跳转到该课程
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The flag is cleared before the request, so the marker disappears even if the
				// detail request then fails.
				it.get(position).job.updated="0";
				getDalyJobDetail(it.get(position).job.jobid, it.get(position).job.hiittaskid,it.get(position).job.programid,it.get(position).job.name);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	//根据jobid和hiittaskid获得该课程的具体信息
	public void getDalyJobDetail(final String jobid,String hiittaskid,final String programid,final String name){
    	// The request carries the stored access token plus the job id and HIIT task id; programid
    	// and name are only forwarded to the lesson screen.
    	DailyjobDeatilRequest mReq = new DailyjobDeatilRequest();
    	mReq.access_token = MySharedPreferences.getString("token");
		mReq.jobid = jobid;
		mReq.hiittaskid = hiittaskid;
		
		context.showProgressDialog();
		ApiProvider.GetPrivateLessonsDetail(mReq, new BaseCallback2<DailyJobDetailResponse>(
				DailyJobDetailResponse.class) {

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				context.dismissProgressDialog();
				// Failure closes the dialog and shows the long network-error toast; the row stays
				// marked read.
				BaseActivity.ToastInfoLong(context.getString(R.string.networkiswrong));
			}

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					DailyJobDetailResponse t) {
				context.dismissProgressDialog();
				// With no tasks nothing happens and no message is shown. Only the first task is
				// passed to the lesson screen.
				if(t != null && t.tasks != null && t.tasks.size()>0){
					Intent intent = new Intent();
					intent.setClass(context, HiitTraining.class);
					intent.putExtra("trainer", t.trainer);
					intent.putExtra("from", "mylessons");
					intent.putExtra("hiittask", t.tasks.get(0));
					intent.putExtra("mProgramid", programid);
					intent.putExtra("programname", name);
					intent.putExtra("mJobid", jobid);
					intent.putExtra("isdaily", true);
					context.startActivity(intent);
					
					// These preferences are written only on success, after the lesson screen has
					// been started.
					MySharedPreferences.putString("trainerurl", t.trainer.avatar_url);
					MySharedPreferences.putString("trainername", t.trainer.username);
					MySharedPreferences.putString("trainerid", t.trainer.userid);
					// Resets the stored daily job index to -1 together with the trainer avatar,
					// name and id.
					MySharedPreferences.putInt("dailyjob_index", -1);
				}
				
			}
		});
	}
	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView degist;
		public TextView lessonsname;
		public TextView lessonsinfo;
		public TextView lessonsdegist;
		public TextView maketime; 
		public TextView lessons_notify;
	}
}
