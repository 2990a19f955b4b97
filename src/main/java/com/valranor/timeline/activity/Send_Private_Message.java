/*
 * Shows a one-to-one message conversation with the user whose id comes in the launching intent,
 * and lets the signed-in user reply. onCreate loads the newest page through getMessageList. On the
 * first successful reply, getMessageList builds the ChattingAdapter and starts a handler loop that
 * polls every 5 seconds for messages after lastid. Pull-to-refresh asks for older messages by
 * sinceid_g, and sendMessage posts a reply whose response also carries newer messages. The fields
 * sinceid_g and lastid are cursors at the two ends of the loaded list, and a poll or send reply
 * only moves lastid if it still has the value the request was built with.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.adapter.ChattingAdapter;
import com.valranor.questioncenter.respone.StudentStatusRespone;
import com.valranor.timeline.request.AttentionRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.MymessageDetailMainRespone;
import com.valranor.timeline.response.MymessageDetailRespone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Send_Private_Message extends BaseActivity {
	
	private Button back;
	private EditText comment_bottom_et;
	private Button comment_bottom_send;
	
	private String userid;
	private TextView message_title;
	private XListView lv;
	private ChattingAdapter ca;
	/**
	 * Cursor for the older end of the loaded list. It is sent as sinceid on pull-to-refresh and
	 * replaced by the sinceid of the first-load or refresh reply.
	 */
	private String sinceid_g = "";
	/**
	 * Cursor for the newer end, null until the first load succeeds. Polls and sends pass it, and a
	 * reply only replaces it if it still equals the value the request used, so a late reply can't
	 * append messages twice or move it backwards.
	 */
	private String lastid;
	/**
	 * Cleared when a pull-to-refresh request starts and set again by either callback of
	 * getMessageList, so only one refresh runs at a time.
	 */
	private boolean canFresh = true;
	private LinearLayout train_desc_ll;
	private LinearLayout comment_bottom;
	private String username;
	private String friendship;
	private String idtype;
	private String userheader;
	private TextView train_desc;
	private TextView train_time;
	private String from;
	/**
	 * Set to false in onDestroy so that any tick of the poll runnable that still fires neither
	 * reposts nor fetches.
	 */
	private boolean run = true;
	Handler handler;
	/**
	 * When true the input bar is hidden and a closed-service notice is shown instead, so no
	 * message can be sent from this screen.
	 */
	private boolean lessonisfinished;
    private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendprivatemessage);
		Intent it = getIntent();
		userid =it.getStringExtra("userid");
		username =it.getStringExtra("username");
		userheader =it.getStringExtra("userheader");
		friendship = it.getStringExtra("friendship");
		idtype =it.getStringExtra("idtype");
		from = it.getStringExtra("from");
		lessonisfinished = it.getBooleanExtra("lessonisfinished",false);
		message_title = (TextView) findViewById(R.id.title);
		train_desc = (TextView) findViewById(R.id.train_desc);
		train_time = (TextView) findViewById(R.id.train_time);
		back = (Button) findViewById(R.id.back);
		comment_bottom_send = (Button) findViewById(R.id.comment_bottom_send);
		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom = (LinearLayout) findViewById(R.id.comment_bottom);
		if(lessonisfinished)
		{
			comment_bottom.setVisibility(View.GONE);
			findViewById(R.id.close_and_askcoach_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.close_tv).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.close_tv)).setText("服务已结束");
		}else{
			comment_bottom.setVisibility(View.VISIBLE);
		}
		train_desc_ll =  (LinearLayout) findViewById(R.id.train_desc_ll);
		comment_bottom_et.setHint("给" + username +"留言...");
		handler = new Handler();
		// polls for new messages every 5 seconds while the activity is alive
		runnable = new Runnable() {
		    @Override
		    public void run() {
		        // Reposting before fetching keeps the 5-second rhythm independent of how long the
		        // request takes; each tick asks for messages after the current lastid.
		        if(run)
		        {
		        	handler.postDelayed(this, 5000);
		        	getMessageList("",lastid);
		        }
		    }
		};
		lv = (XListView) findViewById(R.id.list_lv);
		// Only pull-down is used, and it loads older messages; newer ones arrive by polling, so
		// load-more and its footer are off.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);

		lv.removeFooter();
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if(canFresh)
				{
					canFresh = false;
					// NORMAL keeps the list from being forced to the bottom while older messages
					// are added.
					lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
					getMessageList(sinceid_g,"");
				}
			}
			@Override
			public void onLoadMore() {
			}
		});
		// Student entry points also fetch the student's training program and last training time.
		if(from.contains("student")){
			getStudentState();
		}
		message_title.setText(username);
		// Both cursors empty marks the first load, which shows the progress dialog and builds the
		// adapter.
		getMessageList("","");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comment_bottom_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected. Otherwise the button stays disabled until the
				// send request succeeds or fails, which blocks double sends.
				if(comment_bottom_et.getText().toString().trim().equalsIgnoreCase(""))
				{
					ToastInfoShort("请输入留言...");
				}else{
					comment_bottom_send.setEnabled(false);
					sendMessage(userid);
				}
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
	private void sendMessage(String userid){
		showProgressDialog();
		// Snapshot of the newer-end cursor at send time, compared with the field when the reply
		// arrives.
		final String sentLastid = lastid;
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));/* 登录令牌 */
			obj.put("touserid", userid);
			obj.put("msg", comment_bottom_et.getText().toString().trim());
			// Sending lastid lets the reply carry the messages newer than lastid, including the
			// one just sent, which are appended and advance lastid unless a poll advanced it first.
			obj.put("lastid", lastid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.SendMessage(new BaseCallback2<MymessageDetailMainRespone>(
				MymessageDetailMainRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,MymessageDetailMainRespone t) {
				comment_bottom_send.setEnabled(true);
				dismissProgressDialog();
				lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
				if(t!=null )
				{
					if(t.error_code==null)
					{
						MymessageDetailRespone item = new MymessageDetailRespone();
						item.from = MySharedPreferences.getString("userid");
						item.msg = comment_bottom_et.getText().toString().trim();
						item.msgtime = DateUtil.getCurrentTime();
						InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
						inputMethodManager.hideSoftInputFromWindow(comment_bottom_et.getWindowToken(), 0);
						comment_bottom_et.clearFocus();
						comment_bottom_et.setHint("给" + username +"留言...");
						comment_bottom_et.setText("");
						// If a poll advanced lastid while the send was in flight, the reply is not
						// appended and the cursor is not moved. Example: sent with lastid 40, a
						// poll moves it to 45 first; 40 differs from 45, so the reply's messages
						// are dropped.
						if(ca != null && t.msgs.size() >0 && TextUtils.equals(sentLastid, lastid))
						{
							ca.addlastList(t.msgs);
							ca.notifyDataSetChanged();
						}
						if(TextUtils.equals(sentLastid, lastid)) lastid = t.lastid;
					}else{
						ToastInfoShort(t.error_reason + "");
					}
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
	/**
	 * Shared by the first load (both cursors empty), pull-to-refresh (sinceid set, lastid empty)
	 * and polling (sinceid empty, lastid set). The lastid parameter shadows the field, and the
	 * callback compares the two to spot stale poll replies.
	 */
	private void getMessageList(final String sinceid,final String lastid){
		// Only a request with both cursors empty, such as the first load, shows the progress
		// dialog; refreshes and polls run silently.
		if(sinceid.equalsIgnoreCase("") && lastid.equalsIgnoreCase(""))
		{
			showProgressDialog();
		}
		final AttentionRequest mReq = new AttentionRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.sinceid = sinceid;
		mReq.pagesize = "10";
		mReq.userid = userid;
		mReq.lastid = lastid;
		ApiProvider.GetMymessageUserDetail(mReq, new BaseCallback2<MymessageDetailMainRespone>(
				MymessageDetailMainRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,MymessageDetailMainRespone t) {
				dismissProgressDialog();
				lv.stopRefresh();
				// Re-enables pull-to-refresh; onFailure resets this flag as well.
				canFresh = true;
				if(t != null)
				{
					if(t.error_code == null)
					{
						// First-load branch, taken while the lastid field is still empty and no
						// sinceid was sent. It fills user details the intent lacked, creates the
						// adapter and restarts the poll loop. Removing the callback first keeps a
						// single 5-second chain if this branch runs again.
						if((Send_Private_Message.this.lastid==null || Send_Private_Message.this.lastid.equalsIgnoreCase(""))&&(sinceid==null ||sinceid.equalsIgnoreCase("")))
						{
							if(t.user!=null && (username==null || username.equalsIgnoreCase("")))
							{
								username = t.user.username;
								friendship = t.user.friendship;
								idtype = t.user.idtype;
								userheader = t.user.avatar_url;
							}
							// For privatelesson entries, when DateUtil.getCurrentHour() is above
							// 16, an empty MymessageDetailRespone is appended before the adapter
							// is built.
							if(from.contains("privatelesson") && DateUtil.getCurrentHour()>16)
							{
								MymessageDetailRespone item = new MymessageDetailRespone(); 
								t.msgs.add(item);
							}
							ca = new ChattingAdapter(Send_Private_Message.this, t.msgs,userheader,username,Send_Private_Message.this.userid,friendship,idtype);
							lv.setAdapter(ca );
							lv.setSelection(lv.getBottom());
							handler.removeCallbacks(runnable);
							handler.postDelayed(runnable, 5000);
							sinceid_g = t.sinceid;
							Send_Private_Message.this.lastid =t.lastid;
						}else{
							// Later replies: a non-empty sinceid means a refresh of older
							// messages. Otherwise it is a poll, applied only if the lastid it was
							// sent with is still the field's value.
							if(t.msgs.size()>0)
							{
								if(sinceid!=null && !sinceid.equalsIgnoreCase(""))
								{
									ca.addList(t.msgs);
									sinceid_g = t.sinceid;
								}else if(Send_Private_Message.this.lastid!=null && !Send_Private_Message.this.lastid.equalsIgnoreCase("") && TextUtils.equals(lastid, Send_Private_Message.this.lastid))
								{
									ca.addlastList(t.msgs);
									Send_Private_Message.this.lastid = t.lastid;
								}
							}
							ca.notifyDataSetChanged();
						}
					}else
					{
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				lv.stopRefresh();
				canFresh = true;
				ToastInfoLong(getString(R.string.networkiswrong));
			}

		});
	}
	/**
	 * A touch inside the input bar switches the list to always scroll to the bottom and is
	 * dispatched as usual. A touch elsewhere while the text box has focus is swallowed: it only
	 * hides the keyboard and clears focus, and returns false. Any exception in this handling
	 * closes the screen.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean retState = false;
		Rect rect = new Rect();
		comment_bottom.getGlobalVisibleRect(rect);
		if (rect.contains((int) event.getX(), (int) event.getY())){
			lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		    retState = super.dispatchTouchEvent(event);
		}
		else{
			try{
				if(comment_bottom_et.hasFocus())
				{
					lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
					inputMethodManager.hideSoftInputFromWindow(comment_bottom_et.getWindowToken(), 0);
					comment_bottom_et.clearFocus();
					// An empty box gets its hint and text reset; typed text is kept.
					if(comment_bottom_et.getText().toString().trim().equalsIgnoreCase(""))
					{
						comment_bottom_et.setHint("给" + username +"留言...");
						comment_bottom_et.setText("");
					}
				}else{
				     retState = super.dispatchTouchEvent(event);
				}
			}catch(Exception e)
			{
				finish();
			}
		}
		return retState;
	}
	
	/**
	 * Fills the training program and last training time labels for the user being messaged. It
	 * shows no dialog itself, so the one it dismisses is the one the first message load opened.
	 */
	private void getStudentState() {
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.userid = userid;
		ApiProvider.GetStudentState(mReq, new BaseCallback2<StudentStatusRespone>(
				StudentStatusRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					StudentStatusRespone t) {
				dismissProgressDialog();
				if(t != null)
				{
					if(t.error_code == null)
					{
						train_desc.setText("训练计划名称 ： " + t.programs);
						train_time.setText("最近一次训练时间 ： " +DateUtil.comDate(t.lasttrainingtime));
					}else
					{
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}

		});
	}
	@Override
	protected void onDestroy() {
		// Stops the poll loop: the queued runnable is removed, and run=false makes any tick that
		// still fires do nothing.
		run = false;
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
