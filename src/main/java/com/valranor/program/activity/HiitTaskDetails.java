/*
 * Shows one HIIT task: a header with a 16:9 video frame, the task note and sensor icons, above a
 * paged list of trainer memos loaded from the server. The task comes from the "hiit" extra at the
 * given index, or else from the "hiittask" extra. On API 14 and above a texture view plays the
 * video. Touching the cover plays a cached copy if one exists; otherwise the video is downloaded,
 * after a confirmation dialog unless the network type is 1. A finished download is moved into the
 * video cache folder and played. On back, a finished download is reported to the caller, and an
 * unfinished one is cancelled and its partial file deleted.
 */
package com.valranor.program.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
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
import com.valranor.engine.view.MyTextureView;
import com.valranor.engine.view.XListView;
import com.valranor.program.adapter.HiitTaskDetailTrainnerMemoAdapter;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.HiittaskDetailMemoMainRespone;
import com.valranor.program.response.Task;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.request.TokenRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.apache.http.Header;

@SuppressLint("DefaultLocale")
public class HiitTaskDetails extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnErrorListener, View.OnTouchListener {
	private MyTextureView texturevideo;
	private RelativeLayout httm_video_view_frame;
	private LinearLayout.LayoutParams Params_vedio_fm;
	private RelativeLayout.LayoutParams Paramsvideo;
	private String videopath;
	private XListView lv;
	private HiitTaskDetailTrainnerMemoAdapter hiittaskAdapter ;

	/**
	 * Paging cursor for the memo list. When it is empty, the next page replaces the list;
	 * otherwise the page is appended.
	 */
	private String mLastid = "";
	private TextView httm_description;
	private View headerview;
	private LinearLayout sensorll;
	private ImageView coveriv;
	private ImageView playicon;
	private HomeProgramRoundProgress downloadprogress;
	/**
	 * Set only when a download completes with non-text content. onBackPressed reads it to decide
	 * between returning the url and cleaning up.
	 */
	private boolean downloadOK = false;
	/**
	 * Non-null while a download runs and after one succeeds. It is reset to null on failure or on
	 * a text reply, so a later call can start a new download.
	 */
	private HttpHandler handler;
	/**
	 * Target path of the running download, deleted on back if the download is cancelled.
	 */
	private String localfile;
	private ImageManager imagemanager;
	private boolean videoCanPlay = true;//视频是否可以播放
	private Hiit hiit;
	private int currentIndex;
	private Task mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiittaskdetails_main);
		imagemanager = new ImageManager(this);

		// With a "hiit" extra the task is picked from its list by "index", which defaults to 0.
		// mTask must be set before initVideoView, which builds the cache path from mTask.videourl.
		hiit = (Hiit) getIntent().getSerializableExtra("hiit");
		currentIndex = getIntent().getIntExtra("index", 0);
		if(hiit == null){
			mTask = (Task) getIntent().getSerializableExtra("hiittask");
		}else{
			mTask = hiit.task.get(currentIndex);
		}
		hiittaskAdapter = new HiitTaskDetailTrainnerMemoAdapter(this);
		lv = (XListView) findViewById(R.id.lv);
		headerview = LayoutInflater.from(this).inflate(
				R.layout.hiittaskdetail_header, null);

		// Runs after the header is inflated, because it looks up the video frame, cover and
		// progress views inside headerview.
		initVideoView();
		httm_description = (TextView) headerview
				.findViewById(R.id.httm_description);
		sensorll = (LinearLayout) headerview.findViewById(R.id.sensorsll);
		httm_description.setText(mTask.note);

		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(mTask.name);
		// With no sensors, both the sensor heading and the icon row are hidden.
		if (mTask.sensors == null || mTask.sensors.size() == 0) {
			headerview.findViewById(R.id.sensortitle).setVisibility(View.GONE);
			sensorll.setVisibility(View.GONE);
		}

		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set.
		lv.addHeaderView(headerview);
		lv.setAdapter(hiittaskAdapter);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mLastid = "";
				getPrivateLessonsTrainermemo();
			}

			@Override
			public void onLoadMore() {
				getPrivateLessonsTrainermemo();
			}

		});
		// The first page is loaded with an empty cursor, so it fills the list.
		getPrivateLessonsTrainermemo();

		// Adds one 40dp icon per sensor. The 15 margin is in raw pixels, not dp.
		for (int i = 0; mTask.sensors != null && i < mTask.sensors.size(); i++) {
			ImageView iv = new ImageView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 40));
			params.setMargins(15, 15, 15, 15);
			iv.setLayoutParams(params);
			imagemanager.displayImage_header_image(mTask.sensors.get(i).iconurl, iv);
			sensorll.addView(iv);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// texturevideo is only created on API 14 and above, so the pause has the same guard.
		if (Build.VERSION.SDK_INT >= 14) {
				texturevideo.pausevideo();
		}
	}

	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@SuppressLint("NewApi")
	private void initVideoView() {
		httm_video_view_frame = (RelativeLayout) headerview
				.findViewById(R.id.httm_video_view_frame);
		// TextureView needs API 14. Below that, no player view is added and onPause skips it.
		if (Build.VERSION.SDK_INT >= 14) {
			texturevideo = new MyTextureView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			texturevideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				}

				@Override
				public void onSurfaceTextureSizeChanged(
						SurfaceTexture surfaceTexture, int width, int height) {
				}

				@Override
				public boolean onSurfaceTextureDestroyed(
						SurfaceTexture surfaceTexture) {
					// Returning false means the TextureView does not release the SurfaceTexture
					// itself.
					return false;
				}

				@Override
				public void onSurfaceTextureAvailable(
						SurfaceTexture surfaceTexture, int width, int height) {
					// The player view only gets its Surface once the texture is available, so
					// playback needs this callback to have run.
					texturevideo.setSuface(new Surface(surfaceTexture));
				}
			});
			// 设置视频的显示
			httm_video_view_frame.addView(texturevideo, 0, params);
			texturevideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					texturevideo.puaseAndStart();
				}
			});

			Params_vedio_fm = (LinearLayout.LayoutParams) httm_video_view_frame
					.getLayoutParams();
			Params_vedio_fm.width = ValranorApplication.getScreenWidth(this);
			// Divides before multiplying, so the height is truncated. For a 1080px screen: 1080 /
			// 16 = 67, times 9 = 603.
			Params_vedio_fm.height = Params_vedio_fm.width / 16 * 9;
			httm_video_view_frame.setLayoutParams(Params_vedio_fm);

			if (Build.VERSION.SDK_INT >= 14) {
				Paramsvideo = (android.widget.RelativeLayout.LayoutParams) texturevideo
						.getLayoutParams();
				// The video is 5dp wider than the screen, and its height is 0.5625 (9/16) of that
				// width with no integer truncation. The -2dp margins extend it past each edge of
				// the frame.
				Paramsvideo.width = ValranorApplication.getScreenWidth(this)
						+ DensityUtil.dip2px(this, 5);
				Paramsvideo.height = (int) (Paramsvideo.width * 0.5625f);
				Paramsvideo.leftMargin = DensityUtil.dip2px(this, -2);
				Paramsvideo.rightMargin = DensityUtil.dip2px(this, -2);
				Paramsvideo.bottomMargin = DensityUtil.dip2px(this, -2);
				Paramsvideo.topMargin = DensityUtil.dip2px(this, -2);
				texturevideo.setLayoutParams(Paramsvideo);
			}
		}
		downloadprogress = (HomeProgramRoundProgress) headerview
				.findViewById(R.id.downloadprogress);
		coveriv = (ImageView) headerview.findViewById(R.id.info_iv);
		playicon = (ImageView) headerview.findViewById(R.id.info_playbnt);
		loadVideoImage();
	}

	private void loadVideoImage() {
		// The cache path is the video folder plus a name derived from the url. playVideo and the
		// download's final rename use the same path, so a finished download is found again here.
		videopath = DownloadVideoUtil.getVedioPath(this) + "/" + DownloadVideoUtil.getVideoNum(mTask.videourl);
		Log.e("tag", videopath);
		if (videopath == null) {
			coveriv.setBackgroundColor(Color.GRAY);
			playicon.setVisibility(View.GONE);
			headerview.findViewById(R.id.tv_no_video).setVisibility(
					View.VISIBLE);
		} else {
			ValranorApplication.bu
					.display(coveriv, mTask.snapshot);
			playicon.setVisibility(View.VISIBLE);
			// Touching the cover reaches onTouch, which calls playVideo on release.
			coveriv.setOnTouchListener(this);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.tv_program_progress_details:
			downloadVideo();
			break;
		case R.id.tm_video_fullscreen:
			fullscreenvideo();
			break;
		}
	}

	/**
	 * A running download makes repeated calls return at once. After a failure, handler is null and
	 * a new download can start.
	 */
	private void downloadVideo() {
		if (handler != null && !downloadOK) {
			return;
		}
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(1);
		String urlstr = mTask.videourl;
		localfile = DownloadVideoUtil.getDownPath(this) + "/" + DownloadVideoUtil.getVideoNum(urlstr);
		handler = http.download(urlstr, localfile, false, false,new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// A reply whose content type contains "text" counts as a failed download
						// and is not played.
						if (responseInfo.contentType.toString().toLowerCase().indexOf("text") >= 0) {
							handler = null;
							ToastInfoShort(getString(R.string.networkiswrong));
						} else {
							headerview.findViewById(R.id.progressfl).setVisibility(View.GONE);// 下载完成，隐藏进度
							downloadOK = true;
							videoCanPlay = true;
							
							// Moves the downloaded file from the download folder into the cache
							// folder under the same name, where playVideo looks for it.
							String cachefile = DownloadVideoUtil.getVedioPath(HiitTaskDetails.this) + "/" + responseInfo.result.getName();
							File file = new File(cachefile);
							responseInfo.result.renameTo(file);
							texturevideo.playvideo(
									file.getPath().toString(), coveriv, playicon);
						}
					};
					@Override
					public void onFailure(HttpException exception,
							String msg) {
						handler = null;
						ToastInfoShort(getString(R.string.networkiswrong));
						downloadprogress.setProgress(0);
						headerview.findViewById(R.id.progressfl).setVisibility(
								View.GONE);// 隐藏进度
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						headerview.findViewById(R.id.progressfl).setVisibility(
								View.VISIBLE);// 显示进度
						// total and current are cast to int to feed the progress view.
						downloadprogress.setMax((int) total);
						downloadprogress.setProgress((int) current);
						super.onLoading(total, current, isUploading);
					}
				});
	}

	private void fullscreenvideo() {
		Intent intent = new Intent();
		intent.setClass(HiitTaskDetails.this, Fullscreenvideo.class);
		intent.putExtra("local_video", videopath);
		startActivityForResult(intent, 200);
	}

	/**
	 * Always returns true, consuming the touch, and acts only on ACTION_UP. Every release except
	 * on the two dialog ids flips isPlayingVideo.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.videoView) {
				texturevideo.puaseAndStart();
			} else if (v.getId() == R.id.info_iv) {
				if (Build.VERSION.SDK_INT >= 14) {
					playVideo();
				}
			} else if (v.getId() == R.id.lin_stop_training_dialog
					|| v.getId() == R.id.lin_confirm_training_done_dialog) {
				return true;
			}
			isPlayingVideo = !isPlayingVideo;
		}
		return true;
	}

	private boolean isPlayingVideo = false;

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call its
	 * completion listener.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		videoCanPlay = false;
		return true;
	}

	private void playVideo() {
		String cachefile = DownloadVideoUtil.getVedioPath(this) + "/" + DownloadVideoUtil.getVideoNum(mTask.videourl);
		File file = new File(cachefile);
		if(file.exists()){
			texturevideo.playvideo(file.getPath().toString(), coveriv, playicon);
		}else if(DownloadVideoUtil.getNetworkType(this) != 1){
			OkAndCancleDialog od = new OkAndCancleDialog(this,new OkAndCancleDialog.OKandCancleClickListener() {
				
				@Override
				public void onOkClick(View v) {
					downloadVideo();
				}
				
				@Override
				public void onCancleClick(View v) {
				}
			},R.string.wifiok,R.string.wificancel,R.string.wifititle,R.string.wifimsg);
			od.show();
		}else{
			downloadVideo();
		}
	}

	/**
	 * Requests up to 20 memos of the task's category after the current cursor, using the stored
	 * token.
	 */
	public void getPrivateLessonsTrainermemo() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.taskcatid = mTask.task_categoryid;
		req.lastid = mLastid;
		req.pagesize = "20";
		ApiProvider.GetPrivateLessonsTrainermemo(req,
				new BaseCallback2<HiittaskDetailMemoMainRespone>(
						HiittaskDetailMemoMainRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HiittaskDetailMemoMainRespone t) {
						lv.stopRefresh();
						lv.stopLoadMore();

						if (t == null || t.error_code != null) {
							ToastInfoShort("当前网络不稳定！");
						} else {
							// A page shorter than 20 is treated as the last one. For example, 13
							// memos turns load-more off, while 20 keeps it on.
							if (t.memos.size() < 20) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}
							// An empty cursor means this is the first page or a refresh, so the
							// adapter's data is replaced rather than extended.
							if (mLastid == null
									|| mLastid.equalsIgnoreCase("")) {
								// 刷新
								hiittaskAdapter.refreshListData(t.memos);
							} else {
								hiittaskAdapter.addListData(t.memos);
							}
							hiittaskAdapter.notifyDataSetChanged();
						}
						// lastid is taken only from a successful response, so a failed page does
						// not move the cursor.
						if (t != null && t.error_code == null) {
							mLastid = t.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// On failure only the spinners stop. The cursor and the list stay as they
						// were, so a retry asks for the same page.
						lv.stopRefresh();
						lv.stopLoadMore();
						ToastInfoShort(getResources().getString(
								R.string.networkiswrong));
					}
				});
	}
	@Override
	public void onBackPressed() {
		// Once a download has finished, the caller is told its url; otherwise any running download
		// is cancelled and the partial file at the download path is removed.
		if(downloadOK ==true){
			setResult(Activity.RESULT_OK, new Intent().putExtra("url", mTask.videourl));
		}else if(handler!=null){
			handler.cancel();
			File file= new File(localfile);
			file.delete();
		}
		super.onBackPressed();
	}
}
