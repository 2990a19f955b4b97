/*
 * Binds a list of HiitUser entries into a two-column list and drives one shared detail panel. The
 * panel's views come from the RelativeLayout passed to the constructor. Each row shows entries
 * 2*row and 2*row+1, with avatar, name, task name, a milestone badge, a snapshot and a like
 * button. The like button sends an encouragement request, which can lead to a bonus popup and a
 * chain of award popups. Tapping a cell may first fetch job detail, then grows the panel out of
 * that cell's screen rectangle with a scale and translate animation. Closing the panel runs the
 * reverse animation, using the cell holder, side flag, rectangle and scale factors saved when it
 * opened. The cover image downloads or plays the entry's video through an external
 * playVideoListener.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.HiitUser;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.PopImageUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.Utils;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.info.TrainingLinerInfo;
import com.valranor.mypagerviewwithindicator.MyPageView;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.request.DailyjobDeatilRequest;
import com.valranor.program.response.Award;
import com.valranor.program.response.DailyJobDetailResponse;
import com.valranor.program.response.Faq;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.program.view.TrainingDonePopUp.ITDPAnimationListener;
import com.valranor.tab.Coach_program_Fragment_Activity;
import com.valranor.tab.Homeprogram_Fragment_Activity;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.response.SucessResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two kinds of views: per-row cells that are recycled through ViewHolder, and a single set
 * of panel views looked up once in the constructor. Most state is kept in fields, so the click
 * handlers and animations read whatever the last bind or tap stored.
 */
public class TrainingAdapterNew extends BaseAdapter implements OnClickListener{
	public ImageManager imageManager ;
	public  MyPageView myviewpage;
	private final Animation bg_alph_to_visible ;
	private final Animation bg_alph_to_gone ;
	/**
	 * Set to false when a download starts and to true when it succeeds. cancelDownload acts only
	 * while it is false, so closing the panel after a finished download keeps the cached video.
	 */
	private boolean downloadOK = false ;
	public TrainingAdapter_playjiayou tpj;
	/**
	 * Decoded once and reused for every row's like icon; yes_bit marks an entry already encouraged
	 * and no_bit one not yet encouraged.
	 */
	private final Bitmap yes_bit ;
	private final Bitmap no_bit ;
	private final Bitmap info_bit;
	/**
	 * Created on the first ToastInfo call and reused afterwards, always with toastRoot as its
	 * view.
	 */
	private Toast toast = null ;
	/**
	 * URL of the latest download; cancelDownload derives from it the file path to delete.
	 */
	private String downurl ;
	 private  HttpHandler handler ;
	private ViewGroup popupview;
	private final BaseActivity context;
	public RelativeLayout texture_view_rl;
	/**
	 * play receives a local video file together with the cover image and play button so the
	 * implementer can swap them for the video; restVideo is called whenever the panel closes.
	 */
	public interface playVideoListener{
		public void play(File file,ImageView icon,ImageView playView);
		public void restVideo();
	}
	public playVideoListener listener;
	View toastRoot;
	TextView tv ;
	private TextView tv_training_done_result_pop_ok;
	private TrainingDonePopUp tp;
	/**
	 * Params is read from the first inflated row and then shared by both halves of every row;
	 * setVideoParams also reads its width.
	 */
	private LinearLayout.LayoutParams Params,Paramsvideo;
	public AnimationSet mAnimationSet;
	public Animation animation;
	/**
	 * Panel size measured in showInfoPop just before opening; it is the divisor for the xscal and
	 * yscal ratios.
	 */
	private int Viewwidth,Viewheight;
	private String headerpath1, headerpath2;
	/**
	 * Bonus popup content, inflated once; sure and money_num are looked up inside it and reused
	 * for every bonus.
	 */
	private View contentview; 
	private Button sure ;
	private TextView money_num;
	/**
	 * Every panel view is found inside bofang_rl here, so that layout must contain all these ids.
	 * vp may be null, which the animation methods check for.
	 */
	public TrainingAdapterNew(BaseActivity context,RelativeLayout bofang_rl,MyPageView vp) {
		super();
		this.context = context;
		texture_view_rl = bofang_rl;
		imageManager = new ImageManager(context.getApplicationContext());
		myviewpage = vp;
		tpj = new TrainingAdapter_playjiayou(context);
		bg_alph_to_visible = new AlphaAnimation(0,1);
		bg_alph_to_visible.setDuration(200);
		bg_alph_to_gone = new AlphaAnimation(1,0);
		bg_alph_to_gone.setDuration(200);
		yes_bit = StaticImage.readBitMap(context, R.drawable.zan_yes);
		no_bit = StaticImage.readBitMap(context, R.drawable.zan_no);
		info_bit = StaticImage.readBitMap(context, R.drawable.info);
		toastRoot = LayoutInflater.from(context).inflate(R.layout.toastzdy, null);
		tv= (TextView) toastRoot.findViewById(R.id.TextViewInfo);
		contentview = LayoutInflater.from(context).inflate(R.layout.money_eran_pop, null);
		sure =(Button)contentview.findViewById(R.id.money_sure);
		money_num = (TextView)contentview.findViewById(R.id.money_num);
		downloadprogress = (HomeProgramRoundProgress) bofang_rl.findViewById(R.id.downloadprogress);
		infobigrl = (RelativeLayout) bofang_rl.findViewById(R.id.big_rl);
		mark_num_rl_big =(RelativeLayout)bofang_rl.findViewById(R.id.mark_num_rl_big);
		mark_num_tv_big =(TextView)bofang_rl.findViewById(R.id.mark_num_tv_big);
		infoheader = (CircularImage) bofang_rl.findViewById(R.id.header);
		infohiitname = (TextView) bofang_rl.findViewById(R.id.time);
		info_programname = (TextView) bofang_rl.findViewById(R.id.info_jobname);
		desc = (TextView) bofang_rl.findViewById(R.id.desc);
		infoname = (TextView) bofang_rl.findViewById(R.id.name);
		infogotodetail = (RelativeLayout) bofang_rl.findViewById(R.id.gotodetailrl);
		headerinfoll = (LinearLayout) bofang_rl.findViewById(R.id.headerinfoll);
		headerinfoll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		infocoveriv = (ImageView) bofang_rl.findViewById(R.id.info_iv);
		infoclose = (ImageView) bofang_rl.findViewById(R.id.infoclose);
		info_play = (ImageView) bofang_rl.findViewById(R.id.info_playbnt);
		info_viewll = (LinearLayout) bofang_rl.findViewById(R.id.viewll);
		
	}
	@Override
	public int getCount() {
		// Each row holds two entries, rounding up: 5 entries give 5/2 + 1 = 3 rows, 4 entries give
		// 2 rows, and an empty list gives 0.
		return it.size() % 2 == 0  ? it.size()/2 : it.size()/2 + 1  ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Backing list: row r shows index 2*r on the left and 2*r+1 on the right. A successful
	 * post_Encourage sets an entry's commented flag here.
	 */
	private List<HiitUser> it = new ArrayList<HiitUser>();
	/**
	 * Only appends to the list; rows change on screen after notifyDataSetChanged is called.
	 */
	public void addList(List<HiitUser> its){
		it.addAll(its);
	}
	public void freshList(List<HiitUser> its){
		it.clear();
		it.addAll(its);
	}
	/**
	 * Keeps the first end entries of its; end must lie between 0 and its.size(), or subList
	 * throws.
	 */
	public void subList(List<HiitUser> its,int end){
		it.clear();
		it = its.subList(0, end);
	}
	/**
	 * Screen rectangle of the last tapped cell, set by the cell click handlers; initbackAnimation
	 * reads it to shrink the panel back onto that cell.
	 */
	public TrainingLinerInfo info;
	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// group is kept as the anchor that post_Encourage uses for the bonus popup.
		parentview = parent;
		group = parent;
		// A new row gets its holder built and both video frames sized; a recycled row reuses the
		// holder stored in its tag.
		if(convertView == null){
			convertView= LayoutInflater.from(context).inflate(R.layout.club_hiit_itemnew, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) convertView.findViewById(R.id.header);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setSingleLine(true);
			holder.name.setEllipsize(TextUtils.TruncateAt.END);
			holder.taskname = (TextView) convertView.findViewById(R.id.time);
			holder.taskname2 = (TextView) convertView.findViewById(R.id.time2);
			holder.mark_num_rl = (RelativeLayout) convertView.findViewById(R.id.mark_num_rl);
			holder.mark_num_rl2 = (RelativeLayout) convertView.findViewById(R.id.mark_num_rl2);
			holder.mark_num_tv = (TextView) convertView.findViewById(R.id.mark_num_tv);
			holder.mark_num_tv2 = (TextView) convertView.findViewById(R.id.mark_num_tv2);
			holder.imageview = (ImageView) convertView.findViewById(R.id.iv);
			holder.hand = (ImageView) convertView.findViewById(R.id.hand);
			holder.vedio_ll = (LinearLayout) convertView.findViewById(R.id.vedio_ll);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			holder.headerinfoll = (LinearLayout) convertView.findViewById(R.id.headerinfoll);
			holder.headerinfoll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			Params = (LinearLayout.LayoutParams) holder.vedio_ll.getLayoutParams();
			// Half the screen minus a margin, then integer height: a 1080 px screen with a 20 px
			// margin gives width 530 and height 530/16*9 = 33*9 = 297.
			Params.width = (((ValranorApplication) context.getApplicationContext()).getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.margin_five))/2;
			Params.height =  Params.width / 16 * 9;
			holder.vedio_ll.setLayoutParams(Params);
			holder.vedio_ll2 = (LinearLayout) convertView.findViewById(R.id.vedio_ll2);
			holder.linear2 = (LinearLayout) convertView.findViewById(R.id.linear2);
			holder.header2 = (CircularImage) convertView.findViewById(R.id.header2);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.imageview2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.hand2 = (ImageView) convertView.findViewById(R.id.hand2);
			holder.vedio_ll2.setLayoutParams(Params);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The tags are refreshed on every bind so that the click handlers can recover the row's
		// holder from the clicked view.
		holder.linear.setTag(holder);
		holder.linear2.setTag(holder);
		holder.hand.setTag(holder);
		holder.hand2.setTag(holder);
		// getCount rounds up, so for any valid row the left index is in range; the check matters
		// only for the right half below.
		if(position * 2 < it.size()){
			item1 = it.get(position * 2);
			// The badge counts this training as well: a stored count of 9 gives 10, which shows
			// "10". It shows for the first training and every tenth after that.
			// total_training_count must parse as an integer.
			int count = Integer.valueOf(item1.user.total_training_count).intValue()+1;
			if( count == 1 ||count % 10 == 0){
				holder.mark_num_rl.setVisibility(View.VISIBLE);
				if(count < 1000){
					holder.mark_num_tv.setText(String.valueOf(count));
				}else{
					// Counts of 1000 and above are shown in thousands through float division: 1200
					// gives "1.2k" and 1000 gives "1.0k".
					holder.mark_num_tv.setText(count/1000f + "k");
				}
			}else{
				holder.mark_num_rl.setVisibility(View.GONE);
			}
			headerpath1 = item1.user.avatar_url;
			holder.header.setTag(headerpath1);
			holder.name.setText(item1.user.username);
			holder.taskname.setText(item1.taskname);
			if(!item1.commented){
				holder.hand.setImageBitmap(no_bit);
			}else{
				holder.hand.setImageBitmap(yes_bit);
			}
			imageManager.displayImage_header_image(headerpath1, holder.header);
			holder.header.setUserInfo(item1.user);
			imageManager.displayImage_header_image(item1.snapshot,holder.imageview);
			// The handler reads the entry back from the list by index, not from item1, because
			// item1 is overwritten on every bind.
			holder.header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.header.click(it.get(position*2).user.friendship, it.get(position*2).user.userid,it.get(position*2).user.idtype);
				}
			});
			holder.hand.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder mholder = (ViewHolder) v.getTag();
					// When a request goes out, the button stays disabled until the request callback
					// re-enables it. The icon is switched to the liked state right away, even when
					// the entry was already commented and no request goes out.
					if(!it.get(position*2).commented){
						v.setEnabled(false);
						post_Encourage(it.get(position*2).user.userid, "1", "",position*2,v);
					}
					mholder.hand.setImageBitmap(yes_bit);
				}
			});
			// Records that the left half was tapped, measures the cell into the shared locations
			// array and builds its rectangle. It then fetches detail, which opens the panel.
			holder.linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentvh = (ViewHolder) v.getTag();
					clickleftinfo = true;
					currentvh.linear.getLocationOnScreen(locations);
					info = new TrainingLinerInfo(locations[0], locations[1], currentvh.linear.getWidth(), currentvh.linear.getHeight());
					getDailyJobDetail(it.get(position*2),position * 2,info);
				}
			});
		}
		// The right half exists only for index 2*row+1. With an odd entry count the last row's
		// right half is made INVISIBLE, which keeps its layout space.
		if(position*2+1 < it.size()){
			holder.linear2.setVisibility(View.VISIBLE);
			item2 = it.get(position*2+1);
			// Same badge rule as the left half: stored 19 gives 20 and shows the badge, stored 20
			// gives 21 and hides it.
			int count2 = Integer.valueOf(item2.user.total_training_count).intValue()+1;
			if( count2 == 1 ||count2 % 10 == 0){
				holder.mark_num_rl2.setVisibility(View.VISIBLE);
				if(count2 < 1000){
					holder.mark_num_tv2.setText(String.valueOf(count2));
				}else{
					holder.mark_num_tv2.setText(count2/1000f + "k");
				}
			}else{
				holder.mark_num_rl2.setVisibility(View.GONE);
			}
			headerpath2 = item2.user.avatar_url;
			holder.header2.setTag(headerpath2);
			holder.name2.setText(item2.user.username);
			holder.taskname2.setText(item2.taskname);
			if(!item2.commented){
				holder.hand2.setImageBitmap(no_bit);
			}else{
				holder.hand2.setImageBitmap(yes_bit);
			}
			imageManager.displayImage_header_image(headerpath2, holder.header2);
			holder.header2.setUserInfo(item2.user);
			imageManager.displayImage_header_image(item2.snapshot, holder.imageview2);
			holder.header2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.header.click(it.get(position*2+1).user.friendship, it.get(position*2+1).user.userid,it.get(position*2+1).user.idtype);
				}
			});
			// Unlike the left half, the icon changes here only when a request is actually sent,
			// that is when the entry is not yet commented.
			holder.hand2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!it.get(position*2+1).commented){
						ViewHolder mholder = (ViewHolder) v.getTag();
						v.setEnabled(false);
						post_Encourage(it.get(position*2+1).user.userid, "1", "",position*2+1,v);
						mholder.hand2.setImageBitmap(yes_bit);
					}
				}
			});
			// Same as the left-cell handler, but the side flag is false, so the animations hide
			// and restore linear2.
			holder.linear2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentvh = (ViewHolder) v.getTag();
					clickleftinfo = false;
					currentvh.linear2.getLocationOnScreen(locations);
					info = new TrainingLinerInfo(locations[0], locations[1], currentvh.linear2.getWidth(), currentvh.linear2.getHeight());
					getDailyJobDetail(it.get(position*2+1),position * 2+1,info);
				}
			});
		}else{
			// The right half stays INVISIBLE until a later bind of this recycled row has a right
			// entry.
			holder.linear2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	private class ViewHolder{
		//左
		public CircularImage header;
		public TextView name,taskname,mark_num_tv;
		public ImageView imageview,hand;
		public LinearLayout vedio_ll;
		public RelativeLayout mark_num_rl;
		//右
		public LinearLayout vedio_ll2;
		public CircularImage header2;
		public TextView name2,taskname2,mark_num_tv2;
		public RelativeLayout mark_num_rl2;
		public ImageView imageview2,hand2;
		//双
		public LinearLayout headerinfoll,linear,linear2;
	}
	private LinearLayout.LayoutParams Paramsvideo_info;
	/**
	 * Builds the video layout once and caches it in Paramsvideo, so every later VideoView gets the
	 * same object. The height comes from Params.width, so at least one row must have been inflated
	 * first.
	 */
	public void setVideoParams(VideoView mvideo){
		if(Paramsvideo == null){
				Paramsvideo = (LinearLayout.LayoutParams) mvideo.getLayoutParams();
				Paramsvideo.width = ((ValranorApplication) context.getApplicationContext()).getScreenWidth(context)/2;
				Paramsvideo.height = (int) (Params.width*0.58125f);
				Paramsvideo.topMargin = DensityUtil.dip2px(context, 4);
				Paramsvideo.leftMargin = DensityUtil.dip2px(context, -2);
		}
		mvideo.setLayoutParams(Paramsvideo);
		mvideo.setVisibility(View.VISIBLE);
		
	}
	/**
	 * po indexes the backing list, and v is the like button that the caller disabled. v is
	 * re-enabled on success and on failure. On success the entry is marked commented and the reply
	 * decides between a progress toast with any awards, or a bonus popup followed by awards.
	 */
	public void post_Encourage(String touserid,String emotion,String comments,final int po,final View v){ 
		 JSONObject obj = new JSONObject();
		 // The cheer sound plays when the stored switch is false or unset.
		 if(!MySharedPreferences.getBoolean("playjiayouswitch")){
				tpj.playJiayou();
	    	}
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("touserid", touserid);
			obj.put("emotion", emotion);
			obj.put("comments", comments);
			obj.put("hallid",it.get(po).hallid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Send_encourage(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, final SucessResponse t) {
				v.setEnabled(true);
				context.dismissProgressDialog();
				if(t != null && t.error_code == null){
					it.get(po).commented = true ;
					// leftcnt must parse as an integer. For example "3" shows a toast with 3
					// remaining and then any awards right away; "0" moves to the bonus branch.
					if (Integer.valueOf(t.leftcnt)>0) {
						ToastInfo("再鼓励" + t.leftcnt + "个人，就可以获得呼啦币了！");
						if(t.awards!=null && t.awards.size()!=0){
							showAwards(t.awards);
						}
					}else {
						if(t.hasbonus ){
							// The popup is built on first use and reused, anchored on the parent
							// from the latest getView.
							if(mypop == null){
								mypop = new MyPopupwindow(context,contentview,R.anim.pop_scale_in,DensityUtil.dip2px(context, 250),ViewGroup.LayoutParams.WRAP_CONTENT,"",false);
							}
							money_num.setText("完成'加油'任务，奖励"+t.bonus+"呼啦币！");
							mypop.showcenter(group, context);
							// The listener is set again for each reply so that it captures this
							// reply's awards; they appear only after the user confirms the bonus.
							sure.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mypop.mydismiss();
									if(t.awards!=null && t.awards.size()!=0){
										showAwards(t.awards);
									}
								}
							});
						}else {
							if(t.awards!=null && t.awards.size()!=0){
								showAwards(t.awards);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,Throwable error) {
				v.setEnabled(true);
				context.dismissProgressDialog();
			}
		}, obj.toString());
	}
	/**
	 * position and item refer to the same entry. t is null when getDailyJobDetail skips the
	 * request, and non-null with at least one task otherwise.
	 */
	public void showInfoPop(final int position,TrainingLinerInfo info,final DailyJobDetailResponse t,final HiitUser item){
		/**获取viewll的位置和尺寸**/
		info_viewll.getLocationOnScreen(infoviewloc);
		// The panel's location and size must be read before initAnimation, which divides by them
		// and offsets from them.
		Viewwidth = info_viewll.getWidth();
		Viewheight = info_viewll.getHeight();
		infobigrl.setVisibility(View.VISIBLE);
		initAnimation(info);
		// Unlike the grid, the panel always shows the count: a stored count of 14 shows 15 in the
		// training label.
		int count = Integer.valueOf(item.user.total_training_count).intValue()+1;
		mark_num_rl_big.setVisibility(View.VISIBLE);
		if(count < 1000){
			mark_num_tv_big.setText("第"+count+"次训练");
		}else{
			mark_num_tv_big.setText("第"+count/1000f+"k次训练");
		}
		currentinfo = info ;
		imageManager.displayImage_header_image(it.get(position).user.avatar_url, infoheader);
		infoname.setText(it.get(position).user.username);
		infohiitname.setText(it.get(position).taskname);
		// Ids above 10000 show program name with week and day. Others show the hiit name.
		// A non-null programid must parse as an integer here.
		if(it.get(position).programid != null && Integer.parseInt(it.get(position).programid)>10000){
			info_programname.setText(it.get(position).programname + "-" + "第" + it.get(position).currentcycle + "周第" + it.get(position).joblevel + "天");
		}else{
			info_programname.setText(it.get(position).hiitname);
		}
		desc.setText(it.get(position).note);
		imageManager.displayImage_header_image(it.get(position).snapshot, infocoveriv);
		// Below API 14 a tap on the cover does nothing; otherwise the video is played from cache
		// or downloaded first.
		infocoveriv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View vx) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					downVideo(it.get(position).videourl,infocoveriv);
				}
			}
		});
		// The close button is hidden at once, so it cannot be tapped again while the reverse
		// animation runs.
		infoclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoclose.setVisibility(View.GONE);
				initbackAnimation();
			}
		});
		infoheader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				infoheader.click("", item.user.userid, item.user.idtype);
			}
		});
		// Picks the target by programid: below 10000 it opens a help page, exactly 10000 opens
		// HiitTraining, and above 10000 opens ProgramDetail. The 10000 branch relies on t, which
		// getDailyJobDetail fetches for that id and passes only when its task list is non-empty.
		infogotodetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(it.get(position).programid)<10000){
					Faq faq = new Faq();
					faq.answer = Utils.getHelpLink("ps_student_intro");
					Intent int_faq = new Intent(context,FaqDetail.class);
					int_faq.putExtra("titlename", "什么是监测点");
					int_faq.putExtra("faq", faq);
					context.startActivity(int_faq);
				}else  if (it.get(position).programid != null && Integer.parseInt(it.get(position).programid) == 10000) {
					final Intent intent = new Intent();
					intent.setClass(context, HiitTraining.class);
					intent.putExtra("trainer",t.trainer);
					intent.putExtra("hiittask", t.tasks.get(0));
					intent.putExtra("mProgramid", item.programid);
					intent.putExtra("programname", item.hiitname);
					intent.putExtra("mJobid", item.jobid);
					intent.putExtra("isdaily", true);
					context.startActivity(intent);
					// The trainer's avatar, name and id are stored in preferences, and
					// dailyjob_index is set to -1 alongside the launch.
					MySharedPreferences.putString("trainerurl", t.trainer.avatar_url);
					MySharedPreferences.putString("trainername", t.trainer.username);
					MySharedPreferences.putString("trainerid", t.trainer.userid);
					MySharedPreferences.putInt("dailyjob_index", -1);
				}else{
					Intent intent = new Intent();
					intent.setClass(context, ProgramDetail.class);
					intent.putExtra("programid", it.get(position).programid);
					context.startActivity(intent);
				}
			}
		});
		}
	/**
	 * The entries last bound to each half; they are reassigned on every getView, so click handlers
	 * read from the list by index instead.
	 */
	private  HiitUser item1, item2;
	/**
	 * programid "10000" or lower sends a detail request under a progress dialog, and the panel
	 * opens only if the reply has tasks. A null programid or one such as "10023" opens the panel
	 * at once with a null reply. A failed request shows a network error toast and no panel.
	 */
	public void getDailyJobDetail(final HiitUser item,final int position,final TrainingLinerInfo info){
		if(item.programid != null && Integer.parseInt(item.programid) <= 10000){
			DailyjobDeatilRequest mReq = new DailyjobDeatilRequest();
			mReq.access_token = MySharedPreferences.getString("token");
			mReq.jobid = item.jobid;
			mReq.hiittaskid = item.hiittaskid;
			context.showProgressDialog();
			ApiProvider.GetDailyJobDetail(mReq, new BaseCallback2<DailyJobDetailResponse>(DailyJobDetailResponse.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers,DailyJobDetailResponse t) {
					context.dismissProgressDialog();
					if (t != null && t.tasks != null && t.tasks.size() > 0) {
						showInfoPop(position,info,t,item);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
					context.dismissProgressDialog();
					context.ToastInfoLong(context.getString(R.string.networkiswrong));
				}
			});
		}else{
			showInfoPop(position,info,null,item);
		}
	}
	@SuppressLint("NewApi")
	public void post_Encourage_onekey(String emotion,String comments,final int po){
		context.showProgressDialog();
		 JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("touserid", it.get(po).user.userid);
			obj.put("emotion", emotion);
			obj.put("comments", comments);
			obj.put("hallid",it.get(po).hallid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Send_encourage(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				context.dismissProgressDialog();
				if(t != null && t.error_code == null){
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,Throwable error) {
				context.dismissProgressDialog();
				context.ToastInfoLong(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	/**
	 * The panel views, found once in the constructor and reused for whichever entry the panel
	 * shows.
	 */
	public final ImageView infocoveriv;
	private final TextView infohiitname,info_programname,desc,infoname;
	public final ImageView infoclose;
	private final RelativeLayout infogotodetail;
	private final RelativeLayout infobigrl;
	private final RelativeLayout mark_num_rl_big;
	private final TextView mark_num_tv_big;
	private final HomeProgramRoundProgress downloadprogress;
	private final CircularImage infoheader;
	private final ImageView info_play;
	/**
	 * Index of the next award in the chain that showAwards runs; it goes back to 0 once every
	 * award has been shown.
	 */
	private int showCount=0;
	
	/**
	 * Badge image helper shared by all award popups; setViews binds it to the current popup's
	 * image views before each badge.
	 */
	PopImageUtil pu = new PopImageUtil();
	
	/**
	 * Shows one award per call and chains through the list: each popup's animation-end callback
	 * calls this method again. With 2 awards, the first call builds the popup and shows awards[0]
	 * (count becomes 1), and the next shows awards[1] (count becomes 2). The third finds 2 equal
	 * to the size and resets the count to 0.
	 */
	private void showAwards(final List<Award> awards){
		
		if (awards != null && showCount<awards.size()) {
			// A fresh popup is built only at the start of a chain; later awards reuse popupview
			// and tp.
			if (showCount == 0) {
				if (tp != null) {
					tp = null;
				}
				tp = new TrainingDonePopUp(context, -1, -1, R.layout.training_done_result_pop_up, R.id.popuptrainingdone_root, null);
				popupview = (ViewGroup) tp.getPopview();
				tv_training_done_result_pop_ok = (TextView) popupview.findViewById(R.id.tv_training_done_result_pop_ok);
				tv_training_done_result_pop_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tp.dismissPop();
					}
				});
			}
			 Award award = awards.get(showCount);
				showCount++;
				((TextView) popupview.findViewById(R.id.tv_training_done_pop_name)).setText(award.name);
				((TextView) popupview.findViewById(R.id.tv_training_done_pop_memo)).setText(award.memo);
				// A wealth of "0" hides the coin line with INVISIBLE, which keeps its space.
				// wealth and awardobject must be non-null for these equals calls.
				if (award.wealth.equals("0")) {
					popupview.findViewById(R.id.awards_info).setVisibility(View.INVISIBLE);
				}else{
					((TextView) popupview.findViewById(R.id.tv_training_done_pop_wealth)).setText("奖励"+award.wealth+"个呼啦币");
					popupview.findViewById(R.id.awards_info).setVisibility(View.VISIBLE);
				}
				if(!award.awardobject.equals("0")){
					popupview.findViewById(R.id.awards_info2).setVisibility(View.VISIBLE);
					((ImageView) popupview.findViewById(R.id.awards_info2_icon)).setImageResource(StringUtil.getAwardImageResID(award.awardobject));
					((TextView) popupview.findViewById(R.id.awards_info2_text)).setText(StringUtil.getAwardText(award.award, award.awardobject));
					
				}else{
					popupview.findViewById(R.id.awards_info2).setVisibility(View.GONE);
				}
				ImageView realImg = (ImageView) popupview.findViewById(R.id.tv_training_done_pop_badgeurl);
				ImageView imgV = (ImageView) popupview.findViewById(R.id.anim_img);
				pu.setViews(realImg, imgV);
				
				// checkImg decides whether the badge is shown at once or downloaded first through
				// the helper.
				if (pu.checkImg(award.badgeurl)) {
					try {
						pu.show(award.badgeurl, tp, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					pu.downloadImg(award.badgeurl, context, tp);
				}
				// Registered on each call, so the next award appears only after this popup's
				// animation ends.
				tp.setITDPAnimationListener(new ITDPAnimationListener() {
					
					@Override
					public void onITDPAnimationEnd() {
						showAwards(awards);
					}
				});
		}else{
			showCount = 0;
		}
	}
	
	
	private TrainingLinerInfo currentinfo;
	public LinearLayout headerinfoll;
	public LinearLayout info_viewll;
	/**
	 * Panel location on screen, filled in showInfoPop; both animations translate relative to it.
	 */
	public int[] infoviewloc = new int[2];
	/**
	 * Which half was tapped, and its row holder. Set on click and read when opening and closing to
	 * hide and later restore that cell.
	 */
	private boolean clickleftinfo = true;
	private ViewHolder currentvh;
	private final int ANIMATION_DURTION = 200;
	
	/**
	 * Hides the tapped cell so the panel seems to grow out of it, and locks the pager when there
	 * is one. It shows whichever gray overlays exist, each closing the panel on tap, then scales
	 * the panel from the cell's size up to its own and slides it from the cell's position.
	 * Example: a 530x400 cell at (0,300) and a 1000x800 panel at (40,200) give xscal 0.53, yscal
	 * 0.5 and a start offset of (-40,100).
	 */
	public void initAnimation(TrainingLinerInfo info) {
			if (clickleftinfo) {
				currentvh.linear.setVisibility(View.INVISIBLE);
			} else {
				currentvh.linear2.setVisibility(View.INVISIBLE);
			}
			if (myviewpage != null) // the training hall screen has no pager
				myviewpage.setIscanScroll(false);
			if (MainTabActivity.maintab_gray_bottwo != null) {
				MainTabActivity.maintab_gray_bottwo.setVisibility(View.VISIBLE);
				MainTabActivity.maintab_gray_bottwo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						initbackAnimation();
					}
				});
			}
			if (Homeprogram_Fragment_Activity.grayview != null) {
				Homeprogram_Fragment_Activity.grayview.setVisibility(View.VISIBLE);
				Homeprogram_Fragment_Activity.grayview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						initbackAnimation();
					}
				});
			}
			if (Coach_program_Fragment_Activity.grayview != null) {
				Coach_program_Fragment_Activity.grayview.setVisibility(View.VISIBLE);
				Coach_program_Fragment_Activity.grayview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						initbackAnimation();
					}
				});
			}
			
			xscal = (float) info.getViewWidth() / (float) Viewwidth;
			yscal = (float) info.getViewHeight() / (float) Viewheight;
			final Animation mScaleAnimation = new ScaleAnimation(xscal, 1, yscal, 1, -1, 0.5f, -1, 0.5f);
			mScaleAnimation.setDuration(ANIMATION_DURTION);
			mScaleAnimation.setFillAfter(true);
			animation = new TranslateAnimation(info.getStartX() - infoviewloc[0], 0, info.getStartY() - infoviewloc[1], 0);
			animation.setDuration(ANIMATION_DURTION);
			mAnimationSet = new AnimationSet(false);
			mAnimationSet.addAnimation(mScaleAnimation);
			// fillAfter keeps the panel at its final scale and position after the animation ends.
			mAnimationSet.setFillAfter(true);
			mAnimationSet.addAnimation(animation);
			info_viewll.startAnimation(mAnimationSet);
			// The close button appears only when the slide ends, so the panel cannot be closed
			// halfway through opening.
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					infoclose.setVisibility(View.VISIBLE);
				}
			});
	}
	/**
	 * Reverses initAnimation using the xscal, yscal, info and currentvh it left behind, so the
	 * panel must have been opened first. It restores the cover and play button, resets the video,
	 * unlocks the pager and cancels an unfinished download. When the animation ends it hides the
	 * overlays and the panel and shows the cell again. A failed download also calls this.
	 */
	public void initbackAnimation() {
		infoclose.setVisibility(View.GONE);
		infocoveriv.setVisibility(View.VISIBLE);
		info_play.setVisibility(View.VISIBLE);
		if(listener!= null){
			listener.restVideo();
		}
		if (myviewpage != null) // the training hall screen has no pager
			myviewpage.setIscanScroll(true);
		cancelDownload();
		final Animation mScaleAnimation = new ScaleAnimation(1, xscal, 1, yscal, -1, 0.5f, -1, 0.5f);
		mScaleAnimation.setDuration(ANIMATION_DURTION);
		mScaleAnimation.setFillAfter(true);
		animation = new TranslateAnimation(0, info.getStartX() - infoviewloc[0], 0, info.getStartY() - infoviewloc[1]);
		animation.setDuration(ANIMATION_DURTION);
		mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(animation);
		info_viewll.startAnimation(mAnimationSet);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (MainTabActivity.maintab_gray_bottwo != null) {
					MainTabActivity.maintab_gray_bottwo.setVisibility(View.GONE);
				}
				if (Homeprogram_Fragment_Activity.grayview != null) {
					Homeprogram_Fragment_Activity.grayview.setVisibility(View.GONE);
				}
				if (Coach_program_Fragment_Activity.grayview != null) {
					Coach_program_Fragment_Activity.grayview.setVisibility(View.GONE);
				}
				infoclose.setVisibility(View.GONE);
				infobigrl.setVisibility(View.INVISIBLE);
				if (clickleftinfo) {
					currentvh.linear.setVisibility(View.VISIBLE);
				} else {
					currentvh.linear2.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * The cache file name is derived from the URL: if that file exists it plays at once; otherwise
	 * the video downloads into a separate folder while the progress ring shows. listener must be
	 * set, since play is called without a null check.
	 */
	private void downVideo(String nurl,final ImageView imageview){
		String cachefile = DownloadVideoUtil.getVedioPath(context) + "/" + DownloadVideoUtil.getVideoNum(nurl);
		File file = new File(cachefile);
		if(file.exists()){
			listener.play(file,imageview,info_play);
		}else{
			downloadOK = false;
			downloadprogress.setProgress(0);
			info_play.setVisibility(View.GONE);
			texture_view_rl.findViewById(R.id.progressfl).setVisibility(View.VISIBLE);
			 downurl = nurl;
	         HttpUtils http = new HttpUtils();
	         // Downloads run one at a time on this HttpUtils instance.
	         http.configRequestThreadPoolSize(1); 
	         String localfile = DownloadVideoUtil.getDownPath(context) + "/" + DownloadVideoUtil.getVideoNum(nurl);
	         handler = http.download(nurl, localfile,false,false,new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					context.dismissProgressDialog();
					downloadOK = true ;
					String cachefile = DownloadVideoUtil.getVedioPath(context) + "/" + responseInfo.result.getName();
					File file = new File(cachefile);
					// The download is saved under getVideoNum(nurl), so moving it into the video
					// folder puts it at the path checked above, and the next tap plays it without
					// downloading.
					responseInfo.result.renameTo(file);
					texture_view_rl.findViewById(R.id.progressfl).setVisibility(View.GONE);
					downloadprogress.setProgress(0);
					listener.play(file,imageview,info_play);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					initbackAnimation();
					
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// The progress ring tracks bytes received against the total reported by the
					// download.
					downloadprogress.setMax((int) total);
					downloadprogress.setProgress((int) current);
					super.onLoading(total, current, isUploading);
				}
			});
		}
	}
	
	/**
	 * Acts only while a download is unfinished and a handler exists: it hides the progress frame,
	 * cancels the request and deletes the cache-path file for downurl.
	 */
	public void cancelDownload(){
		if(downloadOK==false )
			if(handler !=null){
				texture_view_rl.findViewById(R.id.progressfl).setVisibility(View.GONE);
				handler.cancel();
				File file = new File(DownloadVideoUtil.getVedioPath(context) + "/" + DownloadVideoUtil.getVideoNum(downurl));
				file.delete();
			}
		
	}
	/**
	 * Reuses one toast and its custom view; each call replaces the text and shows it for the short
	 * duration.
	 */
	public void ToastInfo(String msg) {
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
			toast.setView(toastRoot);
		}
		tv.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	private ViewGroup group;
	private ViewHolder holder;
	/**
	 * Shared buffer that each cell click overwrites with that cell's screen position.
	 */
	public int[] locations = new int[2];
	private MyPopupwindow mypop;
	private View parentview;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotodetailrl:
			
			break;
			
		default:
			break;
		}
	}
	/**
	 * Cell-to-panel size ratios computed when the panel opens and reused when it closes, so the
	 * panel shrinks back to the same cell size.
	 */
	public float xscal, yscal;
	/**
	 * Must be called before the cover is tapped; downVideo calls play on this listener directly,
	 * and initbackAnimation skips restVideo when it is null.
	 */
	public void setPlayVideoListener(playVideoListener mlistener){
		listener = mlistener;
	}
}
