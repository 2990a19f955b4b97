/*
 * A form for one training session with a name, a text for before it and a text for after it.
 * Without a nick extra, saving posts the fields, along with the programid extra and the stored
 * token, to the server and closes the screen on success. With a nick extra, the extras prefill the
 * fields, and saving returns the edited values to the caller with result code 13 instead of
 * posting.
 */
package com.valranor.makeprogram.activity;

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
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Mp_creatJob extends BaseActivity{
	private EditText job_name;
	private EditText memo_befor;
	private EditText memo_after;
	private Button back;
	private String its_nick;
	private String its_memobefor;
	private String its_memoafter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_creat_single_trainning);
		back=(Button) findViewById(R.id.back);
		job_name=(EditText) findViewById(R.id.circle_name);
		memo_befor=(EditText) findViewById(R.id.circle_desc);
		memo_after=(EditText) findViewById(R.id.memo_after);
		((TextView)findViewById(R.id.title)).setText("创建单次训练");
		Intent its=getIntent();
		its_nick = its.getStringExtra("nick");
		its_memoafter=its.getStringExtra("memoafter");
		its_memobefor=its.getStringExtra("memobefor");
		// Each extra is applied only when it is non-null and non-empty. The cursor is placed after
		// the prefilled name.
		if(its_nick!=null && !its_nick.equalsIgnoreCase("")){
			job_name.setText(its_nick);
			job_name.setSelection(its_nick.length());
		}
		if(its_memoafter!=null && !its_memoafter.equalsIgnoreCase("")){
			memo_after.setText(its_memoafter);
		}
		if(its_memobefor!=null && !its_memobefor.equalsIgnoreCase("")){
			memo_befor.setText(its_memobefor);
		}
		initClick();
	}
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}
	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
	public void initClick(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save).setVisibility(View.VISIBLE);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: a blank trimmed name stops first, then a blank before-text,
				// which also takes focus. The after-text may be empty. Whether a nick extra was
				// passed in, not the current name, decides between posting and returning.
				if (job_name.getText().toString().trim().equalsIgnoreCase("")){
					ToastInfoShort("请给训练起个名字！");
				}else if(memo_befor.getText().toString().trim().equalsIgnoreCase("")){
					ToastInfoLong("还是写点什么吧！");					
					memo_befor.requestFocus();
				}else if (its_nick==null||its_nick.equalsIgnoreCase("")){
					postcreatjob();
				}else {
					// editing existing values: hand them back to the caller instead of posting
					Intent it=getIntent();
					// Only the name is trimmed on return; both memo fields go back exactly as
					// typed.
					it.putExtra("nick", job_name.getText().toString().trim());
					it.putExtra("memoafter", memo_after.getText().toString());
					it.putExtra("memobefor", memo_befor.getText().toString());
					setResult(13, it);
					Mp_creatJob.this.finish();
				}
			}
		});	
	}
	public void postcreatjob() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", getIntent().getStringExtra("programid"));
			obj.put("description",memo_befor.getText().toString().trim());
			obj.put("name",job_name.getText().toString().trim());
			obj.put("postmemo", memo_after.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postcreatjob(new BaseCallback2<SucessResponse>(SucessResponse.class){
			@Override
			public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
				dismissProgressDialog();
				if (t != null) {
					// Success needs a null error_code and a response equal to "success" in any
					// letter case. Anything else toasts error_reason and keeps the form open.
					if (t.error_code==null && t.response.equalsIgnoreCase("success")) {
						Mp_creatJob.this.finish();
					}else {
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
}
