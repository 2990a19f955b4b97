/*
 * Shows a pre-training screen for a trainer's next lesson. It fetches the lesson detail, fills in
 * the task count, sensor count and total minutes, downloads the videos in the list
 * DownloadVideoUtil returns, then un-blurs the background and plays the lesson's pre video.
 * Control runs from onCreate to getnextlessondetail, whose success callback builds the video list
 * and calls downloadVideo. Each finished download bumps downprogress, and the last one posts
 * runnable, which steps the blur radius down and finally starts the player. The Player callbacks
 * startPlay and completion swap the overlay parent_rl and the skip button, while the onpause flag
 * decides whether leaving the screen stops playback.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.imgzoom.Player;
import com.valranor.photoselector.ImageUntil;
import com.valranor.program.activity.DoHiitNow;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.response.Task;
import com.valranor.program.service.DownloadVideoService;
import com.valranor.stackblur.StackBlurManager;
import com.valranor.timeline.request.TokenRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MylessonsbeforTrainingVideo extends BaseActivity implements
		View.OnClickListener, Player.myVideoStateChange {
	private ImageManager imageManager;
	private TextView downloadprogress;
	private SurfaceView surfaceView;
	private Button btnPause;
	private Button btnPlayUrl;
	private Button btnStop;
	private ImageView replay;
	private ProgressBar skbProgress;

	private String mlastid;
	Player player;

	private Animation animation_alpha_in;
	private Animation animation_alpha_out;

	private RelativeLayout parent_rl;
	private TextView title;

	private NextLessonDetailMainRespone myt;
	private User trainer;
	private ImageManager imagemanager;
	private StackBlurManager stackBlurManager;
	private ImageView bgiv;
	private String bgimagepath;
	Bitmap bgbitmap;
	private TextView skip;
	private MediaPlayer tsMp;
	float consumetime;
	DownloadVideoService dvs;
	/**
	 * Filled from the lesson response by DownloadVideoUtil; its size is the count downprogress
	 * must reach before playback starts.
	 */
	private List<String> downloadList = new ArrayList<String>();
	/**
	 * Every video URL of the lesson in order: trainer videos, task videos, then the pre and post
	 * videos when present; cleared on each successful response.
	 */
	private final List<String> allvideoList = new ArrayList<String>();
	File file;
	float trtime = 0;
	File videofile;
	// 选择的模式
	private int blurMode = 2;
	// 模糊半径
	private int radius = 10;

	/**
	 * Amount runnable takes off radius on each 20 ms tick; starting from 10 it blurs at 8, 6, 4, 2
	 * and 0, and plays the video on the sixth tick when radius reaches -2.
	 */
	private final int step = 2;
	/**
	 * True while this screen is in front (set in onResume); cleared before opening the lesson
	 * detail or playing the HIIT cue, so onPause then leaves playback and the overlay alone.
	 */
	private boolean onpause = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.videoplayer);

		// Despite the names, animation_alpha_out fades in (0 to 1 over 200 ms) and is the one used
		// to show parent_rl; animation_alpha_in fades out over 2 s.
		animation_alpha_out = new AlphaAnimation(0.0f, 1.0f);
		animation_alpha_out.setDuration(200);
		animation_alpha_in = new AlphaAnimation(1.0f, 0.0f);
		animation_alpha_in.setDuration(2000);
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		downloadprogress = (TextView) findViewById(R.id.downloadprogress);
		skbProgress = (ProgressBar) this.findViewById(R.id.skbProgress);
		skbProgress.setVisibility(View.GONE);
		// Player draws to the surface and drives skbProgress, which stays hidden; this activity
		// receives its startPlay and completion callbacks.
		player = new Player(surfaceView, skbProgress);
		player.setStateChangeListener(this);
		trainer = (User) getIntent().getSerializableExtra("trainer");
		bgimagepath = getIntent().getStringExtra("bgimage");

		bgiv = (ImageView) findViewById(R.id.bigtopview);
		bgiv.setVisibility(View.VISIBLE);

		skip = (TextView) findViewById(R.id.skip);
		skip.getBackground().setAlpha(100);
		skip.setOnClickListener(this);
		bgbitmap = ImageUntil.getLocalImage(bgimagepath, this);

		bgiv.setImageBitmap(bgbitmap);
		if (bgbitmap == null) {// 本地图片不存在
			bgbitmap = StaticImage.readBitMap(this,
					R.drawable.default_cover_zheng);
		}
		// setImageBitmap runs before the null check, so a missing local image is replaced by the
		// default cover only as the blur source; onBlur then puts the blurred result into bgiv.
		stackBlurManager = new StackBlurManager(bgbitmap);
		// The first blur uses radius 12, above the field's starting 10; the later steps in
		// runnable count down from 10.
		onBlur(12);
		imageManager = new ImageManager(this);
		imagemanager = new ImageManager(this);

		BaseActivity.instance.showProgressDialog();
		parent_rl = (RelativeLayout) this.findViewById(R.id.parent_rl);

		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.replay).setOnClickListener(this);
		this.findViewById(R.id.gotohiit).setOnClickListener(this);
		this.findViewById(R.id.gotohiit).getBackground().setAlpha(100);
		this.findViewById(R.id.task_info_rl).setOnClickListener(this);
		this.findViewById(R.id.bigbgview).setOnClickListener(this);
		// Fetching the lesson detail starts the chain that ends in playback; it reads
		// trainer.userid, so the trainer extra is required.
		getnextlessondetail(trainer);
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
			this.onBackPressed();

			break;
		case R.id.replay:
		case R.id.report_replay:
			// file is set only when runnable starts playback, so replay does nothing before the
			// first play.
			if (file != null) {
				player.playUrl(file.getPath());
			}
			break;
		case R.id.task_info_rl:
			if (myt == null) {
				break;
			}
			onpause = false;
			Intent its = new Intent(this, MyPrivateLessonsDetail.class);
			its.putExtra("hiit", myt.hiit);
			// consumetime is in seconds; dividing by 60 and rounding half up gives whole minutes,
			// e.g. 90 s gives 1.5, shown as 2.
			its.putExtra("time",
					new BigDecimal(consumetime / 60f).setScale(0,
							BigDecimal.ROUND_HALF_UP) + "");
			this.startActivity(its);
			break;
		case R.id.gotohiit:
			// Disabled so repeated taps cannot start several cue players; re-enabled only if
			// setting up the sound throws.
			v.setEnabled(false);
			tsMp = new MediaPlayer();
			tsMp.reset();
			onpause = false;
			try {
				// -1 means no voice has been chosen yet; it is stored as 2, which getSex maps to
				// "w".
				int sex = MySharedPreferences.getInt("soundsex");
				if (sex == -1) {
					MySharedPreferences.putInt("soundsex", 2);
					sex = 2;
				}
				// The raw resource is looked up by name (the voice prefix from getSex plus a fixed
				// suffix) and addressed through an android.resource URI built with this package
				// name.
				tsMp.setDataSource(
						this,
						Uri.parse("android.resource://"
								+ getPackageName()
								+ "/"
								+ StringUtil.getRawResid(
										getSex(sex)
												+ "_zhun_bei_kai_shi_lian_xi_ba",
										this)));

				tsMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// This screen closes before DoHiitNow opens; myt is passed whole, along
						// with its programid and jobid.
						finish();
						Intent it = new Intent();
						it.setClass(MylessonsbeforTrainingVideo.this,
								DoHiitNow.class);
						it.putExtra("from", "mylessons");
						it.putExtra("trainer", trainer);
						it.putExtra("nextLessonDetailMainRespone", myt);
						it.putExtra("mProgramid", myt.programid);
						it.putExtra("mJobid", myt.jobid);
						MylessonsbeforTrainingVideo.this.startActivity(it);
					}
				});
				// prepare is synchronous, so start runs only once the raw sound is ready.
				tsMp.prepare();
				tsMp.start();
			} catch (Exception e) {
				e.printStackTrace();
				v.setEnabled(true);
			}
			break;
		case R.id.skip:
			// Skip acts only in player state 1; it jumps to the end and brings the overlay back at
			// once instead of waiting for completion.
			if (player.getPlayerState() == 1) {
				player.seekToEnd();
				parent_rl.startAnimation(animation_alpha_out);
				parent_rl.setVisibility(View.VISIBLE);
				skip.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Maps the stored voice setting to a resource prefix: 1 gives "m", 2 gives "w", and any other
	 * value falls back to "m".
	 */
	public String getSex(int sex) {
		switch (sex) {
		case 1:
			return "m";
		case 2:
			return "w";
		default:
			return "m";
		}
	}

	@Override
	public void startPlay() {
		parent_rl.setVisibility(View.GONE);
		// The skip button appears and the blurred backdrop hides 500 ms after playback starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				skip.setVisibility(View.VISIBLE);
				bgiv.setVisibility(View.GONE);
			}
		}, 500);
	}

	@Override
	public void completion() {
		// The GONE check keeps the fade-in from running a second time when skip has already shown
		// the overlay.
		if (parent_rl.getVisibility() == View.GONE) {
			parent_rl.startAnimation(animation_alpha_out);
			parent_rl.setVisibility(View.VISIBLE);
			skip.setVisibility(View.GONE);
		}
	}

	@Override
	public void perparedready() {
	}

	private void getnextlessondetail(User trainer) {
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.trainerid = trainer.userid;

		ApiProvider
				.GetNextlessonDeatil(
						mReq,
						new BaseCallback2<NextLessonDetailMainRespone>(
								NextLessonDetailMainRespone.class) {

							@Override
							public void onSuccessful(int statusCode,
									Header[] headers,
									NextLessonDetailMainRespone t) {
								dismissProgressDialog();
								if (t != null) {
									myt = t;

									((TextView) findViewById(R.id.title))
											.setText(t.hiit.hiitname);

									// Sums each task's time into consumetime in seconds. A task
									// with trainingtime 0 uses trainingcnt times cycleseconds
									// instead, and resttime is always added: count 10, cycle 3,
									// rest 15 gives 30 + 15 = 45 s. Sensor counts of all tasks are
									// added for the sensor label.
									int sensorCount = 0;
									for (int i = 0; i < t.hiit.task.size(); i++) {
										float trtime = Float
												.valueOf(t.hiit.task.get(i).trainingtime);
										if (trtime == 0) {
											trtime = Float
													.valueOf(t.hiit.task.get(i).trainingcnt)
													* Float.valueOf(t.hiit.task
															.get(i).cycleseconds);
										}
										consumetime += trtime;
										consumetime += Float
												.valueOf(t.hiit.task.get(i).resttime);
										sensorCount += t.hiit.task.get(i).sensors
												.size();
									}

									((TextView) findViewById(R.id.training_num))
											.setText(t.hiit.task.size() + "");
									((TextView) findViewById(R.id.sensor_num))
											.setText(sensorCount + "");
									((TextView) findViewById(R.id.training_time))
											.setText(new BigDecimal(consumetime
													/ 60f).setScale(0,
													BigDecimal.ROUND_HALF_UP)
													+ "");
									// 获取需下载的视频列表
									List<String> containerList = new ArrayList<String>();

									allvideoList.clear();
									// The post video and snapshot URLs are saved to preferences
									// only when the snapshot is non-empty; the post video is still
									// queued below whenever its own URL is set.
									if (t.hiit.postsnapshot != null
											&& !t.hiit.postsnapshot
													.equalsIgnoreCase("")) {

										MySharedPreferences.putString(
												"postvideourl",
												t.hiit.postvideourl);
										MySharedPreferences.putString(
												"postsnapurl",
												t.hiit.postsnapshot);
									}

									for (int i = 0; i < t.trainervideos.size(); i++) {
										allvideoList
												.add(t.trainervideos.get(i).videourl);

									}
									for (int i = 0; i < t.hiit.task.size(); i++) {
										allvideoList.add(t.hiit.task.get(i).videourl);
									}

									if (t.hiit.prevideourl != null
											&& !t.hiit.prevideourl
													.equalsIgnoreCase("")) {
										allvideoList.add(t.hiit.prevideourl);
									}
									if (t.hiit.postvideourl != null
											&& !t.hiit.postvideourl
													.equalsIgnoreCase("")) {
										allvideoList.add(t.hiit.postvideourl);
									}

									// containerList is passed empty; the returned list is what
									// downloadVideo fetches, and an empty result goes straight to
									// playback.
									downloadList = DownloadVideoUtil
											.getDownloadListtwo(allvideoList,
													containerList,
													MylessonsbeforTrainingVideo.this);
									downloadVideo(t, trainer);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String msg,
									Throwable error) {
								ToastInfoShort(getString(R.string.networkiswrong));
								dismissProgressDialog();
							}

						});
	}

	private void downloadVideo(NextLessonDetailMainRespone t, User trainer) {
		// With nothing to download, the blur-and-play step starts after 100 ms; otherwise it waits
		// for the last download callback.
		if (downloadList != null && downloadList.size() > 0) {
			downloadprogress.setVisibility(View.VISIBLE);
			downloadprogress.setText("正在为你下载本组训练视频... 0 %");
			// At most three downloads run at once on the shared HttpUtils.
			http.configRequestThreadPoolSize(3);
			for (int i = 0; i < downloadList.size(); i++) {
				String urlstr = downloadList.get(i);
				// Each file is written into the download folder under the name getVideoNum gives
				// for its URL; runnable later opens the pre video by that same name in the video
				// folder.
				String downfile = DownloadVideoUtil.getDownPath(this)
						+ "/" + DownloadVideoUtil.getVideoNum(urlstr);
				HttpHandler<File> handler = http.download(urlstr, downfile,
						false, false, new RequestCallBack<File>() {
							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								// A response whose content type contains "text" is not treated as
								// a video. It is not moved into the cache, but it is still counted
								// so that playback can start.
								if (responseInfo.contentType.toString()
										.toLowerCase().indexOf("text") < 0) {
									// A video result is moved from the download folder into the
									// video folder, keeping its file name, where runnable and
									// replay look for it.
									String cachefile = DownloadVideoUtil
											.getVedioPath(MylessonsbeforTrainingVideo.this)
											+ "/"
											+ responseInfo.result.getName();
									File file = new File(cachefile);
									responseInfo.result.renameTo(file);
									// The counter goes up on both success and failure, and either
									// path hides the progress text and starts the blur-then-play
									// step once the count reaches the list size.
									downprogress++;
									// Percent is done over total, cut to an int: 1 of 3 shows 33
									// %.
									downloadprogress
											.setText("正在为你下载本组训练视频... "
													+ (int) ((float) downprogress
															/ downloadList
																	.size() * 100)
													+ " %");

									if (downloadList.size() <= downprogress) {

										downloadprogress
												.setVisibility(View.GONE);
										blurhandler.postDelayed(runnable, 100);
									}
								} else {
									downprogress++;
									checkDownloadDone();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								downprogress++;
								checkDownloadDone();
							}

						});
				// Handlers are kept so onDestroy can cancel downloads still running.
				httphandlers.add(handler);
			}

		} else if (downloadList == null || downloadList.size() <= 0) {

			blurhandler.postDelayed(runnable, 100);
		}

	}

	private final String feedbackType = "2";
	private final List<HttpHandler> httphandlers = new ArrayList<HttpHandler>();
	HttpUtils http = new HttpUtils();

	/**
	 * Same completion test as the success path: once the counter reaches the list size, hide the
	 * progress text and start the blur-and-play step.
	 */
	private void checkDownloadDone() {
		if (downloadList.size() <= downprogress) {
			downloadprogress.setVisibility(View.GONE);
			blurhandler.postDelayed(runnable, 100);
		}
	}


	@Override
	protected void onDestroy() {
		for (HttpHandler handler : httphandlers) {
			handler.cancel();
		}
		// Removing runnable stops a pending blur step from starting playback after the screen is
		// gone.
		blurhandler.removeCallbacks(runnable);
		stackBlurManager.ReleaseBitmap();

		if (tsMp != null) {
			tsMp.release();
			tsMp = null;
		}
		if (bgbitmap != null && !bgbitmap.isRecycled()) {
			bgbitmap.recycle();
			bgbitmap = null;
		}
		super.onDestroy();
	}

	// 设置模糊模式
	public void setBlurMode(int mode) {
		this.blurMode = mode;
		onBlur(radius);
	}

	/**
	 * 处理生成模糊图片的过程
	 * 
	 * @param radius
	 */
	private void onBlur(int radius) {
		// 根据不同的模式，应用不同的方法，获得模糊后的图片
		switch (blurMode) {
		// java算法
		case 0:
			bgiv.setImageBitmap(stackBlurManager.process(radius));
			break;
		// native算法
		case 1:
			bgiv.setImageBitmap(stackBlurManager.processNatively(radius));
			break;
		// renderscript算法
		case 2:
			bgiv.setImageBitmap(stackBlurManager.processRenderScript(this,
					radius));
			break;
		}
	}

	/**
	 * Counts finished downloads, success or failure, and is compared against downloadList's size.
	 */
	int downprogress = 0;

	Handler blurhandler = new Handler();
	/**
	 * Each run lowers radius by step and re-blurs, rescheduling itself every 20 ms. Once radius
	 * drops below zero, it shows bgiv and plays the pre video from the video folder, named by
	 * getVideoNum of prevideourl.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			radius = radius - step;
			if (radius < 0) {
				file = new File(DownloadVideoUtil.getVedioPath(
						MylessonsbeforTrainingVideo.this),
						DownloadVideoUtil
								.getVideoNum(myt.hiit.prevideourl));
				bgiv.setVisibility(View.VISIBLE);
				player.playUrl(file.getPath());
				blurhandler.removeCallbacks(runnable);

			} else {
				onBlur(radius);
				blurhandler.postDelayed(this, 20);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		onpause = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// When leaving for anything other than the two screens opened from onClick, playback
		// stops, the overlay returns and the backdrop is blurred at radius 25.
		if (onpause) {
			bgiv.setVisibility(View.VISIBLE);
			player.stop();
			skip.setVisibility(View.GONE);
			parent_rl.setVisibility(View.VISIBLE);
			bgiv.setImageBitmap(stackBlurManager.processRenderScript(this, 25f));
		}
	}

}
