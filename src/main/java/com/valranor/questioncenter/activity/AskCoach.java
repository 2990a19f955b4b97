/*
 * Lets the user write a question to a coach and submit it. onCreate reads the trainer and
 * program/job ids from the intent, shows the trainer card when a name was passed, and wires the
 * click handlers. The gender buttons and the same-city switch update tgender and tsamecity, and
 * askCoach sends these with the trimmed text and the stored token as one JSON body. A response
 * without error_code returns result code 11 with isfresh=true to the caller and closes the screen;
 * any other outcome shows a toast and keeps the form open.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.activity.UserinfoChange;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AskCoach extends BaseActivity implements View.OnClickListener{

	private Button back,post;
	/**
	 * Defaults to "0" and falls back to "0" whenever the intent gives no usable id.
	 */
	private String trainerid = "0";
	private String programid,jobid;
	private String trainername, trainerheader;
	private CircularImage header;
	private ImageView header_tag, samecity_switch;
	private TextView name,gender_both,gender_man,gender_woman;
	private RelativeLayout userinfo_rl;
	private ImageManager imageManager;
	/**
	 * Gender filter code sent to the server: "0" both, "1" man, "2" woman, as set in onClick.
	 */
	private String tgender="0";
	/**
	 * Same-city flag, "0" off or "1" on, flipped by the samecity_switch click.
	 */
	private String tsamecity="0";
	private EditText edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askcoach);
		imageManager = new ImageManager(this);
		Intent it = getIntent();
		trainerid = it.getStringExtra("trainerid");
		
		trainername = it.getStringExtra("trainername");
		trainerheader = it.getStringExtra("trainerheader");
		programid=it.getStringExtra("programid");
		jobid=it.getStringExtra("jobid");
		// Null or empty ids become "0", so the request always carries a trainerid value.
		if (trainerid==null||trainerid.equalsIgnoreCase("")){
			trainerid="0";
		}
		((TextView) findViewById(R.id.title)).setText("我要提问");
		back = (Button) findViewById(R.id.back);
		post = (Button) findViewById(R.id.post);
		post.setVisibility(View.VISIBLE);
		edit = (EditText) findViewById(R.id.post_et);
		
		gender_both=(TextView) findViewById(R.id.gender_both);
		gender_man=(TextView) findViewById(R.id.gender_man);
		gender_woman = (TextView) findViewById(R.id.gender_woman);
		samecity_switch = (ImageView) findViewById(R.id.samecity_switch);
		gender_both.setOnClickListener(this);
		gender_man.setOnClickListener(this);
		gender_woman.setOnClickListener(this);
		samecity_switch.setOnClickListener(this);
		findViewById(R.id.setinfo).setOnClickListener(this);
		
		userinfo_rl = (RelativeLayout) findViewById(R.id.userinfo_rl);
		// trainerid cannot be null after the fallback above, so only trainername decides whether
		// the trainer card is shown; header and name stay unassigned when it is not.
		if (trainername!=null&&trainerid!=null){		
		userinfo_rl.setVisibility(View.VISIBLE);
		header = (CircularImage) findViewById(R.id.header);
		header_tag = (ImageView) findViewById(R.id.header_tag);
		name = (TextView) findViewById(R.id.name);
		header.showVtag(true);
		imageManager.displayImage_header_image(trainerheader, header);
		name.setText(trainername);

		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two checks on the trimmed text: empty, then shorter than 10 chars. For example "
				// hello  " trims to 5 chars and gets the second message; each Chinese character
				// counts as one char.
				if (edit.getText().toString().trim().equalsIgnoreCase("")){
					ToastInfoShort("问题不能为空！");
				}else if (edit.getText().toString().trim().length()<10){
					ToastInfoShort("请详细描述你的问题，不要少于10个字！");
				}else{
					// Passes the field value, which the parameter of askCoach then shadows.
					askCoach(trainerid);					
				}
			}
		});
	}

	private void askCoach(String trainerid) {
		// The dialog shown here is dismissed in both callbacks.
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			// org.json drops a key whose value is null, so programid or jobid missing from the
			// intent are left out of the body.
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("trainerid", trainerid);
			obj.put("programid", programid);
			obj.put("jobid", jobid);
			obj.put("tgender", tgender);
			obj.put("tsamecity", tsamecity);
			obj.put("msg",edit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.AskCoach(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				// Success means a non-null response whose error_code is null.
				if (t!= null&&t.error_code==null) {
					Intent it = new Intent();
					it.putExtra("isfresh", true);
					// Result code 11 with isfresh=true tells the calling screen that a new
					// question was posted.
					setResult(11, it);
					finish();
				}else{
					// Shows the server's error_reason when a body came back, otherwise a network
					// message.
					ToastInfoShort(t != null ? t.error_reason+"" : "网络不稳定，稍后再试！");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort("网络不稳定，稍后再试！");
			}
		}, obj.toString());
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
		switch (v.getId()){
		
		// Each gender case shows the chosen button white on blue and the other two in default
		// colors, then records the code; the highlight and tgender always change together.
		case R.id.gender_man:
			gender_both.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			gender_man.setTextColor(getResources().getColor(R.color.white));
			gender_woman.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			gender_both.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			gender_man.setBackgroundColor(getResources().getColor(R.color.valranor_blue));
			gender_woman.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			tgender="1";	
			break;
		case R.id.gender_woman:
			gender_both.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			gender_man.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			gender_woman.setTextColor(getResources().getColor(R.color.white));
			gender_both.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			gender_man.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			gender_woman.setBackgroundColor(getResources().getColor(R.color.valranor_blue));
			tgender="2";			
			break;
		case R.id.gender_both:
			gender_both.setTextColor(getResources().getColor(R.color.white));
			gender_man.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			gender_woman.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			gender_both.setBackgroundColor(getResources().getColor(R.color.valranor_blue));
			gender_man.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			gender_woman.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			tgender="0";						
			break;
		case R.id.samecity_switch:
			// Toggles between "0" and "1" and swaps the switch image to match.
			if (tsamecity.equalsIgnoreCase("0")){
				tsamecity="1";
				samecity_switch.setImageBitmap(StaticImage.readBitMap(this, R.drawable.jiayou_on));

			}else{
				tsamecity="0";
				samecity_switch.setImageBitmap(StaticImage.readBitMap(this, R.drawable.jiayou_off));
			}
			break;
		case R.id.setinfo:
			// Passes the profile read from the private cache file "profile.txt" to UserinfoChange
			// under the "info" extra.
			TimelineUserprofileMainResponse tm = ((TimelineUserprofileMainResponse) CacheData.getPrivateItem(this, "profile.txt"));
			Intent it =new Intent(this, UserinfoChange.class);
			it.putExtra("info",tm);
			startActivity(it);
			break;
		}
	}
}
