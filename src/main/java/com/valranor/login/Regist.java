/*
 * Runs the first registration step: it collects a nickname, gender, email and password, and checks
 * them as the user types and leaves each field. On "next" it checks every field again and asks the
 * server whether the email is acceptable. On success it saves the nickname, gender and email to
 * shared preferences and opens Registnext, passing the password and gender as extras. A logo
 * bitmap spins for the life of the screen and is recycled in onDestroy. The listeners and the
 * submit handler share mailIsLawful and getInputNum.
 */
package com.valranor.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager_feed_iv;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.request.CheckmailRequest;
import com.valranor.timeline.response.CheckmailMainResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Regist extends BaseActivity implements View.OnClickListener{
	private ImageView iv;
	private TextView boy,girl;
	private EditText nick,mail,pwd;
	private Button next;
	/**
	 * Created in onCreate and started on the logo so it loops until the activity is destroyed.
	 */
	private	Animation rotateAnimation = null;
	private Bitmap bt;
	/**
	 * Written by mailIsLawful on every call, so it holds the result of the most recent email
	 * check, whichever path made it.
	 */
	private boolean isMail=false;
	/**
	 * Gender code sent onward: "1" for the boy option (the default when neither is tapped), "2"
	 * for the girl option.
	 */
	private String gender="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regist);
        iv=(ImageView) findViewById(R.id.regist_logo);
        boy=(TextView) findViewById(R.id.sex_boy);
        girl=(TextView) findViewById(R.id.sex_girl);
        nick=(EditText) findViewById(R.id.nick_et);
        mail=(EditText) findViewById(R.id.mail_et);
        pwd=(EditText) findViewById(R.id.pwd_et);
        next=(Button)findViewById(R.id.next);
        bt=ImageManager_feed_iv.readBitMap(Regist.this, R.drawable.welcome_circle_star);
        iv.setImageBitmap(bt);
		// Pivot at half the view's own width and height, so the logo spins about its centre; 0 to
		// 359 degrees over 36000 ms is one slow turn every 36 seconds.
		rotateAnimation = new RotateAnimation(0.0f, 359.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(36000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		iv.startAnimation(rotateAnimation);
		nick.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the weighted length from getInputNum, so the 16 limit allows 16 ASCII
				// characters but only 8 wider ones.
				int num=getInputNum(nick.getText().toString());
				
				if(16<num){
					
					nick.setTextColor(Color.parseColor("#DC3030"));
					ToastInfoLong("名字太长了");
				}else{
					nick.setTextColor(Color.parseColor("#000000"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		nick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only when focus leaves a non-empty field is the text right-aligned and the
				// short-name check run; gaining focus or an empty field resets alignment and
				// colour. Example: "ab" weighs 2, is under 4, and turns red.
				if(!hasFocus&&!nick.getText().toString().trim().equalsIgnoreCase("")){
					nick.setGravity(Gravity.RIGHT|Gravity.CENTER);
					int num=getInputNum(nick.getText().toString());
					if(num<4){
						
						nick.setTextColor(Color.parseColor("#DC3030"));
						ToastInfoLong("名字太短了！");
					}
				}else{
					nick.setGravity(Gravity.LEFT|Gravity.CENTER);
					nick.setTextColor(Color.parseColor("#000000"));
				}
			}
		});
		mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus&&!mail.getText().toString().trim().equalsIgnoreCase("")){
					mail.setGravity(Gravity.RIGHT|Gravity.CENTER);
					// This local shadows the field, but mailIsLawful also sets the field, and the
					// next two assignments set it explicitly too.
					boolean isMail=mailIsLawful(mail.getText().toString().trim());
					if(!isMail){
						
						mail.setTextColor(Color.parseColor("#DC3030"));
						ToastInfoShort("邮箱格式不正确!");
						Regist.this.isMail=false;
					}else{
						Regist.this.isMail=true;
					}
				}else{
					mail.setGravity(Gravity.LEFT|Gravity.CENTER);
					mail.setTextColor(Color.parseColor("#000000"));
				}
			}
		});
		boy.setOnClickListener(this);
		girl.setOnClickListener(this);
		next.setOnClickListener(this);
		pwd.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Switches alignment as soon as the field goes from empty to non-empty or back,
				// without waiting for focus to change.
				if(!pwd.getText().toString().trim().equalsIgnoreCase("")){
					
					pwd.setGravity(Gravity.RIGHT|Gravity.CENTER);
				}else{
					pwd.setGravity(Gravity.LEFT|Gravity.CENTER);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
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
		case R.id.sex_boy:
			boy.setBackgroundColor(Color.parseColor("#52B235"));
			girl.setBackgroundColor(Color.parseColor("#D5D4D4"));
			gender="1";
			break;
		case R.id.sex_girl:
			boy.setBackgroundColor(Color.parseColor("#D5D4D4"));
			girl.setBackgroundColor(Color.parseColor("#52B235"));
			gender="2";
			break;
		case R.id.next:
			
			// The checks run in order and stop at the first failure, so only one toast shows per
			// tap; the server is contacted only after all of them pass.
			if(nick.getText().toString().trim().equalsIgnoreCase("")){
				ToastInfoShort("先取一个美丽的名字吧！");
				break;
			}
			if(mail.getText().toString().trim().equalsIgnoreCase("")){
				ToastInfoShort("先填一下Email吧！");
				break;
			}
			if(pwd.getText().toString().trim().equalsIgnoreCase("")){
				ToastInfoShort("一定要设置密码的！");
				break;
			}
			int numnick=getInputNum(nick.getText().toString());
			// Same 4 to 16 weighted range as the live listeners, checked again in case a field
			// never lost focus.
			if(numnick>16||numnick<4){
				ToastInfoShort("昵称格式不正确！");
				nick.setTextColor(Color.parseColor("#DC3030"));
				break;
			}
			int num=getInputNum(pwd.getText().toString());
			if(num<4){
				ToastInfoLong("密码最少4位！");
				break;
			}
			boolean isMail=mailIsLawful(mail.getText().toString().trim());
			if(!isMail){
				ToastInfoShort("邮箱格式不正确！");
				mail.setTextColor(Color.parseColor("#DC3030"));
				break;
			}
			showProgressDialog();
			CheckmailRequest req=new CheckmailRequest();
			JSONObject obj=new JSONObject();
			try {
				// The JSON body holds only the email, sent as a string through the last argument
				// of PostCheckMail.
				obj.put("email", mail.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider.PostCheckMail(req, new BaseCallback2<CheckmailMainResponse>(
					CheckmailMainResponse.class){

				@Override
				public void onSuccessful(int statusCode, Header[] headers,
						CheckmailMainResponse t) {
					dismissProgressDialog();
					// Success needs a non-null response whose response value is "success" and
					// whose error_code is null; anything else stays on this screen and marks the
					// email red.
					if(t!=null&&"success".equalsIgnoreCase(t.response)&&t.error_code == null){
						MySharedPreferences.putString("username", nick.getText().toString());
						MySharedPreferences.putString("gender", gender);
						MySharedPreferences.putString("mail", mail.getText().toString());
						Intent it=new Intent(Regist.this, Registnext.class);
						// The password goes to the next screen only as an intent extra and is not
						// written to preferences.
						it.putExtra("pwd", pwd.getText().toString());
						it.putExtra("gender", gender);
						startActivity(it);
					}else{
						dismissProgressDialog();
						if(t!=null){
							ToastInfoShort(t.error_reason);
						}
						mail.setTextColor(Color.parseColor("#DC3030"));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String msg, Throwable error) {
					dismissProgressDialog();
					// A network or HTTP failure shows no message; the only signal is the red email
					// text.
					mail.setTextColor(Color.parseColor("#DC3030"));
				}}, obj.toString());
			
			break;
		}
	}
	public boolean mailIsLawful(String s){
		// Both StringUtil checks must pass; the domain check runs only if the general email check
		// succeeds.
		isMail=StringUtil.isEmail(s.toString());
		if(isMail){
			isMail=StringUtil.isLawfulyuming(s);
		}
		return isMail;
	}
	// Characters that do not fit in a single byte count as two
	public static int getInputNum(String s) {


		char[] temp = s.toString().toCharArray(); 
		int count = 0;
		int numd = 0;

		for (int i = 0; i < temp.length; i++) {
			// Casting to byte and back keeps only code units 0 to 127 unchanged. Example: 'é'
			// (0xE9) becomes byte -23, then char 0xFFE9, so it differs and counts double; "ab中"
			// gives 2 + 1×2 = 4.
			if ((char) (byte) temp[i] != temp[i]) {
				count=count+1; //更新计数器
			}else{
				numd=numd+1;
			}
		}
		
		count=numd+count*2;
		return count;

}
	@Override
	protected void onDestroy() {
		// Frees the logo bitmap's pixel memory once; the isRecycled guard avoids recycling it a
		// second time.
		if(!bt.isRecycled()){
			bt.recycle();
			bt=null;
			System.gc();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back closes the screen with no exit animation, and the key event is still passed on
			// to the superclass afterwards.
			finish();
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
