/*
 * Binds the account behind the stored token in one of two ways. The email path checks the address
 * format and a minimum password length, then hands both to ChooseSex and passes its result 2
 * straight back. The social path runs umeng OAuth, keeps the uid as openid, fetches the platform
 * profile, and shows InterceptUsernameFragment filled with the profile's name and avatar. postBd
 * sends the bind request; on success it stores gender and username and returns the profile.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.valranor.valranor.R;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.login.ChooseSex;
import com.valranor.program.fragment.InterceptUsernameFragment;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the guest account: to an email and password (the sex is chosen in ChooseSex), or to a
 * social account through umeng, naming it in InterceptUsernameFragment. Returns the bound profile
 * as result code 2 with "info", as ChooseSex does.
 */
public class BangdingActivity extends BaseActivity implements View.OnClickListener {

	private EditText mail, pwd;
	/**
	 * The same service runs both the OAuth step and the profile fetch.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * Set only after a profile fetch succeeds, together with platfrom; both stay null on the email
	 * path.
	 */
	private Map<String, Object> info;
	private SHARE_MEDIA platfrom;
	/**
	 * The uid from OAuth, sent by postBd; it stays null unless a social auth has completed.
	 */
	private String openid;
	private InterceptUsernameFragment intercept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind);
		mail = (EditText) findViewById(R.id.bind_mail);
		pwd = (EditText) findViewById(R.id.bind_pwd);
		findViewById(R.id.bind_btn).setOnClickListener(this);
		findViewById(R.id.bind_back).setOnClickListener(this);
		findViewById(R.id.bind_qq).setOnClickListener(this);
		findViewById(R.id.bind_weixin).setOnClickListener(this);
		findViewById(R.id.bind_sina).setOnClickListener(this);
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_back:
			finish();
			break;
		case R.id.bind_btn:
			String m = mail.getText().toString().trim();
			if (!StringUtil.isEmail(m)) {
				ToastInfoShort("邮箱格式不正确！");
				break;
			}
			// The length counts the raw text, spaces included: 4 characters pass, 3 do not.
			if (pwd.getText().toString().length() < 4) {
				ToastInfoShort("密码最少4位！");
				break;
			}
			Intent it = new Intent(this, ChooseSex.class);
			it.putExtra("name", m);
			it.putExtra("pwd", pwd.getText().toString());
			startActivityForResult(it, 1);
			break;
		case R.id.bind_qq:
			snsBind(SHARE_MEDIA.QQ);
			break;
		case R.id.bind_weixin:
			snsBind(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.bind_sina:
			snsBind(SHARE_MEDIA.SINA);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 2 from ChooseSex closes this screen, and the same data intent is passed
		// back to this screen's caller.
		if (requestCode == 1 && resultCode == 2) {
			setResult(2, data);
			finish();
		}
	}

	private void snsBind(SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA p) {
			}

			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA p) {
				// The uid becomes the openid that postBd sends.
				openid = value.getString("uid");
				mController.getPlatformInfo(BangdingActivity.this, p, new UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> data) {
						if (data == null) {
							ToastInfoShort("获取用户信息失败");
							return;
						}
						info = data;
						platfrom = p;
						Bundle args = new Bundle();
						// For WEIXIN the name and avatar are read from nickname and headimgurl;
						// other platforms use screen_name and profile_image_url. A missing field
						// becomes an empty argument.
						Object name = data.get(p == SHARE_MEDIA.WEIXIN ? "nickname" : "screen_name");
						Object header = data.get(p == SHARE_MEDIA.WEIXIN ? "headimgurl" : "profile_image_url");
						args.putString("username", name == null ? "" : name.toString());
						args.putString("headerurl", header == null ? "" : header.toString());
						intercept = new InterceptUsernameFragment();
						intercept.setArguments(args);
						// replace swaps in a new fragment on a repeated social attempt instead of
						// stacking a second one. The container is made visible after the commit is
						// queued.
						getSupportFragmentManager().beginTransaction().replace(R.id.bind_intercept_fl, intercept).commit();
						findViewById(R.id.bind_intercept_fl).setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA p) {
				ToastInfoShort(e.getMessage());
			}

			@Override
			public void onCancel(SHARE_MEDIA p) {
			}
		});
	}

	public Map<String, Object> getInfo() {
		return info;
	}

	public SHARE_MEDIA getPlatfrom() {
		return platfrom;
	}

	/**
	 * Once intercept is null, calling this again only hides the container.
	 */
	public void hideIntercepFragmentView() {
		if (intercept != null) {
			getSupportFragmentManager().beginTransaction().remove(intercept).commit();
			intercept = null;
		}
		findViewById(R.id.bind_intercept_fl).setVisibility(View.GONE);
	}

	/** Binds the social account under the chosen name; mail and pwd bind an email account instead. */
	public void postBd(String userName, String gender, String avatar, String mail, String pwd) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			// Example: SINA sends "1", WEIXIN sends "3", and any other value, including null on
			// the email path, sends "2".
			obj.put("snstype", platfrom == SHARE_MEDIA.SINA ? "1" : platfrom == SHARE_MEDIA.WEIXIN ? "3" : "2");
			obj.put("openid", openid);
			obj.put("email", mail);
			obj.put("pwd", pwd);
			obj.put("gender", gender);
			obj.put("username", userName);
			obj.put("avatar", avatar);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostBdcount(new BaseCallback2<TimelineUserprofileMainResponse>(TimelineUserprofileMainResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, TimelineUserprofileMainResponse t) {
				dismissProgressDialog();
				// Only gender and username are cached in the prefs. The whole profile goes back as
				// "info" with result 2, put on this activity's own launch intent.
				if (t != null && t.error_code == null) {
					MySharedPreferences.putString("gender", t.gender);
					MySharedPreferences.putString("username", t.username);
					Intent it = getIntent();
					it.putExtra("info", t);
					setResult(2, it);
					finish();
				} else if (t != null) {
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort("绑定失败，请检查网络后重试");
			}
		}, obj.toString());
	}
}
