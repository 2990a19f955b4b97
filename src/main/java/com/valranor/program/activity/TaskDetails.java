/*
 * Shows the details of one training task passed in the intent, either as a Task under "mtask" or
 * as a RelatedTask under "mRTask". onCreate copies display fields from whichever arrived and can
 * set up an inline 16:9 video with a thumbnail overlay. It inflates an anaerobic or aerobic
 * requirement panel and then calls getTaskInfo, whose callback inflates the matching panel for the
 * last training record. Touches switch between the thumbnail and playback, and onPause and onError
 * return to the thumbnail state. The favourite label posts a save or a remove and sets flags in
 * MySharedPreferences for other screens to read.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.VideoThumnailUtil;
import com.valranor.program.request.LatesttaskInfoRequest;
import com.valranor.program.response.LatesttaskInfoResponse;
import com.valranor.program.response.RelatedTask;
import com.valranor.program.response.Task;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetails extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnErrorListener, View.OnTouchListener {
	private Task mTask;
	private RelatedTask mRTask;
	/**
	 * True when the screen was built from a RelatedTask. Then the requirement panel is skipped and
	 * the favourite action does nothing.
	 */
	private boolean isRtask = false;
	/**
	 * Copied from Task or RelatedTask in onCreate. For a related task, the five target fields are
	 * empty strings, not null.
	 */
	private String name, local_video, weight_target, times_per_group, groups,
			aerobic_time, aerobic_heartbeat, note, last_training_time,
			task_type, task_categoryid;
	private VideoView taskdetailsvideoView;
	private RelativeLayout task_details_main_video_view;
	private FrameLayout task_details_require, task_details_lastinfo;
	private ImageView taskdetails_video_thumnail, tdm_bodyicon;
	/**
	 * videoCanPlay turns false after a player error and is never set back.
	 */
	private boolean videoCanPlay = true, isPlayingVideo = false;
	private View tdm_playicon, tdm_video_fullscreen;
	private TextView taskdetails_lasttime, favorate;
	private int resid;
	/**
	 * Video area size in pixels: the screen width, and a height of width*9/16 using integer
	 * division. For example, 1080 gives 9720/16 = 607.
	 */
	int vW, vH;
	/**
	 * Local file path for a server video, under the download folder. fullscreenvideo prefers it
	 * over the local_video name.
	 */
	private String videopath;
	private boolean isfavorate = false;
	private boolean needvideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_details_main);
		changeBarColor("");
		mTask = (Task) getIntent().getSerializableExtra("mtask");
		needvideo = getIntent().getBooleanExtra("needvideo", false);
		resid = getIntent().getIntExtra("resid", 0);
		// With no Task extra, the screen falls back to a RelatedTask. If that is missing too, it
		// finishes and returns before any view is wired.
		if (mTask == null) {
			isRtask = true;
			mRTask = (RelatedTask) getIntent().getSerializableExtra("mRTask");
			if (mRTask == null) {
				finish();
				return;
			}
			name = mRTask.name;
			local_video = mRTask.local_video;
			weight_target = "";
			times_per_group = "";
			groups = "";
			aerobic_time = "";
			aerobic_heartbeat = "";
			note = mRTask.note;
			last_training_time = mRTask.last_training_time;
			task_type = mRTask.task_type;
			task_categoryid = mRTask.task_categoryid;
		} else {
			name = mTask.name;
			local_video = mTask.local_video;
			weight_target = mTask.weight_target;
			times_per_group = mTask.times_per_group;
			groups = mTask.groups;
			aerobic_time = mTask.aerobic_time;
			aerobic_heartbeat = mTask.aerobic_heartbeat;
			note = mTask.note;
			last_training_time = mTask.last_training_time;
			task_type = mTask.task_type;
			task_categoryid = mTask.task_categoryid;
		}
		((TextView) findViewById(R.id.title)).setText(name);
		favorate = (TextView) findViewById(R.id.tv_program_progress_details);
		// A related task always starts in the not-favourited state, because only Task carries a
		// favorite flag.
		favorate.setText(mTask != null && mTask.favorite ? "已收藏" : "收藏");
		isfavorate = mTask != null && mTask.favorite;
		favorate.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		if (needvideo) {
			task_details_main_video_view = (RelativeLayout) findViewById(R.id.task_details_main_video_view);
			task_details_main_video_view.setVisibility(View.VISIBLE);
			taskdetailsvideoView = (VideoView) findViewById(R.id.taskdetailsvideoView);
			taskdetails_video_thumnail = (ImageView) findViewById(R.id.taskdetails_video_thumnail);
			tdm_playicon = findViewById(R.id.tdm_playicon);
			ValranorApplication app = (ValranorApplication) getApplicationContext();
			vW = ValranorApplication.getScreenWidth(this);
			vH = vW * 9 / 16;
			LinearLayout.LayoutParams videoLP = new LinearLayout.LayoutParams(
					vW, vH);
			task_details_main_video_view.setLayoutParams(videoLP);
			// A result of 0 means no bundled raw resource matches "m"+local_video. Any other value
			// is the id used to build an android.resource URI.
			int videoresid = StringUtil.getVideoResid("m" + local_video, this);
			Bitmap bt;
			tdm_video_fullscreen = findViewById(R.id.tdm_video_fullscreen);
			tdm_video_fullscreen.setOnClickListener(this);
			String videourl = mTask.videourl;
			// With neither a bundled resource nor a server URL, the play and fullscreen controls
			// are hidden and a grey placeholder and a no-video notice are shown.
			if (videoresid == 0 && (videourl == null || videourl.equals(""))) {
				tdm_playicon.setVisibility(View.GONE);
				tdm_video_fullscreen.setVisibility(View.GONE);
				taskdetails_video_thumnail.setBackgroundColor(Color.GRAY);
				findViewById(R.id.taskdetails_no_video).setVisibility(
						View.VISIBLE);
			} else {
				if(videoresid == 0) {//服务器视频

					// The thumbnail is read from the expected download path, while playback
					// streams from the URL itself.
					videopath = DownloadVideoUtil.getVedioPath(this) +"/"+ DownloadVideoUtil.getVideoNum(videourl);
					
					taskdetailsvideoView.setVideoPath(videourl);
					bt = VideoThumnailUtil.getBitmapFromFile(DownloadVideoUtil.getVideoNum(videourl),Uri.parse(this.videopath),vW, vH, this);
				}else {//本地视频
					Uri uri = Uri.parse("android.resource://" + getPackageName()
							+ "/" + videoresid);
					taskdetailsvideoView.setVideoURI(uri);
					bt = VideoThumnailUtil.getBitmapFromFile("m" + local_video,
							uri, vW, vH, this);
				}
				taskdetailsvideoView.setOnTouchListener(this);
				taskdetailsvideoView.setOnErrorListener(this);
				// When a clip finishes it restarts at once and is set to loop, so it keeps
				// replaying.
				taskdetailsvideoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.start();
								mp.setLooping(true);
							}
						});
				taskdetails_video_thumnail.setImageBitmap(bt);
				tdm_playicon.setVisibility(View.VISIBLE);
				// Touching the thumbnail is what starts playback (see onTouch). Nothing plays
				// before that.
				taskdetails_video_thumnail.setOnTouchListener(this);

			}
		}

		task_details_require = (FrameLayout) findViewById(R.id.task_details_require);
		task_details_lastinfo = (FrameLayout) findViewById(R.id.task_details_lastinfo);
		if (!isRtask) {
			// Task type "1" selects the anaerobic panel, and any other type the aerobic one. A
			// weight target of "0" and null counts are shown as "--".
			if (task_type.equals("1")) {
				LayoutInflater
						.from(this)
						.inflate(R.layout.anaerobic_exercise_info,
								task_details_require);
				((TextView) findViewById(R.id.tv_task_item_detail_weight_target))
						.setText(weight_target.equals("0") ? "--"
								: weight_target);
				((TextView) findViewById(R.id.tv_task_item_detail_times_per_group))
						.setText(times_per_group == null ? "--"
								: times_per_group);
				((TextView) findViewById(R.id.tv_task_item_detail_groups))
						.setText(groups == null ? "--" : groups);
			} else {
				LayoutInflater.from(this).inflate(R.layout.aerobic_exercise_info,
						task_details_require);
				((TextView) findViewById(R.id.tv_task_item_detail_aerobic_time))
						.setText(aerobic_time == null ? "--" : aerobic_time);
				((TextView) findViewById(R.id.tv_task_item_detail_aerobic_heartbeat))
						.setText(aerobic_heartbeat == null ? "--"
								: aerobic_heartbeat);
			}
		}
		((TextView) findViewById(R.id.task_details_noteinfo)).setText(note);
		getTaskInfo();
		tdm_bodyicon = (ImageView) findViewById(R.id.tdm_bodyicon);
		tdm_bodyicon.setImageBitmap(StringUtil.getBitmapFromRes(resid, this));
	}

	@Override
	protected void onPause() {
		// The video is paused before super.onPause, so returning to the screen shows the thumbnail
		// again.
		pauseVideo();
		super.onPause();
	}

	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		TextView tv = (TextView) findViewById(R.id.taskdetails_no_video);
		tv.setVisibility(View.VISIBLE);
		tv.setText("视频无法播放");
		if (tdm_video_fullscreen != null)
			tdm_video_fullscreen.setVisibility(View.GONE);
		videoCanPlay = false;
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN acts, and every event is consumed. Without this filter, one tap would
		// act on both the down and the up events.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		switch (v.getId()) {
		case R.id.taskdetailsvideoView:
			pauseVideo();
			break;
		// A thumbnail tap hides the overlay and plays the bundled resource for local_video, or the
		// server video when there is no bundled resource.
		// videoCanPlay stays false after a player error.
		case R.id.taskdetails_video_thumnail:
			if (videoCanPlay) {
				taskdetails_video_thumnail.setVisibility(View.GONE);
				tdm_playicon.setVisibility(View.GONE);
				int videoresid = StringUtil.getVideoResid("m" + local_video, this);
				if (videoresid == 0)
					taskdetailsvideoView.setVideoPath(mTask.videourl);
				else
				taskdetailsvideoView.setVideoURI(Uri.parse("android.resource://"
						+ getPackageName()
						+ "/"
						+ videoresid));
				taskdetailsvideoView.start();
			}
			break;

		default:
			break;
		}
		// This flag flips on every tap, whichever view received it.
		isPlayingVideo = !isPlayingVideo;
		Log.e("tag", "ontouch...");
		return true;
	}

	/**
	 * Does nothing when the video section was never set up (thumbnail null), or when the thumbnail
	 * is already showing. stopPlayback releases the player, so onTouch must set the video source
	 * again before each start.
	 */
	private void pauseVideo() {
		if (taskdetails_video_thumnail == null)
			return;
		if (taskdetails_video_thumnail.getVisibility() != View.VISIBLE) {
			taskdetails_video_thumnail.setVisibility(View.VISIBLE);
			tdm_playicon.setVisibility(View.VISIBLE);
			taskdetailsvideoView.pause();
			taskdetailsvideoView.stopPlayback();
		}
	}

	/**
	 * Asks for the latest record of this task category and shows a progress view until either
	 * callback hides it.
	 */
	private void getTaskInfo() {
		LatesttaskInfoRequest mReq = new LatesttaskInfoRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.tcid = task_categoryid;
		findViewById(R.id.taskdetails_progress).setVisibility(View.VISIBLE);
		ApiProvider.GetLatesttaskInfo(mReq, new BaseCallback2<LatesttaskInfoResponse>(
				LatesttaskInfoResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,LatesttaskInfoResponse t) {
				findViewById(R.id.taskdetails_progress).setVisibility(View.GONE);
				// An empty formatted date means there is no previous training, so the no-record
				// view is shown and the stats panel is never inflated.
				String lasttime = DateUtil.comDate(t.last_training_time);
				if(lasttime.equals("")){
					findViewById(R.id.taskdetails_norecord).setVisibility(View.VISIBLE);
					return;
				}
				taskdetails_lasttime = (TextView) findViewById(R.id.taskdetails_lasttime);
				taskdetails_lasttime.setText(lasttime);
				if (task_type.equals("1")) {
					// Total weight is average weight × average reps × sets / 1000. For example, 50
					// × 10 × 4 / 1000 = 2.0, which is then formatted by StringUtil.getFloatOne.
					LayoutInflater.from(TaskDetails.this).inflate(
							R.layout.task_detail_bottom,
							task_details_lastinfo);
					((TextView) findViewById(R.id.tdb_totalweight))
							.setText(""
									+ StringUtil.getFloatOne(Float
											.valueOf(t.average_weight)
											* Float.valueOf(t.average_reps)
											* Float.valueOf(t.sets) / 1000));
					((TextView) findViewById(R.id.tdb_maxweight))
							.setText(StringUtil.getFloatOne(Float
									.parseFloat(t.max_weight)));
					((TextView) findViewById(R.id.tdb_sets))
							.setText(t.sets);
					((TextView) findViewById(R.id.tdb_avweight))
							.setText(StringUtil.getFloatOne(Float
									.parseFloat(t.average_weight)));
					((TextView) findViewById(R.id.tdb_avcount))
							.setText(StringUtil.getFloatOne(Float
									.parseFloat(t.average_reps)));
					((TextView) findViewById(R.id.tdb_maxcount))
							.setText(t.max_reps);
				} else {
					// Any task type other than "1" shows only the time spent and the calories.
					LayoutInflater.from(TaskDetails.this).inflate(
							R.layout.aerobia_task_detail_bottom,
							task_details_lastinfo);
					((TextView) findViewById(R.id.atdb_time))
							.setText(t.time_consume);
					((TextView) findViewById(R.id.atdb_cal))
							.setText(t.calorie);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
				// A failed request is shown as no record, plus a network error toast.
				findViewById(R.id.taskdetails_progress).setVisibility(View.GONE);
				findViewById(R.id.taskdetails_norecord).setVisibility(View.VISIBLE);
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.tv_program_progress_details:
			// The current favourite state decides whether this click removes or adds the
			// favourite; a related task (no mTask) has none to change.
			if(mTask == null)
				break;
			if(isfavorate)
				postRemove_Save(mTask.deviceguid, mTask.task_categoryid);
			else
				postSave(mTask.deviceguid, mTask.task_categoryid);
			break;
		case R.id.tdm_video_fullscreen:
			fullscreenvideo();
			break;
		default:
			break;
		}
	}
	private final int GO_TO_FULLSCREENVIDEO = 200;
	private void fullscreenvideo() {
		Intent intent  = new Intent();
		intent.setClass(this, Fullscreenvideo.class);
		// A downloaded file path is passed when one was built. Otherwise the bare local_video name
		// is passed under the same extra key.
		if(videopath!=null && !videopath.equals(""))
			intent.putExtra("local_video", videopath);
		else
			intent.putExtra("local_video", local_video);
		startActivityForResult(intent, GO_TO_FULLSCREENVIDEO);
	}
	/**
	 * Sends the token, deviceguid and tcid as a JSON string. A progress dialog stays up until
	 * either callback dismisses it.
	 */
	public void postSave(String guid,String tcid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("deviceguid", guid);
			obj.put("tcid", tcid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.Save_task(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null){
					favorate.setText("已收藏");
					isfavorate = true;
					mTask.favorite = true;
					// refreshfavoutate tells other screens to reload. refreshclickfavoutate
					// carries the new favourite state, true here.
					MySharedPreferences.putBoolean("refreshfavoutate", true);
					MySharedPreferences.putBoolean("refreshclickfavoutate", isfavorate);
					ToastInfoShort("收藏成功！");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	/**
	 * The request body carries only the token and tcid. On success, the label, isfavorate and
	 * mTask.favorite are all reset to not-favourited.
	 */
	public void postRemove_Save(String guid,String tcid) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("tcid", tcid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.RemoveSave_task(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
				dismissProgressDialog();
				// State changes only on a response without error_code. A server-side error leaves
				// the label unchanged and shows no toast.
				if (t != null && t.error_code == null){
					favorate.setText("收藏");
					isfavorate = false;
					mTask.favorite = false;
					MySharedPreferences.putBoolean("refreshfavoutate", true);
					MySharedPreferences.putBoolean("refreshclickfavoutate", isfavorate);
					ToastInfoShort("取消收藏成功！");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
}
