/*
 * Shows a user's profile screen: a header with avatar, follow counts, training totals and badges,
 * above a list that switches between the user's timeline feeds and training programs. onCreate
 * works out which user is viewed, builds the list with two header views and requests the profile.
 * The profile callback fills the header and then starts the timeline, badge and, for other users,
 * follow-relation requests. Two tab bars, one inside the list and a pinned copy in the activity
 * layout, are kept in step and set isMydata, which refresh and load-more read to pick a request.
 * Each list request stores the server's lastid so the next load-more continues from it, and an
 * empty lastid means a first page that replaces the list content.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.imgzoom.ImageZoom;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.request.HomeProgramRequest;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.timeline.adapter.BadgeAdapter;
import com.valranor.timeline.adapter.TimeLineAdapterNew;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.request.UserlineRequest;
import com.valranor.timeline.response.Badge;
import com.valranor.timeline.response.BadgeMainResponse;
import com.valranor.timeline.response.HometimelineMainResponse;
import com.valranor.timeline.response.RelationRespone;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDatas extends BaseActivity {
	public TextView data_title;
	private ImageView sendmessage;
	private RelativeLayout private_message_rl;
	private ImageManager imageManager;
	private XListView lv;
	public TextView desctv, numtv;// listheader
	private LinearLayout comment_bottom_ll;
	private EditText comment_bottom_et;
	private LayoutInflater flater;
	private View headerview, headerview_tab;
	private CircularImage header;
	private TextView attention_num, fans_num, sign, unfollow, train_num,city, mylevel, new_fan_num;
	private Button back;
	private TextView train_time, train_weight, train_xiaohao, mylevel_custom_time;
	private TextView Tab1,Tab0;
	private RelativeLayout onerl, zerorl, mTabImg_one,mTabImg_zero;
	private TextView hide_Tab1,hide_Tab0;
	private RelativeLayout hide_onerl, hide_zerorl, hide_mTabImg_one,hide_mTabImg_zero;
	/**
	 * followid is the id of the user whose profile is shown and is sent with every request here;
	 * username is passed on to the Attention and Fans screens.
	 */
	private String followid = "", username = "", headerpath = "";
	private ImageView sex_tag;
	private RelativeLayout attention, fans,hideview;
	/**
	 * Paging cursors from the last response: lastid_global for the timeline tab, lastid_g for the
	 * training tab. An empty value asks for the first page.
	 */
	private String lastid_global = "",lastid_g="";
	/**
	 * Guards timeline load-more so a second request is not started while one is pending; both
	 * timeline callbacks set it back to true.
	 */
	private boolean canLoad = true;
	private TimeLineAdapterNew ta;
	private ProgramHubAdapter ca;// 我的训练
	/**
	 * Selected tab: 0 shows timeline feeds, 1 shows training programs. It decides which request
	 * onRefresh and onLoadMore send.
	 */
	private int isMydata = 0;
	
	 /**
	  * Set only when the profile request succeeds; the avatar click checks it for null before use.
	  */
	 private TimelineUserprofileMainResponse userdata;

	//勋章
	private GridView gv;
	private ImageView mybagesiv;
	private TextView badgenum;
	private BadgeAdapter badapter;
	/**
	 * Holds only the badges marked as received from the last badge response; it is cleared before
	 * each refill, so repeated loads do not duplicate entries.
	 */
	private final List<Badge> groupBadges = new ArrayList<Badge>();
	private int bagenum = 0;
	private LinearLayout mydata_badge_ll,mydata_trainning_ll,badge_big_ll;
	private ImageView badge_jiantou;//勋章
	private View spliteview;

	/**
	 * Last successful badge response; the badge row opens Mybadges with it only once it is
	 * non-null.
	 */
	private BadgeMainResponse bmr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdatasstat);
		Intent it=getIntent();
		// With no "followid" extra, or an empty one, the screen falls back to the signed-in user's
		// own id from shared preferences.
		followid=it.getStringExtra("followid");
		username=it.getStringExtra("username");
		headerpath=it.getStringExtra("headerpath");
		if (followid == null || followid.equalsIgnoreCase("")) {
			followid = MySharedPreferences.getString("userid");
		}
		initView();
		
		// Both header views are attached while the list still has no adapter. The adapter is set
		// later, when the first page of either tab arrives.
		lv.addHeaderView(headerview);
		lv.addHeaderView(headerview_tab);
		ca = new ProgramHubAdapter(this);
		
		// No adapter yet, and load-more stays off until a full page has come back.
		lv.setAdapter(null);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		// Only the follow button depends on whose profile this is: it is hidden on the user's own
		// profile. The back button is visible in both cases.
		if (followid != null
				&& followid.equalsIgnoreCase(MySharedPreferences
						.getString("userid"))) {
			back.setVisibility(View.VISIBLE);
			unfollow.setVisibility(View.GONE);
		} else {
			back.setVisibility(View.VISIBLE);
			unfollow.setVisibility(View.VISIBLE);
		}
		initHeaderOnclick();
		lv.setXListViewListenerData(new XListView.IXListViewListenerData() {

			@Override
			public void onShow(boolean show) {
				if(show){
					hideview.setVisibility(View.VISIBLE);
				}else{
					hideview.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onRefresh() {
				// A refresh resets that tab's cursor, so the response is handled as a first page
				// and replaces the list content.
				if (isMydata == 0) {// 时刻
					lastid_global = "";
					getTimelinedata("", "", "20");
				} else if(isMydata == 1){// 训练
					lastid_g="";
					getDatas("");
				}
			}

			@Override
			public void onLoadMore() {
				// Timeline load-more continues from lastid_global, and canLoad is cleared first so
				// the callback must run before another request can go out. Training load-more
				// continues from lastid_g.
				if (isMydata == 0) {// 时刻
					if (canLoad) {
						canLoad = false;
						getTimelinedata("", lastid_global, "20");
					}
				} else {// 训练
					getDatas(lastid_g);
				}
			}
		});
		// The profile response drives the rest of the loading: the timeline, badges and
		// relationship are requested from its success callback.
		getUserProfile(followid);
	}

	public void initView() {
		data_title = (TextView) findViewById(R.id.title);
		hideview = (RelativeLayout) findViewById(R.id.hide_top_header);
		lv = (XListView) findViewById(R.id.list_lv);
		back = (Button) findViewById(R.id.back);
		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout) findViewById(R.id.comment_bottom);
		private_message_rl=(RelativeLayout)findViewById(R.id.private_message_rl);
		sendmessage=(ImageView)findViewById(R.id.sendmessage);
		// Once the comment field loses focus, the comment bar is hidden.
		comment_bottom_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					comment_bottom_ll.setVisibility(View.GONE);
				}
			}
		});

		imageManager = new ImageManager(UserDatas.this);
		flater = LayoutInflater.from(this);
		// The header layouts are inflated with no parent; they are attached to the list in
		// onCreate.
		headerview = flater.inflate(R.layout.userdataheader, null);
		headerview.getHeight();
		headerview_tab = flater.inflate(R.layout.timeline_tab_header, null);
		headerview.findViewById(R.id.yjt).setVisibility(View.GONE);

		header = (CircularImage) headerview.findViewById(R.id.header);
		attention_num = (TextView) headerview.findViewById(R.id.attention_num);
		fans_num = (TextView) headerview.findViewById(R.id.fans_num);
		new_fan_num = (TextView) headerview.findViewById(R.id.new_fan_num);
		// This block reuses the ids header, name and time, so the lookups go through badge_infoll
		// to reach its own views rather than the avatar found by R.id.header directly on
		// headerview.
		mybagesiv=(ImageView)headerview.findViewById(R.id.badge_infoll).findViewById(R.id.header);
		spliteview=headerview.findViewById(R.id.user_badge_splitview);
		mylevel=(TextView)headerview.findViewById(R.id.badge_infoll).findViewById(R.id.name);
		mylevel_custom_time=(TextView)headerview.findViewById(R.id.badge_infoll).findViewById(R.id.time);
		
		mydata_badge_ll=(LinearLayout)headerview.findViewById(R.id.mydata_badge_ll);
		badge_big_ll=(LinearLayout)headerview.findViewById(R.id.badge_big_ll);
		badge_big_ll.setVisibility(View.GONE);
		badge_jiantou = (ImageView) headerview.findViewById(R.id.badge_infoll).findViewById(R.id.right_more);
		// Returning false leaves the touch unconsumed, so the click listener below still receives
		// it.
		mydata_badge_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		mydata_badge_ll.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void onClick(View v) {
				// bmr is set by getBadges. When the user has no badges, the row is also made
				// unclickable there.
				if(bmr!=null){//我的勋章跳转
					Intent it_badge=new Intent(UserDatas.this,Mybadges.class);
					it_badge.putExtra("badges", bmr);
					it_badge.putExtra("username", userdata.username);
					startActivity(it_badge);
				}
				
			}
		});
		city = (TextView) headerview.findViewById(R.id.city);
		badgenum= (TextView) headerview.findViewById(R.id.badgenum);
		gv = (GridView) headerview.findViewById(R.id.gv);
		gv.setVisibility(View.VISIBLE);
		badapter = new BadgeAdapter(UserDatas.this);
		
		
		mydata_trainning_ll=(LinearLayout)headerview.findViewById(R.id.mydata_trainning_ll);
		mydata_trainning_ll.setVisibility(View.VISIBLE);
		unfollow = (TextView) headerview.findViewById(R.id.unfollow);
		sign = (TextView) headerview.findViewById(R.id.sign);
		attention = (RelativeLayout) headerview.findViewById(R.id.attention);
		fans = (RelativeLayout) headerview.findViewById(R.id.fans);

		train_num = (TextView) headerview.findViewById(R.id.mydata_two_train_num);// 训练次数
		train_time = (TextView) headerview.findViewById(R.id.mydata_two_train_time);// 训练时间

		train_weight = (TextView) headerview.findViewById(R.id.mydata_two_weight_num);// 总重量
		train_xiaohao = (TextView) headerview.findViewById(R.id.mydata_two_xiaohao_num);// 消耗热量

		sex_tag = (ImageView) headerview.findViewById(R.id.sex_tag);
		Tab1 = (TextView) headerview_tab.findViewById(R.id.phb_one_tv);
		Tab0 = (TextView) headerview_tab.findViewById(R.id.phb_zero_tv);
		mTabImg_one = (RelativeLayout) headerview_tab.findViewById(R.id.phb_tab_one);
		mTabImg_zero = (RelativeLayout) headerview_tab.findViewById(R.id.phb_tab_zero);
		onerl = (RelativeLayout) headerview_tab.findViewById(R.id.phb_one_rl);
		zerorl = (RelativeLayout) headerview_tab.findViewById(R.id.phb_zero_rl);
		
		// The hide_* views belong to the pinned tab bar in the activity layout. They take the same
		// listeners as the tabs inside the list, so either bar switches tabs.
		hide_Tab1 = (TextView) findViewById(R.id.hide_one_tv);
		hide_Tab0 = (TextView) findViewById(R.id.hide_zero_tv);
		hide_mTabImg_one = (RelativeLayout) findViewById(R.id.hide_tab_one);
		hide_mTabImg_zero = (RelativeLayout) findViewById(R.id.hide_tab_zero);
		hide_onerl = (RelativeLayout) findViewById(R.id.hide_one_rl);
		hide_zerorl = (RelativeLayout) findViewById(R.id.hide_zero_rl);
		
		
		onerl.setOnClickListener(new MyOnClickListener(1));
		zerorl.setOnClickListener(new MyOnClickListener(0));
		hide_onerl.setOnClickListener(new MyOnClickListener(1));
		hide_zerorl.setOnClickListener(new MyOnClickListener(0));
	}

	/**
	 * Handles a click on either tab bar; index is fixed when the listener is made (0 for timeline,
	 * 1 for training). Each branch swaps the two text colours and indicators on both bars, stores
	 * the tab in isMydata, then loads that tab's first page.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				isMydata = 0;
				Tab1.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
				Tab0.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
				hide_Tab1.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
				hide_Tab0.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
				
				// Only the selected tab's indicator is shown.
				mTabImg_one.setVisibility(View.INVISIBLE);
				mTabImg_zero.setVisibility(View.VISIBLE);
				hide_mTabImg_one.setVisibility(View.INVISIBLE);
				hide_mTabImg_zero.setVisibility(View.VISIBLE);
				// An empty lastid makes the callback build a new timeline adapter and set it on
				// the list.
				getTimelinedata("", "", "20");
				break;
			case 1:
				isMydata = 1;
				Tab1.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
				Tab0.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
				hide_Tab1.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
				hide_Tab0.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
				

				mTabImg_one.setVisibility(View.VISIBLE);
				mTabImg_zero.setVisibility(View.INVISIBLE);
				hide_mTabImg_zero.setVisibility(View.INVISIBLE);
				hide_mTabImg_one.setVisibility(View.VISIBLE);

				// An empty lastid makes the callback refill the shared ProgramHubAdapter and set
				// it on the list again.
				getDatas("");
				break;
			default:
				break;
			}
		}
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
	 * Requests one page of up to 10 training programs for followid, with clubid fixed at "0". An
	 * empty or null lastid is treated as a first page: the adapter is refilled, the empty-state
	 * view is toggled and the adapter is set on the list. Any other lastid appends to the list.
	 */
	private void getDatas(String lastid) {
		showProgressDialog();
		HomeProgramRequest mReq = new HomeProgramRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.clubid = "0";
		mReq.userid = followid;
		mReq.lastid = lastid;
		mReq.pagesize = "10";

		ApiProvider.GetHomeProgram(mReq,
				new BaseCallback2<HomeProgramResponse>(HomeProgramResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HomeProgramResponse t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {
							// A page shorter than the requested 10 is taken as the last one; for
							// example, 7 programs turn load-more off and 10 keep it on.
							if (t.programs.size() < 10) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}
							if (lastid == null || lastid.equalsIgnoreCase("")) {
								ca.refreshList(t.programs);

								if (t.programs.size() == 0) {
									findViewById(R.id.nofeed_rl).setVisibility(
											View.VISIBLE);
								} else {
									findViewById(R.id.nofeed_rl).setVisibility(
											View.GONE);
								}
								lv.setAdapter(ca);
							} else {
								ca.addDataList(t.programs);
							}
							ca.notifyDataSetChanged();
						} else {
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
						}
						// The cursor is stored whenever a response arrives, even one that carries
						// an error_code.
						if (t != null) lastid_g =  t.lastid;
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
	 * Posts a follow request for followid. On success its callback only closes the progress
	 * dialog, leaving the button as it is; followSb(String) below is the version that changes the
	 * button.
	 */
	public void followSb() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", followid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostFollowuser(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						dismissProgressDialog();
						if (t != null && t.error_code == null) {
							if (t.response.equalsIgnoreCase("success")) {//关注成功
								
							}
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
	  * Loads the profile for userid without a progress dialog. On success it saves the response in
	  * userdata, fills the header and then starts the dependent requests. A failure or an
	  * error_code only shows a toast, so nothing else loads.
	  */
	 private void getUserProfile(String userid) {
	        TimelineUserprofileRequest req = new TimelineUserprofileRequest();
			req.access_token = MySharedPreferences.getString("token");
			req.userid = userid;

			ApiProvider.GetUserProfile(req,
					new BaseCallback2<TimelineUserprofileMainResponse>(
							TimelineUserprofileMainResponse.class) {

						@Override
						public void onSuccessful(int statusCode, Header[] headers,
								TimelineUserprofileMainResponse t) {
							lv.stopRefresh();
							lv.stopLoadMore();
							if (t != null && t.error_code == null) {
								userdata = t;
								// With no city, both the location icon and the city text are
								// hidden instead of showing an empty label.
								if (t.city != null && !t.city.equalsIgnoreCase("")) {
									city.setText(t.city);
								} else {
									findViewById(R.id.lociv).setVisibility(View.GONE);
									city.setVisibility(View.GONE);
								}
								setUserInfo(t);
								Tab1.setText("训练");
								hide_Tab1.setText("训练");
								Tab0.setText("时刻");
								hide_Tab0.setText("时刻");

								// A gender of "1" gets the boy icon; any other value gets the girl
								// icon.
								if (t.gender.equalsIgnoreCase("1")) {
									sex_tag.setImageResource(R.drawable.boy_icon);
								} else {
									sex_tag.setImageResource(R.drawable.girl_icon);
								}

								getTimelinedata("", "", "20");
								getBadges();
								
								// After a 200 ms delay the relationship is fetched, but only for
								// someone else's profile; on the user's own profile the follow
								// button stays hidden.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										if(!followid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
											GetRelationShip(followid,false);//获取他的关系
										}
									}
								}, 200);
							
							} else {
								ToastInfoShort("当前网络不稳定！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {
							ToastInfoShort(getString(R.string.networkiswrong));
						}
					});
	 }

	/**
	 * Requests a page of the user's feeds for the timeline tab, with comments hidden. The page
	 * size is always sent as "10", whatever pagesize holds. An empty or null lastid builds a new
	 * TimeLineAdapterNew, bound to the comment bar and the list, and sets it on the list.
	 * Otherwise the feeds are appended to the current adapter.
	 */
	private void getTimelinedata(String sinceid, String lastid, String pagesize) {
		showProgressDialog();
		UserlineRequest req = new UserlineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = followid;
		req.pagesize = "10";
		req.sinceid = sinceid;
		req.lastid = lastid;
		req.hidecomment = "1";
		req.hidetagcomment = "1";
		ApiProvider.GetUserLine(req,
				new BaseCallback2<HometimelineMainResponse>(HometimelineMainResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HometimelineMainResponse t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						// canLoad is reset before the response is checked, so a failed or empty
						// reply still lets the next load-more run.
						canLoad = true;
						if (t != null && t.error_code == null) {
							// As in getDatas, fewer than 10 feeds means no more pages, and
							// load-more is switched off.
							if (t.feeds.size() < 10) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}

							if (lastid == null || lastid.equalsIgnoreCase("")) {
								ta = new TimeLineAdapterNew(UserDatas.this, comment_bottom_ll, null,lv, null);
								ta.setSbdataID(followid);
								ta.refreshList(t.feeds);
								if (t.feeds.size() == 0) {
									findViewById(R.id.nofeed_rl).setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.nofeed_rl).setVisibility(View.GONE);
								}
								lv.setAdapter(ta);
							} else {
								ta.addList(t.feeds);
							}
							ta.notifyDataSetChanged();
						}
						// The cursor is updated from any non-null response, including one that
						// carries an error_code.
						if (t != null) lastid_global=t.lastid;
						lv.stopLoadMore();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						canLoad = true;
						lv.stopRefresh();
						lv.stopLoadMore();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	public void initHeaderOnclick() {

		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userdata!=null){
					String surl="";
					// For a ".jpg" avatar the URL is cut before ".jpg", otherwise before the first
					// "="; e.g. "a/b.jpg?x" gives "a/b" and "a?s=1" gives "a?s". The result goes
					// to ValranorApplication.feed_broad before the zoom screen opens.
					if (userdata.avatar_url.contains(".jpg")) {
						surl = userdata.avatar_url.split(".jpg")[0];
					} else {
						surl = userdata.avatar_url.split("=")[0];
					}
					ValranorApplication.feed_broad=surl;
					Intent intent = new Intent(UserDatas.this, ImageZoom.class);
					intent.putExtra("imageurl", userdata.avatar_url);
					intent.putExtra("isfeediv", false);
					intent.putExtra("savepath",	StringUtil.checkFile(UserDatas.this,"valranor/imaCache").getAbsolutePath());
					intent.putExtra("downpath",	StringUtil.checkFile(UserDatas.this,"valranor/imaCache").getAbsolutePath());
					startActivity(intent);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		unfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's current text decides the action: text containing "已关注" sends an
				// unfollow, and anything else sends a follow. The two request callbacks and
				// GetRelationShip set that text.
				if (unfollow.getText().toString().trim().contains("已关注")) {
					unfollowSb(followid);
				} else {
					followSb(followid);
				}
			}
		});
		
		private_message_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent its=new Intent(UserDatas.this,Send_Private_Message.class);
				// Reads userdata with no null check. This row is made visible only in setUserInfo,
				// for another user's profile, after userdata is set.
				its.putExtra("userid",  userdata.userid);
				its.putExtra("username", userdata.username);
				its.putExtra("userheader",  userdata.avatar_url);
				its.putExtra("from", "friend");
				its.putExtra("idtype", userdata.idtype);
				its.putExtra("friendship", "1");
				startActivity(its);
			}
		});
		attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(UserDatas.this, Attention.class);
				// The follow and fan lists open for the viewed user, together with the username
				// field that setUserInfo may have updated.
				it.putExtra("userid", followid);
				it.putExtra("username", username);
				startActivity(it);
			}
		});
		fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(UserDatas.this, Fans.class);
				it.putExtra("userid", followid);
				it.putExtra("username", username);
				startActivity(it);
			}
		});

	}

	/**
	 * Posts an unfollow for userid. On success it switches the button back to the follow text and
	 * style; if the server reports an error, its error_reason is shown instead.
	 */
	public void unfollowSb(String userid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostUnfollower(
				new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							UnfollowerResponse t) {
						dismissProgressDialog();
						if (t != null && t.error_code == null) {
							unfollow.setText("关注");
							unfollow.setBackgroundResource(R.drawable.yellow_small_strok);
							unfollow.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
						} else {
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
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
	 * Posts a follow for userid. Only a response field equal to "success" (case ignored) switches
	 * the button to the followed text and style; an error_code shows nothing.
	 */
	public void followSb(String userid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostFollowuser(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						dismissProgressDialog();
						if (t != null && t.error_code == null) {
							if (t.response.equalsIgnoreCase("success")) {
								unfollow.setText("已关注");
								unfollow.setBackgroundResource(R.drawable.gray_small_coner);
								unfollow.setTextColor(Color.parseColor(getString(R.color.valranor_attention_color)));
							}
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		boolean ret = false;
		Rect r = new Rect();
		comment_bottom_ll.getGlobalVisibleRect(r);
		if (r.contains((int) e.getX(), (int) e.getY())) {
			ret = super.dispatchTouchEvent(e);
		} else {

			try {
				if (comment_bottom_et.hasFocus()) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							comment_bottom_et.getWindowToken(), 0);
					comment_bottom_et.clearFocus();
					comment_bottom_ll.setVisibility(View.GONE);
				} else {
					ret = super.dispatchTouchEvent(e);
				}
			} catch (Exception e1) {
				finish();
			}
		}
		return ret;
	}
	/**
	 * Asks for the signed-in user's relationship to friendid and sets the follow button to match.
	 * iscoach is not read here.
	 */
	private void GetRelationShip(String friendid,final boolean iscoach) {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.friendid = friendid;
		ApiProvider.GetRelationShip(req,
				new BaseCallback2<RelationRespone>(RelationRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							RelationRespone t) {
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {
							// A relation of "0" or "1" shows the followed state; any other value
							// shows the follow state. The button is made visible in both cases.
							if (t.relation.equalsIgnoreCase("0") || t.relation.equalsIgnoreCase("1")) {
								unfollow.setText("已关注");
								unfollow.setBackgroundResource(R.drawable.gray_small_coner);
								unfollow.setTextColor(Color.parseColor(getString(R.color.valranor_attention_color)));
							}else{
								unfollow.setText("关注");
								unfollow.setBackgroundResource(R.drawable.yellow_small_strok);
								unfollow.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
								
							}
							unfollow.setVisibility(View.VISIBLE);
						} else {
							ToastInfoShort("当前网络不稳定！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						ToastInfoShort(getResources().getString(R.string.networkiswrong));
					}
				});
	}
	/**
	 * Fills the header from a profile response. For the signed-in user's own profile it also
	 * stores the avatar URL in shared preferences and hides the private-message row. For anyone
	 * else it shows the message icon and row.
	 */
	private void setUserInfo(TimelineUserprofileMainResponse t){
		// The profile height is written into shared preferences only for the signed-in user's
		// own profile.
		if(MySharedPreferences.getString("userid").equalsIgnoreCase(t.userid)){
			MySharedPreferences.putString("height", t.height);
		}
		if(!MySharedPreferences.getString("userid").equalsIgnoreCase(t.userid)){
			data_title.setText(t.username);
			sendmessage.setImageBitmap(StaticImage.readBitMap(UserDatas.this, R.drawable.sixinicon));
			private_message_rl.setVisibility(View.VISIBLE);
		}else{
			data_title.setText(t.username);
			MySharedPreferences.putString("userheader", t.avatar_url);
			private_message_rl.setVisibility(View.GONE);
		}
		train_num.setText(t.total_training_count);
		train_time.setText(t.consume_time);
		train_xiaohao.setText(t.consume_calories);
		// consume_weights is parsed and divided by 1000 before formatting; for example "12500"
		// becomes 12.5. A value that is not a number makes Float.valueOf throw
		// NumberFormatException.
		train_weight.setText(StringUtil.getFloatOne(Float.valueOf(t.consume_weights)/1000));
		imageManager.displayImage_header_image(t.avatar_url, header);
		// The avatar image is always requested, but the circular image gets its user details
		// (idtype, userid, level) only when the avatar URL is non-null.
		if(t.avatar_url!=null){
			User user=new User();
			user.idtype=t.idtype;
			user.userid=t.userid;
			user.level=t.level;
			header.setUserInfo(user);
		}
		// username is replaced with the profile's name only when it differs from the stored
		// signed-in name, so on the user's own profile the intent value stays.
		if (!t.username.equalsIgnoreCase(MySharedPreferences
				.getString("username"))) {
			username = t.username;
		}
		
		attention_num.setText(t.following_count);
		fans_num.setText(t.follower_count);
		// An empty signature hides its view; otherwise the text is shown.
		if (t.signature.equalsIgnoreCase("")) {
			sign.setVisibility(View.GONE);
		} else {
			sign.setVisibility(View.VISIBLE);
			sign.setText(t.signature);
		}
	}

	/**
	 * Loads the viewed user's badges and level badge. Only received badges are kept; for example,
	 * 5 badges with 3 received give "3个勋章" and a grid of 3. With none received, the arrow, grid
	 * container and divider are hidden and the badge row becomes unclickable.
	 */
	private void getBadges() {//获取所有奖章
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = followid;
		ApiProvider.GetUserBadges(req,
					new BaseCallback2<BadgeMainResponse>(BadgeMainResponse.class) {

						@SuppressWarnings({ "unchecked", "rawtypes" })
						@Override
						public void onSuccessful(int statusCode, Header[] headers,
								BadgeMainResponse t) {
							if (t != null && t.error_code == null) {
								groupBadges.clear();// 先清空badge列表
								for (int i = 0; i < t.badges.size(); i++) {
									if (t.badges.get(i).received){
										groupBadges.add(t.badges.get(i));
									}
								}
								imageManager.displayImage_header_image(t.levelbadges.badgesmallurl,
										mybagesiv);
								mylevel.setText(t.levelbadges.memo);
								// The level line shows the level badge's consume_time inside the
								// "累计训练" and "分钟" text.
								mylevel_custom_time.setText("累计训练"+t.levelbadges.consume_time+"分钟");
								if (groupBadges.size() == 0) {//无勋章
									badgenum.setText("这个人真的很懒，Ta还没有取得任何勋章！");
									badgenum.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
									badge_jiantou.setVisibility(View.GONE);
									badge_big_ll.setVisibility(View.GONE);
									spliteview.setVisibility(View.GONE);
									mydata_badge_ll.setClickable(false);
								} else {
									badgenum.setText(groupBadges.size()+"个勋章");
									badapter.refreshList(groupBadges);
									badapter.notifyDataSetChanged();
									gv.setAdapter(badapter);
									bagenum = groupBadges.size();
									badgenum.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
									badge_jiantou.setVisibility(View.VISIBLE);
									badge_big_ll.setVisibility(View.VISIBLE);
									spliteview.setVisibility(View.VISIBLE);
									mydata_badge_ll.setClickable(true);
								}
								// bmr is stored even when no badge is received, but the row was
								// made unclickable in that case.
								bmr=t;
							} else {
								ToastInfoShort("当前网络不稳定！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {
							ToastInfoShort(getResources().getString(R.string.networkiswrong));
						}
					}
				);
	}
}
