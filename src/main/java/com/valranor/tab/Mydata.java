/*
 * Shows the signed-in user's profile page. On create it binds views, registers a receiver for
 * unread-count broadcasts and requests the profile. A successful profile response fills the
 * header, counts and row visibility and caches several fields in MySharedPreferences. It then
 * issues two more requests: one that may reveal a become-coach row, and one that loads received
 * badges into a grid. Clicks route by view id to other activities, and the isfresh flag decides
 * whether onResume fetches the profile again.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.android.scanner.CaptureActivity;
import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.response.Faq;
import com.valranor.questioncenter.activity.Myquestion;
import com.valranor.timeline.activity.Attention;
import com.valranor.timeline.activity.BangdingActivity;
import com.valranor.timeline.activity.EncouragedMe;
import com.valranor.timeline.activity.Fans;
import com.valranor.timeline.activity.MyCardBag;
import com.valranor.timeline.activity.MyLessonOrders;
import com.valranor.timeline.activity.My_message;
import com.valranor.timeline.activity.Mybadges;
import com.valranor.timeline.activity.MytimeLine;
import com.valranor.timeline.activity.Setting;
import com.valranor.timeline.activity.UserinfoChange;
import com.valranor.timeline.activity.Win4youth;
import com.valranor.timeline.adapter.BadgeAdapter;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Badge;
import com.valranor.timeline.response.BadgeMainResponse;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Every clickable row registers this activity as its listener, so onClick below is the single
 * dispatch point, keyed by view id.
 */
public class Mydata extends BaseActivity implements View.OnClickListener {
	private CircularImage header;
	private TextView name, attention_num, fans_num, new_fan_num;
	private TextView money, mydata_setting_notify, question_tag,
			message_tag;
	private TextView sign;
	private TextView race;
	private TextView mylevel, mylevel_custom_time;
	private ImageView mybagesiv;
	private TextView cardbag_notify;
	private BadgeAdapter badapter;
	private GridView gv;
	private RelativeLayout attention, fans, shike_rl, win4_rl, setting_rl,
			question_rl, message_rl, gotobd_rl, encourage_rl, headerrl,
			my_goto_comment;
	private LinearLayout mydata_badge_ll;
	private TextView badgenum;
	private BadgeMainResponse bmr;
	private ImageManager imageManager;
	/**
	 * Starts false, so unless a profile response has already arrived, the first onResume right
	 * after onCreate skips a second request. setUserInfo sets it true, and most navigation clicks
	 * set it false so that returning from them does not reload.
	 */
	private boolean isfresh = false;
	/**
	 * Holds only the badges marked received in the latest badge response; it is cleared and
	 * refilled on each successful response and handed to the adapter.
	 */
	private final List<Badge> groupBadges = new ArrayList<Badge>();
	/**
	 * Last profile shown. It is passed to UserinfoChange and replaced by the "info" extra when a
	 * child screen returns result code 2.
	 */
	private TimelineUserprofileMainResponse userinfodata;
	/**
	 * Latest "newsongs" value from the broadcast; the settings click reads it to decide whether to
	 * pass hasnewsong.
	 */
	String newSongs;
	/**
	 * Both fields are set only when the become-coach response carries a non-empty url, and are
	 * read only by the my_goto_becomecoach click, which is wired up in that same case.
	 */
	private String becometitle;
	private String becomeurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydata);
		imageManager = new ImageManager(this);
		// onReceive is delivered on the main thread, so it cannot fire before initView below has
		// bound the tag views it touches.
		registerBoradcastReceiver();
		initView();
		// Starts the request chain; the coach and badge requests are issued only after this one
		// succeeds.
		getUserProfile();
	}

	/* 注册广播 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("memessage_action");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void initView() {
		header = (CircularImage) findViewById(R.id.header);
		name = (TextView) findViewById(R.id.name);
		attention_num = (TextView) findViewById(R.id.attention_num);
		fans_num = (TextView) findViewById(R.id.fans_num);
		new_fan_num = (TextView) findViewById(R.id.new_fan_num);
		cardbag_notify = (TextView) findViewById(R.id.cardbag_notify);
		money = (TextView) findViewById(R.id.money_tv);
		mydata_setting_notify = (TextView) findViewById(R.id.mydata_setting_notify);
		// The badge_infoll row reuses the ids header, name and time from its own layout, so they
		// are looked up inside that row. This yields the level icon, level text and training-time
		// label, not the top-level header and name.
		mybagesiv = (ImageView) findViewById(R.id.badge_infoll).findViewById(
				R.id.header);
		mylevel = (TextView) findViewById(R.id.badge_infoll).findViewById(
				R.id.name);
		mylevel_custom_time = (TextView) findViewById(R.id.badge_infoll)
				.findViewById(R.id.time);
		badgenum = (TextView) findViewById(R.id.badgenum);
		findViewById(R.id.badge_infoll).findViewById(R.id.right_more)
				.setVisibility(View.VISIBLE);
		gv = (GridView) findViewById(R.id.gv);
		gv.setVisibility(View.VISIBLE);
		badapter = new BadgeAdapter(this);
		gv.setAdapter(badapter);
		((TextView) findViewById(R.id.title)).setText("主页");
		findViewById(R.id.back).setVisibility(View.GONE);

		race = (TextView) findViewById(R.id.race);

		sign = (TextView) findViewById(R.id.sign);
		attention = (RelativeLayout) findViewById(R.id.attention);
		fans = (RelativeLayout) findViewById(R.id.fans);
		shike_rl = (RelativeLayout) findViewById(R.id.my_shike_rl);
		question_rl = (RelativeLayout) findViewById(R.id.my_question_rl);
		message_rl = (RelativeLayout) findViewById(R.id.my_message_rl);
		encourage_rl = (RelativeLayout) findViewById(R.id.my_encourage_rl);

		mydata_badge_ll = (LinearLayout) findViewById(R.id.mydata_badge_ll);
		// A stored "1" hides the message and encourage rows and shows the V tag on the avatar; any
		// other value shows the rows. The stored string is dereferenced directly, so getString
		// must return non-null here.
		if (MySharedPreferences.getString("iscoach")
				.equalsIgnoreCase("1")) {
			message_rl.setVisibility(View.GONE);
			encourage_rl.setVisibility(View.GONE);
			header.showVtag(true);
		} else {
			message_rl.setVisibility(View.VISIBLE);
			encourage_rl.setVisibility(View.VISIBLE);
			header.showVtag(false);
		}
		win4_rl = (RelativeLayout) findViewById(R.id.my_win4youth_rl);
		setting_rl = (RelativeLayout) findViewById(R.id.my_setting_rl);
		// The card bag, scan and order rows have no fields; they are wired to the listener by id
		// only.
		findViewById(R.id.my_cardbag_rl).setOnClickListener(this);
		gotobd_rl = (RelativeLayout) findViewById(R.id.my_goto_bd);
		my_goto_comment = (RelativeLayout) findViewById(R.id.my_goto_comment);

		headerrl = (RelativeLayout) findViewById(R.id.headerrl);
		question_tag = (TextView) findViewById(R.id.question_num_tag);
		message_tag = (TextView) findViewById(R.id.message_num_tag);

		question_rl.setOnClickListener(this);
		findViewById(R.id.scaniv).setOnClickListener(this);
		message_rl.setOnClickListener(this);
		encourage_rl.setOnClickListener(this);
		win4_rl.setOnClickListener(this);
		setting_rl.setOnClickListener(this);
		findViewById(R.id.my_ordered_rl).setOnClickListener(this);
		headerrl.setOnClickListener(this);
		mydata_badge_ll.setOnClickListener(this);
		attention.setOnClickListener(this);
		fans.setOnClickListener(this);
		shike_rl.setOnClickListener(this);
		gotobd_rl.setOnClickListener(this);
		my_goto_comment.setOnClickListener(this);
	}

	@Override
	public void start(Activity ac) {
		// Delegates to BaseActivity's superStart with this activity; the passed activity is not
		// used.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		// Likewise passes this activity, not the argument, to superFinish.
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		// Started for result with request code 1 and the current profile. onActivityResult applies
		// the returned profile when the result code is 2.
		case R.id.headerrl:// 个人信息
			isfresh = false;
			Intent it_info = new Intent(this, UserinfoChange.class);
			it_info.putExtra("info", userinfodata);
			startActivityForResult(it_info, 1);
			break;
		case R.id.attention:// 关注
			isfresh = false;
			Intent it_attention = new Intent(this, Attention.class);
			it_attention.putExtra("userid",
					MySharedPreferences.getString("userid"));
			it_attention.putExtra("username", "我");
			startActivity(it_attention);
			break;
		// Unlike most rows, scan leaves isfresh unchanged, so if a profile has loaded, returning
		// from the scanner refetches it.
		case R.id.scaniv:// 二维码扫描
			Intent scan = new Intent(this, CaptureActivity.class);
			startActivity(scan);
			break;
		case R.id.my_goto_bd:// 去绑定
			isfresh = false;
			Intent it_hall = new Intent(this, BangdingActivity.class);
			// Request code 11 is not distinguished in onActivityResult, which checks only the
			// result code.
			startActivityForResult(it_hall, 11);
			break;
		case R.id.fans:// 粉丝
			isfresh = false;
			it = new Intent(this, Fans.class);
			it.putExtra("userid",
					MySharedPreferences.getString("userid"));
			it.putExtra("username", "我");
			startActivity(it);
			break;
		case R.id.my_question_rl:// 问答
			isfresh = false;
			startActivity(new Intent(this, Myquestion.class));
			break;
		case R.id.my_shike_rl://时刻
			isfresh = false;
			Intent it_shike = new Intent(this, MytimeLine.class);
			it_shike.putExtra("userid",
					MySharedPreferences.getString("userid"));
			it_shike.putExtra("username", "我");
			startActivity(it_shike);
			break;
		case R.id.my_encourage_rl:// 为你喝彩
			isfresh = false;
			Intent it_encourage = new Intent(this, EncouragedMe.class);
			startActivityForResult(it_encourage, 1);
			break;
		// Does nothing until a badge response has been stored in bmr.
		case R.id.mydata_badge_ll:
			if (bmr != null) {
				isfresh = false;
				Intent it_badge = new Intent(this, Mybadges.class);
				it_badge.putExtra("badges", bmr);
				startActivity(it_badge);
			}
			break;
		case R.id.my_message_rl:
			isfresh = false;
			it = new Intent(this, My_message.class);
			startActivity(it);
			break;
		case R.id.my_win4youth_rl:// 争四
			isfresh = false;
			// joinw4y is written by setUserInfo from win4youth_join. Joined users open Win4youth;
			// others open FaqDetail with the iswin4youth flag.
			if (MySharedPreferences
					.getBoolean("joinw4y")) {
				Intent it_win4youth = new Intent(this, Win4youth.class);
				startActivity(it_win4youth);
			} else {
				Intent it_win4 = new Intent(this, FaqDetail.class);
				it_win4.putExtra("iswin4youth", true);
				startActivity(it_win4);
			}
			break;
		case R.id.my_cardbag_rl:// 卡券
			isfresh = false;
			Intent it_cardbag = new Intent(this, MyCardBag.class);
			startActivity(it_cardbag);
			break;
		// Orders also leaves isfresh unchanged, so returning may refetch the profile.
		case R.id.my_ordered_rl://订单
			Intent orders = new Intent(this, MyLessonOrders.class);
			startActivity(orders);
			break;
		case R.id.my_setting_rl:// 设置
			isfresh = false;
			Intent it_setting = new Intent(this, Setting.class);
			// A broadcast count other than null or "0" hides the settings dot and tells Setting
			// there is a new song. newSongs keeps its value until the next broadcast, so later
			// clicks pass the flag again.
			if (newSongs != null && !newSongs.equalsIgnoreCase("0")) {
				mydata_setting_notify.setVisibility(View.GONE);
				it_setting.putExtra("hasnewsong", true);
			}
			startActivity(it_setting);
			break;
		case R.id.my_goto_comment:// 去评论
			// Calls the static getIntent(Context) overload, which builds the store link, not
			// Activity.getIntent(). judge returns true when nothing can handle it, so the store
			// opens only when an activity resolves; otherwise a toast is shown.
			Intent i = getIntent(this);
			if (!judge(this, i)) {
				startActivity(i);
			} else {
				ToastInfoShort("你的手机还没有安装应用市场哦！");
			}
			break;

		// Reachable only after getBecomcoach has made this row visible and set the listener. The
		// url travels to FaqDetail as the Faq answer, and the caption becomes its title.
		case R.id.my_goto_becomecoach:

			Faq faq = new Faq();
			faq.answer = becomeurl;
			Intent ints = new Intent(this, FaqDetail.class);
			ints.putExtra("titlename", becometitle);
			ints.putExtra("faq", faq);
			startActivity(ints);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads token and userid from preferences. Success requires a non-null body with a null
	 * error_code; the body is stored, wealth is cached, the page is rendered, and then the coach
	 * and badge requests are issued. Any other body gives the unstable-network toast, and a
	 * transport failure shows the networkiswrong string. onResume also calls this when isfresh is
	 * true.
	 */
	private void getUserProfile() {
		TimelineUserprofileRequest req = new TimelineUserprofileRequest();
		req.access_token = MySharedPreferences
				.getString("token");
		req.userid = MySharedPreferences
				.getString("userid");
		ApiProvider.GetUserProfile(req,
				new BaseCallback2<TimelineUserprofileMainResponse>(
						TimelineUserprofileMainResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							TimelineUserprofileMainResponse t) {
						if (t != null && t.error_code == null) {
							userinfodata = t;
							MySharedPreferences.putString(
									"wealth", t.wealth);
							setUserInfo(t);
							getBecomcoach();
							getBadges();
						} else {
							ToastInfoShort("当前网络不稳定！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						ToastInfoShort(getResources().getString(
								R.string.networkiswrong));
					}

				});
	}

	/**
	 * The row is shown and made clickable only when url is non-null and non-empty; otherwise its
	 * visibility is left as the layout defines it. The caption is used both as the row label and
	 * as the later FaqDetail title.
	 */
	private void getBecomcoach() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences
				.getString("token");
		req.userid = MySharedPreferences
				.getString("userid");
		ApiProvider.Getbecomecoach(req, new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {

				if (t != null && t.error_code == null) {
					if (t.url == null || t.url.equalsIgnoreCase("")) {
					} else {
						findViewById(R.id.my_goto_becomecoach).setVisibility(
								View.VISIBLE);
						findViewById(R.id.my_goto_becomecoach)
								.setOnClickListener(Mydata.this);
						((TextView) findViewById(R.id.becomecoach_tv))
								.setText(t.caption);
						becometitle = t.caption;
						becomeurl = t.url;

					}
				} else {
					ToastInfoShort("当前网络不稳定！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				ToastInfoShort(getResources().getString(
						R.string.networkiswrong));
			}

		});
	}

	/**
	 * Keeps only received badges, then renders the level badge icon, memo and total training
	 * minutes. For example, consume_time "120" gives 累计训练120分钟. bmr is stored last, which enables
	 * the badge click.
	 */
	private void getBadges() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences
				.getString("token");
		req.userid = MySharedPreferences
				.getString("userid");
		ApiProvider.GetUserBadges(req,
				new BaseCallback2<BadgeMainResponse>(BadgeMainResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							BadgeMainResponse t) {
						if (t != null && t.error_code == null) {
							groupBadges.clear();
							// t.badges and t.levelbadges are dereferenced without checks, so a
							// successful response must include both.
							for (int i = 0; i < t.badges.size(); i++) {
								if (t.badges.get(i).received == false) {

								} else {
									groupBadges.add(t.badges.get(i));
								}
							}
							imageManager.displayImage_header_image(
									t.levelbadges.badgesmallurl, mybagesiv);
							mylevel.setText(t.levelbadges.memo);
							mylevel_custom_time
									.setText("累计训练"
											+ t.levelbadges.consume_time
											+ "分钟");
							// An empty list shows the no-badge message. Otherwise the adapter is
							// refreshed only when the count differs from bagenum: a first load of
							// 3 refreshes and sets bagenum to 3, a reload with 3 skips. A
							// different set of the same size is therefore not pushed to the
							// adapter.
							if (groupBadges.size() == 0) {
								badgenum.setVisibility(View.VISIBLE);
								badgenum.setText("你还没有获取任何勋章！");
								badgenum.setTextColor(Color
										.parseColor(getString(R.color.valranor_timecolor)));
							} else {
								badgenum.setVisibility(View.GONE);
								if (bagenum != groupBadges.size()) {
									badgenum.setText(groupBadges.size() + "个勋章");
									badapter.refreshList(groupBadges);
									badapter.notifyDataSetChanged();
									bagenum = groupBadges.size();
									badgenum.setTextColor(Color
											.parseColor(getString(R.color.valranor_timecolor)));
								}
							}
							bmr = t;
						} else {
							ToastInfoShort("当前网络不稳定！");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						ToastInfoShort(getResources().getString(
								R.string.networkiswrong));
					}

				});
	}

	/**
	 * 设定页面数据
	 * 
	 * @param t
	 */
	private void setUserInfo(TimelineUserprofileMainResponse t) {
		// The avatar url is cached under userheader only when the profile belongs to the stored
		// user id.
		if (MySharedPreferences.getString("userid")
				.equalsIgnoreCase(t.userid))
			MySharedPreferences.putString("userheader",
					t.avatar_url);
		// accounttype "4", null or empty shows the bind row; any other value hides it.
		if (t.accounttype != null && !t.accounttype.equalsIgnoreCase("")) {
			if (t.accounttype.equalsIgnoreCase("4")) {
				gotobd_rl.setVisibility(View.VISIBLE);
			} else {
				gotobd_rl.setVisibility(View.GONE);
			}
		} else {
			gotobd_rl.setVisibility(View.VISIBLE);
		}
		// Caches height, race and joinw4y for other screens; the win4youth click reads joinw4y.
		MySharedPreferences.putString("height", t.height);
		MySharedPreferences.putString("race", t.race);
		MySharedPreferences.putBoolean("joinw4y",
				t.win4youth_join);

		imageManager.displayImage_header_image(t.avatar_url, header);
		// User details go to the avatar view only when an avatar url is present.
		if (t.avatar_url != null) {
			User user = new User();
			user.idtype = t.idtype;
			user.userid = t.userid;
			user.level = t.level;
			header.setUserInfo(user);
		}
		name.setText(t.username);
		// A username containing both substrings is displayed with "-" and the user id appended,
		// for example name N and id 42 become N-42.
		if (t.username.contains("呼啦圈技术") && t.username.contains("L.H")) {
			name.setText(t.username + "-" + t.userid);
		}
		if (t.win4youth_stat) {
			win4_rl.setVisibility(View.VISIBLE);
		} else {
			win4_rl.setVisibility(View.GONE);
		}
		attention_num.setText(t.following_count);
		fans_num.setText(t.follower_count);
		// signature and gender are dereferenced directly, so the response must supply both. An
		// empty signature hides the line, and a gender of "1" shows 男 while any other value shows
		// 女.
		if (t.signature.equalsIgnoreCase("")) {
			sign.setVisibility(View.GONE);
		} else {
			sign.setVisibility(View.VISIBLE);
			sign.setText(t.signature);
		}
		if (t.gender.equalsIgnoreCase("1")) {
			race.setText("男 ");
		} else {
			race.setText("女 ");
		}

		// With a null or empty wealth, the money label keeps whatever text it had before.
		if (t.wealth != null && !t.wealth.equalsIgnoreCase(""))
			money.setText("呼啦币：" + t.wealth);
		// consume_time must parse as a float, or parseFloat throws NumberFormatException.
		float time = Float.parseFloat(t.consume_time) / 60;

		if (time > 0.1) {
			time = Float.parseFloat(t.consume_time) / 60;

		} else if (t.consume_time.equalsIgnoreCase("0")) {
		} else {
		}
		// Marks the page as loaded so the next onResume without an intervening navigation click
		// refetches.
		isfresh = true;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches when isfresh is true; otherwise it only re-arms the flag, so exactly one resume
		// is skipped after each click that cleared it.
		if (isfresh) {
			getUserProfile();
		} else
			isfresh = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from any request code replaces the profile with the returned "info" extra
		// and re-renders it without a network call.
		if (resultCode == 2) {
			userinfodata = (TimelineUserprofileMainResponse) data
					.getSerializableExtra("info");
			setUserInfo(userinfodata);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each extra is a count string. Null or "0" hides its indicator and any other value shows it;
	 * only the fan count is also written as text, so "3" shows 3.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("memessage_action")) {
				String fans = intent.getStringExtra("fans");
				String mp = intent.getStringExtra("privatemsg");
				String respone = intent.getStringExtra("respone");
				String coupon = intent.getStringExtra("newcoupon");
				// Stored on the field rather than a local so the settings click can read it later.
				newSongs = intent.getStringExtra("newsongs");

					if (mp != null
							&& !mp.equalsIgnoreCase("0")) {
						message_tag.setVisibility(View.VISIBLE);
					} else {
						message_tag.setVisibility(View.GONE);
					}
				if (coupon != null
						&& !coupon.equalsIgnoreCase("0")) {
					cardbag_notify.setVisibility(View.VISIBLE);
				} else {
					cardbag_notify.setVisibility(View.GONE);
				}
				if (newSongs != null
						&& !newSongs.equalsIgnoreCase("0")) {
					mydata_setting_notify.setVisibility(View.VISIBLE);
				} else {
					mydata_setting_notify.setVisibility(View.GONE);
				}

				if (respone != null
						&& !respone.equalsIgnoreCase("0")) {
					question_tag.setVisibility(View.VISIBLE);
				} else {
					question_tag.setVisibility(View.GONE);
				}

				if (fans != null
						&& !fans.equalsIgnoreCase("0")) {
					new_fan_num.setVisibility(View.VISIBLE);
					new_fan_num.setText(fans);
				} else {
					new_fan_num.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * Count last pushed to the badge adapter; starting at 0 means the first non-empty list always
	 * refreshes it.
	 */
	private int bagenum = 0;

	/**
	 * Builds a market details URI for this app's own package name, viewed with ACTION_VIEW.
	 */
	public static Intent getIntent(Context context) {
		String packageName = context.getPackageName();
		Uri uri = Uri.parse("market://details?id=" + packageName);
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that is not an activity.
	 */
	public static void start(Context context, String url) {
		Uri uri = Uri.parse(url);
		android.content.Intent intent = new android.content.Intent(
				Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Returns true when no activity can handle the intent. */
	public static boolean judge(Context context, Intent intent) {
		// A null result is treated the same as an empty list.
		List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		return !(resolveInfos != null && resolveInfos.size() > 0);
	}

}
