/*
 * Lets the user record a workout distance with a screenshot, then uploads the image and posts the
 * record. The distance and image path may arrive prefilled in the launching intent, or come back
 * from the picture picker in onActivityResult; both paths set the shared photo and imaUri fields.
 * Saving needs both, asks for confirmation, and then onOkClick either reuses the cached "pictoken"
 * or fetches one through getPictoken. doUpload sends the file, and on success postWin4youthFeed
 * posts the returned key with the distance and type. A successful post sets the "w4yrefresh" flag
 * and shows a share popup whose dismissal closes the screen.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.photoselector.PictureActivity;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.W4ySharePop;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.SucessResponse;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Win4youthAddRecord extends BaseActivity implements View.OnClickListener, OkAndCancleDialog.OKandCancleClickListener,W4ySharePop.OnTpDismiss {

	private TextView title;
	private Button back;
	private ImageView iv;
	private EditText distance;
	private Button post;
	private String type;
	private Bitmap photo;
	/**
	 * Filled from intent extras in onCreate; String_marks is later sent as "wids" in the post
	 * body.
	 */
	private String String_distance;
	private String String_picpath;
	private String String_marks;
	/**
	 * Carries the upload token for IO.putFile; doUpload loads it from the cached "pictoken" before
	 * each upload.
	 */
	public Authorizer auth = new Authorizer();
	/**
	 * Set only when the chosen file decodes to a bitmap, and used as the upload source by
	 * doUpload.
	 */
	private Uri imaUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.win4youthaddrecord);
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		post = (Button) findViewById(R.id.save);
		post.setVisibility(View.VISIBLE);
		iv = (ImageView) findViewById(R.id.iv);
		distance = (EditText) findViewById(R.id.et);
		Intent it = getIntent();
		type = it.getStringExtra("type");
		String_picpath = it.getStringExtra("picpath");
		String_distance = it.getStringExtra("distance");
		String_marks = it.getStringExtra("markid");
		// A prefilled distance is shown with the cursor placed at its end.
		if (String_distance != null && !String_distance.equalsIgnoreCase("")) {
			distance.setText(String_distance);
			distance.setSelection(distance.getText().length());
		}
		if (String_picpath != null && !String_picpath.equalsIgnoreCase("")) {
			// decodeFile yields null for a missing or unreadable file; photo then stays null and
			// Save is refused.
			photo = BitmapFactory.decodeFile(String_picpath);
			if (photo != null) {
				imaUri = Uri.parse(String_picpath);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(photo);
			} else {
				ToastInfoShort("获取图片失败，请重新添加");
			}
		}
		distance.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// keep at most one decimal place and cap the value at 100
				if (s.toString().indexOf(".") >= 0
						&& s.toString().indexOf(".") < s.toString().length() - 2) {
					// Example: "12.345" has its dot at index 2, and 2 < 6 - 2, so the text becomes
					// substring(0, 4) = "12.3". The setText call runs this watcher again, which
					// then finds nothing more to trim.
					String str = s.toString().substring(0,
							s.toString().indexOf(".") + 2);
					Log.e("tag", "str---" + str);
					distance.setText(str);
					distance.setSelection(distance.getText().length());
				} else {
					if (s != null && !s.toString().equals("")
							&& !s.toString().equals(".")) {
						// Only reached with at most one digit after the dot; empty text and a lone
						// "." are skipped before Float.valueOf. For example, "150" is replaced
						// with "100".
						if (Float.valueOf(s.toString()) > 100) {
							distance.setText("100");
							distance.setSelection(distance.getText().length());
						}
					}
				}
			}
		});
		// Makes the image view a square as wide as the screen.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		lp.width = ValranorApplication.getScreenWidth(this);
		lp.height = lp.width;
		// The type extra arrives as a string: "1", "2" or "3" picks a title, and any other number
		// leaves the title unchanged.
		switch (Integer.parseInt(type)) {
		case 1:
			title.setText("跑步");
			break;
		case 2:
			title.setText("骑车");
			break;
		case 3:
			title.setText("游泳");
			break;
		default:
			break;
		}
		back.setOnClickListener(this);
		post.setOnClickListener(this);
		iv.setOnClickListener(this);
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
		case R.id.iv :
			// Hands the current distance and type to the picker along with a "from" tag.
			Intent it=new Intent(this,PictureActivity.class);
			it.putExtra("from", "Win4Youth");
			it.putExtra("distance",distance.getText().toString());
			it.putExtra("type", type);
			startActivityForResult(it,3);
			break;

		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Save needs a non-blank distance and a decoded photo; otherwise it shows a toast and
			// opens no dialog.
			if (distance.getText().toString().trim().equalsIgnoreCase("")||photo==null) {
				ToastInfoShort("请选择截图，并填写距离！");
			} else {
				String msg=getString(R.string.submitw4ymsg)+distance.getText().toString().trim()+"Km";
				OkAndCancleDialog ocd=new OkAndCancleDialog(this, this, R.string.ok, R.string.cancel, R.string.submitw4ytitle,msg);
				ocd.show();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick with no data returns early; only resultCode 8 carries a new "picpath",
		// which replaces the previous photo.
		if (resultCode == RESULT_CANCELED && data == null)
			return;
		if (resultCode == 8) {
			String filepath = data.getStringExtra("picpath");
			photo = BitmapFactory.decodeFile(filepath);
			if (photo != null) {
				imaUri = Uri.parse(filepath);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(photo);
			} else {
				ToastInfoShort("获取图片失败，请重新添加");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches an upload token, caches it as "pictoken", then starts the upload. An empty token
	 * shows the server reason instead, and a failure a message; both close the progress dialog.
	 */
	public void getPictoken() {
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetPicoptoken(req,
				new BaseCallback2<PicoptokenMainRespone>(PicoptokenMainRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							PicoptokenMainRespone t) {
						if (t != null) {
							if (!"".equalsIgnoreCase(t.uploadtoken)) {
								MySharedPreferences.putString("pictoken",
										t.uploadtoken);
								// The progress dialog stays open through the upload; the upload
								// failure or the post callbacks dismiss it.
								doUpload(imaUri, "Win4Youth", auth);
							} else {
								dismissProgressDialog();
								if (!"".equalsIgnoreCase(t.error_reason)) {
									ToastInfoShort(t.error_reason);
								}
							}
						} else {
							dismissProgressDialog();
							ToastInfoShort(getString(R.string.networkiswrong));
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

	/**
	 * Builds the JSON body from the uploaded key as img, the distance as record, the sport type
	 * and the intent's markid as wids. A response whose error_code is null counts as success.
	 */
	public void postWin4youthFeed(String key, String msg, String type) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("sporttype", type);
			obj.put("record", msg);
			obj.put("img", key);
			obj.put("wids", String_marks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postwin4youthfeed(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						dismissProgressDialog();
						if (t != null) {
							if (t.error_code == null) {
								MySharedPreferences.putBoolean("w4yrefresh", true);
								showAward();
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
				}, obj.toString());
	}

	/**
	 * Makes doUpload ignore calls while an upload is running; both upload callbacks clear it.
	 */
	volatile boolean uploading=false;
	
	public void doUpload(Uri uri, String firstname,
			Authorizer auth) {
		// 设置Token
		if(!uploading){
			auth.setUploadToken(MySharedPreferences.getString("pictoken"));
			uploading=true;
	        // The object key is firstname/userid/MD5 of the current milliseconds plus ".jpg", so
	        // each upload gets a new name under the user's folder.
	        String key = firstname+"/"+MySharedPreferences.getString("userid")+"/"+MD5.getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
			PutExtra extra = new PutExtra();
			IO.putFile(this, auth, key, uri, extra, new CallBack() {
				@Override
				public void onProcess(long current, long total) {
					int percent = (int) (current * 100 / total);
				}
				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading=false;
					String key = ret.getKey();
					// The key returned by the upload is the image reference that the post sends.
					postWin4youthFeed(key,distance.getText().toString().trim().trim(),type);
				}
				@Override
				public void onFailure(CallRet ret) {
					uploading=false;
					// Clearing the cached token makes the next confirmation fetch a fresh one
					// through getPictoken.
					MySharedPreferences.putString("pictoken", "");
					dismissProgressDialog();
					ToastInfoShort(ret+" error");
					Log.e("qiniu_error", ret+"");
				}
			});
		}
	}
	
	private void showAward() {
		// The popup shows the entered distance; its dismissal reaches onTpDismiss, which finishes
		// this activity.
		W4ySharePop w4ys=new W4ySharePop(this, "分享标题", "分享内容", null, R.drawable.logo, null, null, distance.getText().toString().trim());
		w4ys.setOnDismiss(this);
		w4ys.startAnimation();
	}

	@Override
	public void onOkClick(View v) {
		showProgressDialog();
		// A cached token is reused; a failed upload clears it, so the next try fetches a new one.
		if(MySharedPreferences.getString("pictoken").equalsIgnoreCase("")){
			getPictoken();
		}else{
			doUpload(imaUri, "Win4Youth", auth);
		}
	}

	@Override
	public void onCancleClick(View v) {
	}

	@Override
	public void onTpDismiss() {
		finish();
	}
}
