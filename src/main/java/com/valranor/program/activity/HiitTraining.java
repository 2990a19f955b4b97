/*
 * Shows one interval workout, with its task list, coach note, estimated duration and calories, and
 * recent finishers, and makes sure the task videos are on the device before the workout starts.
 * onCreate calls init to read the intent extras. When a program progress response (ppr) is
 * present, a background thread builds programdownloadlist and gets the shared
 * DownloadVideoService; views are then updated through downloadhandler on the main thread. Tapping
 * start rebuilds downloadList: if it is empty, gotoDoHiit plays a voice prompt and opens
 * DoHiitNow; otherwise downloadVideo runs parallel xUtils downloads whose callbacks count
 * successes and failures, then either start training or retry. A task download pauses any
 * program-wide download, which resumes after a clean round, and the service reports program
 * progress back through the OnDownloadOneVideo callbacks. Guide bubbles and the song-library popup
 * each appear once, tracked by preference flags.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.XListView;
import com.valranor.info.TrainingLinerInfo;
import com.valranor.program.adapter.HiitTrainingAdapter;
import com.valranor.program.adapter.TrainingDoneInfoAdapter;
import com.valranor.program.entry.GuideEntry;
import com.valranor.program.entry.GuideEnum;
import com.valranor.program.fragment.PlayVideoFragment;
import com.valranor.program.request.ComeleteTrainingRequest;
import com.valranor.program.response.ComeleteTrainingResponse;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.service.DownloadVideoService;
import com.valranor.program.view.GuidePopView;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.timeline.activity.SettingSongs;
import com.valranor.timeline.activity.Trainninghall;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.download.Downloader;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Also the OK/cancel listener for the confirmation dialog in checkDownLoadCanDo, and the progress
 * listener of the program-wide download service.
 */
public class HiitTraining extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OkAndCancleDialog.OKandCancleClickListener,
		DownloadVideoService.OnDownloadOneVideo {
	private TextView htm_time, htm_programname, htm_programprogress,
			htm_coachsay, htm_dohiit, bum_cnt;
	private CircularImage htm_coachicon;
	private XListView htm_xlist;
	ImageManager imManager;
	private ProgressBar htm_progress;
	private Hiit hiit;
	private User trainer;
	public PlayVideoFragment pvf;
	public String from;
	private String cycle;
	private String trainnerid;
	private View htm_root;
	private ImageView qukuCover;
	public MyPopupwindow QuKuPop;
	private View contentview;
	private String programname;
	public ImageView animationiv;
	private View htm_start, htm_jobprogress, htm_doneusers, htm_share,
			htm_usermore, htm_pb;
	private HomeProgramRoundProgress htm_downloadprogress;
	private CircularImage htm_morebg;
	private RelativeLayout expend_rl, video_iv_rl;
	private RoundAngleImageView video_image_iv;
	private View video_iv_view;
	private TextView expend_tv;
	private ImageView expend_iv;
	private int colorid = -1;
	/**
	 * When true, back finishes this screen with the job_in/job_out transition instead of the
	 * default back handling.
	 */
	private boolean needAnim = false;
	private boolean isdaily = false;
	/**
	 * Stays true while the startup video scan runs, so onWindowFocusChanged shows no guide or
	 * popup until the delayed runnable clears it.
	 */
	private boolean firstCheck = true;
	private final int[] locations = new int[2];
	private boolean resetprogram = false;
	private final boolean htm_coachsay_isopen = false;
	/**
	 * Request code for LineProgramprogress; an OK result makes onActivityResult run init again
	 * with the returned data.
	 */
	private final int HIITTRAINING = 9876;
	/**
	 * Set in onPause and cleared in onResume; gotoDoHiit returns early while it is set, so a
	 * download finishing in the background does not open the training screen.
	 */
	boolean isAcpause = false;
	private final int REQUEST_TRAINING = 11;
	/**
	 * Set while the start prompt plays; onClick and onItemClick ignore every tap until
	 * playGotoHiitDone clears it.
	 */
	private boolean gotodohiit = false;
	/**
	 * Message codes handled by downloadhandler; SET_PROGRESS and SET_TEXT come from download
	 * callbacks, the other two from the startup scan and onCancelDownload.
	 */
	private final int SET_PROGRESS = 0x0;
	private final int SET_TEXT = 0x1;
	private final int VIDEO_CHECKDONE = 0x2;
	private final int VIDEO_CHECKSTART = 0x3;

	/**
	 * Created as a field during construction, so it is bound to the main looper and lets the scan
	 * thread and download callbacks change views safely.
	 */
	private final Handler downloadhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_PROGRESS:
				// Bar value is tasks already on disk plus files finished this round; with 6 tasks,
				// 4 to download and 1 finished, it shows 6 - 4 + 1 = 3.
				htm_progress.setProgress(hiit.task.size() - downloadList.size()
						+ compltetCount);
				break;
			case SET_TEXT:
				htm_dohiit.setText("开始训练");
				break;
			case VIDEO_CHECKDONE:
				htm_pb.setVisibility(View.GONE);
				showProgramDownBtn();
				htm_download.setOnClickListener(HiitTraining.this);
				break;
			case VIDEO_CHECKSTART:
				htm_pb.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	private TrainingDonePopUp tp;
	private ViewGroup popupview;
	/**
	 * URLs of the current workout's task videos not yet on disk; rebuilt before every round and
	 * after a round with failures.
	 */
	private List<String> downloadList;
	/**
	 * Per-round counters; downloadVideo zeroes both, and a round ends when their sum equals
	 * downloadList.size().
	 */
	private int compltetCount = 0;
	private int failureCount = 0;
	/**
	 * True while a task-video round runs; it blocks a second start, job progress and task details.
	 */
	private boolean downloadstart = false;
	/**
	 * One handler is added per file download; onBackPressed cancels all of them when leaving
	 * during a download.
	 */
	private final List<HttpHandler> httphandlers = new ArrayList<HttpHandler>();
	private String mJobid;
	private String mProgramid;
	HttpUtils http = new HttpUtils();
	/**
	 * Set when a program-wide download was paused for a task round, so a successful round resumes
	 * it.
	 */
	private boolean needDownloadProgramVideo = false;
	/**
	 * Missing videos across every job of the program; null until the first scan finds something.
	 */
	private List<String> programdownloadlist;
	private ImageView htm_download;
	private ProgramProgressResponse ppr;
	private View htm_pv;
	private final int requestDetail = 909;
	int showusercnt = 5;
	/**
	 * First page of recent finishers: five users, starting from id "0".
	 */
	private final String pagesize = "5";
	private final String lastid = "0";
	DownloadVideoService dvs;
	Downloader dl;
	/**
	 * Set once the user confirms the network prompt; later checkDownLoadCanDo calls then skip that
	 * prompt for the life of this activity.
	 */
	boolean noWifiDownload = false;
	/**
	 * Tells onOkClick which download to start and makes checkDownLoadCanDo use the program-video
	 * dialog text.
	 */
	private boolean programDownloadClick = false;
	TrainingLinerInfo info;
	MediaPlayer tsMp;
	/**
	 * Final folder for task videos; files land in DownloadVideoUtil.getDownPath first and are
	 * renamed into here.
	 */
	private String basepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiit_training_main);
		imManager=new ImageManager(HiitTraining.this);
		// The popup view is inflated only while firstqukepop is unset; otherwise contentview stays
		// null and showQuKuPop builds no popup.
		if (!MySharedPreferences.getBoolean("firstqukepop")) {
			contentview = LayoutInflater.from(HiitTraining.this).inflate(
					R.layout.qukupopview, null);
			contentview.findViewById(R.id.qukupoprl).setOnClickListener(this);
			contentview.findViewById(R.id.close).setOnClickListener(this);
			qukuCover=(ImageView) contentview.findViewById(R.id.qukucover);
			imManager.displayImage_feed_image("drawable://2130837986", qukuCover);
		}
		changeBarColor("");
		isdaily = getIntent().getBooleanExtra("isdaily", false);
		trainnerid = getIntent().getStringExtra("trainnerid");
		findViewById(R.id.htm_backicon).setOnClickListener(this);
		findViewById(R.id.infobig_rl).setOnClickListener(this);
		findViewById(R.id.htm_squku).setOnClickListener(this);
		video_iv_rl = (RelativeLayout) findViewById(R.id.video_iv_rl);
		video_iv_rl.setOnClickListener(this);
		video_iv_view = LayoutInflater.from(this).inflate(
				R.layout.video_iv_view, null);
		video_image_iv = (RoundAngleImageView) video_iv_view
				.findViewById(R.id.vedio_snapshot);
		video_iv_rl.addView(video_iv_view);
		animationiv = (ImageView) findViewById(R.id.animationiv);
		htm_doneusers = findViewById(R.id.htm_doneusers);
		htm_pb = findViewById(R.id.htm_pb);
		basepath = DownloadVideoUtil.getVedioPath(HiitTraining.this);
		// init must run before the ppr test below, because it is what reads ppr from the intent.
		init(getIntent());

		// With no program there is nothing program-wide to scan, but dvs is still created so later
		// clicks can use it, and firstCheck is cleared so focus changes may show the guides at
		// once.
		if(ppr == null){
			htm_download.setVisibility(View.GONE);
			dvs=DownloadVideoService.getIntance(HiitTraining.this, ppr, programdownloadlist);
			firstCheck = false;
		}else {
			// The scan checks files on disk, so it runs off the main thread; each view change is
			// posted to downloadhandler.
			new Thread() {
				public void run() {
					downloadhandler.sendMessage(downloadhandler
							.obtainMessage(VIDEO_CHECKSTART));
					// Set again here so focus changes during the scan still show nothing.
					firstCheck = true;
					checkProgramVideo();
					// The service is taken after checkProgramVideo, so it receives the filled
					// programdownloadlist, and before DONE enables the download button.
					dvs=DownloadVideoService.getIntance(HiitTraining.this, ppr, programdownloadlist);
					dvs.setDownloadListener(HiitTraining.this);
					downloadhandler.sendMessage(downloadhandler
							.obtainMessage(VIDEO_CHECKDONE));
					// Runs on the main thread 500 ms after the scan. Because firstCheck is cleared
					// first, only the two guide flags decide: both set shows the song popup once,
					// otherwise showGuide runs.
					downloadhandler.postDelayed(new Runnable() {
								public void run() {
									firstCheck = false;
									if ((MySharedPreferences
											.getBoolean("guid_downloadprogramvideo") && MySharedPreferences
											.getBoolean("guid_sharetraining"))
											|| firstCheck) {
										if (!MySharedPreferences
												.getBoolean("firstqukepop")
												&& !firstCheck) {
											showQuKuPop();
											MySharedPreferences.putBoolean(
													"firstqukepop", true);
										}
									} else {
										showGuide();
									}

								}
							}, 500);
				};
			}.start();
		}
	}

	/**
	 * Called from onCreate and again from onActivityResult with LineProgramprogress's result, so
	 * it re-reads every extra and rebinds views, listeners and the finisher fetch each time.
	 */
	private void init(Intent intent) {
		resetprogram = intent.getBooleanExtra("resetprogram", false);
		from = intent.getStringExtra("from");
		cycle = intent.getStringExtra("cycle");
		ppr = (ProgramProgressResponse) intent.getSerializableExtra("ppr");
		// The program's own trainer wins over a separately passed trainer extra.
		if(ppr == null){
			trainer = (User) intent.getSerializableExtra("trainer");
		}else {
			trainer = ppr.trainer;
		}
		
		// resetProgram dereferences ppr, so the resetprogram extra must only come with a ppr
		// extra.
		if (resetprogram) {
			resetProgram();
		}
		// hiit must be present: prememo and task are read from it right below without a null
		// check.
		hiit = (Hiit) intent.getSerializableExtra("hiittask");
		needAnim = intent.getBooleanExtra("needAnim", false);
		htm_root = findViewById(R.id.htm_root);
		programname = intent.getStringExtra("programname");
		mJobid = intent.getStringExtra("mJobid");
		mProgramid = intent.getStringExtra("mProgramid");
		colorid = intent.getIntExtra("colorid", -1);
		Log.e("tag", "colorid--" + colorid);
		htm_download = (ImageView) findViewById(R.id.htm_download);
		htm_pv = findViewById(R.id.htm_pv);
		htm_downloadprogress = (HomeProgramRoundProgress) findViewById(R.id.htm_downloadprogress);
		htm_downloadprogress.setOnClickListener(this);
		htm_coachicon = (CircularImage) findViewById(R.id.htm_coachicon);
		htm_coachicon.setOnClickListener(this);
		htm_coachicon.showVtag(true);
		htm_coachsay = (TextView) findViewById(R.id.htm_coachsay);
		expend_rl = (RelativeLayout) findViewById(R.id.expend_rl);
		expend_tv = (TextView) findViewById(R.id.expend_tv);
		expend_iv = (ImageView) findViewById(R.id.expend_iv);
		expend_rl.setOnClickListener(this);
		if (hiit.prememo != null && !hiit.prememo.trim().equals("")) {
			htm_coachsay.setText(hiit.prememo);
			// The line count is only known after layout, so a one-shot listener removes itself and
			// clamps notes longer than three lines to three with an ellipsis and the expand
			// control.
			ViewTreeObserver observer = htm_coachsay.getViewTreeObserver();
			ViewTreeObserver.OnGlobalLayoutListener ogll = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = htm_coachsay.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this);
					if (htm_coachsay.getLineCount() > 3) {
						// true means collapsed, so the next setMaxLines call expands the note.
						flag = true;
						htm_coachsay.setMaxLines(3);
						htm_coachsay.setEllipsize(TextUtils.TruncateAt.END);
						expend_rl.setVisibility(View.VISIBLE);
						htm_coachsay.setOnClickListener(HiitTraining.this);
					}
				}
			};
			observer.addOnGlobalLayoutListener(ogll);
			// The coach avatar is shown only together with a non-empty note; an empty note hides
			// both.
			if (trainer != null && trainer.avatar_url != null
					&& !trainer.avatar_url.equals("")) {
				ValranorApplication.bu.display(htm_coachicon, trainer.avatar_url);
			} else {
				htm_coachicon.setVisibility(View.INVISIBLE);
			}
		} else {

			htm_coachicon.setVisibility(View.GONE);
			htm_coachsay.setVisibility(View.GONE);
		}

		if (hiit.presnapshot != null && !hiit.presnapshot.equalsIgnoreCase("")) {
			video_iv_rl.setVisibility(View.VISIBLE);
			findViewById(R.id.video_iv_text).setVisibility(View.VISIBLE);
			ValranorApplication.bu.display(video_image_iv, hiit.presnapshot);
			ValranorApplication.bu.display(animationiv, hiit.presnapshot);
		}
		// Only written when a post snapshot exists; otherwise whatever was stored under these keys
		// earlier stays.
		if (hiit.postsnapshot != null
				&& !hiit.postsnapshot.equalsIgnoreCase("")) {
			MySharedPreferences.putString("postvideourl", hiit.postvideourl);
			MySharedPreferences.putString("postsnapurl", hiit.postsnapshot);
		}
		htm_dohiit = (TextView) findViewById(R.id.htm_dohiit);
		htm_start = findViewById(R.id.htm_start);

		// Opened from the program detail screen, the page is a preview: start, share and download
		// controls are hidden.
		if (from != null && from.equalsIgnoreCase("grogramdetail")) {
			htm_start.setVisibility(View.GONE);
			findViewById(R.id.share_down_progress_ll).setVisibility(View.GONE);
		}

		htm_time = (TextView) findViewById(R.id.htm_time);
		htm_programname = (TextView) findViewById(R.id.htm_programname);
		htm_programprogress = (TextView) findViewById(R.id.htm_programprogress);
		// Each task adds trainingtime, or cycleseconds × trainingcnt when trainingtime is 0, plus
		// resttime. Task A (30, rest 10) and task B (time 0, cycle 2, count 15, rest 10) give 30 +
		// 10 + 30 + 10 = 80 seconds. Any non-numeric field throws NumberFormatException.
		float time = 0;
		for (int i = 0; i < hiit.task.size(); i++) {
			Float trtime = Float.valueOf(hiit.task.get(i).trainingtime);
			if (trtime == 0) {
				float cnt = Float.valueOf(hiit.task.get(i).trainingcnt);
				trtime = Float.valueOf(hiit.task.get(i).cycleseconds) * cnt;
			}
			time += trtime;
			time += Float.valueOf(hiit.task.get(i).resttime);
		}
		htm_time.setText(hiit.task.size() + "组动作  " + "预计"
				+ (new BigDecimal(time / 60)).setScale(0, 4) + "分钟  "
				+ hiit.calories + "卡");
		String cuMonth = intent.getStringExtra("cuMonth");
		String cuDay = intent.getStringExtra("cuDay");

		// Sharing uses the program's name when a program exists, replacing the programname extra.
		if (ppr != null) {
			programname = ppr.name;
		}
		
		htm_programname.setText(hiit.hiitname);
		if (cuMonth != null) {
			if (ppr != null) {
				// The week/day text is stored on ppr because the share header later reads
				// progressinfo from it.
				ppr.progressinfo = "第"+cuMonth + "周第" + cuDay + "天";
			}
			htm_programprogress.setText("第"+cuMonth + "周第" + cuDay + "天");
		} else {
			htm_programprogress.setVisibility(View.GONE);
		}

		htm_progress = (ProgressBar) findViewById(R.id.htm_progress);
		// A full bar until downloadVideo sets a real maximum.
		htm_progress.setMax(1);
		htm_progress.setProgress(1);
		htm_dohiit.setOnClickListener(this);
		htm_start.setOnClickListener(this);
		if (hiit != null && hiit.task != null && hiit.task.size() > 0) {
			htm_xlist = (XListView) findViewById(R.id.htm_xlist);
			htm_xlist.setPullLoadEnable(false);
			htm_xlist.setPullRefreshEnable(false);
			htm_xlist.setOnItemClickListener(this);

			HiitTrainingAdapter ha = new HiitTrainingAdapter(this, hiit.task,
					isdaily);

			htm_xlist.setAdapter(ha);
		}
		Log.e("tag", "colorid-->  " + colorid);

		// Must follow the list setup; with no tasks htm_xlist stays null and no layout animation
		// is set.
		initAnimation();

		htm_jobprogress = findViewById(R.id.htm_jobprogress);
		htm_jobprogress.setOnClickListener(this);
		// Job progress is hidden with no program, and also whenever a trainnerid extra was passed.
		if (ppr == null || trainnerid != null) {
			htm_jobprogress.setVisibility(View.GONE);
			htm_pv.setVisibility(View.GONE);
		}
		htm_share = findViewById(R.id.htm_share);
		htm_share.setOnClickListener(this);
		htm_morebg = (CircularImage) findViewById(R.id.htm_morebg);
		htm_usermore = findViewById(R.id.htm_usermore);
		bum_cnt = (TextView) findViewById(R.id.bum_cnt);
		// The finisher list is fetched 500 ms after init on the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getlatestusersonjob();
			}
		}, 500);
	}

	/**
	 * Marks only the first job active, with zero jobs done and cycle 1; ppr is changed in place,
	 * and this same object is later passed to DoHiitNow and read by the share popup.
	 */
	private void resetProgram() {

		for (int i = 0; i < ppr.jobs.size(); i++) {
			if (i == 0) {
				ppr.jobs.get(i).active = "true";
			} else {
				ppr.jobs.get(i).active = "false";
			}
		}
		ppr.done_jobs = "0";
		ppr.currentcycle = "1";
	}

	/**
	 * The task rows slide in one after another, each starting 0.3 of the animation's duration
	 * after the previous one.
	 */
	private void initAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.training_done_result_item_slide_right);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.3f);
		if (htm_xlist != null) {
			htm_xlist.setLayoutAnimation(lac);
		}
	}

	public void start(Activity ac) {
		super.superStart(ac);
	}

	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@Override
	public void onClick(View v) {
		// Every tap is dropped while the start prompt plays.
		if (gotodohiit)
			return;
		switch (v.getId()) {
		case R.id.expend_rl:
			clickCoachSay();
			break;
		case R.id.close:
			if (QuKuPop != null)
				QuKuPop.dismiss();
			break;
		case R.id.htm_coachicon:
			if (trainer != null) {
				htm_coachicon.click("", trainer.userid, trainer.idtype);

			}
			break;
		case R.id.infobig_rl:
			Intent it = new Intent(HiitTraining.this,
					HiitTraining_tushi_info_Activity.class);
			it.putExtra("hiit", hiit);
			startActivity(it);
			break;
		case R.id.htm_coachsay:
			clickCoachSay();
			break;
		case R.id.htm_start:
		case R.id.htm_dohiit:
			// Taps during a running round do nothing; the list is rebuilt each time, so files
			// downloaded elsewhere are not fetched again.
			if (!downloadstart) {
				downloadList = DownloadVideoUtil.getDownloadList(hiit.task,
						null, HiitTraining.this);

				if (downloadList == null || downloadList.size() <= 0) {
					gotoDoHiit();
				} else {

					// compltetCount can keep a value from an earlier round that stopped without a
					// reset; when it is at least the rebuilt list's size, training starts without
					// another round.
					if (compltetCount < downloadList.size()) {

						downloadVideo();
					} else {
						gotoDoHiit();
					}

				}
			}
			break;
		case R.id.htm_doneusers:
			gotoTrainingHall();
			break;
		case R.id.htm_squku:
			Intent its = new Intent(this, SettingSongs.class);
			startActivity(its);
			break;
		case R.id.htm_share:
			showShare();
			break;
		case R.id.htm_download:
			// Nothing happens while the service is busy or when no program video is missing.
			if (dvs.isDownloading()||(programdownloadlist == null || programdownloadlist.size() == 0)){
				break;	
			}
			// Set before the check so the network dialog shows program text and onOkClick takes
			// the program branch.
			programDownloadClick = true;
			if (checkDownLoadCanDo(true)) {
				dvs.startDownload(HiitTraining.this, ppr, programdownloadlist);
				programDownloadClick = false;
				// The program download is started and then paused at once when a task round is
				// running; the round's success path resumes it.
				if (downloadstart) {
					needDownloadProgramVideo = true;
					dvs.pauseDownload();
				}
			}
			break;
		case R.id.htm_downloadprogress:
			if(dvs.isDownloading()){
				dvs.cancelDownload();	
			}
			break;
		case R.id.htm_jobprogress:
			if (downloadstart) {
				ToastInfoShort("正在下载训练内容，请稍等");
			} else {
				gotoJobProgress();
			}
			break;
		case R.id.htm_backicon:
			onBackPressed();
			break;
		case R.id.video_iv_rl:
			// The on-screen position is kept in info, so hidePlayVideoView can play the reverse
			// animation from the same spot.
			video_iv_rl.getLocationOnScreen(locations);
			DensityUtil.setLayout(animationiv, locations[0], locations[1]);
			info=new TrainingLinerInfo(locations[0], locations[1],video_iv_rl.getWidth(),video_iv_rl.getHeight());
			// Any network type other than 1 first asks to confirm playback over mobile data; type
			// 1 plays straight away.
			if (DownloadVideoUtil.getNetworkType(this) != 1) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(
						HiitTraining.this, null, R.string.stringsure,
						R.string.stringcancel, 0, "您将使用移动网络播放，是否继续？");
				ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
					@Override
					public void onOkClick(View view) {
						initAnimation(info);
					}

					@Override
					public void onCancleClick(View view) {
					}
				});
				ocd.show();
			}else{
			initAnimation(info);
			}
			break;
		case R.id.qukupoprl:
			Intent qukuIntent = new Intent(HiitTraining.this,
					SettingSongs.class);
			startActivity(qukuIntent);
			QuKuPop.dismiss();
			break;
		// Share buttons exist only inside the popup that showShare builds.
		case R.id.tds_sina:
			shareTo(SHARE_MEDIA.SINA);
			break;
		case R.id.tds_weixin:
			shareTo(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tds_weixincircle:
			shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tds_qq:
			shareTo(SHARE_MEDIA.QQ);
			break;
		case R.id.tds_qzone:
			shareTo(SHARE_MEDIA.QZONE);
			break;
		case R.id.tds_close:
			if (tp != null && tp.isShowing()) {
				tp.dismissPop();
			}
			break;
		}
	}

	/**
	 * Reads trainer.username and popupview without null checks, so it needs a trainer and a popup
	 * already built by showShare; the image is a capture of the popup's list.
	 */
	private void shareTo(SHARE_MEDIA pl) {
		String content = "";
		if (pl == SHARE_MEDIA.SINA) {
			content = "分享" + trainer.username + "教练在 @示例账号 发布的一组训练-\""
					+ programname + "\"";
		} else {
			content = trainer.username + "教练带我练-\""
					+ programname + "\"";
		}
		Bitmap b = takeScreenShot(popupview.findViewById(R.id.tds_xlist));
		su = new ShareUtil(HiitTraining.this, "私教带你练·" + hiit.hiitname,
				content, getShareID(), b,
				"http://www.share-site.example/task/taskdetail.php?tid=");
		su.setType("2");
		su.postShareutil(pl);
	}

	/**
	 * Appended after tid= in the share URL: task 12, program 7 and user 3 give "12&pid=7&uid=3".
	 */
	private String getShareID() {
		String id = hiit.hiittaskid + "&pid=" + mProgramid
				+ "&uid=" + MySharedPreferences.getString("userid");
		return id;
	}

	/**
	 * Expanded or collapsed state of the coach note, toggled by setMaxLines; true means collapsed.
	 */
	boolean flag = true;

	private void clickCoachSay(){
		setMaxLines();
	}

	private void gotoTrainingHall() {
		Intent intent = new Intent();
		intent.setClass(HiitTraining.this, Trainninghall.class);
		intent.putExtra("jobid", mJobid);
		intent.putExtra("taskname", hiit.hiitname);
		startActivity(intent);
	}

	private void gotoJobProgress() {
		Intent intent = new Intent();
		intent.setClass(HiitTraining.this, LineProgramprogress.class);
		intent.putExtra("ppr", ppr);
		startActivityForResult(intent, HIITTRAINING);
	}

	@Override
	protected void onPause() {
		isAcpause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isAcpause = false;
		super.onResume();
	}

	private void gotoDoHiit() {
		// Also refuses while paused, so a download round finishing in the background does not
		// start training.
		if (gotodohiit || isAcpause)
			return;
		// Set before the player is created so repeated calls return early while the prompt plays.
		gotodohiit = true;
		tsMp = new MediaPlayer();
		tsMp.reset();
		try {
			int sex = MySharedPreferences.getInt("soundsex");
						
			// An unset soundsex reads as -1; it is saved as 2 and used, so getSex returns "w" and
			// the raw resource name starts with "w_".
			if(sex == -1){
				MySharedPreferences.putInt("soundsex", 2);
				sex = 2;
			}
			tsMp.setDataSource(
					this,
					Uri.parse("android.resource://" + getPackageName() + "/"
							+ StringUtil.getRawResid(getSex(sex)+"_zhun_bei_kai_shi_lian_xi_ba", this)));
			// Training opens only when the prompt ends or when any setup step throws, so a missing
			// sound file still lets the user in.
			tsMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playGotoHiitDone();
				}
			});
			tsMp.prepare();
			tsMp.start();
		} catch (IllegalArgumentException e) {
			playGotoHiitDone();
			e.printStackTrace();
		} catch (SecurityException e) {
			playGotoHiitDone();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			playGotoHiitDone();
			e.printStackTrace();
		} catch (IOException e) {
			playGotoHiitDone();
			e.printStackTrace();
		}

	}

	/**
	 * 1 maps to "m", 2 to "w", and any other value to "m".
	 */
	private String getSex(int sex) {
		String s = "";
		switch (sex) {
		case 1:
			s= "m";
			break;
		case 2:
			s= "w";
			break;

		default:
			s= "m";
			break;
		}
		return s;
	}

	/**
	 * Passes the workout state to DoHiitNow; "from" comes from the launching intent, not from the
	 * field, which holds the same extra unless init ran again with other data.
	 */
	private void playGotoHiitDone() {
		Intent intent = new Intent();
		intent.setClass(HiitTraining.this, DoHiitNow.class);
		intent.putExtra("cycle", cycle);
		intent.putExtra("from", getIntent().getStringExtra("from"));
		intent.putExtra("trainer", trainer);
		intent.putExtra("hiittask", hiit);
		intent.putExtra("mProgramid", mProgramid);
		intent.putExtra("programname", programname);
		intent.putExtra("mJobid", mJobid);
		if (ppr != null) {
			intent.putExtra("ppr", ppr);
		}
		startActivityForResult(intent, REQUEST_TRAINING);
		// The player is released only here, after the prompt or its failure, and the guard is then
		// lifted.
		tsMp.release();
		gotodohiit = false;
	}

	/**
	 * Both counters are changed under the activity's monitor, so increments from different
	 * callbacks are not lost.
	 */
	private synchronized void downloadCntAdd() {
		compltetCount++;
	}

	private synchronized void failureCntAdd() {
		failureCount++;
	}

	/**
	 * Needs downloadList to be set and non-empty; it pauses any running program download and
	 * starts one xUtils download per missing file.
	 */
	private void downloadVideo() {
		if(dvs==null){
			dvs=DownloadVideoService.getIntance(HiitTraining.this, ppr, programdownloadlist);
		}
		if(dvs.isAnyProgramDownloading()){
			needDownloadProgramVideo = true;
			dvs.pauseDownload();
		}
		// The bar counts tasks: with 6 tasks and 4 missing it starts at 2 of 6.
		htm_progress.setMax(hiit.task.size());
		htm_progress.setProgress(hiit.task.size() - downloadList.size());
		// At most three files transfer at once on this HttpUtils instance.
		http.configRequestThreadPoolSize(3);
		htm_dohiit.setText("正在下载训练内容，请稍等");
		Log.e("download_erroe", "start download thread id "
				+ Thread.currentThread().getId());
		// Counters are zeroed before any request is queued, so an earlier round's values cannot
		// end this round early.
		failureCount = 0;
		compltetCount = 0;
		downloadstart = true;
		for (int i = 0; i < downloadList.size(); i++) {
			String urlstr = downloadList.get(i);
			String downfile = DownloadVideoUtil
					.getDownPath(HiitTraining.this)
					+ "/"
					+ DownloadVideoUtil.getVideoNum(urlstr);
			HttpHandler<File> handler = http.download(urlstr, downfile, false,
					false, new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> response) {
							// a text response is an error page, not a video
							if (response.contentType.toString().toLowerCase()
									.indexOf("text") >= 0) {
								downloadFail();
								return;
							}
							// Only after the file is moved into basepath does it count as
							// complete; the program ring also advances when it is showing.
							String cachefile = basepath + "/"
									+ response.result.getName();
							File file = new File(cachefile);
							response.result.renameTo(file);
							downloadCntAdd();
							if (htm_downloadprogress.getVisibility() == View.VISIBLE) {
								htm_downloadprogress.progressAdd();
							}

							Log.e("download_erroe",
									"start download on success contentType "
											+ response.contentType);
							downloadhandler.sendEmptyMessage(SET_PROGRESS);
							// The round ends when every file has reported. With no failures, the
							// program scan runs again so the files just fetched drop out of the
							// program list, a paused program download resumes, and training starts
							// before the round state is reset.
							if (downloadList.size() == (compltetCount + failureCount)) {
								if (failureCount == 0) {
									checkProgramVideo();
									if (needDownloadProgramVideo) {
										dvs.resumeDownload();
									}
									downloadhandler
											.sendEmptyMessage(SET_TEXT);
									gotoDoHiit();
									downloadstart = false;
									downloadList.clear();
									failureCount = 0;
									compltetCount = 0;
								} else {
									// With failures, the list is rebuilt from what is still
									// missing and retried if the checks pass (no free-space
									// check); otherwise the bar fills and the start label returns.
									downloadList = DownloadVideoUtil.getDownloadList(hiit.task,
											null, HiitTraining.this);
									downloadstart = false;
									if (checkDownLoadCanDo(false)) {

										downloadVideo();
									} else {
										htm_progress.setProgress(hiit.task
												.size());
										htm_dohiit.setText("开始训练");
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							downloadFail();
						}
					});
			httphandlers.add(handler);
		}
	}

	/**
	 * Text responses and network errors both land here. The last reporting file rebuilds the list
	 * and retries only when this round finished at least one file.
	 */
	private void downloadFail() {
		failureCntAdd();
		if (downloadList.size() == (compltetCount + failureCount)) {
			downloadList = DownloadVideoUtil.getDownloadList(hiit.task, null,
					HiitTraining.this);
			downloadstart = false;
			if (compltetCount > 0 && checkDownLoadCanDo(false)) {

				downloadVideo();
			} else {
				// On stop, the bar fills and the start label returns so the user can tap again;
				// the counters keep their values.
				htm_progress.setProgress(hiit.task.size());
				htm_dohiit.setText("开始训练");
			}
		}
	}

	/**
	 * Ignored while the prompt plays; during a round only a toast shows. The task index is
	 * position minus one, so row 1 opens task 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (gotodohiit)
			return;
		if (downloadstart) {
			ToastInfoShort("正在下载训练内容，请稍等");
		} else {
			Intent intent = new Intent();
			intent.putExtra("hiit", hiit);
			intent.putExtra("index", position - 1);
			intent.setClass(HiitTraining.this, HiitTaskDetails.class);
			startActivityForResult(intent, requestDetail);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned data must carry the extras init reads, hiittask above all, because init
		// replaces hiit from it.
		if (requestCode == HIITTRAINING && resultCode == RESULT_OK) {
			init(data);
		}else if(requestCode == requestDetail && resultCode == RESULT_OK){
			// nothing to do after returning from the task details
		}else {
			switch (resultCode) {
			// Result code 100 from any other screen is passed on to this screen's caller and this
			// screen closes.
			case 100:
				setResult(resultCode, data);
				finish();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Order matters: an open video fragment closes first; needAnim finishes with its
		// transition without cancelling downloads; only the plain path cancels running downloads.
		if (pvf != null && pvf.isAdded()) {
			hidePlayVideoView();
		} else if (needAnim) {

			finish();
			overridePendingTransition(R.anim.job_in, R.anim.job_out);
		} else if (downloadstart) {
			for (int i = 0; i < httphandlers.size(); i++) {
				httphandlers.get(i).cancel();
			}
			super.onBackPressed();
		} else {

			super.onBackPressed();

		}
	}

	/**
	 * Shows the total as text and a badge with the overflow: a total of "12" with five slots reads
	 * "+7". Only the first min(5, users.size()) avatars are shown and the rest are hidden, so
	 * three users leave icons 4 and 5 gone.
	 */
	private void displayUsers(List<User> users, String usercnt) {
		htm_doneusers.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.htm_usercnt);
		tv.setText(usercnt + "人完成");
		CircularImage icon1 = (CircularImage) findViewById(R.id.htm_icon1);
		CircularImage icon2 = (CircularImage) findViewById(R.id.htm_icon2);
		CircularImage icon3 = (CircularImage) findViewById(R.id.htm_icon3);
		CircularImage icon4 = (CircularImage) findViewById(R.id.htm_icon4);
		CircularImage icon5 = (CircularImage) findViewById(R.id.htm_icon5);
		int total = StringUtil.getIntFromString(usercnt);
		if (total > showusercnt) {
			htm_usermore.setVisibility(View.VISIBLE);
			bum_cnt.setText("+" + (total - showusercnt));
			htm_morebg
					.setImageDrawable(new ColorDrawable(getResources().getColor(
							R.color.valranor_yellow)));
		} else {
			htm_usermore.setVisibility(View.GONE);
		}
		int cnt = users.size() > showusercnt ? showusercnt : users.size();
		for (int i = 1; i <= showusercnt; i++) {
			if (i <= cnt) {

				switch (i) {
				case 1:
					icon1.setVisibility(View.VISIBLE);
					ValranorApplication.bu.display(icon1,
							users.get(i - 1).avatar_url);
					icon1.setUserInfo(users.get(i - 1));
					break;
				case 2:
					icon2.setVisibility(View.VISIBLE);
					ValranorApplication.bu.display(icon2,
							users.get(i - 1).avatar_url);
					icon2.setUserInfo(users.get(i - 1));
					break;
				case 3:
					icon3.setVisibility(View.VISIBLE);
					ValranorApplication.bu.display(icon3,
							users.get(i - 1).avatar_url);
					icon3.setUserInfo(users.get(i - 1));
					break;
				case 4:
					icon4.setVisibility(View.VISIBLE);
					ValranorApplication.bu.display(icon4,
							users.get(i - 1).avatar_url);
					icon4.setUserInfo(users.get(i - 1));
					break;
				case 5:
					icon5.setVisibility(View.VISIBLE);
					ValranorApplication.bu.display(icon5,
							users.get(i - 1).avatar_url);
					icon5.setUserInfo(users.get(i - 1));
					break;
				}
			} else {
				switch (i) {
				case 1:
					icon1.setVisibility(View.GONE);
					break;
				case 2:
					icon2.setVisibility(View.GONE);
					break;
				case 3:
					icon3.setVisibility(View.GONE);
					break;
				case 4:
					icon4.setVisibility(View.GONE);
					break;
				case 5:
					icon5.setVisibility(View.GONE);
					break;
				}
			}

		}
	}

	/**
	 * Fetches the first page of recent finishers for mJobid; the row becomes visible only when the
	 * response has users, and a failure leaves it as it was.
	 */
	private void getlatestusersonjob() {
		final ComeleteTrainingRequest mReq = new ComeleteTrainingRequest();

		mReq.access_token = MySharedPreferences.getString("token");
		mReq.jobid = mJobid;
		mReq.pagesize = pagesize;
		mReq.lastid = lastid;
		Log.e("tag", "lastid" + lastid);
		ApiProvider
				.GetLatestUsersOnJob(
						mReq,
						new BaseCallback2<ComeleteTrainingResponse>(
								ComeleteTrainingResponse.class) {
							@Override
							public void onSuccessful(int statusCode,
							     	Header[] headers,
									ComeleteTrainingResponse t) {
								
								if (t != null && t.users!=null && t.users.size() > 0) {
									htm_doneusers.setVisibility(View.VISIBLE);
									
									displayUsers(t.users, t.totalcnt);
								}
							}

							@Override
							public void onFailure(int statusCode,
							Header[] headers,
									String msg, Throwable error) {
								
							}
						});
	}

	/**
	 * A new popup is built on every call. The header is 16:9 at screen width minus 60 dp: on a
	 * 1080 px screen at 3× density, w = 900 and h = 900 × 9 / 16 = 506 after integer division.
	 */
	private void showShare() {
		if (tp != null) {
			tp = null;
		}
		tp = new TrainingDonePopUp(this, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, R.layout.training_done_share,
				R.id.tds_root, null);
		popupview = (ViewGroup) tp.getPopview();
		popupview.findViewById(R.id.tds_close).setOnClickListener(this);
		popupview.findViewById(R.id.tds_weixincircle).setOnClickListener(this);
		popupview.findViewById(R.id.tds_sina).setOnClickListener(this);
		popupview.findViewById(R.id.tds_qzone).setOnClickListener(this);
		popupview.findViewById(R.id.tds_qq).setOnClickListener(this);
		popupview.findViewById(R.id.tds_weixin).setOnClickListener(this);
		XListView listview = (XListView) popupview
				.findViewById(R.id.tds_xlist);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		View header = LayoutInflater.from(this).inflate(
				R.layout.training_done_shareinfo_header, null);
		ImageView icon = (ImageView) header.findViewById(R.id.tdsh_icon);
		int w = ValranorApplication.getScreenWidth(this)
				- DensityUtil.dip2px(this, 60);
		int h = w * 9 / 16;
		LayoutParams lp = new LayoutParams(w, h);
		header.findViewById(R.id.tdsh_toprel).setLayoutParams(lp);
		// With a program, poster_url must not be null; an empty one falls back to the home
		// background.
		if (ppr!=null && !ppr.poster_url.equals("")) {
			ValranorApplication.bu.display(icon, ppr.poster_url);
		} else {
			displayBg(icon);	
		}
		if(ppr == null || ppr.progressinfo == null || ppr.progressinfo.equals("")){
			header.findViewById(R.id.tdsh_progress).setVisibility(View.INVISIBLE);
		}else {
			((TextView) header.findViewById(R.id.tdsh_progress)).setText(ppr.progressinfo+"  "+hiit.hiitname);
		}
		CircularImage coachicon = (CircularImage) header
				.findViewById(R.id.tdsh_coachicon);
		coachicon.showVtag(true);
		// trainer is read without a null check, so sharing needs a trainer.
		ValranorApplication.bu.display(coachicon, trainer.avatar_url);
		
		((TextView) header.findViewById(R.id.tdsh_cocahinfo)).setText(trainer.verifiedinfo);
		((TextView) header.findViewById(R.id.tdsh_info)).setText(ppr==null?"":StringUtil.getDiffStr(Float.valueOf(ppr.difficulty).intValue())+"  "+ppr.purpose+"  全程"+ppr.job_count+"天");
		((TextView) header.findViewById(R.id.tdsh_cocahname)).setText(trainer.username);
		((TextView) header.findViewById(R.id.tdsh_name)).setText(programname);
		listview.addHeaderView(header);
		TrainingDoneInfoAdapter tia = new TrainingDoneInfoAdapter(this,
				hiit.task);
		listview.setAdapter(tia);
		tp.startAnimation();
	}
	
	/**
	 * Uses the saved home background file when its name is set and the file exists; otherwise the
	 * bundled default image.
	 */
	private void displayBg(ImageView imageview){
		String path = "";
		if(MySharedPreferences.getString("homebgname") == null || MySharedPreferences.getString("homebgname").equals("")){
			imageview.setImageResource(R.drawable.home_default_bg);
			return;
		}else {
			path = ValranorApplication.HOME_BG_PATH + MySharedPreferences.getString("homebgname");
		}
		File file = new File(path);
		if(file.exists()){
			ValranorApplication.bu.display(imageview,path);
		}else {
			imageview.setImageResource(R.drawable.home_default_bg);
		}
	}

	/**
	 * The view must already be laid out: it crops the drawing cache to the view's width and
	 * height, then releases the cache.
	 */
	private Bitmap takeScreenShot(View shareView) {
		// View是你需要截图的View
		shareView.setDrawingCacheEnabled(true);
		shareView.buildDrawingCache();
		Bitmap b1 = shareView.getDrawingCache();
		Bitmap b = Bitmap.createBitmap(b1, 0, 0, shareView.getWidth(),
				shareView.getHeight());
		shareView.destroyDrawingCache();
		return b;
	}

	
	/**
	 * Only checkDownLoadCanDo's network prompt uses this listener; consent is remembered in
	 * noWifiDownload, and programDownloadClick picks the task round or the program download.
	 */
	@Override
	public void onOkClick(View v) {
		noWifiDownload = true;
		if (!programDownloadClick) {
			downloadVideo();
		} else {
			dvs.startDownload(HiitTraining.this, ppr,
					programdownloadlist);
			programDownloadClick = false;
		}
	}

	@Override
	public void onCancleClick(View v) {
	}

	/**
	 * Clears temp files, then checks in order: storage mounted, at least 10 MB free (only when
	 * needCheckSize), network type not 0, then type 1 or earlier consent. Each failed check shows
	 * a dialog and returns false. The network prompt keeps programDownloadClick for onOkClick; the
	 * other failures clear it. Exceptions are printed and the method returns true.
	 */
	private boolean checkDownLoadCanDo(boolean needCheckSize) {
		clearTmpVideo();
		try {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(HiitTraining.this, null,
						R.string.ok, 0, R.string.sdcardtitle,
						R.string.sdcardmsg);
				ocd.show();
				programDownloadClick = false;
				return false;
			}


			if (needCheckSize && getSDFreeSize() < 10) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(HiitTraining.this, null,
						R.string.ok, 0, R.string.sdcardtitle,
						R.string.sdcardnostoragemsg);
				ocd.show();
				programDownloadClick = false;
				return false;
			}

			int nettype = DownloadVideoUtil.getNetworkType(this);
			if (nettype == 0) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(HiitTraining.this, null,
						R.string.ok, 0, R.string.nonettitle,
						R.string.nonetmsg);
				ocd.show();
				programDownloadClick = false;
				return false;
			}
			if (DownloadVideoUtil.getNetworkType(this) != 1
					&& !noWifiDownload) {

				int ok = R.string.wifiok;
				int cancle = R.string.wificancel;
				int title = R.string.wifititle;
				int msg = R.string.wifimsg;
				if (programDownloadClick) {
					title = R.string.programvideotitle;
					msg = R.string.programvideomsg;
				}
				OkAndCancleDialog ocd = new OkAndCancleDialog(HiitTraining.this, this, ok,
						cancle, title, msg);
				ocd.show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		programDownloadClick = false;
		return true;
	}

	/**
	 * Free space in whole megabytes, truncated: 2,560 free blocks of 4,096 bytes give 10,485,760
	 * bytes, which is 10 MB.
	 */
	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return freeBlocks * blockSize / 1024 / 1024; // 单位MB
	}

	/**
	 * Only direct children of valranor/temp are deleted; File.delete does not remove a directory
	 * that still has entries.
	 */
	public static void clearTmpVideo() {
		File tmpfile = new File(Environment.getExternalStorageDirectory()
				+ "/valranor/temp");
		if (tmpfile.exists()) {
			File[] files = tmpfile.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];
				file.delete();
			}
		}
	}

	/**
	 * Rebuilds programdownloadlist from every job's tasks and from every task list of its
	 * workouts, passing the current list to each lookup. It runs on the scan thread at startup and
	 * on the main thread after a task round or a cancel, and it clears the same list object rather
	 * than making a new one.
	 */
	private void checkProgramVideo() {
		if (ppr == null)
			return;
		Log.e("tag", "startactivity checkstart--");
		if (programdownloadlist != null) {
			programdownloadlist.clear();
		}
		for (int i = 0; i < ppr.jobs.size(); i++) {
			Log.e("tag", "ckeck once.....");
			List<String> temp = DownloadVideoUtil.getDownloadList(
					ppr.jobs.get(i).tasks, programdownloadlist,
					HiitTraining.this);
			if (temp == null || temp.size() == 0) {

			} else {
				// The first non-empty result becomes the list; when nothing is missing anywhere,
				// the list stays null or empty.
				if (programdownloadlist == null) {
					programdownloadlist = temp;
				} else {
					programdownloadlist.addAll(temp);
				}
			}
			List<Hiit> hiittemp = ppr.jobs.get(i).hiits;
			if (hiittemp == null || hiittemp.size() == 0) {

			} else {
				Log.e("tag", "hiittemp once....." + hiittemp.size());
				for (int k = 0; k < hiittemp.size(); k++) {

					if (hiittemp.get(k).task == null
							|| hiittemp.get(k).task.size() == 0) {
						continue;
					}
					for (int l = 0; l < hiittemp.get(k).task.size(); l++) {

						List<String> hiittasktemp = DownloadVideoUtil
								.getDownloadList(hiittemp.get(k).task,
										programdownloadlist, HiitTraining.this);
						if (hiittasktemp == null || hiittasktemp.size() == 0) {

						} else {
							if (programdownloadlist == null) {
								programdownloadlist = hiittasktemp;
							} else {
								programdownloadlist.addAll(hiittasktemp);
							}
						}
					}
				}
			}
		}
		Log.e("tag", "startactivity checkstart--end");

	}

	/**
	 * Shows the need-download icon when program videos are missing, otherwise the no-download
	 * icon; the ring's progress starts from compltetCount, the task-round counter.
	 */
	private void showProgramDownBtn() {
		
		htm_download.setVisibility(View.VISIBLE);
		htm_downloadprogress.setVisibility(View.GONE);
		if(programdownloadlist!=null && programdownloadlist.size()>0){
			htm_download.setImageResource(R.drawable.need_download);
			htm_downloadprogress.setMax(programdownloadlist.size());
			htm_downloadprogress.setProgress(compltetCount);
			Log.e("tag", "programdownload---" + programdownloadlist.size());
		}else{
			htm_download.setImageResource(R.drawable.nodeed_download);
			Log.e("tag", "programdownload---novideo");
		}
		
	}

	/**
	 * Service progress swaps the download button for the ring, using the service's own counts.
	 */
	@Override
	public void onDownloadOne(int cnt,int max) {
		htm_downloadprogress.setVisibility(View.VISIBLE);
		htm_download.setVisibility(View.GONE);
		htm_downloadprogress.setMax(max);
		htm_downloadprogress.setProgress(cnt);
	}

	/**
	 * The list is cleared so showProgramDownBtn shows the no-download icon.
	 */
	@Override
	public void onDownloadAllComplete() {
		htm_downloadprogress.setVisibility(View.GONE);
		if (programdownloadlist != null) {
			programdownloadlist.clear();
		}
		showProgramDownBtn();
	}

	@Override
	public void onStartDownload(int cnt,int max) {
		htm_downloadprogress.setVisibility(View.VISIBLE);
		htm_download.setVisibility(View.GONE);
		htm_downloadprogress.setMax(max);
		htm_downloadprogress.setProgress(cnt);
	}

	/**
	 * After a cancel the program is scanned again; VIDEO_CHECKDONE later hides the spinner and
	 * enables the button, and the button is also redrawn at once.
	 */
	@Override
	public void onCancelDownload() {
		checkProgramVideo();
		downloadhandler.sendMessage(downloadhandler
				.obtainMessage(VIDEO_CHECKDONE));
		showProgramDownBtn();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Once the startup scan is over, gaining focus shows the guides if either flag is unset,
		// otherwise the song popup once.
		if (hasFocus
				&& (!MySharedPreferences.getBoolean("guid_downloadprogramvideo") || !MySharedPreferences
						.getBoolean("guid_sharetraining"))&&!firstCheck) {
			showGuide();
		} else if (hasFocus && !MySharedPreferences.getBoolean("firstqukepop") &&!firstCheck) {
			showQuKuPop();
			MySharedPreferences.putBoolean("firstqukepop", true);
		}
	}

	/**
	 * Each guide sets its flag when it is added, so it is shown once. The program guide needs ppr;
	 * with no program and the share guide already seen, the list is empty and nothing is shown.
	 * Dismissing the guides opens the song popup if it has not been shown yet.
	 */
	private void showGuide() {
		List<GuideEntry> entrys = new ArrayList<GuideEntry>();
		if (ppr != null) {
			GuideEntry ge = new GuideEntry();
			ge.view = htm_pv;
			ge.direction = GuideEnum.BELOW;
			ge.length = DensityUtil.dip2px(HiitTraining.this, 30);
			ge.textwidth = DensityUtil.dip2px(HiitTraining.this, 240);
			ge.textalign = RelativeLayout.ALIGN_PARENT_RIGHT;
			ge.guideText = getString(R.string.valranor_guid_string_downloadprogramvideo);
			ge.viewBGColor = getResources().getColor(
					R.color.valranor_bottomcolor);
			MySharedPreferences.putBoolean("guid_downloadprogramvideo", true);
			entrys.add(ge);
		}
		if (!MySharedPreferences.getBoolean("guid_sharetraining")) {
			GuideEntry ge = new GuideEntry();
			ge.view = htm_share;
			ge.direction = GuideEnum.LEFT;
			ge.length = DensityUtil.dip2px(HiitTraining.this, 35);
			ge.textwidth = DensityUtil.dip2px(HiitTraining.this, 150);
			ge.textalign = RelativeLayout.ALIGN_LEFT;
			ge.guideText = getString(R.string.valranor_guid_string_sharehiit);
			ge.viewBGColor = getResources().getColor(
					R.color.valranor_frontcolor);
			entrys.add(ge);
			MySharedPreferences.putBoolean("guid_sharetraining", true);
		}
		if(entrys.size()>0){
			GuidePopView gpv = new GuidePopView(entrys,HiitTraining.this);
			gpv.showPop();
			gpv.setOnGuideDismissListener(new GuidePopView.OnGuideDismissListener() {
				@Override
				public void onGuideDismiss() {
					if (!MySharedPreferences.getBoolean("firstqukepop")) {
						showQuKuPop();
						MySharedPreferences.putBoolean("firstqukepop", true);
					}
				}
			});
		}
	}

	/**
	 * Grows the snapshot from the tapped frame toward full screen width: a 360 px frame on a 1080
	 * px screen scales by 3. The y move is screenHeight/2 - startY - screenWidth/2, so on
	 * 1080×1920 with startY 600 it is 960 - 600 - 540 = -180. The fragment opens when the move
	 * ends.
	 */
	public void initAnimation(TrainingLinerInfo info) {
		animationiv.setVisibility(View.VISIBLE);
		int ScreenW = ValranorApplication.getScreenWidth(this);
		float xscal = (float) ScreenW / info.getViewWidth();
		Animation mScaleAnimation = new ScaleAnimation(1.0f, xscal, 1.0f, xscal,
				-1, 0.5f, -1,
				0.5f);
		mScaleAnimation.setDuration(300);
		mScaleAnimation.setFillAfter(false);
		Animation animation = null;

		animation = new TranslateAnimation(0, -info.getStartX(), 0, ValranorApplication.getScreenHeight(this)/2 - info.getStartY()-ValranorApplication.getScreenWidth(this)/2);
		animation.setDuration(300);

		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(animation);
		animationiv.startAnimation(mAnimationSet);
		video_iv_rl.setVisibility(View.INVISIBLE);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationiv.setVisibility(View.GONE);
				showPlayVideoView();
			}
		});
	}
	/**
	 * Plays initAnimation's motion backwards from the same info, then shows the snapshot frame
	 * again.
	 */
	public void initbackAnimation(TrainingLinerInfo info) {
		animationiv.setVisibility(View.GONE);
		int ScreenW = ValranorApplication.getScreenWidth(this);
		float xscal = (float) ScreenW / info.getViewWidth();
		Animation mScaleAnimation = new ScaleAnimation(xscal, 1.0f, xscal, 1.0f,
				-1, 0.5f, -1,
				0.5f);
		mScaleAnimation.setDuration(300);
		mScaleAnimation.setFillAfter(false);
		Animation animation = null;

		animation = new TranslateAnimation(-info.getStartX(),0, ValranorApplication.getScreenHeight(this)/2- info.getStartY()-ValranorApplication.getScreenWidth(this)/2, 0);
		animation.setDuration(300);

		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(animation);
		animationiv.startAnimation(mAnimationSet);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationiv.setVisibility(View.GONE);
				video_iv_rl.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * A new fragment is made on each open with the pre-workout video and snapshot URLs; nothing is
	 * added once the activity is finishing.
	 */
	private void showPlayVideoView() {
		if (pvf != null) {
			pvf = null;
		}

		pvf = new PlayVideoFragment();
		Bundle b = new Bundle();
		b.putString("videoUrl", hiit.prevideourl);
		b.putString("imageUrl", hiit.presnapshot);
		pvf.setArguments(b);
		if (!isFinishing()) {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in,
							R.anim.activity_alpha_out)
					.add(R.id.playvideo_fragmentcontainer, pvf).commit();

		}
	}

	/**
	 * Removes the fragment, plays the reverse animation from the last tap position and stops
	 * playback.
	 */
	public void hidePlayVideoView() {
		if (pvf != null && pvf.isAdded()) {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in,
							R.anim.activity_alpha_out).remove(pvf).commit();
			initbackAnimation(info);
			pvf.stop();
		}
	}

	/**
	 * Toggles the coach note; setSingleLine(false) lifts the three-line cap when expanding, and
	 * collapsing restores three lines with an ellipsis.
	 */
	public void setMaxLines() {
		if (flag) {
			flag = false;
			htm_coachsay.setEllipsize(null);
			htm_coachsay.setSingleLine(flag);
			expend_tv.setText("收起");
			expend_iv.setImageBitmap(StaticImage.readBitMap(HiitTraining.this,
					R.drawable.close_list));
		} else {
			flag = true;
			htm_coachsay.setMaxLines(3);
			htm_coachsay.setEllipsize(TextUtils.TruncateAt.END);
			expend_tv.setText("展开");
			expend_iv.setImageBitmap(StaticImage.readBitMap(HiitTraining.this,
					R.drawable.open_list));
		}

	}
	/**
	 * The popup is built once, from contentview, which exists only if firstqukepop was unset when
	 * onCreate ran; callers set that preference right after showing it.
	 */
	public void showQuKuPop(){
		if(QuKuPop == null){
			if(contentview!=null){
				QuKuPop=new MyPopupwindow(HiitTraining.this, contentview, R.anim.pop_scale_in, LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT,"",false);
			}
		}
		if(htm_root!=null){
			QuKuPop.showcenter(htm_root, HiitTraining.this);
		}
	}
}
