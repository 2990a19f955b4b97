/*
 * Shows one user's profile header above a pull-to-refresh list of that user's feeds, with actions
 * to follow or unfollow, send a private message, report and block. onCreate binds the views and
 * listeners, then schedules the first timeline page 100 ms later; onResume reloads the profile on
 * every resume. getTimelinedata serves first load, refresh and load-more: empty cursors rebuild
 * the adapter, while a lastid appends to it. The canFresh and canLoad flags allow one refresh and
 * one load-more at a time, and sinceid_global and lastid_global keep the paging cursors from the
 * last errorless response. Follow changes are recorded in the shared id lists on
 * ValranorApplication.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.ImageManager_feed_iv;
import com.valranor.engine.view.XListViewGototop;
import com.valranor.engine.view.XListViewGototop.IXListViewListener;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.UrlCtnt;
import com.valranor.timeline.adapter.BlackListAdapter;
import com.valranor.timeline.adapter.TimelineAdapter;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.request.UserlineRequest;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.HometimelineMainResponse;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UsertimeLine extends BaseActivity{
	private XListViewGototop lv;
	private ImageView seed,seedbg;
	private TextView name,attention_num,fans_num,friends_num,race;
	private CircularImage header;
	private View headerView;
	private RelativeLayout data,attention,fans;
	private ImageManager imageManager;
	private List<HomeFeed> ss=new ArrayList<HomeFeed>();
	private TextView unfollow,sendmessage,more;
	private Button cancle,jubao,album;
	private LayoutInflater flater;
	private View view,background_gray;
	private PopupWindow pop;
	/**
	 * Paging cursors copied from each errorless timeline response; both start empty, so the first
	 * request is treated as a fresh load.
	 */
	private String sinceid_global="";
	private String lastid_global="";
	private Button back;
	private TextView tabbar_title;
	private String userid;
	private EditText comment_bottom_et;
	private LinearLayout comment_bottom_ll;
	private TimelineAdapter ta;
	private Bitmap bt;
	private RelativeLayout bigrl,jubao_rl;
	private BitmapDrawable bd;
	private Button gototop;
	/**
	 * first_feedid holds the id of the newest feed from the last fresh load, and a later response
	 * whose first feed has the same id is not applied to the list.
	 */
	private String userheader,username,first_feedid,header_path="";
	/**
	 * Each flag is cleared when its request starts and set again in the callbacks, so repeated
	 * pull gestures do not stack requests.
	 */
	private boolean canFresh=true;
	private boolean canLoad=true;
	/**
	 * Last value reported by onGotoTop, so the jump-to-top button can be shown again after the
	 * comment bar closes.
	 */
	private boolean isgototop=false;
	private Animation animation=null;
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timeline);
		Intent it=getIntent();
		userid=it.getStringExtra("userid");
		from=it.getStringExtra("from");
		lv=(XListViewGototop)findViewById(R.id.timeline_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		gototop=(Button)findViewById(R.id.gototop);
		comment_bottom_et=(EditText)findViewById(R.id.comment_bottom_et);
		comment_bottom_ll=(LinearLayout)findViewById(R.id.comment_bottom);
		background_gray=findViewById(R.id.background_gray);
		jubao_rl=(RelativeLayout)findViewById(R.id.jubao_rl);
		bigrl=(RelativeLayout)findViewById(R.id.bigrl);
		bt = ImageManager_feed_iv.readBitMap(this,R.drawable.gotop);
		bd = new BitmapDrawable(bt); 
		gototop.setBackgroundDrawable(bd);
		more=(TextView)findViewById(R.id.more);
		back=(Button)findViewById(R.id.back_timeline);
		back.setVisibility(View.VISIBLE);
		tabbar_title=(TextView)findViewById(R.id.tab_title);
		flater=LayoutInflater.from(this);
		view=flater.inflate(R.layout.chooseheader, null);
		jubao=(Button)view.findViewById(R.id.photograph);
		album=(Button)view.findViewById(R.id.album);
		cancle=(Button)view.findViewById(R.id.cancle);
		jubao.setText("举报Ta");
		album.setText("拉黑Ta");
		// inintClick reads more, jubao, album, cancle, gototop, tabbar_title and back, so it must
		// come after all of them are found; pop is read only inside its click handlers.
		inintClick();
		// -1 and -2 are the platform's match_parent and wrap_content, so the menu spans the full
		// width and is as tall as its content.
		pop=new PopupWindow(view, -1, -2,false);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bantouming));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Reverses the fade that the more button starts, hiding the grey overlay whichever way the
		// menu closes.
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation animation_alpha=new AlphaAnimation(1,0.1f);
				animation_alpha.setDuration(200);
				background_gray.startAnimation(animation_alpha);
				background_gray.setVisibility(View.GONE);
			}
		});
		imageManager=new ImageManager(getApplicationContext()); 
		headerView=LayoutInflater.from(this).inflate(R.layout.usertimelineheader, null);
		header=(CircularImage)headerView.findViewById(R.id.header);
		name=(TextView)headerView.findViewById(R.id.name);
		attention_num=(TextView)headerView.findViewById(R.id.attention_num);
		fans_num=(TextView)headerView.findViewById(R.id.fans_num);
		friends_num=(TextView)headerView.findViewById(R.id.friends_num);
		seed=(ImageView)headerView.findViewById(R.id.seed);
		seedbg=(ImageView)headerView.findViewById(R.id.seed_bg);
		race=(TextView)headerView.findViewById(R.id.race);
		unfollow=(TextView)headerView.findViewById(R.id.unfollow);
		sendmessage=(TextView)headerView.findViewById(R.id.sendmessage);
		// On the signed-in user's own timeline, the more menu, follow and message actions are
		// hidden.
		if(userid!=null&&userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
			more.setVisibility(View.GONE);
			unfollow.setVisibility(View.GONE);
			sendmessage.setVisibility(View.GONE);
		}else{
			more.setVisibility(View.VISIBLE);
			unfollow.setVisibility(View.VISIBLE);
			sendmessage.setVisibility(View.VISIBLE);
		}
		// Only a from value of "infodialog" starts the button in the follow state; a null, empty
		// or other value starts it as unfollow.
		if(from!=null&&!from.equalsIgnoreCase("")){
			if(from.equalsIgnoreCase("infodialog")){
				unfollow.setText("关注");
			}else{
				unfollow.setText("取消关注");
			}
		}else{
			unfollow.setText("取消关注");
		}
		unfollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button text also holds the follow state: only the unfollow label contains
				// the matched text, so a tap unfollows, and any other label follows.
				if(unfollow.getText().toString().contains("取消")){
					unfollowSb(userid);
				}else{
					followSb(userid);
				}
			}
		});
		attention=(RelativeLayout)headerView.findViewById(R.id.attention);
		fans=(RelativeLayout)headerView.findViewById(R.id.fans);
		data=(RelativeLayout)headerView.findViewById(R.id.friends);
		sendmessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(UsertimeLine.this,Send_Private_Message.class);
				it.putExtra("userid", userid);
				it.putExtra("username", username);
				it.putExtra("userheader", userheader);
				it.putExtra("from", "friend");
				// The friendship extra follows the same from rule as the follow button: "3" for
				// infodialog, otherwise "1".
				if(from!=null&&!from.equalsIgnoreCase("")){
					if(from.equalsIgnoreCase("infodialog")){
						it.putExtra("friendship", "3");
					}else{
						it.putExtra("friendship", "1");
					}
				}else{
					it.putExtra("friendship", "1");
				}
				startActivity(it);
			}
		});
		attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(UsertimeLine.this,Attention.class);
				it.putExtra("userid", userid);
				it.putExtra("username", username);
				startActivity(it);
			}
		});
		fans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(UsertimeLine.this,Fans.class);
				it.putExtra("userid", userid);
				it.putExtra("username", username);
				startActivity(it);
			}
		});
		data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(UsertimeLine.this,Datas.class);
				it.putExtra("followid", userid);
				it.putExtra("username", username);
				it.putExtra("headerpath", header_path);
				startActivity(it);
			}
		});
		lv.addHeaderView(headerView);
		// The 100 ms delay defers the first load; both cursors are still empty here, so the
		// response takes the rebuild branch of getTimelinedata.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getTimelinedata(sinceid_global, lastid_global, "10");
			}
		}, 100);
		lv.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if(canFresh){
					canFresh=false;
					// Refresh always sends empty cursors, so a new first page replaces the
					// adapter.
					getTimelinedata("", "", "10");
				}
			}
			@Override
			public void onLoadMore() {
				if(canLoad){
					canLoad=false;
					// Load-more sends only lastid_global; if no cursor has arrived yet it is
					// empty, and the call behaves like a refresh.
					getTimelinedata("", lastid_global, "10");
				}
			}
			@Override
			public void onGotoTop(boolean isgo) {
				isgototop=isgo;
				if(isgo){
					gototop.setVisibility(View.VISIBLE);
				}else{
					gototop.setVisibility(View.GONE);
				}
			}
		});
	}
	
	
	/**
	 * Fills the header from the profile response and stores username, userheader and header_path,
	 * which the message, following, follower and data screens receive as extras.
	 */
	private void getUserProfile(String userid2) {
		TimelineUserprofileRequest req=new TimelineUserprofileRequest();
		req.access_token=MySharedPreferences.getString("token");
		req.userid=userid2;
		ApiProvider.GetUserProfile(req, new BaseCallback2<TimelineUserprofileMainResponse>(TimelineUserprofileMainResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					TimelineUserprofileMainResponse t) {
				// A null error_code is the success test; any error is shown as an unstable-network
				// toast.
				if(t!=null&&t.error_code==null){
					tabbar_title.setText(t.username);
					header_path=t.avatar_url;
					imageManager.displayImage(t.avatar_url, header, R.drawable.default_cover,true);
					name.setText(t.username);
					username=t.username;
					userheader=t.avatar_url;
					attention_num.setText(t.following_count);
					fans_num.setText(t.follower_count);
					friends_num.setText(t.friend_count);
					// A gender of "1" picks the male label and message text; every other value
					// picks the female ones.
					if(t.gender.equalsIgnoreCase("1")){
						race.setText("男 "+StringUtil.getRace(t.race));
						sendmessage.setText("私信他");
					}else{
						race.setText("女 "+StringUtil.getRace(t.race));
						sendmessage.setText("私信她");
					}
					// A seed progress of "0" hides both seed images. Any other value is parsed as
					// an index into UrlCtnt.seeds, and a null seed leaves the images as they are.
					if(t.seed!=null&&t.seed.seed_progress.equalsIgnoreCase("0")){
						seed.setVisibility(View.GONE);
						seedbg.setVisibility(View.GONE);
					}else if(t.seed!=null&&!t.seed.seed_progress.equalsIgnoreCase("0")){
						seed.setImageResource(UrlCtnt.seeds[Integer.parseInt(t.seed.seed_progress)]);
					}
				}else{
					ToastInfoShort("当前网络不稳定！");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				Toast.makeText(UsertimeLine.this, R.string.networkiswrong, 2000).show();
			}
		});
	};
	
	/**
	 * sinceid and lastid select the branch: both empty rebuilds the list, and otherwise the page
	 * is appended; pagesize is always "10" from the shown callers.
	 */
	private void getTimelinedata(final String sinceid,final String lastid,final String pagesize){
		// Each call shows the progress dialog, and both callbacks dismiss it and stop the list's
		// refresh and load-more indicators.
		showProgressDialog();
		UserlineRequest req=new UserlineRequest();
		req.access_token=MySharedPreferences.getString("token");
		req.userid=userid;
		req.pagesize=pagesize;
		req.sinceid=sinceid;
		req.lastid=lastid;
		req.hidecomment="0";
		ApiProvider.GetUserLine(req, new BaseCallback2<HometimelineMainResponse>(HometimelineMainResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,HometimelineMainResponse t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				// A page is applied only if it is errorless, not empty, and its first feed id
				// differs from first_feedid. For example, a refresh whose newest feed is still the
				// stored one goes to the else branch, and the list is left untouched.
				if(t!=null&&t.error_code==null&&t.feeds.size()>0&&!t.feeds.get(0).feedid.equalsIgnoreCase(first_feedid)){
					if(sinceid.equalsIgnoreCase("")&&lastid.equalsIgnoreCase("")){
						// Fewer than 10 feeds means there is no further page, so load-more and its
						// footer are removed; exactly 10 keeps load-more on.
						if(t.feeds.size()<10){
							lv.setPullLoadEnable(false);
							lv.removeFooter();
						}else{
							lv.setPullLoadEnable(true);
						}
						ta=new TimelineAdapter(UsertimeLine.this,t.feeds,lv,UsertimeLine.this,comment_bottom_ll,userid,"",gototop);
						lv.setAdapter(ta);
						first_feedid=t.feeds.get(0).feedid;
						canFresh=true;
					}else{
						ta.addList(t.feeds);
						ta.notifyDataSetChanged();
						canLoad=true;
					}
				}else{
					canFresh=true;
					canLoad=true;
					if(t!=null&&t.error_code==null&&t.feeds.size()==0){
						lv.hideFooter();
						lv.setPullLoadEnable(false);
						return;
					}
				}
				// Cursors are taken from any errorless response that reaches here, including one
				// whose first feed matched first_feedid.
				if(t==null||t.error_code!=null)return;
				sinceid_global=t.sinceid;
				lastid_global=t.lastid;
				lv.stopLoadMore();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				canFresh=true;
				canLoad=true;
				lv.stopRefresh();
				lv.stopLoadMore();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	};
	 /**
	  * comment_bottom_et失去焦点
	  */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Decides per touch: an open adapter popup is closed and the touch is consumed, and
			// touches inside the comment bar pass through.
			Rect mEditTextRect = new Rect();
		    comment_bottom_ll.getGlobalVisibleRect(mEditTextRect);
		    if(ta!=null&&ta.pop!=null&&ta.pop.isShowing()){
		       ta.pop.dismiss();
		       return true;
		    } else if (mEditTextRect.contains((int)ev.getX(), (int)ev.getY())) {
		       return super.dispatchTouchEvent(ev);
		    }
		    try{
		    	 // A touch outside the bar while the comment field has focus hides the keyboard,
		    	 // clears focus and hides the bar. It returns false so the touch does not reach
		    	 // the list, and the top button returns if the list was past the top.
		    	 if (comment_bottom_et.hasFocus()) {
				       InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				       imm.hideSoftInputFromWindow(comment_bottom_et.getWindowToken() ,0 );
				       comment_bottom_et.clearFocus();
				       comment_bottom_ll.setVisibility(View.GONE);
				       if(isgototop){
				    	   gototop.setVisibility(View.VISIBLE);
				       }
				       return false;
				    }else{
				    	return super.dispatchTouchEvent(ev);
				    }
		    }catch(Exception e){
		    	// Any exception in this handling closes the activity instead of passing the touch
		    	// on.
		    	finish();
		    }
		    return false;
		}
		
		/**
		 * 取消关注谁
		 * @param usedid
		 */
		public  void unfollowSb(final  String usedid){
			showProgressDialog();
			// The request body is a JSON string with the saved token and the id to unfollow; the
			// callback is passed before the body.
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("unfollowid", usedid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers,UnfollowerResponse t) {
					dismissProgressDialog();
					// On success the id is removed from the added-follow list and added once to
					// the removed-follow list, then the button changes to the follow label.
					if(t!=null&&t.error_code==null){
						if(ValranorApplication.attentionaddids.contains(usedid)){
							ValranorApplication.attentionaddids.remove(usedid);
						}
						if(!ValranorApplication.attentionredueids.contains(usedid)){
							ValranorApplication.attentionredueids.add(usedid);
						}
						unfollow.setText("关注");
					}else{
						// With a null response the network message is shown; otherwise the
						// server's error_reason is shown.
						BaseActivity.ToastInfoShort(t!=null?t.error_reason:getString(R.string.networkiswrong));
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
					dismissProgressDialog();
					BaseActivity.ToastInfoShort(getString(R.string.networkiswrong));
				}
			},obj.toString());
		}
		
		/**
		 * 关注谁
		 * @param usedid
		 */
		public  void followSb(final  String usedid){
			showProgressDialog();
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("followid", usedid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
					dismissProgressDialog();
					// Success also needs the response field to equal "success". Other responses
					// only dismiss the dialog, with no toast.
					if(t!=null&&t.error_code==null&&t.response.equalsIgnoreCase("success")){
						// This mirrors unfollowSb: the id is added once to the added-follow list,
						// taken out of the removed-follow list, and the button changes to the
						// unfollow label.
						if(!ValranorApplication.attentionaddids.contains(usedid)){
							ValranorApplication.attentionaddids.add(usedid);
						}
						if(ValranorApplication.attentionredueids.contains(usedid)){
							ValranorApplication.attentionredueids.remove(usedid);
						}
						unfollow.setText("取消关注");
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
					dismissProgressDialog();
					BaseActivity.ToastInfoShort(getString(R.string.networkiswrong));
				}
			},obj.toString());
		}
		
		
		
		
		@Override
		protected void onResume() {
			// The profile is fetched on every resume, including the first one after onCreate, so
			// counts and names refresh after returning from other screens.
			getUserProfile(userid);
			super.onResume();
		}
		public void  inintClick(){
			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any running animation stored in the field is cancelled before the menu
					// opens.
					if(animation!=null){
						animation.cancel();
					}
					pop.setAnimationStyle(R.style.PopupwindowAnimation);
					// The menu is anchored to the bottom of bigrl while the grey overlay fades
					// from 0.1 to 1 over 200 ms; the dismiss listener set in onCreate reverses the
					// fade.
					pop.showAtLocation(bigrl, Gravity.BOTTOM, 0, 0);
					Animation animation_alpha=new AlphaAnimation(0.1f,1);
					animation_alpha.setDuration(200);
					background_gray.startAnimation(animation_alpha);
					background_gray.setVisibility(View.VISIBLE);
				}
			});
			jubao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu closes at once, and the report toast is posted 500 ms later.
					pop.dismiss();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							BaseActivity.ToastInfoShort("举报成功！");
						}
					}, 500);
				}
			});
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		
			album.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blocking needs a confirmation: only the positive button calls
					// BlackListAdapter.blackin with this user's id, and the negative button just
					// cancels the dialog.
					pop.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(UsertimeLine.this);
					builder.setMessage("确定拉黑Ta么?")
					       .setCancelable(true)
					       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   BlackListAdapter.blackin(UsertimeLine.this, userid,null);
					           }
					       })
					       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					               dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
			gototop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 is the profile header added in onCreate, so this jumps to the
					// very top of the list.
					lv.setSelection(0);
					gototop.setVisibility(View.GONE);
				}
			});
			// The title stays blank until getUserProfile sets it to the username.
			tabbar_title.setText("");
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UsertimeLine.this.finish();
				}
			});
		}
		
		/**
		 * Static, so other screens can report a feed: it uses the given activity's progress dialog
		 * and strings, and sends the token, feed id and reason as a JSON body.
		 */
		public static void  complainFeed(final BaseActivity context,String feedid,String content){
			context.showProgressDialog();
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("feedid", feedid);
				obj.put("reason", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ApiProvider.CommplainFeedtime(new BaseCallback2<SucessResponse>(SucessResponse.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
					context.dismissProgressDialog();
					// The success toast appears only when the response field equals "success";
					// other errorless replies just close the dialog.
					if(t!=null&&t.error_code==null&&t.response.equalsIgnoreCase("success")){
						ToastInfoShort("举报成功！");
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
					context.dismissProgressDialog();
					BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
				}
			},obj.toString());
		}


		@Override
		public void start(Activity ac) {
			// Both overrides pass this activity to BaseActivity's superStart and superFinish.
			super.superStart(this);
		}
		@Override
		public void finish(Activity ac) {
			super.superFinish(this);
		}



}
