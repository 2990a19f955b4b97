/*
 * Shows the profile of a user whose id came from a scanned code, and lets the viewer follow them.
 * onCreate takes the scanned text from the "result" extra, parses its query part, and passes the
 * first parameter's value to getUserProfile. That request's callback fills in the avatar, name and
 * description, and labels the action button by account type. onClick then calls followSb only when
 * that label contains "关注", and a successful follow restyles the button. userid is the state that
 * links the parse step to the later follow request.
 */
package com.valranor.android.scanner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.ZishiyingHeightGridview;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeResultActivity extends BaseActivity implements View.OnClickListener {
	private TextView title, name, digest, sure;
	private CircularImage header;
	private ImageManager imagemanager;
	private EditText editet;
	private ZishiyingHeightGridview gridview;
	private String intentresult, userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scancoderesult);
		imagemanager = new ImageManager(this);
		// This must be a non-null string; everything after the first "?" is read as name=value
		// pairs separated by "&".
		intentresult = getIntent().getStringExtra("result");
		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		digest = (TextView) findViewById(R.id.digest);
		sure = (TextView) findViewById(R.id.sure);
		header = (CircularImage) findViewById(R.id.header);
		findViewById(R.id.back).setOnClickListener(this);
		header.setOnClickListener(this);
		sure.setOnClickListener(this);
		editet = (EditText) findViewById(R.id.editet);
		gridview = (ZishiyingHeightGridview) findViewById(R.id.gridview);
		List<Map<String, String>> codeslistmap = new ArrayList<Map<String, String>>();
		// With no "?", indexOf returns -1, so the substring starts at 0 and the whole text is
		// split; for example "x?userid=42&t=1" yields ["userid=42", "t=1"].
		String ss[] = intentresult.substring(intentresult.indexOf("?") + 1).split("&");
		if (ss == null || ss.length == 0) {
			return;
		}
		for (int i = 0; i < ss.length; i++) {
			// Pairs that split into anything other than exactly two parts, such as "a" or "a=b=c",
			// are skipped.
			if (ss[i].split("=").length == 2) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(ss[i].split("=")[0], ss[i].split("=")[1]);
				codeslistmap.add(map);
			}
		}
		// This takes the value of the first pair whatever its name; if the first pair has no
		// "=", nothing is requested. With "userid=42&t=1" the id is "42".
		if (ss[0].split("=").length < 2) {
			return;
		}
		userid = ss[0].split("=")[1];
		getUserProfile(userid);
	}

	private void getUserProfile(String userid) {
		TimelineUserprofileRequest request = new TimelineUserprofileRequest();
		request.access_token = MySharedPreferences.getString("token");
		request.userid = userid;
		ApiProvider.GetUserProfile(request, new BaseCallback2<TimelineUserprofileMainResponse>(
				TimelineUserprofileMainResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, TimelineUserprofileMainResponse t) {
				// A non-null error_code is reported with the same toast as a missing response.
				if (t != null && t.error_code == null) {
					imagemanager.displayImage_header_image(t.avatar_url, header);
					name.setText(t.username);
					// idtype "1" selects the applicant layout, showing the profession and a button
					// label without "关注", so onClick ignores that button; any other value shows
					// the signature and the follow label.
					if (t.idtype.equalsIgnoreCase("1")) {
						title.setText("申请学员");
						header.showVtag(true);
						digest.setText(t.profession);
						sure.setText("申请成为学员");
						editet.setVisibility(View.VISIBLE);
					} else {
						title.setText("添加好友");
						sure.setText("关注ta");
						digest.setText(t.signature);
						editet.setVisibility(View.VISIBLE);
					}
				} else {
					ToastInfoShort("当前网络不稳定！");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			// This dispatches on the label text set by getUserProfile rather than on stored state,
			// so only the follow label starts a request.
			if (((TextView) v).getText().toString().contains("关注")) {
				followSb(userid);
			}

			break;
		}

	}

	/**
	 * Shows a progress dialog that both callbacks dismiss, then posts the token and followid as a
	 * JSON body.
	 */
	public void followSb(String followid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", followid);
		} catch (JSONException e) {
			// A JSONException here is only printed, and the request is still sent with whatever
			// fields were already added.
			e.printStackTrace();
		}

		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				// Success needs both a null error_code and a response equal to "success", ignoring
				// case; otherwise the button stays as it is and no message is shown.
				if (t.error_code == null && t.response.equalsIgnoreCase("success")) {
					sure.setText("已关注");
					sure.setBackgroundResource(R.drawable.gray_small_coner);
					sure.setTextColor(Color.parseColor(getString(R.color.valranor_attention_color)));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
}
