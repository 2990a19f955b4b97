/*
 * Runs the screen shown after a lesson's training. It computes a completion percentage from the
 * planned tasks in the "hiittask" extra and the recorded results in the "hiitresult" extra, then
 * shows a message chosen by that percentage. When the user submits, the results are posted; on
 * success the server response is kept in mt, the description editor is wired up and the video at
 * videoUrl plays. When playback completes or is skipped, a feedback panel appears. Sending
 * feedback optionally uploads a picture chosen in PictureActivity, then posts the text, the chosen
 * feeling and the watermark ids under mt's task feed id, and leaves the training hall. The flags
 * isPost, pastFeed, uploading and isClick stop repeated taps from sending duplicate requests or
 * opening duplicate screens.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.google.gson.Gson;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.LogUtil;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.SoftKeyboardUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.Utils;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyEditView;
import com.valranor.imgzoom.Player;
import com.valranor.photoselector.ImageUntil;
import com.valranor.photoselector.PictureActivity;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.entry.SubmitHiitResult;
import com.valranor.program.response.EnterTrainingHallResponse;
import com.valranor.program.response.Faq;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.TrainingDoneResultResponse;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.questioncenter.respone.UpdataSensordataMain;
import com.valranor.stackblur.StackBlurManager;
import com.valranor.timeline.activity.AddNewfeed;
import com.valranor.timeline.activity.AddNewfeed_Searchtag;
import com.valranor.timeline.activity.AddNewfeed_addTaskname;
import com.valranor.timeline.activity.AddNewfeed_searchsb;
import com.valranor.timeline.response.HomeFeed;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player calls back through startPlay, perparedready and completion, and these switch the screen
 * between the video and the overlay panels.
 */
public class MylessonsTrainingDone extends BaseActivity implements View.OnClickListener, Player.myVideoStateChange {

	
	private SurfaceView mysurfaceview;

	private ImageView replay;

	private TextView skip;

	private ProgressBar skbProgress;

	private TextView title;

	private Player player;

	private String videoUrl;

	private String imageUrl;

	/**
	 * Recorded results. onCreate reads sr.tasks at every index of hiit.task, so sr.tasks needs at
	 * least as many entries as hiit.task.
	 */
	private SubmitHiitResult sr;

	/**
	 * Feedback panel, shown once the video completes or is skipped.
	 */
	private RelativeLayout post_parent_rl;
	/**
	 * Panel shown before submitting, whose title and memo are chosen from the completion band.
	 */
	private RelativeLayout befor_post_rl;
	private TextView befor_post_memo;
	private TextView befor_post_title;

	// 用户点击的四种反馈状态并设置icon。
	private View post_soeasy;
	private ImageView post_soeasy_icon;
	private View post_good;
	private ImageView post_good_icon;
	private View post_nofeel;
	private ImageView post_nofeel_icon;
	private View post_tired;
	private ImageView post_tired_icon;
	/**
	 * Planned lesson. Its task list drives the completion loop, and it is passed on to the picture
	 * and task-name pickers.
	 */
	private Hiit hiit;
	/**
	 * Completion percentage. After onCreate it is a whole number from 0 to 100 held in a float, so
	 * the label shows text such as "75.0".
	 */
	private float trainingcomplete;

	private String mlastid;
	private ImageView snapshot;

	private String filepath;
	private RelativeLayout parent_rl;

	private Animation animation_alpha_out;
	private Animation animation_alpha_in;
	private ImageView pic;

	/**
	 * Uri of the chosen picture. When it is non-null, postFeedData uploads the picture before
	 * posting the feed.
	 */
	private Uri dataFile;
	private ImageView add_del;

	/**
	 * When true, onPause stops the player and restores the overlay. It is cleared before opening
	 * the picker or the analysis screen, and onResume sets it back to true.
	 */
	private boolean needpause = true;

	/**
	 * Decoded picture shown in pic. It is recycled and nulled when the user removes the picture.
	 */
	private Bitmap backresultbp;

	/**
	 * Amount subtracted from the keyboard height when placing bottom_rl: 45dp in pixels minus 40.
	 * On a density of 2.0 that gives 90 - 40 = 50.
	 */
	public int bottom_heigh;
	private RelativeLayout bottom_rl;
	/**
	 * Kept up to date by the keyboard listener. While it is true, onBackPressed only closes the
	 * keyboard.
	 */
	public boolean inPutisShow = false;
	private MyEditView desc;
	/**
	 * Text length captured in beforeTextChanged, so afterTextChanged can tell a single-character
	 * insert from other edits.
	 */
	int len = 0;
	int location = 0;
	private Bitmap bkg;
	private StackBlurManager stackBlurManager;
	private Animation animation;
	int changeCharNum;
	/**
	 * Cursor position shared by the editor's listeners.
	 */
	int index;
	int preindex;
	private ImageManager imageManager;
	/**
	 * Task feed id from the submission response, passed to the analysis screen.
	 */
	private String trainingfeedid;

	/**
	 * Feeling code "1" to "4", sent as islike. The default "2" is the same code onClick gives
	 * post_nofeel.
	 */
	private String feedbackType = "2";
	/**
	 * Set only by a successful result submission. The img_rl click and postTrainFeed read its
	 * fields, so both depend on that submission having finished.
	 */
	TrainingDoneResultResponse mt;

	private ImageView pic_tag;
	/**
	 * Stops the tag, mention and task pickers from opening twice on quick taps. It is reset in
	 * onResume.
	 */
	boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylessontrainingdone);
		

		// 清空分享图片地址

		MySharedPreferences.putString("mylessondoneimagepath", "");
		// The watermark ids are cleared too, because onActivityResult reads both keys back for any
		// result code other than 6.
		MySharedPreferences.putString("mylessondoneimagemarKids", "");

		// Fades from transparent to opaque over 200 ms. completion uses it to fade parent_rl in.
		animation_alpha_out = new AlphaAnimation(0, 1);
		animation_alpha_out.setDuration(200);
		animation_alpha_in = new AlphaAnimation(1, 0);
		animation_alpha_in.setDuration(200);

		findViewById(R.id.choose_tag_rl).setOnClickListener(this);
		findViewById(R.id.choose_atsb_rl).setOnClickListener(this);
		findViewById(R.id.choose_task_rl).setOnClickListener(this);
		findViewById(R.id.choose_task_rl).setVisibility(View.VISIBLE);

		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);

		imageManager = new ImageManager(MylessonsTrainingDone.this);
		
		hiit = (Hiit) getIntent().getSerializableExtra("hiittask");
		sr = (SubmitHiitResult) getIntent().getSerializableExtra("hiitresult");

		// Example: on a screen with density 2.0 this is 90 - 40 = 50 pixels.
		bottom_heigh = DensityUtil.dip2px(this, 45) - 40;

		// videoUrl is set only when the "postvideourl" preference is non-empty. The path is built
		// from the download folder and the file name derived from that URL; otherwise videoUrl
		// stays null.
		if (MySharedPreferences.getString("postvideourl") != null && !MySharedPreferences.getString("postvideourl").equalsIgnoreCase("")) {
			File file = new File(DownloadVideoUtil.getVedioPath(MylessonsTrainingDone.this), DownloadVideoUtil.getVideoNum(MySharedPreferences.getString("postvideourl")));
			videoUrl = file.getPath();
			imageUrl = MySharedPreferences.getString("postsnapurl");
		}

		befor_post_rl = (RelativeLayout) findViewById(R.id.befor_post_rl);
		post_parent_rl = (RelativeLayout) findViewById(R.id.post_parent_rl);
		parent_rl = (RelativeLayout) findViewById(R.id.parent_rl);

		// When the keyboard appears, bottom_rl gets a top margin of the keyboard height minus
		// bottom_heigh and becomes visible. When the keyboard hides, bottom_rl is hidden.
		SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {

				if (visible) {
					inPutisShow = true;
					if (bottom_rl.getVisibility() == View.GONE) {
						setLayoutY(bottom_rl, softKeybardHeight - bottom_heigh);
						bottom_rl.setVisibility(View.VISIBLE);
					}
				} else {
					inPutisShow = false;
					bottom_rl.setVisibility(View.GONE);
				}
			}
		});

		((TextView) findViewById(R.id.title)).setText("私教课程");

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.befor_post_goto).setOnClickListener(this);
		// An alpha of 100 out of 255 makes the button background about 39% opaque.
		findViewById(R.id.befor_post_goto).getBackground().setAlpha(100);
		findViewById(R.id.befor_post_cancel).setOnClickListener(this);
		findViewById(R.id.mydata_trainning_ll).setOnClickListener(this);

		findViewById(R.id.post_sure).setOnClickListener(this);
		findViewById(R.id.post_sure).getBackground().setAlpha(100);

		findViewById(R.id.img_rl).setOnClickListener(this);

		findViewById(R.id.feed_instro).setOnClickListener(this);

		desc = (MyEditView) findViewById(R.id.add_desc);

		skip = (TextView) findViewById(R.id.skip);
		skip.getBackground().setAlpha(100);

		befor_post_memo = (TextView) findViewById(R.id.befor_post_memo);
		befor_post_title = (TextView) findViewById(R.id.befor_post_title);

		pic = (ImageView) findViewById(R.id.add_iv);
		pic_tag = (ImageView) findViewById(R.id.add_iv_tag);
		add_del = (ImageView) findViewById(R.id.add_del);

		add_del.setOnClickListener(this);

		skip.setOnClickListener(this);

		post_soeasy_icon = (ImageView) findViewById(R.id.post_soeasy_icon);
		post_good_icon = (ImageView) findViewById(R.id.post_good_icon);
		post_nofeel_icon = (ImageView) findViewById(R.id.post_nofeel_icon);
		post_tired_icon = (ImageView) findViewById(R.id.post_tired_icon);

		post_good = findViewById(R.id.post_good);
		post_good.setOnClickListener(this);
		post_soeasy = findViewById(R.id.post_soeasy);
		post_soeasy.setOnClickListener(this);
		post_nofeel = findViewById(R.id.post_nofeel);
		post_nofeel.setOnClickListener(this);
		post_tired = findViewById(R.id.post_tired);
		post_tired.setOnClickListener(this);

		mysurfaceview = (SurfaceView) findViewById(R.id.surfaceView1);

		snapshot = (ImageView) findViewById(R.id.snopshot);
		snapshot.setVisibility(View.VISIBLE);
		snapshot.setImageBitmap(StaticImage.readBitMap(this, R.drawable.zhezhaotwo));

		// The background frame is looked up in the "valranor/vedioframeimg" cache first. If it is
		// missing, it is downloaded and then blurred with radius 25. On download failure the
		// placeholder image stays.
		String localfilepath = ImageUntil.getLocalfile(hiit.postsnapshot, "valranor/vedioframeimg", this);
		bkg = ImageUntil.getLocalImage(localfilepath, this);

		if (bkg == null) {
			ImageUntil.downloadFile(hiit.postsnapshot, localfilepath,new ImageUntil.DownloadLisener() {
				
				@Override
				public void downloadSuccess(String savefilepath) {
					bkg = ImageUntil.getLocalImage(savefilepath,MylessonsTrainingDone.this);
					stackBlurManager = new StackBlurManager(bkg);
					snapshot.setImageBitmap(stackBlurManager.processRenderScript(MylessonsTrainingDone.this, 25));
				}
				
				@Override
				public void downloadFailure() {
				}
			});
		} else {
			stackBlurManager = new StackBlurManager(bkg);
			snapshot.setImageBitmap(stackBlurManager.processRenderScript(MylessonsTrainingDone.this, 25));
		}

		skbProgress = (ProgressBar) findViewById(R.id.skbProgress);
		skbProgress.setVisibility(View.GONE);
		replay = (ImageView) findViewById(R.id.replay);
		replay.setOnClickListener(this);

		findViewById(R.id.bigbgview).setOnClickListener(this);

		snapshot.setVisibility(View.VISIBLE);

		// Player draws into the surface view and updates skbProgress while playing.
		player = new Player(mysurfaceview, skbProgress);

		player.setStateChangeListener(this);

		int sensorCount = 0;
		// 进行这次训练的完成度计算
		for (int i = 0; i < hiit.task.size(); i++) {
			// A planned trainingtime of zero marks a count-based task, scored by sr's trainingcnt
			// over toatalcnt. Any other value is scored by recorded time over total time. Each
			// ratio is added to a running sum.
			float curtrtime = Float.valueOf(hiit.task.get(i).trainingtime);
			if (curtrtime == 0) {// 按次数算的校验总组数， 总次数
				float f = Float.valueOf(hiit.task.get(i).trainingcnt) * Float.valueOf(hiit.task.get(i).cycleseconds);
				trainingcomplete += Float.valueOf(sr.tasks.get(i).trainingcnt) / Float.valueOf(sr.tasks.get(i).toatalcnt);
			} else {// 按照时间算的
				trainingcomplete += Float.valueOf(sr.tasks.get(i).trainingtime) / Float.valueOf(sr.tasks.get(i).toataltime);
			}
			// sensorCount is summed here across all tasks.
			sensorCount += hiit.task.get(i).sensors.size();
		}

		// Average ratio as a whole percentage. Example: one count task at 8 of 10 gives 0.8 and
		// one timed task at 30 of 60 gives 0.5; (0.8 + 0.5) / 2 * 100 = 65.
		trainingcomplete = (int) (trainingcomplete / sr.tasks.size() * 100);
		LogUtil.E("--------complete----" + trainingcomplete);

		// A task done beyond its plan can push a ratio above 1, so the percentage is capped at
		// 100.
		if (trainingcomplete > 100) {
			trainingcomplete = 100;
		}

		// Bands are below 30, 30 to 59, 60 to 79, and 80 or more. The value is a whole number, so
		// 79 falls in the third band and 80 in the last.
		if (trainingcomplete < 30) {
			befor_post_title.setText("你是否真的训练了？");
			befor_post_memo.setText("错误的训练数据会让你的教练无从下手，很难为你提供具体的指导，强烈不建议你提交当前训练成绩！");
		} else if (trainingcomplete >= 30 && trainingcomplete < 60) {
			befor_post_title.setText("训练完成度低！");
			befor_post_memo.setText("如果感觉课程难度太高，提交训练数据后，你可以在接下来给教练留言时提出你的问题。");
		} else if (trainingcomplete >= 60 && trainingcomplete < 80) {
			befor_post_title.setText("训练中是否遇到了困难？");
			befor_post_memo.setText("此次课程中有些训练你似乎完成的不好，提交训练数据后，建议你在给教练留言时详细描述你的感受或者问题，让你的教练来帮助你。");
			
		} else {
			befor_post_title.setText("训练结束，辛苦了！");
			befor_post_memo.setText("此次训练结束，提交训练数据给教练");
		}
		// 填写总时间
		((TextView) findViewById(R.id.training_time)).setText(sr.trainingtime.split(":")[0] + "");
		// 填写完成度:
		((TextView) findViewById(R.id.training_complete)).setText(trainingcomplete + "");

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
	protected void onResume() {
		// Returning from any opened screen lets the pickers open again and lets onPause stop the
		// video again.
		isClick = false;
		needpause = true;
		super.onResume();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		// Reads mt.watermarkdata, so this works only after the result submission has succeeded.
		case R.id.img_rl:
			Intent itsimg = new Intent(MylessonsTrainingDone.this, PictureActivity.class);
			// needpause is cleared so that onPause leaves the player and overlay alone while the
			// picker is in front. It is set back to true in onResume.
			needpause = false;
			itsimg.putExtra("hiittask", hiit);
			itsimg.putExtra("watermakerdata", mt.watermarkdata);
			itsimg.putExtra("from", "mylessondone");
			// Request code 3. The picture comes back through the else branch of onActivityResult.
			startActivityForResult(itsimg, 3);
			break;
		// Removes the picture: it frees the bitmap, drops dataFile so no upload happens, restores
		// the placeholder tag and clears both stored preferences.
		case R.id.add_del:
			if (backresultbp != null) {
				backresultbp.recycle();
				backresultbp = null;
			}
			dataFile = null;

			pic_tag.setVisibility(View.VISIBLE);

			pic.setImageBitmap(null);
			add_del.setVisibility(View.GONE);

			MySharedPreferences.putString("mylessondoneimagepath", "");
			MySharedPreferences.putString("mylessondoneimagemarKids", "");
			break;

		// All three pickers use request code 6. onActivityResult branches on result code 6, not on
		// the request code.
		case R.id.choose_tag_rl:

			if (!isClick) {
				isClick = true;
				Intent it = new Intent(MylessonsTrainingDone.this, AddNewfeed_Searchtag.class);
				startActivityForResult(it, 6);
			}

			break;
		case R.id.choose_atsb_rl:

			if (!isClick) {
				isClick = true;
				Intent it_at = new Intent(MylessonsTrainingDone.this, AddNewfeed_searchsb.class);
				startActivityForResult(it_at, 6);
			}

			break;

		case R.id.choose_task_rl:
			if (!isClick) {
				isClick = true;
				Intent taskIntent = new Intent(MylessonsTrainingDone.this, AddNewfeed_addTaskname.class);
				taskIntent.putExtra("hiittask", hiit);
				startActivityForResult(taskIntent, 6);
			}
			break;

		case R.id.mydata_trainning_ll:// 点击数据分析

			Intent itanalysis = new Intent(MylessonsTrainingDone.this, MyLessons_analysisNew.class);
			// needpause is cleared so the video is not stopped while the analysis screen is in
			// front.
			needpause = false;
			itanalysis.putExtra("trainingfeedid", trainingfeedid);
			startActivity(itanalysis);

			break;
		case R.id.replay:
			player.playUrl(videoUrl);
			break;
		// Above 80 the results are submitted at once. At 80 or below a confirmation dialog comes
		// first, so exactly 80 still asks.
		case R.id.befor_post_goto:
			if (trainingcomplete > 80) {// 直接提交
				postUpdateHiitResult(sr, v);
			} else {
				OkAndCancleDialog okAndCancleDialog = new OkAndCancleDialog(this, new OkAndCancleDialog.OKandCancleClickListener() {

					@Override
					public void onOkClick(View v) {
						postUpdateHiitResult(sr, v);
					}

					@Override
					public void onCancleClick(View v) {
					}

				}, R.string.ok, R.string.cancel, null, "确定要提交吗？");
				okAndCancleDialog.show();
			}
			break;
		case R.id.befor_post_cancel:

			onBackPressed();

			break;
		case R.id.feed_instro:
			Faq faq = new Faq();
			faq.answer = Utils.getHelpLink("ps_student_feed");
			Intent ints = new Intent(MylessonsTrainingDone.this, FaqDetail.class);
			ints.putExtra("titlename", "如果描述自己的情况");
			ints.putExtra("faq", faq);
			startActivity(ints);
			break;

		// Button-to-number mapping: soeasy is 1, nofeel 2, good 3, tired 4. getImgView and the two
		// icon-id methods use the same numbers.
		case R.id.post_soeasy:
			feedbackType = "1";
			switchFeedbackState(1);
			break;
		case R.id.post_nofeel:
			feedbackType = "2";
			switchFeedbackState(2);
			break;
		case R.id.post_good:
			feedbackType = "3";
			switchFeedbackState(3);
			break;
		case R.id.post_tired:
			feedbackType = "4";
			switchFeedbackState(4);
			break;
		case R.id.post_sure:
			postFeedData();
			break;
		// Skip works only when the player state is 1. It jumps to the end and shows the feedback
		// panel directly.
		case R.id.skip:
			if (player.getPlayerState() == 1) {
				player.seekToEnd();
				befor_post_rl.setVisibility(View.GONE);
				post_parent_rl.setVisibility(View.VISIBLE);
				parent_rl.setVisibility(View.VISIBLE);
				skip.setVisibility(View.GONE);
				findViewById(R.id.bigbgview).setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loops over types 1 to typenum, lighting the chosen icon and dimming the rest, so only one
	 * icon is highlighted.
	 */
	private void switchFeedbackState(int type) {// 切换显示用户点选的feedback图标
		for (int i = 1; i <= typenum; i++) {
			if (i == type) {
				getImgView(i).setImageResource(getlightImgResId(i));
			} else {
				getImgView(i).setImageResource(getdarkImgResId(i));
			}
		}
	}

	/**
	 * Receives its upload token from the "pictoken" preference in doUpload.
	 */
	public  Authorizer auth = new Authorizer();

	/**
	 * With a picture, the upload runs first and postTrainFeed is called from the upload success
	 * callback with the returned key. Without one, the feed is posted with an empty picture name.
	 */
	public void postFeedData() {
		showProgressDialog();
		if (dataFile != null) {
			doUpload(dataFile, "feed", pic, auth);
		} else {
			postTrainFeed("", desc.getText().toString().trim());
		}
	}

	/**
	 * While true, further doUpload calls do nothing. Both upload callbacks clear it.
	 */
	volatile boolean uploading = false;

	public void doUpload(Uri uri, String firstname, final ImageView header, Authorizer auth) {
		if (!uploading) {
			auth.setUploadToken(MySharedPreferences.getString("pictoken"));
			uploading = true;
			// Key layout: firstname/userid/MD5 of the current time in milliseconds, plus ".jpg".
			// For example, "feed/<userid>/<md5>.jpg".
			String key = firstname + "/" + MySharedPreferences.getString("userid") + "/" + MD5.getMD5(System.currentTimeMillis() + "") + ".jpg";
			PutExtra extra = new PutExtra();
			IO.putFile(MylessonsTrainingDone.this, auth, key, uri, extra, new CallBack() {
				@Override
				public void onProcess(long current, long total) {
					int percent = (int) (100 * current / total);
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading = false;
					postTrainFeed(ret.getKey(), desc.getText().toString().trim());
				}

				@Override
				public void onFailure(CallRet ret) {
					uploading = false;
					dismissProgressDialog();
					BaseActivity.ToastInfoShort(ret + " error");
				}
			});
		}
	}

	/**
	 * Set before the request is sent, so a second call returns at once. Errors clear it so the
	 * user can resend; on success it stays set while the screen closes.
	 */
	private  boolean pastFeed = false;

	public void postTrainFeed(String key, String msg) {// 上传训练数据和反馈数据
		if (!pastFeed) {
			showProgressDialog();
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("picname", key);
				obj.put("feedcontent", msg);
				obj.put("islike", feedbackType);
				obj.put("taskid", mt.taskfeedid);

				// The wids field is added only when a watermark id string was read back from the
				// picture picker.
				if(watermarks!=null&&!watermarks.equals("")){
					obj.put("wids", watermarks);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			pastFeed = true;

			ApiProvider.PostTrainFeed(new BaseCallback2<HomeFeed>(HomeFeed.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers, HomeFeed t) {
					dismissProgressDialog();
					// A null error_code means success: the exit request is sent and the activity
					// finishes. An error or a null body clears pastFeed so the feedback can be
					// sent again.
					if (t != null) {
						if (t.error_code == null) {
							exitTrainingHall();
							pastFeed = true;
							finish();
						} else {
							BaseActivity.ToastInfoShort(t.error_reason);
							pastFeed = false;
						}
					} else {
						pastFeed = false;
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
					dismissProgressDialog();
					ToastInfoShort(getString(R.string.networkiswrong));
					pastFeed = false;
				}
			}, obj.toString());
		}
	}

	/**
	 * Guards result submission. While it is true, further calls only show the progress dialog and
	 * a toast.
	 */
	private boolean isPost = false;
	private boolean isError;

	private void postUpdateHiitResult(SubmitHiitResult sr, final View view) {// 上传训练数据和反馈数据
		if (isPost) {
			showProgressDialog();
			ToastInfoShort("正在提交中...");
		} else {
			isPost = true;
			// touchcandismiss is cleared while posting and set back in both callbacks.
			touchcandismiss = false;
			showProgressDialog();
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("programid", sr.programid);
				obj.put("jobid", sr.jobid);
				obj.put("hiittaskid", sr.hiittaskid);
				obj.put("tcid", sr.tcid);
				obj.put("trainingtime", sr.trainingtime);// 总时间
				obj.put("completion", trainingcomplete);

				Gson gson = new Gson();

				// The tasks are serialized with Gson and reparsed into a JSONArray, so they nest
				// in the body as an array rather than as a quoted string.
				String str = gson.toJson(sr.tasks);
				JSONArray ja = new JSONArray(str);
				obj.put("tasks", ja);
				// The cycle falls back to the "cycleid" preference when sr.cycle is null.
				obj.put("cycle", sr.cycle == null ? MySharedPreferences.getString("cycleid") : sr.cycle);

				// Sensor data comes from the "updatasensor" extra and is nested the same way as
				// the tasks.
				String str1 = gson.toJson(((UpdataSensordataMain) getIntent().getSerializableExtra("updatasensor")).sensordata);

				JSONArray sensordata = new JSONArray(str1);
				obj.put("sensordata", sensordata);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			showProgressDialog();
			ApiProvider.PostUpdateHiitResult(new BaseCallback2<TrainingDoneResultResponse>(TrainingDoneResultResponse.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers, TrainingDoneResultResponse t) {
					dismissProgressDialog();

					touchcandismiss = true;
					isPost = false;

					view.setEnabled(true);

					// A response carrying an error_code leaves the screen as it is, with isPost
					// already cleared so the button works again.
					if (t != null) {
						if (t.error_code == null) {
							mt = t;

							// initDesc is reached only here, so the editor's tag and mention
							// handling starts after a successful submission.
							initDesc();

							replay.setVisibility(View.GONE);
							befor_post_rl.setVisibility(View.GONE);
							player.playUrl(videoUrl);
							trainingfeedid = t.taskfeedid;
							// The last-training time is stored under a key that includes the user
							// id, so each user keeps a separate value.
							MySharedPreferences.putLong("last_training_time" + MySharedPreferences.getString("userid"), System.currentTimeMillis());
							MySharedPreferences.putBoolean("tab3",true);
							MySharedPreferences.putBoolean("refreshdailyjob",true);
							MySharedPreferences.putBoolean("homeprogram",true);
							// The user's power points are parsed from the response and stored with
							// the update time.
							MySharedPreferences.putInt("userpower", StringUtil.getIntFromString(t.powers.power_point));
							MySharedPreferences.putLong("userpowerupdatetime", System.currentTimeMillis());
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
					dismissProgressDialog();
					view.setEnabled(true);
					touchcandismiss = true;
					isPost = false;
					// On network failure, showError offers a retry.
					showError(view);
				}
			}, obj.toString());
		}
	}

	/**
	 * OK retries the submission with the same view. Cancel finishes the activity without sending
	 * the exit request.
	 */
	private void showError(final View view) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(this, new OkAndCancleDialog.OKandCancleClickListener() {
			@Override
			public void onOkClick(View v) {
				postUpdateHiitResult(sr, view);
			}

			@Override
			public void onCancleClick(View v) {
				isError=false;
				finish();
			}
		}, R.string.submitfailok, R.string.submitfailcancle, R.string.submitfailtitle, R.string.submitfailmsg);
		ocd.show();
		isError=true;
	}

	/**
	 * Number of feedback types switchFeedbackState iterates over; it matches the four cases in the
	 * icon methods.
	 */
	final private int typenum = 4;

	/**
	 * Any value outside 1 to 4 falls back to the soeasy icon, as the two icon-id methods also do.
	 */
	private ImageView getImgView(int type) {
		ImageView img;
		switch (type) {
		case 1:
			img = post_soeasy_icon;
			break;
		case 2:
			img = post_nofeel_icon;
			break;
		case 3:
			img = post_good_icon;
			break;
		case 4:
			img = post_tired_icon;
			break;
		default:
			img = post_soeasy_icon;
			break;
		}

		return img;
	}

	private int getlightImgResId(int type) {
		int id = R.drawable.feel_soeasy_light;
		switch (type) {
		case 1:
			id = R.drawable.feel_soeasy_light;
			break;
		case 2:
			id = R.drawable.feel_nofeel_light;
			break;
		case 3:
			id = R.drawable.feel_good_light;
			break;
		case 4:
			id = R.drawable.feel_tired_light;
			break;
		default:
			id = R.drawable.feel_soeasy_light;
			break;
		}
		return id;
	}

	private int getdarkImgResId(int type) {
		int id = R.drawable.feel_so_easy;
		switch (type) {
		case 1:
			id = R.drawable.feel_so_easy;
			break;
		case 2:
			id = R.drawable.feel_nofeel;
			break;
		case 3:
			id = R.drawable.feel_good;
			break;
		case 4:
			id = R.drawable.feel_tired;
			break;
		default:
			id = R.drawable.feel_so_easy;
			break;
		}
		return id;
	}

	public void stop() {
		player.stop();
	}

	@Override
	public void startPlay() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				snapshot.setVisibility(View.GONE);
			}
		}, 300);

		skip.setVisibility(View.VISIBLE);

		parent_rl.setVisibility(View.GONE);

		findViewById(R.id.bigbgview).setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Skipped while the picker or the analysis screen is in front, so the video state survives
		// that visit.
		if (needpause) {
			snapshot.setVisibility(View.VISIBLE);
			player.stop();
			skip.setVisibility(View.GONE);

			parent_rl.setVisibility(View.VISIBLE);
			snapshot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void completion() {

		skbProgress.setVisibility(View.GONE);

		findViewById(R.id.bigbgview).setVisibility(View.VISIBLE);

		post_parent_rl.setVisibility(View.VISIBLE);
		skip.setVisibility(View.GONE);

		if (parent_rl.getVisibility() == View.GONE) {
			parent_rl.setVisibility(View.VISIBLE);
			parent_rl.startAnimation(animation_alpha_out);
		}
	}

	@Override
	public void perparedready() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				snapshot.setVisibility(View.GONE);
				instance.dismissProgressDialog();
			}
		}, 300);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 6 means a picker returned a name in "themeName", which is inserted at the
		// cursor with spaces around it. Example: empty text and a 5-character name give " name "
		// with the cursor at 0 + 5 + 2 = 7.
		if (resultCode == 6) {
			String filepath = data.getStringExtra("themeName");

			if (filepath != null && !filepath.equalsIgnoreCase("")) {

				int index = desc.getSelectionStart();
				Editable editable = desc.getText();
				if (desc.getText().toString().equalsIgnoreCase("")) {
					editable.insert(index, " " + filepath + " ");
					StringUtil.themehighlight(MylessonsTrainingDone.this, desc, false);
					desc.setSelection(filepath.length() + index + 2);
				} else {
					// When the character before the cursor is already a space, only a trailing
					// space is added and the cursor moves by length + 1.
					if (index > 0 && desc.getText().toString().substring(index - 1, index).equalsIgnoreCase(" ")) {
						editable.insert(index, filepath + " ");
						StringUtil.themehighlight(MylessonsTrainingDone.this, desc, false);
						desc.setSelection(filepath.length() + index + 1);
					} else {
						editable.insert(index, " " + filepath + " ");
						StringUtil.themehighlight(MylessonsTrainingDone.this, desc, false);
						desc.setSelection(filepath.length() + index + 2);
					}
				}

			}

			// The keyboard is reopened after 300 ms, once the picker has closed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					StringUtil.showInputMethod(MylessonsTrainingDone.this);
				}
			}, 300);

		} else {

			// Any other result code, including a cancelled picker, re-reads the stored picture
			// path and watermark ids. If decoding fails, the current picture display is left as it
			// is.
			filepath = MySharedPreferences.getString("mylessondoneimagepath");

			watermarks = MySharedPreferences.getString("mylessondoneimagemarKids");

			backresultbp = BitmapFactory.decodeFile(filepath);

			if (backresultbp != null) {

				pic_tag.setVisibility(View.GONE);
				dataFile = Uri.parse(filepath);
				pic.setImageBitmap(backresultbp);
				add_del.setVisibility(View.VISIBLE);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private  String watermarks = "";

	@Override
	public void onBackPressed() {
		// Both conditions mean the feedback stage. With the keyboard open, back only closes it.
		// Otherwise confirming the dialog posts an empty feed through postTrainFeed, which on
		// success exits the hall and finishes.
		if (post_parent_rl.getVisibility() == View.VISIBLE && befor_post_rl.getVisibility() == View.GONE) {
			// 进行反馈提交页面的退出
			// 提示用户是否放弃。
			if (inPutisShow) {
				bottom_rl.setVisibility(View.GONE);
				StringUtil.closeInputMethod(MylessonsTrainingDone.this, desc);
			} else {
				OkAndCancleDialog ocd = new OkAndCancleDialog(this, new OkAndCancleDialog.OKandCancleClickListener() {
					@Override
					public void onOkClick(View v) {
						postTrainFeed("","");
					}

					@Override
					public void onCancleClick(View v) {
					}
				}, R.string.stringgiveup, R.string.stringcontinue, 0,"就差最后一步了，真的要放弃吗？");
				ocd.show();
			}
		} else {
			// Before the feedback stage, a completion under 30 exits without asking. Any higher
			// value asks before discarding the results.
			if (trainingcomplete < 30) {
				exitTrainingHall();
			} else {
				OkAndCancleDialog okAndCancleDialog = new OkAndCancleDialog(this, new OkAndCancleDialog.OKandCancleClickListener() {

					@Override
					public void onOkClick(View v) {
						exitTrainingHall();
					}

					@Override
					public void onCancleClick(View v) {
					}

				}, R.string.ok, R.string.cancel, null, "确定要放弃本次训练数据吗？");
				okAndCancleDialog.show();
			}
		}

	}

	@Override
	protected void onDestroy() {

		// bookList is a static list shared with AddNewfeed, so it is cleared on leaving this
		// screen.
		AddNewfeed.bookList.clear();

		// Frees the blur buffers and the background bitmap decoded in onCreate.
		if (stackBlurManager != null) {
			stackBlurManager.ReleaseBitmap();
		}
		if (bkg != null && !bkg.isRecycled()) {
			bkg.recycle();
		}

		if (mysurfaceview != null) {
			mysurfaceview = null;
		}

		super.onDestroy();
	}

	private void exitTrainingHall() {

		showProgressDialog();
		// The exit request is sent only for users who are not coaches. For a coach the progress
		// dialog is dismissed and the activity finishes at once.
		if(!MySharedPreferences.getString("iscoach").equals("1")){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", sr.programid);
			obj.put("jobid", sr.jobid);
			obj.put("taskid", sr.hiittaskid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
				// Both callbacks dismiss the dialog and finish, so a failed exit request still
				// closes the screen.
				ApiProvider.PostExitTraining(new BaseCallback2<EnterTrainingHallResponse>(EnterTrainingHallResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers, EnterTrainingHallResponse t) {
						dismissProgressDialog();
						finish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
						dismissProgressDialog();
						finish();
					}
				}, obj.toString());
		} else {
			dismissProgressDialog();
			finish();
		}
	}

	/**
	 * Wires the description editor: typing # or @ opens a picker, and the spans in
	 * AddNewfeed.bookList act as whole units for cursor moves and deletion.
	 */
	public void initDesc() {

		desc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				len = s.length();

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Any change in length clears bookList. A single-character insert is checked for #
				// or @; any other edit re-highlights the text and restores the cursor.
				if (len != s.toString().length()) {

					AddNewfeed.bookList.clear();

					index = desc.getSelectionStart();

					if (s.toString().length() - len == 1) {
						// The typed # or @ is removed, and the picker's result is inserted through
						// onActivityResult instead.
						if (String.valueOf(s.toString().charAt(index - 1)).equalsIgnoreCase("#")) {// 输入#号搜索话题，去掉标记也跳转

							s.delete(index - 1, index);

							Intent it = new Intent(MylessonsTrainingDone.this, AddNewfeed_Searchtag.class);
							startActivityForResult(it, 6);
						} else if (String.valueOf(s.toString().charAt(index - 1)).equalsIgnoreCase("@")) {

							s.delete(index - 1, index);
							Intent it_at = new Intent(MylessonsTrainingDone.this, AddNewfeed_searchsb.class);
							startActivityForResult(it_at, 6);

						}

					} else {
						StringUtil.themehighlight(MylessonsTrainingDone.this, desc, false);
						desc.setSelection(index);
					}
				}

			}
		});

		desc.setSelectionListener(new MyEditView.selectionListener() {

			@Override
			public void selectionChanged(int selstart) {

				// A cursor strictly inside a span jumps to the span's end. Example: for the span 3
				// to 8, position 5 moves to 8, while 3 and 8 stay where they are.
				index = selstart;
				int targetindex;

				for (int i = 0; i < AddNewfeed.bookList.size(); i++) {

					if (index > AddNewfeed.bookList.get(i).getStartIndex() && index < AddNewfeed.bookList.get(i).getEndIndex()) {// 如果坐标指向
						targetindex = AddNewfeed.bookList.get(i).getEndIndex();
						desc.setSelection(targetindex);
						return;
					}
				}
				desc.setSelection(selstart);
			}
		});

		desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_rl.setVisibility(View.VISIBLE);
				int targetindex = 0;
				index = desc.getSelectionStart();// 光标位置

				for (int i = 0; i < AddNewfeed.bookList.size(); i++) {
					if (index > AddNewfeed.bookList.get(i).getStartIndex() && index < AddNewfeed.bookList.get(i).getEndIndex()) {// 如果坐标指向
						targetindex = AddNewfeed.bookList.get(i).getEndIndex();
						break;
					}
				}
				// A targetindex of 0 means no span contained the cursor, so the cursor stays where
				// it was.
				if (targetindex == 0) {
					targetindex = index;
				}

				desc.setSelection(targetindex);
			}
		});

		desc.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						int selectionStart = desc.getSelectionStart();
						for (int i = 0; i < AddNewfeed.bookList.size(); i++) {

							// With whole-number positions, the two bounds hold only when the span
							// ends exactly at the cursor. Example: for the span 3 to 8 with the
							// cursor at 8, characters 3 to 7 are removed, the cursor goes to 3,
							// and returning true consumes the key.
							if (selectionStart - 1 < AddNewfeed.bookList.get(i).getEndIndex() && selectionStart + 1 > AddNewfeed.bookList.get(i).getEndIndex()) {// 如果要删除的是主题

								int changedePo = AddNewfeed.bookList.get(i).getStartIndex();

								String sss = desc.getText().toString();

								desc.setText(sss.substring(0, AddNewfeed.bookList.get(i).getStartIndex()) + sss.substring(AddNewfeed.bookList.get(i).getEndIndex()));
								StringUtil.themehighlight(MylessonsTrainingDone.this, desc, false);
								desc.setSelection(changedePo);
								return true;
							}

						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * Replaces the view's params with new RelativeLayout params that keep the current width and
	 * height, set the top margin to y and set the bottom margin to 0.
	 */
	public static void setLayoutY(View view, int y) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(margin.leftMargin, y, margin.rightMargin, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
	}
}
