/*
 * Shows the screen that follows a finished workout: it reports the result to the server, then
 * walks the user through follow-up popups, a result page, feedback and sharing. onCreate picks one
 * of two modes. A HIIT result object (sr) in the intent selects HIIT mode; without it, a device
 * task is read from separate string extras. The server reply is kept in mt and sets flags that
 * showUpgrade, showDevices, showAwards and showUnlockJobs read in that order; those popups take
 * this activity as their dismiss listener, so onTpDismiss picks the next step and falls back to
 * the result web page. Leaving through back or a successful feed post returns the job info, when
 * present, with RESULT_TRAINING_DONE.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.google.gson.Gson;
import com.valranor.circularImg.CircularImage;
import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.club.response.HiitMainRespone;
import com.valranor.club.response.HiitUser;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.HtmlReplaceData;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.LogUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.PopImageUtil;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.XListView;
import com.valranor.info.TrainingLinerInfo;
import com.valranor.photoselector.PictureActivity;
import com.valranor.program.adapter.TrainingDoneInfoAdapter;
import com.valranor.program.entry.GuideEntry;
import com.valranor.program.entry.GuideEnum;
import com.valranor.program.entry.SubmitHiitResult;
import com.valranor.program.fragment.PlayVideoFragment;
import com.valranor.program.response.Award;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Job;
import com.valranor.program.response.SubmitFeedBackResponse;
import com.valranor.program.response.TrainingDoneResultResponse;
import com.valranor.program.response.TrainingHallCommentsResponse;
import com.valranor.program.response.UpdateDeviceResponse;
import com.valranor.program.view.GuidePopView;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.program.view.TrainingDonePopUp.OnTpDismiss;
import com.valranor.questioncenter.respone.UpdataSensordataMain;
import com.valranor.tab.Homeprogram_special_Fragment;
import com.valranor.timeline.activity.AddImgFilter;
import com.valranor.timeline.activity.AddNewfeed;
import com.valranor.timeline.activity.BangdingActivity;
import com.valranor.timeline.activity.UserDatas;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.qiniu.demo.Authorizer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves four roles: the click handler for the views registered with this, the dismiss listener
 * that advances the follow-up popups, the handler of the give-up dialog, and the item-click
 * handler that opens a profile from the users list.
 */
public class TrainingDone extends BaseActivity implements OnClickListener,
		OnTpDismiss, OnItemClickListener, OKandCancleClickListener {
	/**
	 * Checked in onActivityResult: a child started with this code that returns RESULT_OK sends
	 * this screen through its back-press flow.
	 */
	public final static int REQUEST_TRAINING_DONE = 101;
	/**
	 * Set together with the mJob extra when the screen closes through the back flow, or after a
	 * feed post succeeds.
	 */
	public final static int RESULT_TRAINING_DONE = 100;
	private ImageView tv_trainign_done_sendfeed;
	private TextView tv_trainign_done_favorate;
	private TextView tv_trainign_done_ok;
	private CircularImage tdmn_coachicon;
	private RoundAngleImageView video_image_iv;
	private TextView tdmn_postmemo;
	private EditText pop_up_change_owner_edittext;
	private View tdmn_good;
	private View tdmn_soeasy;
	private View tdmn_nofeel;
	private View tdmn_tired;
	private View tdmn_zan_view;
	private ImageView tdmn_good_icon;
	private ImageView tdmn_soeasy_icon;
	private ImageView tdmn_nofeel_icon;
	private ImageView tdmn_tired_icon;
	private TextView tdmn_zanusercnt;
	/**
	 * HIIT plan from the intent. When completion is computed, its task list is read at the same
	 * index as sr.tasks. It is also forwarded to the feed screen.
	 */
	private Hiit hiittask;
	private List<Award> awards;
	/**
	 * Queue flags for the follow-up popups, set from the server reply. Each show method clears its
	 * own flag once its popup is up, so onTpDismiss moves on. canShowAwards is cleared only after
	 * the last award.
	 */
	private boolean canShowAwards = false;
	private boolean tclevelupgrade = false;
	private boolean changeowner = false;
	private boolean unlockjobs = false;
	/**
	 * Jobs unlocked by this session; a non-empty list adds the unlockJob extra to the result
	 * intent.
	 */
	private ArrayList<Job> mUnlockJobs;
	/**
	 * Feed id from the server reply, used by the feedback, feed post, share and send-feed actions;
	 * gotosendfeed does nothing while it is null.
	 */
	private String taskfeedid;
	private String training_cnt, tc_level;
	private Button photograph, takephoto, cancel, del;
	private PopupWindow pop;
	private View background_gray;
	private RelativeLayout parent_ll;
	View amView;
	private boolean favorate = false;
	/**
	 * In device mode this is the elapsed time in seconds as a string, since getTimeStr divides it
	 * by 60. In HIIT mode onCreate replaces it with sr.trainingtime.
	 */
	private String costtime;
	private String totalcount;
	private String totalWeight;
	private String groups;
	private String mProgramid;
	private String mJobid;
	private String mTaskid;
	private String mTaskName;
	private String mTcid;
	private String maxweight;
	private String maxreps;
	private String deviceguid;
	private String markId;
	/**
	 * Index of the next award to show. When it equals awards.size(), every award has been
	 * displayed and showAwards takes its final branch.
	 */
	private int showCount = 0;
	private Job mJob;
	/**
	 * Last successful server reply, null until a request succeeds. showWebView, gotosendfeed,
	 * setData and the account-binding check in showAwards all read it.
	 */
	TrainingDoneResultResponse mt;
	/**
	 * Profile loaded from the private cache. When it is null, the HIIT path skips the filled-in
	 * result page and starts the popup chain directly.
	 */
	private TimelineUserprofileMainResponse tm;
	/**
	 * Filled by getEncourageMelist, which appends on every successful reply; onItemClick indexes
	 * it by list position.
	 */
	private final List<HiitUser> users = new ArrayList<HiitUser>();

	// 原点
	private final int[] locations = new int[2];

	/** rl root view **/
	private RelativeLayout video_iv_rl;
	private final SHARE_MEDIA platform = null;
	/**
	 * The chosen feeling, sent as islike and passed to the feed screen. Its values 1 to 4 match
	 * the icon numbers used by switchFeedbackState; it starts at 2.
	 */
	private String feedbackType = "2";
	/** root view **/
	private View video_iv_view;
	public PlayVideoFragment pvf;
	public static final int PHOTO_REQUEST_TAKEPHOTO = 3;
	public static final int PHOTO_REQUEST_GALLERY = 4;
	public static final int PHOTO_REQUEST_CUT = 5;
	public static final int PHOTO_REQUEST_ADDRENDER = 6;
	/**
	 * Bounds of the video preview captured at tap time. hidePlayVideoView reuses them to run the
	 * shrink animation back to the same place.
	 */
	TrainingLinerInfo info;
	/**
	 * HIIT result from the intent; a null value selects device mode everywhere it is checked.
	 */
	private SubmitHiitResult sr;
	private SucessResponse moban;
	/**
	 * Result page HTML from the template. replaceHtml rewrites it in place, and the web view loads
	 * it when the reveal animation ends.
	 */
	private String htmldata;
	private Bitmap sharebitmap;
	private ViewGroup popupview;
	/**
	 * The popup currently on screen for the follow-up chain. Each show method replaces it with a
	 * new one, and onBackPressed and the close buttons dismiss it.
	 */
	private TrainingDonePopUp tp;
	private Bitmap resultBp;
	private TextView tv_training_done_result_pop_ok;
	String key = "";
	String baseurl = "http://www.fitness-app.example/social.php?f=";
	WebView webView;
	View webRoot;
	private Bitmap photo;
	private Uri dataFile;
	boolean backPressed = false;
	private final int typenum = 4;
	private final int shareTo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_done_main_new);
		changeBarColor("");
		close("HiitTraining");
		// These extras decide the mode. A non-null hiitresult means a HIIT session; otherwise the
		// device-task string extras below are read.
		sr = (SubmitHiitResult) getIntent()
				.getSerializableExtra("hiitresult");
		
		moban = (SucessResponse) getIntent().getSerializableExtra("moban");
		hiittask = (Hiit) getIntent().getSerializableExtra("hiittask");
		if (moban != null)
			htmldata = moban.html;
		// The video preview appears only when a non-empty postvideourl is stored. onDestroy clears
		// that key and postsnapurl, so the preview belongs to one visit of this screen.
		if (MySharedPreferences.getString("postvideourl") != null
				&& !MySharedPreferences.getString("postvideourl").equalsIgnoreCase(
						"")) {
			video_iv_rl = (RelativeLayout) findViewById(R.id.video_iv_rl);
			video_iv_rl.setOnClickListener(this);
			video_iv_view = LayoutInflater.from(this).inflate(
					R.layout.video_iv_view, null);
			video_image_iv = (RoundAngleImageView) video_iv_view
					.findViewById(R.id.vedio_snapshot);
			video_iv_rl.addView(video_iv_view);
			video_iv_rl.setVisibility(View.VISIBLE);
			findViewById(R.id.video_iv_text).setVisibility(View.VISIBLE);
			ValranorApplication.bu.display(video_image_iv, MySharedPreferences.getString("postsnapurl"));
		}
		tm=(TimelineUserprofileMainResponse) CacheData.getPrivateItem(this, "profile.txt");
		// Device mode takes every id and measurement from the intent. HIIT mode takes only the
		// program and job ids from sr, and the other fields stay null.
		if (sr == null) {
			favorate = getIntent().getBooleanExtra("favorate", false);
			mProgramid = getIntent().getStringExtra("mProgramid");
			mJobid = getIntent().getStringExtra("mJobid");
			mTaskid = getIntent().getStringExtra("mTaskid");
			mTaskName = getIntent().getStringExtra("mTaskName");
			mTcid = getIntent().getStringExtra("mTcid");
			maxweight = getIntent().getStringExtra("maxweight");
			maxreps = getIntent().getStringExtra("maxreps");
			costtime = getIntent().getStringExtra("costtime");
			totalcount = getIntent().getStringExtra("totalcount");
			totalWeight = getIntent().getStringExtra("totalWeight");
			groups = getIntent().getStringExtra("groups");
			deviceguid = getIntent().getStringExtra("deviceguid");
		} else {
			mProgramid = sr.programid;
			mJobid = sr.jobid;
		}
		tv_trainign_done_ok = (TextView) findViewById(R.id.tv_trainign_done_ok);
		tv_trainign_done_favorate = (TextView) findViewById(R.id.tv_trainign_done_favorate);
		tv_trainign_done_sendfeed = (ImageView) findViewById(R.id.tv_trainign_done_sendfeed);
		
		tdmn_zan_view = findViewById(R.id.tdmn_zan_view);
		tdmn_zan_view.setOnClickListener(this);
		tdmn_zanusercnt = (TextView) findViewById(R.id.tdmn_zanusercnt);
		
		tv_trainign_done_ok.setOnClickListener(this);
		tv_trainign_done_favorate.setOnClickListener(this);
		tv_trainign_done_sendfeed.setOnClickListener(this);
		// Completion is the mean of per-task ratios. A task whose planned trainingtime is 0 counts
		// by reps (trainingcnt / toatalcnt); any other task counts by time (trainingtime /
		// toataltime). sr.tasks is read at the same index as hiittask.task, so the two lists must
		// line up entry for entry. Only a HIIT result (sr) has them; a device task has neither.
		if (sr != null) {
		for (int i = 0; i < hiittask.task.size(); i++) {
			// The planned time comes from hiittask, while the achieved and total values come from
			// sr.tasks at the same index i.
			trtime = Float.valueOf(hiittask.task.get(i).trainingtime);
			if (trtime == 0) {
				trainingcomplete += Float
						.valueOf(sr.tasks.get(i).trainingcnt)
						/ Float.valueOf((sr.tasks.get(i).toatalcnt));
				LogUtil.E("----" + trainingcomplete + " , "
						+ Float.valueOf((sr.tasks.get(i).trainingcnt))
						/ Float.valueOf((sr.tasks.get(i).toatalcnt)));
			} else {
				trainingcomplete += Float
						.valueOf(sr.tasks.get(i).trainingtime)
						/ Float.valueOf(sr.tasks.get(i).toataltime);
				LogUtil.E("----" + trainingcomplete + " , "
						+ Float.valueOf((sr.tasks.get(i).trainingtime))
						/ Float.valueOf((sr.tasks.get(i).toataltime)));

			}

		}
		// The mean ratio becomes a whole-number percentage by truncation. Ratios 0.8 and 0.95 give
		// 1.75 / 2 * 100 = 87.5, stored as 87. Ratios 1.2 and 1.1 give 115, which the next check
		// clamps to 100.
		trainingcomplete = (int) (trainingcomplete / hiittask.task.size() * 100);
		if(trainingcomplete>100.0f){
			trainingcomplete=100.0f;
		}
		}
		LogUtil.E("--final--" + trainingcomplete);
		// From here on, costtime holds the HIIT time string that goes out with the result.
		if (sr != null)
			costtime = sr.trainingtime;
		 // Device mode posts the task result and HIIT mode posts the HIIT result.
		 // getEncourageMelist below sits outside the else and runs in both modes.
		 if (sr == null)
		 getTrainingDoneResult();
		 else
		 postUpdateHiitResult(sr);
			 getEncourageMelist("", "");
		
		tdmn_postmemo = (TextView) findViewById(R.id.tdmn_postmemo);
		// In device mode the memo text is set to null, which a TextView shows as empty.
		tdmn_postmemo.setText(sr == null ? null : sr.postmemo);
		tdmn_coachicon = (CircularImage) findViewById(R.id.tdmn_coachicon);
		tdmn_coachicon.setOnClickListener(this);
		tdmn_coachicon.showVtag(true);
		// The coach avatar falls back to the stored trainerurl when sr or its trainer is missing.
		if (sr != null && sr.trainer != null)
			ValranorApplication.bu.display(tdmn_coachicon, sr.trainer.avatar_url);
		else
			ValranorApplication.bu.display(tdmn_coachicon, MySharedPreferences.getString("trainerurl"));

		// Builds the photo source chooser. Its camera, album and cancel buttons are handled in
		// onClick.
		View view = LayoutInflater.from(this).inflate(R.layout.chooseheader,
				null);
		photograph = (Button) view.findViewById(R.id.photograph);
		takephoto = (Button) view.findViewById(R.id.album);;
		cancel = (Button) view.findViewById(R.id.cancle);
		cancel.setOnClickListener(this);;
		takephoto.setOnClickListener(this);;
		photograph.setOnClickListener(this);;
		del = (Button) view.findViewById(R.id.del);;
		parent_ll = (RelativeLayout) findViewById(R.id.parent_ll);
		background_gray = findViewById(R.id.background_gray);
		// The popup is built non-focusable and then made focusable and outside-touchable with a
		// background. A touch outside or a back press dismisses it, and the listener below then
		// fades the grey overlay.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bantouming));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation animation_alpha = new AlphaAnimation(1f, 0.1f);
				animation_alpha.setDuration(200);
				background_gray.startAnimation(animation_alpha);
				background_gray.setVisibility(View.GONE);
			}
		});
		userW = getResources().getDimensionPixelSize(R.dimen.header_small);
		tdmn_soeasy_icon = (ImageView) findViewById(R.id.tdmn_soeasy_icon);
		tdmn_good_icon = (ImageView) findViewById(R.id.tdmn_good_icon);
		tdmn_nofeel_icon = (ImageView) findViewById(R.id.tdmn_nofeel_icon);
		tdmn_tired_icon = (ImageView) findViewById(R.id.tdmn_tired_icon);

		tdmn_good = findViewById(R.id.tdmn_good);
		tdmn_good.setOnClickListener(this);
		tdmn_soeasy = findViewById(R.id.tdmn_soeasy);
		tdmn_soeasy.setOnClickListener(this);
		tdmn_nofeel = findViewById(R.id.tdmn_nofeel);
		tdmn_nofeel.setOnClickListener(this);
		tdmn_tired = findViewById(R.id.tdmn_tired);
		tdmn_tired.setOnClickListener(this);

		View sharebtn = findViewById(R.id.share_job_ll);
		sharebtn.setOnClickListener(this);

		findViewById(R.id.tdmn_sendfeed).setOnClickListener(this);

		ImageView back = (ImageView) findViewById(R.id.tdmn_close);
		back.setOnClickListener(this);

		// The program header is filled only for HIIT results; a missing poster falls back to
		// displayBg.
		if (sr != null) {
			ImageView tdmn_programicon = (ImageView) findViewById(R.id.tdmn_programicon);
			TextView tdmn_programname = (TextView) findViewById(R.id.tdmn_programname);
			TextView tdmn_programprogress = (TextView) findViewById(R.id.tdmn_programprogress);
			if (sr.poster_url != null && !sr.poster_url.equals("")) {
				ValranorApplication.bu.display(tdmn_programicon, sr.poster_url);
			} else {
				displayBg(tdmn_programicon);
			}
			tdmn_programname.setText(sr.programname);
			if (sr.progressinfo != null)
				tdmn_programprogress.setText(sr.progressinfo + "  "
						+ sr.taskname);
		}

	}
	/**
	 * Sends a device task result. trainingtime goes out as whole minutes rounded up by getTimeStr,
	 * so 125 seconds becomes 3. A JSONException only prints its trace, and the request is still
	 * sent with the fields added so far.
	 */
	private void getTrainingDoneResult() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("clubid",((ValranorApplication) getApplicationContext()).getClubid());
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", mProgramid);
			obj.put("jobid", mJobid);
			obj.put("taskid", mTaskid);
			obj.put("tcid", mTcid);
			obj.put("deviceguid", deviceguid);
			obj.put("trainingtime", getTimeStr(costtime, true));
			obj.put("reps", totalcount);
			obj.put("sets", groups);
			obj.put("weights", totalWeight);
			obj.put("maxweight", maxweight);
			obj.put("maxreps", maxreps);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostTrainingDoneResult(new BaseCallback2<TrainingDoneResultResponse>(TrainingDoneResultResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							TrainingDoneResultResponse t) {
						dismissProgressDialog();
						// A reply without jobinfo closes the progress dialog but sets no flag and
						// shows no popup.
						if (t != null && t.jobinfo != null) {
							mt = t;
							// The last-training timestamp is stored under a key that ends with the
							// user id, so each account keeps its own value.
							MySharedPreferences.putLong("last_training_time"+MySharedPreferences.getString("userid"), System.currentTimeMillis());
							MySharedPreferences.putBoolean("tab3", true);
							MySharedPreferences.putBoolean("refreshdailyjob", true);
							mJob = t.jobinfo;
							taskfeedid = t.taskfeedid;
							training_cnt = t.training_cnt;
							tc_level = t.tc_level;
							MySharedPreferences.putInt("userpower", StringUtil
									.getIntFromString(t.powers.power_point));
							MySharedPreferences.putLong("userpowerupdatetime",
									System.currentTimeMillis());
							// The server sends these flags as the string true; any other value
							// leaves the popup flag false.
							if (t.change_owner.equals("true")) {
								changeowner = true;
							}
							if (t.tc_level_upgrade.equals("true")) {
								tclevelupgrade = true;
							}
							if (t.awards != null && t.awards.size() > 0) {
								canShowAwards = true;
								awards = t.awards;
							}
							if (t.unlockjobs != null && t.unlockjobs.size() > 0) {
								unlockjobs = true;
								mUnlockJobs = t.unlockjobs;
							}
							// Starts the popup chain; the flags set above decide which popups
							// appear.
							showUpgrade();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						// This path has no retry dialog, only a toast; the HIIT path offers a
						// retry through showError.
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}

	@Override
	public void onBackPressed() {
		// Back is handled in layers. An open video closes first, and while the retry dialog is up
		// (isError) nothing else happens. Otherwise an open popup or the result page is closed.
		// Only when neither is open is the result set and the give-up dialog shown.
		if (pvf != null && pvf.isAdded()) {
			hidePlayVideoView();
		} else if (!isError) {
			if (tp != null && tp.isShowing()) {
				tp.dismissPop();
			} else if (webRoot != null && webRoot.getVisibility() == View.VISIBLE) {
				hideWebView();
			} else {
				// The result is set before the dialog so that, if the user confirms, finish in
				// onOkClick returns mJob and the unlockJob hint. Without job info the caller gets
				// RESULT_CANCELED.
				if (mJob != null) {
					Intent intentOk = new Intent();
					intentOk.putExtra("mJob", mJob);
					if (mUnlockJobs != null && mUnlockJobs.size() > 0)
						intentOk.putExtra("unlockJob", true);
					setResult(RESULT_TRAINING_DONE, intentOk);
				} else
					setResult(RESULT_CANCELED);
				
				backPressed = true;
				OkAndCancleDialog ocd = new OkAndCancleDialog(this, this,
						R.string.stringgiveup, R.string.stringcontinue, 0,
						"你还没有打卡，是否放弃？");
				ocd.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to the photo chooser, video preview, device-owner popup, the two
		// share sheets, favorite toggle, feedback icons and close buttons.
		switch (v.getId()) {
		case R.id.album:
			/* 选择相册 */
			if (Build.VERSION.SDK_INT < 25){ 
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			pop.dismiss();
			}else{
			Intent intent=new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
			pop.dismiss();
			break;
		case R.id.photograph: 
			{ // 拍照  
		    Intent intentphotograph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			// EXTRA_OUTPUT makes the camera write its full image to temp.jpg under the base class
			// ALBUM_PATH rather than return a thumbnail.
			intentphotograph.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(ALBUM_PATH, "temp.jpg"))); 
			startActivityForResult(intentphotograph, PHOTO_REQUEST_TAKEPHOTO); 
			pop.dismiss();
			break;
			}  
		case R.id.cancle : 
			pop.dismiss();
			break;
		case R.id.video_iv_rl:
			// The preview bounds are captured before any dialog, so the zoom and the later shrink
			// share the same origin.
			video_iv_rl.getLocationOnScreen(locations);
			info = new TrainingLinerInfo(locations[0], locations[1],
					video_iv_rl.getWidth(), video_iv_rl.getHeight());
			// When DownloadVideoUtil reports a network type other than 1, a confirmation comes
			// first. Cancelling leaves the preview in place.
			if (DownloadVideoUtil.getNetworkType(this) != 1) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(this, null,
						R.string.stringsure, R.string.stringcancel, 0,
						"您将使用移动网络播放，是否继续？");
				ocd.SetOkandCancelCliListener(new OKandCancleClickListener() {

					@Override
					public void onOkClick(View v) {
						initAnimation(info, video_iv_rl);
					}

					@Override
					public void onCancleClick(View v) {
					}
				});
				ocd.show();
			} else
				initAnimation(info, video_iv_rl);
			break;
		/**************器械切换popup的点击时间*****************/
		case R.id.pop_up_change_owner_ok:
			// Sends the text typed in the device-owner popup as the device statement.
			postUpdateDevice(pop_up_change_owner_edittext.getText().toString());
			break;
		case R.id.tv_training_done_result_pop_ok:

			if (tp != null)
				tp.dismissPop();

			break;
		case R.id.put_sina:
			// The put_ buttons share a screenshot of the result page; the tds_ buttons below share
			// the training info popup.
			shareWebview(SHARE_MEDIA.SINA);
			break;
		case R.id.put_weixin:
			shareWebview(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.put_weixincircle:
			shareWebview(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.put_qq:
			shareWebview(SHARE_MEDIA.QQ);
			break;
		case R.id.put_qzone:
			shareWebview(SHARE_MEDIA.QZONE);
			break;
		case R.id.put_close:
			if (tp != null && tp.isShowing()) {
				tp.dismissPop();
			} else if (webRoot != null && webRoot.getVisibility() == View.VISIBLE) {
				hideWebView();
			}
			break;
			/**************分享的popup的点击时间*****************/
		case R.id.tds_sina:
			shareTask(SHARE_MEDIA.SINA);
			break;
		case R.id.tds_weixin:
			shareTask(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tds_weixincircle:
			shareTask(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tds_qq:
			shareTask(SHARE_MEDIA.QQ);
			break;
		case R.id.tds_qzone:
			shareTask(SHARE_MEDIA.QZONE);
			break;
		case R.id.tdmn_close:
			onBackPressed();
			break;
		case R.id.tdmn_zan_view:
			// Opens the comment list only when sr carries at least one entry. The list is wrapped
			// in a TrainingHallCommentsResponse so it travels as one extra.
			if(sr!=null&&sr.traininghallcomments!=null&&sr.traininghallcomments.size()!=0){
				TrainingHallCommentsResponse tc=new TrainingHallCommentsResponse();
				tc.comments=sr.traininghallcomments;
				Intent intent=new Intent();
				intent.setClass(this, DohiitJiayouUsers.class);
				intent.putExtra("tc",tc);
				startActivity(intent);
			}
			break;
		case R.id.tv_trainign_done_favorate:
			// Toggles the favorite. The label and favorate change only after the server confirms,
			// so a failed call leaves the state as it was.
			if (favorate) {
				postRemove_Save(deviceguid, mTcid);
			} else {
				postSave(deviceguid, mTcid);
			}
			break;
		case R.id.tv_trainign_done_sendfeed:

			showWebView();
			break;
		case R.id.share_job_ll:
			showTrainingInfoView();
			break;
		case R.id.tdmn_sendfeed:
			gotosendfeed();

			break;
		case R.id.tdmn_soeasy:

			// Each feedback button sets the string sent to the server and lights the icon of the
			// same number: 1 for tdmn_soeasy, 2 for tdmn_nofeel, 3 for tdmn_good, 4 for
			// tdmn_tired.
			feedbackType = "1";
			switchFeedbackState(1);
			break;
		case R.id.tdmn_nofeel:
			feedbackType = "2";
			switchFeedbackState(2);
			break;
		case R.id.tdmn_good:
			feedbackType = "3";
			switchFeedbackState(3);
			break;
		case R.id.tdmn_tired:
			feedbackType = "4";
			switchFeedbackState(4);
			break;
		case R.id.tdmn_coachicon:
			// Opens the coach through CircularImage.click with the stored trainer id, even when sr
			// has its own trainer.
			String trainid = MySharedPreferences.getString("trainerid");
			tdmn_coachicon.click("", trainid, "1");
			break;
		case R.id.tdmn_web:
			hideWebView();
			break;
		case R.id.tds_close:
			if (tp != null)
				tp.dismissPop();
			break;
		case R.id.tds_cancle:
			// Cancel in the share popup goes through the layered back handling, which closes the
			// popup first.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void shareTask(SHARE_MEDIA plantform) {
		String content;
		// Shares the training info popup, which is reachable only from the popup built in
		// showTrainingInfoView; that popup exists only when sr is set. SHARE_MEDIA.SINA gets its
		// own wording, and the image is a screenshot of the popup's list as currently drawn.
		String trainername = sr.trainer != null ? sr.trainer.username
				: MySharedPreferences.getString("trainername");
		if (plantform == SHARE_MEDIA.SINA)
			content = "分享" + trainername + "教练在 @乐动健身 发布的一组训练-\""
					+ sr.programname + "\"";
		else
			content = trainername + "教练带我练-\"" + sr.programname + "\"";
		// getShareID supplies the task, program and user ids that go with the task detail address.
		su = new ShareUtil(this, content, content, getShareID(),
				takeScreenShot(popupview.findViewById(R.id.tds_xlist)),
				"http://www.fitness-app.example/task/taskdetail.php?tid=");
		su.setType("2");
		su.postShareutil(plantform);
	}

	private void shareWebview(SHARE_MEDIA plantform) {
		String content;
		// Shares the result page. The image is a screenshot of the web view as currently shown.
		// The address includes moban.templateid, so this needs the template extra from the intent.
		String taskname = sr != null ? sr.taskname : mTaskName;
		if (plantform == SHARE_MEDIA.SINA)
			content = "我在 @乐动健身 完成了一组健身训练-\"" + taskname + "\"";
		else
			content = "我刚刚在乐动健身完成了一组健身训练-\"" + taskname + "\"";
		String url = "http://www.fitness-app.example/svrTrainingResult/index.php?template="
				+ moban.templateid + "&taskid=";
		Bitmap b = takeScreenShot(webView);
		// For the WEIXIN_CIRCLE target the QR strip is appended by addQrcode and the image is
		// posted directly. Other targets go through postShareutil.
		if (plantform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			b = addQrcode(b);
			su = new ShareUtil(this, "我刚刚完成了一组训练", content, taskfeedid, b,
					url);
			su.setType("3");
			su.postShareImageToWXCircle();
		} else {
			su = new ShareUtil(this, "我刚刚完成了一组训练", content, taskfeedid, b,
					url);
			su.setType("3");
			su.postShareutil(plantform);
		}
	}

	/**
	 * 分享网页添加二维码
	 */
	private Bitmap addQrcode(Bitmap bmp) {
		int bmpw = bmp.getWidth();
		int bmph = bmp.getHeight();
		int padding = DensityUtil.dip2px(this, 10);
		float textsize = this.getResources().getDimensionPixelSize(
				R.dimen.textsize_smaller);
		String text = "长按下载";
		Bitmap qrcode = StaticImage.readBitMap(this, R.drawable.valranor_qrcode);
		int qrh = qrcode.getHeight();
		int qrw = qrcode.getWidth();
		// The result keeps the screenshot on top and adds a strip below for the QR code, its
		// caption and padding above and below. A 600x900 screenshot, a 150x150 QR, text size 24
		// and padding 20 give a 600x1114 bitmap, with the QR drawn at (430, 920).
		Bitmap result = Bitmap.createBitmap(bmpw, bmph + qrh + (int) textsize
				+ padding * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(this.getResources().getColor(R.color.valranor_frontcolor));
		canvas.drawBitmap(bmp, 0, 0, null);
		// The input bitmap is recycled here, so callers must not use it after this call.
		bmp.recycle();
		canvas.drawBitmap(qrcode, bmpw - qrw - padding, bmph + padding, null);
		qrcode.recycle();
		Bitmap logo = StaticImage.readBitMap(this, R.drawable.logo);
		Matrix m = new Matrix();
		int logowidth = logo.getWidth();
		// The logo is scaled to a quarter of the width left beside the QR, capped at the QR width.
		// With widths 600 and 150 that is 150 - 37.5 = 112.5 px.
		float scalew = bmpw / 4f - qrw / 4f;
		scalew = Math.min(scalew, qrw);
		float scale = scalew / logowidth;
		m.postScale(scale, scale);
		logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
				logo.getHeight(), m, true);
		canvas.drawBitmap(logo, padding, result.getHeight() - logo.getHeight()
				- padding, null);
		logo.recycle();
		String textAppName = "乐动健身";
		String textInfo = "私教带你练";
		// Both text sizes come from the logo height by integer division; a 100 px logo gives 25
		// and 20.
		float textsizebig = logo.getHeight() / 4;
		float textsizesmall = logo.getHeight() / 5;
		Paint paint = new Paint();
		paint.setTextSize(textsize);
		paint.setColor(this.getResources().getColor(R.color.valranor_textcolor));
		float textwidth = paint.measureText(text);
		// The x works out to bmpw - padding - (qrw + textwidth) / 2, which centres the caption
		// under the QR. Its baseline sits one padding above the bottom edge.
		canvas.drawText(text, bmpw - textwidth - padding
				- (qrw - textwidth) / 2, result.getHeight() - padding,
				paint);
		paint.setTextSize(textsizesmall);
		// Both labels start 1.5 paddings right of the logo; with integer maths, padding 20 gives
		// 30. The info line sits below the app name by the caption size plus one padding.
		canvas.drawText(textInfo, logo.getWidth() + padding * 3 / 2, result
				.getHeight()
				- logo.getHeight()
				+ textsizebig
				+ textsize
				+ padding, paint);
		paint.setTextSize(textsizebig);
		canvas.drawText(textAppName, logo.getWidth() + padding * 3 / 2, result
				.getHeight()
				- logo.getHeight() + textsizebig, paint);
		return result;
	}

	private void showTrainingInfoView() {
		// Builds the share popup with a null dismiss listener, so closing it does not advance the
		// follow-up chain. Does nothing in device mode.
		if (sr != null) {
			if (tp != null)
				tp = null;
			
			tp = new TrainingDonePopUp(TrainingDone.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,R.
					layout.training_done_share, R.id.tds_root,null);
			popupview = (ViewGroup) tp.getPopview();
			popupview.findViewById(R.id.tds_close)
					.setOnClickListener(this);
			
			popupview.findViewById(R.id.tds_weixincircle)
					.setOnClickListener(this);
			
			popupview.findViewById(R.id.tds_sina).setOnClickListener(
					this);
			popupview.findViewById(R.id.tds_qzone).setOnClickListener(
					this);

			popupview.findViewById(R.id.tds_qq)
					.setOnClickListener(this);

			popupview.findViewById(R.id.tds_weixin).setOnClickListener(
					this);

			XListView listview = (XListView) popupview
					.findViewById(R.id.tds_xlist);
			listview.setPullRefreshEnable(false);
			listview.setPullLoadEnable(false);
			View header = LayoutInflater.from(this).inflate(
					R.layout.training_done_shareinfo_header, null);

			ImageView icon = (ImageView) header.findViewById(R.id.tdsh_icon);
			// The poster header is 16:9 at screen width minus 60 dp. A 1080 px screen at density 3
			// gives 900 x 506.
			int w = ValranorApplication.getScreenWidth(this)
					- DensityUtil.dip2px(this, 60);
			int h = w * 9 / 16;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			header.findViewById(R.id.tdsh_toprel).setLayoutParams(lp);
			if (sr.poster_url != null && !sr.poster_url.equals("")) {
				ValranorApplication.bu.display(icon, sr.poster_url);
			} else {
				displayBg(icon);
			}
			CircularImage coachicon = (CircularImage) header
					.findViewById(R.id.tdsh_coachicon);

			coachicon.showVtag(true);
			// The trainer name and avatar fall back to the stored trainername and trainerurl when
			// sr has no trainer.
			if (sr.trainer != null) {
				ValranorApplication.bu.display(coachicon, sr.trainer.avatar_url);
				((TextView) header.findViewById(R.id.tdsh_cocahinfo))
						.setText(sr.verifiedinfo);
				((TextView) header.findViewById(R.id.tdsh_cocahname))
						.setText(sr.trainer.username);
			} else {
				ValranorApplication.bu.display(coachicon, MySharedPreferences.getString("trainerurl"));
				((TextView) header.findViewById(R.id.tdsh_cocahinfo))
						.setText(sr.verifiedinfo);
				((TextView) header.findViewById(R.id.tdsh_cocahname))
						.setText(MySharedPreferences.getString("trainername"));
			}
			// An empty progress line is hidden with INVISIBLE, so it keeps its space in the
			// header.
			if (sr.progressinfo != null && !sr.progressinfo.equals(""))
				((TextView) header.findViewById(R.id.tdsh_progress))
						.setText(sr.progressinfo + "  " + sr.taskname);
			else
				header.findViewById(R.id.tdsh_progress).setVisibility(
						View.INVISIBLE);
			((TextView) header.findViewById(R.id.tdsh_info))
					.setText(sr.difficultinfo != null ? sr.difficultinfo : "");
			((TextView) header.findViewById(R.id.tdsh_name))
					.setText(sr.programname);
			listview.addHeaderView(header);

			// The list below the header shows sr.originalTasks.
			TrainingDoneInfoAdapter tia = new TrainingDoneInfoAdapter(this,
					sr.originalTasks);
			listview.setAdapter(tia);

			tp.startAnimation();
		}

	}

	private void displayBg(ImageView imageview) {
		// Uses the stored home background file when its name is set and the file exists under
		// HOME_BG_PATH. Otherwise it shows the default drawable.
		if (MySharedPreferences.getString("homebgname") != null && !MySharedPreferences.getString("homebgname").equals("")) {
			String path = ValranorApplication.HOME_BG_PATH + MySharedPreferences.getString("homebgname");
			File file = new File(path);
			if (file.exists()) {
				ValranorApplication.bu.display(imageview, path);
			} else
				imageview.setImageResource(R.drawable.home_default_bg);
		} else {
			imageview.setImageResource(R.drawable.home_default_bg);
		}
	}

	private void gotosendfeed() {
		// taskfeedid and mt are set together in both success handlers, so once taskfeedid is
		// non-null mt.watermarkdata can be read. In device mode the program name comes from the
		// programname extra.
		if (taskfeedid != null) {
			Intent its = new Intent(TrainingDone.this, AddNewfeed.class);
			its.putExtra("feedbackType",feedbackType);
			its.putExtra("taskfeedid", taskfeedid);
			its.putExtra("programname", sr == null ? getIntent().getStringExtra("programname") : sr.programname);
			its.putExtra("hiittask", hiittask);
			its.putExtra("watermakerdata", mt.watermarkdata);
			startActivity(its);

		}

	}

	private void submitfeedback() {
		// Reports the chosen feeling for this feed, with ishiit 1 in HIIT mode and 0 in device
		// mode. Success only closes the progress dialog.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("taskid", taskfeedid);
			obj.put("islike", feedbackType);
			obj.put("ishiit", sr == null ? "0" : "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostSubmitfeedback(
				new BaseCallback2<SubmitFeedBackResponse>(SubmitFeedBackResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SubmitFeedBackResponse t) {
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}

	private void showUpgrade() {
		// Entry point of the follow-up chain: level upgrade, device owner, awards, unlocked jobs.
		// Each step falls through to the next when its flag is false. hideWebView calls this
		// again; with the flags already cleared, the call falls through to showAwards.
		if (!tclevelupgrade) {
			showDevices();
		} else {
			if (tp != null)
				tp = null;
			tp = new TrainingDonePopUp(TrainingDone.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					R.layout.pop_up_upgrade, R.id.popupupgrade_root,this);
			popupview = (ViewGroup) tp.getPopview();
			((TextView) popupview
					.findViewById(R.id.tv_training_done_result_pop_ok))
					.setOnClickListener(this);
			((TextView) popupview.findViewById(R.id.pop_up_upgrade_taskname))
					.setText(mTaskName);
			((TextView) popupview.findViewById(R.id.pop_up_upgrade_lvname))
					.setText(getTcLevelString(tc_level));

			tp.startAnimation();
			// Cleared after showing so the dismiss callback does not show this popup again.
			tclevelupgrade = false;
		}
	}

	private void showDevices() {

		if (!changeowner) {
			showAwards();
		} else {
			if (tp != null)
				tp = null;
			tp = new TrainingDonePopUp(TrainingDone.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					R.layout.pop_up_change_owner,R.id.popupchangeowner_root,this);
			popupview = (ViewGroup) tp.getPopview();
			((TextView) popupview.findViewById(R.id.pop_up_change_owner_ok))
					.setOnClickListener(this);
			pop_up_change_owner_edittext = (EditText) popupview
					.findViewById(R.id.pop_up_change_owner_edittext);
			// The reason line is filled only when the reply carried training_cnt.
			if (training_cnt != null)
				((TextView) popupview.findViewById(R.id.pop_up_change_owner_reson))
						.setText("训练" + training_cnt + "次后，您成为器械主人");

			tp.startAnimation();
			changeowner = false;
		}
	}

	PopImageUtil pu = new PopImageUtil();

	private void showAwards() {
		// Shows one award per call and advances showCount; onTpDismiss calls back here while
		// canShowAwards is true. The popup is built for the first award, and its views are
		// refilled for later ones.
		if (awards != null && showCount != awards.size()) {
			if (showCount == 0) {
				if (tp != null)
					tp = null;
				tp = new TrainingDonePopUp(TrainingDone.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 
						R.layout.training_done_result_pop_up, R.id.popuptrainingdone_root,this);
				popupview = (ViewGroup) tp.getPopview();
				tv_training_done_result_pop_ok = (TextView) popupview
						.findViewById(R.id.tv_training_done_result_pop_ok);
				tv_training_done_result_pop_ok.setOnClickListener(this);

			}
			Award award = awards.get(showCount);
			showCount++;
			((TextView) popupview.findViewById(R.id.tv_training_done_pop_name))
					.setText(award.name);
			((TextView) popupview.findViewById(R.id.tv_training_done_pop_memo))
					.setText(award.memo);
			// A non-empty wealth must be an integer string, since Integer.parseInt is applied to
			// it. Zero or below hides the coin line.
			if (award.wealth != null && !award.wealth.equalsIgnoreCase("")
					&& Integer.parseInt(award.wealth) > 0) {
				popupview.findViewById(R.id.awards_info).setVisibility(
						View.VISIBLE);
				((TextView) popupview
						.findViewById(R.id.tv_training_done_pop_wealth))
						.setText("奖励" + award.wealth + "个呼啦币");
			} else {
				popupview.findViewById(R.id.awards_info).setVisibility(
						View.INVISIBLE);
			}
			// The second row needs an awardobject other than 0 that StringUtil maps to an image;
			// otherwise the row is removed with GONE.
			if (!award.awardobject.equals("0")
					&& StringUtil.getAwardImageResID(award.awardobject) != -1) {
				popupview.findViewById(R.id.awards_info2).setVisibility(
						View.VISIBLE);
				((ImageView) popupview.findViewById(R.id.awards_info2_icon))
						.setImageResource(StringUtil
								.getAwardImageResID(award.awardobject));
				((TextView) popupview.findViewById(R.id.awards_info2_text))
						.setText(StringUtil.getAwardText(award.award,
								award.awardobject));
			} else {
				popupview.findViewById(R.id.awards_info2).setVisibility(
						View.GONE);
			}
			ImageView realImg = (ImageView) popupview.findViewById(R.id.tv_training_done_pop_badgeurl);
			ImageView imgV = (ImageView) popupview.findViewById(R.id.anim_img);
			pu.setViews(realImg, imgV);
			// A badge PopImageUtil already has is shown at once. Otherwise it is downloaded first,
			// with tp passed along for display.
			if(pu.checkImg(award.badgeurl)){
				try{
				pu.show(award.badgeurl, tp,this);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				pu.downloadImg(award.badgeurl,this,tp);
			}

		} else {
			// After the last award, the account-binding reminder is considered only for a cached
			// profile whose accounttype is null, empty or 4.
			canShowAwards = false;
			if(tm!=null&&(tm.accounttype == null || tm.accounttype.equalsIgnoreCase("") || tm.accounttype.equalsIgnoreCase("4"))){
				// The first reminder needs three or more trainings while firstshowbd is -1, and
				// then the flag becomes 1. After that it shows at multiples of ten, so counts 3,
				// 10, 15 and 20 show it at 3, 10 and 20. tc_training_cnt must be numeric.
				if(MySharedPreferences.getInt("firstshowbd")==-1 && (Integer.parseInt(mt.tc_training_cnt) >= 3)){
					MySharedPreferences.putInt("firstshowbd", 1);
					showBdDialog(mt.tc_training_cnt);
				}else if(Integer.parseInt(mt.tc_training_cnt)%10 ==0)
				showBdDialog(mt.tc_training_cnt);
			}
			// Continues the chain after the reminder check.
			showUnlockJobs();
		}
	}

	private void showUnlockJobs() {
		// Adds one row per unlocked job, with its icon resolved by StringUtil.getEPicname from
		// iconname, then clears the flag.
		if (unlockjobs) {
			if (tp != null)
				tp = null;
			tp = new TrainingDonePopUp(TrainingDone.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					R.layout.pop_up_new_tasks, R.id.popupnewtask_root,this);
			popupview = (ViewGroup) tp.getPopview();
			for (int i = 0; i < mUnlockJobs.size(); i++) {
				ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(
						R.layout.pop_up_new_task_item, null);
				((LinearLayout) popupview.findViewById(R.id.new_task_pop_up_lin))
						.addView(vg);
				((TextView) vg.findViewById(R.id.tv_new_task_pop_name))
						.setText(mUnlockJobs.get(i).name);
				((ImageView) vg.findViewById(R.id.imgv_new_task_pop_badgeurl))
						.setImageBitmap(StringUtil.getEPicname(
								mUnlockJobs.get(i).iconname, this));
			}

			((TextView) popupview
					.findViewById(R.id.tv_training_done_result_pop_ok))
					.setOnClickListener(this);

			tp.startAnimation();
			unlockjobs = false;
		}
	}

	@Override
	public void start(Activity ac) {
		// Both hooks pass this activity to the base class helpers and ignore the ac argument.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	private void postUpdateDevice(String statement) {
		// Sends the typed statement with an empty name. Success dismisses the popup, which lets
		// onTpDismiss continue the chain; failure leaves it open and shows a toast.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("deviceguid", deviceguid);
			obj.put("name", "");
			obj.put("statement", statement);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostUpdateDevice(new BaseCallback2<UpdateDeviceResponse>(
				UpdateDeviceResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					UpdateDeviceResponse t) {
				dismissProgressDialog();
				if (tp != null)
					tp.dismissPop();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));

			}
		}, obj.toString());
	}

	/**
	 * 提交时返回向上取整的分钟数，否则返回 mm:ss
	 */
	private String getTimeStr(String timestr, boolean isSubmit) {
		// For example, 125 gives min 2 and s 5, so submit returns 3 and display returns 02:05. An
		// input of 120 submits 2, and 6000 displays 100:00 because minutes are not capped.
		int time = StringUtil.getIntFromString(timestr);
		int min = time / 60;
		int s = time % 60;
		String tStr = "";
		if (isSubmit) {
			tStr = s == 0 ? min + "" : "" + (min + 1);
		} else {
			if (min < 10)
				tStr += "0" + min;
			else
				tStr += min;
			tStr += ":";
			if (s < 10)
				tStr += "0" + s;
			else
				tStr += s;
		}
		return tStr;
	}

	private String getTcLevelString(String lv) {
		// Levels 1 to 6 get their own labels; null, empty or any other number gets the level 1
		// label.
		String s;
		if (lv != null && !lv.equals("")) {
			switch (StringUtil.getIntFromString(lv)) {
			case 1:
				s = "新手";
				break;
			case 2:
				s = "达人";
				break;
			case 3:
				s = "专家";
				break;
			case 4:
				s = "大师";
				break;
			case 5:
				s = "史诗";
				break;
			case 6:
				s = "传说";
				break;
			default:
				s = "新手";
				break;
			}
		} else {
			s = "新手";
		}
		return s;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_TRAINING_DONE with RESULT_OK is acted on here; super still receives every
		// result.
		if (requestCode == REQUEST_TRAINING_DONE && resultCode == RESULT_OK) {
			onBackPressed();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTpDismiss() {
		// Runs when a chain popup closes and picks the next step. The level upgrade is not checked
		// here because showUpgrade, the chain entry, clears it when shown. With nothing left it
		// shows the result page, or hides the send-feed button when the reply had no resultpage.
		if (changeowner) {
			showDevices();
		} else if (canShowAwards) {
			showAwards();
		} else if(unlockjobs){
			showUnlockJobs();
		}else{
			showWebView();
		}
	}

	/**
	 * Shared reveal animation for the result page, scaling from 0 to full size around its centre.
	 * Its end listener is attached once and loads htmldata each time the animation finishes.
	 */
	ScaleAnimation sam = new ScaleAnimation(0, 1, 0, 1, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);

	private void showWebView() {
		// Builds the result page container on first use, then reveals it with sam on every call.
		if (mt != null && mt.resultpage != null) {
			if (webRoot == null) {
				sam.setDuration(300);
				sam.setInterpolator(new OvershootInterpolator(2f));
				sam.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						webView.loadDataWithBaseURL(null, htmldata, "text/html",
								"utf-8", null);
					}
				});
				webRoot = findViewById(R.id.tdmn_web);
				webRoot.setOnClickListener(this);
				amView = findViewById(R.id.put_root);
				// The page is screen width minus 60 dp wide and 16:9 tall. A 1080 px screen at
				// density 3 gives 900 x 1600, a 165 px share bar, a 1435 px web view above it and
				// a 1690 px container with the extra 30 dp.
				int webviewmargin = 60;
				int w = ValranorApplication.getScreenWidth(TrainingDone.this)
						- DensityUtil.dip2px(TrainingDone.this, webviewmargin);
				int h = w * 16 / 9;
				int shareH = DensityUtil.dip2px(TrainingDone.this, 55);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, shareH);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				findViewById(R.id.put_bottom).setLayoutParams(lp2);
				webView = (WebView) findViewById(R.id.put_webview);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h - shareH);
				lp.addRule(RelativeLayout.ABOVE, R.id.put_bottom);
				webView.setLayoutParams(lp);
				// Cache is cleared and disabled so each reveal renders the freshly replaced HTML.
				webView.clearCache(true);
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
						w,
						getResources().getDimensionPixelSize(
								R.dimen.splitLineHeight));
				lp3.addRule(RelativeLayout.ABOVE, R.id.put_bottom);
				findViewById(R.id.put_fengexian).setLayoutParams(lp3);
				RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
						w, DensityUtil.dip2px(TrainingDone.this, 30) + h);
				lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
				amView.setLayoutParams(lp4);
				findViewById(R.id.put_close).setOnClickListener(this);
				findViewById(R.id.put_weixincircle).setOnClickListener(
						this);
				findViewById(R.id.put_sina).setOnClickListener(
						this);
				findViewById(R.id.put_qzone).setOnClickListener(
						this);

				findViewById(R.id.put_qq)
						.setOnClickListener(this);

				findViewById(R.id.put_weixin).setOnClickListener(
						this);

				WebSettings webSettings = webView.getSettings();
				// The template page gets JavaScript enabled.
				webSettings.setJavaScriptEnabled(true);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
			webRoot.setVisibility(View.VISIBLE);
			amView.startAnimation(sam);

		} else {

			// Without a resultpage in the reply, the share-result button is hidden.
			tv_trainign_done_sendfeed.setVisibility(View.GONE);
		}
	}

	public void postSave(String guid, String tcid) {
		// Adds the task to favorites. The label, favorate and the refreshfavoutate flag change
		// only when the reply has no error_code.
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
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					((TextView) findViewById(R.id.tv_trainign_done_favorate))
							.setText("已收藏");
					favorate = true;
					MySharedPreferences.putBoolean("refreshfavoutate", true);
					ToastInfoShort("收藏成功！");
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

	public void postRemove_Save(String guid, String tcid) {
		// Removes the favorite, sending only the token and tcid. State changes only when the reply
		// has no error_code.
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
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					((TextView) findViewById(R.id.tv_trainign_done_favorate))
							.setText("收藏");
					favorate = false;
					MySharedPreferences.putBoolean("refreshfavoutate", true);
					ToastInfoShort("取消收藏成功！");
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


	int userW;
	/**
	 * Completion percentage from onCreate, a whole number at most 100 in HIIT mode and 0 in device
	 * mode; it is sent as completion.
	 */
	private float trainingcomplete;
	float trtime = 0;

	private void postUpdateHiitResult(SubmitHiitResult sr) {
		// Posts the HIIT result. The tasks list is serialised with Gson and re-parsed into a
		// JSONArray so it nests as JSON. The intent must also carry updatasensor, whose sensordata
		// goes through the same conversion; cycle falls back to the stored cycleid.
		JSONObject obj = new JSONObject();
		try {
			obj.put("clubid",((ValranorApplication) getApplicationContext()).getClubid());
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", sr.programid);
			obj.put("jobid", sr.jobid);
			obj.put("hiittaskid", sr.hiittaskid);
			obj.put("tcid", sr.tcid);
			obj.put("trainingtime", sr.trainingtime);
			obj.put("completion", trainingcomplete);
			Gson gson = new Gson();
			String str = gson.toJson(sr.tasks);
			JSONArray ja = new JSONArray(str);
			obj.put("tasks", ja);
			obj.put("cycle",sr.cycle==null?MySharedPreferences.getString("cycleid"):sr.cycle);
			String str1 = gson.toJson(((UpdataSensordataMain)getIntent()
					.getSerializableExtra("updatasensor")).sensordata);
			JSONArray sensordata = new JSONArray(str1);

			obj.put("sensordata", sensordata);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostUpdateHiitResult(new BaseCallback2<TrainingDoneResultResponse>(TrainingDoneResultResponse.class) {
							@Override
							public void onSuccessful(int statusCode,Header[] headers,TrainingDoneResultResponse t) {
								dismissProgressDialog();
								if (t != null && t.error_code == null) {
									mt = t;
									MySharedPreferences.putLong("last_training_time"+MySharedPreferences.getString("userid"), System.currentTimeMillis());
									MySharedPreferences.putBoolean("tab3", true);
									MySharedPreferences.putBoolean("refreshdailyjob", true);
									// Program ids up to 10000 mark the daily job as done and
									// refresh it through Homeprogram_special_Fragment; larger ids
									// set the homeprogram flag instead. mProgramid must be numeric
									// here.
									if(mProgramid!=null&&Integer.parseInt(mProgramid)<=10000){
										 MySharedPreferences.putBoolean("daliyjobdone", true);
										 Homeprogram_special_Fragment. getTimelineJobsResponseT(sr.jobid);
										 Log.e("tagttraindone-----",sr.jobid+" ");
									}else{
										MySharedPreferences.putBoolean("homeprogram", true);
									}
									mJob = t.jobinfo;
									taskfeedid = t.taskfeedid;
									training_cnt = t.training_cnt;
									tc_level = t.tc_level;

									MySharedPreferences.putInt("userpower",
											StringUtil
													.getIntFromString(t.powers.power_point));
									MySharedPreferences.putLong("userpowerupdatetime",
											System.currentTimeMillis());
									// Shows the comment count, or hides the count view when there
									// is none.
									showUsers();

									// This path reads only the awards; the upgrade, owner and
									// unlock flags stay false.
									if (t.awards != null && t.awards.size() > 0) {
										canShowAwards = true;
										awards = t.awards;
									}

									// With template, profile and reply all present, the page is
									// filled and shown first, and closing it starts the popup
									// chain through hideWebView. Otherwise the chain starts at
									// once.
									if(moban != null && tm != null && mt != null){
										setData();
										replaceHtml();
										showWebView();
									}else{
										showUpgrade();
									}
								} else {
									// A reply carrying error_code and a network failure both open
									// the retry dialog.
									showError();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String msg,
									Throwable error) {
								dismissProgressDialog();
								showError();
							}
						}, obj.toString());
	}

	private final int retryCnt = 3;
	private boolean isError = false;

	private void showError() {
		// Offers a retry that resends sr or a cancel that finishes the screen. isError stays true
		// while the dialog is up, so onBackPressed ignores back except for an open video. Nothing
		// is shown once the activity is finishing.
		if (!isFinishing()) {
			OkAndCancleDialog ocd = new OkAndCancleDialog(this,
					new OKandCancleClickListener() {
						@Override
						public void onOkClick(View v) {
							isError = false;
							postUpdateHiitResult(sr);
						}

						@Override
						public void onCancleClick(View v) {
							isError = false;
							finish();
						}
					}, R.string.submitfailok, R.string.submitfailcancle,
					R.string.submitfailtitle, R.string.submitfailmsg);
			ocd.show();
			isError = true;
		}
	}

	int usercnt = 6;

	private void showUsers() {
		if (sr!=null&&sr.traininghallcomments!=null&&sr.traininghallcomments.size()>0) {
			tdmn_zanusercnt.setText(sr.traininghallcomments.size()+"");
		}else{
			tdmn_zan_view.setVisibility(View.GONE);
		}
	}

	private void getEncourageMelist(String sinceid, String lastid) {
		// Loads the users who cheered and appends them to users; onCreate calls it with empty
		// since and last ids.
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.sinceid = sinceid;
		mReq.lastid = lastid;
		ApiProvider.Encourage_me_list(mReq,
				new BaseCallback2<HiitMainRespone>(HiitMainRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HiitMainRespone t) {
						dismissProgressDialog();
						users.addAll(t.users);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
					}

				});
	}

	private Bitmap takeScreenShot(View shareView) {
		// Copies the drawing cache into a new bitmap of the view's size before the cache is
		// destroyed, so the returned bitmap stays valid. The view must be laid out with a non-zero
		// size.
		shareView.setDrawingCacheEnabled(true);
		shareView.buildDrawingCache();
		Bitmap b1 = shareView.getDrawingCache();
		Bitmap b = Bitmap.createBitmap(b1, 0, 0, shareView.getWidth(),
				shareView.getHeight());
		shareView.destroyDrawingCache();
		return b;
	}

	private Uri imageUri;  
	public void startPhotoZoom(Uri uri) {  
	    // Asks the system crop activity for a square 640 x 640 px JPEG written back over the same
	    // uri, with return-data off. The uri is kept in imageUri for setPicToView.
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    imageUri = uri;  
	    intent.setDataAndType(uri, "image/*");  
	    intent.putExtra("crop", "true");  
	    // aspectX aspectY 是宽高的比例  
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);  
	    // outputX outputY 是裁剪图片宽高，注意这里单位是px  
	    intent.putExtra("outputX", 640);
	    intent.putExtra("outputY", 640);  
	    intent.putExtra("scale", true);  
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	    intent.putExtra("return-data", false);  
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	    intent.putExtra("noFaceDetection", true); // no face detection  
	    startActivityForResult(intent,PHOTO_REQUEST_CUT);
	}  
	
	
	private void setPicToView(Intent picdata) { 
	    // When the crop result has extras, decodes the cropped file into photo and compresses it
	    // at JPEG quality 45 into a memory stream. It then opens AddImgFilter with the uri string.
	    Bundle bundle = picdata.getExtras(); 
	    if (bundle != null) { 
	        if(imageUri != null){ 
	            photo = decodeUriAsBitmap(imageUri); 
	            ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
	            photo.compress(Bitmap.CompressFormat.JPEG, 45, stream); 

	        } 
	        Intent it = new Intent(TrainingDone.this,AddImgFilter.class); 
	        it.putExtra("img",imageUri.toString());
	        startActivityForResult(it, PHOTO_REQUEST_ADDRENDER);
	    } 
	} 
	private Bitmap decodeUriAsBitmap(Uri uri) { 
	    // Returns null when the uri cannot be opened; once opened, the stream is closed in the
	    // finally block.
	    Bitmap bitmap = null; 
	    try { 
	        InputStream is = getContentResolver().openInputStream(uri); 
	        try {
	            bitmap = BitmapFactory.decodeStream(is); 
	        } finally {
	            if (is != null) {
	                try {
	                    is.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    } catch (FileNotFoundException e) { 
	        e.printStackTrace(); 
	        bitmap = null; 
	    } 
	    return bitmap; 
	} 

/**
 * Guards postTrainFeed against double submission. It is set before the request, kept on success,
 * and reset on any failure so the user can retry.
 */
private boolean pastFeed = false;
	/**
	 * 上传发布微动态
	 */
	public void postTrainFeed(String key, String msg) {
		// Does nothing while a post is pending or already done. wids is sent only when markId is
		// non-empty.
		if (!pastFeed) {
			showProgressDialog();
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("picname", key);
				obj.put("feedcontent", msg);
				obj.put("islike",feedbackType);
				obj.put("taskid", taskfeedid);
				if(markId != null && !markId.equals("")){
				obj.put("wids", markId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pastFeed = true;
			ApiProvider.PostTrainFeed(new BaseCallback2<HomeFeed>(HomeFeed.class) {

				@Override
				public void onSuccessful(int statusCode, Header[] headers,
						HomeFeed t) {
					dismissProgressDialog();
					if (t != null) {
						if (t.error_code == null) {
							pastFeed = true;
							MySharedPreferences.putBoolean("updatetimeline",
									true);
							// On success, sets the same result as the back flow before finishing.
							Intent intentOk = new Intent();
							intentOk.putExtra("mJob", mJob);
							if (mUnlockJobs != null && mUnlockJobs.size() > 0)
								intentOk.putExtra("unlockJob", true);
							setResult(RESULT_TRAINING_DONE, intentOk);
							    finish();
						} else {
							ToastInfoShort(t.error_reason);
							pastFeed = false;
						}
					}else{
						ToastInfoShort(getString(R.string.networkiswrong));
						pastFeed = false;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String msg, Throwable error) {
					dismissProgressDialog();
					ToastInfoShort(getString(R.string.networkiswrong));
					pastFeed = false;
				}
			}, obj.toString());
		}
	}
	
	private final Animation animation = null;
	public Authorizer auth = new Authorizer();
	/**
	 * 获取七牛上传凭证
	 */
	public void getPictoken() {
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(PicoptokenMainRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							PicoptokenMainRespone t) {
						dismissProgressDialog();
						// Stores the upload token under pictoken and opens PictureActivity with
						// the take-photo request code. An empty token with an error_reason shows
						// that reason instead.
						if (t != null && !"".equalsIgnoreCase(t.uploadtoken)) {
							MySharedPreferences.putString("pictoken", t.uploadtoken);
							if(animation != null){
								animation.cancel();
							}
							Intent ite = new Intent(TrainingDone.this,PictureActivity.class);
							startActivityForResult(ite, PHOTO_REQUEST_TAKEPHOTO);
						}else if(t != null && !"".equalsIgnoreCase(t.error_reason)){
							ToastInfoShort(t.error_reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(TrainingDone.this, UserDatas.class);
		// The position indexes users directly.
		it.putExtra("followid", users.get(position).user.userid);
		startActivity(it);
	}

	private ImageView getImgView(int type) {
		// Maps feedback numbers to icons: 1 to tdmn_soeasy_icon, 2 to tdmn_nofeel_icon, 3 to
		// tdmn_good_icon, 4 to tdmn_tired_icon. Any other value falls back to type 1.
		ImageView tdmn_soeasy_icon = null;
		switch (type) {
		case 1:
			tdmn_soeasy_icon = this.tdmn_soeasy_icon;
			break;
		case 2:
			tdmn_soeasy_icon = tdmn_nofeel_icon;
			break;
		case 3:
			tdmn_soeasy_icon = tdmn_good_icon;
			break;
		case 4:
			tdmn_soeasy_icon = tdmn_tired_icon;
			break;
		default:
			tdmn_soeasy_icon = this.tdmn_soeasy_icon;
			break;
		}
		return tdmn_soeasy_icon;
	}

	private int getlightImgResId(int type) {
		// Light drawable for the selected icon; any value other than 2, 3 or 4 gets the type 1
		// drawable. getdarkImgResId below uses the same numbering.
		int i = R.drawable.feel_soeasy_light;
		switch (type) {
		case 2:
			i = R.drawable.feel_nofeel_light;
			break;
		case 3:
			i = R.drawable.feel_good_light;
			break;
		case 4:
			i = R.drawable.feel_tired_light;
			break;
		}
		return i;
	}

	private int getdarkImgResId(int type) {
		int i = R.drawable.feel_so_easy;
		switch (type) {
		case 2:
			i = R.drawable.feel_nofeel;
			break;
		case 3:
			i = R.drawable.feel_good;
			break;
		case 4:
			i = R.drawable.feel_tired;
			break;
		}
		return i;
	}

	private void switchFeedbackState(int type) {
		// Lights only the chosen icon and darkens the other three; type 3 lights tdmn_good_icon.
		for (int i = 1; i <= 4; i++) {
			if (i == type) {
				getImgView(i).setImageResource(getlightImgResId(i));
			} else {
				getImgView(i).setImageResource(getdarkImgResId(i));
			}
		}
	}

	private void hideWebView() {
		// Hides the result page and restarts the popup chain. The first time only, it then shows a
		// guide below tdmn_nofeel_icon, 30 dp long with 150 dp of text; the guid_trainingfeel
		// preference stops repeats.
		webRoot.setVisibility(View.GONE);
		showUpgrade();
		if (!MySharedPreferences.getBoolean("guid_trainingfeel")) {
			GuideEntry ge = new GuideEntry();
			ge.view = tdmn_nofeel_icon;
			ge.direction = GuideEnum.BELOW;
			ge.length = DensityUtil.dip2px(this, 30);
			ge.textwidth = DensityUtil.dip2px(this, 150);
			ge.textalign = RelativeLayout.CENTER_HORIZONTAL;
			ge.guideText = getString(R.string.valranor_guid_string_trainingfeel);
			GuidePopView gpv = new GuidePopView(ge, this);
			gpv.showPop();
			MySharedPreferences.putBoolean("guid_trainingfeel", true);
		}
	}

	private String getShareID() {
		// Builds the id string for task sharing; hiittaskid 7, program 12 and user 34 give
		// 7&pid=12&uid=34.
		String id = sr.hiittaskid + "&pid=" + mProgramid + "&uid="
				+ MySharedPreferences.getString("userid");
		return id;
	}

	/**
	 * Fills the shared value slots in the index order that replaceHtml pairs with
	 * HtmlReplaceData.htmlKey. A missing value becomes "--". Slot 5 shows a fixed daily-task label
	 * for program ids up to 10000, and the program name otherwise. A missing sr.trainer gives "--"
	 * in the trainer slots.
	 */
	private void setData() {
		// tm and mt must be non-null; postUpdateHiitResult checks both before calling.
		HtmlReplaceData.htmlvalue[0] = tm.avatar_url != null ? tm.avatar_url
				: "--";
		HtmlReplaceData.htmlvalue[1] = tm.username != null ? tm.username : "--";
		HtmlReplaceData.htmlvalue[2] = sr.trainingtime != null ? sr.trainingtime
				: "--";
		HtmlReplaceData.htmlvalue[3] = mt.calories != null ? mt.calories : "--";
		HtmlReplaceData.htmlvalue[4] = mt.wealth_bonus != null ? mt.wealth_bonus
				: "--";
		HtmlReplaceData.htmlvalue[5] = Integer.parseInt(sr.programid) <= 10000 ?"日常任务":sr.programname;
		HtmlReplaceData.htmlvalue[6] = sr.hiittaskname != null ? sr.hiittaskname
				: "--";
		HtmlReplaceData.htmlvalue[7] = mt.tc_training_cnt != null ? mt.tc_training_cnt
				: "--";
		HtmlReplaceData.htmlvalue[8] = sr.trainer != null && sr.trainer.username != null ? sr.trainer.username
				: "--";
		HtmlReplaceData.htmlvalue[9] = sr.trainer != null && sr.trainer.avatar_url != null ? sr.trainer.avatar_url
				: "--";
		HtmlReplaceData.htmlvalue[10] = sr.trainer != null && sr.trainer.verifiedinfo != null ? sr.trainer.verifiedinfo
				: "--";
		// Slots 11 and 12 hold today's month-day and the weekday text from DateUtil.
		HtmlReplaceData.htmlvalue[11] = DateUtil.getCurrentDate_M_D();
		HtmlReplaceData.htmlvalue[12] = "星期"
				+ DateUtil.gettodayWeek(new Date());
	}

	private String replaceHtml() {
		// Replaces every occurrence of each key with the HTML-escaped value at the same index, so
		// a name like a<b appears as a&lt;b. htmlvalue needs at least as many entries as htmlKey.
		// Because htmldata is overwritten, a second call finds no keys left.
		for (int i = 0; i < HtmlReplaceData.htmlKey.length; i++) {
			htmldata = htmldata.replace(HtmlReplaceData.htmlKey[i],
					TextUtils.htmlEncode(HtmlReplaceData.htmlvalue[i]));
		}
		return htmldata;
	}

	@Override
	public void onOkClick(View v) {
		// Give-up confirmed: posts the feed with no picture and no text, then finishes without
		// waiting for the reply, keeping the result set in onBackPressed.
		postTrainFeed("", "");
		finish();
	}

	@Override
	public void onCancleClick(View v) {

	}

	@Override
	protected void onDestroy() {
		// Clears the video keys so a later visit does not show this session's preview.
		MySharedPreferences.putString("postvideourl", "");
		MySharedPreferences.putString("postsnapurl", "");
		super.onDestroy();
	}
	public void showBdDialog(String traing_cnt) {
		// Uses a local popup with a null dismiss listener, so the tp field and the chain flags are
		// untouched. It hides the time, info, phb_hpv and remaining views of the shared layout and
		// turns phb_ok into a bind button that opens BangdingActivity.
		final TrainingDonePopUp tp = new TrainingDonePopUp(TrainingDone.this,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,R.layout.pop_home_blood,R.id.phb_root,null);
		((TextView) tp.getPopview().findViewById(R.id.phb_title)).setText("你已完成了"+traing_cnt+"次训练，但还没有完成帐号注册，这样有可能因为意外情况造成训练数据丢失，强烈建议马上完成帐号绑定！");
		((ImageView) tp.getPopview().findViewById(R.id.phb_icon)).setVisibility(View.GONE);
		((ImageView) tp.getPopview().findViewById(R.id.phb_bd_icon)).setVisibility(View.VISIBLE);
		((ImageView) tp.getPopview().findViewById(R.id.close)).setVisibility(View.VISIBLE);
		((ImageView) tp.getPopview().findViewById(R.id.phb_bd_icon)).setImageBitmap(StaticImage.readBitMap(this,R.drawable.bd_icon));
		((TextView) tp.getPopview().findViewById(R.id.phb_bloodtime)).setVisibility(View.GONE);
		tp.getPopview().findViewById(R.id.phb_bloodtimelin).setVisibility(View.GONE);
		tp.getPopview().findViewById(R.id.info_iv).setVisibility(View.GONE);
		tp.getPopview().findViewById(R.id.phb_hpv).setVisibility(View.GONE);
		tp.getPopview().findViewById(R.id.phb_bloodremain).setVisibility(View.GONE);
		((TextView) tp.getPopview().findViewById(R.id.phb_ok)).setText("立即绑定");
		tp.getPopview().findViewById(R.id.phb_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tp.dismissPop();
				Intent it = new Intent(TrainingDone.this, BangdingActivity.class);
				TrainingDone.this.startActivity(it);
			}
		});
		tp.getPopview().findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tp.dismissPop();
			}
		});
		tp.showPopWithNoAnim();
	}
	/**
	 * 开始动画  放大
	 */
	public void initAnimation(
			TrainingLinerInfo info, RelativeLayout iv) {
		iv.setVisibility(View.GONE);
		// Scales by screen width over preview width, so a 360 px preview on a 1080 px screen grows
		// 3 times. It moves left by startX and down by screenHeight/2 - startY - screenWidth/2;
		// with height 1920 and startY 300 that is 960 - 300 - 540 = 120 px.
		int ScreenW = ValranorApplication.getScreenWidth(this); // 获取屏幕宽度
		float xscal = (float) ScreenW / (float) info.getViewWidth();
		Animation mScaleAnimation = new ScaleAnimation(1, xscal, 1, xscal,
				-1, 0.5f,
				-1, 0.5f);
		mScaleAnimation.setDuration(300);
		mScaleAnimation.setFillAfter(true);
		Animation animation = new TranslateAnimation(0, -info.getStartX(), 0,
				(ValranorApplication.getScreenHeight(this) / 2 - info.getStartY()
						- ValranorApplication.getScreenWidth(this) / 2));
		// 设置动画执行的时间
		animation.setDuration(300);
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(animation);
		iv.startAnimation(mAnimationSet);
		// The end of the translate part opens the video fragment; both parts run for 300 ms.
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showPlayVideoView();
			}
		});
	}

	/**
	 * 返回动画 缩小
	 */
	public void initbackAnimation(TrainingLinerInfo info,
			RelativeLayout iv) {
		iv.setVisibility(View.GONE);
		// Runs the same transform in reverse from the stored info, with no end action.
		int ScreenW = ValranorApplication.getScreenWidth(this);
		float xscal = (float) ScreenW / (float) info.getViewWidth();
		Animation mScaleAnimation = new ScaleAnimation(xscal, 1, xscal, 1,
				-1, 0.5f,
				-1, 0.5f);
		mScaleAnimation.setDuration(300);
		mScaleAnimation.setFillAfter(true);
		Animation animation = new TranslateAnimation(-info.getStartX(), 0,
				(ValranorApplication.getScreenHeight(this) / 2 - info.getStartY()
						- ValranorApplication.getScreenWidth(this) / 2), 0);
		animation.setDuration(300);
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(animation);
		iv.startAnimation(mAnimationSet);
	}

	/**
	 * 显示视频播放啊view
	 */
	private void showPlayVideoView() {
		// Creates a fresh fragment on each call with the video and snapshot urls from preferences.
		// The commit is skipped while the activity is finishing.
		if (pvf != null)
			pvf = null;
		pvf = new PlayVideoFragment();
		Bundle b = new Bundle();
		b.putString("videoUrl", MySharedPreferences.getString("postvideourl"));
		b.putString("imageUrl", MySharedPreferences.getString("postsnapurl"));
		pvf.setArguments(b);
		if(!this.isFinishing()){
			getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.activity_alpha_in,R.anim.activity_alpha_out) 
				.add(R.id.playvideo_fragmentcontainer, pvf).commit();
		}
	}

	/**
	 * 隐藏
	 * */
	public void hidePlayVideoView() {
		// Removes the fragment, runs the shrink animation with the bounds saved at tap time, and
		// stops playback.
		if (pvf != null && pvf.isAdded()) {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
					.remove(pvf).commit();
			initbackAnimation(info, video_iv_rl);
			pvf.stop();
		}
	}
}
