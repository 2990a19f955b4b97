/*
 * Lets one screen either edit a short text value or post one, chosen by the "from" intent extra:
 * device statement, signature, nickname, a local name, before- or after-training tips, gender,
 * feedback, or (with no "from") a comment on a device. onCreate reads the extras, binds the views,
 * wires the buttons and then lets setValue set the title, hints, length limits and visible inputs
 * for that mode. The post button branches on the same value. Some modes hand the text straight
 * back through setResult with their own result code. Others send a JSON body carrying the stored
 * token through ApiProvider and finish only when the server reports no error_code.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.DeviceMessage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.timeline.request.UpdateUserfileRequest;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Postcomment extends BaseActivity {
	private Button back, post;
	private EditText content,name,contact;
	/**
	 * from selects the mode for both setValue and the post click; guid, clubid, sigin, nick,
	 * warnning and devicename are the intent extras that prefill or address each mode.
	 */
	private String guid,warnning,touid,clubid,from,sigin,devicename,nick;
	private TextView post_title;
	private ImageView boy,girl;
	/**
	 * The default "1" does not survive: getIntentData assigns the "sex" extra over it, so it is
	 * null when the caller sends no such extra.
	 */
	private String sex="1";
	private LinearLayout choosesex,contact_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postcomment);
		// The order matters: setValue and the post click read from, so the extras must be loaded
		// first, and initView must bind the widgets before initClick and setValue touch them.
		getIntentData();
		initView();
		initClick();
		setValue();
	}

	public void initClick(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty from means device-comment mode, so any caller that sets "from"
				// never reaches postComment.
				if(from!=null&&!from.equalsIgnoreCase("")){
					if (from.equalsIgnoreCase("setcontent")) {
						// 配置当前设备
						postUpdatedevice();
					} else if(from.equalsIgnoreCase("setsign")){
						// Only the signature argument is filled here; the nickname and gender
						// arguments go out as empty strings.
						updateUserfile("", content.getText().toString().trim(), "");
					}else if(from.equalsIgnoreCase("setnick")){
						if (name.getText().toString().trim().equalsIgnoreCase("")) {
							ToastInfoShort("昵称不能为空!");
						}else{
							updateUserfile(name.getText().toString().trim(),"","");
						}
					}else if(from.equalsIgnoreCase("mp_setst")){
						//编辑名称
						if (name.getText().toString().trim().equalsIgnoreCase("")) {
							ToastInfoShort("昵称不能为空!");
						}else{
							// No request is made in this mode: the launching intent is reused, so
							// the caller gets its own extras back plus "name", under result code
							// 11.
							Intent data = getIntent();
							data.putExtra("name", name.getText().toString().trim());
							Postcomment.this.setResult(11, data);
							finish();
						}
					}else if(from.equalsIgnoreCase("setsex")){
						// sex holds whatever the boy/girl taps in setValue last set, or the value
						// normalised from the incoming extra if nothing was tapped.
						updateUserfile("", "", sex);
					}else if (from.equalsIgnoreCase("mp_setafterwarnning")) {
						Intent data = getIntent();
						data.putExtra("warnning", content.getText().toString().trim());
						// Result code 13 marks the after-training tip and 12 the before-training
						// tip, so the caller can tell the two apart even though both use the
						// "warnning" key.
						Postcomment.this.setResult(13, data);
						finish();
					}else if (from.equalsIgnoreCase("mp_setbeforwarnning")) {
						Intent data = getIntent();
						data.putExtra("warnning", content.getText().toString().trim());
						Postcomment.this.setResult(12, data);
						finish();
					}else {
						// 意见反馈
						postSuggest();
					}
				}else{
					// 器械留言
					postComment();
				}
			}
		});
	}
	public void setValue(){
		if(from!=null&&!from.equalsIgnoreCase("")){
			// Each branch below mirrors a case in the post click, so a new mode needs a matching
			// entry in both places.
			if (from.equalsIgnoreCase("setcontent")) {//器械主人宣言
				post_title.setText("主人宣言");
				content.setHint("您是当前器械主人,请输入宣言...");
				// The statement is capped at 100 characters, the signature at 250, names at 10 and
				// device comments at 500; the tip modes set no limit.
				InputFilter[] filters = {new InputFilter.LengthFilter(100)}; 
				content.setFilters(filters);
			} else if(from.equalsIgnoreCase("setsign")){
				if(sigin!=null){
					content.setText(sigin);
				}
				post.setText("保存");
				post_title.setText("设置签名");
				InputFilter[] filters = {new InputFilter.LengthFilter(250)}; 
				content.setFilters(filters);
			}else if(from.equalsIgnoreCase("setnick")){
				// The name field replaces the multi-line content field for the two name modes.
				name.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				if(nick!=null){
					name.setText(nick);
				}
				post.setText("保存");
				post_title.setText("修改昵称");
				InputFilter[] filters = {new InputFilter.LengthFilter(10)}; 
				name.setFilters(filters);
			}else if(from.equalsIgnoreCase("mp_setst")){
				name.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				if(nick!=null){
					name.setText(nick);
				}
				post.setText("保存");
				post_title.setText("编辑名称");
				InputFilter[] filters = {new InputFilter.LengthFilter(10)}; 
				name.setFilters(filters);
			}else if (from.equalsIgnoreCase("mp_setafterwarnning")) {
				name.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				if(warnning!=null){
					content.setText(warnning);
				}
				post.setText("保存");
				post_title.setText("训练后提示");
				
			}else if (from.equalsIgnoreCase("mp_setbeforwarnning")) {
				name.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				if(warnning!=null){
					content.setText(warnning);
				}
				post.setText("保存");
				post_title.setText("训练前提示");
				
			}else if(from.equalsIgnoreCase("setsex")){
				choosesex.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				post_title.setText("选择性别");
				// A "1" or "2" keeps its value and highlights one image; any other non-null value
				// becomes "3" with neither highlighted; null skips this block, so nothing is
				// highlighted and sex stays null until an image is tapped.
				if(sex!=null){
					if(sex.equalsIgnoreCase("1")){
						sex="1";
						boy.setBackgroundResource(R.drawable.boy_sel);
						girl.setBackgroundResource(R.drawable.girl_def);
					}else if(sex.equalsIgnoreCase("2")){
						sex="2";
						boy.setBackgroundResource(R.drawable.boy_def);
						girl.setBackgroundResource(R.drawable.girl_sel);
					}else{
						sex="3";
						boy.setBackgroundResource(R.drawable.boy_def);
						girl.setBackgroundResource(R.drawable.girl_def);
					}
				}
				// These tap listeners are attached only in gender mode; each one sets sex and
				// swaps both images so exactly one shows as selected.
				boy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sex="1";
						boy.setBackgroundResource(R.drawable.boy_sel);
						girl.setBackgroundResource(R.drawable.girl_def);
					}
				});
				girl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sex="2";
						boy.setBackgroundResource(R.drawable.boy_def);
						girl.setBackgroundResource(R.drawable.girl_sel);
						
					}
				});
			}else{
				post_title.setText("意见反馈");
				content.setHint("请输入您的宝贵意见");
				post.setText("提交");
				// Only feedback mode shows the contact row, whose text postSuggest sends as
				// "contact".
				contact_ll.setVisibility(View.VISIBLE);
			}
		}else{
			// In device-comment mode without a devicename, the title, hint and limit keep their
			// layout defaults.
			if(devicename!=null&&!devicename.equalsIgnoreCase("")){
				post_title.setText(devicename);
				content.setHint("器械上留言让大家看到");
				InputFilter[] filters = {new InputFilter.LengthFilter(500)}; 
				content.setFilters(filters);
			}
		}
	}
	public void getIntentData() {
		Intent intent = getIntent();
		guid = intent.getStringExtra("guid");
		warnning=intent.getStringExtra("warnning");
		touid=intent.getStringExtra("touserid");
		clubid = intent.getStringExtra("clubid");
		from = intent.getStringExtra("from");
		sigin=intent.getStringExtra("sigin");
		nick = intent.getStringExtra("nick");
		sex = intent.getStringExtra("sex");
		devicename=intent.getStringExtra("devicename");
	}

	public void initView() {
		back = (Button) findViewById(R.id.back);
		post = (Button) findViewById(R.id.post_btn);
		// The post button is forced visible because every mode uses it.
		post.setVisibility(View.VISIBLE);
		content = (EditText) findViewById(R.id.post_edit);
		name = (EditText) findViewById(R.id.post_edit_name);
		contact=(EditText) findViewById(R.id.post_contact);
		post_title = (TextView) findViewById(R.id.title);
		choosesex=(LinearLayout) findViewById(R.id.choose_sex);
		contact_ll=(LinearLayout) findViewById(R.id.contact_ll);
		boy=(ImageView) findViewById(R.id.boy);
		girl=(ImageView) findViewById(R.id.girl);
	}
	
	/**
	 * Sends the device statement with an empty "name"; on success the trimmed text goes back to
	 * the caller as "update" under result code 10.
	 */
	public void postUpdatedevice() {
			showProgressDialog();
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("deviceguid", guid);
				obj.put("clubid", clubid);
				obj.put("name", "");
				obj.put("statement", content.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider.UpdateDevice(new BaseCallback2<SucessResponse>(
					SucessResponse.class) {

				@Override
				public void onSuccessful(int statusCode, Header[] headers,
						SucessResponse response) {
					dismissProgressDialog();
					// A response counts as success only when error_code is null. A null response
					// falls to the else branch and shows the network message.
					if (response != null && response.error_code == null) {
						Intent data = new Intent();
						data.putExtra("update", content.getText().toString().trim());
						setResult(10, data);
						finish();
					} else {
						ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String msg,
						Throwable error) {
					dismissProgressDialog();
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}, obj.toString());
	}
	public void postSuggest() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedback", content.getText().toString().trim());
			// contact may be empty, since no branch checks it before sending.
			obj.put("contact", contact.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Feedback(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse response) {
				dismissProgressDialog();
				if (response != null && response.error_code == null) {
					ToastInfoShort("谢谢您的宝贵意见！");
					finish();
				} else {
					ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Posts the text as a non-anonymous ("0") device comment; a non-null reply is passed back as
	 * "item" under result code 20.
	 */
	public void postComment() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("deviceguid", guid);
			obj.put("clubid", clubid);
			obj.put("anonymous", "0");
			obj.put("msg", content.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostDeviceComment(new BaseCallback2<DeviceMessage>(
				DeviceMessage.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, DeviceMessage response) {
				dismissProgressDialog();
				// A null reply only closes the dialog: no toast is shown and the screen stays
				// open.
				if (response != null) {
					Intent data = new Intent();
					data.putExtra("item", response);
					setResult(20, data);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	@Override
	public void start(Activity activity) {
		// Both overrides pass this activity, not the argument, to the base class hooks.
		super.superStart(this);
	}
	@Override
	public void finish(Activity activity) {
		super.superFinish(this);
	}
 
	/**
	 * Callers pass the one field they edit and empty strings for the rest; birth, race, height and
	 * weight are always empty and privacy is always "0".
	 */
	private void updateUserfile(String nick, String sign, String sex) {
		showProgressDialog();
		UpdateUserfileRequest req = new UpdateUserfileRequest();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("nickname",nick);
			obj.put("signature",sign);
			obj.put("birth", "");
			obj.put("gender", sex);
			obj.put("race", "");
			obj.put("height", "");
			obj.put("weight", "");
			obj.put("privacy", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUserfile(req, new BaseCallback2<TimelineUserprofileMainResponse>(TimelineUserprofileMainResponse.class) {
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					TimelineUserprofileMainResponse response) {
				dismissProgressDialog();
				if (response != null && response.error_code == null) {
					// The returned username, signature and gender are cached in preferences before
					// the result is delivered, so other screens reading those keys see the new
					// values.
					MySharedPreferences.putString("username", response.username);
					MySharedPreferences.putString("SIGNATURE", response.signature);
					MySharedPreferences.putString("gender", response.gender);
					Intent data = getIntent();
					data.putExtra("info", response);
					// Result code 2 carries the whole profile response as "info" on the reused
					// launching intent.
					setResult(2, data);
					finish();
				} else {
					// Concatenating "" turns a null error_reason into the text "null" instead of
					// passing null to the toast.
					ToastInfoShort(response != null ? response.error_reason + "" : "网络不稳定，稍后再试！");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort("网络不稳定，稍后再试！");
			}
		}, obj.toString());
	}

}
