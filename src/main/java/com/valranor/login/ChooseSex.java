/*
 * Lets a new user pick a gender and submits it together with the name and password extras passed
 * in through the intent. Tapping either image sets sex to "1" or "2" and swaps both images between
 * their selected and default backgrounds. The confirm button sends the bind request. On a response
 * with no error code, the returned gender is saved and the response goes back to the caller with
 * result code 2.
 */
package com.valranor.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSex extends BaseActivity {

	private Button sure;
	private ImageView boy, girl;
	/**
	 * Defaults to "1", the boy value, so confirming without tapping an image submits "1".
	 */
	private String sex = "1", name, pwd;
	private LinearLayout back_ll, ll;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosesex);
		Intent it = getIntent();
		name = it.getStringExtra("name");
		pwd = it.getStringExtra("pwd");
		sure = (Button) findViewById(R.id.sure);
		boy = (ImageView) findViewById(R.id.boy);
		girl = (ImageView) findViewById(R.id.girl);
		back_ll = (LinearLayout) findViewById(R.id.back_ll);
		ll = (LinearLayout) findViewById(R.id.ll);
		initOnclick();
	}

	public void initOnclick() {
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name extra is passed as the mail argument, so it is sent under the email
				// key. User name and avatar are sent empty.
				postBd("", "", name, pwd);
			}
		});
		boy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sex = "1";
				boy.setBackgroundResource(R.drawable.boy_sel);
				girl.setBackgroundResource(R.drawable.girl_def);
			}
		});
		girl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sex = "2";
				boy.setBackgroundResource(R.drawable.boy_def);
				girl.setBackgroundResource(R.drawable.girl_sel);
			}
		});
		back_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void start(Activity ac) {

		super.superStart(this);
	}

	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * Builds the JSON body from the saved token and fixed "0" values for snstype, openid and
	 * unionid. If a put throws, the body is still sent with only the keys added before it.
	 */
	public void postBd(String userName, String profile_image_url, String mail, String pwd) {
		JSONObject obj = new JSONObject();
		showProgressDialog();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("snstype", "0");
			obj.put("email", mail);
			obj.put("avatar", profile_image_url);
			obj.put("pwd", pwd);
			obj.put("openid", "0");
			obj.put("unionid", "0");
			obj.put("gender", sex);
			obj.put("username", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostBdcount(new BaseCallback2<TimelineUserprofileMainResponse>(TimelineUserprofileMainResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, TimelineUserprofileMainResponse t) {
				dismissProgressDialog();
				// A null error_code marks success. Otherwise the server's error_reason is shown.
				if (t != null &&  t.error_code == null) {
					MySharedPreferences.putString("gender", t.gender);
					Intent it = getIntent();
					it.putExtra("info", t);
					// Reuses the incoming intent, so the caller gets back its original extras plus
					// the response under info.
					setResult(2, it);
					finish();
				} else {
					dismissProgressDialog();		
					// A null response only closes the dialog and shows no message.
					if (t != null) {
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				// Every request failure shows the same fixed message, which asks the user to check
				// the network and retry.
				ToastInfoShort("绑定失败，请检查网络后重试");
			}
		}, obj.toString());
	}

}
