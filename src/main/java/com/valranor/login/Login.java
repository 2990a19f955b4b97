/*
 * Signs a user in either with account and password or through a umeng social platform, and both
 * paths end in getLogin with a request built by newRequest. A social sign-in first authorizes to
 * get openid, then fetches the platform profile into info and platfrom, and only then asks the
 * server. If the server answers with an error while info is set, the screen shows
 * InterceptUsernameFragment seeded with the profile's name and avatar, and that fragment calls
 * postRegist. Every success passes through saveSession, which stores the profile, opens
 * MainTabActivity and closes the guide pager. info is also the flag that tells the two paths
 * apart.
 */
package com.valranor.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.info.PhoneInfo;
import com.valranor.program.fragment.InterceptUsernameFragment;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.request.LoginRequest;
import com.valranor.timeline.request.RegistRequest;
import com.valranor.timeline.response.LoginResponse;
import com.valranor.timeline.response.RegistMainResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen, opened from the last guide page: account (email or name) and password, or a
 * social account through umeng; its register link opens Regist. A social account the server does
 * not know yet gets a name chosen in InterceptUsernameFragment, which then calls postRegist. The
 * session is stored as GuidStep stores it.
 */
public class Login extends BaseActivity implements View.OnClickListener {

	private EditText user, pwd;
	private Button login;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/** The social profile of the platform signed in with; null for an account sign-in. */
	private Map<String, Object> info;
	/**
	 * Set together with info once the platform profile arrives; showIntercepFragmentView and
	 * postRegist read it to pick field names and the snstype.
	 */
	private SHARE_MEDIA platfrom;
	/**
	 * Platform user id from the authorization bundle's "uid"; it is sent both to sign in and to
	 * register.
	 */
	private String openid;
	private InterceptUsernameFragment intercept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		user = (EditText) findViewById(R.id.login_user);
		pwd = (EditText) findViewById(R.id.login_pwd);
		login = (Button) findViewById(R.id.login_btn);
		login.setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_weixin).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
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
		case R.id.login_back:
			finish();
			break;
		case R.id.login_btn:
			// The account is trimmed before the check and before sending, but the password is
			// taken as typed, so spaces in it count.
			if ("".equals(user.getText().toString().trim())) {
				ToastInfoShort("请输入邮箱或昵称");
				break;
			}
			if ("".equals(pwd.getText().toString())) {
				ToastInfoShort("请输入密码");
				break;
			}
			LoginRequest req = newRequest();
			req.user = user.getText().toString().trim();
			req.pwd = pwd.getText().toString();
			// Clears any earlier social profile so that a failed account sign-in shows the
			// server's reason instead of the name chooser.
			info = null;
			getLogin(req);
			break;
		case R.id.login_qq:
			snsLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.login_weixin:
			snsLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.login_sina:
			snsLogin(SHARE_MEDIA.SINA);
			break;
		case R.id.login_regist:
			startActivity(new Intent(this, Regist.class));
			break;
		}
	}

	private LoginRequest newRequest() {
		PhoneInfo phone = PhoneInfo.getInstance(this);
		LoginRequest req = new LoginRequest();
		// postRegist sends type "1" and these same device fields.
		req.type = "1";
		req.client = phone.getPhoneType();
		req.osver = phone.getOS();
		req.ver = phone.getVersionName(this);
		req.did = phone.getIMEINumber();
		return req;
	}

	private void getLogin(LoginRequest req) {
		showProgressDialog();
		ApiProvider.GetLogin(req, new BaseCallback2<LoginResponse>(LoginResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, LoginResponse t) {
				dismissProgressDialog();
				// A null error_code means success. An error with info set is treated as a social
				// account the server does not know, and so is a null response with info set. With
				// info null the server's reason is shown, and a null response shows nothing.
				if (t != null && t.error_code == null) {
					saveSession(t.userid, t.token, t.profile);
				} else if (info != null) {
					// A social account the server does not know: choose a name to register.
					showIntercepFragmentView();
				} else if (t != null) {
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	/** snstype as the server counts platforms: 1 Sina, 2 Tencent, 3 WeChat. */
	private static String snstype(SHARE_MEDIA platform) {
		// Any platform other than Sina or WeChat maps to "2", so QQ gives "2".
		return platform == SHARE_MEDIA.SINA ? "1" : platform == SHARE_MEDIA.WEIXIN ? "3" : "2";
	}

	private void snsLogin(final SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA p) {
			}

			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA p) {
				// Kept before the profile request so the inner callback and a later postRegist can
				// both use it.
				openid = value.getString("uid");
				mController.getPlatformInfo(Login.this, p, new UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> data) {
						// Without a profile the sign-in stops here, and info and platfrom keep
						// their earlier values.
						if (data == null) {
							ToastInfoShort("获取用户信息失败");
							return;
						}
						info = data;
						platfrom = p;
						LoginRequest req = newRequest();
						req.snstype = snstype(p);
						req.openid = openid;
						getLogin(req);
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

	private void showIntercepFragmentView() {
		Bundle args = new Bundle();
		// WeChat profiles name these fields nickname and headimgurl, other platforms use
		// screen_name and profile_image_url; a missing field becomes an empty string.
		Object name = info.get(platfrom == SHARE_MEDIA.WEIXIN ? "nickname" : "screen_name");
		Object header = info.get(platfrom == SHARE_MEDIA.WEIXIN ? "headimgurl" : "profile_image_url");
		args.putString("username", name == null ? "" : name.toString());
		args.putString("headerurl", header == null ? "" : header.toString());
		intercept = new InterceptUsernameFragment();
		intercept.setArguments(args);
		// replace keeps at most one chooser in the container; hideIntercepFragmentView removes it
		// through the same reference.
		getSupportFragmentManager().beginTransaction().replace(R.id.login_intercept_fl, intercept).commit();
		findViewById(R.id.login_intercept_fl).setVisibility(View.VISIBLE);
	}

	public void hideIntercepFragmentView() {
		if (intercept != null) {
			getSupportFragmentManager().beginTransaction().remove(intercept).commit();
			intercept = null;
		}
		findViewById(R.id.login_intercept_fl).setVisibility(View.GONE);
	}

	/** Registers the social account under the chosen name, gender and avatar. */
	public void postRegist(String name, String gender, String avatar) {
		showProgressDialog();
		PhoneInfo phone = PhoneInfo.getInstance(this);
		// The body is sent as JSON text rather than through RegistRequest's fields. A
		// JSONException skips the remaining puts, and the body is then sent as built so far.
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", name);
			obj.put("gender", gender);
			obj.put("avatar", avatar);
			// Reads platfrom and openid as snsLogin left them, so it relies on a social sign-in
			// having already reached the server.
			obj.put("snstype", snstype(platfrom));
			obj.put("openid", openid);
			obj.put("type", "1");
			obj.put("client", phone.getPhoneType());
			obj.put("osver", phone.getOS());
			obj.put("ver", phone.getVersionName(this));
			obj.put("did", phone.getIMEINumber());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Success stores the session exactly as a sign-in does; an error shows the server's
		// reason.
		ApiProvider.PostRegist(new RegistRequest(), new BaseCallback2<RegistMainResponse>(RegistMainResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, RegistMainResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					saveSession(t.userid, t.token, t.profile);
				} else if (t != null) {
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

	private void saveSession(String userid, String token, TimelineUserprofileMainResponse profile) {
		MySharedPreferences.putString("userid", userid);
		MySharedPreferences.putString("token", token);
		MySharedPreferences.putString("gender", profile.gender);
		MySharedPreferences.putString("height", profile.height);
		MySharedPreferences.putString("race", profile.race);
		MySharedPreferences.putString("SIGNATURE", profile.signature);
		MySharedPreferences.putString("username", profile.username);
		MySharedPreferences.putString("iscoach", profile.idtype);
		MySharedPreferences.putString("accounttype", profile.accounttype);
		MySharedPreferences.putString("bitrh", profile.birth);
		MySharedPreferences.putString("userheader", profile.avatar_url);
		MySharedPreferences.putString("weight", profile.body_weight);
		MySharedPreferences.putString("wealth", profile.wealth);
		// The whole profile is also cached in profile.txt, next to the separate preference keys
		// above.
		CacheData.savePrivateItem(this, profile, "profile.txt");
		// The main tabs are started first, then the guide pager is closed by its name, and then
		// this screen finishes.
		startActivity(new Intent(this, MainTabActivity.class));
		close("Guidpager");
		finish();
	}
}
