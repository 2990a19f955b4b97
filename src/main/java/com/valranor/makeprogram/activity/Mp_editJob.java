/*
 * Edits one training job: it reads the job summary, an optional hiit, the program id, the list
 * index and a review state from the launching intent, then builds a list whose header shows the
 * name, the two memos, the before and after videos and a timeline of colored bars, with the tasks
 * below. The tasks come either straight from the passed hiit or from a job detail request, and
 * both paths end in setHeaderInfoData. Clicks open screens for editing the header text, adding
 * tasks, picking videos and previewing, and onActivityResult routes their results back by request
 * and result code. The fields jobid, tasks, hiit and jobitem are shared by the click handlers, the
 * network callbacks and those results, and a state of "1" blocks editing.
 */
package com.valranor.makeprogram.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.Progressbar_vertical;
import com.valranor.engine.view.XListView;
import com.valranor.makeprogram.adapter.EditjobAdapter;
import com.valranor.makeprogram.respone.JobGaiyao;
import com.valranor.makeprogram.respone.MpHiit;
import com.valranor.photoselector.ScanVideoActivity;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.fragment.PlayVideoFragment;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Job;
import com.valranor.program.response.Task;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Mp_editJob extends BaseActivity implements OnClickListener {
	private XListView lv;
	private EditjobAdapter ea;
	private TextView name;
	private TextView memotv;
	private TextView dongzuonum;
	private TextView memotvbefor;
	private TextView zushunum;
	private TextView xunlianqiangdu;
	private TextView xunliantime;
	private LinearLayout prograssbarll;
	private View headerview;
	private List<Task> tasks = new ArrayList<Task>();
	private String jobid,jobname,postmemo,postmemobefor;
	private RoundAngleImageView vedio_snapshot_after,vedio_snapshot_befor;
	/**
	 * Fill levels out of a maximum of 100 for each timeline bar: 30, 60 and 90 for difficulties
	 * "1", "2" and "3", and 10 for rest bars.
	 */
	public static final int PROGRESSBAR_PROGRESS_PRIMERY = 30;
	public static final int PROGRESSBAR_PROGRESS_MIDDLE = 60;
	public static final int PROGRESSBAR_PROGRESS_HEIGH = 90;
	public static final int PROGRESSBAR_PROGRESS_REST = 10;
	/**
	 * Request code for adding a task; any result for it triggers a refetch of the job detail.
	 */
	private final int ADDTASKREQUEST = 2;
	private ImageManager imageManager;
	private Hiit hiit;
	private String programid;
	private JobGaiyao jobitem;
	private ImageView addVideo_befor, addVideo_after;
	private ImageView delVideo_befor, delVideo_after;
	/**
	 * Holds the int extra "idx" as text (default "0"), because postupdatejob sends it as a JSON
	 * string.
	 */
	private String idx; 
	/**
	 * A value of "1" greys out and disables the add-task button; the add-task and header-edit
	 * clicks also check it.
	 */
	private String state;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editjob);
		imageManager = new ImageManager(this);
		Intent it=getIntent();
		programid = it.getStringExtra("programid");
		jobitem = (JobGaiyao)it.getSerializableExtra("jobitem");
		if(jobitem !=null){
			jobid=jobitem.jobid;
			jobname=jobitem.jobname;
			postmemo=jobitem.postmemo;
			postmemobefor = jobitem.description;
		}
		
		// The index is read before any network call, because postupdatejob needs it on every
		// header edit.
		idx = String.valueOf(it.getIntExtra("idx", 0));
		state = it.getStringExtra("state");
		((TextView)findViewById(R.id.title)).setText("编辑训练");
		hiit = (Hiit)it.getSerializableExtra("hiit");
		// The header is inflated without a parent and added to the list below, so its views are
		// looked up on headerview rather than on the activity.
		headerview = LayoutInflater.from(this).inflate(R.layout.editjob_header, null);
		headerview.findViewById(R.id.edit_header_ll).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.addtask).setOnClickListener(this);
		findViewById(R.id.yulan).setOnClickListener(this);
		findViewById(R.id.yulan).setVisibility(View.VISIBLE);
		if(state!=null){
			if(state.equalsIgnoreCase("1")){
				findViewById(R.id.addtask).setBackgroundColor(Color.GRAY);
				findViewById(R.id.addtask).setEnabled(false);
			}
		}
		name=(TextView) headerview.findViewById(R.id.name);
		memotv=(TextView) headerview.findViewById(R.id.warnning);
		memotvbefor=(TextView) headerview.findViewById(R.id.warnningbefro);
		vedio_snapshot_befor=(RoundAngleImageView)headerview.findViewById(R.id.video_view_one).findViewById(R.id.vedio_snapshot);
		vedio_snapshot_befor.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads jobitem when tapped rather than when bound, so it sees snapshots replaced
				// by video results or cleared by delVideo.
				showPlayVideoView(jobitem.prevideoorignal,jobitem.presnapshot);
			}
		});
		addVideo_befor = (ImageView) headerview.findViewById(R.id.addVideo);
		addVideo_befor.setOnClickListener(this);

		delVideo_befor = (ImageView) headerview.findViewById(R.id.del);
		delVideo_befor.setOnClickListener(this);
		vedio_snapshot_after=(RoundAngleImageView)headerview.findViewById(R.id.video_view_two).findViewById(R.id.vedio_snapshot);
		vedio_snapshot_after.setOnClickListener(this);
		addVideo_after = (ImageView) headerview.findViewById(R.id.addVideo2);
		addVideo_after.setOnClickListener(this);
		delVideo_after = (ImageView) headerview.findViewById(R.id.del2);
		delVideo_after.setOnClickListener(this);
        dongzuonum =(TextView) headerview.findViewById(R.id.dongzuonum);
        zushunum =(TextView) headerview.findViewById(R.id.zushunum);
        xunliantime =(TextView) headerview.findViewById(R.id.xunliantime);
        xunlianqiangdu =(TextView) headerview.findViewById(R.id.xunlianqiangdu);
        prograssbarll = (LinearLayout) headerview.findViewById(R.id.prograssbarll);
		// Replaces the listener set on this view a few lines above, so a tap on the after snapshot
		// plays the after video instead of reaching onClick.
		vedio_snapshot_after.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showPlayVideoView(jobitem.postvideoorignal,jobitem.postsnapshot);
			}
		});
		// A non-empty original video URL means a before video already exists, so the add button is
		// hidden and its snapshot is shown.
		if(jobitem != null && jobitem.prevideoorignal != null && !jobitem.prevideoorignal.equalsIgnoreCase("")){
			addVideo_befor.setVisibility(View.GONE);
			imageManager.displayImage_header_image(jobitem.presnapshot, vedio_snapshot_befor);
		}
		if(jobitem != null && jobitem.postvideoorignal != null && !jobitem.postvideoorignal.equalsIgnoreCase("")){
			addVideo_after.setVisibility(View.GONE);
			imageManager.displayImage_header_image(jobitem.postsnapshot, vedio_snapshot_after);
		}
		lv = (XListView)findViewById(R.id.lv);
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		lv.addHeaderView(headerview);
		// With no hiit passed in, the adapter starts empty and fills once Getjobdetail returns.
		// With a hiit, its id, name and tasks are used directly and no request is made.
		if(hiit == null){
			ea=new EditjobAdapter(this,jobid,state,postmemo,postmemobefor);
			lv.setAdapter(ea);
			Getjobdetail(jobid);
		} else {
			jobid = hiit.hiittaskid;
			jobname= hiit.hiitname;
			tasks = hiit.task;
			ea=new EditjobAdapter(this,jobid,state,postmemo,postmemobefor);
			lv.setAdapter(ea);
			ea.freshList(hiit.task);
			ea.notifyDataSetChanged();
			setHeaderInfoData(hiit);
		}
		// A memo is only written to its view when it is non-empty, so the layout's default text
		// stays for blank memos.
		if(postmemobefor != null && !"".equalsIgnoreCase(postmemobefor)){
			memotvbefor.setText(postmemobefor);
		}
		if(postmemo != null && !"".equalsIgnoreCase(postmemo)){
			memotv.setText(postmemo);
		}

		name.setText(jobname);
	}

	/**
	 * Draws one bar per task and, between tasks, a rest bar. It first sums the whole duration so
	 * each bar can be scaled against it. It then fills the counts: tasks per difficulty, and
	 * distinct categories per difficulty.
	 */
	public void setHeaderInfoData(Hiit t) {
		int levelone = 0;
		int leveltwo = 0;
		int levelthree = 0;

		int grouplevelone = 0;
		int grouplevelTwo = 0;
		int grouplevelthree = 0;

		List<String> taskids = new ArrayList<String>();
		// Clears bars from an earlier call, so a refresh after adding a task does not stack a
		// second timeline.
		if (prograssbarll != null && prograssbarll.getChildCount() > 0) {
			prograssbarll.removeAllViews();
		}
		// A task lasts cycleseconds × trainingcnt when its count is set and not "0", and
		// trainingtime otherwise. Each task except the last adds its resttime. For example, A (cnt
		// "3", cycle "10", rest "15") then B (cnt "0", time "40") gives 30 + 15 + 40 = 85. These
		// fields must parse as floats.
		float alltime = 0;
		for (int i = 0; i < t.task.size(); i++) {
			Task mTask = t.task.get(i);
			if (mTask.trainingcnt != null
					&& !mTask.trainingcnt.equalsIgnoreCase("")
					&& !mTask.trainingcnt.equalsIgnoreCase("0")) {
				alltime = alltime + (Float.valueOf(mTask.cycleseconds))
						* Float.valueOf(mTask.trainingcnt);
			} else {
				alltime = alltime + Float.valueOf(mTask.trainingtime);
			}
			if (i == (t.task.size() - 1)) {
				break;
			} else {
				alltime = alltime + +Float.valueOf(mTask.resttime);
			}
		}

		// The second pass uses the same rules as the sum, so the bar widths add up to roughly the
		// available width.
		for (int i = 0; i < t.task.size(); i++) {
			Task mTask = t.task.get(i);
			switch (mTask.difficulty) {
			case "1":
				++levelone;
				setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_blue, PROGRESSBAR_PROGRESS_PRIMERY, false,alltime);
				// taskids is shared across all difficulties, so a category counts only under the
				// difficulty where it first appears. A category seen first at "1" and later at "2"
				// adds only to grouplevelone.
				if (!taskids.contains(t.task.get(i).task_categoryid)) {
					taskids.add(t.task.get(i).task_categoryid);
					++grouplevelone;
				}
				break;
			case "2":
				++leveltwo;
				setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_yellow, PROGRESSBAR_PROGRESS_MIDDLE, false,alltime);
				if (!taskids.contains(t.task.get(i).task_categoryid)) {
					taskids.add(t.task.get(i).task_categoryid);
					++grouplevelTwo;
				}
				break;
			case "3":
				++levelthree;
				setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_orange, PROGRESSBAR_PROGRESS_HEIGH, false,alltime);
				if (!taskids.contains(t.task.get(i).task_categoryid)) {
					taskids.add(t.task.get(i).task_categoryid);
					++grouplevelthree;
				}
				break;
			}
			// The last task gets no rest bar after it, matching the sum above, where its resttime
			// was skipped.
			if (i == (t.task.size() - 1)) {
				break;
			} else { // 添加休息的长条
				setAddPrograssbarData(prograssbarll, mTask, R.color.valranor_green, PROGRESSBAR_PROGRESS_REST, true,alltime);
			}
		}
		// Shows the server's totals followed by the local breakdown in the form easy:medium:hard,
		// using distinct categories here and task counts on the next line.
		dongzuonum.setText(t.methodcnt + "   ( " + grouplevelone + ":" + grouplevelTwo + ":" + grouplevelthree + " )");
		zushunum.setText(t.taskcnt + "   ( " + levelone + ":" + leveltwo + ":" + levelthree + " )");
		xunlianqiangdu.setText(t.intensity);
		xunliantime.setText(t.totaltime);
	}

	/**
	 * Width in pixels is seconds × pixels per second, truncated to int. The cast means the bar's
	 * parent must be a FrameLayout.
	 */
	public static void setParams(Progressbar_vertical pb,Float time,float density){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pb.getLayoutParams();
		params.width = (int) (time*density);
		pb.setLayoutParams(params);
	}
	
	/**
	 * Static, so it reaches the context through instance for inflating, screen width and color
	 * lookup. Pixels per second are the screen width minus 40dp, divided by alltime. For example,
	 * 1080px minus 120px over 85s is about 11.3 px/s, so a 30s bar is about 338px wide.
	 */
	public static void setAddPrograssbarData(LinearLayout prograssbarll,Task mTask, int color, int progress,boolean isRest,float alltime) { 
		View vertical_pro_view = LayoutInflater.from(instance).inflate(R.layout.vertical_pro_item, null);
		prograssbarll.addView(vertical_pro_view); 
		float density	= (ValranorApplication.getScreenWidth(instance)-DensityUtil.dip2px(instance, 40))/alltime;
		Progressbar_vertical pb = (Progressbar_vertical) vertical_pro_view.findViewById(R.id.pb);
		// The color resource is read as a string and parsed, so it must hold a color such as
		// "#RRGGBB". ClipDrawable makes the bar's fill show only the progress fraction, cut from
		// the left.
		pb.setProgressDrawable(new ClipDrawable(new ColorDrawable(Color.parseColor(instance.getResources().getString(color))), Gravity.LEFT,ClipDrawable.HORIZONTAL));
		pb.setMax(100);
		pb.setProgress(progress);
		if(isRest){
			setParams(pb, Float.valueOf(mTask.resttime) , density);
		} else {
			if (mTask.trainingcnt != null
					&& !mTask.trainingcnt.equalsIgnoreCase("")
					&& !mTask.trainingcnt.equalsIgnoreCase("0")) {
				setParams(pb,
						(Float.valueOf(mTask.cycleseconds))
								* Float.valueOf(mTask.trainingcnt),density);

			} else {
				setParams(pb, Float.valueOf(mTask.trainingtime),density);
			}
		}
	}
	
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * Shows a progress dialog and fetches the job with the stored token. On success it replaces
	 * tasks and hiit, refreshes the adapter and redraws the header. Setting hiit is what makes
	 * preview available.
	 */
	public void Getjobdetail(String jobid){
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.jobid = jobid;
		ApiProvider.Getjobdetail(req, new BaseCallback2<MpHiit>(MpHiit.class){
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers, MpHiit t) {
				dismissProgressDialog();
				// A null body only dismisses the dialog; a non-null error_code shows the server's
				// reason and leaves the current data in place.
				if (t != null) {
					if (t.error_code == null) {
						tasks=t.hiits.task;
						hiit = t.hiits;
						ea.freshList(t.hiits.task);
						ea.notifyDataSetChanged();
						setHeaderInfoData(t.hiits);
					}else {
						ToastInfoShort(t.error_reason);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getResources().getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Result 12 is sent back with an empty intent; onBackPressed returns the same code
			// when no video is playing.
			Intent data = new Intent();
			setResult(12,data);
			finish();
			break;
		case R.id.del:
			showDelpop(true);
			break;
		case R.id.addtask:
			if(state!=null&&state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
				return;
			}
			Intent it=new Intent(this,Mp_AddTaskToJob.class);
			it.putExtra("jobid", jobid);
			// Passes the current task count along with the memos; tasks is kept in step with the
			// latest fetch or hiit.
			it.putExtra("po", tasks.size());
			it.putExtra("postmemo", postmemo);
			it.putExtra("postmemobefor", postmemobefor);
			startActivityForResult(it, ADDTASKREQUEST);
			break;
		case R.id.edit_header_ll:
			if(state!=null&&state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
				return;
			}
			Intent its = new Intent(this,Mp_creatJob.class);
			its.putExtra("nick", jobname);
			its.putExtra("memoafter", postmemo);
			its.putExtra("memobefor", postmemobefor);
			// Request 11 is also used by the before-video picker; onActivityResult tells them
			// apart by result code, 13 for this screen and 3 for the picker.
			startActivityForResult(its, 11);
			break;
		case R.id.addVideo: {
			Intent intents = new Intent(this, ScanVideoActivity.class);
			intents.putExtra("programid", programid);
			intents.putExtra("from", "addjobvideo");
			// ispost "0" marks the before video and "1" the after video; delVideo uses the same
			// mapping.
			intents.putExtra("ispost", "0");
			intents.putExtra("jobid", jobid);
			startActivityForResult(intents, 11);
		}
			break;
		case R.id.del2:
			showDelpop(false);
			break;
		case R.id.addVideo2: {
			Intent intent_after = new Intent(this, ScanVideoActivity.class);
			intent_after.putExtra("programid", programid);
			intent_after.putExtra("from", "addjobvideo");
			intent_after.putExtra("ispost", "1");
			intent_after.putExtra("jobid", jobid);
			startActivityForResult(intent_after, 12);
		}
			break;
		case R.id.yulan:
			// Preview needs a hiit with at least one task, from the intent or a completed fetch;
			// otherwise it shows a toast.
			if(hiit==null || hiit.task == null || hiit.task.size() == 0){
				ToastInfoShort("先添加几个动作才可以预览哦");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, HiitTraining.class);
			intent.putExtra("hiittask", hiit);
			intent.putExtra("mProgramid", programid);
			intent.putExtra("mJobid", jobid);
			intent.putExtra("colorid", -1);
			intent.putExtra("trainnerid", MySharedPreferences.getString("userid"));
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Skips only a cancelled result with no data. Result code is checked before request code,
		// so result 13 from the header editor wins over any other route.
		if(resultCode !=Activity.RESULT_CANCELED || data!=null){
			if(resultCode == 13 ){
				 jobname=data.getStringExtra("nick");
				 postmemo=data.getStringExtra("memoafter");
				 postmemobefor = data.getStringExtra("memobefor");
				 // Stores the edited values before posting, so later clicks pass the new name and
				 // memos even if the update fails. The header views only change on success.
				 postupdatejob(this,jobname,jobid,postmemobefor,postmemo,name,memotvbefor,memotv,idx);
			}else if(requestCode==ADDTASKREQUEST){
				Getjobdetail(jobid);
			}else if(resultCode == 3){
				// Result 3 carries a fresh summary from the video picker, replacing jobitem.
				// Request 11 or 12 decides which snapshot to show.
				jobitem = (JobGaiyao)data.getSerializableExtra("item");
				if(requestCode == 11){
					addVideo_befor.setVisibility(View.GONE);
					imageManager.displayImage_feed_image(jobitem.presnapshot, vedio_snapshot_befor);
				}else if(requestCode == 12){
					addVideo_after.setVisibility(View.GONE);
					imageManager.displayImage_feed_image(jobitem.postsnapshot, vedio_snapshot_after);
				}
			}
			 super.onActivityResult(requestCode, resultCode, data);
		}
	}
	public PlayVideoFragment pvf;
	/**
	 * 监控“返回”按钮，处理隐藏视频播放界面的事件
	 */
	@Override
	public void onBackPressed() {
		// If the video fragment is showing, Back only closes the video; otherwise it leaves with
		// result 12, like the back button.
		if (pvf != null && pvf.isAdded()) {
			hidePlayVideoView();
		} else {
			Intent data1 = new Intent();
			setResult(12, data1);
			finish();
		}
	}
	
	/**
	 * Static and given the views to update, so it can be called from other screens. It posts name,
	 * description (the before memo), postmemo and idx as JSON. On success the name and before memo
	 * change only when non-empty, while the after memo is always set, even to null or empty.
	 */
	public static void postupdatejob(final BaseActivity context,final String jobname, String jobid,final  String momobefor, final String memo, final TextView name, final TextView memotvbefor, final TextView memotv, String idx){
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("jobid", jobid);
			obj.put("name", jobname);
			obj.put("description", momobefor);
			obj.put("postmemo", memo);
			obj.put("idx", idx);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postupdatejob(new BaseCallback2<Job>(Job.class){

			@Override
			public void onSuccessful(int statusCode, Header[] headers, Job t) {
				context.dismissProgressDialog();
				if(t !=null){
					if(t.error_code == null){
						ToastInfoShort("更新成功");
						if(jobname != null && !jobname.equalsIgnoreCase("")&&name!=null){
							name.setText(jobname);
						}if(momobefor != null && !momobefor.equalsIgnoreCase("")&&memotvbefor!=null){
							memotvbefor.setText(momobefor);
						}if(memotv !=null){
							memotv.setText(memo);
						}
					}else {
						ToastInfoShort(t.error_reason);
					}
				}else {
					if(t != null && !"".equalsIgnoreCase(t.error_reason)){
						ToastInfoShort(t.error_reason);
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				context.dismissProgressDialog();
				ToastInfoShort(context.getString(R.string.networkiswrong));
			}
			
		}, obj.toString());
	}
	
	/**
	 * Asks for confirmation; only the OK button calls delVideo, and cancel does nothing.
	 */
	public void showDelpop(final boolean isBefore) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(this,
				null, R.string.stringsure, R.string.stringcancel, 0,
				"确认删除这个视频？");
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			@Override
			public void onOkClick(View v) {
			    	delVideo(isBefore);
			}

			@Override
			public void onCancleClick(View v) {
			}
		});
		ocd.show();
	}
	
	/**
	 * 删除视频
	 * @param isBefore 做某个动作前的视频还是做某个动作后的视频
	 */
	private void delVideo(final boolean isBefore) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", programid);
			obj.put("jobid", jobid);
			// true maps to "0", the before video, matching the ispost values used when adding
			// videos.
			obj.put("ispost",isBefore ? "0" : "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.DelJobVideo(new BaseCallback2<SucessResponse>(SucessResponse.class){

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				if(t !=null && t.error_code == null){
					if(isBefore){
						addVideo_befor.setVisibility(View.VISIBLE);
						// Clears both URLs in jobitem, so the before snapshot's tap handler and
						// later header checks see no video, and the add button shows again.
						jobitem.prevideoorignal = jobitem.presnapshot = "";
						vedio_snapshot_befor.setImageDrawable(null);
					}else{
						addVideo_after.setVisibility(View.VISIBLE);
						jobitem.postvideoorignal = jobitem.postsnapshot = "";
						vedio_snapshot_after.setImageDrawable(null);
					}
				}else {
					if(t != null && !"".equalsIgnoreCase(t.error_reason)){
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
			    	dismissProgressDialog();
			    	ToastInfoShort(getString(R.string.networkiswrong));
			}
			
		}, obj.toString());
	}
	
	/**
	 * 显示播放视频界面
	 * @param videoUrl 视频地址
	 * @param imageUrl 视频截图地址
	 */
	private void showPlayVideoView(String videoUrl, String imageUrl) {
		// Reuses one fragment across plays and sets new arguments each time, so hidePlayVideoView
		// and onBackPressed can check pvf.isAdded().
		if (pvf == null) {
			pvf = new PlayVideoFragment();
		}
		Bundle b = new Bundle();
		b.putString("videoUrl", videoUrl);
		b.putString("imageUrl", imageUrl);
		pvf.setArguments(b);
		if (!isFinishing()) {
			// commitAllowingStateLoss lets the transaction go through even after the activity
			// state is saved, at the cost of it possibly not being restored.
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in,R.anim.activity_alpha_out)
					.add(R.id.playvideo_fragmentcontainer, pvf)
					.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 移除视频播放Fragment并停止播放
	 */
	public void hidePlayVideoView(){
		// Removes the fragment, then stops playback on the same instance, which stays in pvf for
		// the next play.
		if (pvf != null && pvf.isAdded() && !isFinishing()) {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in,R.anim.activity_alpha_out)
					.remove(pvf).commitAllowingStateLoss();
			pvf.stop();
		}
	}
	
	/**
	 * Returns the current summary, which video results may have replaced and delVideo may have
	 * cleared.
	 */
	public JobGaiyao getJobGaiyaoItem(){
		return jobitem;
	}
	
	/**
	 * Replaces the hiit that preview uses; the header and the list are not redrawn here.
	 */
	public void setHiit(Hiit myhiit){
		hiit = myhiit;
	}
}
