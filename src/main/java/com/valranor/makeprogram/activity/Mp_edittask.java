/*
 * Lets the user set how one exercise in a job is trained, as either a repetition count or a
 * duration plus a rest time, then sends it to the server as a new task or as an update to an
 * existing one. onCreate reads the task, its position, the job and the mode flags from the
 * launching intent, fills the labels and builds the video preview. The user's choices live in
 * mynum, restnum and type. The tab handlers and the picker popup overwrite these fields, and
 * addpost or updatatask read them. The exercise video plays from a local cache and is downloaded
 * first if absent, with handler and downloadOK tracking that download.
 */
package com.valranor.makeprogram.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.Mp_chooseTimePopupwindow;
import com.valranor.engine.view.Mp_chooseTimePopupwindow.sureClickLisener;
import com.valranor.engine.view.MyTextureView;
import com.valranor.makeprogram.respone.JobGaiyao;
import com.valranor.makeprogram.respone.MpHiit;
import com.valranor.program.activity.Fullscreenvideo;
import com.valranor.program.response.Task;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Mp_edittask extends BaseActivity implements OnClickListener,
		OnTouchListener {
	/**
	 * One popup serves both the count/duration picker and the rest picker. It is created lazily on
	 * first use, and its listener is replaced on every show, so the confirmed value goes to
	 * whichever row opened it.
	 */
	private Mp_chooseTimePopupwindow mypop;
	private TextView num, name;
	private Task task;
	/**
	 * Zero-based position of the exercise, shown to the user as po+1 and sent as idx when
	 * updating.
	 */
	private int po;
	public ImageManager imageManager;

	private MyTextureView texturevideo;
	private ImageView playicon, coveriv;
	private HomeProgramRoundProgress downloadprogress;
	private String videopath;
	private String from,state;
	private String jobid;
	private JobGaiyao jobitem;
	/**
	 * Current count or seconds as text. "0" means not yet set and blocks posting, and every tab
	 * switch resets it to "0".
	 */
	private String mynum = "0";
	private String restnum = "0";
	private TextView tab1, tab2, methodtv, resttv, cnttv;
	private RelativeLayout httm_video_view_frame;
	private LinearLayout.LayoutParams Params_vedio_fm;
	RelativeLayout.LayoutParams Paramsvideo;
	private RelativeLayout parent_ll;
	/**
	 * Unit suffix appended to a picked count. setTab1 and setTab2 switch it, and because the
	 * requests choose trainingtype by looking for "秒" in cnttv, this suffix decides what gets
	 * sent.
	 */
	private String type = "秒";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_edittask);
		imageManager = new ImageManager(getApplicationContext());
		Intent it = getIntent();
		task = (Task) it.getSerializableExtra("task");
		po = it.getIntExtra("po", 0);
		jobitem = (JobGaiyao) it.getSerializableExtra("jobitem");
		jobid = jobitem.jobid;
		from = it.getStringExtra("from");
		state=it.getStringExtra("state");
		restnum = task.resttime;
		name = (TextView) findViewById(R.id.name);
		num = (TextView) findViewById(R.id.num);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		methodtv = (TextView) findViewById(R.id.method_tv);
		resttv = (TextView) findViewById(R.id.rest_tv);
		cnttv = (TextView) findViewById(R.id.cnt_tv);
		((TextView) findViewById(R.id.title)).setText("编辑动作");
		parent_ll = (RelativeLayout) findViewById(R.id.parent_ll);
		// A trainingmethod of "1" shows only the count tab and "2" only the time tab. Any other
		// value, including "0" or null, leaves both visible.
		if (task.trainingmethod != null) {
			if (!task.trainingmethod.equalsIgnoreCase("0")) {
				if (task.trainingmethod.equalsIgnoreCase("1")) {// 次数
					setTab1();
					tab2.setVisibility(View.GONE);
				} else if (task.trainingmethod.equalsIgnoreCase("2")) {// 时间
					setTab2();
					tab1.setVisibility(View.GONE);
				}
			}
		}
		// Runs after the block above and selects the tab again from trainingcnt, so the selected
		// tab follows trainingcnt while visibility keeps what trainingmethod set. Example: method
		// "1" with an empty trainingcnt hides tab2 yet ends in time mode, showing trainingtime
		// plus "秒".
		if (task.trainingcnt != null && !task.trainingcnt.equalsIgnoreCase("")
				&& !task.trainingcnt.equalsIgnoreCase("0")) {
			setTab1();
			mynum = task.trainingcnt;
			cnttv.setText(mynum + "次");
		} else {
			setTab2();
			mynum = task.trainingtime;
			cnttv.setText(mynum + "秒");
		}
		resttv.setText(restnum + "秒");
		name.setText(task.catname);
		num.setText("第" + (po + 1) + "个动作");
		httm_video_view_frame = (RelativeLayout) findViewById(R.id.httm_video_view_frame);

		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.back).setVisibility(View.GONE);
		findViewById(R.id.cancel).setVisibility(View.GONE);
		findViewById(R.id.post_bnt).setOnClickListener(this);
		findViewById(R.id.tab1).setOnClickListener(this);
		findViewById(R.id.tab2).setOnClickListener(this);
		findViewById(R.id.rl).setOnClickListener(this);
		findViewById(R.id.rl_two).setOnClickListener(this);
		// When state is "1", the post view is greyed and disabled. Each click handler below also
		// checks this flag and only shows a toast.
		if(state!=null&&state.equalsIgnoreCase("1")){
			findViewById(R.id.post).setBackgroundColor(0xff888888);
			findViewById(R.id.post).setEnabled(false);
		}
		// The warning view is shown only when changeside equals "true", ignoring case.
		if (task.changeside.equalsIgnoreCase("true")) {
			findViewById(R.id.warnning).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.warnning).setVisibility(View.GONE);
		}
		initVideoView();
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

		// Switching mode discards the previous value, so a new one must be picked before posting.
		case R.id.tab2:
			if(state!=null&&state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
			setTab2();
			mynum = "0";
			cnttv.setText("0秒");
			}
			break;

		case R.id.tab1:
			if(state!=null&&state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
			setTab1();
			mynum = "0";
			cnttv.setText("0次");
			}
			break;

		case R.id.rl:
			if(state!=null&&state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
			if (mypop == null) {
				mypop = new Mp_chooseTimePopupwindow(this, R.anim.pop_scale_in,
						DensityUtil.dip2px(this, 260), LayoutParams.WRAP_CONTENT);
			}
			mypop.showcenter(parent_ll, this, getResources().getColor(
					R.color.light_gray));
			// The listener is set after each show, so the value confirmed here becomes mynum and
			// is displayed with the current type suffix.
			mypop.setSureClickLisener(new sureClickLisener() {
				@Override
				public void onSureClick(String inputValue) {
					mynum = inputValue;
					cnttv.setText(inputValue + type);
				}
			});
			}
			break;

		case R.id.cancel:
			onBackPressed();
			break;

		case R.id.rl_two:
			if(state!=null&&state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
			if (mypop == null) {
				mypop = new Mp_chooseTimePopupwindow(this, R.anim.pop_scale_in,
						DensityUtil.dip2px(this, 260), LayoutParams.WRAP_CONTENT);
			}
			mypop.showcenter(parent_ll, this, getResources().getColor(
					R.color.light_gray));
			// For the rest row, the confirmed value goes to restnum and is always shown in
			// seconds.
			mypop.setSureClickLisener(new sureClickLisener() {
				@Override
				public void onSureClick(String inputValue) {
					restnum = inputValue;
					resttv.setText(inputValue + "秒");
				}
			});
			}

			break;

		case R.id.post_bnt:
			if(state!=null&&state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
			// Both values must be non-null and not the string "0", so picking 0 in the popup also
			// blocks posting.
			if (restnum == null || mynum == null || restnum.equalsIgnoreCase("0")
					|| mynum.equalsIgnoreCase("0")) {
				ToastInfoShort("必须填写休息时间和训练时间或次数！");

			} else {
				// A from value of "edit" updates the existing taskid. Any other or missing value
				// adds a new task from the category id.
				if (from != null && from.equalsIgnoreCase("edit")) {
					updatatask();
				} else {
					addpost();
				}
			}
			}
			break;
		case R.id.tv_program_progress_details:
			
			downloadVideo();
			break;
		case R.id.tm_video_fullscreen:
			fullscreenvideo();

			break;
		}
	}
	private HttpHandler handler;

	/**
	 * Time mode sets the unit to seconds, disables the selected tab so it cannot be clicked again,
	 * and highlights it in blue.
	 */
	public void setTab2() {
		type = "秒";
		tab1.setEnabled(true);
		tab2.setEnabled(false);
		tab1.setBackgroundResource(R.color.white);
		tab2.setBackgroundResource(R.color.valranor_blue);
		tab1.setTextColor(getResources().getColor(R.color.valranor_textcolor));
		tab2.setTextColor(0xffffffff);
		methodtv.setText("训练时长");
	}

	/**
	 * Count mode mirrors setTab2 with the roles of the two tabs swapped.
	 */
	public void setTab1() {
		type = "次";
		tab1.setEnabled(false);
		tab2.setEnabled(true);
		tab1.setBackgroundResource(R.color.valranor_blue);
		tab2.setBackgroundResource(R.color.white);
		tab1.setTextColor(0xffffffff);
		tab2.setTextColor(getResources().getColor(R.color.valranor_textcolor));
		methodtv.setText("训练次数");
	}

	private void addpost() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("taskcatid", task.task_categoryid);
			obj.put("jobid", jobid);
			// trainingtype comes from the displayed suffix. "秒" sends 1 with trainingtime,
			// otherwise 0 with trainingcnt, and the unused field is sent as an empty string.
			if (cnttv.getText().toString().trim().contains("秒")) {
				obj.put("trainingtype", "1");
				obj.put("trainingtime", mynum.toString());
				obj.put("trainingcnt", "");
			} else {
				obj.put("trainingtype", "0");
				obj.put("trainingcnt", mynum.toString());
				obj.put("trainingtime", "");
			}
			obj.put("resttime", restnum.toString());
			obj.put("idx", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postaddtask(new BaseCallback2<MpHiit>(MpHiit.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, MpHiit t) {
				dismissProgressDialog();
				// A response with no error_code counts as success. Any other response, including a
				// null one, falls to the else branch, which shows error_reason or, for a null one,
				// the network message.
				if (t != null && t.error_code == null) {
					Intent intent = new Intent();
					intent.setClass(Mp_edittask.this, Mp_editJob.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(getIntent());
					intent.putExtra("hiit", t.hiits);
					intent.putExtra("jobitem", jobitem);
					startActivity(intent);
					if (null != handler) {
						handler.cancel();
					}
					finish();
				} else {
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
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

	private void updatatask() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("taskid", task.taskid);
			obj.put("jobid", jobid);
			if (cnttv.getText().toString().trim().contains("秒")) {
				obj.put("trainingtype", "1");
				obj.put("trainingtime", mynum.toString());
				obj.put("trainingcnt", "");
			} else {
				obj.put("trainingtype", "0");
				obj.put("trainingcnt", mynum.toString());
				obj.put("trainingtime", "");
			}
			obj.put("resttime", restnum.toString());
			// Unlike addpost, which sends an empty idx, the update sends a one-based idx of po+1.
			obj.put("idx", po + 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postupdatetask(new BaseCallback2<MpHiit>(MpHiit.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, MpHiit t) {
				dismissProgressDialog();
				// On success this returns to Mp_editJob, clearing activities above it, with the
				// original extras plus the updated hiit list and job. It cancels any running video
				// download before finishing.
				if (t != null && t.error_code == null) {
					Intent intent = new Intent();
					intent.setClass(Mp_edittask.this, Mp_editJob.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(getIntent());
					intent.putExtra("jobitem", jobitem);
					intent.putExtra("hiit", t.hiits);
					startActivity(intent);
					if (null != handler) {
						handler.cancel();
					}
					finish();
				} else {
					ToastInfoShort(t != null ? t.error_reason : "网络不稳定，稍后再试！");

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort("网络不稳定，稍后再试！");
			}
		}, obj.toString());
	}

	@SuppressLint("NewApi")
	private void initVideoView() {
		// TextureView is available from API 14, so on older devices no player view is built and
		// only the cover image is set up.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			texturevideo = new MyTextureView(this);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			texturevideo
					.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
						public void onSurfaceTextureUpdated(
								SurfaceTexture surface) {
						}

						public void onSurfaceTextureSizeChanged(
								SurfaceTexture surface, int width, int height) {
						}

						// Returning false tells TextureView not to release the SurfaceTexture
						// itself.
						public boolean onSurfaceTextureDestroyed(
								SurfaceTexture surface) {
							return false;
						}

						public void onSurfaceTextureAvailable(
								SurfaceTexture surface, int width, int height) {
							// The player receives its Surface only when the texture becomes
							// available.
							texturevideo.setSuface(new Surface(surface));
						}
					});

			// Index 0 puts the texture beneath the frame's other children, so the cover image and
			// play icon draw over it.
			httm_video_view_frame.addView(texturevideo, 0, params);
			texturevideo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					texturevideo.puaseAndStart();
				}
			});

			// This cast requires the frame's parent to be a LinearLayout. Height uses integer
			// division for 16:9: a 1080 px width gives 1080/16 = 67, times 9 = 603.
			Params_vedio_fm = (LinearLayout.LayoutParams) httm_video_view_frame
					.getLayoutParams();
			Params_vedio_fm.width = ValranorApplication
					.getScreenWidth(Mp_edittask.this);
			Params_vedio_fm.height = (Params_vedio_fm.width / 16) * 9;
			httm_video_view_frame.setLayoutParams(Params_vedio_fm);

			if (android.os.Build.VERSION.SDK_INT >= 14) {
				// addView converted the FrameLayout params into RelativeLayout.LayoutParams
				// because the frame is a RelativeLayout, so this cast holds. Width is the screen
				// plus 5 dp, and height is width times 0.5625, so if 5 dp is 15 px, 1095 gives
				// 615. Negative 2 dp margins on every side spread the texture past the frame
				// edges.
				Paramsvideo = (RelativeLayout.LayoutParams) texturevideo
						.getLayoutParams();
				Paramsvideo.width = ValranorApplication
						.getScreenWidth(Mp_edittask.this)
						+ DensityUtil.dip2px(Mp_edittask.this, 5);
				Paramsvideo.height = (int) (Paramsvideo.width * 0.5625f);
				Paramsvideo.leftMargin = DensityUtil.dip2px(
						Mp_edittask.this, -2);
				Paramsvideo.rightMargin = DensityUtil.dip2px(
						Mp_edittask.this, -2);
				Paramsvideo.bottomMargin = DensityUtil.dip2px(
						Mp_edittask.this, -2);
				Paramsvideo.topMargin = DensityUtil.dip2px(
						Mp_edittask.this, -2);
				texturevideo.setLayoutParams(Paramsvideo);
			}
		}
		downloadprogress = (HomeProgramRoundProgress) findViewById(R.id.downloadprogress);
		coveriv = (ImageView) findViewById(R.id.info_iv);
		playicon = (ImageView) findViewById(R.id.info_playbnt);
		imageManager.displayImage_header_image(task.snapshot, coveriv);
		loadVideoImage();
	}

	private void loadVideoImage() {
		// The cached video path is keyed by getVideoNum of the URL. It is the same path that
		// playVideo checks and that fullscreenvideo passes on.
		videopath = DownloadVideoUtil.getVedioPath(this) + "/"
				+ DownloadVideoUtil.getVideoNum(task.videourl);
		Log.e("tag", videopath);
		// An empty URL shows the no-video state. Otherwise tapping the cover reaches onTouch,
		// which starts playback.
		if (TextUtils.isEmpty(task.videourl)) {
			coveriv.setBackgroundColor(0xff888888);
			playicon.setVisibility(View.GONE);
			findViewById(R.id.tv_no_video).setVisibility(View.VISIBLE);
		} else {
			ValranorApplication.bu.display(coveriv, task.snapshot);
			playicon.setVisibility(View.VISIBLE);
			coveriv.setOnTouchListener(this);
		}
	}

	private String localfile;

	private void downloadVideo() {
		// A handler without downloadOK means a download is still running, so a second one is not
		// started. onFailure clears handler so a retry can proceed.
		if (handler != null && !downloadOK) {
			return;
		}
		HttpUtils http = new HttpUtils();
		// A pool size of 1 keeps this HttpUtils instance to one request thread.
		http.configRequestThreadPoolSize(1);
		String urlstr = task.videourl;
		localfile = DownloadVideoUtil.getDownPath(this) + "/"
				+ DownloadVideoUtil.getVideoNum(urlstr);
		handler = http.download(urlstr, localfile, false, false,
				new RequestCallBack<File>() {
					public void onSuccess(ResponseInfo<File> arg0) {// 下载成功
						findViewById(R.id.progressfl).setVisibility(View.GONE);
						downloadOK = true;
						// The file downloads into the getDownPath directory and is then moved into
						// the getVedioPath directory under the same name, which is where playVideo
						// and videopath look.
						String cachefile = DownloadVideoUtil
								.getVedioPath(Mp_edittask.this)
								+ "/"
								+ arg0.result.getName();
						File file = new File(cachefile);
						arg0.result.renameTo(file);
						texturevideo.playvideo(file.getPath().toString(),
								coveriv, playicon);
					}

					public void onFailure(HttpException arg0,
							String arg1) {// 下载失败
						ToastInfoShort(getString(R.string.networkiswrong));
						downloadprogress.setProgress(0);
						handler = null;
						findViewById(R.id.progressfl).setVisibility(View.GONE);
					};

					public void onLoading(long total, long current,
							boolean isUploading) {// 进度
						findViewById(R.id.progressfl).setVisibility(
								View.VISIBLE);
						// The long byte counts are cast to int to fit the round progress bar.
						downloadprogress.setMax((int) total);
						downloadprogress.setProgress((int) current);
						super.onLoading(total, current, isUploading);
					}

				});
	}

	private boolean downloadOK = false;

	/**
	 * Opens the full-screen player with request code 200 and the cached path.
	 */
	private void fullscreenvideo() {
		Intent intent = new Intent();
		intent.setClass(this, Fullscreenvideo.class);
		intent.putExtra("local_video", videopath);
		startActivityForResult(intent, 200);
	}

	private boolean isPlayingVideo = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP acts. Returning true for every event consumes ACTION_DOWN, so the
		// matching UP is delivered here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.videoView) {
				texturevideo.puaseAndStart();
			} else if (v.getId() == R.id.info_iv) {
				if (android.os.Build.VERSION.SDK_INT >= 14) {
					playVideo();
				}
			} else if (v.getId() == R.id.lin_stop_training_dialog
					|| v.getId() == R.id.lin_confirm_training_done_dialog) {
				return true;
			}
			isPlayingVideo = !isPlayingVideo;
			Log.e("tag", "ontouch...");
		}
		return true;
	}

	/**
	 * A cached file plays at once. Otherwise the video is downloaded, immediately or after the
	 * dialog, and downloadVideo's onSuccess plays it.
	 */
	private void playVideo() {
		String cachefile = DownloadVideoUtil.getVedioPath(this) + "/"
				+ DownloadVideoUtil.getVideoNum(task.videourl);
		File file = new File(cachefile);
		if (file.exists()) {
			texturevideo.playvideo(file.getPath().toString(), coveriv, playicon);
		} else {
			// not on wifi: ask before downloading
			if (DownloadVideoUtil.getNetworkType(this) != 1) {
				OkAndCancleDialog od = new OkAndCancleDialog(this,
						new OKandCancleClickListener() {
							@Override
							public void onOkClick(View v) {
								downloadVideo();
							}

							@Override
							public void onCancleClick(View v) {
							}
						}, R.string.wifiok, R.string.wificancel,
						R.string.wifititle, R.string.wifimsg);
				od.show();
			} else {
				downloadVideo();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// After a finished download, the video URL is returned as the result. Otherwise a started
		// download is cancelled and the file at the cached-video path is deleted.
		if(downloadOK){
			setResult(RESULT_OK, new Intent().putExtra("url", task.videourl));
		}else {
			if(null!=handler){
				handler.cancel();
				File file = new File(DownloadVideoUtil
						.getVedioPath(this) + "/"
						+ DownloadVideoUtil.getVideoNum(task.videourl));
				file.delete();
			}
			
		}
		super.onBackPressed();
	}

	/**
	 * Confirmation dialog with no title resource: OK starts downloadVideo and cancel does nothing.
	 */
	public void showDownDialog(Context context) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(context,
				null,
				R.string.stringsure, R.string.stringcancel, 0, "下载视频？");
		ocd.SetOkandCancelCliListener(new OKandCancleClickListener() {

			@Override
			public void onOkClick(View v) {
				downloadVideo();
			}

			@Override
			public void onCancleClick(View v) {

			}
		});
		ocd.show();
	}
}
