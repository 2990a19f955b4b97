/*
 * Shows a club's sign-up lists on two swipeable pages: page 0 lists tomorrow's applicants, with a
 * header that either offers sign-up or shows the user's own seed, and page 1 lists today's
 * applicants. Both pages load through getTomoComeList, which sends a paged request and lets its
 * callback pick, by the from tag, which list to fill, whether to build a new adapter or append,
 * and which lastid cursor to store. The can* flags and loadheader are shared between the pull
 * listeners, the request callbacks and PostApply. They keep one request per list in flight and
 * decide when the left headers are rebuilt. PostApply and praise post to the API and update the
 * header from the response. A first-visit overlay is shown once from onWindowFocusChanged and
 * recorded in shared preferences.
 */
package com.valranor.square.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.ImageManager_feed_iv;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.UrlCtnt;
import com.valranor.square.adapter.TomorrowAdapter;
import com.valranor.square.adapter.TomorrowpriaseAdapter;
import com.valranor.square.request.TomorrowcomelistRequest;
import com.valranor.square.respone.TomorrowcomeResponse;
import com.valranor.square.respone.Wishlist;
import com.valranor.timeline.activity.Datas;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Tomorrow extends BaseActivity {
	private Date date = new Date();
	private TextView Tab1, Tab2;
	private CircularImage header;
	private ImageView iv_tomo;
	private TextView tomo_header_toast, tomo_header_time, tomo_header_people,
			tomo_header_time_tv,tomo_header_overorbegin;
	private Button tomo_header_apply;
	private GridView gv;
	private ArrayList<View> views;
	private RelativeLayout mTabImg;
	private LinearLayout tomo_ll_me;
	private RelativeLayout onerl, tworl;
	private ViewPager pager;
	public ImageManager imageManager;
	/**
	 * Never assigned, so it stays 0; it is the indicator's x offset for the first tab.
	 */
	private int zero;
	private TextView tomo_num, tomo_gailv, tomo_priase_count, name;
	private View headerview_me, headerview_tomo, headerview_today;
	private TextView no_have,tomorrow_top_tv;
	private XListView lvone, lvtwo;
	private TextView today_toast, today_header_toast2, today_header_date;
	private RelativeLayout today_toast_ll;
	private TomorrowAdapter adapter;
	private TomorrowAdapter adapter2;
	private RelativeLayout phb_tab_now;
	/**
	 * Paging cursors: set to "" on refresh so the next request starts at the first page, then
	 * replaced with the response's lastid after each page.
	 */
	private String lastid_left;// 签到列表左侧即将到来lastid
	private String lastid_right;// 签到列表右侧今日签到已到lastid
	private String clubid;
	private TomorrowpriaseAdapter adapter_gv;
	private HorizontalScrollView hor;
	private TextView praise;
	/**
	 * Userids of the users in the own seed's comments, rebuilt on every header build to check
	 * whether the current user has already praised.
	 */
	private List<String> uids = new ArrayList<String>();
	/**
	 * Half the display width; the tab indicator's x offset for the second tab.
	 */
	private int one;
	/**
	 * loadheader true means the next tomorrow response rebuilds the left list's headers; it is
	 * cleared after the build and set again after a successful apply. istwice records that today's
	 * list has been requested by the first switch to page 1.
	 */
	private boolean loadheader = true, istwice, istwice2;
	/**
	 * Each flag is cleared when a pull starts on its list and set again when that list's response
	 * is handled or the request fails. This stops a second refresh or load-more from overlapping
	 * the first.
	 */
	private boolean canfresh_l = true, canload_l = true, canfresh_r = true,
			canload_r = true;
	/**
	 * Seconds left as returned by the server, kept as a string and parsed when formatted.
	 */
	private String lefttime;
	private Button back;
	private RelativeLayout fist_rl;
	private Animation fist_animation_in,fist_animation_out;
	private ImageView fist_v;
	private Bitmap bt;
	private ImageView tomo_seed_scyle;
	private TextView tomo_seed_scyle_num;
	private TextView tomo_top_phb;

	/**
	 * Builds every view before the first request: the overlay, the three header views, the two
	 * list pages and the pager. Then it requests only tomorrow's list, because today's list waits
	 * until page 1 is first selected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torrow);
		fist_v = (ImageView) findViewById(R.id.fist_v);
		bt = ImageManager_feed_iv.readBitMap(this, R.drawable.tomo_first_in);
		fist_v.setImageBitmap(bt);
		fist_animation_in = AnimationUtils.loadAnimation(this,
				R.anim.pop_scale_in);
		// Tension 2 makes the scale-in run past its end size before settling.
		fist_animation_in.setInterpolator(new OvershootInterpolator(2));
		fist_animation_out = AnimationUtils.loadAnimation(this,
				R.anim.pop_alpha_out);
		fist_rl = (RelativeLayout) findViewById(R.id.fist_rl);
		// Tapping the overlay hides it and plays the fade-out.
		fist_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fist_rl.setVisibility(View.GONE);
				fist_rl.startAnimation(fist_animation_out);
			}
		});
		back = (Button) this.findViewById(R.id.tomo_back);
		phb_tab_now = (RelativeLayout) findViewById(R.id.tomo_tab_now);
		tomo_top_phb=(TextView)findViewById(R.id.tomo_top_phb);
		imageManager = new ImageManager(getApplicationContext());
		// Headers are inflated without a parent so they can be attached to a list later; the today
		// header goes onto lvtwo at once, while the tomorrow and own-seed headers are attached by
		// the response callback depending on joined.
		headerview_today = LayoutInflater.from(this).inflate(
				R.layout.today_header, null);
		today_toast = (TextView) headerview_today
				.findViewById(R.id.today_header_toast);
		today_header_toast2 = (TextView) headerview_today
				.findViewById(R.id.today_header_toast2);
		today_toast_ll = (RelativeLayout) headerview_today
				.findViewById(R.id.today_header_ll);
		today_header_date = (TextView) headerview_today
				.findViewById(R.id.today_header_date);

		headerview_tomo = LayoutInflater.from(this).inflate(
				R.layout.tomorrow_header, null);
		tomo_header_toast = (TextView) headerview_tomo
				.findViewById(R.id.tomo_header_toast);
		tomo_header_apply = (Button) headerview_tomo
				.findViewById(R.id.tomo_header_applybnt);
		tomo_header_people = (TextView) headerview_tomo
				.findViewById(R.id.tomo_header_people);
		tomo_header_time_tv = (TextView) headerview_tomo
				.findViewById(R.id.tomo_header_time_tv);
		tomo_header_time = (TextView) headerview_tomo
				.findViewById(R.id.tomo_header_time);
		tomo_header_overorbegin=(TextView)headerview_tomo
				.findViewById(R.id.tomo_header_overorbegin);

		headerview_me = LayoutInflater.from(this).inflate(
				R.layout.tomorrow_header_two, null);
		header = (CircularImage) headerview_me.findViewById(R.id.header);
		name = (TextView) headerview_me.findViewById(R.id.name);
		tomo_ll_me = (LinearLayout) headerview_me.findViewById(R.id.tomo_ll_me);
		gv = (GridView) headerview_me.findViewById(R.id.gv);
		// A transparent selector removes the pressed highlight from the praise avatars.
		gv.setSelector(new ColorDrawable(0));

		tomo_num = (TextView) headerview_me.findViewById(R.id.tommo_item_num);
		tomo_gailv = (TextView) headerview_me.findViewById(R.id.tommo_item_gailv);
		tomo_priase_count = (TextView) headerview_me.findViewById(R.id.praise_count);
		iv_tomo = (ImageView) headerview_me.findViewById(R.id.tomo_item_seed);
		hor = (HorizontalScrollView) headerview_me.findViewById(R.id.praise_hor);
		praise = (TextView) headerview_me.findViewById(R.id.praise);
		tomo_seed_scyle=(ImageView)headerview_me.findViewById(R.id.tomo_seed_scyle);
		tomo_seed_scyle_num=(TextView)headerview_me.findViewById(R.id.tomo_seed_scyle_num);
		
		// Passed to every request and to each activity started from here.
		clubid = this.getIntent().getStringExtra("clubid");

		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		// For example, a 1080 px wide display gives one = 540, so the indicator slides between x 0
		// and x 540.
		one = displayWidth / 2;
		
		pager = (ViewPager) this.findViewById(R.id.viewpager);
		Tab1 = (TextView) this.findViewById(R.id.tomo_one_tv);
		Tab2 = (TextView) this.findViewById(R.id.tomo_two_tv);
		mTabImg = (RelativeLayout) this.findViewById(R.id.tomo_tab_now);
		onerl = (RelativeLayout) this.findViewById(R.id.tomo_one_rl);
		tworl = (RelativeLayout) this.findViewById(R.id.tomo_two_rl);
		
		// Each tab passes the page index that a tap selects.
		onerl.setOnClickListener(new MyOnClickListener(0));
		tworl.setOnClickListener(new MyOnClickListener(1));
		
		LayoutInflater mLi = LayoutInflater.from(this);
		// Both pages inflate the same layout; no_have and tomorrow_top_tv are only taken from page
		// 0's copy.
		View view1 = mLi.inflate(R.layout.listview, null);
		lvone = (XListView) view1.findViewById(R.id.lv);
		no_have = (TextView) view1.findViewById(R.id.no_have);
		tomorrow_top_tv=(TextView)view1.findViewById(R.id.tomorrow_top_tv);
		lvone.setDivider(null);
		
		
		View view2 = mLi.inflate(R.layout.listview, null);
		lvtwo = (XListView) view2.findViewById(R.id.lv);
		// The today header is attached before any adapter is set on lvtwo.
		lvtwo.addHeaderView(headerview_today);
		lvtwo.setDivider(null);
		
		
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);

		// Load-more starts enabled; the callback turns it off once a page returns fewer than 20
		// rows.
		lvone.setPullRefreshEnable(true);
		lvone.setPullLoadEnable(true);
		lvtwo.setPullRefreshEnable(true);
		lvtwo.setPullLoadEnable(true);

		/** 给ViewPager添加相应的事件监听器 */
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		lvone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		lvtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		// Refresh clears adapter and lastid_left, so the callback builds a fresh adapter from the
		// first page instead of appending. Load-more keeps both and appends the page after
		// lastid_left. While busy, both ignore the pull silently.
		lvone.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (canfresh_l) {
					canfresh_l = false;
					adapter = null;
					lastid_left = "";
					getTomoComeList(clubid, "2", lastid_left, "tomo");
				}
			}

			@Override
			public void onLoadMore() {
				if (canload_l) {
					canload_l = false;
					getTomoComeList(clubid, "2", lastid_left, "tomo");
				}
			}
		});
		// Same as the left list but for day "1". A pull while a request is pending shows a wait
		// toast instead of being silently dropped.
		lvtwo.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (canfresh_r) {
					canfresh_r = false;
					adapter2 = null;
					lastid_right = "";
					getTomoComeList(clubid, "1", lastid_right, "today");
				} else {
					ToastInfoShort("正在请求！请稍后...");
				}

			}

			@Override
			public void onLoadMore() {
				if (canload_r) {
					canload_r = false;
					getTomoComeList(clubid, "1", lastid_right, "today");
				} else {
					ToastInfoShort("正在请求！请稍后...");
				}

			}
		});
		// Closes this screen.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// Opens the ranking screen for the same club.
		tomo_top_phb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(Tomorrow.this, TomorrowPhb.class);
				it.putExtra("clubid", clubid);
				startActivity(it);
			}
		});

		
		// Opens the today list screen for the same club.
		today_toast_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Tomorrow.this, Todaynocheck.class);
				it.putExtra("clubid", clubid);
				startActivity(it);
			}
		});

		// Asks for confirmation first; only the positive button shows the progress dialog and
		// sends the apply request, while the negative button just cancels the dialog.
		tomo_header_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Tomorrow.this);
				builder.setMessage("报名后，明天记得来训练，或许还有一场美丽的邂逅！")
						.setCancelable(true)
						.setPositiveButton("报名",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										showProgressDialog();
										PostApply();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();

				alert.show();

			}
		});

		// The two page views are built once and kept in views. instantiateItem attaches the
		// prebuilt view and returns it as the page key, so isViewFromObject can compare by
		// identity. Because pages are never re-inflated, list contents survive swiping.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object){
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		pager.setAdapter(mPagerAdapter);
		/*** 定位到首页Page0 **/
		pager.setCurrentItem(0);
		
		// lastid_left is still null here, so the first request carries no cursor.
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
	 * Sends the token and clubid as a JSON string. Only a response of "success" greys out the
	 * apply button and then resets the left list, so the next response builds the own-seed header
	 * and reloads from the first page. Any other response leaves the button as it was.
	 */
	public void PostApply() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("clubid", clubid);
		} catch (JSONException e) {
			// A failed put is only logged; the request is still sent with whatever fields were
			// added.
			e.printStackTrace();
		}
		ApiProvider.Tomorrowapply(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						if (t.response.equalsIgnoreCase("success")) {
							tomo_header_apply.setEnabled(false);
							tomo_header_apply
									.setBackgroundColor(Color.parseColor("#9B9A9B"));
							tomo_header_apply.setText("您已经报名");
							
								// Nulling adapter and setting loadheader makes the callback take
								// the first-page path and rebuild the headers as joined.
								adapter = null;
								lastid_left = "";
								loadheader = true;
								getTomoComeList(clubid, "2", lastid_left,
										"tomo");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}

	/**
	 * 签到列表
	 * 
	 * @param clubid
	 * @param day
	 * @param lastid
	 */
	public void getTomoComeList(String clubid, final String day,
			String lastid, final String from) {
		// Serves both lists: day "2" is tomorrow for page 0 and day "1" is today for page 1, and
		// from selects which list the response fills. The page size of 20 is also the threshold
		// below which the callback turns off load-more.
		showProgressDialog();
		TomorrowcomelistRequest req = new TomorrowcomelistRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.clubid = clubid;
		req.day = day;
		req.lastid = lastid;
		req.pagesize = "20";
		// Only today's requests set checked to "0"; tomorrow's leave it unset.
		if(day.equalsIgnoreCase("1")){
			req.checked="0";
		}
		ApiProvider.Tomorrowcomelist(req,
				new BaseCallback2<TomorrowcomeResponse>(TomorrowcomeResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers, final TomorrowcomeResponse t) {
						dismissProgressDialog();
						// Both lists' refresh and load indicators are stopped whatever list made
						// the request.
						lvone.stopLoadMore();
						lvone.stopRefresh();
						lvtwo.stopLoadMore();
						lvtwo.stopRefresh();
						dismissProgressDialog();
						
						// A response counts as good only when error_code is null; otherwise the
						// error_reason is shown, or the network message when there is no response.
						if (t != null && t.error_code == null) {

							if (from.contains("tomo")) {// 明天
								//如果我报名了
								if (t.joined.equalsIgnoreCase("true")
										&& loadheader) {
									no_have.setVisibility(View.GONE);
									// More than one header is read as the not-joined layout having
									// been built, where headerview_tomo and headerview_me are both
									// attached. Removing the tomo header leaves the own-seed
									// header in place; otherwise the own-seed header is attached
									// now.
									if (headerview_tomo != null&&lvone.getHeaderViewsCount()>1) {
										lvone.removeHeaderView(headerview_tomo);
									} else {
										lvone.addHeaderView(headerview_me);
									}
									headerview_me.setVisibility(View.VISIBLE);
									tomo_ll_me.setVisibility(View.VISIBLE);
									loadheader = false;
									tomorrow_top_tv.setVisibility(View.VISIBLE);
									// date is taken when the activity is created, so the weekday
									// is relative to that moment.
									tomorrow_top_tv.setText("明天(星期"+ DateUtil.getTomWeek(date) + "),已有"+t.total_user+"人报名来俱乐部锻炼");
									name.setText(t.myseed.user.username);
									imageManager.displayImage(
											t.myseed.user.avatar_url, header,
											R.drawable.default_cover, true);
									tomo_num.setText(t.myseed.seed_runningdays);
									tomo_priase_count.setText(t.myseed.comments.size()+"");
									tomo_gailv.setText(t.myseed.seed_progress);
									// seed_progress must be a numeric index within UrlCtnt.seeds;
									// for example "3" selects seeds[3].
									iv_tomo.setBackgroundResource(UrlCtnt.seeds[Integer.parseInt(t.myseed.seed_progress)]);
									// A cycle of "0" hides the badge; for example "2" shows "x2".
									if (t.myseed.seed_cycle.equalsIgnoreCase("0")) {
										tomo_seed_scyle.setVisibility(View.INVISIBLE);
										tomo_seed_scyle_num.setVisibility(View.GONE);
									}else{
										tomo_seed_scyle.setVisibility(View.VISIBLE);
										tomo_seed_scyle_num.setVisibility(View.VISIBLE);
										tomo_seed_scyle_num.setText("x"+t.myseed.seed_cycle);
									}
									praise.setVisibility(View.VISIBLE);
									// If the current user's id is among the commenters, the heart
									// is shown and praise is disabled, so a user can praise only
									// once.
									uids.clear();
									for (int i = 0; i < t.myseed.comments
											.size(); i++) {
										uids.add(t.myseed.comments.get(i).user.userid);
									}
									if (uids.contains(MySharedPreferences.getString("userid"))) {
										praise.setBackgroundResource(R.drawable.heart);
										praise.setEnabled(false);
									}else {
										praise.setBackgroundResource(R.drawable.disheart);
										praise.setEnabled(true);
									}
									// The grid is sized to comment count times 48dp with that many
									// columns, so all avatars sit in one row inside the horizontal
									// scroll view. For example, if 48dp converts to 96 px, 5
									// comments give 480 px and 5 columns.
									ViewGroup.LayoutParams params = gv.getLayoutParams();
									params.width = t.myseed.comments.size()*DensityUtil.dip2px(Tomorrow.this,48);
									gv.setLayoutParams(params);
									gv.setNumColumns(t.myseed.comments.size());
									adapter_gv = new TomorrowpriaseAdapter(Tomorrow.this,t.myseed.comments);
									gv.setAdapter(adapter_gv);
									// Both paths open Datas, with either userid plus from
									// "infodialog" or followid. For friendship "1" or "0",
									// membership in attentionredueids selects the userid form; for
									// any other friendship, membership in attentionaddids selects
									// the followid form.
									gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1,
														int arg2, long arg3) {
													if (t.myseed.comments.get(arg2).user.friendship.equalsIgnoreCase("1")||t.myseed.comments.get(arg2).user.friendship.equalsIgnoreCase("0")) {
														//好友关系
														if (ValranorApplication.attentionredueids.contains(t.myseed.comments.get(arg2).user.userid)) {
															Intent it = new Intent(Tomorrow.this,Datas.class);
															it.putExtra("userid",t.myseed.comments.get(arg2).user.userid);
															it.putExtra("from","infodialog");
															Tomorrow.this
																	.startActivity(it);
														}else {
															Intent intent = new Intent(Tomorrow.this, Datas.class);
															intent.putExtra("followid",t.myseed.comments.get(arg2).user.userid);
															Tomorrow.this
																	.startActivity(intent);
														}
													}else {
														
														//关注关系
														if (ValranorApplication.attentionaddids.contains(t.myseed.comments.get(arg2).user.userid)) {
															Intent intent = new Intent(Tomorrow.this,
																	Datas.class);
															intent.putExtra(
																	"followid",
																	t.myseed.comments.get(arg2).user.userid);
															Tomorrow.this
																	.startActivity(intent);
														}else {
															Intent it = new Intent(Tomorrow.this,
																	Datas.class);
															it.putExtra(
																	"userid",
																	t.myseed.comments.get(arg2).user.userid);
															it.putExtra(
																	"from",
																	"infodialog");
															Tomorrow.this
																	.startActivity(it);
														}
													
													}
												}
											});
									// Disabled at once so repeated taps send no second request;
									// praise() re-enables it when the server returns an error.
									praise.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											v.setEnabled(false);
											praise(t.myseed);
										}
									});
									// Opens the user's own profile.
									header.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(Tomorrow.this, Datas.class);
											intent.putExtra("userid",t.myseed.user.userid);
											startActivity(intent);
										}
									});
								}else{
									// 如果我没有报名
									if (loadheader) {
										loadheader = false;
										if (headerview_me != null
												&& lvone
														.getHeaderViewsCount() > 1) {
											lvone.removeHeaderView(headerview_me);
										}
										 tomorrow_top_tv.setVisibility(View.GONE);
										 lvone.addHeaderView(headerview_tomo);
										 lvone.addHeaderView(headerview_me);
										 headerview_me.setVisibility(View.GONE);
										 tomo_ll_me.setVisibility(View.GONE);
										 tomo_header_time.setVisibility(View.VISIBLE);
										 tomo_header_toast.setVisibility(View.VISIBLE);
										 tomo_header_toast.setText("明天(星期"+DateUtil.getTomWeek(date)+"),已有"+t.total_user+"人报名来俱乐部锻炼");
										 tomo_header_people.setVisibility(View.VISIBLE);
										 tomo_header_people.setText(t.total_user+"人报名,"+t.total_friend+"个好友");
										 // If ready is "false", a lefttime of "0" means sign-up
										 // has closed, and the next start is shown as tomorrow at
										 // starttime:00. Any other lefttime means sign-up has not
										 // opened yet, so the apply button is hidden. If ready is
										 // "true", a countdown is shown while lefttime is not "0".
										 if (t.ready.equals("false")) {
												if (t.lefttime.equalsIgnoreCase("0")) {//0:结束
													tomo_header_overorbegin.setVisibility(View.VISIBLE);
													tomo_header_overorbegin.setText("报名已结束");
													tomo_header_time.setText("下次报名时间：明天"+t.starttime+":00");
												}else {
													tomo_header_apply.setVisibility(View.GONE);
													tomo_header_overorbegin.setVisibility(View.VISIBLE);
													tomo_header_overorbegin.setText("报名即将开始");
													tomo_header_time.setText("报名开始时间："+t.starttime+":00");
												}
											}else if (t.ready.equals("true")) {
												tomo_header_time_tv.setVisibility(View.VISIBLE);
												if (!t.lefttime.equalsIgnoreCase("0")) {
													tomo_header_apply.setVisibility(View.VISIBLE);
													lefttime=t.lefttime;
													// Seconds split into hours and minutes by integer
													// division; for example, 5430 gives 5430/3600 = 1
													// hour and 5430%3600/60 = 30 minutes. Leftover
													// seconds are dropped.
													tomo_header_time.setText(Integer.parseInt(lefttime)/3600+"小时"+Integer.parseInt(lefttime)%3600/60+"分");
												}
											}
									}
								}
								// A null adapter marks a first page, from the initial load, a
								// refresh or an apply. The refresh flag is freed and a new adapter
								// is built. An empty list when not joined shows no_have. Load-more
								// stays on only for a full page: 20 rows keep it, 12 remove the
								// footer.
								if (adapter == null) {
									canfresh_l = true;
									if (t.wishlist.size() == 0&&t.joined.equalsIgnoreCase("false")) {
										no_have.setVisibility(View.VISIBLE);
										lvone.setPullLoadEnable(false);
										lvone.removeFooter();
									}
									
									if (t.wishlist.size() < 20) {
										lvone.setPullLoadEnable(false);
										lvone.removeFooter();
									} else {
										lvone.setPullLoadEnable(true);
									}
									
									adapter = new TomorrowAdapter(
											Tomorrow.this, 
											t.wishlist,"tomo",
											true);
									lvone.setAdapter(adapter);
								} else {
									// An empty appended page turns off load-more, frees canload_l
									// and returns before lastid_left is updated, so the cursor
									// stays at the last non-empty page.
									if (t.wishlist.size() == 0) {
										lvone.setPullLoadEnable(false);
										lvone.hideFooter();
										canload_l = true;
										return;
									}else {
										adapter.addList(t.wishlist);
										adapter.notifyDataSetChanged();
										canload_l = true;
									}
								}
								lastid_left = t.lastid;
							} else if (from.contains("today")) {// 今日签到
								// Mirrors the left branch without an empty-state view; canfresh_r
								// is freed on the build path and canload_r on the append path.
								if (adapter2 == null) {
									canfresh_r = true;
									adapter2 = new TomorrowAdapter(
											Tomorrow.this,
											t.wishlist,"today",
											false);
									if (t.wishlist.size() < 20) {
										lvtwo.setPullLoadEnable(false);
										lvtwo.removeFooter();
									}else {
										lvtwo.setPullLoadEnable(true);
									}
									lvtwo.setAdapter(adapter2);
								} else {
									canload_r = true;
									if (t.wishlist.size() == 0) {
										lvtwo.setPullLoadEnable(false);
										lvtwo.hideFooter();
									} else {
										adapter2.addList(t.wishlist);
										adapter2.notifyDataSetChanged();
									}
								}
								today_toast.setText("报名总数" + t.total_user);
								// Applicants not yet arrived = total_user minus checked_user; for
								// example, 30 and 18 show "未到12人". Both must be numeric strings.
								today_header_toast2.setText("未到"
										+ (Integer.parseInt(t.total_user) -Integer.parseInt(t.checked_user))+ "人");
								today_header_date.setText("今天  星期"
										+ DateUtil.gettodayWeek(date));
								// Unlike the left branch, the cursor is updated even after an
								// empty appended page.
								lastid_right = t.lastid;
							}
						} else {
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
						}
					}

					// Frees both flags of the requesting list, since the request that cleared one
					// of them has ended, and stops every indicator.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						if (from.contains("tomo")) {
							canfresh_l = true;
							canload_l = true;
						} else {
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

	/**
	 * Sends the token and the seed's commitid. On a response without error_reason, it shows the
	 * heart, disables praise and rebuilds the avatar grid with the same sizing as the header
	 * build. On an error response it re-enables praise.
	 */
	public void praise(final Wishlist t) {
		showProgressDialog();
		final Wishlist seed = t;
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("commitid", t.commitid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Tomorrowpraise(
				new BaseCallback2<Wishlist>(Wishlist.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Wishlist t) {
						dismissProgressDialog();
						if (t!=null&&t.error_reason==null) {
							// 点赞成功
							praise.setBackgroundResource(R.drawable.heart);
							praise.setEnabled(false);
								// Replacing the seed's comments keeps the grid click listener,
								// which indexes the same Wishlist, aligned with the new adapter's
								// positions.
								seed.comments=t.comments;
								tomo_priase_count.setText(t.comments.size()+ "");
								adapter_gv=null;
								ViewGroup.LayoutParams params = gv.getLayoutParams();
								params.width = t.comments.size()*DensityUtil.dip2px(Tomorrow.this,48);
								gv.setLayoutParams(params);
								gv.setNumColumns(t.comments.size());
								adapter_gv = new TomorrowpriaseAdapter(Tomorrow.this,t.comments);
								gv.setAdapter(adapter_gv);
						} else {
							dismissProgressDialog();
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
							praise.setEnabled(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this tab selects.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}

	}

	/** 页卡切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Recolours the tabs and slides the indicator between zero and one over 150 ms. Only the
		 * first selection of page 1 requests today's list; istwice then stays true, so after that
		 * the list reloads only by pulling.
		 */
		@Override
		public void onPageSelected(int arg0) {

			switch (arg0) {
			case 0:
				Tab1.setTextColor(Color.parseColor("#45C68A"));
				Tab2.setTextColor(Color.parseColor("#737373"));
				Animation animation = new TranslateAnimation(one, zero, 0, 0);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(150);
				mTabImg.startAnimation(animation);
				break;
			case 1:
				Tab1.setTextColor(Color.parseColor("#737373"));
				Tab2.setTextColor(Color.parseColor("#45C68A"));
				Animation animation2 = new TranslateAnimation(zero, one, 0, 0);
				animation2.setFillAfter(true);// True:图片停在动画结束位置
				animation2.setDuration(150);
				mTabImg.startAnimation(animation2);
				if (!istwice) {
					getTomoComeList(clubid, "1", lastid_right, "today");
					istwice = true;
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * When focus is gained and the "first" preference is false, the overlay appears after 200 ms
	 * with the scale-in animation, and "first" is stored as true so later focus changes skip it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (!MySharedPreferences.getBoolean("first")) {
	
				new Handler().postDelayed(new Runnable() {
		              public void run() {
		            	  fist_rl.setVisibility(View.VISIBLE);
							fist_v.startAnimation(fist_animation_in);
							MySharedPreferences.putBoolean("first", true);
		              }
				}, 200);
			}
		}

	}

	
}
