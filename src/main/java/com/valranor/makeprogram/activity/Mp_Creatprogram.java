/*
 * Builds the form for creating a training program, or for editing one when a Program arrives in
 * the "item" intent extra. Purpose and gender are picked from one shared popup view whose sections
 * showPop toggles. getPurposelist supplies the purpose and body-part lists, and body parts and a
 * poster image come back from other activities through onActivityResult. Save either posts a new
 * program through postcreatprogram or updates the existing one; when a new image was picked,
 * uploadPoster stores it first and then chains into updatainfo with the stored key. The fields
 * type_s and sex_s hold the values actually sent, while the TextViews only display them.
 */
package com.valranor.makeprogram.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.makeprogram.adapter.ChoosePurposeAdapter;
import com.valranor.makeprogram.respone.MpProgram;
import com.valranor.program.response.Program;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.SucessResponse;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Mp_Creatprogram extends BaseActivity implements View.OnClickListener {
	private ImageView iv;
	private TextView type_tv, sex_tv, body_tv;
	private RelativeLayout type_rl, sex_rl, parent_ll;
	private EditText name, desc;
	private Bitmap photo;
	/**
	 * type_s is the purpose string sent to the server; sex_s is the gender code sent, where "1" is
	 * shown as 男, "2" as 女 and "3" as 全部, and it starts at "3".
	 */
	private String type_s = "", sex_s = "3";
	/**
	 * Set only when a gallery image has been picked; when it is non-null, saving an existing
	 * program uploads a poster before the update.
	 */
	private File file;
	private MyPopupwindow mypop;
	/**
	 * Carries the upload token that uploadPoster sets before each IO.putFile call.
	 */
	public Authorizer auth = new Authorizer();
	/**
	 * One popup content view is inflated once and reused for both the purpose and the gender
	 * choice; showPop switches which section is visible.
	 */
	private View chooseview;
	private ListView purposelv;
	private TextView tv1, tv2, tv0;
	private LinearLayout typell, sexll;

	/**
	 * purpose and bodyparts are filled by splitting the comma-separated strings in getPurposelist,
	 * and they stay null until that request succeeds.
	 */
	private String[] purpose;
	private ChoosePurposeAdapter arrayadapter;
	private String[] bodyparts;
	/**
	 * Selectors passed to showPop; any value other than CHOOSESEX shows the purpose list.
	 */
	private final int CHOOSETYPE = 1, CHOOSESEX = 2;

	private ImageManager imanager;
	/**
	 * The Program being edited, or null when creating a new one; its presence decides between the
	 * create and update paths throughout.
	 */
	private Program item;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_creatprogram);
		// A non-null item switches the screen into edit mode and prefills the form below.
		item = (Program) getIntent().getSerializableExtra("item");
		imanager = new ImageManager(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("创建训练方案");
		type_tv = (TextView) findViewById(R.id.type_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		body_tv = (TextView) findViewById(R.id.body_tv);
		iv = (ImageView) findViewById(R.id.iv);
		name = (EditText) findViewById(R.id.name);
		desc = (EditText) findViewById(R.id.desc);
		type_rl = (RelativeLayout) findViewById(R.id.type_rl);
		sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
		parent_ll = (RelativeLayout) findViewById(R.id.parent_ll);
		if (item != null) {
			name.setText(item.programname);
			desc.setText(item.description);
			imanager.displayImage_header_image(item.poster_url, iv);
			type_tv.setText(item.purpose);
			body_tv.setText(item.bodypart);
			// type_s is synced here so that an unchanged purpose is resent on update;
			// getPurposelist skips its default purpose when item is set.
			type_s = item.purpose;
			// A gender of "1" shows 男, and any other value shows 女.
			if (item.gender.equalsIgnoreCase("1"))
				sex_tv.setText("男");
			else
				sex_tv.setText("女");
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		chooseview = inflater.inflate(R.layout.pop_choose_tv, null);
		tv1 = (TextView) chooseview.findViewById(R.id.tvone);
		tv2 = (TextView) chooseview.findViewById(R.id.tvtwo);
		tv0 = (TextView) chooseview.findViewById(R.id.tvzero);
		typell = (LinearLayout) chooseview.findViewById(R.id.type_ll);
		sexll = (LinearLayout) chooseview.findViewById(R.id.sex_ll);
		purposelv = (ListView) chooseview.findViewById(R.id.lv);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.save).setVisibility(View.VISIBLE);
		findViewById(R.id.type_rl).setOnClickListener(this);
		findViewById(R.id.sex_rl).setOnClickListener(this);
		findViewById(R.id.body_rl).setOnClickListener(this);
		// Picking a row closes the popup and takes the string at the same index from purpose, the
		// array the adapter was built from.
		purposelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mypop.dismiss();
				type_s = purpose[position];
				type_tv.setText(type_s);
			}
		});

		// Fetched on every open; until it returns, the purpose popup has no adapter and the
		// body-part picker is sent a null bodyparts extra.
		getPurposelist();
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * Creates a new program from the form fields, without a poster. On success it opens
	 * Mp_TrainningGaiyao for the returned program, sets the refrshcoachprogram preference to true
	 * and closes this screen.
	 */
	public void postcreatprogram() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("purpose", type_s);
			obj.put("gender", sex_s);
			obj.put("description", desc.getText().toString().trim());
			obj.put("name", name.getText().toString().trim());
			obj.put("bodypart", body_tv.getText().toString().trim());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.Postcreatprogram(
				new BaseCallback2<MpProgram>(MpProgram.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							MpProgram t) {
						dismissProgressDialog();
						if (t != null) {
							// A null error_code is the success signal, otherwise the server's
							// error_reason is shown; a null body is reported as a network error.
							if (t.error_code == null) {
								Intent it = new Intent(Mp_Creatprogram.this,
										Mp_TrainningGaiyao.class);
								it.putExtra("item", t.program);
								startActivity(it);
								MySharedPreferences.putBoolean("refrshcoachprogram", true);
								finish();
							} else {
								ToastInfoShort(t.error_reason);
							}
						} else {
							ToastInfoShort(getString(R.string.networkiswrong));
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
	 * Updates the existing program, so item must be non-null for programid. key is the uploaded
	 * poster's storage key, or "" when no new image was picked. On success it returns result code
	 * 11 with a new Program holding the edited fields, rather than the original item.
	 */
	public void updatainfo(String key) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("purpose", type_s);
			obj.put("gender", sex_s);
			obj.put("poster", key);
			obj.put("description", desc.getText().toString().trim());
			obj.put("name", name.getText().toString().trim());
			obj.put("programid", item.programid);
			obj.put("bodypart", body_tv.getText().toString().trim());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.Postupdateprogram(
				new BaseCallback2<MpProgram>(MpProgram.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							MpProgram t) {
						dismissProgressDialog();
						if (t != null) {
							if (t.error_code == null) {
								// The returned Program carries only purpose, bodypart,
								// description, gender and programname; programid, poster and state
								// are left unset.
								Program pro = new Program();
								pro.purpose = type_s;
								pro.bodypart = body_tv.getText().toString()
										.trim();
								pro.description = desc.getText().toString()
										.trim();
								pro.gender = sex_s;
								pro.programname = name.getText().toString()
										.trim();
								Intent it = new Intent();
								it.putExtra("item", pro);
								setResult(11, it);
								finish();
							} else {
								ToastInfoShort(t.error_reason);
							}
						} else {
							ToastInfoShort(getString(R.string.networkiswrong));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv:
			// An item whose state is "1" blocks image, save, purpose and gender changes with a
			// toast, while the body-part picker has no such check.
			if(item!=null&&item.state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.save:
			if(item!=null&&item.state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
				// Name and description must be non-blank after trimming; purpose, gender and body
				// part are not checked here.
				if (name.getText().toString().trim().equalsIgnoreCase("")
						|| desc.getText().toString().trim()
								.equalsIgnoreCase("")) {
					ToastInfoShort("名称或介绍不能为空！");
				} else {
					// With no item this creates a program. When editing, a picked file takes the
					// upload path so the new poster key is saved; otherwise the update is sent
					// with an empty poster key.
					if (item == null)
						postcreatprogram();
					else if (file != null)
						uploadPoster();
					else
						updatainfo("");
				}
			}
			break;
		case R.id.type_rl:
			if(item!=null&&item.state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
				showPop(CHOOSETYPE);
			}
			
			break;
		case R.id.sex_rl:
			if(item!=null&&item.state.equalsIgnoreCase("1")){
				ToastInfoShort("审核中，不可操作！");
			}else{
				showPop(CHOOSESEX);
			}
			
			break;
		case R.id.body_rl:
			// Opens the multi-select body-part picker with the server's list; its choice comes
			// back under "body" in onActivityResult.
			Intent its = new Intent(this, Mp_chooseTask_type.class);
			its.putExtra("moresel", true);
			its.putExtra("bodyparts", bodyparts);
			startActivityForResult(its, BODY_BACK_RESULT);
			break;
		// These three cases come from the popup's gender rows, which showPop wires to this
		// listener; each one closes the popup and stores the code that is sent as gender.
		case R.id.tvzero:
			mypop.dismiss();
			sex_tv.setText("全部");
			sex_s = "3";
			break;
		case R.id.tvone:
			mypop.dismiss();
			sex_tv.setText("男");
			sex_s = "1";
			break;
		case R.id.tvtwo:
			mypop.dismiss();
			sex_tv.setText("女");
			sex_s = "2";
			break;

		default:
			break;
		}
	};

	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 选相册
	private static final int BODY_BACK_RESULT = 3;// 选部位

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result with no data is skipped, so a cancel that still returns data
		// goes through the branches below.
		if (!(resultCode == Activity.RESULT_CANCELED && data == null)) {
			if (PHOTO_REQUEST_GALLERY == requestCode) {
				ContentResolver resolver = getContentResolver();

				// 照片的原始资源地址
				Uri uri = data.getData();
				try {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Resolves the picked content Uri to a filesystem path through the DATA
					// column; when the provider returns no cursor, the Uri's own path is used, as
					// for a file Uri.
					Cursor cursor = resolver
							.query(uri, filePathColumn, null, null, null); // 这种方法获取的是绝对路径
					String path;
					if (cursor != null) {
						cursor.moveToFirst();
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						path = cursor.getString(columnIndex);
						cursor.close();
						System.out.println("图片的路径和名字–cccc>" + path);
					} else {
						path = uri.getPath().toString();
						System.out.println("图片的路径和名字–>" + path);
					}
					// The picked file is decoded into a preview bitmap of about 80x60 dp here;
					// saving an existing program uploads it as the poster (uploadPoster).
					file = new File(path);
					photo = ImageManager.getBitmapFromFile(file,
							DensityUtil.dip2px(this, 80),
							DensityUtil.dip2px(this, 60));
					iv.setImageBitmap(photo);

				} catch (Exception e) {
					// A failure while resolving or decoding keeps the previous preview, though
					// file may already point at the new path if the failure came after it was set.
					e.printStackTrace();

				}
			} else if (BODY_BACK_RESULT == requestCode) {
				// The picker returns the chosen parts as one string; it is shown as-is and later
				// sent as bodypart, read back from this TextView.
				String body = data.getStringExtra("body");
				body_tv.setText(body);
			}
			// super is called only for results that passed the cancel check.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Uploads the picked poster, then saves the program with its key. */
	private void uploadPoster() {
		showProgressDialog();
		// With no cached upload token, one is fetched and stored under pictoken, and the method
		// calls itself again to take the upload branch, keeping the progress dialog open across
		// the chain. A token response with an error dismisses the dialog without any message.
		if (MySharedPreferences.getString("pictoken").equalsIgnoreCase("")) {
			TokenRequest req = new TokenRequest();
			req.access_token = MySharedPreferences.getString("token");
			ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(PicoptokenMainRespone.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers, PicoptokenMainRespone t) {
					if (t != null && t.error_code == null) {
						MySharedPreferences.putString("pictoken", t.uploadtoken);
						uploadPoster();
					} else {
						dismissProgressDialog();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
					dismissProgressDialog();
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			});
			return;
		}
		auth.setUploadToken(MySharedPreferences.getString("pictoken"));
		// The object key files posters under the user id and names each one by the MD5 of the
		// current time in milliseconds, giving programs/poster/<userid>/<md5>.jpg.
		String key = "programs/poster/" + MySharedPreferences.getString("userid") + "/"
				+ MD5.getMD5(String.valueOf(System.currentTimeMillis())) + ".jpg";
		IO.putFile(this, auth, key, Uri.fromFile(file), new PutExtra(), new CallBack() {
			@Override
			public void onProcess(long current, long total) {
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				// The progress dialog is left open here; updatainfo shows it again and dismisses
				// it when the update request ends.
				updatainfo(ret.getKey());
			}

			@Override
			public void onFailure(CallRet ret) {
				// A failed upload clears the cached token, so the next save fetches a fresh one.
				MySharedPreferences.putString("pictoken", "");
				dismissProgressDialog();
				ToastInfoShort(ret + " error");
			}
		});
	}

	/**
	 * Reconfigures the shared popup view for the requested choice and shows it centred over
	 * parent_ll. The popup and the gender-row listeners are created on first use only, so later
	 * calls just toggle the sections and show it again.
	 */
	private void showPop(int type) {
		if (type == CHOOSESEX) {
			tv1.setText("男");
			tv2.setText("女");
			tv0.setText("全部");
			sexll.setVisibility(View.VISIBLE);
			typell.setVisibility(View.GONE);
		} else {
			sexll.setVisibility(View.GONE);
			typell.setVisibility(View.VISIBLE);
			// The adapter is attached only once getPurposelist has built it; before that the
			// purpose list shows nothing.
			if (arrayadapter != null)
				purposelv.setAdapter(arrayadapter);
		}
		if (mypop == null) {
			mypop = new MyPopupwindow(this, chooseview,
					R.anim.pop_scale_in, DensityUtil.dip2px(this, 150),
					WindowManager.LayoutParams.WRAP_CONTENT, "", false);
			tv1.setOnClickListener(this);
			tv0.setOnClickListener(this);
			tv2.setOnClickListener(this);
		}

		mypop.showcenter(parent_ll, this);
	}

	/**
	 * Loads the purpose and body-part lists as comma-separated strings, so a purpose of "a,b"
	 * gives purpose {"a","b"}; in create mode the first entry becomes the default purpose. An
	 * empty purpose shows error_reason if that is non-empty, and network failures pass without a
	 * message.
	 */
	public void getPurposelist() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getpurposelist(req, new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				if (t != null && !"".equalsIgnoreCase(t.purpose)) {
					purpose = t.purpose.split(",");
					bodyparts = t.body.split(",");
					if(item==null){
						type_s = purpose[0];
						type_tv.setText(type_s);
					}
					
					arrayadapter = new ChoosePurposeAdapter(
							Mp_Creatprogram.this, purpose);
				} else {
					if (t != null && !"".equalsIgnoreCase(t.error_reason))
						ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
			}

		});

	}

}
