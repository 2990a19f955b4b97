/*
 * Shows a task video in a 16:9 frame at the top of the screen and plays it from a local cache,
 * downloading it first when no cached copy exists. The arguments "videoUrl" and "imageUrl" give
 * the video source and the cover image. onCreateView builds the texture view and then calls
 * playVideo. playVideo plays the cached file after a short delay or starts downloadVideo, whose
 * callback moves the finished file into the cache folder and plays it. The handler field is shared
 * by downloadVideo, its callback and cancelDownLoad to track whether a download is running.
 */
package com.valranor.program.fragment;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.view.MyTextureView;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.tab.HometimeLine;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 任务视频播放 Fragment：视频在 TextureView 中播放，本地没有缓存时先下载再播放。
 */
public class PlayTaskVideoFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener {
	private MyTextureView texturevideo;
	private ImageView coveriv, playicon;
	private RelativeLayout.LayoutParams Params_vedio_fm, Paramsvideo;
	private String videoUrl, imageUrl;
	private RelativeLayout httm_video_view_frame;
	/**
	 * Non-null only while a download is in flight; it is cleared on success, on failure and on
	 * cancel.
	 */
	private HttpHandler handler;
	private FrameLayout progressfl;
	/**
	 * Set true only after a download succeeds, so cancelDownLoad leaves a finished file in place.
	 */
	public boolean downloadOK = false;
	private HomeProgramRoundProgress downloadprogress;
	/**
	 * Wraps the current SurfaceTexture; it exists only between the available and destroyed
	 * callbacks.
	 */
	private Surface mSurface;
	/**
	 * Written by playVideo and read later by its delayed Runnable.
	 */
	File mfile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.taskvideoplayer, container, false);
		view.findViewById(R.id.bigbgview).setOnClickListener(this);
		progressfl = (FrameLayout) view.findViewById(R.id.progressfl);
		httm_video_view_frame = (RelativeLayout) view
				.findViewById(R.id.httm_video_view_frame);
		downloadprogress = (HomeProgramRoundProgress) view
				.findViewById(R.id.downloadprogress);
		coveriv = (ImageView) view.findViewById(R.id.info_iv);
		playicon = (ImageView) view.findViewById(R.id.info_playbnt);
		// getArguments() must be set before the view is created, or these calls throw.
		videoUrl = getArguments().getString("videoUrl");
		imageUrl = getArguments().getString("imageUrl");
		// Must run before playVideo, which later calls methods on texturevideo.
		initVideoView();
		playVideo();
		return view;
	}

	@SuppressLint("NewApi")
	private void initVideoView() {
		// texturevideo is only created on API 14 and above; below that it stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			texturevideo = new MyTextureView(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			texturevideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
						int width, int height) {
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					// Returning true lets the view release the SurfaceTexture; the Surface made
					// from it is released here.
					if (mSurface != null) {
						mSurface.release();
						mSurface = null;
					}
					return true;
				}

				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface,
						int width, int height) {
					// A new Surface is made each time the texture becomes available and is handed
					// to the view for playback.
					mSurface = new Surface(surface);
					texturevideo.setSuface(mSurface);
				}
			});
			// Index 0 draws the video beneath the cover image and play icon added by the layout.
			httm_video_view_frame.addView(texturevideo, 0, params);
			texturevideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					texturevideo.puaseAndStart();
				}
			});
			// 定义位置
			Params_vedio_fm = (RelativeLayout.LayoutParams) httm_video_view_frame
					.getLayoutParams();
			Params_vedio_fm.width = ValranorApplication.getScreenWidth(getActivity());
			// Integer division truncates first: a width of 1080 gives 1080 / 16 = 67, then 67 * 9
			// = 603 rather than 607.
			Params_vedio_fm.height = Params_vedio_fm.width / 16 * 9;
			httm_video_view_frame.setLayoutParams(Params_vedio_fm);
			String url = imageUrl;
			ValranorApplication.bu.display(coveriv, url);
			playicon.setVisibility(View.GONE);
			// Touches on the cover go to onTouch, where a release restarts playback.
			coveriv.setOnTouchListener(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Paramsvideo = (RelativeLayout.LayoutParams) texturevideo
						.getLayoutParams();
				Paramsvideo.width = ValranorApplication.getScreenWidth(getActivity())
						+ DensityUtil.dip2px(getActivity(), 5);
				// 0.5625 is 9/16, so with a width of 1080 px plus 5 dp this keeps the video at
				// 16:9.
				Paramsvideo.height = (int) (Paramsvideo.width * 0.5625f);
				// The -2 dp margins together with the extra 5 dp of width let the video overlap
				// the frame slightly on every side, so no edge gap shows.
				Paramsvideo.leftMargin = DensityUtil.dip2px(getActivity(), -2);
				Paramsvideo.rightMargin = DensityUtil.dip2px(getActivity(), -2);
				Paramsvideo.bottomMargin = DensityUtil.dip2px(getActivity(), -2);
				Paramsvideo.topMargin = DensityUtil.dip2px(getActivity(), -2);// 防溢出
				texturevideo.setLayoutParams(Paramsvideo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bigbgview:
			// The tap on the background closes the player only when the host activity is
			// HometimeLine.
			if (getActivity() instanceof HometimeLine) {
				HometimeLine ht = (HometimeLine) getActivity();
				ht.hidePlayVideoView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP acts, so a tap fires once instead of on both press and release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.videoView) {
				texturevideo.puaseAndStart();
			} else if (v.getId() == R.id.info_iv) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					playVideo();
				}
			}
		}
		// Returning true consumes every touch event, including ACTION_DOWN, which is needed to
		// receive the later ACTION_UP.
		return true;
	}

	private void playVideo() {

		String myVideoUrl = videoUrl;
		String cachefile = DownloadVideoUtil.getVedioPath(getActivity()) + "/"
				+ DownloadVideoUtil.getVideoNum(myVideoUrl);
		mfile = new File(cachefile);
		// The cache file name comes from the same getVideoNum(url) used by the download, so a
		// finished download is found here next time.
		if (mfile.exists()) {
			BaseActivity.instance.showProgressDialog();
			Handler handler = new Handler();
			// The progress dialog stays up for 100 ms before playback starts from the cached file.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					BaseActivity.instance.dismissProgressDialog();
					texturevideo.playvideo(mfile.getPath().toString(), coveriv,
							playicon);
				}
			}, 100);
		} else {
			downloadVideo();// 下载视频
		}
	}

	/**
	 * 取消下载，并删除文件。
	 */
	public void cancelDownLoad() {
		// Nothing is deleted if the download already finished or none is running.
		if (!downloadOK) {
			if (handler != null) {
				String myVideoUrl = videoUrl;
				handler.cancel();
				handler = null;
				// 取消还需要删除文件
				File file = new File(
						DownloadVideoUtil.getDownPath(getActivity()) + "/"
								+ DownloadVideoUtil.getVideoNum(myVideoUrl));
				if (file.exists()) {
					// Removes the partial file from the download folder, not the cache folder.
					file.delete();
				}
			}
		}
	}

	// 下载视频，下载后播放。
	private void downloadVideo() {
		// Stops a second download of the same video from starting while one is already running.
		if (handler != null) {
			return;
		}
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(1);
		String urlstr = videoUrl;
		String localfile = DownloadVideoUtil.getDownPath(getActivity()) + "/"
				+ DownloadVideoUtil.getVideoNum(urlstr);
		handler = http.download(videoUrl, localfile, false, false,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						handler = null;
						// A text content type means the server returned an error page instead of
						// video, so nothing is played.
						if (responseInfo.contentType.toString().toLowerCase()
								.indexOf("text") >= 0) {
							// 如果下载后的文档类型是纯文本，代表内容有问题
							BaseActivity.ToastInfoShort(getString(R.string.networkiswrong));
						} else {
							progressfl.setVisibility(View.GONE);
							downloadOK = true;
							String cachefile = DownloadVideoUtil
									.getVedioPath(getActivity())
									+ "/" + responseInfo.result.getName();
							File file = new File(cachefile);
							// Moving the file into the cache folder under its same name lets
							// playVideo find it as cached later.
							responseInfo.result.renameTo(file);
							texturevideo.playvideo(file.getPath().toString(),
									coveriv, playicon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 下载失败
						handler = null;
						BaseActivity.ToastInfoShort(getString(R.string.networkiswrong));
						// Progress is reset and hidden so the next attempt starts from zero.
						downloadprogress.setProgress(0);
						progressfl.setVisibility(View.GONE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						progressfl.setVisibility(View.VISIBLE);
						// The byte counts are cast to int, so files of 2 GB or more would wrap the
						// progress values.
						downloadprogress.setMax((int) total);
						downloadprogress.setProgress((int) current);
						super.onLoading(total, current, isUploading);
					}
				});
	}

}
