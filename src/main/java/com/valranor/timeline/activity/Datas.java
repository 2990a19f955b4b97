/*
 * Shows one user's home page as a pull-to-refresh list. A profile header with follow and message
 * actions sits on top, then two tabs: body-part training stats with counts per device level, or
 * the user's timeline feed. onCreate reads the target user from the intent, falling back to the
 * stored own id, builds the headers and calls getUserProfile. Its success fills the header and
 * chains into getDatas, whose success chains into getDeviceLevel, so the stats adapter md is
 * filled in that order. The flag isMydata decides whether refresh reruns that chain or reloads the
 * timeline through getTimelinedata, which swaps in a TimelineAdapter.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.club.activity.DeviceLevelDetail;
import com.valranor.club.request.DeviceLevelRequest;
import com.valranor.club.response.DeviceLevel;
import com.valranor.club.response.DeviceLevelResponse;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.ImageManager_feed_iv;
import com.valranor.engine.view.XListViewData;
import com.valranor.info.Info;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.UrlCtnt;
import com.valranor.timeline.adapter.DeviceLevelAdapter;
import com.valranor.timeline.adapter.MydataAdapter;
import com.valranor.timeline.adapter.TimelineAdapter;
import com.valranor.timeline.request.RankdevicetrainingcountRequest;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.request.UserlineRequest;
import com.valranor.timeline.response.HometimelineMainResponse;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.valranor.timeline.response.UnfollowerResponse;
import com.valranor.timeline.response.UserbodystatResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start and finish overrides hand this activity to BaseActivity's superStart and superFinish.
 * Network callbacks update views directly, so the fields below are shared by the request methods,
 * the listeners and the broadcast receiver.
 */
public class Datas extends BaseActivity {

	private XListViewData lv;
	private TextView race;
	private TimelineAdapter ta;
	private TextView name;
	public TextView club;
	private TextView attention_num;
	private TextView sendmessage;
	public String from;
	private TextView fans_num;
	private TextView unfollow;
	private TextView sign;
	private Button private_message_btn;
	private EditText comment_bottom_et;
	private DeviceLevelAdapter dadapters;

	public String toatlscore;
	private Button back;
	private Button gototop;
	private LinearLayout comment_bottom_ll;
	/**
	 * Id of the user whose page is shown. onCreate replaces it with the intent extra, or with the
	 * stored "userid" when that extra is null or empty, and every request below sends it.
	 */
	private String followid = "";
	/**
	 * Name handed to md and to child screens. onCreate sets a fixed self label when no followid is
	 * given, and setUserInfo replaces it only when the profile name differs from the stored
	 * username.
	 */
	private String username = "";
	private String headerpath = "";
	public TextView numtv;
	/**
	 * Body-part Info rows given to md; each getDatas success clears it and getList appends ten new
	 * rows.
	 */
	public ArrayList<Object> list = new ArrayList<Object>();
	/**
	 * Six Info rows, one per label in desc, whose value is the number of device records at that
	 * level; rebuilt on each getDeviceLevel success.
	 */
	public ArrayList<Object> list_level = new ArrayList<Object>();
	/**
	 * Per-level counts as strings, always read as six entries in level order 1 to 6; filled either
	 * by getNums or with six "0" strings.
	 */
	private List<String> nums = new ArrayList<String>();
	/**
	 * Raw DeviceLevel records from the last level response; mHandler passes it to
	 * DeviceLevelDetail and getLevelList filters it.
	 */
	private ArrayList<DeviceLevel> list_num = new ArrayList<DeviceLevel>();
	/**
	 * Records of one level, built from list_num by getLevelList.
	 */
	private ArrayList<DeviceLevel> level_list = new ArrayList<DeviceLevel>();

	private LayoutInflater flater;
	private String userheader;
	private TimelineUserprofileMainResponse userdata;
	public TextView desctv;
	private String header_path;
	private TextView new_fan_num;
	private ImageManager imageManager;
	private TextView tv;
	private TextView more;
	private RelativeLayout attention;
	private RelativeLayout fans;

	private RelativeLayout mTabImg_one;
	private RelativeLayout mTabImg_two;
	private RelativeLayout onerl;
	private RelativeLayout tworl;
	private TextView Tab1;
	private TextView Tab2;
	private RelativeLayout hide_mTabImg_one;
	private RelativeLayout hide_mTabImg_two;
	private RelativeLayout hide_onerl;
	private RelativeLayout hide_tworl;
	private TextView hide_Tab1;
	private TextView hide_Tab2;

	private int intance_zero;
	/**
	 * Set in onCreate to half the display width.
	 */
	private int intance_one;
	private View headerview_tab;
	private RelativeLayout usertimeline_toprl;
	private RelativeLayout private_message_rl;
	private TextView private_message_scnt;

	// 各个Level的人数
	private int one;
	/**
	 * Together with one, these are tallies that getNums resets to zero and recounts on every call.
	 */
	private int two;
	private int three;
	private int four;
	private int five;
	private int six;

	// 完成等级List
	private String[] desc = { "菜鸟级", "达人级", "专家级", "大师级", "史诗级", "传说级" };
	/**
	 * Paging cursors copied from the last timeline response that reaches the end of the success
	 * handler; onLoadMore sends lastid_global to fetch the next page.
	 */
	private String sinceid_global = "";
	private String lastid_global = "";
	/**
	 * Load-more guard: onLoadMore clears it before requesting, and both timeline callbacks set it
	 * back, so repeated load-more events while a page is in flight are ignored.
	 */
	private boolean canLoad = true;
	private String mclubid = "";
	/**
	 * True while the stats tab is selected. It starts true because md, the stats adapter, is
	 * attached first, and it picks what pull-to-refresh reloads.
	 */
	private boolean isMydata = true;

	// 腿
	public String thigh;
	// 胸
	public String chest;
	// 心肺
	public String heartlung;
	// 小腹
	public String balley;
	// 臀部
	public String butt;
	// 肩膀
	public String shoulder;
	// 肱二头肌/三头肌
	public String upperarm;
	// 小腿
	public String crus;
	// 腰部
	public String waist;
	// 前臂
	public String forearm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.userdatasstat);

		// The extras choose whose page this is. The "from" extra only changes the starting follow
		// label and the friendship value sent to the message screen.
		Intent it = getIntent();
		followid = it.getStringExtra("followid");
		username = it.getStringExtra("username");
		headerpath = it.getStringExtra("headerpath");
		from = it.getStringExtra("from");

		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// onDestroy's unregister fails.
		registerBoradcastReceiver();
		// With no followid the page shows the signed-in user, whose name is shown through the
		// fixed self label.
		if (followid == null || followid.equalsIgnoreCase("")) {
			followid = MySharedPreferences.getString("userid");
			username = "我";
		}

		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		// Half the screen width, for example 540 on a 1080-pixel-wide display.
		intance_one = displayWidth / 2;

		// data_ll is looked up here in the activity layout and reassigned from the header view
		// below; the header's view is the one kept.
		data_ll = (LinearLayout) findViewById(R.id.data_ll);
		gototop = (Button) findViewById(R.id.gototop);
		data_title = (TextView) findViewById(R.id.data_title);
		hideview = (RelativeLayout) findViewById(R.id.hide_top_header);

		lv = (XListViewData) findViewById(R.id.list_lv);
		private_message_btn = (Button) findViewById(R.id.private_message_btn);
		back = (Button) findViewById(R.id.back);
		private_message_rl = (RelativeLayout) findViewById(R.id.private_message_rl);
		private_message_scnt = (TextView) findViewById(R.id.private_message_scnt);

		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout) findViewById(R.id.comment_bottom);
		// Hides the comment bar when its field loses focus. dispatchTouchEvent clears that focus
		// on touches outside the bar, so both paths end with the bar hidden.
		comment_bottom_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					comment_bottom_ll.setVisibility(View.GONE);
				}
			}
		});

		// The go-to-top button gets a background built from a bitmap read through
		// ImageManager_feed_iv; the same button is handed to TimelineAdapter.
		bt = ImageManager_feed_iv.readBitMap(this, R.drawable.gotop);
		bd = new BitmapDrawable(bt);
		gototop.setBackgroundDrawable(bd);

		imageManager = new ImageManager(this);
		flater = LayoutInflater.from(this);
		// Inflated without a parent because the list adds it as its first header; the profile
		// views below are looked up inside it, not in the activity layout.
		headerview = flater.inflate(R.layout.usertimelineheader, null);
		headerview.getHeight();

		// Second header with the two tabs. The hide_ views are a copy of the tabs inside hideview
		// in the activity layout, which the list's onShow callback shows or hides.
		headerview_tab = flater.inflate(R.layout.timeline_tab_header, null);
		header = (CircularImage) headerview.findViewById(R.id.header);
		name = (TextView) headerview.findViewById(R.id.name);
		club = (TextView) headerview.findViewById(R.id.club);
		attention_num = (TextView) headerview.findViewById(R.id.attention_num);
		fans_num = (TextView) headerview.findViewById(R.id.fans_num);
		new_fan_num = (TextView) headerview.findViewById(R.id.new_fan_num);

		seed = (ImageView) headerview.findViewById(R.id.seed);
		seedbg = (ImageView) headerview.findViewById(R.id.seed_bg);

		race = (TextView) headerview.findViewById(R.id.race);
		unfollow = (TextView) headerview.findViewById(R.id.unfollow);
		sendmessage = (TextView) headerview.findViewById(R.id.sendmessage);
		sign = (TextView) headerview.findViewById(R.id.sign);

		attention = (RelativeLayout) headerview.findViewById(R.id.attention);
		fans = (RelativeLayout) headerview.findViewById(R.id.fans);
		data_ll = (LinearLayout) headerview.findViewById(R.id.data_ll);

		setting = (TextView) headerview.findViewById(R.id.setting);
		sign_rl = (LinearLayout) headerview.findViewById(R.id.sign_rl);

		Tab1 = (TextView) headerview_tab.findViewById(R.id.phb_one_tv);
		Tab2 = (TextView) headerview_tab.findViewById(R.id.phb_two_tv);
		mTabImg_one = (RelativeLayout) headerview_tab.findViewById(R.id.phb_tab_one);
		mTabImg_two = (RelativeLayout) headerview_tab.findViewById(R.id.phb_tab_two);
		onerl = (RelativeLayout) headerview_tab.findViewById(R.id.phb_one_rl);
		tworl = (RelativeLayout) headerview_tab.findViewById(R.id.phb_two_rl);

		hide_Tab1 = (TextView) findViewById(R.id.hide_one_tv);
		hide_Tab2 = (TextView) findViewById(R.id.hide_two_tv);
		hide_mTabImg_one = (RelativeLayout) findViewById(R.id.hide_tab_one);
		hide_mTabImg_two = (RelativeLayout) findViewById(R.id.hide_tab_two);
		hide_onerl = (RelativeLayout) findViewById(R.id.hide_one_rl);
		hide_tworl = (RelativeLayout) findViewById(R.id.hide_two_rl);

		data_title = (TextView) findViewById(R.id.data_title);
		// Index 0 selects the stats tab and 1 the timeline tab; both tab copies get the same
		// listeners, so either copy switches the tab.
		onerl.setOnClickListener(new MyOnClickListener(0));
		tworl.setOnClickListener(new MyOnClickListener(1));

		hide_onerl.setOnClickListener(new MyOnClickListener(0));
		hide_tworl.setOnClickListener(new MyOnClickListener(1));

		// Order matters: the profile header is added first and the tab header second, and both
		// stay above the rows of whichever adapter is set.
		lv.addHeaderView(headerview);
		lv.addHeaderView(headerview_tab);

		// md holds the stats rows. getDatas attaches it again after each load, which switches the
		// list back from a TimelineAdapter.
		md = new MydataAdapter(this, followid, username);
		lv.setAdapter(md);
		// Load-more stays off for the stats tab; getTimelinedata turns it on.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);

		// On the user's own page the private-message entry and the settings link appear. Otherwise
		// back, the follow toggle and send-message appear, and the toggle starts as "follow" only
		// when opened from "infodialog". Its click handler reads this label to decide which
		// request to send.
		if (followid != null && followid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
			private_message_rl.setVisibility(View.VISIBLE);
			setting.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.VISIBLE);
			unfollow.setVisibility(View.VISIBLE);
			sendmessage.setVisibility(View.VISIBLE);
			if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase("infodialog")) {
				unfollow.setText("关注");
			} else {
				unfollow.setText("取消关注");
			}
		}

		initHeaderOnclick();

		lv.setXListViewListener(new XListViewData.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The stats tab reruns the whole profile, stats and levels chain. The timeline tab
				// reloads its first page of 20 with empty cursors.
				if (isMydata) {
					getUserProfile(followid);
				} else {
					getTimelinedata("", "", "20");
				}
			}

			@Override
			public void onLoadMore() {
				if (canLoad) {
					canLoad = false;
					// The next page starts after lastid_global and asks for 10 feeds.
					getTimelinedata("", lastid_global, "10");
				}
			}

			@Override
			public void onShow(boolean show) {
				if (show) {
					hideview.setVisibility(View.VISIBLE);
				} else {
					hideview.setVisibility(View.GONE);
				}
			}
		});
		// Starts the chain getUserProfile, then getDatas, then getDeviceLevel; each step runs only
		// if the one before succeeds.
		getUserProfile(followid);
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
	 * Fetches the body stats of followid. On success it rebuilds list and gives md the rows, total
	 * score, name and avatar url, plus the profile once one is loaded. It attaches md again and
	 * then requests device levels. On success the refresh indicator is left running until
	 * getDeviceLevel's callbacks stop it.
	 */
	private void getDatas() {
		showProgressDialog();
		RankdevicetrainingcountRequest reqObj = new RankdevicetrainingcountRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.userid = followid;

		ApiProvider.GetUserbodystat(reqObj, new BaseCallback2<UserbodystatResponse>(UserbodystatResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, UserbodystatResponse t) {
				dismissProgressDialog();

				toatlscore = t.total_score;

				// Cleared before getList appends, because getList adds to the list it is given;
				// without this each refresh would repeat the ten rows.
				list.clear();
				list = getList(list, t);
				md.setListData(list, t.total_score, username, userheader);
				if (userdata != null)
					md.setData(userdata);

				md.notifyDataSetChanged();
				// Setting md again moves the list back to the stats rows if the timeline tab had
				// replaced the adapter.
				lv.setAdapter(md);
				lv.setPullLoadEnable(false);
				lv.setPullRefreshEnable(true);

				getDeviceLevel();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				// The refresh is stopped here because on failure getDeviceLevel is never reached
				// to stop it.
				lv.stopRefresh();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Sends a follow request for followid and shows a toast on success; unlike followSb(String) it
	 * leaves the toggle label and the application id collections unchanged.
	 */
	public void followSb() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", followid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				if (t.error_code == null && t.response.equalsIgnoreCase("success")) {
					ToastInfoShort("关注成功");

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Fetches the device level records of followid and turns them into six per-level counts for
	 * md. Both callbacks stop the list's refresh and load-more indicators, which ends the chain
	 * started by refresh.
	 */
	private void getDeviceLevel() {
		showProgressDialog();
		DeviceLevelRequest req = new DeviceLevelRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = followid;

		ApiProvider.GetDeviceLevel(req, new BaseCallback2<DeviceLevelResponse>(DeviceLevelResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, DeviceLevelResponse t) {
				lv.stopLoadMore();
				lv.stopRefresh();
				dismissProgressDialog();

				// A missing response or level list gives six "0" counts, so the loop below can
				// still read six entries.
				if (t == null || t.levels == null) {
					nums.clear();
					for (int i = 0; i < 6; i++) {
						nums.add("0");
					}
				} else {
					// nums is cleared first because getNums appends its six counts instead of
					// replacing them.
					nums.clear();
					list_num = (ArrayList<DeviceLevel>) t.levels;
					getNums(t.levels);
				}

				list_level.clear();
				// Pairs label i-1 with count i-1 for i from 1 to 6. For example records with
				// tc_level "2", "2" and "5" give counts 0,2,0,0,1,0, so the second label gets 2
				// and the fifth gets 1.
				for (int i = 1; i < 7; i++) {
					addInfos(desc[i - 1], Integer.valueOf((nums.get(i - 1))));
				}

				if (md != null) {
					md.setLevels(list_level, list_num);
					md.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopLoadMore();
				lv.stopRefresh();
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Returns the largest getValue among Info elements; the list must be non-empty and hold only
	 * Info. An element is considered only when it beats its left neighbour, which still reaches
	 * the maximum: its leftmost copy is either first or larger than its neighbour. For [3,7,5] max
	 * starts at 3; the pair (5,7) is skipped, (7,3) qualifies, and 7 is returned.
	 */
	public static int maxValue(List<Object> list) {
		int max = ((Info) list.get(0)).getValue();

		for (int out = 0; out < list.size(); out++) {
			for (int in = list.size() - 1; in > out; in--) {
				if (((Info) list.get(in)).getValue() > ((Info) list.get(in - 1)).getValue()) {
					int biger = ((Info) list.get(in)).getValue();
					if (biger > max) {
						max = biger;
					}
				}
			}
		}
		if (max == 0) {
			max = ((Info) list.get(0)).getValue();
		}
		return max;
	}

	@SuppressWarnings("rawtypes")
	public static int maxValueParcel(List<Parcelable> list) {
		int max = 0;

		for (int out = 0; out < list.size(); out++) {
			for (int in = list.size() - 1; in > out; in--) {
				if (((Info) list.get(in)).getValue() > ((Info) list.get(in - 1)).getValue()) {
					int biger = ((Info) list.get(in)).getValue();
					if (biger > max) {
						max = biger;
					}
				}
			}
		}
		if (max == 0) {
			max = ((Info) list.get(0)).getValue();
		}
		return max;
	}

	/**
	 * Treats msg.what as a zero-based level index: what 2 filters level_list for tc_level "3". The
	 * detail screen is then started with the full list_num under the "list" key.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int x = msg.what;
			getLevelList(String.valueOf(x + 1));
			Intent it = new Intent(Datas.this, DeviceLevelDetail.class);
			it.putParcelableArrayListExtra("list", list_num);
			startActivity(it);
		};

	};

	/**
	 * Clears level_list and copies each record of list_num whose tc_level equals level ignoring
	 * case; an unknown level leaves it empty.
	 */
	public void getLevelList(String level) {
		if (level_list.size() != 0) {
			level_list.clear();
		}
		for (int i = 0; i < list_num.size(); i++) {
			if (list_num.get(i).tc_level.equalsIgnoreCase(level)) {
				level_list.add(list_num.get(i));
			}
		}
	}

	/**
	 * Counts records with tc_level "1" to "6"; any other value is not counted. Six counts are
	 * appended to nums in level order, so callers clear nums first, and nums itself is returned.
	 */
	public List<String> getNums(List<DeviceLevel> levels) {

		one = 0;
		two = 0;
		three = 0;
		four = 0;
		five = 0;
		six = 0;

		for (int i = 0; i < levels.size(); i++) {
			if (levels.get(i).tc_level.equalsIgnoreCase("1")) {
				one = one + 1;
			} else if (levels.get(i).tc_level.equalsIgnoreCase("2")) {
				two = two + 1;
			} else if (levels.get(i).tc_level.equalsIgnoreCase("3")) {
				three = three + 1;
			} else if (levels.get(i).tc_level.equalsIgnoreCase("4")) {
				four = four + 1;
			} else if (levels.get(i).tc_level.equalsIgnoreCase("5")) {
				five = five + 1;
			} else if (levels.get(i).tc_level.equalsIgnoreCase("6")) {
				six = six + 1;
			}
		}
		nums.add(String.valueOf(one));
		nums.add(String.valueOf(two));
		nums.add(String.valueOf(three));
		nums.add(String.valueOf(four));
		nums.add(String.valueOf(five));
		nums.add(String.valueOf(six));

		return nums;
	}

	/**
	 * Appends ten Info rows in a fixed body-part order to the given list. Each row holds the body,
	 * recently and percent values of that part, and each must be a decimal integer string or
	 * parseInt throws NumberFormatException.
	 */
	public static ArrayList<Object> getList(ArrayList<Object> list, UserbodystatResponse t) {
		list.add(new Info("大腿", Integer.parseInt(t.body.thigh), Integer.parseInt(t.recently.thigh), Integer
				.parseInt(t.percent.thigh)));
		list.add(new Info("心肺", Integer.parseInt(t.body.heartlung), Integer.parseInt(t.recently.heartlung), Integer
				.parseInt(t.percent.heartlung)));
		list.add(new Info("肩膀", Integer.parseInt(t.body.shoulder), Integer.parseInt(t.recently.shoulder), Integer
				.parseInt(t.percent.shoulder)));
		list.add(new Info("手臂", Integer.parseInt(t.body.arm), Integer.parseInt(t.recently.arm), Integer
				.parseInt(t.percent.arm)));
		list.add(new Info("胸部", Integer.parseInt(t.body.chest), Integer.parseInt(t.recently.chest), Integer
				.parseInt(t.percent.chest)));
		list.add(new Info("背部", Integer.parseInt(t.body.back), Integer.parseInt(t.recently.back), Integer
				.parseInt(t.percent.back)));
		list.add(new Info("腹部", Integer.parseInt(t.body.belly), Integer.parseInt(t.recently.belly), Integer
				.parseInt(t.percent.belly)));
		list.add(new Info("腰部", Integer.parseInt(t.body.waist), Integer.parseInt(t.recently.waist), Integer
				.parseInt(t.percent.waist)));
		list.add(new Info("臀部", Integer.parseInt(t.body.butt), Integer.parseInt(t.recently.butt), Integer
				.parseInt(t.percent.butt)));
		list.add(new Info("小腿", Integer.parseInt(t.body.crus), Integer.parseInt(t.recently.crus), Integer
				.parseInt(t.percent.crus)));
		return list;
	}

	/**
	 * Level rows carry only a count in value; the other two Info numbers are 0.
	 */
	public void addInfos(String name, int value) {
		list_level.add(new Info(name, value, 0, 0));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog still open from a pending request before another screen
		// covers this one.
		dismissProgressDialog();
	}

	@Override
	protected void onResume() {
		// Shows the avatar again from header_path, which setUserInfo sets, and refreshes the
		// timeline adapter when one exists.
		if (header != null) {
			if (header_path != null && !header_path.equalsIgnoreCase("")) {
				imageManager.displayImage(header_path, header, R.drawable.default_cover, true);
			}

		}
		if (ta != null) {
			ta.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * On "memessage_action" the "privatemsg" and "fans" extras drive two badges. A missing or "0"
	 * value hides its badge, and any other fans value is shown as text.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("memessage_action")) {
				String fans = intent.getStringExtra("fans");
				String mp = intent.getStringExtra("privatemsg");

				if (mp != null && !mp.equalsIgnoreCase("0")) {
					private_message_scnt.setVisibility(View.VISIBLE);
				} else {
					private_message_scnt.setVisibility(View.GONE);
				}

				if (fans != null && !fans.equalsIgnoreCase("0")) {
					new_fan_num.setVisibility(View.VISIBLE);
					new_fan_num.setText(fans);
				} else {
					new_fan_num.setVisibility(View.GONE);
				}

			}

		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("memessage_action");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * First link of the load chain. A null response or one with an error_code stops the refresh,
	 * shows a toast and ends the chain. Otherwise it keeps the profile in userdata for md, fills
	 * the header and calls getDatas.
	 */
	private void getUserProfile(String userid) {

		TimelineUserprofileRequest req = new TimelineUserprofileRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = userid;

		ApiProvider.GetUserProfile(req, new BaseCallback2<TimelineUserprofileMainResponse>(
				TimelineUserprofileMainResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, TimelineUserprofileMainResponse t) {
				if (t == null || t.error_code != null) {
					lv.stopRefresh();
					ToastInfoShort("当前网络不稳定！");
					return;
				} else {

					userdata = t;
					setUserInfo(t);
					getDatas();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopRefresh();
				Toast.makeText(Datas.this, R.string.networkiswrong, 2000).show();

			}
		});
	}

	/**
	 * Loads a page of this user's feeds. Empty sinceid and lastid mean a first page, which gets a
	 * new TimelineAdapter; otherwise the feeds are appended to ta. A first page of fewer than 10
	 * feeds, say 7, turns load-more off and removes the footer.
	 */
	private void getTimelinedata(final String sinceid, final String lastid, String pagesize) {

		showProgressDialog();

		UserlineRequest req = new UserlineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = followid;
		req.pagesize = pagesize;
		req.sinceid = sinceid;
		req.lastid = lastid;
		req.hidecomment = "0";
		ApiProvider.GetUserLine(req, new BaseCallback2<HometimelineMainResponse>(HometimelineMainResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, HometimelineMainResponse t) {

				dismissProgressDialog();
				// canLoad and both indicators are reset before the response is checked, so a null
				// or empty page cannot leave loading stuck.
				canLoad = true;
				lv.setPullLoadEnable(true);
				lv.setPullRefreshEnable(true);
				lv.stopRefresh();
				lv.stopLoadMore();
				if (t == null) return;
				if (t != null && t.feeds != null && t.feeds.size() > 0 && t.error_code == null) {
					if (sinceid.equalsIgnoreCase("") && lastid.equalsIgnoreCase("")) {
						if (t.feeds.size() < 10) {
							lv.setPullLoadEnable(false);
							lv.removeFooter();
						} else {
							lv.setPullLoadEnable(true);
						}

						ta = new TimelineAdapter(Datas.this, t.feeds, lv, Datas.this, comment_bottom_ll, followid,
								"data_timeline", gototop);
						lv.setAdapter(ta);
					} else {
						ta.addList(t.feeds);
						ta.notifyDataSetChanged();
						canLoad = true;
					}
				} else {
					// This branch covers a non-empty response with an error code or with no feeds.
					// A null feed list ends loading. An adapter is created when none exists or
					// lastid is "" or "0", and an empty page also ends loading.
					if (t.feeds == null) {
						lv.hideFooter();
						lv.setPullLoadEnable(false);
						return;
					}
					if (ta == null || t.lastid.equalsIgnoreCase("") || t.lastid.equalsIgnoreCase("0")) {
						ta = new TimelineAdapter(Datas.this, t.feeds, lv, Datas.this, comment_bottom_ll, followid,
								"data_timeline", gototop);
						lv.setAdapter(ta);
					}
					if (t.feeds.size() == 0) {
						lv.hideFooter();
						lv.setPullLoadEnable(false);
						return;
					}

				}
				// Only responses that reach this point update the cursors; returns above keep the
				// previous lastid_global.
				sinceid_global = t.sinceid;
				lastid_global = t.lastid;
				lv.stopLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				canLoad = true;
				lv.stopRefresh();
				lv.stopLoadMore();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Switches tabs. The selected tab gets the selected text colour and indicator and the other
	 * the unselected ones, on both tab copies, and then the matching data is reloaded: stats via
	 * getDatas or the first 20 feeds.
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
				isMydata = true;
				Tab1.setTextColor(Color.parseColor("#45C68A"));
				Tab2.setTextColor(Color.parseColor("#737373"));
				hide_Tab1.setTextColor(Color.parseColor("#45C68A"));
				hide_Tab2.setTextColor(Color.parseColor("#737373"));
				mTabImg_one.setVisibility(View.VISIBLE);
				mTabImg_two.setVisibility(View.INVISIBLE);
				hide_mTabImg_one.setVisibility(View.VISIBLE);
				hide_mTabImg_two.setVisibility(View.INVISIBLE);
				getDatas();
				break;

			case 1:
				isMydata = false;
				Tab1.setTextColor(Color.parseColor("#737373"));
				Tab2.setTextColor(Color.parseColor("#45C68A"));
				hide_Tab1.setTextColor(Color.parseColor("#737373"));
				hide_Tab2.setTextColor(Color.parseColor("#45C68A"));
				mTabImg_one.setVisibility(View.INVISIBLE);
				mTabImg_two.setVisibility(View.VISIBLE);
				hide_mTabImg_one.setVisibility(View.INVISIBLE);
				hide_mTabImg_two.setVisibility(View.VISIBLE);
				getTimelinedata("", "", "20");
				break;

			}
		}

	}

	/**
	 * Attaches the header listeners; onCreate calls it after all these views have been looked up.
	 */
	public void initHeaderOnclick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		unfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label decides the request: text containing the unfollow marker sends
				// unfollowSb, anything else sends followSb. Each success then sets the opposite
				// label.
				if (unfollow.getText().toString().contains("取消")) {
					unfollowSb(followid);
				} else {
					followSb(followid);
				}
			}
		});

		sendmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Datas.this, Send_Private_Message.class);
				it.putExtra("userid", followid);
				it.putExtra("username", username);
				it.putExtra("userheader", userheader);
				it.putExtra("from", "friend");

				// The friendship extra is "3" when this page was opened from "infodialog" and "1"
				// otherwise.
				if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase("infodialog")) {
					it.putExtra("friendship", "3");
				} else {
					it.putExtra("friendship", "1");
				}

				startActivity(it);
			}
		});
		private_message_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Datas.this, My_message.class);
				startActivity(it);
			}
		});
		attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Datas.this, Attention.class);
				it.putExtra("userid", followid);
				it.putExtra("username", username);
				startActivity(it);
			}
		});
		fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Datas.this, Fans.class);
				it.putExtra("userid", followid);
				it.putExtra("username", username);
				startActivity(it);
			}
		});
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Datas.this, UserinfoChange.class);
				// Opens the profile editor with request code 2. onActivityResult reacts to the
				// result code the editor returns, not to this request code.
				startActivityForResult(it, 2);
			}
		});
	}

	/**
	 * Sends an unfollow request for userid. On success the id leaves
	 * ValranorApplication.attentionaddids and joins attentionredueids, with contains checks so no
	 * id is stored twice, and the toggle turns to "follow". A response error shows error_reason.
	 */
	public void unfollowSb(final String userid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, UnfollowerResponse t) {
				dismissProgressDialog();
				if (t.error_code == null) {
					if (ValranorApplication.attentionaddids.contains(userid)) {
						ValranorApplication.attentionaddids.remove(userid);
					}
					if (!ValranorApplication.attentionredueids.contains(userid)) {
						ValranorApplication.attentionredueids.add(userid);
					}

					unfollow.setText("关注");
				} else {
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Mirror of unfollowSb. On success the id joins attentionaddids, leaves attentionredueids and
	 * the toggle turns to "unfollow"; a response with an error code changes nothing and shows
	 * nothing.
	 */
	public void followSb(final String userid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				if (t.error_code == null && t.response.equalsIgnoreCase("success")) {
					if (!ValranorApplication.attentionaddids.contains(userid)) {
						ValranorApplication.attentionaddids.add(userid);
					}
					if (ValranorApplication.attentionredueids.contains(userid)) {
						ValranorApplication.attentionredueids.remove(userid);
					}
					unfollow.setText("取消关注");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	private LinearLayout sign_rl;
	private MydataAdapter md;
	private ProgressBar pb;
	private LinearLayout data_ll;
	private BitmapDrawable bd;
	private Bitmap bt;
	private ImageView seed;
	private ImageView seedbg;

	private RelativeLayout hideview;

	public TextView data_title;

	private View headerview;

	private CircularImage header;

	private TextView setting;

	public ImageView level_arrow;

	private int toatolheight;

	/**
	 * Fills the header from a profile. For the signed-in user it uses the self title and stores
	 * height and avatar url in preferences; for others the title uses their name. The signature
	 * row hides when empty. Gender "1" picks one label set and any other value the other. club,
	 * signature and gender must be non-null.
	 */
	private void setUserInfo(TimelineUserprofileMainResponse t) {

		if (!MySharedPreferences.getString("userid").equalsIgnoreCase(t.userid)) {
			data_title.setText(t.username + "的主页");
		} else {
			data_title.setText("我的主页");
			MySharedPreferences.putString("height", t.height);
			MySharedPreferences.putString("userheader", t.avatar_url);
		}
		club.setText(t.club.clubname);
		mclubid = t.club.clubid;
		header_path = t.avatar_url;
		imageManager.displayImage(t.avatar_url, header, R.drawable.default_cover, true);
		name.setText(t.username);
		if (!t.username.equalsIgnoreCase(MySharedPreferences.getString("username"))) {
			username = t.username;
		}
		userheader = t.avatar_url;
		attention_num.setText(t.following_count);
		fans_num.setText(t.follower_count);
		if (t.signature.equalsIgnoreCase("")) {
			sign_rl.setVisibility(View.GONE);
		} else {
			sign_rl.setVisibility(View.VISIBLE);
			sign.setText(t.signature);
		}

		if (t.gender.equalsIgnoreCase("1")) {
			race.setText("男 " + StringUtil.getRace(t.race));
			sendmessage.setText("私信他");
		} else {
			race.setText("女 " + StringUtil.getRace(t.race));
			sendmessage.setText("私信她");
		}

		// A seed progress of "0" hides both seed images. Any other value indexes UrlCtnt.seeds, so
		// "3" shows seeds[3]. A null seed leaves the images as they are.
		if (t.seed != null && t.seed.seed_progress.equalsIgnoreCase("0")) {
			seed.setVisibility(View.GONE);
			seedbg.setVisibility(View.GONE);
		} else if (t.seed != null && !t.seed.seed_progress.equalsIgnoreCase("0")) {
			seed.setImageResource(UrlCtnt.seeds[Integer.parseInt(t.seed.seed_progress)]);
		}
	}

	/**
	 * 修改资料之后的回调结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 carries an edited profile in the "info" extra. It is shown again with
		// weight and height taken from preferences and then handed to md.
		if (resultCode == 2) {
			userdata = (TimelineUserprofileMainResponse) data.getSerializableExtra("info");

			setUserInfo(userdata);
			String weight = MySharedPreferences.getString("weight");
			String height = MySharedPreferences.getString("height");
			if (userdata != null) {
				userdata.body_weight = weight;
				userdata.height = height;
				md.setData(userdata);
			}
			md.notifyDataSetChanged();
		}

		// Result code 22 only refreshes the weight from preferences into the stored profile.
		if (resultCode == 22) {
			String weight = MySharedPreferences.getString("weight");
			if (userdata != null) {
				userdata.body_weight = weight;
				md.setData(userdata);
			}
			md.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Any touch while the timeline adapter's popup is showing only closes the popup. Touches
	 * inside the comment bar's rectangle, or anywhere when its field is unfocused, are dispatched
	 * normally. A touch elsewhere while the field is focused closes the keyboard and hides the
	 * bar, and an exception finishes the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		Rect r = new Rect();
		comment_bottom_ll.getGlobalVisibleRect(r);
		if (ta != null && ta.pop != null && ta.pop.isShowing()) {
			ta.pop.dismiss();
			return true;
		} else {
			if (r.contains((int) e.getX(), (int) e.getY())) {
				return super.dispatchTouchEvent(e);
			} else {
				try {
					if (!comment_bottom_et.hasFocus()) {
						return super.dispatchTouchEvent(e);
					} else {
						// a touch outside the comment bar closes the keyboard and hides the bar
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(comment_bottom_et.getWindowToken(), 0);
						comment_bottom_et.clearFocus();
						comment_bottom_ll.setVisibility(View.GONE);
					}
				} catch (Exception e1) {
					finish();
				}

			}
		}
		// Reached only after the keyboard was closed, so that touch is consumed without reaching
		// the view under it.
		return false;
	}

}
