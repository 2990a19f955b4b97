/*
 * Shows a student's details for a private-training order. The avatar and name come from shared
 * preferences; body data, purpose, message and up to three photos come from an order-detail
 * request keyed by the orderid of the "trainer" intent extra. GetOrderinfo runs from onCreate and
 * again when the edit screen returns with needfresh set. Its callback fills the views and keeps
 * the response in mt. mt gates the avatar click and the edit action, which opens
 * OrderTrainingPostInfo with request code 1 so that onActivityResult can reload the data.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Mylastsettings;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.questioncenter.respone.MyPrivateTrainer;
import com.valranor.timeline.activity.OrderTrainingPostInfo;
import com.valranor.timeline.request.TokenRequest;

import java.util.List;

import org.apache.http.Header;

public class StudentUserInfo extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed in as the "trainer" extra; its orderid keys both the detail request and the edit
	 * screen, so it must be set before GetOrderinfo runs.
	 */
	private MyPrivateTrainer trainerLesson;
	/* 下边UI控件 */
	private Button back;
	private TextView student_ordername;
	private TextView student_ordertime;
	private TextView userinfo_name;
	private CircularImage userinfo_header;
	private ImageManager imagemanager;
	private TextView userinfo_sex_value;
	private TextView userinfo_age_value;
	private TextView userinfo_heigh_value;
	private TextView userinfo_weight_value;
	private TextView userinfo_bmi_value;
	private TextView userinfo_purpose_value;
	private String currentrace;
	private TextView userinfo_tv;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	// 通过修改宽高的方式来重绘控件
	private LinearLayout.LayoutParams params;
	/**
	 * Last non-null response. It is assigned even when it carries an error_code, so the avatar and
	 * edit actions work after any non-null reply.
	 */
	private Mylastsettings mt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentuserinfo);
		imagemanager = new ImageManager(StudentUserInfo.this);
		trainerLesson = (MyPrivateTrainer) getIntent().getSerializableExtra(
				"trainer");
		back = (Button) findViewById(R.id.back);
		student_ordername = (TextView) findViewById(R.id.student_ordername);
		student_ordertime = (TextView) findViewById(R.id.student_ordertime);
		userinfo_name = (TextView) findViewById(R.id.userinfo_username);
		userinfo_header = (CircularImage) findViewById(R.id.userinfo_header);
		userinfo_header.setOnClickListener(this);

		((TextView) findViewById(R.id.right_tv)).setText("修改");
		((TextView) findViewById(R.id.title)).setText("学员信息");
		((TextView) findViewById(R.id.right_tv)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_tv)).setOnClickListener(this);
		// Avatar and name come from the logged-in user's stored preferences, not from the order
		// response.
		imagemanager.displayImage_header_image(
				MySharedPreferences.getString("userheader"), userinfo_header);
		userinfo_name.setText(MySharedPreferences.getString("username"));
		userinfo_sex_value = (TextView) findViewById(R.id.userinfo_sex_value);
		userinfo_age_value = (TextView) findViewById(R.id.userinfo_age_value);
		userinfo_heigh_value = (TextView) findViewById(R.id.userinfo_heigh_value);
		userinfo_weight_value = (TextView) findViewById(R.id.userinfo_weight_value);
		userinfo_bmi_value = (TextView) findViewById(R.id.userinfo_bmi_value);
		userinfo_purpose_value = (TextView) findViewById(R.id.userinfo_purpose_value);
		userinfo_tv = (TextView) findViewById(R.id.userinfo_tv);
		iv1 = (ImageView) findViewById(R.id.userinfo_iv1);
		iv2 = (ImageView) findViewById(R.id.userinfo_iv2);
		iv3 = (ImageView) findViewById(R.id.userinfo_iv3);
		params = (LinearLayout.LayoutParams) iv1.getLayoutParams();
		// Each photo is a square as wide as the screen minus 16 dp. For example, if 16 dp is 48 px
		// on a 1080 px wide screen, each photo is 1032 by 1032.
		params.width = ValranorApplication.getScreenWidth(StudentUserInfo.this)
				- DensityUtil.dip2px(StudentUserInfo.this, 16);
		params.height = params.width;
		// All three views share one LayoutParams object, so they keep the same size.
		iv1.setLayoutParams(params);
		iv2.setLayoutParams(params);
		iv3.setLayoutParams(params);
		GetOrderinfo();
		back.setOnClickListener(this);
	}

	public void GetOrderinfo() {
		// Both callbacks dismiss this dialog; a null success body also dismisses it without a
		// toast.
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.orderid = trainerLesson.orderid;
		ApiProvider.Getorderdetail(reqObj, new BaseCallback2<Mylastsettings>(
				Mylastsettings.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					Mylastsettings t) {
				dismissProgressDialog();
				if (t != null) {
					mt = t;
					// A null error_code means the order was found; otherwise the server's
					// error_reason is shown and the views keep their earlier values.
					if (t.error_code == null) {

						userinfo_sex_value.setText(StringUtil.getAge(t.birth));
						// The age text written just above is replaced here by a gender label taken
						// from the stored "gender" preference: "1" gives 男 and any other value
						// gives 女.
						if (MySharedPreferences.getString("gender")
								.equalsIgnoreCase("1")) {
							userinfo_sex_value.setText("男");
						} else {
							userinfo_sex_value.setText("女");
						}

						student_ordername.setText(t.ordername);
						student_ordertime.setText("订购时间:" + t.orderdate);
						userinfo_heigh_value.setText(t.height);
						userinfo_weight_value.setText(t.weight);
						userinfo_age_value.setText(StringUtil.getAge(t.birth));
						// purpose is parsed as an integer. For example, "0" shows 无, while "2"
						// shows the label StringUtil.getRace returns for "2".
						if (Integer.parseInt(t.purpose) > 0) {
							userinfo_purpose_value.setText(StringUtil
									.getRace(t.purpose));
						} else {
							userinfo_purpose_value.setText("无");
						}
						// BMI is computed from the weight and height strings of the response.
						userinfo_bmi_value.setText(StringUtil.getBmi(t.weight,
								t.height));
						currentrace = t.purpose;
						userinfo_tv.setText(t.applymsg);
						// Photos are shown only when the list is non-empty. Views are hidden and
						// cleared first, so anything setImage does not cover stays hidden.
						for (ImageView iv : new ImageView[] { iv1, iv2, iv3 }) {
							iv.setVisibility(View.GONE);
							iv.setImageDrawable(null);
						}
						// A null or empty list leaves all three photos hidden after the reset
						// above.
						if (t.picurls != null && t.picurls.size() > 0) {
							setImage(t.picurls);
						}
					} else {
						ToastInfoShort(t.error_reason);
					}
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

	public void setImage(List<String> imageurls) {
		// Photos are placed by position, and a URL that is blank after trimming leaves its view
		// hidden. For example, ["a", " "] shows only iv1. A list of four or more URLs matches no
		// case, so every photo stays hidden.
		switch (imageurls.size()) {
		case 1:
			if (!imageurls.get(0).trim().equalsIgnoreCase("")) {
				iv1.setVisibility(View.VISIBLE);
				imagemanager.displayImage_feed_image(imageurls.get(0), iv1);
			}
			break;
		case 2:
			if (!imageurls.get(0).trim().equalsIgnoreCase("")) {
				iv1.setVisibility(View.VISIBLE);
				imagemanager.displayImage_feed_image(imageurls.get(0), iv1);
			}
			if (!imageurls.get(1).trim().equalsIgnoreCase("")) {
				iv2.setVisibility(View.VISIBLE);
				imagemanager.displayImage_feed_image(imageurls.get(1), iv2);
			}
			break;
		case 3:
			if (!imageurls.get(0).trim().equalsIgnoreCase("")) {
				iv1.setVisibility(View.VISIBLE);
				imagemanager.displayImage_feed_image(imageurls.get(0), iv1);
			}
			if (!imageurls.get(1).trim().equalsIgnoreCase("")) {
				iv2.setVisibility(View.VISIBLE);
				imagemanager.displayImage_feed_image(imageurls.get(1), iv2);
			}
			if (!imageurls.get(2).trim().equalsIgnoreCase("")) {
				iv3.setVisibility(View.VISIBLE);
				imagemanager.displayImage_feed_image(imageurls.get(2), iv3);
			}
			break;
		}

	}

	@Override
	public void start(Activity ac) {
		this.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		this.superFinish(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the edit screen opened from right_tv. The reload only happens
		// when that screen returns needfresh as true; resultCode is not checked.
		if (requestCode == 1 && data != null) {
			boolean isFresh = data.getBooleanExtra("needfresh", false);
			if (isFresh) {
				GetOrderinfo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.userinfo_header:
			// Opening the avatar needs the userid of the loaded response, so clicks before a reply
			// do nothing.
			if (mt != null) {
				userinfo_header.click("", mt.userid, "");
			}
			break;
		case R.id.right_tv:
			// The edit screen receives the order id and the loaded response, and it is started for
			// a result so that onActivityResult can reload this screen.
			if (mt != null) {
				Intent alterorderinfo = new Intent(this,
						OrderTrainingPostInfo.class);
				alterorderinfo.putExtra("from", "orderinfo");
				alterorderinfo.putExtra("orderid", trainerLesson.orderid);
				alterorderinfo.putExtra("lastsettinguserinfo", mt);
				startActivityForResult(alterorderinfo, 1);
			}
			break;
		}
	}
}
