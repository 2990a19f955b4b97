/*
 * Shows one circle's details, loaded by the "groupid" intent extra, and lets the user join or
 * leave it, open its member list, open the owner's profile, or share an invite. onCreate binds the
 * views first, then circleDetail fetches the circle asynchronously. A successful fetch stores the
 * result in item, makes either the join or the quit button visible, and fills the views through
 * setValue. Joining and quitting each post a JSON body holding the stored token and the groupid,
 * and on success swap which of the two buttons shows. The five share buttons all go through
 * postShare with the same title, content and invite base address, and differ only in the target
 * platform.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.request.CircleDetailRequest;
import com.valranor.timeline.response.Circle_group;
import com.valranor.timeline.response.SucessResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initView as the click listener for the back, member-list, info, join, quit, header
 * and share views, so onClick dispatches on the view id.
 */
public class Circle_info extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView quitgroup;
	private TextView joinedpeople;
	private CircularImage header;
	private TextView username;
	private TextView circlename;
	private TextView circledesc;
	private String groupid;
	/**
	 * Last successful detail response. It stays null until circleDetail succeeds, which is why the
	 * info_ll branch checks it before reading the owner.
	 */
	private Circle_group item;
	private TextView attention;
	private ImageManager imageManger;
	/**
	 * The title and the content hold the same text, and every share button passes both unchanged
	 * to ShareUtil.
	 */
	public String sharetitle = "我在呼啦圈找到一个好玩的圈子 来这里和我一起吧";	
	public String sharecontent = "我在呼啦圈找到一个好玩的圈子 来这里和我一起吧";	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_info);
		initView();
		// Read after initView has run, and used as the key for the detail fetch, for joining and
		// quitting, and for the member-list screen.
		groupid = getIntent().getStringExtra("groupid");
		circleDetail(groupid);
	}

	public void initView() {
		imageManger = new ImageManager(instance);
		header = (CircularImage) findViewById(R.id.circle_header);
		// onClick has no case for circle_header, so tapping the header does nothing until setValue
		// replaces this listener once details arrive.
		header.setOnClickListener(this);
		username = (TextView) findViewById(R.id.circle_username);
		circlename = (TextView) findViewById(R.id.circle_name);
		circledesc = (TextView) findViewById(R.id.circle_des);
		joinedpeople = (TextView) findViewById(R.id.joined_num);
		title = (TextView) findViewById(R.id.title);
		attention = (TextView) findViewById(R.id.attention);
		quitgroup = (TextView) findViewById(R.id.quitgroup);
		findViewById(R.id.back).setOnClickListener(this);
		quitgroup.setOnClickListener(this);
		attention.setOnClickListener(this);
		findViewById(R.id.circle_join_people_ll).setOnClickListener(this);
		findViewById(R.id.info_ll).setOnClickListener(this);

		findViewById(R.id.tds_weixincircle).setOnClickListener(this);
		findViewById(R.id.tds_weixincircle).setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.tds_qq).setOnClickListener(this);
		findViewById(R.id.tds_qq).setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.tds_weixin).setOnClickListener(this);
		findViewById(R.id.tds_weixin).setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.tds_sina).setOnClickListener(this);
		findViewById(R.id.tds_sina).setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.tds_qzone).setOnClickListener(this);
		findViewById(R.id.tds_qzone).setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.share_title).setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
		((TextView)findViewById(R.id.share_title)).setText("邀请好友加入圈子");
		findViewById(R.id.title_rl).setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
	}

	@Override
	public void start(Activity ac) {
		// Both lifecycle hooks ignore the ac argument and pass this activity to the base helpers.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// This calls the no-argument Activity.finish(), not the finish(Activity) override
			// above.
			finish();
			break;
		case R.id.info_ll:
			// details may not have loaded yet
			if (item != null) {
				// Makes the same header.click call with the owner's userid and idtype that the
				// header's own listener makes after setValue.
				header.click("", item.user.userid, item.user.idtype);
			}
			break;
		case R.id.circle_join_people_ll:
			// Forwards groupid under the same "groupid" extra key this screen reads in onCreate.
			Intent it = new Intent(this, JoinedPeople.class);
			it.putExtra("groupid", groupid);
			startActivity(it);
			break;
		case R.id.quitgroup:
			delete_circle();
			break;
		case R.id.attention:
			save_circle(groupid);
			break;
		case R.id.tds_sina:
			// Every share case passes the signed-in user's id from shared preferences together
			// with the invite base address; only the SHARE_MEDIA value changes.
			postShare(SHARE_MEDIA.SINA, sharetitle, sharecontent,
					MySharedPreferences.getString("userid"), "http://www.invite.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_weixin:
			postShare(SHARE_MEDIA.WEIXIN, sharetitle, sharecontent,
					MySharedPreferences.getString("userid"), "http://www.invite.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_weixincircle:
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE, sharetitle, sharecontent,
					MySharedPreferences.getString("userid"), "http://www.invite.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_qq:
			postShare(SHARE_MEDIA.QQ, sharetitle, sharecontent,
					MySharedPreferences.getString("userid"), "http://www.invite.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_qzone:
			postShare(SHARE_MEDIA.QZONE, sharetitle, sharecontent,
					MySharedPreferences.getString("userid"), "http://www.invite.example/srvInviteUser/index.php?uid=");
			break;	
		default:
			break;
		}
	}

	// 圈子详情
	public void circleDetail(String groupid) {
		// The progress dialog is dismissed in both callbacks, whether the fetch succeeds or fails.
		showProgressDialog();
		CircleDetailRequest req = new CircleDetailRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.groupid = groupid;
		ApiProvider.Circle_Detail(req,
				new BaseCallback2<Circle_group>(Circle_group.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
												   Circle_group t) {
						dismissProgressDialog();
						// A null body leaves item null and the views unfilled, and no toast is
						// shown.
						if (t != null) {
							item = t;
							// Only one of the two membership buttons is switched to visible here:
							// attention when isjoin is false, quitgroup when it is true.
							if (!t.isjoin) {
								attention.setVisibility(View.VISIBLE);
							} else {
								quitgroup.setVisibility(View.VISIBLE);
							}
							setValue(t);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	public void save_circle(String groupid) {
		showProgressDialog();
		// If put throws, the exception is only printed and the request is still sent with whatever
		// fields were added before the failure.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("groupid", groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Circle_save(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
												   SucessResponse t) {
						dismissProgressDialog();
						// A response counts as success only when error_code is null. A response
						// with an error shows error_reason, and a null body does nothing beyond
						// closing the dialog.
						if (t != null && t.error_code == null) {
							attention.setVisibility(View.GONE);
							quitgroup.setVisibility(View.VISIBLE);
							// Writes refresh=true to shared preferences so other code reading that
							// key can tell that membership changed.
							MySharedPreferences.putBoolean("refresh",true);
						} else if (t != null) {
							ToastInfoShort(t.error_reason);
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
	 * Unlike save_circle, this reads the groupid field rather than taking a parameter.
	 */
	public void delete_circle() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("groupid", groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Circle_deletesave(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
											 SucessResponse t) {
						dismissProgressDialog();
						if (t != null && t.error_code == null) {
							// This is the mirror of save_circle's success branch: the join button
							// comes back and the quit button hides.
							attention.setVisibility(View.VISIBLE);
							quitgroup.setVisibility(View.GONE);
							MySharedPreferences.putBoolean("refresh",true);
						} else if (t != null) {
							ToastInfoShort(t.error_reason);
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

	private void setValue(final Circle_group t) {
		boolean b=t.user.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"));
		// The idtype is compared with "1" ignoring case, and the result decides whether the header
		// shows its vtag.
		if (t.user.idtype.equalsIgnoreCase("1")) {
			header.showVtag(true);
		} else {
			header.showVtag(false);
		}
		// Replaces the listener set in initView. From here on a header tap calls header.click with
		// this response's owner, captured through the final parameter t.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				header.click("", t.user.userid,
						t.user.idtype);
			}
		});
		imageManger.displayImage_header_image(
				t.user.avatar_url, header);
		username.setText(t.user.username);
		circledesc.setText(t.memo);
		circlename.setText(t.groupname);
		joinedpeople.setText(t.favusercnt);
		title.setText(t.groupname);


	}

	/**
	 * Each call builds a new ShareUtil with the logo drawable as its image, stores it in the su
	 * field, and posts it to the chosen platform.
	 */
	private void postShare(SHARE_MEDIA platform, String title, String content, String id,String url) {
		su = new ShareUtil(this, title, content, id, R.drawable.logo, url);
		su.postShareutil(platform);
	}

}
