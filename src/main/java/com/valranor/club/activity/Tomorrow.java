/*
 * Drives a club attendance screen with two ViewPager pages: tomorrow's sign-up list on page 0 and
 * today's list on page 1. getTomoComeList fetches pages of 20 for either side, and its callback
 * fills the matching XListView according to the from tag. lastid_left and lastid_right hold each
 * side's paging cursor. The canfresh/canload flags stop a side from sending a second request
 * before the first one answers. For tomorrow, the response also picks the header above the list:
 * the sign-up header while the user has not joined, or the user's own seed card with its praise
 * grid once joined. PostApply and praise post a sign-up or a like and then refresh the affected
 * views.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.adapter.TomorrowAdapter;
import com.valranor.club.adapter.TomorrowpriaseAdapter;
import com.valranor.club.request.TomorrowcomelistRequest;
import com.valranor.club.response.TomorrowcomeResponse;
import com.valranor.club.response.Wishlist;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.XListView.IXListViewListener;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Tomorrow extends BaseActivity {
	
	private ImageView iv_tomo;
	private TextView tomo_priase_count;
	
	/**
	 * Captured once when the activity is created; the weekday labels for today and tomorrow are
	 * both computed from this one instant.
	 */
	private final Date date = new Date();	
	private TextView tomo_header_toast;
	private TextView tomo_header_people;
	private TextView tomo_header_time;
	public ImageManager imageManager;
	private GridView gv;
	private CircularImage header;
	private TextView name;
	private TextView tomo_num;
	private TextView tomo_gailv;
	private HorizontalScrollView hor;
	private TextView tomo_header_overorbegin;
	/**
	 * Rebuilt on every joined-header load from the userids of the people who commented on the
	 * user's seed; its only use is to check whether the current user has already praised.
	 */
	private final List<String> uids = new ArrayList<String>();
	private Button tomo_header_apply;
	
	private String clubid;
	private TextView tomo_top_phb;
	private TextView praise;
	private TextView textView;
	
	private RelativeLayout onerl;
	private RelativeLayout tworl;
	private View headerview_today;
	private View headerview_tomo;
	private View headerview_me;
	private Button back;
	private TextView today_toast;
	private TextView today_header_toast2;
	private RelativeLayout today_toast_ll;
	private TextView today_header_date;
	private TextView tomorrow_top_tv;
	private TextView tomo_header_time_tv;
	private LinearLayout tomo_ll_me;
	private TomorrowpriaseAdapter adapter_gv;
	private TextView tomo_seed_scyle_num;
	private ImageView tomo_seed_scyle;
	
	private Animation fist_animation_in;
	private Animation fist_animation_out;
	private RelativeLayout fist_rl;
	private ImageView fist_v;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.torrow);
		
		fist_v = (ImageView) findViewById(R.id.fist_v);
		StaticImage.disPlayDrawableBitMap(this, R.drawable.tomo_first_in,fist_v);
		fist_animation_in = AnimationUtils.loadAnimation(this,  R.anim.pop_scale_in);
		// With a tension of 2.0 the pop-in scale overshoots its end value and springs back.
		fist_animation_in.setInterpolator(new OvershootInterpolator(2.0f));
		
		fist_animation_out = AnimationUtils.loadAnimation(this, R.anim.pop_alpha_out);
		fist_rl = (RelativeLayout) findViewById(R.id.fist_rl);
		fist_rl.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				fist_rl.setVisibility(View.GONE);
				fist_rl.startAnimation(fist_animation_out);
			}
		});
		
		back = (Button) findViewById(R.id.back);
		
		TextView title = (TextView) findViewById(R.id.title);
		
		title.setText("明天谁会来");
		
		phb_tab_now = (RelativeLayout) findViewById(R.id.tomo_tab_now);
		tomo_top_phb = (TextView) findViewById(R.id.tomo_top_phb);
		
		imageManager = new ImageManager(getApplicationContext());
		
		headerview_today = LayoutInflater.from(this).inflate(R.layout.today_header, null);
		
		today_toast = (TextView) headerview_today.findViewById(R.id.today_header_toast);
		today_header_toast2 = (TextView) headerview_today.findViewById(R.id.today_header_toast2);
		today_toast_ll = (RelativeLayout) headerview_today.findViewById(R.id.today_header_ll);
		today_header_date = (TextView) headerview_today.findViewById(R.id.today_header_date);
		
		headerview_tomo = LayoutInflater.from(this).inflate(R.layout.tomorrow_header, null);
			
		tomo_header_toast = (TextView)headerview_tomo.findViewById(R.id.tomo_header_toast);
		tomo_header_apply = (Button) headerview_tomo.findViewById(R.id.tomo_header_applybnt);
		tomo_header_people = (TextView)headerview_tomo.findViewById(R.id.tomo_header_people);
		tomo_header_time_tv = (TextView)headerview_tomo.findViewById(R.id.tomo_header_time_tv);
		tomo_header_time = (TextView)headerview_tomo.findViewById(R.id.tomo_header_time);
		tomo_header_overorbegin = (TextView)headerview_tomo.findViewById(R.id.tomo_header_overorbegin);
		
		headerview_me = LayoutInflater.from(this).inflate(R.layout.tomorrow_header_two, null);
		header = (CircularImage) headerview_me.findViewById(R.id.header);
		name = (TextView) headerview_me.findViewById(R.id.name);
		
		tomo_ll_me = (LinearLayout) headerview_me.findViewById(R.id.tomo_ll_me);
		
		gv  = (GridView) headerview_me.findViewById(R.id.gv);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tomo_num = (TextView)headerview_me.findViewById(R.id.tommo_item_num);
		tomo_gailv = (TextView)headerview_me.findViewById(R.id.tommo_item_gailv);
		tomo_priase_count = (TextView) headerview_me.findViewById(R.id.praise_count);
		
		iv_tomo  = (ImageView) headerview_me.findViewById(R.id.tomo_item_seed);
		hor = (HorizontalScrollView) headerview_me.findViewById(R.id.praise_hor);
		praise = (TextView) headerview_me.findViewById(R.id.praise);
		
		tomo_seed_scyle = (ImageView) headerview_me.findViewById(R.id.tomo_seed_scyle);
		tomo_seed_scyle_num = (TextView) headerview_me.findViewById(R.id.tomo_seed_scyle_num);
		
		clubid = getIntent().getStringExtra("clubid");
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int dw = currDisplay.getWidth();
		// Half the screen width is how far the tab indicator slides between tab 0 and tab 1; on a
		// 1080 px wide display it moves 540 px.
		one = dw /2;
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		
		Tab1 = (TextView)findViewById(R.id.tomo_one_tv);
		Tab2 = (TextView)findViewById(R.id.tomo_two_tv);
		
	 	mTabImg = (RelativeLayout) findViewById(R.id.tomo_tab_now);
	 	
	    onerl = (RelativeLayout) findViewById(R.id.tomo_one_rl);
		tworl = (RelativeLayout) findViewById(R.id.tomo_two_rl);
		
		onerl.setOnClickListener(new MyOnClickListener(0));
		tworl.setOnClickListener(new MyOnClickListener(1));
		
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.listview, null);
		
		lvone = (XListView) view1.findViewById(R.id.lv);
		
		tomorrow_top_tv  = (TextView) view1.findViewById(R.id.tomorrow_top_tv);
		
		lvone.setDivider(null);
		
		View view2 = mLi.inflate(R.layout.listview, null);
		lvtwo = (XListView) view2.findViewById(R.id.lv);
		// Only the today list gets its header here. The tomorrow headers depend on the joined flag
		// in the response, so the list callback adds them later.
		lvtwo.addHeaderView(headerview_today);
		lvtwo.setDivider(null);

		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);	
		
		lvone.setPullRefreshEnable(true);
		lvone.setPullLoadEnable(true);
		
		lvtwo.setPullRefreshEnable(true);
		lvtwo.setPullLoadEnable(true);
		
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		lvone.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		lvtwo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		lvone.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Ignores a pull while a left-side refresh is still pending; canfresh_l comes back
				// to true in the callback's first-page branch or in onFailure.
				if(canfresh_l){
					canfresh_l = false;
					// Nulling the adapter makes the callback treat the reply as a first page and
					// build a new adapter; the empty lastid asks the server to start from the top.
					adapter = null;
					lastid_left = "";
					
					getTomoComeList(clubid, "2", lastid_left, "tomo");
				}
			}
			
			@Override
			public void onLoadMore() {
				if(canload_l){
					// Stays false until the callback appends a page or sees an empty follow-up
					// page, or until onFailure runs.
					canload_l = false;
					
					getTomoComeList(clubid, "2", lastid_left, "tomo");
				}
			}
		});
		lvtwo.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				if(canfresh_r){
					canfresh_r = false;
					adapter2 = null;
					lastid_right = "";
					getTomoComeList(clubid, "1", lastid_right, "today");
				}else{
					ToastInfoShort("正在请求！请稍后...");
				}
			}
			
			@Override
			public void onLoadMore() {
				if(canload_r){
					canload_r = false;
					
					getTomoComeList(clubid, "1", lastid_right, "today");
				}else{
					ToastInfoShort("正在请求！请稍后...");
				}
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tomo_top_phb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Tomorrow.this,TomorrowPhb.class);
				it.putExtra("clubid", clubid);
				startActivity(it);
			}
		});
		
		today_toast_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Tomorrow.this,Todaynocheck.class);
				it.putExtra("clubid", clubid);
				startActivity(it);
			}
		});
		
		tomo_header_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				OkAndCancleDialog ocd = new OkAndCancleDialog(
	                    Tomorrow.this,
	                    null,
	                    R.string.stringsure, R.string.stringcancel, 0, "报名后，明天记得来训练，或许还有一场美丽的邂逅！");
				ocd
	                    .SetOkandCancelCliListener(new OKandCancleClickListener() {
	                        @Override
	                        public void onOkClick(View v) {
	                        	// On failure PostApply dismisses this dialog. On success the list
	                        	// reload that PostApply starts dismisses it in its own callback.
	                        	showProgressDialog();
	                        	PostApply();
	                        }

	                        @Override
	                        public void onCancleClick(View v) {
	                        }
	                    });
				ocd.show();
			}
		});
		

        // Serves a fixed pair of page views. instantiateItem returns the view itself as the page
        // key, which is why isViewFromObject only needs an identity check.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		
        pager.setAdapter(mPagerAdapter);
        pager.setCurrentItem(0);
        
        // Only the tomorrow side loads at start; the today side waits until page 1 is selected for
        // the first time.
        getTomoComeList(clubid, "2", lastid_left, "tomo");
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
	 * Posts the sign-up for this club, with the stored token, as a JSON body.
	 */
	public void PostApply(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("clubid", clubid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiProvider.Tomorrowapply(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				// Only a response of "success" counts. The button is then greyed and locked, and
				// setting loadheader with a reset left list makes the reload swap the sign-up
				// header for the user's seed card.
				if(t.response.equalsIgnoreCase("success")){
					tomo_header_apply.setEnabled(false);
					tomo_header_apply.setBackgroundColor(Color.parseColor("#9B9A9B"));
					
					tomo_header_apply.setText("您已经报名");
					
					adapter = null;
					lastid_left = "";
					loadheader = true;
					getTomoComeList(clubid, "2", lastid_left, "tomo");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	
	private String lastid_left;
	/*
	 * 明日阵营day为2
	 * 今日阵营day为1
	 */
	public void getTomoComeList(String clubid,String day,final String lastid,final String from){
		// Sends one request of up to 20 items, starting after lastid. The from tag decides which
		// list, adapter, cursor and flags the callback updates, so "tomo" has to go with lvone and
		// "today" with lvtwo.
		showProgressDialog();
		
		TomorrowcomelistRequest req = new TomorrowcomelistRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.clubid = clubid;
		req.day = day;
		req.lastid = lastid;
		req.pagesize = "20";
		
		// Today requests also send checked as "0"; tomorrow requests leave it unset.
		if(day.equalsIgnoreCase("1")){
			req.checked = "0";
		}
		
		ApiProvider.Tomorrowcomelist(req,new BaseCallback2<TomorrowcomeResponse>(TomorrowcomeResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, final TomorrowcomeResponse t) {
				
				dismissProgressDialog();
				// The refresh and load-more indicators of both lists stop, whichever side sent the
				// request.
				lvone.stopLoadMore();
				lvone.stopRefresh();
				lvtwo.stopLoadMore();
				lvtwo.stopRefresh();
				
				dismissProgressDialog();
				
				if(t != null){
					if(t.error_code == null){
						if(from.contains("tomo")){
							// The header is rebuilt only when loadheader is set: on the first
							// load, and after a successful sign-up.
							if(t.joined.equalsIgnoreCase("true") && loadheader){
								// More than one header means the not-joined branch already added
								// headerview_tomo and a hidden headerview_me. The tomo header is
								// then dropped and the me header reused; otherwise the me header
								// is added fresh.
								if(headerview_tomo != null && lvone.getHeaderViewsCount() > 1){		
									lvone.removeHeaderView(headerview_tomo);
								}else{
									lvone.addHeaderView(headerview_me);
								}
								headerview_me.setVisibility(View.VISIBLE);
								tomo_ll_me.setVisibility(View.VISIBLE);
								loadheader = false;
								
								tomorrow_top_tv.setVisibility(View.VISIBLE);
								
								// Once the user has joined, the tomorrow summary moves to
								// tomorrow_top_tv above the list, because the sign-up header that
								// carried it is no longer shown.
								tomorrow_top_tv.setText("明天(星期"+DateUtil.getTomWeek(date) +"),已有"+ t.total_user+"人报名来俱乐部锻炼");
								
								name.setText(t.myseed.user.username);
								imageManager.displayImage_header_image(t.myseed.user.avatar_url, header);
								
								tomo_num.setText(t.myseed.seed_runningdays);
								tomo_priase_count.setText(t.myseed.comments.size()+"");
								tomo_gailv.setText(t.myseed.seed_progress);
								
								// A cycle of "0" hides the cycle badge. Any other value shows it
								// with an x prefix, so a cycle of 3 reads "x3".
								if(!t.myseed.seed_cycle.equalsIgnoreCase("0")){
									tomo_seed_scyle.setVisibility(View.VISIBLE);
									tomo_seed_scyle_num.setVisibility(View.VISIBLE);
									tomo_seed_scyle_num.setText("x"+t.myseed.seed_cycle);
								}else{
									tomo_seed_scyle.setVisibility(View.INVISIBLE);
									tomo_seed_scyle_num.setVisibility(View.GONE);
								}
								
								
								praise.setVisibility(View.VISIBLE);
								uids.clear();
								for (int i = 0; i < t.myseed.comments.size(); i++) {
									uids.add(t.myseed.comments.get(i).user.userid);
								}
								// If the current user is among the commenters, the heart shows as
								// filled and cannot be pressed again.
								if(uids.contains(MySharedPreferences.getString("userid"))){
									praise.setBackgroundResource(R.drawable.heart);
									praise.setEnabled(false);
									
								}else{
									praise.setBackgroundResource(R.drawable.disheart);
									praise.setEnabled(true);
								}
								
								ViewGroup.LayoutParams params=gv.getLayoutParams();
								// Each commenter avatar gets 48 dp and one column, so the grid is
								// a single row that the HorizontalScrollView can scroll. With 5
								// comments the grid is 240 dp wide with 5 columns.
								params.width= DensityUtil.dip2px(Tomorrow.this, 48.0)*t.myseed.comments.size();
								
								gv.setLayoutParams(params); 
								
								gv.setNumColumns(t.myseed.comments.size());
								adapter_gv = new TomorrowpriaseAdapter(Tomorrow.this,t.myseed.comments);
								
								gv.setAdapter(adapter_gv);
								
								praise.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Disabled right away so repeated taps don't send a second
										// like; praise re-enables it if the server reports an
										// error.
										v.setEnabled(false);
										praise(t.myseed);
									}
								});
								
								header.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										header.click("", t.myseed.user.userid, t.myseed.user.idtype);
									}
								});
								
							}else{
								if(loadheader){
									loadheader = false;
									// Dropping a previously added me header keeps the order tomo
									// then me when both are added again below.
									if(headerview_me != null && lvone.getHeaderViewsCount() > 1){
										lvone.removeHeaderView(headerview_me);
									}
									
									tomorrow_top_tv.setVisibility(View.GONE);
									
									lvone.addHeaderView(headerview_tomo);
									// The me header is added but hidden. If the user signs up
									// later, the joined branch finds two headers and only has to
									// remove the tomo one.
									lvone.addHeaderView(headerview_me);
									headerview_me.setVisibility(View.GONE);
									tomo_ll_me.setVisibility(View.GONE);
									
									tomo_header_time.setVisibility(View.VISIBLE);
									tomo_header_toast.setVisibility(View.VISIBLE);
									
									tomo_header_toast.setText("明天(星期"+DateUtil.getTomWeek(date) +"),已有"+ t.total_user+"人报名来俱乐部锻炼");
									
									tomo_header_people.setVisibility(View.VISIBLE);
									tomo_header_people.setText(t.total_user+"人报名,"+t.total_friend+"个好友");
									
									// A ready of "false" with lefttime "0" means sign-up is over,
									// and the next opening is tomorrow at starttime. A ready of
									// "false" with any other lefttime means sign-up has not
									// started yet, so the apply button is hidden.
									if(t.ready.equals("false")){
										if(t.lefttime.equalsIgnoreCase("0")){
											tomo_header_overorbegin.setVisibility(View.VISIBLE);
											tomo_header_overorbegin.setText("报名已结束");
											
											tomo_header_time.setText("下次报名时间：明天"+t.starttime+":00");
											
										}else{
											tomo_header_apply.setVisibility(View.GONE);
											tomo_header_overorbegin.setVisibility(View.VISIBLE);
											tomo_header_overorbegin.setText("报名即将开始");
											
											tomo_header_time.setText("报名开始时间："+t.starttime+":00");
										}
										
									}else{
										if(t.ready.equals("true")){
											tomo_header_time_tv.setVisibility(View.VISIBLE);
											if(!t.lefttime.equalsIgnoreCase("0")){
												tomo_header_apply.setVisibility(View.VISIBLE);
												lefttime = t.lefttime;
												// lefttime is split into hours and minutes of
												// countdown. A value of 5430 gives 5430/3600 = 1
												// hour and (5430%3600)/60 = 30 minutes, shown as
												// "1小时30分".
												tomo_header_time.setText((Integer.parseInt(lefttime) / 3600) +"小时"+ 
										                				((Integer.parseInt(lefttime) % 3600) / 60)+"分");
											}
										}
									}							
								}
							}
							// A page shorter than 20 is treated as the last one, so load-more is
							// turned off and its footer removed.
							if(t.wishlist.size() < 20){
								lvone.setPullLoadEnable(false);
								lvone.removeFooter();
							}else{
								lvone.setPullLoadEnable(true);
							}
							// A null adapter marks a first page, either the initial load or a
							// refresh. This is also where a pending refresh is released.
							if(adapter == null){
								canfresh_l = true;
								// An empty first page while the user has not joined leaves nothing
								// to page through.
								if(t.wishlist.size() == 0 && t.joined.equalsIgnoreCase("false")){
									lvone.setPullLoadEnable(false);
									lvone.removeFooter();
								}
								
								adapter = new TomorrowAdapter(Tomorrow.this, t.wishlist, "tomo",true);
								lvone.setAdapter(adapter);
							}else{
								if(t.wishlist.size() == 0){
									lvone.setPullLoadEnable(false);
									lvone.removeFooter();
									// An empty follow-up page returns early, so lastid_left is not
									// advanced.
									canload_l = true;
									return;
								}else{
									adapter.addList(t.wishlist);
									adapter.notifyDataSetChanged();
									canload_l = true;
								}
							}
							// Advances the cursor so the next load-more continues after this page.
							lastid_left = t.lastid;
						}else if(from.contains("today")){
							if(t.wishlist.size() < 20){
								lvtwo.setPullLoadEnable(false);
								lvtwo.removeFooter();
							}else{
								lvtwo.setPullLoadEnable(true);
							}
							if(adapter2 == null){
								canfresh_r = true;
								adapter2 = new TomorrowAdapter(Tomorrow.this,t.wishlist, "today",false);
								lvtwo.setAdapter(adapter2);
							}else{
								// Here canload_r is released before the empty check. An empty
								// follow-up page still falls through and updates the header counts
								// and lastid_right.
								canload_r = true;
								if(t.wishlist.size() == 0){
									lvtwo.setPullLoadEnable(false);
									lvtwo.removeFooter();
								}else{
									adapter2.addList(t.wishlist);
									adapter2.notifyDataSetChanged();
								}
							}
							
							today_toast.setText("报名总数"+t.total_user);
							// Both counts arrive as numeric strings. With a total_user of 12 and a
							// checked_user of 9 this shows "未到3人".
							today_header_toast2.setText("未到"+(Integer.parseInt(t.total_user)-Integer.parseInt(t.checked_user))+"人");
							today_header_date.setText("今天  星期"+DateUtil.gettodayWeek(date));
							lastid_right = t.lastid;
						}
					}else
						ToastInfoShort(t.error_reason);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				// A failed request releases only the flags of the side that sent it, so that side
				// can retry.
				if(from.contains("tomo")){
					canfresh_l = true;
					canload_l = true;
				}else{
					canfresh_r = true;
					canload_r = true;
				}
				lvone.stopLoadMore();
				lvone.stopRefresh();
				lvtwo.stopLoadMore();
				lvtwo.stopRefresh();
				
				ToastInfoShort("网络出现问题，请联系我们！谢谢！");
			}
		});
	}
	
	private TomorrowAdapter adapter, adapter2;
	private ViewPager pager;
	/**
	 * The indicator's two x positions: zero for tab 0 and one, half the screen width, for tab 1.
	 */
	private int one = 0;
	private int zero = 0;
	private ArrayList<View> views;
	
	private XListView lvone, lvtwo;
	private RelativeLayout phb_tab_now;

	private TextView Tab1;
	private TextView Tab2;
	
	private RelativeLayout mTabImg;
	private String lastid_right;
	private String lefttime;
	
	/**
	 * The istwice flag makes the first selection of the today page trigger its initial load, and
	 * only that first selection.
	 */
	private boolean istwice,istwice2;
	/**
	 * When true, the next successful tomorrow response rebuilds the list headers; each header
	 * branch clears it again.
	 */
	private boolean loadheader = true;
	/**
	 * Switches the pager to a fixed page index when a tab area is tapped.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The selected tab turns green and the other grey, while the indicator slides between
			// the zero and one offsets.
			switch (position) {
			case 0:
				Tab1.setTextColor(Color.parseColor("#45C68A"));
				Tab2.setTextColor(Color.parseColor("#737373"));
				Animation animation = new TranslateAnimation(one, zero, 0, 0);
				// Without fill-after the indicator would jump back to its layout position once the
				// 150 ms slide ends.
				animation.setFillAfter(true);
				animation.setDuration(150);
				mTabImg.startAnimation(animation);
				break;
			case 1:
				Tab1.setTextColor(Color.parseColor("#737373"));
				Tab2.setTextColor(Color.parseColor("#45C68A"));
				Animation animation2 = new TranslateAnimation(zero, one, 0, 0);
				animation2.setFillAfter(true);
				animation2.setDuration(150);
				mTabImg.startAnimation(animation2);
				
				// Later selections of page 1 do not reload; after that the today list changes only
				// through its own pull-to-refresh and load-more.
				if(!istwice){
					getTomoComeList(clubid, "1", lastid_right, "today");
					istwice = true;
				}				
				break;
			}
		};

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	/**
	 * Posts a like for the seed's commitid. On success it replaces the seed's comments and
	 * rebuilds the praise grid from the returned list.
	 */
	public void praise(final Wishlist seed){
		showProgressDialog();
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("commitid", seed.commitid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiProvider.Tomorrowpraise(new BaseCallback2<Wishlist>(Wishlist.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, Wishlist t) {
				dismissProgressDialog();
				// The call counts as a success only when a body comes back without an
				// error_reason.
				if(t != null && t.error_reason == null){
					praise.setBackgroundResource(R.drawable.heart);
					praise.setEnabled(false);
					
					// Writing the new comments into seed keeps the object held by the praise click
					// listener in step with what the grid shows.
					seed.comments = t.comments;
					tomo_priase_count.setText(t.comments.size()+"");
					
					adapter_gv = null;
					
					ViewGroup.LayoutParams params=gv.getLayoutParams();
					params.width= DensityUtil.dip2px(Tomorrow.this, 48.0)*t.comments.size();
					
					gv.setLayoutParams(params); 
					
					gv.setNumColumns(t.comments.size());
					adapter_gv = new TomorrowpriaseAdapter(Tomorrow.this,t.comments);
					
					gv.setAdapter(adapter_gv);
				}else{
					dismissProgressDialog();
					if(t != null){
						ToastInfoShort(t.error_reason);
					}
					
					// Re-enabled so the user can try again after a server-side error.
					praise.setEnabled(true);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// The first-run overlay appears only while the "first" preference is unset. It is set
			// right after the overlay is shown, so later focus gains skip it.
			if(!MySharedPreferences.getBoolean("first")){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Runs 200 ms after focus arrives. The overlay is made visible and the
						// pop-in animation starts on its image.
						fist_rl.setVisibility(View.VISIBLE);
						fist_v.startAnimation(fist_animation_in);
						
						MySharedPreferences.putBoolean("first", true);
					}
				}, 200);
				
			}
		}
	}
    
    /**
     * Per-side guards: true means no refresh or load-more request is pending for that list.
     */
    private boolean canfresh_l = true;
    private boolean canload_l = true;
    private boolean canfresh_r = true;
    private boolean canload_r = true;
}
