/*
 * Shows the analysis of one training session. onCreate reads trainingfeedid, feedurl and
 * feedcontent from the launching intent, binds every view and then calls getMyLesssonsDetail. When
 * that request succeeds, the response is stored in detail and used to fill the coach and student
 * headers, the coach comment block, the stats and the record list. groupSensors then splits the
 * sensors by type into four lists, and setSensorsData binds three of them to their lists. onClick
 * handles the screen's buttons, including audio playback through PlayerForMusic, whose callbacks
 * update the play icon and the remaining time, and sharing through a popup that is built lazily.
 */
package com.valranor.questioncenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.PlayerForMusic;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.questioncenter.adapter.Mylessons_analysisNew_Adapter;
import com.valranor.questioncenter.adapter.Mylessons_record_Adapter;
import com.valranor.questioncenter.respone.MylessonsAnalyasisMainRespone;
import com.valranor.questioncenter.respone.MylessonsAnalyasisSensors;
import com.valranor.timeline.request.TokenRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的课程的分析
 */
public class MyLessons_analysisNew extends BaseActivity implements
		View.OnClickListener, PlayerForMusic.myMusciPlayerStateChange {


	/**
	 * Passes this activity to BaseActivity.superStart rather than the ac argument.
	 */
	@Override
	public void start(Activity ac) {
		super.superStart(this);

	}

	/**
	 * Like start, this passes this activity to superFinish rather than the argument.
	 */
	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * Root layout that anchors the share popup and is the view captured as the screenshot when
	 * sharing.
	 */
	private LinearLayout analysis_view_parent;
	private ImageView back;// 返回
	private ZishiyingHeightListView xinlv_lv;// 心率list
	private ZishiyingHeightListView tili_lv;// 体力list
	private ZishiyingHeightListView buwei_lv;// 部位list
	/**
	 * Record list, fed by mylessons_adapter from the response's traininglog and report_list.
	 */
	private ZishiyingHeightListView mylessons_record;

	private TextView mylessons_total_time;// 训练总时长
	private TextView mylessons_comment;// 心情
	private TextView comment_lesson;// 评价课程

	private TextView mylessons_progress_num;// 课程完成度显示

	private TextView lesson_name;// 课程名字
	private TextView lesson_num;// 第几节

	private ImageManager imageManager;

	private CircularImage coacherheader;// 教练头像
	private CircularImage studentheader;// 学生头像

	private LinearLayout jiaoliandianping_parentll;// 教练点评
	private RelativeLayout audiorl;// 音频点评的布局
	private ImageView audio_play_stat_iv;// 播放转态
	private TextView audio_trainername;// 教练名字
	private TextView audio_duration;// 时长
	private ImageView audio_trainerheader_iv;
	private ProgressBar audio_progress;// 教练播放进度
	/**
	 * Shown in place of audiorl when the coach comment has no audio URL.
	 */
	private LinearLayout word_ll;

	private TextView content;// 文字点评
	private TextView trainerdigest;
	private CircularImage trainerheader;
	private TextView trainername;

	/**
	 * Feed block stays in its layout state unless feedurl or feedcontent is non-empty.
	 */
	private LinearLayout feedll;
	private ImageView feediv;
	private TextView feedtv;

	/**
	 * Header rows for the three sensor groups, hidden together with their list when the group is
	 * empty.
	 */
	private RelativeLayout xinlv_rl;
	private RelativeLayout tili_rl;
	private RelativeLayout buwei_rl;

	/**
	 * Inflated once in onCreate; its share buttons get listeners only the first time showShare
	 * runs.
	 */
	private View chooseshareviw;//分享的视图
	private MyPopupwindow mypop;//展示分享的pop

	/**
	 * Taken from the intent extras; trainingfeedid keys the detail request, the comment screen and
	 * the share.
	 */
	private String trainingfeedid;// id
	private String feedurl;
	private String feedcontent;

	/**
	 * 0.5dp in pixels, used as the divider height for all four lists.
	 */
	private int splitHeight;//分割线的高度

	/**
	 * 三个适配器
	 */
	Mylessons_analysisNew_Adapter myadapter_xinlv;
	/**
	 * Each of the three adapters receives detail and one sensor group in setSensorsData.
	 */
	Mylessons_analysisNew_Adapter myadapter_tili;
	Mylessons_analysisNew_Adapter myadapter_buwei;

	/**
	 * Drives audio_progress and reports back through this activity's callbacks; set to null in
	 * onDestroy.
	 */
	private PlayerForMusic player;

	/**
	 * Null until the detail request succeeds; the header and share handlers check it before
	 * reading trainer or student.
	 */
	MylessonsAnalyasisMainRespone detail;// 总体的数据（心率、体力等的数据都在这里）

	/**
	 * Appended to by groupSensors; the final fields keep the same list objects for the life of the
	 * activity.
	 */
	private final List<MylessonsAnalyasisSensors> xinlv_list = new ArrayList<MylessonsAnalyasisSensors>();// 心率数据
	private final List<MylessonsAnalyasisSensors> tili_list = new ArrayList<MylessonsAnalyasisSensors>();// 体力数据
	private final List<MylessonsAnalyasisSensors> buwei_list = new ArrayList<MylessonsAnalyasisSensors>();// 部位数据
	/**
	 * Handed to the record adapter through setSensorData in onSuccessful before groupSensors
	 * appends the "1005" entries.
	 */
	private final List<MylessonsAnalyasisSensors> report_list = new ArrayList<MylessonsAnalyasisSensors>();//完成度list

	private Mylessons_record_Adapter mylessons_adapter;//完成度的适配器

	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myanalysis_view);

		// Share layout inflated with no parent; it is attached only when the popup is shown.
		LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		chooseshareviw=inflater.inflate(R.layout.share, null);

		myadapter_xinlv = new Mylessons_analysisNew_Adapter(this);
		myadapter_tili = new Mylessons_analysisNew_Adapter(this);
		myadapter_buwei = new Mylessons_analysisNew_Adapter(this);


		splitHeight = DensityUtil.dip2px(this, 0.5);

		imageManager = new ImageManager(this);

		// Any extra may be null; feedurl and feedcontent are null-checked before use, and
		// trainingfeedid is sent as it is.
		trainingfeedid = getIntent().getStringExtra("trainingfeedid");
		feedurl = getIntent().getStringExtra("feedurl");
		feedcontent = getIntent().getStringExtra("feedcontent");
		// 初始化id
		analysis_view_parent = (LinearLayout) findViewById(R.id.analysis_view_parent);

		back = (ImageView) findViewById(R.id.back);
		// A single ColorDrawable serves as the divider for all four lists.
		ColorDrawable cd = new ColorDrawable(getResources().getColor(
				R.color.valranor_mylessons_analysis_fengexian));
		back.setOnClickListener(this);

		findViewById(R.id.share).setOnClickListener(this);

		// 初始化xinlv_lv and tili_lv and buwei_lv
		xinlv_lv = (ZishiyingHeightListView) findViewById(R.id.mylessons_xinlv);
		tili_lv = (ZishiyingHeightListView) findViewById(R.id.mylessons_tili);
		buwei_lv = (ZishiyingHeightListView) findViewById(R.id.mylessons_buwei);

		xinlv_lv.setDivider(cd);
		tili_lv.setDivider(cd);
		buwei_lv.setDivider(cd);
		xinlv_lv.setDividerHeight(splitHeight);
		tili_lv.setDividerHeight(splitHeight);
		buwei_lv.setDividerHeight(splitHeight);

		mylessons_record=(ZishiyingHeightListView) findViewById(R.id.mylessons_record);
		mylessons_record.setDivider(cd);
		mylessons_record.setDividerHeight(splitHeight);
		mylessons_adapter=new Mylessons_record_Adapter(this);
		mylessons_record.setAdapter(mylessons_adapter);

		xinlv_rl = (RelativeLayout) findViewById(R.id.mylessons_xinlvrl);
		tili_rl = (RelativeLayout) findViewById(R.id.mylessons_tilirl);
		buwei_rl = (RelativeLayout) findViewById(R.id.mylessons_buweirl);


		mylessons_total_time = (TextView) findViewById(R.id.mylessons_total_time);
		mylessons_comment = (TextView) findViewById(R.id.mylessons_comment);
		comment_lesson = (TextView) findViewById(R.id.comment_lesson);
		comment_lesson.setOnClickListener(this);

		mylessons_progress_num = (TextView) findViewById(R.id.mylessons_progress_num);

		lesson_name = (TextView) findViewById(R.id.lesson_name);
		lesson_num = (TextView) findViewById(R.id.lesson_num);

		coacherheader = (CircularImage) findViewById(R.id.coacher_header);
		coacherheader.setOnClickListener(this);
		// The V tag is turned on for the coach header only.
		coacherheader.showVtag(true);
		studentheader = (CircularImage) findViewById(R.id.student_header);
		studentheader.setOnClickListener(this);

		jiaoliandianping_parentll = (LinearLayout) findViewById(R.id.jiaoliandianping_parentll);

		audiorl = (RelativeLayout) findViewById(R.id.audio_rl);
		audio_play_stat_iv = (ImageView) findViewById(R.id.audio_state);
		audio_trainername = (TextView) findViewById(R.id.audio_trainername);
		audio_duration = (TextView) findViewById(R.id.audio_duration);
		audio_trainerheader_iv=(ImageView) findViewById(R.id.audio_trainerheader);
		audio_progress = (ProgressBar) findViewById(R.id.audio_Progress);
		// The player gets the progress bar so it can move it itself; with this activity as
		// listener, startPlay, perparedready, completion and currentprogress arrive here.
		player = new PlayerForMusic(audio_progress);
		player.setStateChangeListener(MyLessons_analysisNew.this);
		word_ll = (LinearLayout) findViewById(R.id.word_ll);

		content = (TextView) findViewById(R.id.content);
		trainerdigest = (TextView) findViewById(R.id.digest);
		trainerheader = (CircularImage) findViewById(R.id.header);
		// Stays gone even though onSuccessful later loads the trainer avatar into it.
		trainerheader.setVisibility(View.GONE);// 隐藏教练头像
		trainername = (TextView) findViewById(R.id.name);

		audiorl.setOnClickListener(this);
		audio_trainerheader_iv.setOnClickListener(this);
		trainerheader.setOnClickListener(this);

		feedll = (LinearLayout) findViewById(R.id.feed_ll);
		feediv = (ImageView) findViewById(R.id.feediv);
		feedtv = (TextView) findViewById(R.id.feedtv);

		// Makes feediv square at screen width minus 16dp; if 16dp is 48 px on a 1080 px wide
		// screen, the image is 1032 by 1032.
		LinearLayout.LayoutParams feediv_lp = (LinearLayout.LayoutParams) feediv.getLayoutParams();
		feediv_lp.width = ValranorApplication.getScreenWidth(this) - DensityUtil.dip2px(this, 16);
		feediv_lp.height = feediv_lp.width;
		feediv.setLayoutParams(feediv_lp);

		// Started last, so every view field is bound before the callback fills them.
		getMyLesssonsDetail();
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the screen's views and the popup's share buttons, dispatched by
		// view id.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.header://点击教练头像
			if(detail!=null){
				// The trainer is opened with "1" as the third argument; the student case passes
				// "".
				trainerheader.click("", detail.trainer.userid, "1");
			}
			break;
		case R.id.coacher_header://点击教练头像
			if(detail!=null){
				coacherheader.click("", detail.trainer.userid, "1");
			}
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.student_header://点击学生头像
			if(detail!=null){
				coacherheader.click("", detail.student.userid, "");
			}
			break;
		case R.id.comment_lesson:
			Intent i=new Intent(this,Mylesson_CommentCurrent.class);
			i.putExtra("trainingfeedid", trainingfeedid);
			startActivityForResult(i,2);
			break;
		// Each share button closes the popup and then posts; mypop exists here because these
		// buttons are wired only inside showShare.
		case R.id.tds_sina:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.SINA);
			break;
		case R.id.tds_weixin:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tds_weixincircle:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tds_qq:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.QQ);
			break;
		case R.id.tds_qzone:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.audio_rl://点击了教练点评区域
			// State 0 loads the URL and shows a progress dialog, which startPlay or perparedready
			// dismisses; state 1 pauses; any other state resumes. The icon switches between
			// record_pause and play_gray to match.
			if(player.getPlayState()==0){// 停止状态
				showProgressDialog();
				// audiorl is made visible only after detail has been set with a non-empty
				// audiourl.
				player.playUrl(detail.comment.audiourl);
				audio_play_stat_iv.setImageBitmap(StaticImage.readBitMap(this,R.drawable.record_pause));
				//开始播放
			}else if(player.getPlayState()==1){// 播放状态
				player.pause();
				audio_play_stat_iv.setImageBitmap(StaticImage.readBitMap(this,R.drawable.play_gray));
				//暂停
			}else{
				//继续
				player.play();
				audio_play_stat_iv.setImageBitmap(StaticImage.readBitMap(this,R.drawable.record_pause));
			}
			break;
		case R.id.audio_trainerheader://点击教练头像
			// Uses the static click2 with this activity as context; this header is in the audio
			// block, which appears only after the detail arrives.
			CircularImage.click2("", detail.trainer.userid, "1",this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Request code 2 matches the comment screen started from comment_lesson; only the
		// iscomment extra is read, not resultCode.
		if(requestCode==2&&data!=null){
			boolean iscomment=data.getBooleanExtra("iscomment", false);
			if(iscomment){//点击了评论本节课程
				comment_lesson.setVisibility(View.GONE);
				// Records the comment in shared preferences under "myprivatelessondetail" and
				// hides the button so it cannot be used again.
				MySharedPreferences.putBoolean("myprivatelessondetail", true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获得数据
	 */
	public void getMyLesssonsDetail() {
		// The request carries the saved token and this screen's trainingfeedid.
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.trainingfeedid = trainingfeedid;

		ApiProvider.GetPrivateLessonsTrainLogDetail(mReq,new BaseCallback2<MylessonsAnalyasisMainRespone>(
				MylessonsAnalyasisMainRespone.class) {

			@Override
			@SuppressLint("ResourceAsColor")
			public void onSuccessful(int statusCode, Header[] headers,MylessonsAnalyasisMainRespone mResponse) {
				// A null response leaves every view as the layout defines it; onFailure does
				// nothing either.
				if (mResponse != null) {

					detail = mResponse;
					imageManager.displayImage_header_image(mResponse.trainer.avatar_url,coacherheader);
					imageManager.displayImage_header_image(mResponse.student.avatar_url,studentheader);

					lesson_name.setText(mResponse.lesson.hiitname);
					lesson_num.setText("第" + mResponse.lesson.lessonnumber+ "课");

					if(mResponse.comment!=null){//教练点评不为空
						// The coach block is filled only when commenttime is present and is not
						// the all-zero timestamp; otherwise it keeps its layout visibility.
						if(mResponse.comment.commenttime!=null&&!mResponse.comment.commenttime.equalsIgnoreCase("0000-00-00 00:00:00")){
							imageManager.displayImage_header_image(mResponse.trainer.avatar_url,trainerheader);
							trainerdigest.setText(mResponse.trainer.verifiedinfo);
							trainername.setText(mResponse.trainer.username);
							imageManager.displayImage_header_image(mResponse.trainer.avatar_url,audio_trainerheader_iv);//加载图片
							audio_trainername.setText(mResponse.trainer.username);

							jiaoliandianping_parentll.setVisibility(View.VISIBLE);
							// A non-empty audio URL shows the audio row, otherwise the text row
							// with the comment text; the other row's visibility is not touched.
							if (mResponse.comment.audiourl != null&& !mResponse.comment.audiourl.equalsIgnoreCase("")) {
								audiorl.setVisibility(View.VISIBLE);
							} else {
								word_ll.setVisibility(View.VISIBLE);
								content.setText(mResponse.comment.comment);
							}
							//更换焦点
							jiaoliandianping_parentll.setFocusable(true);  
							jiaoliandianping_parentll.setFocusableInTouchMode(true);  
							jiaoliandianping_parentll.requestFocus();
						}
					}

					//判断是否增加评论的按钮（前提是已经有教练的点评了）
					if(mResponse.lesson.studentcommented.equalsIgnoreCase("0")&&mResponse.comment!=null&&mResponse.comment.commenttime!=null&&!mResponse.comment.commenttime.equalsIgnoreCase("0000-00-00 00:00:00")){
						//显示评论课程的按钮
						comment_lesson.setVisibility(View.VISIBLE);
					}else{//已经评论了或教练还没有点评
						//不显示评论课程的按钮
						comment_lesson.setVisibility(View.GONE);
					}

					// totaltime is parsed as a float and truncated, so "12.9" is shown as "12".
					mylessons_total_time.setText(""+Float.valueOf(mResponse.trainingstat.totaltime).intValue());
					mylessons_progress_num.setText(mResponse.trainingstat.complete);
					mylessons_comment.setText(mResponse.trainingstat.trainingfeeling);

					// The record adapter gets report_list and the traininglog before the sensors
					// are grouped.
					mylessons_adapter.setSensorData(report_list);
					mylessons_adapter.freshList(mResponse.traininglog);
					mylessons_adapter.notifyDataSetChanged();

					((TextView)findViewById(R.id.title)).setText(mResponse.lesson.ordername);

					//分组
					groupSensors(mResponse);
					// Must run after groupSensors, because it decides visibility from the group
					// sizes.
					setSensorsData();//调用该方法来给listview设置数据

					// The feed block appears if either the URL or the text is non-empty; the image
					// and the text are each shown only when their own value is present.
					if (feedurl != null && !feedurl.equalsIgnoreCase("")) {
						feedll.setVisibility(View.VISIBLE);
						feediv.setVisibility(View.VISIBLE);
						imageManager.displayImage_feed_image(feedurl, feediv);
					}
					if (feedcontent != null&& !feedcontent.equalsIgnoreCase("")) {
						feedll.setVisibility(View.VISIBLE);
						feedtv.setVisibility(View.VISIBLE);
						feedtv.setText(feedcontent);
						// Sets StringUtil's static color and drawable before themehighlight uses
						// them; onDestroy resets both to 0.
						StringUtil.setColor(R.color.white);
						StringUtil.setReplaceDrawable(R.drawable.hottasktagicon_white);
						StringUtil.themehighlight(MyLessons_analysisNew.this,feedtv, true);
					}
				}
			}

			// Failures are ignored and no message is shown.
			@Override
			public void onFailure(int statusCode, Header[] headers,String error_msg, Throwable arg3) {
			}
		});


	}


	public void getSensors() {
	}


	@Override
	protected void onDestroy() {
		if(player!=null){
			// Releasing the player and its timer on exit so audio does not keep running after the screen closes.
			player.release();
			player=null;
		}
		// These StringUtil fields are static, so they keep the values set in onSuccessful unless
		// cleared here.
		StringUtil.mcolor=0;
		StringUtil.replaceDrawable=0;
		super.onDestroy();
	}

	/**
	 * 分组
	 */
	public void groupSensors(MylessonsAnalyasisMainRespone response) {
		// Switches on the sensortype string; "1001", "1002" and "1003" also set their group's
		// label from sensorname, so with two "1003" entries both are listed and the label shows
		// the second one's name. Any other type except "1005" is dropped.
		for (int i = 0; i < response.sensors.size(); i++) {
			switch (response.sensors.get(i).sensor.sensortype) {
			case "1001":
				((TextView) findViewById(R.id.sensor_name_tili)).setText(response.sensors.get(i).sensor.sensorname);
				tili_list.add(response.sensors.get(i));
				break;
			case "1002":
				((TextView) findViewById(R.id.sensor_name_buwei)).setText(response.sensors.get(i).sensor.sensorname);
				buwei_list.add(response.sensors.get(i));
				break;
			case "1003":
				((TextView) findViewById(R.id.sensor_name_xinlv)).setText(response.sensors.get(i).sensor.sensorname);
				xinlv_list.add(response.sensors.get(i));
				break;
			case "1005":
				// "1005" entries have no label and go only to the record adapter's list.
				report_list.add(response.sensors.get(i));
				break;
			default:
				break;
			}
		}


	}

	/**
	 * 给listview设置数据
	 */
	public void setSensorsData() {

		// An empty group hides its header and list and leaves that list without an adapter;
		// otherwise the adapter gets detail and the group before it is attached.
		if(xinlv_list.size()==0){
			xinlv_rl.setVisibility(View.GONE);
			xinlv_lv.setVisibility(View.GONE);
		}else{
			myadapter_xinlv.setLesson(detail);
			myadapter_xinlv.setDataList(xinlv_list);
			xinlv_lv.setAdapter(myadapter_xinlv);
		}


		if(tili_list.size()==0){
			tili_rl.setVisibility(View.GONE);
			tili_lv.setVisibility(View.GONE);
		}else{
			myadapter_tili.setLesson(detail);
			myadapter_tili.setDataList(tili_list);
			tili_lv.setAdapter(myadapter_tili);
		}


		if(buwei_list.size()==0){
			buwei_rl.setVisibility(View.GONE);
			buwei_lv.setVisibility(View.GONE);
		}else{
			myadapter_buwei.setLesson(detail);
			myadapter_buwei.setDataList(buwei_list);
			buwei_lv.setAdapter(myadapter_buwei);
		}


	}

	@Override
	public void startPlay(int duration) {
		// Playback has started, so the loading dialog from the audio click is closed.
		dismissProgressDialog();
	}

	@Override
	public void perparedready() {
		// The dialog is also closed once the player reports it is prepared.
		dismissProgressDialog();
	}

	@Override
	public void completion(int duration) {
		// Playback ended, so the icon returns to play and the text shows the full length in
		// seconds: 95000 ms shows the time for 95.
		dismissProgressDialog();
		audio_play_stat_iv.setImageBitmap(StaticImage.readBitMap(this,R.drawable.play_gray));
		audio_duration.setText(StringUtil.getDurationLeftTime(duration/1000));
	}

	@Override
	public void currentprogress(int duration,int current) {
		// Remaining seconds, each value truncated separately: a duration of 95000 and a current of
		// 30500 give 95 - 30 = 65.
		audio_duration.setText(StringUtil.getDurationLeftTime(duration/1000-current/1000));
	}

	/**
	 * 展示分享的弹窗
	 */
	private void showShare(){
		// The popup and its button listeners are created on the first call only; later calls just
		// show it again.
		if(mypop==null){
			mypop=new MyPopupwindow(this, chooseshareviw, R.anim.push_bottom_in, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 104), "把训练成果分享给好友", true);
			chooseshareviw.findViewById(R.id.tds_weixincircle).setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_qq).setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_weixin).setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_sina).setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_qzone).setOnClickListener(this);
		}
		mypop.showbottom(analysis_view_parent, this);
	}

	/**
	 * 分享
	 */
	private void postShare(SHARE_MEDIA share_MEDIA){
		// Nothing is shared before the detail has loaded.
		if(detail==null){
			return;
		}
		String content="";
		// Sina gets a different opening text; the title passed to ShareUtil is the same for every
		// platform.
		if(share_MEDIA==SHARE_MEDIA.SINA){//如果是新浪微博的话
			content = "分享 @示例账号 我的线上私教："+"第"+detail.lesson.lessonnumber+"课";

		}else{
			content="我的线上私教："+"第"+detail.lesson.lessonnumber+"课";
		}

		// The screenshot of analysis_view_parent is taken at the moment of sharing, so it shows
		// the screen's current state.
		su=new ShareUtil(this, "我的线上私教·"+"第"+detail.lesson.lessonnumber+"课",content,trainingfeedid,ShareUtil.takeScreenShot(analysis_view_parent),"http://www.sharehost.example/personalprogramdetail/index.php?trainingfeedid=");
		su.postShareutil(share_MEDIA);
	}
}
