/*
 * Shows another user's profile, read from the "userid" extra: onCreate starts a profile request
 * that fills the avatar, name, gender and race, and a social request that fills three shared
 * counts. The follow button posts a follow. On success it records the id in ValranorApplication's
 * follow lists, returns result code 21 with an "ok" extra, and closes. The timeline button opens
 * Datas for the same user and closes this screen.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.club.request.SocialRequest;
import com.valranor.club.response.SocialInfoRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.activity.Datas;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDialogActivity extends BaseActivity {
	private Button attention,timeline;
	private TextView name,zhongzu,sex,num_friend,num_device,num_buy;
	private CircularImage header;
	public ImageManager imageManager;
	
	private String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infodialog);
		attention = (Button) findViewById(R.id.attention_btn);
		timeline = (Button) findViewById(R.id.timeline_btn);
		name = (TextView) findViewById(R.id.name);
		zhongzu = (TextView) findViewById(R.id.zhongzu);
		sex = (TextView) findViewById(R.id.xingbie);
		num_friend = (TextView) findViewById(R.id.num_friend);
		num_device = (TextView) findViewById(R.id.num_device);
		num_buy = (TextView) findViewById(R.id.num_buy);
		header = (CircularImage) findViewById(R.id.header);
		// Loads the avatar into the header view; it is built from the application context.
		imageManager = new ImageManager(getApplicationContext());
		
		
		attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				followSb();
			}
		});
		
		timeline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the user id as "followid" and marks the caller with from="infodialog".
				// Finishing this screen means going back from Datas skips this dialog.
				Intent it = new Intent(InfoDialogActivity.this, Datas.class);
				it.putExtra("followid", userid);
				it.putExtra("from", "infodialog");
				startActivity(it);
				finish();
			}
		});
		// Both requests and both buttons use this id. It is read after the listeners are set, but
		// before any click can happen.
		userid = getIntent().getStringExtra("userid");
		getUserProfile(userid);
		getSocialinfo();
	}
	
	@Override
	public void start(Activity activity) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity activity) {
		super.superFinish(this);
	}
	
	public void getSocialinfo() {
		SocialRequest req = new SocialRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.friendid = userid;
		
		ApiProvider.GetSocialinfos(req, new BaseCallback2<SocialInfoRespone>(SocialInfoRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SocialInfoRespone resp) {
				// The three counts are shown only when error_code is null; otherwise the views
				// keep their layout text.
				if (resp.error_code == null) {
					num_buy.setText(resp.shared_club_count);
					num_device.setText(resp.shared_device_count);
					num_friend.setText(resp.shared_friend_count);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				
			}
		});
	}
	
	private void getUserProfile(String userid) {
		showProgressDialog();
		TimelineUserprofileRequest req = new TimelineUserprofileRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = userid;
		ApiProvider.GetUserProfile(req, new BaseCallback2<TimelineUserprofileMainResponse>(TimelineUserprofileMainResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					TimelineUserprofileMainResponse resp) {
				dismissProgressDialog();
				// The progress dialog is already dismissed, so an empty or error response just
				// leaves the views unchanged.
				if (resp == null || resp.error_code != null) {
					return;
				}
				header.setTag(resp.avatar_url);
				imageManager.displayImage(resp.avatar_url, header, R.drawable.default_cover, true);
				name.setText(resp.username);
				// Gender "1" shows 男 and any other value shows 女. Race codes 1 to 4 map to the
				// four labels below; any other code leaves the text unchanged.
				sex.setText(resp.gender.equalsIgnoreCase("1") ? "男" : "女");
				if (resp.race.equalsIgnoreCase("1")) {
					zhongzu.setText("铁匠");
				}else if (resp.race.equalsIgnoreCase("2")) {
					zhongzu.setText("行者");
				}else if (resp.race.equalsIgnoreCase("3")) {
					zhongzu.setText("武士");
				}else if (resp.race.equalsIgnoreCase("4")) {
					zhongzu.setText("猎人");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
			}
		});
	}

	public void followSb() {
		// The request body is JSON holding the token and followid. A JSONException is only
		// printed, so the post still goes out with whatever fields were added.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse resp) {
				// Success requires both a null error_code and a response of "success"; any other
				// outcome keeps the dialog open with no message.
				if (resp.error_code == null && resp.response.equalsIgnoreCase("success")) {
					// The contains checks keep the id from appearing twice in the added list and
					// take it out of the removed list, so after a follow it is in only the added
					// list.
					if (!ValranorApplication.attentionaddids.contains(userid)) 
						ValranorApplication.attentionaddids.add(userid);
					if (ValranorApplication.attentionredueids.contains(userid)) 
						ValranorApplication.attentionredueids.remove(userid);
					
					ToastInfoShort("关注成功");
					Intent it = new Intent();
					it.putExtra("ok", "ok");
					// Result code 21 with extra "ok" is what the caller receives after a
					// successful follow.
					setResult(21, it);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				
			}
		}, obj.toString());
	}
}
