/*
 * Builds a form for creating a circle: a name, a description, and two switches that limit who may
 * join by gender or by club. The switch callback turns each switch state into the string codes
 * sent to the server. postCircle posts them as a JSON body through ApiProvider.Addcircle. On
 * success the created circle is kept in item and refresh is set, so that every exit path (back
 * button, system back, or a result code 11 from a child screen) returns the circle to the caller
 * with result code 11.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.CustomSwitch;
import com.valranor.timeline.response.Circle_group;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatNewCircle extends BaseActivity implements CustomSwitch.OnChangedListener {

	private Button back;
	private TextView sex_tv, club_tv;
	private EditText circle_name, circle_desc;
	private Button sure_post;
	private CustomSwitch sex, club;
	/**
	 * "3" means no gender limit and "0" means no club limit; they match the unchecked switches set
	 * in onCreate.
	 */
	private String sex_limit = "3", club_limit = "0";
	/**
	 * refresh becomes true only after a circle is created, and only then is item returned to the
	 * caller.
	 */
	private boolean refresh = false;
	private boolean checkname = false;
	private Circle_group item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatnewcircle);
		back = (Button) findViewById(R.id.back);
		sure_post = (Button) findViewById(R.id.circle_sure);
		circle_name = (EditText) findViewById(R.id.circle_name);
		circle_desc = (EditText) findViewById(R.id.circle_desc);
		sex = (CustomSwitch) findViewById(R.id.sex_limit_switch);
		club = (CustomSwitch) findViewById(R.id.club_limit_switch);

		sex_tv = (TextView) findViewById(R.id.sex_limit);
		club_tv = (TextView) findViewById(R.id.club_limit);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("创建圈子");
		initClick();

		sex.setChecked(false);
		club.setChecked(false);
		// Listeners are attached after the switches are reset, so the field defaults, not the
		// callback, describe the initial unchecked state.
		sex.setOnChangedListener(this);
		club.setOnChangedListener(this);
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
	public void OnChanged(CustomSwitch wiperSwitch, boolean checkState) {
		if (wiperSwitch == sex) {
			if (checkState) {
				// Turning the gender limit on restricts the circle to the creator's own stored
				// gender, "1" or "2"; any other stored value leaves the limit and label unchanged.
				if (MySharedPreferences.getString("gender").equalsIgnoreCase("1")) {
					sex_tv.setText("男");
					sex_limit = "1";
				} else if (MySharedPreferences.getString("gender").equalsIgnoreCase("2")) {
					sex_tv.setText("女");
					sex_limit = "2";
				}

			} else {
				sex_limit = "3";
				sex_tv.setText("所有人");
			}
		} else if (wiperSwitch == club) {
			if (checkState) {

				club_limit = "1";
				club_tv.setText("只限该俱乐部");
			} else {
				club_limit = "0";
				club_tv.setText("所有人");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 11 from a child screen is passed on to this screen's caller, together
		// with the created circle when one exists, and then this screen closes.
		if (resultCode != RESULT_CANCELED) {
			if (resultCode == 11) {
				if (refresh) {
					Intent it = new Intent();
					it.putExtra("item", item);
					setResult(11, it);
				}
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	public void initClick() {

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refresh) {
					Intent it = new Intent();
					it.putExtra("item", item);
					setResult(11, it);
				}
				finish();
			}
		});

		sure_post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both fields are trimmed first, so text made only of whitespace counts as empty;
				// the name is checked before the description.
				if (circle_name.getText().toString().trim().equalsIgnoreCase("")) {
					ToastInfoShort("请先给圈子起个名字！");
				} else if (circle_desc.getText().toString().trim().equalsIgnoreCase("")) {
					ToastInfoLong("还是写点什么吧！");
					circle_desc.requestFocus();
				} else {
					postCircle();
				}
			}
		});

	}

	public void postCircle() {
		showProgressDialog();

		JSONObject obj = new JSONObject();
		try {
			// A JSONException would leave the body with only the fields put before it, and the
			// request is still sent.
			obj.put("access_token", MySharedPreferences.getString("token"));// token
			obj.put("groupname", circle_name.getText().toString().trim());// 圈子名字
			obj.put("groupicon", "");// 圈子小图标
			obj.put("memo", circle_desc.getText().toString().trim());// 圈子简介
			obj.put("gender", sex_limit); // 性别限制
			obj.put("clubonly", club_limit); // 俱乐部限制

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Addcircle(new BaseCallback2<Circle_group>(Circle_group.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, Circle_group t) {
				dismissProgressDialog();

				// A response counts as a created circle only when it has a groupname; otherwise
				// the server's error_reason is shown, or the network message when there is no
				// body.
				if (t != null && t.groupname != null) {
					refresh = true;
					item = t;
					Intent intent = new Intent(CreatNewCircle.this, Choose_feed_or_invite.class);
					intent.putExtra("item", t);
					// The next screen gets the new circle, and the "refresh" preference is set to
					// true right after it is started.
					startActivityForResult(intent, 10);
					MySharedPreferences.putBoolean("refresh", true);
					finish();
				} else {
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}

		}, obj.toString());
	}

	@Override
	public void onBackPressed() {
		// System back returns the created circle in the same way as the on-screen back button.
		if (refresh) {
			Intent it = new Intent();
			it.putExtra("item", item);
			setResult(11, it);
		}
		super.onBackPressed();
	}
}
