/*
 * An Android screen that shows one message-board post with its comments and lets the user reply to
 * the post, reply to a comment, or report the post. onCreate reads the post id and flags from the
 * intent, builds the views and the report popup, wires the listeners, then fetches the detail; a
 * successful response fills the header and hands the response's comment list to a new adapter. The
 * "commentid" preference holds the reply target: "0" targets the post itself, a tapped row sets
 * that comment's id, and posting or tapping away resets it. After at least one successful reply,
 * leaving returns result code 11 carrying the reply count and the caller's position.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.adapter.MessageDetatilAdapter;
import com.valranor.club.request.DeviceFeedCommentRequest;
import com.valranor.club.request.MessageDetatilRequest;
import com.valranor.club.response.Comment;
import com.valranor.club.response.MessageDetatilRespone;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.XListView.IXListViewListener;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetatil extends BaseActivity {
	private Button back, postcomment, del;
	private RelativeLayout parent_rl, jubao_rl;
	private XListView lv;
	private LinearLayout bottomll;
	private CircularImage header;
	private TextView name, content, isowner, message_title, jubao;
	private EditText postcontent;
	private ImageManager im;
	private String intent_header, intent_name, intent_content, intent_time,
			intent_num, devicename, feedid, lastid;
	private MessageDetatilAdapter mda;
	/**
	 * refresh turns true only after a successful reply and decides whether a result is returned;
	 * owner is passed to the adapter unchanged.
	 */
	private boolean canload = true, refresh = false, owner;
	/**
	 * Latest detail response; its comments list is the one given to the adapter, and later
	 * comments are appended to it before notifyDataSetChanged.
	 */
	private MessageDetatilRespone linshiT;
	/**
	 * com_num counts replies posted on this screen; po is the position received in the intent and
	 * is returned unchanged.
	 */
	private int com_num = 0, po = 0;
	private View view, headerView;
	private LayoutInflater flater;
	private PopupWindow pop;
	private OnClickListener onclick;
	private TextView one, two, three, four;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageboard);
		// Starts with the post itself as the reply target, so a target saved by an earlier visit
		// is not sent with the first reply.
		MySharedPreferences.putString("commentid", "0");
		getIntentData();
		initView();
		initpop();
		initClick();
		// The header view is added before any adapter is set, which older ListView versions
		// require.
		lv.addHeaderView(headerView);
		lv.setAdapter(null);
		// Only pull-to-refresh is enabled, and it re-fetches the whole detail.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getMessageDetatillist();
			}

			@Override
			public void onLoadMore() {
			}
		});
		getMessageDetatillist();
	}

	/**
	 * 初始化点击事件
	 */
	public void initClick() {
		jubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.showAtLocation(parent_rl, Gravity.CENTER, 0, 0);

			}
		});
		header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					header.click(user.friendship, user.userid, user.idtype);
				}
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the list's own refresh header and 1 is headerView, so comments
				// start at 2: tapping position 3 targets comments[1] and sets the hint to ":To2楼".
				if (arg2 > 1) {
					MySharedPreferences.putString("commentid",
							linshiT.comments.get(arg2 - 2).id);
					postcontent.setFocusableInTouchMode(true);
					postcontent.requestFocus();
					postcontent.setHint(":To" + (arg2 - 1) + "楼");
					InputMethodManager inputManager = (InputMethodManager) postcontent
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(postcontent, 0);
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is set only when a reply was posted, so the caller can skip reloading
				// otherwise.
				if (refresh) {
					Intent it = new Intent();
					it.putExtra("com_num", com_num);
					it.putExtra("po", po);
					MessageDetatil.this.setResult(11, it);
				}
				finish();
			}
		});
		postcomment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (postcontent.getText().toString().trim()
						.equalsIgnoreCase("")) {
					ToastInfoShort("评论内容不可为空！");
				} else {
					// The send button stays disabled until the request finishes, which blocks
					// duplicate posts.
					v.setEnabled(false);
					postReplyComment();
				}
			}
		});

		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// One handler for the four popup rows: the first three report the post with reason "1",
		// "2" or "3", and the fourth only closes the popup.
		onclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.one:
					MessageDetatil.complainDevice(MessageDetatil.this, feedid,
							"1");
					pop.dismiss();
					break;
				case R.id.two:
					MessageDetatil.complainDevice(MessageDetatil.this, feedid,
							"2");
					pop.dismiss();
					break;
				case R.id.three:
					MessageDetatil.complainDevice(MessageDetatil.this, feedid,
							"3");
					pop.dismiss();
					break;
				case R.id.four:
					pop.dismiss();
					break;
				}
			}
		};
		one.setOnClickListener(onclick);
		two.setOnClickListener(onclick);
		three.setOnClickListener(onclick);
		four.setOnClickListener(onclick);
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		im = new ImageManager(getApplicationContext());
		message_title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.message_lv);
		bottomll = (LinearLayout) findViewById(R.id.message_bottom);
		postcontent = (EditText) findViewById(R.id.message_bottom_et);
		postcomment = (Button) findViewById(R.id.message_bottom_send);
		parent_rl = (RelativeLayout) findViewById(R.id.parent_rl);
		// devicename is already set because getIntentData runs before initView in onCreate.
		message_title.setText(devicename);
		jubao = (TextView) findViewById(R.id.jubao);
		jubao.setVisibility(View.VISIBLE);
		bottomll.setVisibility(View.VISIBLE);
		headerView = LayoutInflater.from(MessageDetatil.this).inflate(
				R.layout.messagedeatil_header, null);
		header = (CircularImage) headerView.findViewById(R.id.message_header);
		name = (TextView) headerView.findViewById(R.id.message_name);
		isowner = (TextView) headerView.findViewById(R.id.message_owner);
		content = (TextView) headerView.findViewById(R.id.message_content);
		del = (Button) headerView.findViewById(R.id.message_del);
	}

	/**
	 * 获取传来的数据
	 */
	public void getIntentData() {
		Intent it = getIntent();
		feedid = it.getStringExtra("feedid");
		devicename = it.getStringExtra("devicename");
		owner = it.getBooleanExtra("isowner", false);
		po = it.getIntExtra("po", 0);
	}

	@Override
	public void start(Activity ac) {
		super.superStart(MessageDetatil.this);

	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);

	}

	/**
	 * 获取消息板详情
	 */
	public void getMessageDetatillist() {
		showProgressDialog();
		MessageDetatilRequest reqObj = new MessageDetatilRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.feedid = feedid;
		reqObj.commentcount = "0";
		ApiProvider.GetMessageDetatil(reqObj,
				new BaseCallback2<MessageDetatilRespone>(
						MessageDetatilRespone.class) {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// Both the refresh and the load indicators are stopped, whichever gesture
						// started the request.
						lv.stopLoadMore();
						lv.stopRefresh();
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}

					@Override
					public void onSuccessful(int arg0, Header[] arg1,
							MessageDetatilRespone t) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						// A null error_code means success; a non-null one shows error_reason, and
						// a null response shows nothing.
						if (t != null && t.error_code == null) {
							user = t.user;
							intent_header = t.user.avatar_url;
							intent_name = t.user.username;
							intent_content = t.msg;
							intent_time = t.msgtime;
							intent_num = t.msg_comment_count;
							// The owner label is hidden whatever the response says.
							isowner.setVisibility(View.GONE);
							im.displayImage_header_image(intent_header, header);
							name.setText(intent_name);
							content.setText(intent_content);
							// With fewer than 9 comments the footer is also removed; pull-to-load
							// stays off in both branches.
							if (t.comments.size() < 9) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else {
								lv.setPullLoadEnable(false);
							}
							// Each successful fetch replaces linshiT and the adapter, so locally
							// appended replies give way to the server's list.
							linshiT = t;
							mda = new MessageDetatilAdapter(MessageDetatil.this,
									t.comments, owner);
							lv.setAdapter(mda);
							// Cursor that getComment sends to fetch the comments after this one.
							lastid = t.comments_lastid;
						} else if (t != null) {
							ToastInfoShort(t.error_reason);
						}
					}
				});

	}

	/**
	 * 获取评论
	 */
	public void getComment() {

		// Appends the page after lastid; it relies on linshiT and mda from a successful detail
		// fetch, since it adds to their list directly.
		DeviceFeedCommentRequest reqObj = new DeviceFeedCommentRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.feedid = feedid;
		reqObj.lastid = lastid;
		reqObj.pagesize = "0";
		ApiProvider.DeviceFeedComment(reqObj,
				new BaseCallback2<MessageDetatilRespone>(
						MessageDetatilRespone.class) {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						lv.stopLoadMore();
						lv.stopRefresh();
						ToastInfoShort("网络不稳定，请稍后再试！");
					}

					@Override
					public void onSuccessful(int arg0, Header[] arg1,
							MessageDetatilRespone t) {
						lv.stopLoadMore();
						lv.stopRefresh();
						canload = true;
						if (t != null && t.error_code == null) {
							// An empty page means no more comments, so paging is switched off and
							// the footer removed.
							if (t.comments.size() == 0) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else {
								linshiT.comments.addAll(t.comments);
								mda.notifyDataSetChanged();
								// The cursor advances only when a page brought comments.
								lastid = t.comments_lastid;
							}
						} else if (t != null) {
							ToastInfoShort(t.error_reason);
						}
					}
				});
	}

	/**
	 * 回复消息板
	 */
	public void postReplyComment() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedid", feedid);
			obj.put("msg", postcontent.getText().toString().trim());
			// Sends "0" for a reply to the post, or the id stored when a comment row was tapped.
			obj.put("tocommentid", MySharedPreferences.getString("commentid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostReplyComment(new BaseCallback2<Comment>(Comment.class) {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				dismissProgressDialog();
				// The send button is re-enabled on failure and success alike.
				postcomment.setEnabled(true);
				ToastInfoShort(getString(R.string.networkiswrong));
			}

			@Override
			public void onSuccessful(int arg0, Header[] arg1, Comment t) {
				dismissProgressDialog();
				postcomment.setEnabled(true);
				// Any non-null Comment counts as success; no error field is checked here.
				if (t != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							postcontent.getWindowToken(), 0);
					postcontent.clearFocus();
					postcontent.setHint("输入评论内容...");
					postcontent.setText("");
					// The next reply targets the post again, and the hint and text are reset to
					// match.
					MySharedPreferences.putString("commentid", "0");
					// The new comment is shown locally only if the detail has loaded and an
					// adapter exists.
					if (linshiT != null && mda != null) {
						linshiT.comments.add(t);
						mda.notifyDataSetChanged();
					}
					com_num++;
					// com_num and refresh together decide what onBackPressed and the back button
					// return.
					refresh = true;
				}
			}
		}, obj.toString());

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// 获得当前点击的点坐标，然后判断该点是否进入bottomll内，如果进入就传递，如果不进入，就隐藏软件盘。
		Rect r = new Rect();
		boolean b = false;
		bottomll.getGlobalVisibleRect(r);
		// Touches inside the bottom bar always pass through so the text field and send button keep
		// working.
		if (r.contains((int) e.getX(), (int) e.getY())) {
			b = super.dispatchTouchEvent(e);

		} else {
			try {
				// While the field has focus, a touch outside the bar is swallowed (the method
				// returns false) and only closes the keyboard and resets the reply target; the
				// next touch is delivered normally.
				if (postcontent.hasFocus()) {
					MySharedPreferences.putString("commentid", "0");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							postcontent.getWindowToken(), 0);
					postcontent.clearFocus();
					// The hint is reset only when the field is empty, so a typed draft is kept.
					if (postcontent.getText().toString().trim()
							.equalsIgnoreCase("")) {
						postcontent.setHint("输入评论内容...");
						postcontent.setText("");
					}

				} else {
					b = super.dispatchTouchEvent(e);
				}
			} catch (Exception ep) {
				// Any exception while handling the keyboard closes the screen.
				finish();
			}

		}
		return b;
	}

	@Override
	public void onBackPressed() {
		// Same result handling as the title bar's back button, so both ways out report posted
		// replies.
		if (refresh) {
			Intent it = new Intent();
			it.putExtra("com_num", com_num);
			it.putExtra("po", po);
			MessageDetatil.this.setResult(11, it);
		}
		super.onBackPressed();
	}

	/**
	 * 初始化pop
	 */
	public void initpop() {
		flater = LayoutInflater.from(MessageDetatil.this);
		view = flater.inflate(R.layout.jubao, null);
		one = (TextView) view.findViewById(R.id.one);
		two = (TextView) view.findViewById(R.id.two);
		three = (TextView) view.findViewById(R.id.three);
		four = (TextView) view.findViewById(R.id.four);
		jubao_rl = (RelativeLayout) view.findViewById(R.id.jubao_rl);
		jubao_rl.setVisibility(View.VISIBLE);
		// A background drawable, outside touches and focus together let a tap outside the popup
		// dismiss it.
		pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		// 设置可以获得焦点
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.trainingdone_pop_anim_style);
	}

	/**
	 * Static so any BaseActivity can report a post; the caller's progress dialog is shown and
	 * dismissed around the request.
	 */
	public static void complainDevice(final BaseActivity context,
			String feedid, String reason) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedid", feedid);
			obj.put("reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider
				.CommplainDevice(
						new BaseCallback2<SucessResponse>(SucessResponse.class) {

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								context.dismissProgressDialog();
								ToastInfoShort(context
										.getString(R.string.networkiswrong));
							}

							@Override
							public void onSuccessful(int arg0, Header[] arg1,
									SucessResponse t) {
								context.dismissProgressDialog();
								// A null response or a missing response field shows no toast.
								if (t != null && t.error_code == null
										&& "success"
												.equalsIgnoreCase(t.response)) {
									// The toast appears only when the response field equals
									// "success", ignoring case.
									ToastInfoShort("举报成功！");
								}
							}
						}, obj.toString());
	}
}
