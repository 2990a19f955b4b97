/*
 * Shows the message thread for one question, either to a coach (when the "from" extra contains
 * "coach") or to the asking user, and lets them send replies, rate the coach and share the
 * question. onCreate reads the intent extras and builds the views and the rating popup. It then
 * sets the countdown banners, the list's pull modes and the visible buttons according to the role
 * and the usercomment state, and loads the first page through getMessageList. One Handler drives
 * two loops: message 1 ticks each second and renders remaining time through formateLefttime, which
 * can stop the tick or finish the activity; message 2 polls for newer messages every five seconds.
 * Fields such as lastid, sinceid_g, userid and respone are shared by the network callbacks and the
 * back/result logic.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.XListView.IXListViewListener;
import com.valranor.program.entry.GuideEnum;
import com.valranor.questioncenter.adapter.MyQuestiongChattingAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.MymessageDetailMainRespone;
import com.valranor.timeline.response.MymessageDetailRespone;
import com.valranor.timeline.response.SucessResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network callback and handler message runs on the main thread and touches the view fields
 * directly, so all state changes below happen on the UI thread.
 */
public class MyquestionDetail extends BaseActivity implements OnClickListener {
	// title titlebar
	private TextView message_title;
	// title
	private TextView train_desc;
	private TextView train_time;
	private TextView usertime;
	// 顶部标题栏

	// 标题下面的内容
	private View translucent_bg;
	private TextView ask_sex;
	private TextView ask_age;
	private TextView ask_height;
	private TextView ask_weight;
	private TextView ask_bmi;
	private TextView ask_target;
	// 标题下面的内容

	private Button back;
	// 留言列表
	private XListView lv;
	private MyQuestiongChattingAdapter chatAdapter;
	// 留言列表

	// 底部输入盒子
	private LinearLayout comment_bottom;
	private EditText comment_bottom_et;
	private Button comment_bottom_send;
	// comm_bottom

	private MyPopupwindow mypop;
	private View chooseshareviw;

	private PopupWindow pop;
	private LayoutInflater flater;
	private View view;
	private RelativeLayout zanrl;
	private RelativeLayout cairl;

	// 匿名提问者信息
	private LinearLayout niming_info_ll;
	// 评价教练
	private TextView message_thanks;
	// 分享问题
	private TextView share;
	private Animation in;
	// 返回向左退出动画
	private Animation out;
	// user时间
	private LinearLayout user_time_ll;
	// coach时间
	private LinearLayout coach_time_ll;
	private Animation user_out;
	private Animation user_in;
	// 问教练和关闭问题
	private TextView askcoach_tv;
	private TextView close_tv;
	private RelativeLayout close_and_askcoach_rl;

	// 倒计时头部
	private View coach_clock_header;
	private TextView coachwarn;
	private TextView coachtime;

	// 全局变量
	private String sinceid_g = "";
	private boolean canFresh = true;
	/**
	 * Starts as "0". It is replaced by the "user" extra's id, or, when that extra is absent, by
	 * the trainer id from a list response. It is sent as touserid in sendMessage, trainerid in
	 * thanksCoach and userid in getStudentState.
	 */
	private String userid = "0";
	/**
	 * Request mode sent to the server: "1" for the coach view and the user's own-question view
	 * (pull-down refresh plus polling), "0" for the read-only browse view and for load-more.
	 */
	private String mode = "";

	private RelativeLayout parent_ll;
	private String questionid;
	private String content;
	private String headerpath;
	// 是否来自教练
	private String from;
	//是否评价
	private String usercomment;

	private User user;

	/**
	 * Set only by MyAnimationListener when a slide animation ends; the banner click handlers read
	 * these to choose the in or out animation.
	 */
	private boolean left_isout = false;
	private boolean right_isout = false;

	// 必要参数
	private int coach_time_int;
	/**
	 * The two *_int values are what DateUtil.comLefttime returns for the take and create times.
	 * They are subtracted from taketime and closetime to get the seconds shown, e.g. 300 - 120 =
	 * 180, shown as 3分钟0秒.
	 */
	private int user_time_int;
	private int lefttime_take;
	private int lefttime_close;
	private int taketime;
	private int closetime;
	private String qiangtime;

	// 是否他自己的问题-----用户端
	private boolean user_isown;
	private String creattime;
	/**
	 * Cursor from the last list or send response; it is sent with sendMessage, load-more and each
	 * poll, and advanced after each of them succeeds.
	 */
	private String lastid;
	// 全局变量

	private String fxurl;
	/**
	 * Type codes passed to formateLefttime to tell the close countdown from the take countdown.
	 */
	private final int ISCLOSETIME = 0;
	private final int ISTAKETIME = 1;
	/**
	 * True once the coach has answered; while false, the tick keeps showing and decrementing the
	 * take countdown.
	 */
	private boolean coachisrespone = false;
	/**
	 * List position from the caller, echoed back in every result intent (codes 20, 21 and 22).
	 */
	private int po = -1;

	/**
	 * When true, leaving the screen returns a result: 21 for the coach view, 20 with the rating
	 * for the user view. It is set after the coach's first reply, when a trainer is learned from a
	 * list response, or after a successful rating.
	 */
	private boolean respone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendprivatemessage);
		// Close window of 86400 seconds (24 × 3600, one day) and take window of 300 seconds (five
		// minutes).
		closetime = 86400;
		taketime = 300;
		Intent it = getIntent();
		user = (User) it.getSerializableExtra("user");
		// Without a usable "user" extra, userid stays "0" and headerpath null until getMessageList
		// finds a trainer.
		if (user != null && user.userid != null) {
			userid = user.userid;
			headerpath = user.avatar_url;
		}
		from = it.getStringExtra("from");
		questionid = it.getStringExtra("questionid");
		content = it.getStringExtra("title");
		fxurl = it.getStringExtra("fxurl");
		usercomment=it.getStringExtra("usercomment");
		// The share layout is inflated once here and reused by showShare each time the share popup
		// opens.
		chooseshareviw = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.share, null);
		// Order matters: initOnclick binds listeners to pop, zanrl and cairl, which exist only
		// after initView and initPop have run.
		initView();
		initPop();
		initOnclick();
		// 倒计时
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The next tick is queued first. When formateLefttime sees zero, it calls
					// removeMessages(1), which also cancels this queued tick and ends the loop.
					handler.sendEmptyMessageDelayed(1, 1000);
					// 计算倒计时
					if (from.contains("coach")) {
						if (!coachisrespone) {
							coach_time_ll.setVisibility(View.VISIBLE);
							coachtime.setText("还剩"
									+ formateLefttime(lefttime_take--, true, ISTAKETIME)
									+ "，问题将被放回");
						}
						user_time_ll.setVisibility(View.VISIBLE);
						usertime.setText("还剩"
								+ formateLefttime(lefttime_close--, false, ISCLOSETIME)
								+ "，问题将被关闭");
					} else {
						user_time_ll.setVisibility(View.VISIBLE);
						// The user view passes iscoach false, so reaching zero here hides the
						// input and shows the ask-coach area instead of finishing.
						usertime.setText("还剩"
								+ formateLefttime(lefttime_close--, false, ISCLOSETIME)
								+ "，问题将被关闭");
					}
					break;
				case 2:
					// Polling asks in mode "1" from the current lastid and reschedules itself.
					// This chain is first started in getMessageList when the adapter is created.
					mode = "1";
					getMessageList("", lastid, mode, false);
					// 定时请求
					handler.sendEmptyMessageDelayed(2, 5000);
					break;
				default:
					break;
				}
			}
		};
		if (from.contains("coach")) {
			// The coach view only refreshes by pulling down; load-more is off.
			lv.setPullLoadEnable(false);
			lv.setPullRefreshEnable(true);
			mode = "1";
			// "1" and "2" are the two ratings that thanksCoach sends. Once the question is rated,
			// the coach can no longer rate, share or reply.
			if (usercomment!=null&&!usercomment.equalsIgnoreCase("0")) {
				if (usercomment.equalsIgnoreCase("1")) {
					message_thanks.setVisibility(View.GONE);
					share.setVisibility(View.GONE);
					comment_bottom.setVisibility(View.GONE);
				} else if (usercomment.equalsIgnoreCase("2")) {
					message_thanks.setVisibility(View.GONE);
					share.setVisibility(View.GONE);
					comment_bottom.setVisibility(View.GONE);
				}
			}
			po = it.getIntExtra("po", -1);
			coachisrespone = it.getBooleanExtra("isrespone", false);
			qiangtime = it.getStringExtra("taketime");
			// Remaining seconds are computed once here; after that only the tick's decrements
			// change them.
			coach_time_int = DateUtil.comLefttime(qiangtime);
			lefttime_take = taketime - coach_time_int;
			creattime = it.getStringExtra("creattime");
			user_time_int = DateUtil.comLefttime(creattime);
			lefttime_close = closetime - user_time_int;
			// The header holds the countdown and warning views. It is added before getMessageList
			// sets the adapter, which older list implementations require.
			lv.addHeaderView(coach_clock_header);
			handler.sendEmptyMessageDelayed(1, 200);
			// After 1.5 s both banners slide in. Each click disables its banner until
			// MyAnimationListener re-enables it at animation end, so two slide animations never
			// overlap.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					coach_time_ll.startAnimation(in);
					coach_time_ll.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							coach_time_ll.setEnabled(false);
							if (left_isout) {
								coach_time_ll.startAnimation(in);
							} else {
								coach_time_ll.startAnimation(out);
							}
						}
					});
					user_time_ll.startAnimation(user_in);
					user_time_ll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							user_time_ll.setEnabled(false);
							if (right_isout) {
								user_time_ll.startAnimation(user_in);
							} else {
								user_time_ll.startAnimation(user_out);
							}
						}
					});
				}
			}, 1500);
		} else {
			user_isown = it.getBooleanExtra("user_isown", false);
			po = it.getIntExtra("po", -1);
			lv.addHeaderView(coach_clock_header);
			// A non-null usercomment means the user's own question with a live countdown; null
			// means a read-only browse view with load-more, share and ask-coach.
			if (usercomment!=null) {
				mode = "1";
				lv.setPullLoadEnable(false);
				lv.setPullRefreshEnable(true);
				coachisrespone = it.getBooleanExtra("isrespone", false);
				creattime = it.getStringExtra("creattime");
				user_time_int = DateUtil.comLefttime(creattime);
				lefttime_close = closetime - user_time_int;
				// Answered but not yet rated: show the rate button, hide share and prompt for a
				// good rating.
				if (usercomment.equalsIgnoreCase("0")&&coachisrespone) {
					message_thanks.setVisibility(View.VISIBLE);
					share.setVisibility(View.GONE);
					coachwarn.setVisibility(View.VISIBLE);
					coachwarn.setText("如果您觉得回答满意，记得给教练好评哦！");
					comment_bottom.setVisibility(View.VISIBLE);
				} else if (usercomment.equalsIgnoreCase("1")) {
					coachwarn.setVisibility(View.GONE);
					message_thanks.setVisibility(View.GONE);
					share.setVisibility(View.VISIBLE);
				} else if (usercomment.equalsIgnoreCase("2")) {
					coachwarn.setVisibility(View.GONE);
					message_thanks.setVisibility(View.GONE);
					share.setVisibility(View.VISIBLE);
				} else {
					message_thanks.setVisibility(View.GONE);
					share.setVisibility(View.GONE);
					if (lefttime_close <= 0) {
						coachwarn.setVisibility(View.GONE);
					} else {
						coachwarn.setVisibility(View.VISIBLE);
						coachwarn.setText("示例健身正在为你寻找合适的教练");
					}
				}
				handler.sendEmptyMessageDelayed(1, 200);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						user_time_ll.startAnimation(user_in);
						user_time_ll.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								user_time_ll.setEnabled(false);
								if (right_isout) {
									user_time_ll.startAnimation(user_in);
								} else {
									user_time_ll.startAnimation(user_out);
								}
							}
						});
					}
				}, 1500);
			} else {
				// Browse mode pages older messages with load-more and never starts the countdown
				// or the polling.
				mode = "0";
				lv.setPullLoadEnable(true);
				lv.setPullRefreshEnable(false);
				share.setVisibility(View.VISIBLE);
				message_thanks.setVisibility(View.GONE);
				comment_bottom.setVisibility(View.GONE);
				user_time_ll.setVisibility(View.GONE);
				close_and_askcoach_rl.setVisibility(View.VISIBLE);
				askcoach_tv.setVisibility(View.VISIBLE);
			}
		}
		// The first load passes empty cursors. While lastid is still null, the response takes the
		// branch that creates the adapter.
		getMessageList("", "", mode, false);
		lv.removeFooter();
		lv.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// canFresh blocks overlapping pull-down requests. It is set back to true when a
				// response succeeds or fails.
				if (canFresh) {
					canFresh = false;
					// NORMAL transcript mode auto-scrolls only when the last row is already
					// visible, so a refresh does not drag the list to the bottom.
					lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
					mode = "1";
					// Passing sinceid_g sends the response into the addList branch of
					// getMessageList, which then stores the new sinceid.
					getMessageList(sinceid_g, "", mode, true);
				}
			}

			@Override
			public void onLoadMore() {
				mode = "0";
				// Load-more continues from lastid and appends through addlastList.
				getMessageList("", lastid, mode, false);
			}
		});
		// The coach view loads the asker's profile 200 ms later. It uses userid, which at this
		// point is the "user" extra's id.
		if (from.contains("coach")) {
			coachwarn.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getStudentState();
				}
			}, 200);
		}
	}

	/**
	 * Builds the rating popup once: 240 × 150 dp and focusable. A background drawable is set so
	 * that touches outside the popup can dismiss it.
	 */
	public void initPop() {
		flater = LayoutInflater.from(this);
		view = flater.inflate(R.layout.pop_myquestion_comments, null);
		zanrl = (RelativeLayout) view.findViewById(R.id.zanrl);
		cairl = (RelativeLayout) view.findViewById(R.id.cairl);
		pop = new PopupWindow(view, DensityUtil.dip2px(this, 240),
				DensityUtil.dip2px(this, 150), false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.trainingdone_pop_anim_style);
	}

	/**
	 * The countdown views (coach_time_ll, coachwarn, coachtime) live in the inflated header, while
	 * user_time_ll and the rest come from the activity layout.
	 */
	private void initView() {
		// 上部问题简介
		// initHeader

		coach_clock_header = LayoutInflater.from(this).inflate(
				R.layout.coach_clock_header, null);

		message_title = (TextView) findViewById(R.id.title);
		message_title.setText("问答");
		train_desc = (TextView) findViewById(R.id.train_desc);
		train_time = (TextView) findViewById(R.id.train_time);
		usertime = (TextView) findViewById(R.id.user_time);
		// 上部问题简介

		// 标题下面的content
		translucent_bg = findViewById(R.id.translucent_bg);
		ask_sex = (TextView) findViewById(R.id.ask_sex);
		ask_age = (TextView) findViewById(R.id.ask_age);
		ask_height = (TextView) findViewById(R.id.ask_height);
		ask_weight = (TextView) findViewById(R.id.ask_weight);
		ask_bmi = (TextView) findViewById(R.id.ask_bmi);
		ask_target = (TextView) findViewById(R.id.ask_target);
		// 标题下面的content

		// 底部输入栏
		back = (Button) findViewById(R.id.back);
		message_thanks = (TextView) findViewById(R.id.message_thanks);
		share = (TextView) findViewById(R.id.share);
		askcoach_tv = (TextView) findViewById(R.id.askcoach_tv);
		close_tv = (TextView) findViewById(R.id.close_tv);
		askcoach_tv.setOnClickListener(this);
		close_and_askcoach_rl = (RelativeLayout) findViewById(R.id.close_and_askcoach_rl);
		comment_bottom_send = (Button) findViewById(R.id.comment_bottom_send);
		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom = (LinearLayout) findViewById(R.id.comment_bottom);
		// 底部输入栏
		comment_bottom.setVisibility(View.GONE);
		niming_info_ll = (LinearLayout) findViewById(R.id.niming_info_ll);
		lv = (XListView) findViewById(R.id.list_lv);

		coach_time_ll = (LinearLayout) coach_clock_header
				.findViewById(R.id.coach_time_ll);
		coachwarn = (TextView) coach_clock_header
				.findViewById(R.id.coach_warning);
		coachtime = (TextView) coach_clock_header.findViewById(R.id.coach_time);
		user_time_ll = (LinearLayout) findViewById(R.id.user_time_ll);

		parent_ll = (RelativeLayout) findViewById(R.id.parent_ll);
		out = AnimationUtils.loadAnimation(this, R.anim.coach_time_left_out);
		in = AnimationUtils.loadAnimation(this, R.anim.coach_time_left_in);
		user_out = AnimationUtils
				.loadAnimation(this, R.anim.user_time_right_out);
		user_in = AnimationUtils.loadAnimation(this, R.anim.user_time_right_in);

		// Listener indexes 1–4 map to coach out, coach in, user out and user in;
		// MyAnimationListener uses them to set the matching isout flag.
		out.setAnimationListener(new MyAnimationListener(1));
		in.setAnimationListener(new MyAnimationListener(2));
		user_out.setAnimationListener(new MyAnimationListener(3));
		user_in.setAnimationListener(new MyAnimationListener(4));

	}

	public void initOnclick() {
		// 绑定事件
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		message_thanks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rate button is disabled while the popup shows. The dismiss listener and both
				// thanksCoach callbacks enable it again.
				if (pop.isShowing()) {
					message_thanks.setEnabled(true);
					pop.dismiss();
				} else {
					message_thanks.setEnabled(false);
					pop.showAtLocation(parent_ll, Gravity.CENTER, 0, 0);
				}
			}
		});
		zanrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating is stored in usercomment before the request, so the value returned to
				// the caller reflects the last tap.
				usercomment = "2";
				thanksCoach(usercomment);
			}
		});
		cairl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				usercomment = "1";
				thanksCoach(usercomment);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same result logic as onBackPressed: code 21 for the coach view, 20 with the
				// rating for the user view.
				if (respone) {
					if (from.contains("coach")) {
						Intent it = new Intent();
						it.putExtra("po", po);
						setResult(21, it);
						finish();
					} else {
						Intent it = new Intent();
						it.putExtra("po", po);
						it.putExtra("comment", usercomment);
						setResult(20, it);
						finish();
					}
				}
				finish();
			}
		});
		comment_bottom_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected. Send stays disabled until one of
				// sendMessage's callbacks re-enables it, which blocks double sends.
				if (comment_bottom_et.getText().toString().trim()
						.equalsIgnoreCase("")) {
					ToastInfoShort("请输入留言...");
				} else {
					comment_bottom_send.setEnabled(false);
					sendMessage(userid);
				}
			}
		});
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				message_thanks.setEnabled(true);
			}
		});
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	// 发送私信
	private void sendMessage(String userid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("touserid", userid);
			obj.put("questionid", questionid);
			obj.put("msg", comment_bottom_et.getText().toString().trim());
			obj.put("lastid", lastid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Answerquestion(
				new BaseCallback2<MymessageDetailMainRespone>(
						MymessageDetailMainRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							MymessageDetailMainRespone t) {
						comment_bottom_send.setEnabled(true);
						dismissProgressDialog();
						lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
						if (t != null && t.error_code == null) {
							// This check uses an exact "coach" match, unlike the contains checks
							// elsewhere. The first coach reply marks the question answered, hides
							// the take countdown, stops updating its text on later ticks, and
							// makes back return a result.
							if (from.equalsIgnoreCase("coach")) {
								if (!coachisrespone) {
									coachisrespone = true;
									respone = true;
									coach_time_ll.setVisibility(View.GONE);
								}
							}
							MymessageDetailRespone item = new MymessageDetailRespone();
							item.from = MySharedPreferences
									.getString("userid");
							item.msg = comment_bottom_et.getText().toString()
									.trim().trim();
							item.msgtime = DateUtil.getCurrentTime();
							// The keyboard is hidden and the box cleared only on success, so a
							// failed send keeps the typed text.
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(
									comment_bottom_et.getWindowToken(), 0);
							comment_bottom_et.clearFocus();
							comment_bottom_et.setText("");
							// Messages are appended only if the first page has already created the
							// adapter and the response carries any.
							if (chatAdapter != null && t.msgs.size() > 0) {
								chatAdapter.addlastList(t.msgs);
								chatAdapter.notifyDataSetChanged();
							}
							// Advancing lastid keeps the next poll from fetching these same
							// messages again.
							lastid = t.lastid;
						} else if (t != null) {
							ToastInfoShort(new StringBuilder()
									.append(t.error_reason).toString());
						} else {
							ToastInfoShort(getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						comment_bottom_send.setEnabled(true);
						dismissProgressDialog();
						ToastInfoShort("网络不稳定，稍后再试！");
					}
				}, obj.toString());
	}

	// 获取留言列表
	private void getMessageList(String sinceid, final String mlastid,
			String mode, final boolean pullRefresh) {
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences
				.getString("token");
		mReq.questionid = questionid;
		mReq.sinceid = sinceid;
		mReq.pagesize = "10";
		mReq.lastid = mlastid;
		mReq.mode = mode;
		ApiProvider.Getanswer(mReq,
				new BaseCallback2<MymessageDetailMainRespone>(
						MymessageDetailMainRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							MymessageDetailMainRespone t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						// Re-allows pull-down refresh, whatever the outcome of the response.
						canFresh = true;
						if (t != null && t.error_code == null) {
							// The coach always sees the asker's info block; the user view hides it
							// when the response is thankable.
							if (from.contains("coach")) {
								niming_info_ll.setVisibility(View.VISIBLE);
							} else {
								if (t.thankable) {
									niming_info_ll.setVisibility(View.GONE);
								}
							}
							// A page shorter than 10 means that direction is exhausted.
							// pullRefresh chooses whether refresh or load-more is turned off.
							if (pullRefresh) {
								if (t.msgs.size() < 10) {
									lv.setPullRefreshEnable(false);
								}
							} else {
								if (t.msgs.size() < 10) {
									lv.setPullLoadEnable(false);
								}
							}
							// This tests the lastid field, not the mlastid argument, together with
							// the sinceid argument. For example, once the first page has stored a
							// lastid, every poll and load-more takes this incremental branch.
							if ((lastid != null && !lastid.equalsIgnoreCase(""))
									|| (sinceid != null && !sinceid
											.equalsIgnoreCase(""))) {
								// The trainer is adopted only when no "user" extra was given, and
								// the adapter is told the new id and avatar.
								if (user == null && t.trainer != null
										&& t.trainer.userid != null) {
									userid = t.trainer.userid;
									headerpath = t.trainer.avatar_url;
									chatAdapter.setinfo(userid, headerpath);
									respone = true;
								}
								// A non-empty sinceid marks a pull-down result (addList, new
								// sinceid_g). Otherwise the result is a poll or load-more
								// (addlastList, new lastid).
								if (sinceid != null
										&& !sinceid.equalsIgnoreCase("")) {
									chatAdapter.addList(t.msgs);
									sinceid_g = t.sinceid;
								} else {
									if (lastid != null
											&& !lastid.equalsIgnoreCase("")) {
										chatAdapter.addlastList(t.msgs);
										lastid = t.lastid;
									}
								}
								chatAdapter.notifyDataSetChanged();
							} else {
								if (user == null && t.trainer != null
										&& t.trainer.userid != null) {
									userid = t.trainer.userid;
									headerpath = t.trainer.avatar_url;
									respone = true;
								}
								// The adapter is created only here, and polling starts only at
								// creation in mode "1", so at most one chain of message 2 is
								// started.
								if (chatAdapter == null) {
									chatAdapter = new MyQuestiongChattingAdapter(
											MyquestionDetail.this, t.msgs, userid,
											from, headerpath);
									lv.setAdapter(chatAdapter);
									if (mode.equalsIgnoreCase("1")) {
										handler.sendEmptyMessageDelayed(2, 5000);
									}
								} else {
									chatAdapter.setinfo(userid, headerpath);
									chatAdapter.addlastList(t.msgs);
									chatAdapter.notifyDataSetChanged();
								}
								sinceid_g = t.sinceid;
								lastid = t.lastid;
							}
							// The rating guide is offered only while the "guid_comment" flag is
							// false and the rate button is visible.
							if (!MySharedPreferences
									.getBoolean("guid_comment")) {
								if (message_thanks.getVisibility() == View.VISIBLE) {
									setGuidPop(
											MyquestionDetail.this,
											message_thanks,
											GuideEnum.BELOW, 200, 180, RelativeLayout.ALIGN_PARENT_RIGHT,
											getString(R.string.valranor_guid_string_commentalert),
											"guid_comment",
											getResources()
													.getColor(
															R.color.valranor_topbarcolor));
								}
							}
						} else {
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopRefresh();
						lv.stopLoadMore();
						canFresh = true;
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				});
	}

	/**
	 * Touches on the input bar pass through with ALWAYS_SCROLL, so the list keeps to the bottom as
	 * the keyboard opens. A touch elsewhere while the box has focus is consumed (returns false):
	 * the keyboard closes and focus clears.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		Rect r = new Rect();
		boolean handled = false;
		comment_bottom.getGlobalVisibleRect(r);
		if (r.contains((int) e.getX(), (int) e.getY())) {
			lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			handled = super.dispatchTouchEvent(e);
		} else {
			try {
				if (!comment_bottom_et.hasFocus()) {
					handled = super.dispatchTouchEvent(e);
				} else {
					lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
					InputMethodManager inputMethodManager = (InputMethodManager) this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							comment_bottom_et.getWindowToken(), 0);
					comment_bottom_et.clearFocus();
					// Whitespace-only text is cleared when focus leaves the box.
					if (comment_bottom_et.getText().toString().trim()
							.equalsIgnoreCase("")) {
						comment_bottom_et.setText("");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				finish();
			}
		}
		return handled;
	}

	// 请求提问者的信息
	private void getStudentState() {
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences
				.getString("token");
		mReq.userid = userid;
		ApiProvider.Getniminginfo(mReq, new BaseCallback2<User>(User.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, User t) {
				dismissProgressDialog();
				if (t != null) {
					// Gender "1" shows 男 and "2" shows 女; other values leave the row unchanged.
					if ("1".equalsIgnoreCase(t.gender)) {
						ask_sex.setText("男");
					} else if ("2".equalsIgnoreCase(t.gender)) {
						ask_sex.setText("女");
					}
					// Age is skipped for an empty birth, for "0", and for any value containing
					// "0000".
					if (t.birth != null && !t.birth.equalsIgnoreCase("")
							&& !t.birth.equalsIgnoreCase("0")
							&& !t.birth.contains("0000")) {
						ask_age.setText(StringUtil.getAge(t.birth));
					}
					if (t.weight != null && !t.weight.equalsIgnoreCase("")) {
						ask_weight.setText(t.weight);
					}
					if (t.height != null && !t.height.equalsIgnoreCase("")) {
						ask_height.setText(t.height);
					}
					// BMI needs both weight and height; either one alone fills only its own row.
					if (t.height != null && !t.height.equalsIgnoreCase("")
							&& t.weight != null
							&& !t.weight.equalsIgnoreCase("")) {
						ask_bmi.setText(StringUtil.getBmi(t.weight, t.height));
					}
					if (t.race != null) {
						ask_target.setText(StringUtil.getTarget(t.race,
								t.gender));
					}
				} else {
					ToastInfoLong(getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	// 评价教练
	private void thanksCoach(String comment) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("trainerid", userid);
			obj.put("questionid", questionid);
			obj.put("comment", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Thankscoach(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				message_thanks.setEnabled(true);
				if (t != null && t.error_code == null) {
					respone = true;
					message_thanks.setVisibility(View.GONE);
					share.setVisibility(View.VISIBLE);
					pop.dismiss();
				} else if (t != null) {
					ToastInfoShort(new StringBuilder().append(t.error_reason)
							.toString());
				} else {
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				message_thanks.setEnabled(true);
				dismissProgressDialog();
				ToastInfoShort("网络不稳定，稍后再试！");
			}
		}, obj.toString());
	}

	public void timeclock() {
		handlerclock.sendEmptyMessage(1);
	}

	Handler handlerclock;
	Handler handler;

	/**
	 * Removing both messages stops the tick and the polling, so neither runs against a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		handler.removeMessages(2);
		super.onDestroy();
	}

	/**
	 * Builds the countdown text and also changes the UI when time runs out. For example, 45 gives
	 * 45秒, 125 gives 2分钟5秒, and 3725 gives 1小时2分钟5秒 (3725/3600 = 1, 125/60 = 2, 125%60 = 5).
	 */
	public String formateLefttime(int time, boolean iscoach, int type) {
		if (iscoach) {
			if (time <= 0 && type == ISCLOSETIME) {
				user_time_ll.setVisibility(View.GONE);
				coach_time_ll.setVisibility(View.GONE);
				comment_bottom.setVisibility(View.GONE);
				close_and_askcoach_rl.setVisibility(View.VISIBLE);
				handler.removeMessages(1);
				return "";
			} else if (time <= 0) {
				// 问题已被抢走
				ToastInfoShort("已经被别人抢走了！");
				handler.removeMessages(1);
				Intent it = new Intent();
				it.putExtra("po", po);
				setResult(22, it);
				finish();
				return "";
			}
		} else {
			// Close time expired: input and banner are hidden. close_tv appears only when from is
			// exactly "coach"; otherwise askcoach_tv appears. The tick is stopped.
			if (time <= 0) {
				comment_bottom.setVisibility(View.GONE);
				user_time_ll.setVisibility(View.GONE);
				close_and_askcoach_rl.setVisibility(View.VISIBLE);
				if (from.equalsIgnoreCase("coach")) {
					close_tv.setVisibility(View.VISIBLE);
				} else {
					askcoach_tv.setVisibility(View.VISIBLE);
				}
				handler.removeMessages(1);
				return "";
			} else {
				// While time remains, the input is shown, except in a coach view whose question
				// carries a rating other than "0".
				if (!from.contains("coach") || usercomment == null
						|| usercomment.equalsIgnoreCase("0")) {
					comment_bottom.setVisibility(View.VISIBLE);
				}
				user_time_ll.setVisibility(View.VISIBLE);
			}
		}
		StringBuffer sb = new StringBuffer();
		// Under a minute shows seconds, under an hour shows minutes and seconds, and otherwise
		// hours, minutes and seconds.
		if (time < 60) {
			sb.append(time).append("秒");
		} else if (time < 60 * 60) {
			sb.append(time / 60).append("分钟").append(time % 60).append("秒");
		} else {
			sb.append(time / 3600).append("小时").append(time % (60 * 60) / 60)
					.append("分钟").append(time % (60 * 60) % 60).append("秒");
		}
		return sb.toString();
	}

	/**
	 * The share popup is built lazily on first use; its five platform buttons route to onClick.
	 */
	private void showShare() {
		if (mypop == null) {
			mypop = new MyPopupwindow(
					this,
					chooseshareviw,
					R.anim.push_bottom_in,
					LayoutParams.FILL_PARENT,
					DensityUtil.dip2px(this, 104),
					"把问题分享给好友", true);
			chooseshareviw.findViewById(R.id.tds_weixincircle)
					.setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_qq).setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_weixin).setOnClickListener(
					this);
			chooseshareviw.findViewById(R.id.tds_sina).setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_qzone).setOnClickListener(this);
		}
		mypop.showbottom(parent_ll, this);
	}

	/**
	 * Each share button closes the popup before posting to its platform.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.askcoach_tv:
			Intent it_ask = new Intent(MyquestionDetail.this, AskCoach.class);
			startActivity(it_ask);
			break;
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
		default:
			break;
		}
	}

	/**
	 * Re-enables a banner when its slide ends and records whether it is now out, using the index
	 * passed in initView.
	 */
	public class MyAnimationListener implements AnimationListener {

		private int index = 0;

		public MyAnimationListener(int index) {
			this.index = index;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			switch (index) {
			case 1:
				coach_time_ll.setEnabled(true);
				left_isout = true;
				break;
			case 2:
				coach_time_ll.setEnabled(true);
				left_isout = false;
				break;
			case 3:
				user_time_ll.setEnabled(true);
				right_isout = true;
				break;
			case 4:
				user_time_ll.setEnabled(true);
				right_isout = false;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Without respone no result is set here and the default back handling runs.
		if (respone) {
			if (from.contains("coach")) {
				Intent it = new Intent();
				it.putExtra("po", po);
				setResult(21, it);
				finish();
			} else {
				Intent it = new Intent();
				it.putExtra("po", po);
				it.putExtra("comment", usercomment);
				setResult(20, it);
				finish();
			}
		} else {
			super.onBackPressed();
		}
	}

	private void postShare(SHARE_MEDIA platform) {
		String content2;
		// The SINA platform gets a fixed text; every other platform gets the question title
		// appended to its prefix.
		if (platform == SHARE_MEDIA.SINA) {
			content2 = "分享 @示例健身 教练答疑。";
		} else {
			content2 = "职业教练答疑：" + content;
		}
		su = new ShareUtil(this, "私教答疑·" + content, content2,
				questionid, fxurl, "http://www.share.example/questions/chat.php?qid=");
		su.setType("7");
		su.postShareutil(platform);
	}
}
