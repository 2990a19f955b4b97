/*
 * Shows a training program's detail page and lets the user manage its reminder, reset progress,
 * quit the program, or play its intro video. onCreate reads the Program passed in the intent,
 * builds two list headers and pre-fills the reminder state from the cached notification setting
 * whose programid matches. The reminder lives in isOn, hour, min and submitStr. Toggling the
 * switch, picking a time on the wheel, or confirming days in the popup each calls submit, which
 * posts that state and, on success, updates the cached NotifySetting list, saves it, and sets or
 * cancels the alarm. Playing the video first animates a snapshot image from the thumbnail toward
 * the screen center and then adds a PlayVideoFragment; back removes the fragment and runs the
 * reverse animation.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.engine.view.WheelPopupwindowMax;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.info.TrainingLinerInfo;
import com.valranor.makeprogram.respone.MpProgram;
import com.valranor.program.fragment.PlayVideoFragment;
import com.valranor.program.receiver.NotifyProgramReceiver;
import com.valranor.program.response.AddProgramResponse;
import com.valranor.program.response.NotifySetting;
import com.valranor.program.response.NotifySettingsResponse;
import com.valranor.program.response.Program;
import com.valranor.program.response.ResetprocessResponse;
import com.valranor.program.response.UnOrderProgramResponse;
import com.valranor.program.view.OkAndCancleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click on this screen itself, dispatching by view id in onClick: the header views,
 * the popup buttons and each day row built by DayAdapter.
 */
public class ProgramsPromotions extends BaseActivity implements View.OnClickListener {
	private Program mProgram;
	private LinearLayout lin_program_detail_header;

	private TextView 
	tv_program_detail_name,
	tv_program_detail_training_description,
	pdh_commentcnt,pdh_club_name,pdh_detail_info;
	private RelativeLayout bigrl;
	private TextView ppm_day,ppm_time;
	private CircularImage ppm_coachicon;
	private ImageView ppm_neednotify;
	/**
	 * Whether the reminder is enabled. It is set from the cached setting in onCreate, flipped by
	 * the switch, and sent by submit as PROMOTION_ON or PROMOTION_OFF.
	 */
	private boolean isOn=false;
	/**
	 * Wire values for the notify field; the cached NotifySetting.notify is compared against
	 * PROMOTION_ON.
	 */
	private final String PROMOTION_ON="1";
	private final String PROMOTION_OFF="0";
	/**
	 * Cached reminder entry for this program. It stays null until the first successful submit
	 * creates one and appends it to nsr.settings.
	 */
	private NotifySetting mNs;
	/**
	 * The whole cached settings object; submit changes it and writes all of it back to
	 * notifysetting.txt.
	 */
	private NotifySettingsResponse nsr;
	/**
	 * Reused buffer for getLocationOnScreen: index 0 is x and index 1 is y.
	 */
	private final int[] locations = new int[2];
	private PullToZoomListView pulllv;
	private RoundAngleImageView video_image_iv;
	private RoundAngleImageView video_image_iv2;
	/**
	 * Overlay copy of the video snapshot that is moved and scaled during the open and close
	 * animations.
	 */
	public ImageView animationiv;
	/**
	 * Thumbnail position and size captured by gotoPlayVideo and reused by initbackAnimation, so
	 * the closing animation returns to the same place.
	 */
	private TrainingLinerInfo info;

	private RelativeLayout video_iv_rl2;
	private RelativeLayout video_iv_rl;

	private ImageManager imanager;
	private View video_iv_view;

	/**
	 * Created once and kept. Whether it is currently added decides what back does.
	 */
	public PlayVideoFragment pvf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_promotion_main);
		imanager=new ImageManager(this);
		pulllv=(PullToZoomListView)findViewById(R.id.pulllv);
		// The program must arrive as a Serializable extra. Without it the activity finishes and
		// none of the views below are built.
		mProgram=(Program) getIntent().getSerializableExtra("program");

		bigrl=(RelativeLayout)findViewById(R.id.bigrl);
		animationiv=(ImageView)findViewById(R.id.animationiv);

		if(mProgram==null){
			finish();
		}else{
			// v_top goes into the zoomable header container, while v is added below it as an
			// ordinary list header.
			View v_top=LayoutInflater.from(this).inflate(R.layout.program_detail_header_top, null);
			View v=LayoutInflater.from(this).inflate(R.layout.program_detail_header, null);
			video_iv_view=LayoutInflater.from(this).inflate(R.layout.video_iv_view, null);
			video_image_iv=(RoundAngleImageView)video_iv_view.findViewById(R.id.vedio_snapshot);
			video_image_iv2=(RoundAngleImageView)v.findViewById(R.id.vedio_snapshot2);


			// The header layout has two bottom sections; this screen shows the promotion one,
			// which holds the reminder and program controls.
			v.findViewById(R.id.programdetail_bottomll).setVisibility(View.GONE);
			v.findViewById(R.id.programpromotion_bottomll).setVisibility(View.VISIBLE);

			video_iv_rl=(RelativeLayout) v_top.findViewById(R.id.video_iv_rl);
			video_iv_rl.setOnClickListener(this);
			video_iv_rl.addView(video_iv_view);

			video_iv_rl2=(RelativeLayout) v.findViewById(R.id.video_iv_rl2);
			video_iv_rl2.setOnClickListener(this);
			// The reviewer total is the sum of the four comment counts; for example, 3, 0, 5 and 2
			// give 10.
			int total=StringUtil.getIntFromString(mProgram.comment1)+StringUtil.getIntFromString(mProgram.comment2)
					+StringUtil.getIntFromString(mProgram.comment3)+StringUtil.getIntFromString(mProgram.comment4);
			pdh_commentcnt=(TextView)v.findViewById(R.id.pdh_commentcnt);
			pdh_commentcnt.setText("用户评价（"+total+"人已评价）");

			pdh_club_name=(TextView)v.findViewById(R.id.pdh_club_name);
			pdh_club_name.setText(mProgram.trainer.verifiedinfo);

			pdh_detail_info=(TextView)v.findViewById(R.id.pdh_detail_info);
			// difficulty is parsed as a float and then truncated, so "2.7" reaches getDiffStr as
			// 2; text that is not a number throws NumberFormatException here.
			pdh_detail_info.setText("全程"+mProgram.job_count+"天    "+StringUtil.getDiffStr(Float.valueOf(mProgram.difficulty).intValue())+"    "+mProgram.user_heat+"人参加");

			lin_program_detail_header=(LinearLayout)v.findViewById(R.id.lin_program_detail_header);
			lin_program_detail_header.setOnClickListener(this);
			tv_program_detail_name=(TextView)v.findViewById(R.id.tv_program_detail_name);
			tv_program_detail_training_description=(TextView)v.findViewById(R.id.tv_program_detail_training_description);

			v_top.findViewById(R.id.closex).setOnClickListener(this);

			// The list is used only for its headers: load and refresh are disabled and no adapter
			// rows are shown.
			pulllv.setPullLoadEnable(false);
			pulllv.setPullRefreshEnable(false);
			pulllv.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			pulllv.setmHeaderHeight(getResources().getDimensionPixelSize(R.dimen.list_header_img_height));
			pulllv.getHeaderContainer().addView(v_top);
			pulllv.setHeaderView();
			pulllv.addHeaderView(v);
			pulllv.setAdapter(null);
			ValranorApplication.bu.display(pulllv.getHeaderView(), mProgram.poster_url);

			tv_program_detail_name.setText(mProgram.name);
			tv_program_detail_training_description.setText(mProgram.description);


			// Both thumbnails are made visible only when the video url is non-empty; the same
			// snapshot is also loaded into the animation overlay.
			if(mProgram.videourl!=null&&!mProgram.videourl.equalsIgnoreCase("")){
				video_iv_rl.setVisibility(View.VISIBLE);
				video_iv_rl2.setVisibility(View.VISIBLE);
				imanager.displayImage_header_image(mProgram.snapshot,video_image_iv);
				imanager.displayImage_header_image(mProgram.snapshot,video_image_iv2);
				imanager.displayImage_header_image(mProgram.snapshot,animationiv);
			}

			// Takes the first cached setting whose programid equals this program's, and treats a
			// null notify as off. When nothing is cached, an empty response object is created so
			// that submit has somewhere to store a new entry.
			nsr=ValranorApplication.getNotifySettings(this);
			if(nsr!=null){
				for(int i=0;i<nsr.settings.size();i++){
					if(nsr.settings.get(i).programid.equals(mProgram.programid)){
						mNs=nsr.settings.get(i);
						isOn=mNs.notify == null?false:mNs.notify.equals(PROMOTION_ON);
						break;
					}
				}
			}else{
				nsr=new NotifySettingsResponse();
				isOn=false;
			}

			// Values shown while the reminder is off: 00:00 and no days.
			hour="00";
			min="00";
			submitStr="";
			ppm_neednotify=(ImageView)v.findViewById(R.id.ppm_neednotify);
			ppm_neednotify.setOnClickListener(this);
			if(isOn){
				// notifytime is in minutes after midnight; for example, 1140 gives hour "19" and
				// min "0", which are padded to "19:00" below.
				int time=Float.valueOf(mNs.notifytime).intValue();
				hour=(time/60)+"";
				min=(time%60)+"";
				submitStr=mNs.weekday;
				ppm_neednotify.setImageResource(R.drawable.jiayou_on);
				// Marking both parts as chosen stops updateDefaultTime from overwriting the saved
				// days and time.
				daychoosed=true;
				timechoosed=true;
			}else{
				ppm_neednotify.setImageResource(R.drawable.jiayou_off);
			}

			ppm_day=(TextView)v.findViewById(R.id.ppm_day);
			ppm_time=(TextView)v.findViewById(R.id.ppm_time);
			ppm_timelin=v.findViewById(R.id.ppm_timelin);
			ppm_timelin.setOnClickListener(this);
			ppm_daylin=v.findViewById(R.id.ppm_daylin);
			ppm_daylin.setOnClickListener(this);

			ppm_coachicon=(CircularImage)v.findViewById(R.id.ppm_coachicon);
			ppm_coachicon.showVtag(true);
			ppm_coachicon.setOnClickListener(this);
			ValranorApplication.bu.display(ppm_coachicon, mProgram.trainer.avatar_url);
			String hourstr=hour;
			String minstr=min;
			// Padding happens only for display; hour and min keep their unpadded text until
			// chooseTime replaces them.
			if(hour.length()<2){
				hourstr="0"+hour;
			}
			if(min.length()<2){
				minstr="0"+min;
			}
			ppm_time.setText(hourstr+":"+minstr);
			ppm_day.setText(getChinese(submitStr));
			v.findViewById(R.id.ppm_resetprogress).setOnClickListener(this);
			v.findViewById(R.id.ppm_unorderprogram).setOnClickListener(this);
		}
	}
	/**
	 * Turns the comma-separated day numbers used on the wire into weekday labels and keeps the
	 * commas, so "1,3,7" becomes the labels for days 1, 3 and 7. Null or empty input gives an
	 * empty string.
	 */
	private String getChinese(String str){
		String chinese="";
		if(str!=null&&!str.equals("")){
			String daystr[] = str.split(",");
			for(int i=0;i<daystr.length;i++){
				chinese+=getNum(daystr[i]);
				if(i<daystr.length-1){
					chinese+=",";
				}
			}
		}
		return chinese;
	}

	/**
	 * Maps 1 to 7 to their weekday character, with 7 as the last day of the week; any other value
	 * gives an empty string.
	 */
	private String getNum(String s){
		int day=StringUtil.getIntFromString(s);
		String str="";
		switch (day) {
		case 1:
			str="一";
			break;
		case 2:
			str="二";
			break;
		case 3:
			str="三";
			break;
		case 4:
			str="四";
			break;
		case 5:
			str="五";
			break;
		case 6:
			str="六";
			break;
		case 7:
			str="日";
			break;
		default:
			break;
		}
		return str;
	};
	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}
	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}
	/**
	 * Reminder hour and minute as text; submit reads them to build notifytime.
	 */
	String hour="";
	String min="";
	private WheelPopupwindowMax wheelpop;
	/**
	 * The wheel popup is built once and reused. Each time it is shown, the hour wheel is set to 0
	 * to 23 and the minute wheel to 0 to 59.
	 */
	private void showwheelPop(){
		if(wheelpop==null){
			wheelpop=new WheelPopupwindowMax(this, R.anim.push_bottom_in, -1,DensityUtil.dip2px(this, 200));
			wheelpop.setOnclickCallback(new WheelPopupwindowMax.OnclickCallback() {
				@Override
				public void onChoose(String s) {
					// The picked values arrive as "hour,minute"; chooseTime pads them and submits.
					time=s.split(",");
					chooseTime();
				}
			});
		}
		wheelpop.setLeftWhell(this,0, 23,8,"时");
		wheelpop.setCenterWhell(this, 0, 59,30, "分", false);
		wheelpop.showbottom(bigrl,this);
	}

	/**
	 * ppm_timelin and ppm_daylin are the rows that open the time and day pickers; popview is the
	 * layout of the day popup.
	 */
	private View 
	popview,
	ppm_timelin,
	ppm_daylin;
	private MyPopupwindow mypop;
	private View popupview;

	/**
	 * A new layout is inflated on every call, but only the first call attaches it to the popup and
	 * wires up the list and buttons. Later calls reuse that first popup and its list.
	 */
	private void showPop(){
		popview=LayoutInflater.from(this).inflate(R.layout.pop_wheel_bottom, null);
		if(mypop==null){
			mypop=new MyPopupwindow(this,popview,R.anim.push_bottom_in,-1,DensityUtil.dip2px(this,240),"",true);
			lv=(ZishiyingHeightListView)popview.findViewById(R.id.lv);
			DayAdapter da=new DayAdapter();
			lv.setAdapter(da);
			((TextView)popview.findViewById(R.id.title)).setText("设置周期");
			popview.findViewById(R.id.sure).setOnClickListener(this);
			popview.findViewById(R.id.cancel).setOnClickListener(this);
		}
		lv.setVisibility(View.VISIBLE);
		mypop.showbottom(bigrl,this);
	}
	private ViewHolder holder;

	/**
	 * Lists the seven weekdays. A row's check icon shows when the row's index is in daychoose, and
	 * each row root carries its position as a tag that onClick reads.
	 */
	private class DayAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return days.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}


		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView=convertView;
			if(itemView==null){
				itemView=LayoutInflater.from(ProgramsPromotions.this).inflate(R.layout.input_promotions_day_item, null);
				holder=new ViewHolder();
				holder.ipdi_root=itemView.findViewById(R.id.ipdi_root);
				holder.ipdi_day=(TextView)itemView.findViewById(R.id.ipdi_day);
				holder.ipdi_icon=(ImageView) itemView.findViewById(R.id.ipdi_icon);
				itemView.setTag(holder);
			}else{
				holder=(ViewHolder)itemView.getTag();
			}
			// The tag is reset on every bind because a recycled row can be shown at a different
			// position.
			holder.ipdi_root.setTag(position);
			holder.ipdi_root.setOnClickListener(ProgramsPromotions.this);
			holder.ipdi_day.setText(days[position]);
			holder.ipdi_icon.setImageResource(R.drawable.take_noround_yello);
			if(daychoose.containsKey(position)){
				holder.ipdi_icon.setVisibility(View.VISIBLE);
			}else{
				holder.ipdi_icon.setVisibility(View.GONE);
			}
			return itemView;
		}
	}

	private ZishiyingHeightListView lv;

	private class ViewHolder{
		public View ipdi_root;
		public ImageView ipdi_icon;
		public TextView ipdi_day;
	}

	private boolean timechoosed = false;

	/**
	 * Pads each part to two digits, so "7,5" is shown as 07:05, then submits the new time right
	 * away.
	 */
	private void chooseTime(){
		hour= time[0].length()>1?time[0]:"0"+time[0];
		min=time[1].length()>1?time[1]:"0"+time[1];
		ppm_time.setText(hour+":"+min);
		timechoosed=true;

		submit();
	}
	private String submitStr="";

	private boolean daychoosed = false;
	/**
	 * Builds both the display text and the wire list from daychoose in weekday order, not click
	 * order; for example, indices 4 and 0 give a submit string of "1,5". The trailing separator is
	 * cut off. With no day selected, both strings stay empty and an empty weekday list is
	 * submitted.
	 */
	private void chooseday(){
		String str="";
		String submit="";
		for(int i=0;i<days.length;i++){
			Integer d=daychoose.get(i);
			if(d!=null){
				str+=days[i]+"，";
				submit+=(i+1)+",";
			}
		}
		if(str.length()>0){
			str=str.substring(0,str.length()-1);
			submit=submit.substring(0,submit.length()-1);
		}
		submitStr=submit;
		ppm_day.setText(str);
		daychoosed=true;
		submit();
	}
	/**
	 * Selected day indices 0 to 6 as keys; each value equals its key, and only the presence of the
	 * key matters.
	 */
	private final Map<Integer,Integer> daychoose=new HashMap<Integer,Integer>(); 
	private final String[] days=new String[]{"一","二","三","四","五","六","日"};
	/**
	 * The last wheel result split on commas: index 0 is the hour and index 1 is the minute.
	 */
	private String[] time;

	/**
	 * Posts a program update in which only the token and the cycle count carry values and the
	 * other fields are sent empty. A reply with an error_code shows its reason; a null reply or a
	 * failure shows the network error.
	 */
	public void updatainfo(String cnt) {
		showProgressDialog();
		JSONObject obj=new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("purpose", "");
			obj.put("gender", "");
			obj.put("poster", "");
			obj.put("description", "");
			obj.put("name", "");
			obj.put("cyclecnt", cnt);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postupdateprogram(new BaseCallback2<MpProgram>(MpProgram.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,MpProgram t) {
				dismissProgressDialog();
				if(t!=null){
					if(t.error_code!=null){
						ToastInfoShort(t.error_reason);
					}
				}else{
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.cancel:
			mypop.dismiss();
			break;
		// Day choices are applied only when the popup's list is showing. Cancel dismisses without
		// undoing daychoose, which row taps have already changed.
		case R.id.sure:
			if(lv.getVisibility()==View.VISIBLE){
				chooseday();
			}
			mypop.dismiss();
			break;
		case R.id.video_iv_rl:
			gotoPlayVideo();
			break;
		// Toggles a day according to its icon's visibility and mirrors the change in daychoose;
		// nothing is submitted until the popup is confirmed.
		case R.id.ipdi_root:
			int po=(Integer)v.getTag();
			View icon=v.findViewById(R.id.ipdi_icon);
			boolean isVisibility = icon.getVisibility() == View.VISIBLE;
			if(isVisibility){
				icon.setVisibility(View.GONE);
				daychoose.remove(po);
			}else{
				daychoose.put(po,po);
				icon.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.closex:
			onBackPressed();
			break;
		case R.id.video_iv_rl2:
			gotoPlayVideo();
			break;
		case R.id.tv_program_progress_details:
			submit();
			break;
		case R.id.ppm_coachicon:
			ppm_coachicon.click("",mProgram.trainer.userid,mProgram.trainer.idtype);
			break;
		// Turning the reminder on fills in weekdays 1 to 5 and 19:00 for any part the user has not
		// chosen. The new state is then submitted whether the switch went on or off.
		case R.id.ppm_neednotify:
			if(!isOn){
				updateDefaultTime();
			}
			isOn=!isOn;
			if(isOn){
				ppm_neednotify.setImageResource(R.drawable.jiayou_on);
			}else{
				ppm_neednotify.setImageResource(R.drawable.jiayou_off);
			}
			submit();
			break;
		// The time and day pickers open only while the reminder is on.
		case R.id.ppm_timelin:
			if(isOn){
				showwheelPop();
			}
			break;
		case R.id.ppm_daylin:
			if(isOn){
				showPop();
			}
			break;
		case R.id.ppm_unorderprogram:
			// Quitting the program and resetting progress both ask for confirmation first; cancel
			// does nothing.
			OkAndCancleDialog ocdunorder=new OkAndCancleDialog(this, new OkAndCancleDialog.OKandCancleClickListener() {
				@Override
				public void onOkClick(View v) {
					unorderProgram();
				}
				@Override
				public void onCancleClick(View v) {

				}
			},R.string.unaddprogramok,R.string.unaddprogramcancle, R.string.unaddprogramtitle, R.string.unaddprogrammsg);
			ocdunorder.show();
			break;
		case R.id.ppm_resetprogress:
			OkAndCancleDialog ocdreset=new OkAndCancleDialog(this, new OkAndCancleDialog.OKandCancleClickListener() {
				@Override
				public void onOkClick(View v) {
					resetProgress();
				}
				@Override
				public void onCancleClick(View v) {

				}
			},R.string.ok,R.string.cancel, R.string.resetprogramtitle, R.string.resetprogrammsg);
			ocdreset.show();
			break;
		default:
			break;
		}
	}

	public void gotoPlayVideo() {
		// Places the overlay at the thumbnail's screen position and stores that position in info.
		// The width stored comes from the thumbnail, but the height comes from the overlay.
		video_iv_rl.getLocationOnScreen(locations);
		DensityUtil.setLayout(animationiv,locations[0],locations[1]); 
		info = new TrainingLinerInfo(locations[0],locations[1],video_iv_rl.getWidth(),animationiv.getHeight());
		// When not on Wi-Fi, the animation and playback start only after the user confirms playing
		// over mobile data.
		if(DownloadVideoUtil.getNetworkType(this) != ConnectivityManager.TYPE_WIFI){
			OkAndCancleDialog ocd = new OkAndCancleDialog(this, null, R.string.stringsure,R.string.stringcancel, 0, "您将使用移动网络播放，是否继续？");
			ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {

				@Override
				public void onOkClick(View v) {
					initAnimation(info);
				}

				@Override
				public void onCancleClick(View v) {
				}
			});
			ocd.show();
		}else{
			initAnimation(info);
		}
	}
	/**
	 * On a success reply, sets the homeprogram preference flag and shows a toast. Any other reply
	 * only closes the progress dialog.
	 */
	private void resetProgress() {
		JSONObject obj=new JSONObject();
		try {
			obj.put("programid",mProgram.programid);
			obj.put("access_token", MySharedPreferences.getString("token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.Postresetprocess(new BaseCallback2<ResetprocessResponse>(ResetprocessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,ResetprocessResponse t) {
				dismissProgressDialog();
				if(t!=null&&"success".equals(t.response)){
					MySharedPreferences.putBoolean("homeprogram", true);
					ToastInfoLong("已成功重置任务");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * On success, also cancels this program's alarm, sets homeprogram and closes the screen. Any
	 * other reply only dismisses the progress dialog.
	 */
	private void unorderProgram() {
		JSONObject obj=new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid",mProgram.programid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostUnOrderProgram(new BaseCallback2<UnOrderProgramResponse>(UnOrderProgramResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,UnOrderProgramResponse t) {
				dismissProgressDialog();
				if(t!=null&&"success".equals(t.response)){
					NotifyProgramReceiver.cancelAlarm(ProgramsPromotions.this, mProgram.programid);
					ToastInfoLong("已成功退出任务");
					MySharedPreferences.putBoolean("homeprogram", true);
					finish();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		}, obj.toString());

	}

	/**
	 * Fills only the parts the user has not set. The day text is written directly and matches what
	 * getChinese would give for "1,2,3,4,5".
	 */
	private void updateDefaultTime() {
		if(!daychoosed){
			submitStr="1,2,3,4,5";
			ppm_day.setText("一,二,三,四,五");
		}
		if(!timechoosed){
			hour="19";
			min="00";
			ppm_time.setText(hour+":"+min);
		}
	}

	/**
	 * notifytime is hour times 60 plus min; with hour 19 and min 30 this sends 1170.
	 */
	private void submit(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid",mProgram.programid);
			obj.put("notify",isOn?PROMOTION_ON:PROMOTION_OFF);
			obj.put("notifytime",StringUtil.getIntFromString(hour)*60+StringUtil.getIntFromString(min)+"");
			obj.put("weekday",submitStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.SubmitProgramsPromotions(new BaseCallback2<AddProgramResponse>(AddProgramResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,AddProgramResponse t) {
				dismissProgressDialog();
				if(t!=null&&t.response!=null&&t.response.equals("success")){
					// The first success for a program with no cached entry creates one, appends it
					// to the shared list, and fills in its identity and text fields.
					if(mNs==null){
						mNs=new NotifySetting();
						if(nsr.settings==null){
							nsr.settings=new ArrayList<NotifySetting>();
						}
						nsr.settings.add(mNs);
						mNs.programid=mProgram.programid;
						mNs.username=mProgram.trainer.username;
						mNs.notifyText="教练"+mProgram.trainer.username+"提醒你该训练了-\""+mProgram.name+"\"";
						mNs.title="训练提醒";
					}
					// The cache changes only after the server accepts the update, and it is saved
					// before the alarm call. setNextAlarm runs when the reminder is on; otherwise
					// cancelAlarm runs for this program.
					mNs.notify=isOn?PROMOTION_ON:PROMOTION_OFF;
					mNs.notifytime=StringUtil.getIntFromString(hour)*60+StringUtil.getIntFromString(min)+"";
					mNs.weekday=submitStr;
					mNs.title="训练提醒";
					mNs.notifyText="教练"+mProgram.trainer.username+"提醒你该训练了-\""+mProgram.name+"\"";
					CacheData.savePrivateItem(ProgramsPromotions.this, nsr, "notifysetting.txt");
					if(isOn){
						String text="教练"+mProgram.trainer.username+"提醒你该训练了-\""+mProgram.name+"\"";
						NotifyProgramReceiver.setNextAlarm(ProgramsPromotions.this, text);
					}else{
						NotifyProgramReceiver.cancelAlarm(ProgramsPromotions.this,mProgram.programid);
					}
				}else{
					ToastInfoLong(getString(R.string.networkiswrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}


	/**
	 * Scales the overlay by screen width over thumbnail width, so 1080 over 360 gives 3. It also
	 * moves the overlay left by its start x and vertically by screenHeight/2 - startY -
	 * screenWidth/2; with a 1920 height, a start y of 600 and a 1080 width, that is -180, meaning
	 * it moves up by 180.
	 */
	public void initAnimation(TrainingLinerInfo info){
		animationiv.setVisibility(View.VISIBLE);
		int ScreenW=ValranorApplication.getScreenWidth(this);
		float xscal=(float)ScreenW/info.getViewWidth();
		ScaleAnimation mScaleAnimation;
		mScaleAnimation = new ScaleAnimation(1,xscal,1,xscal,
				-1, 0.5f, -1, 0.5f);
		mScaleAnimation.setDuration(300);//动画时间
		mScaleAnimation.setFillAfter(true);//保持动画完成状态


		Animation animation = new TranslateAnimation(0, -info.getStartX(), 0, (ValranorApplication.getScreenHeight(ProgramsPromotions.this)/2-info.getStartY()-ScreenW/2));
		animation.setDuration(300);//动画时间

		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);//添加动画
		// The set does not keep its end state, so the overlay would snap back; instead it is
		// hidden when the translation ends, and the fragment is added at that point.
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(animation);

		animationiv.startAnimation(mAnimationSet);
		// Both thumbnails stay hidden during playback; initbackAnimation shows them again.
		video_iv_rl2.setVisibility(View.GONE);
		video_iv_rl.setVisibility(View.GONE);
		//动画监听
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
	 * Mirrors initAnimation, starting from the scaled and moved position and returning to the
	 * thumbnail. Both thumbnails become visible again when it ends.
	 */
	public void  initbackAnimation(TrainingLinerInfo info){
		animationiv.setVisibility(View.GONE);
		int ScreenW=ValranorApplication.getScreenWidth(this);
		float xscal=(float)ScreenW/info.getViewWidth();
		ScaleAnimation mScaleAnimation;
		mScaleAnimation = new ScaleAnimation(xscal,1,xscal,1,
				-1, 0.5f, -1, 0.5f);
		mScaleAnimation.setDuration(300);//动画时间
		mScaleAnimation.setFillAfter(true);//保持动画完成状态

		Animation animation = new TranslateAnimation(-info.getStartX(),0, (ValranorApplication.getScreenHeight(ProgramsPromotions.this)/2-info.getStartY()-ScreenW/2),0);
		animation.setDuration(300);//动画时间
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);//添加动画
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(animation);//添加动画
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
				video_iv_rl2.setVisibility(View.VISIBLE);
				video_iv_rl.setVisibility(View.VISIBLE);
			}
		});


	}

	/**
	 * The fragment instance is reused and its arguments are replaced on every show. The add is
	 * skipped while the activity is finishing.
	 */
	private void showPlayVideoView() {
		animationiv.setVisibility(View.GONE);
		if(pvf==null){
			pvf=new PlayVideoFragment();
		}
		Bundle b=new Bundle();
		b.putString("videoUrl", mProgram.videourl);
		b.putString("imageUrl", mProgram.snapshot);
		pvf.setArguments(b);
		if(!isFinishing()){
			getSupportFragmentManager().beginTransaction().
			setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out).
			add(R.id.playvideo_fragmentcontainer,pvf).commit();
		}
	}

	/**
	 * Acts only while the fragment is added: it removes the fragment, runs the return animation
	 * with the stored info, and stops playback.
	 */
	public void hidePlayVideoView() {
		if(pvf!=null&&pvf.isAdded()){
			getSupportFragmentManager().beginTransaction().
			setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out).
			remove(pvf).commit();

			initbackAnimation(info);
			pvf.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the video if it is showing; only when no video is showing does it
		// leave the screen.
		if(pvf!=null&&pvf.isAdded()){
			hidePlayVideoView();
		}else{
			super.onBackPressed();
		}
	}
}
