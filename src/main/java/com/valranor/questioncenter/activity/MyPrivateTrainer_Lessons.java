/*
 * Shows one private-trainer order for a student: a top header, a second header of shortcut rows,
 * and a paged list of finished lessons below them. onCreate reads the serialized MyPrivateTrainer
 * from the intent, picks the top header by the "from" extra, then calls getLessonsDetail.
 * getLessonsDetail fetches 20 records per page, and mlastid decides whether a response replaces or
 * extends the list. The pull listener, onResume (via a shared preference flag) and
 * onActivityResult all reset mlastid to reload from the first page. Clicks route through onClick,
 * including a bottom popup menu whose quit item confirms and then calls Postquitservice.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.Utils;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.response.Faq;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.questioncenter.adapter.MyprivatetrainerLesson_hestory_Adapter;
import com.valranor.questioncenter.respone.MyPrivateTrainer;
import com.valranor.questioncenter.respone.MyTrainerfinishedjobsMainRespone;
import com.valranor.timeline.activity.Send_Private_Message;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrivateTrainer_Lessons extends BaseActivity implements View.OnClickListener {
	private PullToZoomListView listview;
	/**
	 * Paging cursor sent as lastid. An empty string asks for the first page, and after each
	 * successful response it is replaced by the response's lastid.
	 */
	private String mlastid = "";// 加载更多id
	public ImageManager imageManager;
	private TextView name;
	private TextView time;
	private View myordersHeader;
	/**
	 * Set once in onCreate from the "trainer" extra and read by every method, so that extra must
	 * be present before any header is built.
	 */
	public MyPrivateTrainer trainer;
	public CircularImage header; // 头部分教练头像
	public TextView coacher_name, orderid, lessonname, lessonstate, lesson_due, coacher_digest,progress_tv,endtime_tv;;
	public ProgressBar progressBar;
	public CircularImage coacher_iv;
	public TextView gotocomment;
	private LinearLayout parentview;
	private View popview;
	private MyPopupwindow mypop;
	private TextView popcancel,popquitlesson,pop_complain,pop_privatelesson_intro;
	private ImageView rigthmore;
	/**
	 * "myorders" (any case) selects the order-detail header. Any other value, including null,
	 * selects the progress header with the close button.
	 */
	private String from ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybadges);
		imageManager = new ImageManager(this);
		trainer = (MyPrivateTrainer) getIntent().getSerializableExtra("trainer");
		from =getIntent().getStringExtra("from");
		listview = (PullToZoomListView) findViewById(R.id.listview);
		parentview = (LinearLayout) findViewById(R.id.parentview);
		listview.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The zoomable cover header is 225dp, converted to pixels for this screen's density.
		listview.setmHeaderHeight(DensityUtil.dip2px(this, 225));
		listview.setBackgroundColor(getResources().getColor(R.color.transparent));
		imageManager.displayImage_feed_image(trainer.coverimgurl, listview.getHeaderView());
		if(from!=null&&from.equalsIgnoreCase("myorders")){
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((TextView) findViewById(R.id.title)).setText("订单详情");
			myordersHeader = getLayoutInflater().inflate(R.layout.mylessonordersitem, null);
			myordersHeader.findViewById(R.id.gotocomment).setVisibility(View.GONE);
			// The view with id trainername holds the order number in this layout and gets the time
			// color instead of its default.
			orderid = (TextView) myordersHeader.findViewById(R.id.trainername);
			orderid.setTextColor(getResources().getColor(R.color.valranor_timecolor));
			lessonname = (TextView) myordersHeader.findViewById(R.id.lessonname);
			lessonstate = (TextView) myordersHeader.findViewById(R.id.lessonstate);
			lesson_due = (TextView) myordersHeader.findViewById(R.id.lesson_due);
			header = (CircularImage) myordersHeader.findViewById(R.id.header);
			header.showVtag(true);
			imageManager.displayImage_header_image(trainer.trainer.avatar_url, header);
			name = (TextView) myordersHeader.findViewById(R.id.name);
			time = (TextView) myordersHeader.findViewById(R.id.time);
			// Tapping the trainer info opens the private-message screen through onClick and
			// gotoSendMessage.
			myordersHeader.findViewById(R.id.headerinfoll).setOnClickListener(this);
			orderid.setText("订单号"+trainer.orderidstring);
			lessonname.setText(trainer.ordername);
			name.setText(trainer.trainer.username);
			time.setText(trainer.trainer.verifiedinfo);
			lessonstate.setVisibility(View.GONE);
			// Formats both dates with DateUtil.comfordate and joins them as "start至end".
			lesson_due.setText(DateUtil.comfordate(trainer.servicestartdate) + "至" + DateUtil.comfordate(trainer.serviceenddate));
			listview.addHeaderView(myordersHeader);
		}else{
			// The shared title bar is hidden here because this header has its own close button
			// (closex), which finishes the activity.
			findViewById(R.id.toprl).setVisibility(View.GONE);
			View mHeaderView = getLayoutInflater().inflate(R.layout.myprivatetrainer_lessonsheader, null);
			coacher_iv = (CircularImage) mHeaderView.findViewById(R.id.coacher_iv);
			coacher_iv.showVtag(true);
			coacher_name = (TextView) mHeaderView.findViewById(R.id.coacher_name);
			gotocomment = (TextView) mHeaderView.findViewById(R.id.gotocomment);
			gotocomment.setOnClickListener(this);
			// A null or "0" iscommented keeps the comment button. Any other value hides it, and
			// INVISIBLE keeps its space in the layout.
			if (trainer.iscommented != null && !trainer.iscommented.equalsIgnoreCase("0")) {
				gotocomment.setVisibility(View.INVISIBLE);
			}
			coacher_digest = (TextView) mHeaderView.findViewById(R.id.coacher_digest);
			rigthmore = (ImageView) mHeaderView.findViewById(R.id.rigthmore);
			rigthmore.setOnClickListener(this);
			imageManager.displayImage_header_image(trainer.trainer.avatar_url, coacher_iv);
			coacher_name.setText(trainer.trainer.username);
			mHeaderView.findViewById(R.id.closex).setOnClickListener(this);
			progress_tv = (TextView) mHeaderView.findViewById(R.id.progress_tv);
			endtime_tv = (TextView) mHeaderView.findViewById(R.id.today_state_tv);
			progressBar = (ProgressBar) mHeaderView.findViewById(R.id.progressBar);
			// With finishlessonscnt "3" and orderlessonscnt "10", the text reads "完成3/10课" and the
			// bar shows 3 of 10.
			progress_tv.setText("完成" + trainer.finishlessonscnt + "/" + trainer.orderlessonscnt + "课");
			// trainingday must be non-null. Only "true" (any case) shows 训练日, and every other
			// value shows 休息日.
			if(trainer.trainingday.equalsIgnoreCase("true")){
				endtime_tv.setText("训练日");
			}else{
				endtime_tv.setText("休息日");
			}
			coacher_digest.setText(trainer.trainer.verifiedinfo);
			// Both counts are parsed with Integer.valueOf, so a non-numeric string throws
			// NumberFormatException here.
			progressBar.setMax(Integer.valueOf(trainer.orderlessonscnt));
			progressBar.setProgress(Integer.valueOf(trainer.finishlessonscnt));
			// This header is placed in the zoom header container rather than added with
			// addHeaderView, and setHeaderView is called after it is attached.
			listview.getHeaderContainer().addView(mHeaderView);
			listview.setHeaderView();
		}
		View mHeaderViewtwo=getLayoutInflater().inflate(R.layout.myprivatetrainer_lesson_header2, null);
		headertwo_parentview=(LinearLayout) mHeaderViewtwo.findViewById(R.id.headertwo_renew_ll);
		headertwo_sinxi_info_timetable_ll =(LinearLayout) mHeaderViewtwo.findViewById(R.id.headertwo_sinxi_info_timetable_ll);
		// Order-detail mode hides the row holding private message, info and timetable.
		if(from!=null&&from.equalsIgnoreCase("myorders")){
			headertwo_sinxi_info_timetable_ll.setVisibility(View.GONE);
		}
		headertwo_newstaterl=(RelativeLayout) mHeaderViewtwo.findViewById(R.id.headertwo_news_state_rl);
		headertwo_state=(TextView)mHeaderViewtwo.findViewById(R.id.news_state);
		headertwo_state_time=(TextView)mHeaderViewtwo.findViewById(R.id.news_state_time);
		headertwo_sixin_num=(TextView)mHeaderViewtwo.findViewById(R.id.sixin_num);
		mHeaderViewtwo.findViewById(R.id.headertwo_renew_sure).setOnClickListener(this);
		mHeaderViewtwo.findViewById(R.id.headertwo_sixin_rl).setOnClickListener(this);
		mHeaderViewtwo.findViewById(R.id.headertwo_info_rl).setOnClickListener(this);
		mHeaderViewtwo.findViewById(R.id.headertwo_timetable_rl).setOnClickListener(this);
		mHeaderViewtwo.findViewById(R.id.headertwo_news_state_rl).setOnClickListener(this);
		// The unread badge shows only for a non-null, non-empty, non-"0" count, and tapping the
		// message row hides it again.
		if(trainer.unreadmsg!=null&&!trainer.unreadmsg.equalsIgnoreCase("")&&!trainer.unreadmsg.equalsIgnoreCase("0")){
			headertwo_sixin_num.setVisibility(View.VISIBLE);
		}
		// The latest-log row is shown only when a log with an opdate exists.
		if(trainer.latestlog!=null&&trainer.latestlog.opdate!=null){
			headertwo_newstaterl.setVisibility(View.VISIBLE);
			headertwo_state.setText(trainer.latestlog.title);
			headertwo_state_time.setText(trainer.latestlog.opdate);
		}
		listview.addHeaderView(mHeaderViewtwo);
		// Both pulls start disabled. The first response turns load-more on when a full page came
		// back, and refresh stays off.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		hestoryadapter = new MyprivatetrainerLesson_hestory_Adapter(this);
		listview.setAdapter(hestoryadapter);
		// Refresh clears the cursor so the list is replaced, while load-more keeps it so results
		// are appended.
		listview.setPullListViewListener(new PullToZoomListView.PullListViewListener() {
			@Override
			public void onRefresh() {
				mlastid = "";
				getLessonsDetail();
			}
			@Override
			public void onLoadMore() {
				getLessonsDetail();
			}
		});
		getLessonsDetail();
	}

	private MyprivatetrainerLesson_hestory_Adapter hestoryadapter;
	private RelativeLayout headertwo_newstaterl;
	private LinearLayout headertwo_parentview;
	private LinearLayout headertwo_sinxi_info_timetable_ll;
	private TextView headertwo_state,headertwo_state_time,headertwo_sixin_num;
	/**
	 * Requests one page of finished lessons for this trainer, using the stored token and the
	 * current mlastid cursor. Both callbacks stop the list's loading indicators, and only a
	 * success changes the adapter.
	 */
	public void getLessonsDetail() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.trainerid = trainer.trainer.userid;
		req.lastid = mlastid;
		// Page size 20 must match the full-page check in onSuccessful.
		req.pagesize = "20";
		ApiProvider.GetPrivatefinishlessons(req, new BaseCallback2<MyTrainerfinishedjobsMainRespone>(MyTrainerfinishedjobsMainRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, MyTrainerfinishedjobsMainRespone t) {
				listview.stopLoadMore();
				listview.stopRefresh();
				dismissProgressDialog();
				if (t != null) {
					// A short page means no more data. With 45 records the pages are 20, 20 and 5,
					// so load-more is enabled, enabled, then disabled. An exact multiple of 20
					// leaves load-more on until a later call returns fewer.
					if (t.finishedjobs.size() < 20) {
						listview.setPullLoadEnable(false);
					} else {
						listview.setPullLoadEnable(true);
					}
					// The cursor is read when the response arrives, not when the request was sent.
					// A non-empty cursor appends, and an empty or null one replaces the list.
					if (mlastid != null && !mlastid.equalsIgnoreCase("")) {
						hestoryadapter.addList(t.finishedjobs);
						hestoryadapter.notifyDataSetChanged();
					} else {
						hestoryadapter.freshList(t.finishedjobs);
						hestoryadapter.notifyDataSetChanged();
					}
					// A null lastid from the server makes the next response replace the list
					// instead of appending.
					mlastid = t.lastid;
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				listview.stopRefresh();
				listview.stopLoadMore();
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Posts the order id with the token as a JSON body to quit the service, showing a progress
	 * dialog until either callback dismisses it.
	 */
	public void Postquitservice(){
		showProgressDialog();
		JSONObject obj=new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("orderid", trainer.orderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postquitservice(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				if (t!=null) {
					// Success is judged only by a missing error_code. A null response just
					// dismisses the dialog with no message.
					if(t.error_code==null){
						// Sets the shared "homeprogram" flag before closing, as tapping the
						// message row also does.
						MySharedPreferences.putBoolean("homeprogram", true);
						MyPrivateTrainer_Lessons.this.finish();
					}else{
						ToastInfoShort("退出课程失败，请稍后再试！");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort("网络不稳定，稍后再试！");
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
	 * Opens the bottom menu anchored to parentview. The popup window and its item listeners are
	 * created on the first call, then reused on later calls.
	 */
	private void showPop(){
		popview = LayoutInflater.from(this).inflate(R.layout.myprivatetrainer_lesson_rightmore_popview, null);
		if (mypop == null) {
			mypop = new MyPopupwindow(this, popview, R.anim.push_bottom_in, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 205), "",true);
			popcancel = (TextView) popview.findViewById(R.id.pop_cancel);
			pop_privatelesson_intro =(TextView) popview.findViewById(R.id.pop_privatelesson_intro);
			popquitlesson = (TextView) popview.findViewById(R.id.pop_quitlesson);
			pop_complain = (TextView) popview.findViewById(R.id.pop_complain);
			popcancel.setOnClickListener(this);
			popquitlesson.setOnClickListener(this);
			pop_complain.setOnClickListener(this);
			pop_privatelesson_intro.setOnClickListener(this);
		}
		mypop.showbottom(parentview, this);
	}
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.headerinfoll:
			gotoSendMessage();
			break;
		case R.id.closex:
			finish();
			break;
		case R.id.gotocomment: // 前去评价
			Intent itn_appraise =new Intent(this, MyPrivateTrainer_Lessons_gotoAppraise.class);
			itn_appraise.putExtra("trainer", trainer);
			// Request code 1 is not checked on return; onActivityResult distinguishes results by
			// result code only.
			startActivityForResult(itn_appraise, 1);
			break;
		case R.id.headertwo_sixin_rl://私信Rl
			headertwo_sixin_num.setVisibility(View.GONE);
			gotoSendMessage();
			MySharedPreferences.putBoolean("homeprogram", true);
			break;
		case R.id.headertwo_info_rl://个人信息Rl
			Intent itn =new Intent(this, StudentUserInfo.class);
			itn.putExtra("trainer", trainer);
			startActivity(itn);
			break;
		case R.id.headertwo_timetable_rl://时间表Rl
			Intent itn_table =new Intent(this, MylessonTimeTable.class);
			itn_table.putExtra("trainer", trainer);
			startActivity(itn_table);
			break;
		case R.id.headertwo_news_state_rl://最近状态Rl
			Intent itn_logs = new Intent(this, OrderActionLogs.class);
			itn_logs.putExtra("orderid", trainer.orderid);
			startActivity(itn_logs);
			break;
		case R.id.pop_privatelesson_intro:
			mypop.dismiss();
			Faq faq=new Faq();
			// The FAQ body is the help link for the key "ps_student_intro", shown under a fixed
			// title.
			faq.answer=Utils.getHelpLink("ps_student_intro");		
			Intent ints = new Intent(this, FaqDetail.class);
			ints.putExtra("titlename", "什么是线上私教课");
			ints.putExtra("faq", faq);
    		startActivity(ints);
			break;
		case R.id.pop_complain://教练投诉
			it = new Intent(this, MyLessonComplain.class);
			it.putExtra("orderid", trainer.orderid);
			startActivity(it);
			mypop.dismiss();
			break;
		case R.id.pop_quitlesson://退出私教课
			mypop.dismiss();
			// OK runs Postquitservice, and Cancel only closes the dialog.
			OkAndCancleDialog ocd = new OkAndCancleDialog(this, new OkAndCancleDialog.OKandCancleClickListener() {
				@Override
				public void onOkClick(View v) {
					Postquitservice();
				}
				@Override
				public void onCancleClick(View v) {
				}
			}, R.string.stringsure, R.string.stringcancel, 0, "确定要退出课程吗？");
			ocd.show();
			break;
		case R.id.pop_cancel:
			mypop.dismiss();
			break;
		case R.id.rigthmore:
			showPop();
			break;
		default:
			break;
		}
	}
	public void gotoSendMessage(){
		Intent its = new Intent(this, Send_Private_Message.class);
		its.putExtra("userid", trainer.trainer.userid);
		its.putExtra("username", trainer.trainer.username);
		its.putExtra("userheader", trainer.trainer.avatar_url);
		its.putExtra("friendship", trainer.trainer.friendship);
		its.putExtra("idtype", trainer.trainer.idtype);
		// servicestat must be numeric. A value of 1100 or more marks the lesson finished, so
		// "1100" gives true and "1000" gives false.
		its.putExtra("lessonisfinished", Integer.valueOf(trainer.servicestat)>=1100? true:false);
		its.putExtra("from", "privatelesson");
		startActivity(its);
	}
	@Override
	protected void onResume() {
		// Reloads from the first page only when another screen has set "myprivatelessondetail".
		// Clearing the flag makes it reload once per setting.
		if(MySharedPreferences.getBoolean("myprivatelessondetail")){
		mlastid="";
		MySharedPreferences.putBoolean("myprivatelessondetail", false);
		getLessonsDetail();
		}
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the order appraisal hides the comment button, while a lesson comment
		// result reloads the history from the first page. Both need the extra "iscomment" to be
		// true.
		if (resultCode == MyPrivateTrainer_Lessons_gotoAppraise.COMMENTONORDERRESULT && data!=null) {
			boolean iscomment = data.getBooleanExtra("iscomment", false);
			if (iscomment) {
				gotocomment.setVisibility(View.INVISIBLE);
			}
		}else if (resultCode == Mylesson_CommentCurrent.COMMENTLESSONRESULE && data!=null) {
			boolean iscomment = data.getBooleanExtra("iscomment", false);
			if (iscomment) {
				mlastid="";
				getLessonsDetail();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
