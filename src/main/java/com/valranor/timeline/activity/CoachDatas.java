/*
 * Shows one trainer's profile as a pull-to-zoom list with three switchable tabs: timeline feeds,
 * programs, and trainer detail data. onCreate reads the "userid" extra and builds the views. It
 * then loads the user profile, whose success fills the header and requests the coach detail; the
 * detail reply then triggers the first timeline page. whichPage records the selected tab and
 * decides what onRefresh and onLoadMore fetch. Each tab keeps its own adapter and last-id cursor,
 * so switching tabs swaps adapters rather than refetching. The tab bar exists twice, once inside
 * the list header and once fixed in the layout, and hidetab chooses which one shows.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Trainner;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.engine.view.PullToZoomListView.HideTopTabListener;
import com.valranor.engine.view.PullToZoomListView.PullListViewListener;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.questioncenter.request.TrainerStudentRequest;
import com.valranor.timeline.adapter.TimeLineAdapterNew;
import com.valranor.timeline.adapter.TrainerDataAdapter;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.request.UserlineRequest;
import com.valranor.timeline.response.HometimelineMainResponse;
import com.valranor.timeline.response.RelationRespone;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull and load-more listener, the click listener for the close button and all
 * six tab rows, and the listener told when the in-list tab bar scrolls out of view.
 */
public class CoachDatas extends BaseActivity implements PullListViewListener,
		OnClickListener, HideTopTabListener {
	/**
	 * trainerid comes from the launching intent; trainername stays null until setUserInfo runs,
	 * and is then passed to the data adapter and to the following and fans screens.
	 */
	private String trainerid, trainername;

	private PullToZoomListView lv;
	private ImageManager imageManager;
	private TrainerDataAdapter tda;
	private View headerview;
	private LayoutInflater flater;
	private TextView name, sign, attention_num, fans_num, new_fan_num,
			unfollow, verifiedinfo;
	private ImageView sex_tag;
	private CircularImage header;
	private RelativeLayout attention, fans;
	private CircularImage header2;
	private View headerview_tab;
	private RelativeLayout mTabImg_one, mTabImg_zero, mTabImg_two;
	private RelativeLayout hidemTabImg_one, hidemTabImg_two, hidemTabImg_zero;
	private TextView Tab0, Tab1, Tab2;
	private TextView hideTab0, hideTab1, hideTab2;

	private RelativeLayout onerl, tworl, zerorl;
	private RelativeLayout hideonerl, hidetworl, hidezerorl;
	/**
	 * 0 means the timeline tab, 1 the programs tab, and any other value the trainer data tab;
	 * onRefresh, onLoadMore and onClick all branch on it.
	 */
	private int whichPage = 0;

	private TimeLineAdapterNew ta;
	/**
	 * Paging cursors from the last successful page of each list. An empty string means reload from
	 * the first page. mLastid_timeline being null also tells getCoathFile that no timeline page
	 * has arrived yet.
	 */
	private String mLastid_timeline, mLastid_program;
	private ProgramHubAdapter onlineProgramAdapter;
	private EditText comment_bottom_et;
	private LinearLayout comment_bottom_ll;
	/**
	 * The fixed copy of the tab bar in the activity layout, as opposed to headerview_tab, which
	 * scrolls with the list.
	 */
	private LinearLayout coache_tab_rl;

	/**
	 * The order matters: initView must run before initHeaderOnclick, because that method attaches
	 * listeners to views initView looks up; the profile request comes last because its callbacks
	 * write into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pullzoom_listview);
		changeBarColor("");
		trainerid = getIntent().getStringExtra("userid");
		initView();
		initHeaderOnclick();
		getUserProfile(trainerid);
	}

	public void initView() {
		lv = (PullToZoomListView) this.findViewById(R.id.lv);
		imageManager = new ImageManager(this);
		tda = new TrainerDataAdapter(this, trainerid);
		lv.getHeaderView().setScaleType(ScaleType.CENTER_CROP);
		// 140 dp is converted to pixels for the device density; on a 3x screen the zoom header is
		// 420 px tall.
		lv.setmHeaderHeight(DensityUtil.dip2px(this, 140));
		lv.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.splitLineHeight));
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.fengexian)));

		// 设置资料设置标题栏的假头像位置
		View mHeaderView = getLayoutInflater().inflate(
				R.layout.questioneditor_header, null);
		// Avatar and close button in an overlay placed in the zoom header's container; closex is
		// handled by onClick, which finishes the activity.
		header2 = (CircularImage) mHeaderView.findViewById(R.id.header);
		header2.setBorderWidth(DensityUtil.dip2px(this, 1), "#ffffff");
		mHeaderView.findViewById(R.id.closex).setOnClickListener(this);
		lv.getHeaderContainer().addView(mHeaderView);
		lv.setHeaderView();
		lv.setPullListViewListener(this);
		lv.setHideTopListener(this);
		flater = LayoutInflater.from(this);
		headerview = flater.inflate(R.layout.usertimelineheader, null);
		header = (CircularImage) headerview.findViewById(R.id.header);
		header.setBorderWidth(DensityUtil.dip2px(this, 1), "#ffffff");
		attention_num = (TextView) headerview.findViewById(R.id.attention_num);
		fans_num = (TextView) headerview.findViewById(R.id.fans_num);
		new_fan_num = (TextView) headerview.findViewById(R.id.new_fan_num);
		unfollow = (TextView) this.headerview.findViewById(R.id.unfollow);
		name = (TextView) this.headerview.findViewById(R.id.name);
		sign = (TextView) this.headerview.findViewById(R.id.sign);
		verifiedinfo = (TextView) this.headerview.findViewById(R.id.verified);
		attention = (RelativeLayout) headerview.findViewById(R.id.attention);
		fans = (RelativeLayout) headerview.findViewById(R.id.fans);
		sex_tag = (ImageView) headerview.findViewById(R.id.sex_tag);
		// headerview (avatar, counts, signature, follow button) is added as the first list header,
		// and headerview_tab below it as the second at the end of this method, so the in-list tab
		// bar sits under the profile.
		lv.addHeaderView(headerview);
		lv.bringChildToFront(mHeaderView);
		lv.setPullRefreshEnable(true);
		headerview_tab = flater.inflate(R.layout.coache_tab_header, null);
		Tab1 = (TextView) headerview_tab.findViewById(R.id.phb_one_tv);
		Tab0 = (TextView) headerview_tab.findViewById(R.id.phb_zero_tv);
		Tab2 = (TextView) headerview_tab.findViewById(R.id.phb_two_tv);
		headerview_tab.findViewById(R.id.fengebottomview).setVisibility(
				View.VISIBLE);
		headerview_tab.findViewById(R.id.coache_tab_rl).setVisibility(
				View.VISIBLE);
		mTabImg_one = (RelativeLayout) headerview_tab
				.findViewById(R.id.phb_tab_one);
		mTabImg_zero = (RelativeLayout) headerview_tab
				.findViewById(R.id.phb_tab_zero);
		mTabImg_two = (RelativeLayout) headerview_tab
				.findViewById(R.id.phb_tab_two);

		// 设置透明度渐变的 tabview;
		coache_tab_rl = (LinearLayout) this.findViewById(R.id.coache_tab_rl);
		// The fixed tab bar starts hidden and is shown by hidetab(false). These activity-level
		// lookups and the ones further down run before headerview_tab is added to the list, so the
		// hide* fields hold the fixed bar's copies of the shared ids.
		coache_tab_rl.setVisibility(View.GONE);
		hideTab1 = (TextView) this.findViewById(R.id.phb_one_tv);
		hideTab0 = (TextView) this.findViewById(R.id.phb_zero_tv);
		hideTab2 = (TextView) this.findViewById(R.id.phb_two_tv);
		hidemTabImg_one = (RelativeLayout) this.findViewById(R.id.phb_tab_one);
		hidemTabImg_zero = (RelativeLayout) this
				.findViewById(R.id.phb_tab_zero);
		hidemTabImg_two = (RelativeLayout) this.findViewById(R.id.phb_tab_two);
		comment_bottom_et = (EditText) this.findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout) this.findViewById(R.id.comment_bottom);
		// The bottom comment bar is hidden whenever its input loses focus, so clearing focus in
		// dispatchTouchEvent also hides it.
		comment_bottom_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					comment_bottom_ll.setVisibility(View.GONE);
				}
				
			}
		});

		// 给三个tab加事件
		onerl = (RelativeLayout) headerview_tab.findViewById(R.id.phb_one_rl);
		zerorl = (RelativeLayout) headerview_tab
				.findViewById(R.id.phb_zero_rl);
		tworl = (RelativeLayout) headerview_tab.findViewById(R.id.phb_two_rl);
		onerl.setOnClickListener(this);
		tworl.setOnClickListener(this);
		zerorl.setOnClickListener(this);

		// Both tab bars send clicks to the same onClick, which updates both copies, so they always
		// show the same selected tab.
		hideonerl = (RelativeLayout) this.findViewById(R.id.phb_one_rl);
		hidezerorl = (RelativeLayout) this.findViewById(R.id.phb_zero_rl);
		hidetworl = (RelativeLayout) this.findViewById(R.id.phb_two_rl);
		hideonerl.setOnClickListener(this);
		hidetworl.setOnClickListener(this);
		hidezerorl.setOnClickListener(this);
		lv.addHeaderView(headerview_tab);
	}

	/**
	 * 获取教练资料
	 */
	private void getCoathFile(String trainerid) {
		// Coach detail request sends the stored token and coordinates. It runs after the profile
		// loads, and again on refresh while the data tab is selected.
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.trainerid = trainerid;
		req.poilong = MySharedPreferences.getString("poilong");
		req.poilat = MySharedPreferences.getString("poilat");
		ApiProvider.Coath_detail(req,
				new BaseCallback2<Trainner>(Trainner.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Trainner t) {
						lv.stopRefresh();
						// A null reply or one carrying error_code shows a short toast and stops,
						// leaving the data adapter with whatever it held before.
						if (t == null || t.error_code != null) {
							ToastInfoShort("当前网络不稳定！");
							return;
						}
						dismissProgressDialog();
						// trainername is already set here, because getUserProfile calls
						// setUserInfo before requesting this detail.
						tda.setData(t, trainername);
						tda.notifyDataSetChanged();
						// 是否认证
						if (t.verifiedinfo.equalsIgnoreCase("")) {
							verifiedinfo.setVisibility(View.GONE);
						} else {
							verifiedinfo.setVisibility(View.VISIBLE);
							verifiedinfo.setText(t.verifiedinfo);
						}
						imageManager.displayImage_header_image(t.bgimg,
								lv.getHeaderView());
						// Only the first detail reply starts the timeline, since mLastid_timeline
						// stays null until a timeline page succeeds; later refreshes of the data
						// tab do not reload the feeds.
						if (mLastid_timeline == null) {
							getTimelinedata("", "", "20");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopRefresh();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	private void getUserProfile(String userid) {
		// Entry point of the load chain. Its success fills the header, then requests the coach
		// detail and, 200 ms later, the follow relationship.
		TimelineUserprofileRequest req = new TimelineUserprofileRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = userid;
		ApiProvider.GetUserProfile(req,
				new BaseCallback2<TimelineUserprofileMainResponse>(
						TimelineUserprofileMainResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							final TimelineUserprofileMainResponse t) {
						if (t == null || t.error_code != null) {
							ToastInfoShort("当前网络不稳定！");
							return;
						}
						setUserInfo(t);
						getCoathFile(trainerid);
						// The relationship is skipped when the shown trainer is the logged-in
						// user, so the follow button is never made visible by this class on one's
						// own page.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// 请求关系
								if (!trainerid.equalsIgnoreCase(MySharedPreferences
										.getString("userid")))
									GetRelationShip(trainerid, true);
							}
						}, 200);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	/**
	 * 提供用户数据
	 */
	private void setUserInfo(TimelineUserprofileMainResponse t) {
		// 设置身高缓存
		if (MySharedPreferences.getString("userid").equalsIgnoreCase(t.userid))
			MySharedPreferences.putString("height", t.height);

		imageManager.displayImage_header_image(t.avatar_url, header);
		imageManager.displayImage_header_image(t.avatar_url, header2);
		name.setText(t.username);
		// trainername is recorded here for the coach detail adapter and for the intents opened
		// from the following and fans rows.
		trainername = t.username;
		attention_num.setText(t.following_count);
		fans_num.setText(t.follower_count);
		// An empty signature hides the line entirely instead of showing a blank row.
		if (t.signature.equalsIgnoreCase("")) {
			sign.setVisibility(View.GONE);
		} else {
			sign.setVisibility(View.VISIBLE);
			sign.setText(t.signature);
		}
		// 设置性别标志
		if (t.gender.equalsIgnoreCase("1"))
			sex_tag.setImageResource(R.drawable.boy_icon);
		else
			sex_tag.setImageResource(R.drawable.girl_icon);
	}

	// 关系接口
	private void GetRelationShip(String friendid, final boolean iscoach) {
		// Asks for the relationship to friendid. The iscoach flag is accepted but not read in this
		// method.
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.friendid = friendid;
		ApiProvider.GetRelationShip(req,
				new BaseCallback2<RelationRespone>(RelationRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							RelationRespone t) {
						if (t == null || t.error_code != null) {
							ToastInfoShort("当前网络不稳定！");
							return;
						}
						// Relation values "0" and "1" both render the followed style and label;
						// any other value renders the follow style.
						if (t.relation.equalsIgnoreCase("0")
								|| t.relation.equalsIgnoreCase("1")) {
							unfollow.setBackgroundResource(R.drawable.gray_small_coner);
							unfollow.setTextColor(Color.parseColor(getString(
									R.color.valranor_attention_color)));
							unfollow.setText("已关注");
						} else {
							unfollow.setBackgroundResource(R.drawable.yellow_small_strok);
							unfollow.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
							unfollow.setText("关注");
						}
						// In the code shown, this is the only place the follow button is made
						// visible.
						unfollow.setVisibility(View.VISIBLE);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						ToastInfoShort(getResources().getString(
								R.string.networkiswrong));
					}
				});
	}

	public void initHeaderOnclick() {

		unfollow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's label is the follow state: a label containing the followed text
				// unfollows, and anything else follows. The follow and unfollow callbacks keep the
				// label in step.
				if (unfollow.getText().toString().trim().contains("已关注"))
					CoachDatas.this.unfollowSb(trainerid);
				else
					CoachDatas.this.followSb(trainerid);
			}
		});

		// Both rows open their list screens with the same trainer id and name extras.
		attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CoachDatas.this, Attention.class);
				it.putExtra("userid", trainerid);
				it.putExtra("username", trainername);
				startActivity(it);
			}
		});
		fans.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CoachDatas.this, Fans.class);
				it.putExtra("userid", trainerid);
				it.putExtra("username", trainername);
				startActivity(it);
			}
		});
	}

	// 获取课程
	private void getPrograms(final String lastid, String trainerid) {
		// Fetches one page of 20 programs, after lastid, and shows a progress dialog until the
		// reply arrives.
		showProgressDialog();
		TrainerStudentRequest mReq = new TrainerStudentRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.lastid = lastid;
		mReq.trainerid = trainerid;
		mReq.pagesize = "20";
		ApiProvider.Coath_programs(mReq,
				new BaseCallback2<HomeProgramsResponse>(
						HomeProgramsResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HomeProgramsResponse t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {
							// A short page means the end of the list. For example, 19 programs
							// disables load-more, while exactly 20 keeps it on, and the next call
							// uses the returned lastid.
							if (t.programs.size() < 20)
								lv.setPullLoadEnable(false);
							else
								lv.setPullLoadEnable(true);

							// An empty lastid means a fresh load. It builds a new adapter, sets it
							// on the list, and shows the empty-state view when no programs came
							// back.
							if (lastid.equalsIgnoreCase("")) {
								onlineProgramAdapter = new ProgramHubAdapter(
										CoachDatas.this);
								onlineProgramAdapter.refreshList(t.programs);
								onlineProgramAdapter.notifyDataSetChanged();
								lv.setAdapter(onlineProgramAdapter);
								if (onlineProgramAdapter.getProgramSize() == 0)
									findViewById(R.id.nofeed_rl).setVisibility(
											View.VISIBLE);
								else
									findViewById(R.id.nofeed_rl).setVisibility(
											View.GONE);
							} else {
								// Paging appends to the existing adapter, which must already exist
								// from a first-page load.
								onlineProgramAdapter.addDataList(t.programs);
								onlineProgramAdapter.notifyDataSetChanged();
							}
						} else {
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
						}
						// The cursor advances only on a successful reply, so a failed page can be
						// retried with the same lastid.
						if (t != null && t.error_code == null)
							mLastid_program = t.lastid;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				});
	}

	private void getTimelinedata(final String sinceid, final String lastid,
			final String pagesize) {
		// A first load (empty lastid) rebuilds the timeline adapter, and paging appends to it.
		// Comments and tag comments are hidden from the request.
		showProgressDialog();
		UserlineRequest req = new UserlineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = trainerid;
		// The request always asks for 10 feeds per page, and the size check below also uses 10.
		req.pagesize = "10";
		req.sinceid = sinceid;
		req.lastid = lastid;
		req.hidecomment = "1";
		req.hidetagcomment = "1";
		ApiProvider.GetUserLine(req,
				new BaseCallback2<HometimelineMainResponse>(
						HometimelineMainResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							final HometimelineMainResponse t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {
							// For example, 10 feeds keeps load-more enabled, while 7 disables it
							// because the timeline is exhausted.
							if (t.feeds.size() < 10)
								lv.setPullLoadEnable(false);
							else
								lv.setPullLoadEnable(true);

							// lastid 为空时重新创建适配器
							if (lastid == null || lastid.equalsIgnoreCase("")) {
								// The new adapter gets the bottom comment bar and the list, and is
								// tied to this trainer's id before its first rows are filled.
								ta = new TimeLineAdapterNew(CoachDatas.this,comment_bottom_ll,
										null, lv, null);
								ta.setSbdataID(trainerid);
								ta.refreshList(t.feeds);
								lv.setAdapter(ta);
								if (ta.getFeedSize() == 0)
									findViewById(R.id.nofeed_rl).setVisibility(
											View.VISIBLE);
								else
									findViewById(R.id.nofeed_rl).setVisibility(
											View.GONE);
							} else {
								// Appending assumes ta was created by an earlier first-page load.
								ta.addList(t.feeds);
							}
							ta.notifyDataSetChanged();
						}
						// The cursor is stored only on success; onLoadMore passes it as lastid for
						// the next page.
						if (t != null && t.error_code == null)
							mLastid_timeline = t.lastid;
						lv.stopLoadMore();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	/**
	 * Posts a JSON body with the token and unfollowid. On success it flips the button back to the
	 * follow style; otherwise it toasts the server reason or a generic network message.
	 */
	public void unfollowSb(String userid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token",
					MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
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
						} else
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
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
	 * Posts a JSON body with the token and followid. The button switches to the followed style
	 * only when the reply has no error_code and its response equals "success", ignoring case.
	 */
	public void followSb(String userid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token",
					MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostFollowuser(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						dismissProgressDialog();
						// Any other successful reply leaves the button unchanged and shows no
						// message.
						if (t != null && t.error_code == null
								&& t.response.equalsIgnoreCase("success")) {
							unfollow.setBackgroundResource(R.drawable.gray_small_coner);
							unfollow.setTextColor(Color.parseColor(getString(R.color.valranor_attention_color)));
							unfollow.setText("已关注");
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
	 * start and finish(Activity) override BaseActivity hooks and are left empty here.
	 */
	@Override
	public void start(Activity ac) {

	}

	@Override
	public void finish(Activity ac) {

	}

	/**
	 * Refresh resets the current tab's cursor and reloads its first page. On the data tab it
	 * reloads the coach detail instead.
	 */
	@Override
	public void onRefresh() {
		if (whichPage == 0) {
			mLastid_timeline = "";
			getTimelinedata("", "", "20");
		} else if (whichPage == 1) {
			mLastid_program = "";
			getPrograms("", trainerid);
		} else {
			getCoathFile(trainerid);
		}
	}

	/**
	 * Load-more has no branch for the data tab; onClick disables load-more there anyway.
	 */
	@Override
	public void onLoadMore() {
		if (whichPage == 0) {
			getTimelinedata("", mLastid_timeline, "20");
		} else if (whichPage == 1) {
			getPrograms(mLastid_program, trainerid);
		}
	}

	/**
	 * Tab clicks set whichPage and recolor and re-mark both tab bars. Each then reuses that tab's
	 * cached adapter, or fetches its first page if the adapter does not exist yet.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closex:
			finish();
			break;
		case R.id.phb_zero_rl:
			whichPage = 0;
			Tab1.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			Tab2.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			Tab0.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));

			hideTab1.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			hideTab2.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			hideTab0.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));

			mTabImg_one.setVisibility(View.INVISIBLE);
			mTabImg_two.setVisibility(View.INVISIBLE);
			mTabImg_zero.setVisibility(View.VISIBLE);

			hidemTabImg_one.setVisibility(View.INVISIBLE);
			hidemTabImg_two.setVisibility(View.INVISIBLE);
			hidemTabImg_zero.setVisibility(View.VISIBLE);

			// A cached timeline adapter is put back without a network call, and the empty-state
			// view is recomputed from its feed count.
			if (ta == null)
				getTimelinedata("", "", "20");
			else {
				lv.setAdapter(ta);
				if (ta.getFeedSize() == 0)
					findViewById(R.id.nofeed_rl).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.nofeed_rl).setVisibility(View.GONE);
			}
			break;
		case R.id.phb_one_rl:
			whichPage = 1;
			Tab0.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			Tab2.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			Tab1.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));

			hideTab0.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			hideTab2.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			hideTab1.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));

			mTabImg_zero.setVisibility(View.INVISIBLE);
			mTabImg_two.setVisibility(View.INVISIBLE);
			mTabImg_one.setVisibility(View.VISIBLE);

			hidemTabImg_zero.setVisibility(View.INVISIBLE);
			hidemTabImg_two.setVisibility(View.INVISIBLE);
			hidemTabImg_one.setVisibility(View.VISIBLE);
			
			// The same reuse-or-fetch rule applies to the program adapter.
			if (onlineProgramAdapter == null)
				getPrograms("", trainerid);
			else {

				lv.setAdapter(onlineProgramAdapter);
				if (onlineProgramAdapter.getProgramSize() == 0)
					findViewById(R.id.nofeed_rl).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.nofeed_rl).setVisibility(View.GONE);
			}
			break;
		case R.id.phb_two_rl:
			whichPage = 2;
			Tab1.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			Tab0.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			Tab2.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));

			hideTab1.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			hideTab0.setTextColor(Color.parseColor(getString(R.color.valranor_timecolor)));
			hideTab2.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));

			mTabImg_one.setVisibility(View.INVISIBLE);
			mTabImg_zero.setVisibility(View.INVISIBLE);
			mTabImg_two.setVisibility(View.VISIBLE);

			hidemTabImg_one.setVisibility(View.INVISIBLE);
			hidemTabImg_zero.setVisibility(View.INVISIBLE);
			hidemTabImg_two.setVisibility(View.VISIBLE);
			// The data tab always shows the coach detail adapter, with only pull-to-refresh
			// enabled, which onRefresh maps to getCoathFile.
			lv.setAdapter(tda);
			lv.setPullLoadEnable(false);
			lv.setPullRefreshEnable(true);
			break;

		default:
			break;
		}
	}

	/**
	 * true means the in-list tab bar is visible, so the fixed copy hides and the list header's
	 * divider shows. false swaps them, so exactly one bar is on screen at a time.
	 */
	@Override
	public void hidetab(boolean hidetab) {
		if (hidetab) {

			// 设置透明度渐变的 tabview;
			coache_tab_rl.setVisibility(View.GONE);
			headerview_tab.findViewById(R.id.fengebottomview).setVisibility(
					View.VISIBLE);
		} else {
			coache_tab_rl.setVisibility(View.VISIBLE);
			headerview_tab.findViewById(R.id.fengebottomview).setVisibility(
					View.GONE);
		}

	}

	/**
	 * Closes the keyboard on taps outside the comment bar. Touches inside the bar's on-screen
	 * rectangle, and all touches while the input is not focused, are dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		Rect r = new Rect();
		comment_bottom_ll.getGlobalVisibleRect(r);
		// 在这里写一个让软键盘消失的方法，例如获取EditText的焦点，再调用输入法管理器中让输入法消失的方法
		// 点击处是否在目标范围内
		if (r.contains((int) e.getX(), (int) e.getY())) {
			// 如果是则分发事件,不关闭键盘
			return super.dispatchTouchEvent(e);
		}
		// Any exception while hiding the keyboard finishes the activity.
		try {
			if (!comment_bottom_et.hasFocus()) {
				// 如果焦点不在EditText上,分发事件,不关闭键盘
				return super.dispatchTouchEvent(e);
			}
			// 不是则不分发事件,关闭键盘
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// When the comment input has focus and the tap is outside the bar, the keyboard is
			// hidden, the input loses focus and the bar is hidden.
			inputMethodManager.hideSoftInputFromWindow(
					comment_bottom_et.getWindowToken(), 0);
			comment_bottom_et.clearFocus();
			comment_bottom_ll.setVisibility(View.GONE);
			// Returning false without calling super means the tap that closes the keyboard never
			// reaches any view, so it cannot also trigger a list item.
			return false;
		} catch (Exception e1) {
			finish();
		}
		return false;
	}

}
