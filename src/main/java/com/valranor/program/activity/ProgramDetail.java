/*
 * Shows one training program's detail screen: its header, rating breakdown, buy or start button, a
 * preview list of its jobs, and an inline video player. onCreate only reads the intent extras and
 * calls getProgramDigest; the views are built in initviews once the digest returns, because they
 * read fields of mProgram. From there, the buy button either adds the program (postAddProgram) or
 * opens it (openProgram), depending on the ordered flag. Tapping a video thumbnail runs
 * gotoPlayVideo, then initAnimation, then showPlayVideoView, and back runs the mirror path through
 * hidePlayVideoView and initbackAnimation, which reuses the same info geometry. A non-null
 * trainnerID switches the screen into a trainer mode that hides purchasing and routes list taps to
 * progress screens.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.info.TrainingLinerInfo;
import com.valranor.program.adapter.ProgramCommentsAdapter;
import com.valranor.program.adapter.ProgramPreviewAdapter;
import com.valranor.program.fragment.PlayVideoFragment;
import com.valranor.program.request.DailyjobDeatilRequest;
import com.valranor.program.request.GetProgramPreviewRequest;
import com.valranor.program.request.ProgramCommentsRequest;
import com.valranor.program.request.ProgramDigestRequest;
import com.valranor.program.request.ProgramProgressRequest;
import com.valranor.program.response.AddProgramResponse;
import com.valranor.program.response.Comment;
import com.valranor.program.response.DailyJobDetailResponse;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramCommentsResponse;
import com.valranor.program.response.ProgramPreviewResponse;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;
import com.valranor.program.view.TrainingDonePopUp;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, rating changes, touches and list item clicks, so
 * each callback tells its sources apart by view id or list position.
 */
public class ProgramDetail extends BaseActivity implements OnClickListener,
		OnRatingBarChangeListener, OnTouchListener, OnItemClickListener {

	private TextView tv_program_detail_comment_send,
			tv_program_detail_buyprogram, tv_program_detail_name,
			tv_program_detail_coach_name,
			tv_program_detail_training_description,
			tv_program_detail_comment_star_text;
	public ImageView animationiv;
	private RatingBar rb_program_detail_comment_star;
	private EditText et_program_detail_comment_edit;

	private LinearLayout lin_program_detail_send_comment,
			lin_program_detail_header;
	/**
	 * mprogramid keys the digest request; when a Program extra is passed, its programid replaces
	 * it. Any non-null trainnerID turns on trainer mode.
	 */
	private String mprogramid, trainnerID;
	private List<Comment> mComments;
	private ProgramCommentsAdapter programCommentsAdapter;
	/**
	 * Cached preview response, reused by getProgramPreview instead of refetching. onItemClick
	 * indexes its jobs at list position minus 2.
	 */
	private ProgramPreviewResponse jobs;
	private ProgramPreviewAdapter ppa;
	private CircularImage imgv_program_detail_coach_icon;
	private PullToZoomListView mListview;
	/**
	 * init keeps the headers from being added to the list twice, since initviews runs again after
	 * every digest reload. isAddSuccess becomes RESULT_OK when the screen is closed.
	 */
	private boolean init = false, isAddSuccess = false;
	private Program mProgram;
	private ProgramProgressResponse ppr;
	private RoundAngleImageView video_image_iv,video_image_iv2;
	private View video_iv_view, pdh_pdc_lv1, pdh_pdc_lv2, pdh_pdc_lv3,
			pdh_pdc_lv4;
	private View header_top, header_main;
	private RelativeLayout video_iv_rl,video_iv_rl2;
	/**
	 * Per-rating comment counts parsed from the program, used for the percentages and bar widths
	 * in initviews.
	 */
	private int comment1, comment2, comment3, comment4;
	private TrainingLinerInfo info;
	private TextView pdh_commentcnt, pdh_club_name, pdh_detail_info, pdh_carsh,pdh_pdc_percent1,pdh_pdc_percent2,pdh_pdc_percent3,pdh_pdc_percent4;
	private ImageManager mImageManager;
	public PlayVideoFragment pvf;
	/**
	 * canload and coomentcanload are written by the comments paging callbacks. ordered decides
	 * whether the buy button adds or opens the program.
	 */
	private boolean canload = true,coomentcanload,ordered;
	private final int liststate = 20, commentpagesize = 2;
	/**
	 * Paging cursors copied from the last comments response.
	 */
	private String mlastid, msinceid;
	/**
	 * Reused buffer that getLocationOnScreen fills with the video container's x and y.
	 */
	private final int[] locations = new int[2];
	/**
	 * offline makes the buy button inert. isBack is set when back is handled and the screen is not
	 * showing the video.
	 */
	private boolean offline = false,isBack=false;
	/**
	 * Built on the activity context and used for the video snapshots, while mImageManager uses the
	 * application context and loads the coach avatar.
	 */
	private ImageManager imanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_detail_main);
		changeBarColor("");
		
		imanager=new ImageManager(this);
		// If both extras are present, the programid extra is overwritten by the Program extra's
		// own id.
		mprogramid = getIntent().getStringExtra("programid");
		mProgram = (Program) getIntent().getSerializableExtra("program");
		trainnerID = getIntent().getStringExtra("trainnerid");

		mImageManager = new ImageManager(getApplicationContext());

		animationiv = (ImageView) findViewById(R.id.animationiv);
		// Both branches fetch the digest; nothing else is built until it returns.
		if (mProgram != null) {
			mprogramid = mProgram.programid;
			
			getProgramDigest();
		} else {
			getProgramDigest();
		}
		// On a fresh create mListview is still null here, because it is only assigned inside
		// initviews.
		if (null != mListview) {
			mListview.setPullLoadEnable(false);
		}
	}

	/**
	 * Sets the job preview adapter, using the cached jobs when they are non-empty and otherwise
	 * fetching them. It reads mProgram.programid, so it must run after the digest has set
	 * mProgram.
	 */
	private void getProgramPreview() {
		if (jobs != null && jobs.jobs != null && jobs.jobs.size() > 0) {
			if (ppa == null) {
				ppa = new ProgramPreviewAdapter(jobs.jobs, ProgramDetail.this,
						false);
			}
			mListview.setAdapter(ppa);
		} else {
			GetProgramPreviewRequest mReq = new GetProgramPreviewRequest();
			mReq.access_token = MySharedPreferences.getString("token");
			mReq.programid = mProgram.programid;
			ApiProvider.GetProgramPreview(mReq,
					new BaseCallback2<ProgramPreviewResponse>(
							ProgramPreviewResponse.class) {

						@Override
						public void onSuccessful(int statusCode,
								Header[] headers, ProgramPreviewResponse t) {
							// The response is cached in jobs so that onItemClick can map tapped
							// rows back to job ids.
							jobs = t;
							ppa = new ProgramPreviewAdapter(t.jobs,
									ProgramDetail.this, false);
							mListview.setAdapter(ppa);
						}

						// On failure the list keeps whatever adapter it had, and no message is
						// shown.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {

						}
					});
		}
	}

	/**
	 * Binds every header and comment-panel view from mProgram. It can run more than once, since
	 * each digest success calls it, so inflated headers are cached and re-attachment is guarded.
	 */
	private void initviews() {

		rb_program_detail_comment_star = (RatingBar) findViewById(R.id.rb_program_detail_comment_star);
		rb_program_detail_comment_star.setRating(3);
		rb_program_detail_comment_star.setOnRatingBarChangeListener(this);

		tv_program_detail_comment_star_text = (TextView) findViewById(R.id.tv_program_detail_comment_star_text);

		tv_program_detail_comment_send = (TextView) findViewById(R.id.tv_program_detail_comment_send);
		tv_program_detail_comment_send.setOnClickListener(this);

		et_program_detail_comment_edit = (EditText) findViewById(R.id.et_program_detail_comment_edit);

		lin_program_detail_send_comment = (LinearLayout) findViewById(R.id.lin_program_detail_send_comment);
		lin_program_detail_send_comment.setOnTouchListener(this);

		// The three header views are inflated only once and then reused on later calls, so their
		// children keep any state already set on them.
		if (header_top == null) {
			header_top = LayoutInflater.from(ProgramDetail.this).inflate(
					R.layout.program_detail_header_top, null);

			header_main = LayoutInflater.from(ProgramDetail.this).inflate(
					R.layout.program_detail_header, null);

			video_iv_view = LayoutInflater.from(ProgramDetail.this).inflate(
					R.layout.video_iv_view, null);
		}
		View v_top = header_top;
		View v = header_main;
		video_image_iv = (RoundAngleImageView) video_iv_view
				.findViewById(R.id.vedio_snapshot);
		video_image_iv2= (RoundAngleImageView) v
				.findViewById(R.id.vedio_snapshot2);

		video_iv_rl = (RelativeLayout) v_top.findViewById(R.id.video_iv_rl);
		video_iv_rl.setOnClickListener(this);
		// Android throws if a view that already has a parent is added again, so the snapshot view
		// is only attached on the first pass.
		if (video_iv_view.getParent() == null) {
			video_iv_rl.addView(video_iv_view);
		}
		
		video_iv_rl2 = (RelativeLayout) v.findViewById(R.id.video_iv_rl2);
		video_iv_rl2.setOnClickListener(this);
		v_top.findViewById(R.id.closex).setOnClickListener(this);

		// Percentages use integer division, so p4 takes the remainder to make the four add up to
		// 100. Counts 1,1,1,3 give total 6, p1=p2=p3=16 and p4=100-48=52. When comment4 is 0, p4
		// stays 0 and the sum can fall short: with 1,1,1,0 each of the others is 33, for 99. A
		// zero total leaves every percentage at 0.
		int total = 0, p1 = 0, p2 = 0, p3 = 0, p4 = 0;

		comment1 = StringUtil.getIntFromString(mProgram.comment1);
		comment2 = StringUtil.getIntFromString(mProgram.comment2);
		comment3 = StringUtil.getIntFromString(mProgram.comment3);
		comment4 = StringUtil.getIntFromString(mProgram.comment4);
		total = comment1 + comment2 + comment3 + comment4;
		if (0 != total) {
			p1 = comment1 * 100 / total;
			p2 = comment2 * 100 / total;
			p3 = comment3 * 100 / total;
			if (comment4 ==0){
				p4=0;
			}else {
				p4 = 100 - p1 - p2 - p3;
			}
		}

		pdh_pdc_percent1=(TextView) v.findViewById(R.id.pdh_pdc_percent1);
		pdh_pdc_percent2=(TextView) v.findViewById(R.id.pdh_pdc_percent2);
		pdh_pdc_percent3=(TextView) v.findViewById(R.id.pdh_pdc_percent3);
		pdh_pdc_percent4=(TextView) v.findViewById(R.id.pdh_pdc_percent4);

		pdh_pdc_percent1.setText(p1+"%");
		pdh_pdc_percent2.setText(p2+"%");
		pdh_pdc_percent3.setText(p3+"%");
		pdh_pdc_percent4.setText(p4+"%");

		pdh_pdc_lv1 = v.findViewById(R.id.pdh_pdc_lv1);
		pdh_pdc_lv2 = v.findViewById(R.id.pdh_pdc_lv2);
		pdh_pdc_lv3 = v.findViewById(R.id.pdh_pdc_lv3);
		pdh_pdc_lv4 = v.findViewById(R.id.pdh_pdc_lv4);

		// Bars are scaled against the largest percentage, not against 100, so the top bar always
		// gets the full width pw. With 50,25,25,0 and pt=50 the widths are pw, pw/2, pw/2 and 1
		// pixel. pt is forced to 1 when all are zero, which avoids a division by zero and makes
		// every bar 1 pixel.
		int ph = DensityUtil.dip2px(this, 10);
		int pw = DensityUtil.dip2px(this, 100);
		int pt = 0;
		int[] pts = { p1, p2, p3, p4 };
		for (int i = 0; i < 4; i++) {
			if (pts[i] > pt) {
				pt = pts[i];
			}
		}
		if (pt == 0) {
			pt = 1;
		}

		LayoutParams lp1 = new LayoutParams(pw * p1 / pt == 0 ? 1 : pw * p1
				/ pt, ph);
		LayoutParams lp2 = new LayoutParams(pw * p2 / pt == 0 ? 1 : pw * p2
				/ pt, ph);
		LayoutParams lp3 = new LayoutParams(pw * p3 / pt == 0 ? 1 : pw * p3
				/ pt, ph);
		LayoutParams lp4 = new LayoutParams(pw * p4 / pt == 0 ? 1 : pw * p4
				/ pt, ph);

		pdh_pdc_lv1.setLayoutParams(lp1);
		pdh_pdc_lv2.setLayoutParams(lp2);
		pdh_pdc_lv3.setLayoutParams(lp3);
		pdh_pdc_lv4.setLayoutParams(lp4);

		pdh_commentcnt = (TextView) v.findViewById(R.id.pdh_commentcnt);
		pdh_commentcnt.setText("用户评价（" + total + "人已评价）");

		pdh_club_name = (TextView) v.findViewById(R.id.pdh_club_name);
		pdh_club_name.setText(mProgram.trainer.verifiedinfo);

		pdh_detail_info = (TextView) v.findViewById(R.id.pdh_detail_info);
		// Difficulty is parsed as a float and truncated before lookup, so "2.5" is passed as 2.
		pdh_detail_info.setText("全程" + mProgram.job_count + "天    "
				+ StringUtil.getDiffStr(Float.valueOf(mProgram.difficulty).intValue())
				+ "    " + mProgram.user_heat + "人参加");

		lin_program_detail_header = (LinearLayout) v
				.findViewById(R.id.lin_program_detail_header);
		lin_program_detail_header.setOnClickListener(this);

		tv_program_detail_name = (TextView) v
				.findViewById(R.id.tv_program_detail_name);

		tv_program_detail_coach_name = (TextView) v
				.findViewById(R.id.tv_program_detail_coach_name);

		tv_program_detail_training_description = (TextView) v
				.findViewById(R.id.tv_program_detail_training_description);
		tv_program_detail_buyprogram = (TextView) v
				.findViewById(R.id.tv_program_detail_buyprogram);

		pdh_carsh = (TextView) v_top.findViewById(R.id.pdh_carsh);
		// The balance label stays hidden but is still kept current, both here and after a paid
		// add.
		pdh_carsh.setVisibility(View.GONE);
		pdh_carsh.setText("余额：" + MySharedPreferences.getString("wealth"));
		// Only a non-zero parsed price replaces the button's layout text with the price.
		if (StringUtil.getIntFromString(mProgram.price) != 0) {

			tv_program_detail_buyprogram.setText(mProgram.price + "呼啦币");
		}
		// Trainer mode hides the button. A null or "false" ordered value (any case) counts as not
		// owned and shows the button, greyed and inert when the program is offline. Any other
		// ordered string counts as owned and switches the button to the start label.
		if (trainnerID != null) {

			tv_program_detail_buyprogram.setVisibility(View.GONE);

		} else if (mProgram.ordered == null
				|| mProgram.ordered.equalsIgnoreCase("false")) {
			ordered = false;
			tv_program_detail_buyprogram.setVisibility(View.VISIBLE);
			if (mProgram.offline != null && mProgram.offline.equals("true")) {
				offline = true;
				tv_program_detail_buyprogram.setText("训练课程已下线");
				tv_program_detail_buyprogram.setTextColor(getResources().getColor(R.color.valranor_timecolor));
				tv_program_detail_buyprogram.setBackgroundResource(R.drawable.gray_mid_corn_bnt);
			}
		}else{
			ordered=true;
			tv_program_detail_buyprogram.setText("开始训练");
		
		}
		tv_program_detail_buyprogram.setOnClickListener(this);
		imgv_program_detail_coach_icon = (CircularImage) v
				.findViewById(R.id.imgv_program_detail_coach_icon);
		imgv_program_detail_coach_icon.showVtag(true);
		imgv_program_detail_coach_icon.setOnClickListener(this);
		mImageManager.displayImage_header_image(mProgram.trainer.avatar_url,
				imgv_program_detail_coach_icon);

		mListview = (PullToZoomListView) findViewById(R.id.xlist_program_detail_comments);
		mListview.setPullLoadEnable(true);
		mListview.setPullRefreshEnable(false);
		mListview.setOnItemClickListener(this);

		// Header image setup and header attachment run only on the first pass, guarded by init.
		if (!init) {
			init = true;
			mListview.getHeaderView().setScaleType(ScaleType.CENTER_CROP);
			mListview.setmHeaderHeight(getResources().getDimensionPixelSize(R.dimen.list_header_img_height));
			mListview.getHeaderContainer().addView(v_top);
			mListview.setHeaderView();
			mListview.addHeaderView(v);
		}

		// Both pull callbacks are empty, so pull-to-load triggers nothing on this screen.
		mListview.setPullListViewListener(new PullToZoomListView.PullListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}
		});
		setProgramDegist();
		init = true;
	}

	/**
	 * Fills the name, coach and description texts. The description first goes through
	 * StringUtil.replaceChangeLine.
	 */
	private void setProgramDegist() {
		ValranorApplication.bu.display(mListview.getHeaderView(),
				mProgram.poster_url);
		tv_program_detail_name.setText(mProgram.name);
		tv_program_detail_coach_name.setText(mProgram.trainer.username);
		tv_program_detail_training_description.setText(StringUtil
				.replaceChangeLine(mProgram.description));
	}

	/**
	 * Loads the comment list. When this is not a load-more and comments are already cached, the
	 * cached list is reused; otherwise a page is requested with the given cursors. sinceid and
	 * lastid are dereferenced in the callback, so callers pass empty strings rather than null for
	 * the first page.
	 */
	private void getProgramComments(final String sinceid,
			final String lastid, String pagesize, boolean isLoadmore) {
		if (!isLoadmore && mComments != null && mComments.size() > 0) {
			if (programCommentsAdapter == null) {
				programCommentsAdapter = new ProgramCommentsAdapter(
						ProgramDetail.this, mComments, this);
			}
			mListview.setAdapter(programCommentsAdapter);
		} else {
			ProgramCommentsRequest mReq = new ProgramCommentsRequest();
			mReq.access_token = MySharedPreferences.getString("token");
			mReq.programid = mProgram.programid;
			mReq.lastid = lastid;
			mReq.sinceid = sinceid;
			mReq.pagesize = pagesize;

			showProgressDialog();
			ApiProvider.GetProgramsComments(mReq,
					new BaseCallback2<ProgramCommentsResponse>(
							ProgramCommentsResponse.class) {

						@Override
						public void onSuccessful(int statusCode,
								Header[] headers, ProgramCommentsResponse t) {

							dismissProgressDialog();
							canload = true;
							mComments = t.comments;
							msinceid = t.sinceid;
							mlastid = t.lastid;
							// A page of fewer than 2 comments, matching commentpagesize, is read
							// as the end of the list and turns load-more off.
							if (t.comments != null && t.comments.size()<2) {
								mListview.setPullLoadEnable(false);
								coomentcanload=false;
							}else{
								mListview.setPullLoadEnable(true);
								coomentcanload=true;
							}
							// Empty cursors on both sides mean a first page, which replaces the
							// adapter. Any other page is appended to the existing adapter, and an
							// empty page also stops further loading.
							if (sinceid.equalsIgnoreCase("") && lastid.equalsIgnoreCase("")) {
								programCommentsAdapter = new ProgramCommentsAdapter(
										ProgramDetail.this, mComments,
										ProgramDetail.this);
								mListview.setAdapter(programCommentsAdapter);
							} else {
								if (t.comments!=null && t.comments.size()==0){
									mListview.setPullLoadEnable(false);
									coomentcanload=false;
								
								}
								programCommentsAdapter.addList(t.comments);
								programCommentsAdapter.notifyDataSetChanged();
							}
						}

						// canload is reset on failure too, so a failed page can be requested
						// again.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {
							canload = true;
							dismissProgressDialog();
							ToastInfoLong(getString(R.string.networkiswrong));
						}
					});
		}
	}

	/**
	 * Posts the comment as JSON with the star value taken straight from the rating bar as a float.
	 * On success it sets a preference flag and runs stopComment with the returned comment, which
	 * animates the panel away and inserts the comment.
	 */
	private void sendProgramComment() {

		JSONObject obj = new JSONObject();

		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", mProgram.programid);
			obj.put("stars", rb_program_detail_comment_star.getRating());
			obj.put("clubid",
					((ValranorApplication) getApplicationContext()).getClubid());
			obj.put("msg", et_program_detail_comment_edit.getText().toString()
					.trim());

		} catch (JSONException e) {

			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostSendProgramComment(new BaseCallback2<Comment>(
				Comment.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, Comment t) {
				dismissProgressDialog();
				MySharedPreferences.putBoolean("program_hascomment_action",
						true);
				stopComment(t);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		}, obj.toString());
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
	 * Routes every click by view id. The send button and the progress-details id share the send
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		Log.e("tag", "vid->" + v.getId());
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.video_iv_rl:
			gotoPlayVideo();
			break;
			
		case R.id.closex:
			onBackPressed();
			break;
			
		case R.id.imgv_program_detail_coach_icon:
			imgv_program_detail_coach_icon.click("",mProgram.trainer.userid,mProgram.trainer.idtype);
			break;
		// An offline program ignores taps. Otherwise ordered decides between opening and buying.
		case R.id.tv_program_detail_buyprogram:
			if (!offline){
				if (ordered){
					openProgram();	
				}else{
					postAddProgram();
				}
			}
			break;
		case R.id.video_iv_rl2:
			gotoPlayVideo();
			break;
		case R.id.tv_program_detail_comment_send:
		case R.id.tv_program_progress_details:

			// After sending, the keyboard is hidden using the edit field's window token.
			sendProgramComment();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					et_program_detail_comment_edit.getWindowToken(), 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Records where the visible video container sits on screen, moves the animation image there
	 * and stores the start geometry in info for both animations. info takes its width from the
	 * container but its height from animationiv. Off Wi-Fi a confirm dialog asks first, and cancel
	 * leaves everything unchanged.
	 */
	public void gotoPlayVideo() {
		video_iv_rl.getLocationOnScreen(locations);
		DensityUtil.setLayout(animationiv, locations[0], locations[1]);
		info = new TrainingLinerInfo(locations[0], locations[1],
				video_iv_rl.getWidth(), animationiv.getHeight());
		if (DownloadVideoUtil.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
			final OkAndCancleDialog ocd = new OkAndCancleDialog(this, null,
					R.string.stringsure, R.string.stringcancel, 0,
					"您将使用移动网络播放，是否继续？");
			ocd.SetOkandCancelCliListener(new OKandCancleClickListener() {
				@Override
				public void onOkClick(View v) {
					ProgramDetail.this.initAnimation(info);
				}

				@Override
				public void onCancleClick(View v) {

				}
			});
			ocd.show();
		} else {
			ProgramDetail.this.initAnimation(info);
		}
	}

	/**
	 * Saves the program name, then dispatches on the parsed method value. 0 opens ProgramProgress
	 * for a result and stores the trainer fields; 1 and 2 fetch progress and open the active job;
	 * any other value does nothing.
	 */
	private void openProgram() {

		MySharedPreferences.putString("programname", mProgram.name);
		Intent intent = new Intent();
		int type = StringUtil.getIntFromString(mProgram.method);
		switch (type) {
		case 0:
			intent.setClass(ProgramDetail.this, ProgramProgress.class);
			intent.putExtra("programid", mProgram.programid);
			intent.putExtra("programname", mProgram.name);
			ProgramDetail.this.startActivityForResult(intent, 0);
			
			MySharedPreferences.putString("trainerurl",mProgram.trainer.avatar_url);
			MySharedPreferences.putString("trainername",mProgram.trainer.username);
			MySharedPreferences.putString("trainerid",mProgram.trainer.userid);
			break;
		case 1:
			getProgramProgressAndOpenProgram(mProgram.programid);
			break;
		case 2:
			getProgramProgressAndOpenProgram(mProgram.programid);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the first job whose active field is "true", as Jobs when it has no hiits and as
	 * HiitTraining with its first hiit otherwise. The return stops at that first match. If no job
	 * is active, nothing opens once the dialog closes.
	 */
	private void getProgramProgressAndOpenProgram(String id) {
		ProgramProgressRequest mReq = new ProgramProgressRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.programid = id;
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		showProgressDialog();
		ApiProvider.GetProgramProgress(mReq,
				new BaseCallback2<ProgramProgressResponse>(
						ProgramProgressResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							ProgramProgressResponse t) {
						dismissProgressDialog();
						if (t != null && t.jobs != null && t.jobs.size() > 0) {
							for (int i = 0; i < t.jobs.size(); i++) {
								if (t.jobs.get(i).active
										.equalsIgnoreCase("true")) {
									Intent intent = new Intent();
									if (t.jobs.get(i).hiits == null
											|| t.jobs.get(i).hiits.size() == 0) {
										intent.setClass(ProgramDetail.this,
												Jobs.class);
										intent.putExtra("mJob", t.jobs.get(i));
									} else {

										intent.setClass(ProgramDetail.this,
												HiitTraining.class);

										intent.putExtra("hiittask",
												t.jobs.get(i).hiits.get(0));

									}
									
									intent.putExtra("mProgramid",t.jobs.get(i).programid);
									intent.putExtra("cycle", t.currentcycle);
									intent.putExtra("mJobid", t.jobs.get(i).jobid);
									// colorid is the job's running index across cycles:
									// currentcycle "2", job_count "7" and i=3 give (2-1)*7+3 = 10.
									int colorid = (StringUtil.getIntFromString(t.currentcycle)- 1)* StringUtil.getIntFromString(t.job_count)+ i;
									intent.putExtra("colorid", colorid);
									intent.putExtra("ppr", t);
									intent.putExtra("programname",t.jobs.get(i).name);
									intent.putExtra("cuMonth",t.currentcycle);
									// cuDay is 1-based, so the job at i=0 is day "1".
									intent.putExtra("cuDay", i + 1 + "");
									intent.putExtra("ppr", t);
									startActivity(intent);
									
									MySharedPreferences.putString("trainerurl",mProgram.trainer.avatar_url);
									MySharedPreferences.putString("trainername",mProgram.trainer.username);
									MySharedPreferences.putString("trainerid",mProgram.trainer.userid);
									return;
								}
							}
						}

						 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));

					}
				});
	}

	/**
	 * Slides the comment panel down by its own height over 400 ms and makes it invisible only once
	 * the animation ends.
	 */
	private void stopComment(final Comment comment) {
		TranslateAnimation tam = new TranslateAnimation(0, 0, 0,
				lin_program_detail_send_comment.getHeight());
		tam.setDuration(400);
		tam.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lin_program_detail_send_comment.setVisibility(View.INVISIBLE);
				// stopComment(null) is the back-press path. It only hides the panel. A real
				// comment is added to the list when a comments adapter exists, and then the
				// digest is reloaded so the rating counts refresh.
				if (comment != null) {
					if (programCommentsAdapter != null) {
						programCommentsAdapter.addComment(comment);
						programCommentsAdapter.notifyDataSetChanged();
					}
					getProgramDigest();
				}
			}
		});
		lin_program_detail_send_comment.startAnimation(tam);
	}

	/**
	 * Fetches the program digest for mprogramid. A response with a null or empty error_code
	 * replaces mProgram and rebuilds the views. Any other response only dismisses the dialog.
	 */
	private void getProgramDigest() {
		ProgramDigestRequest mReq = new ProgramDigestRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		mReq.programid = mprogramid;
		showProgressDialog();
		ApiProvider.GetProgramsDigest(mReq, new BaseCallback2<Program>(
				Program.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					Program t) {
				dismissProgressDialog();
				if (t != null
						&& (t.error_code == null || t.error_code.equals(""))) {

					mProgram = t;
					initviews();
					// Trainer mode shows the preview adapter with a null list and the true flag,
					// and does not request the jobs.
					if (trainnerID != null) {

						ppa = new ProgramPreviewAdapter(null,
								ProgramDetail.this, true);
						mListview.setAdapter(ppa);

					} else {
						getProgramPreview();
					}

					// The video containers and snapshots are only shown when videourl is
					// non-empty; otherwise they stay in their layout state.
					if (t.videourl == null || t.videourl.equalsIgnoreCase("")) {
					} else {
						video_iv_rl.setVisibility(View.VISIBLE);
						video_iv_rl2.setVisibility(View.VISIBLE);
						imanager.displayImage_header_image(
								t.snapshot, video_image_iv);
						imanager.displayImage_header_image(
								t.snapshot, video_image_iv2);
						imanager.displayImage_header_image(
								t.snapshot, animationiv);
					}
					// Pull-load is switched off after every successful digest, overriding the true
					// set inside initviews.
					if (null != mListview) {
						mListview.setPullLoadEnable(false);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Back is handled in priority order: an open video player is closed first, then a visible
	 * comment panel is slid away, and only then does the screen finish, with RESULT_OK after a
	 * successful add.
	 */
	@Override
	public void onBackPressed() {
		if (pvf != null && pvf.isAdded()) {
			hidePlayVideoView();
		} else {
			isBack=true;
			if (null != lin_program_detail_send_comment
					&& lin_program_detail_send_comment.getVisibility() == View.VISIBLE) {
				stopComment(null);
			} else {
				if (isAddSuccess) {
					setResult(RESULT_OK);
				}
				finish();
			}
		}
	}

	/**
	 * Adds the program for the current club with difficulty fixed at "1". Error code "3003" shows
	 * a popup from the moneynotenought layout; any other error shows the mapped text from
	 * StringUtil.getErrorString, or the server's reason when there is no mapping.
	 */
	private void postAddProgram() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", mProgram.programid);
			obj.put("clubid",
					((ValranorApplication) getApplicationContext()).getClubid());
			obj.put("difficulty", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostAddProgram(new BaseCallback2<AddProgramResponse>(
				AddProgramResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					AddProgramResponse t) {
				dismissProgressDialog();
				if (t != null && t.response != null
						&& t.response.equals("success")) {
					// A paid add is also deducted from the locally stored balance: wealth "50"
					// with price "30" stores and shows 20. The button then switches to start, so
					// the next tap opens the program.
					int price=StringUtil.getIntFromString(mProgram.price);
					if (price>0){
						int crash=StringUtil.getIntFromString(MySharedPreferences.getString("wealth"));
						crash-=price;
						MySharedPreferences.putString("wealth", crash+"");
						pdh_carsh.setText("余额：" + crash);
					}
					ordered=true;
					tv_program_detail_buyprogram.setText("开始训练");
					isAddSuccess = true;
					MySharedPreferences.putBoolean("addprogram", true);
				} else if (t != null && t.error_code != null
						&& t.error_reason != null) {
					Log.e("tag", "err===" + t.error_code);
					if (t.error_code.equals("3003")) {
						final TrainingDonePopUp tp = new TrainingDonePopUp(
								ProgramDetail.this, -1, -1,
								R.layout.moneynotenought, R.id.mne_root, null);
						tp.getPopview().findViewById(R.id.money_notenought_sure)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										tp.dismissPop();
									}
								});
						tp.startAnimation();
					} else {
						ToastInfoShort((StringUtil.getErrorString(t.error_code)== null) ? t.error_reason : StringUtil.getErrorString(t.error_code));					
					}
				}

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
	 * Maps a whole star count to its label. Values outside 1 to 5, including 0, fall to the
	 * default, which is the same label as 4.
	 */
	private String getStarString(int star) {
		String s = "";
		switch (star) {
		case 1:
			s = "一般";
			break;
		case 2:
			s = "还行";
			break;
		case 3:
			s = "太棒了";
			break;
		case 4:
			s = "大赞";
			break;
		case 5:
			s = "太好了";
			break;
		default:
			s = "大赞";
			break;
		}
		return s;
	}

	/**
	 * The float rating is truncated to an int before lookup, so 3.5 shows the label for 3. The
	 * label view is fetched here if the field is not yet assigned.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

		if (tv_program_detail_comment_star_text == null) {
			tv_program_detail_comment_star_text = (TextView) findViewById(R.id.tv_program_detail_comment_star_text);
		}
		tv_program_detail_comment_star_text
				.setText(getStarString((int) rating));

	}

	/**
	 * Returning true consumes touches on the comment panel, so they do not reach the list beneath
	 * it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.lin_program_detail_send_comment) {

			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// positions 0 and 1 belong to the list headers
		if (position > 1) {
			Intent intent = new Intent();
			// Trainer mode ignores the tapped row and opens the program's progress by method
			// value, the same way openProgram does; values other than 0, 1 and 2 do nothing.
			if (trainnerID != null) {
				int type = StringUtil.getIntFromString(mProgram.method);

				switch (type) {
				case 0:
					intent.setClass(ProgramDetail.this, ProgramProgress.class);
					intent.putExtra("programid", mProgram.programid);
					intent.putExtra("programname", mProgram.name);
					startActivityForResult(intent, 0);
					break;
				case 1:
					getProgramProgress(mProgram.programid);
					break;
				case 2:

					getProgramProgress(mProgram.programid);
					break;
				}

			} else {

				// Rows after the two headers map to jobs by offset: position 2 is jobs[0].
				getDailyJobDetail(jobs.jobs.get(position - 2).jobid,
						jobs.jobs.get(position - 2).hiitid);
			}

		}
	}

	/**
	 * Fetches one daily job and opens it in HiitTraining as a daily task, using its first task and
	 * its trainer. The trainer fields are saved to preferences and dailyjob_index is set to -1.
	 */
	public void getDailyJobDetail(final String jobid, String hiittaskid) {
		DailyjobDeatilRequest mReq = new DailyjobDeatilRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.jobid = jobid;
		mReq.hiittaskid = hiittaskid;
		showProgressDialog();
		ApiProvider.GetDailyJobDetail(mReq,
				new BaseCallback2<DailyJobDetailResponse>(
						DailyJobDetailResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							DailyJobDetailResponse t) {
						dismissProgressDialog();
						Intent intent = new Intent();
						intent.setClass(ProgramDetail.this, HiitTraining.class);
						intent.putExtra("trainer", t.trainer);
						intent.putExtra("hiittask", t.tasks.get(0));
						intent.putExtra("mProgramid", mProgram.programid);
						intent.putExtra("programname", mProgram.programname);
						intent.putExtra("mJobid", jobid);
						intent.putExtra("isdaily", true);
						intent.putExtra("from", "grogramdetail");
						ProgramDetail.this.startActivity(intent);
						MySharedPreferences.putString("trainerurl",
								t.trainer.avatar_url);
						MySharedPreferences.putString("trainername",
								t.trainer.username);
						MySharedPreferences
								.putString("trainerid", t.trainer.userid);
						MySharedPreferences.putInt("dailyjob_index", -1);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				});
	}

	/**
	 * Trainer-mode progress request, sent without a clubid. It opens LineProgramprogress with the
	 * full response, but only when the response has at least one job.
	 */
	private void getProgramProgress(String id) {
		ProgramProgressRequest mReq = new ProgramProgressRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.programid = id;

		Log.e("tag", "get net work request");
		showProgressDialog();
		ApiProvider.GetProgramProgress(mReq,
				new BaseCallback2<ProgramProgressResponse>(
						ProgramProgressResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							ProgramProgressResponse t) {
						dismissProgressDialog();
						if (t != null && t.jobs != null && t.jobs.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(ProgramDetail.this,
									LineProgramprogress.class);
							intent.putExtra("trainnerid", trainnerID);
							intent.putExtra("ppr", t);
							ProgramDetail.this.startActivity(intent);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();

						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));

					}
				});

	}

	/**
	 * Grows the snapshot from the thumbnail toward full screen width, then hands over to the
	 * player fragment. The scale is screen width over the stored view width: 1080 over 360 gives
	 * 3. The y move goes to screenH/2 - screenW/2 measured from the top: 1920 and 1080 with startY
	 * 600 move it by 960-540-600 = -180.
	 */
	public void initAnimation(TrainingLinerInfo info) {
		animationiv.setVisibility(View.VISIBLE);
		int ScreenW = ValranorApplication.getScreenWidth(this);
		float xscal = ((float) ScreenW) / ((float) info.getViewWidth());

		// 设置放大动画
		Animation mScaleAnimation = new ScaleAnimation(1, xscal, 1, xscal,
				-1, 0.5f, -1,
				0.5f);
		mScaleAnimation.setDuration(300);
		mScaleAnimation.setFillAfter(true);// 设置保持动画最后的状态
		// 设置位移动画
		Animation animation = new TranslateAnimation(0, -info.getStartX(), 0,
				ValranorApplication.getScreenHeight(this) / 2
						- ValranorApplication.getScreenWidth(this) / 2
						- info.getStartY());
		animation.setDuration(300); // 设置动画时间
		// 创建一个AnimationSet对象，参数为Boolean型，
		// true表示使用Animation的interpolator，false则是使用自己的
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(animation);
		animationiv.startAnimation(mAnimationSet);
		// Both thumbnail containers are hidden while the image animates; initbackAnimation shows
		// them again.
		video_iv_rl2.setVisibility(View.GONE);
		video_iv_rl.setVisibility(View.GONE);
		// The end listener sits on the translate animation, whose 300 ms duration matches the
		// scale animation's.
		animation.setAnimationListener(new AnimationListener() {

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
	 * Plays initAnimation in reverse from the same info, so it depends on gotoPlayVideo having
	 * filled info earlier. hidePlayVideoView only calls it once the player was added, which only
	 * happens after that path has run.
	 */
	public void initbackAnimation(TrainingLinerInfo info) {
		animationiv.setVisibility(View.GONE);
		int ScreenW = ValranorApplication.getScreenWidth(this);
		float xscal = ((float) ScreenW) / ((float) info.getViewWidth());

		// 设置放大动画
		Animation mScaleAnimation = new ScaleAnimation(xscal, 1, xscal, 1,
				-1, 0.5f, -1,
				0.5f);
		mScaleAnimation.setDuration(300);
		mScaleAnimation.setFillAfter(true);// 设置保持动画最后的状态
		// 设置位移动画
		Animation animation = new TranslateAnimation(-info.getStartX(), 0,
				ValranorApplication.getScreenHeight(this) / 2
						- ValranorApplication.getScreenWidth(this) / 2
						- info.getStartY(), 0);
		animation.setDuration(300); // 设置动画时间
		// 创建一个AnimationSet对象，参数为Boolean型，
		// true表示使用Animation的interpolator，false则是使用自己的
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(animation);
		animationiv.startAnimation(mAnimationSet);

		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationiv.setVisibility(View.GONE);
				video_iv_rl2.setVisibility(View.VISIBLE);
				video_iv_rl.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The player fragment is created once and reused, receiving fresh video and snapshot arguments
	 * each time. The add is skipped while the activity is finishing.
	 */
	private void showPlayVideoView() {
		animationiv.setVisibility(View.GONE);
		if (null == pvf) {
			pvf = new PlayVideoFragment();
		}
		Bundle b = new Bundle();
		b.putString("videoUrl", mProgram.videourl);
		b.putString("imageUrl", mProgram.snapshot);
		pvf.setArguments(b);
		if (!isFinishing())
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in,
							R.anim.activity_alpha_out)
					.add(R.id.playvideo_fragmentcontainer, pvf).commit();
	}

	/**
	 * Does nothing unless the player is attached. Otherwise it removes the player, runs the
	 * reverse animation that brings the thumbnails back, and stops playback.
	 */
	public void hidePlayVideoView() {
		if (null != pvf && pvf.isAdded()) {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in,
							R.anim.activity_alpha_out).remove(pvf).commit();
			initbackAnimation(info);
			pvf.stop();
		}
	}
}
