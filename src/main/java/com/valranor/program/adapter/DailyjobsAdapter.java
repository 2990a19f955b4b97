/*
 * Shows the jobs of a program as grid cells with an icon, a name and a done badge, and turns a tap
 * into a screen change. A tap goes one of three ways: a marketing page for one tagged job the user
 * has not yet joined, the job detail screen for special jobs, or a server lookup of the job's hiit
 * that then opens HiitTraining. The owner can replace the whole job list with setTimelineJobs,
 * which redraws the grid.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.activity.DailyJobDetail;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.request.TimelinejobdetailRequest;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Job;
import com.umeng.common.message.Log;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

public class DailyjobsAdapter extends BaseAdapter {
	private List<Job> jobs;
    private final BaseActivity mActivity;
    /**
     * Chosen at construction; true sends taps to DailyJobDetail, false fetches the hiit and opens
     * training directly.
     */
    private boolean isSpecialjob = false;
    private final User trainer;
   
	public DailyjobsAdapter(List<Job> list, BaseActivity ac,boolean isSpecialjob,User trainer) {
		super();
		this.jobs = list;
		this.mActivity = ac;
		this.isSpecialjob = isSpecialjob;
		this.trainer = trainer;
	}
    
	@Override
	public int getCount() {
		return jobs == null ? 0 : jobs.size(); 
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public void setTimelineJobs(List<Job> jobs){
		this.jobs = jobs;
		this.notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder holder;
	private boolean showAlpa = false;
	private boolean containerDisplay = true;
	/**
	 * The overlay choice is applied only when a cell is inflated, so cells already on screen and
	 * reused keep their earlier setting.
	 */
	public void showAlpa(boolean show){
		this.showAlpa = show;
	}
	public void setContainerDisplay(boolean show){
		containerDisplay = show;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null){
			v = LayoutInflater.from(mActivity).inflate(R.layout.dailyjobgriditem, null);
			holder = new ViewHolder();
			holder.djgi_isDone = (ImageView) v.findViewById(R.id.djgi_isDone);
			holder.djgi_icon = (ImageView) v.findViewById(R.id.djgi_icon);
			holder.djgi_name = (TextView) v.findViewById(R.id.djgi_name);
			holder.alphafl = (FrameLayout) v.findViewById(R.id.alphafl);
			holder.djgi_container = (LinearLayout) v.findViewById(R.id.djgi_container);
			// Without the overlay, the name takes the app text color, which is parsed from the
			// color resource's string form.
			if(showAlpa){
				holder.alphafl.setVisibility(View.VISIBLE);
			}else{
				holder.alphafl.setVisibility(View.GONE);
				holder.djgi_name.setTextColor(Color.parseColor(mActivity.getString(R.color.valranor_textcolor)));
			}
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		ValranorApplication.bu.display(holder.djgi_icon, jobs.get(position).iconname);
		
		holder.djgi_name.setText(jobs.get(position).name);
		// finished is a string flag; only the exact text "true" shows the badge, and null or any
		// other value hides it.
		if(jobs.get(position).finished != null && jobs.get(position).finished.equals("true")){
			holder.djgi_isDone.setVisibility(View.VISIBLE);
			holder.djgi_isDone.setImageResource(R.drawable.take_yello);
		}else{
			holder.djgi_isDone.setVisibility(View.GONE);
		}
		// The slide-in layout animation is set again on every bind, including reused cells.
		setItemAnimation(holder.djgi_container);
		// A new listener is made on every bind so it captures this cell's current position.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The marketing page opens only for a job with this exact tag while the "joinw4y"
				// preference is false; its address comes from the "w4ysite" preference.
				if(jobs.get(position).mkttag != null && jobs.get(position).mkttag.equals("w4y2015") && !MySharedPreferences.getBoolean("joinw4y")){
					Intent it_win4 = new Intent(mActivity,FaqDetail.class);
					it_win4.putExtra("iswin4youth", true);
					it_win4.putExtra("job", (Serializable)jobs.get(position));
					it_win4.putExtra("url", MySharedPreferences.getString("w4ysite"));
					mActivity.startActivity(it_win4);
				}else{
					Intent intent = new Intent();
					// The saved program name is cleared before either non-marketing path opens.
					MySharedPreferences.putString("programname", "");
					if(isSpecialjob){
						intent.setClass(mActivity, DailyJobDetail.class);
						intent.putExtra("job", (Serializable)jobs.get(position));
						mActivity.startActivity(intent);
					}else{
						gotoHiittraining(position);
					}
				}
			}
		});
		Log.e("tag", "getview return ? " + (v == null));
		return v;
	}
	
	/**
	 * The progress dialog shown here is dismissed in both the success and the failure callbacks.
	 * On success the hiit detail goes to HiitTraining along with the job's program id and job id.
	 */
	private void gotoHiittraining(final int po) {
		TimelinejobdetailRequest mReq = new TimelinejobdetailRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.jobid = jobs.get(po).jobid;
		mActivity.showProgressDialog();
		ApiProvider.Gettimelinejobdetail(mReq, new BaseCallback2<Hiit>(Hiit.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, Hiit t) {
				mActivity.dismissProgressDialog();
				// A reply that is null or has an error_code only closes the dialog; no screen
				// opens and no message is shown.
				if(t != null && t.error_code == null){
					Intent intent = new Intent();
					intent.setClass(mActivity, HiitTraining.class);
					intent.putExtra("trainer", trainer);
					intent.putExtra("hiittask", t);
					intent.putExtra("mProgramid",jobs.get(po).programid);
					intent.putExtra("programname",t.hiitname);
					intent.putExtra("mJobid",jobs.get(po).jobid);
					intent.putExtra("isdaily", true);
					
					MySharedPreferences.putString("trainerurl", trainer.avatar_url);
					MySharedPreferences.putString("trainername", trainer.username);
					MySharedPreferences.putString("trainerid", trainer.userid);
					
					// The tapped grid index is saved to preferences next to the trainer's avatar,
					// name and id before training starts.
					MySharedPreferences.putInt("dailyjob_index", po);
					mActivity.startActivity(intent);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
				mActivity.dismissProgressDialog();
				BaseActivity.ToastInfoLong(mActivity.getString(R.string.networkiswrong));
			}
		});
		
	}

	private void setItemAnimation(LinearLayout v) {
		// The animation is set only on API level 16 and above; on older devices the container gets
		// no layout animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Animation animation = AnimationUtils.loadAnimation(
					mActivity,
					R.anim.training_done_result_item_slide_right);
			LayoutAnimationController lac = new LayoutAnimationController(
					animation);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lac.setDelay(0f);
			v.setLayoutAnimation(lac);
		}
	}

	private class ViewHolder{
		public ImageView djgi_icon;
		public TextView djgi_name;
		public ImageView djgi_isDone;
		public FrameLayout alphafl;
		public LinearLayout djgi_container;
	}
}
