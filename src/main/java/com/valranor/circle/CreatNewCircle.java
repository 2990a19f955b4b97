/*
 * Lets the user fill in a new circle's name, description, icon and two access limits, checks the
 * name with the server, then creates the circle. onCreate wires the views, the photo popup and the
 * two switches, and picks a random starting icon. The name check runs when the name field loses
 * focus, or when confirming while that field still has focus. In that second case the
 * postAfterCheck flag lets a successful check go on to postCircle. After creation, HometimeLine
 * opens with request code 10; its result 11, the back button or a back press return the created
 * item to the caller with result code 11.
 */
package com.valranor.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.timeline.response.Circle_group;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.ImageTools;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.CustomSwitch;
import com.valranor.login.Registnext;
import com.valranor.engine.net.ApiProvider;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.response.SucessResponse;
import com.qiniu.auth.Authorizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatNewCircle extends BaseActivity implements CustomSwitch.OnChangedListener{

	/**
	 * Request codes for the camera, gallery and crop flows; onActivityResult branches on them.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private Button back;
	private Button sure_post;

	private CustomSwitch sex;
	private CustomSwitch club;
	private TextView sex_tv;
	private TextView club_tv;
	private TextView circle_change;
	/**
	 * "3" means no gender limit, while "1" and "2" copy the stored gender; club_limit is "0" for
	 * anyone or "1" for club only. Both are sent as string codes by postCircle.
	 */
	private String sex_limit="3";
	private String club_limit="0";
	
	private RelativeLayout parent_ll;
	private Animation animation = null;
	private View background_gray;
	private CircularImage header;
	private Button photograph;
	private Button takephoto;
	private Button cancel;
	private View view;
	private LayoutInflater flater;
	private PopupWindow pop;
	private EditText circle_name;
	private EditText circle_desc;
	public Authorizer auth = new Authorizer();
	private File photoFile;
	private File dataFile;
	private Bitmap photo;
	private Bitmap bt;
	private String groupIcon;
	/**
	 * Set only after a successful creation; every exit path then returns item with result code 11.
	 */
	private boolean refresh=false;
	/**
	 * Outcome of the last successful name check; the confirm button refuses to post while it is
	 * false.
	 */
	private boolean checkname=false;
	/**
	 * Set by the confirm button so that a successful name check goes straight on to postCircle;
	 * both check callbacks clear it.
	 */
	private boolean postAfterCheck=false;
	private Circle_group item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatnewcircle);
		
		back=(Button) findViewById(R.id.back_circle);
		sure_post=(Button) findViewById(R.id.circle_sure);
		circle_change=(TextView) findViewById(R.id.circle_change);
		circle_name=(EditText) findViewById(R.id.circle_name);
		circle_desc=(EditText) findViewById(R.id.circle_desc);
		
		sex=(CustomSwitch) findViewById(R.id.sex_limit_switch);
		club=(CustomSwitch) findViewById(R.id.club_limit_switch);
		sex_tv=(TextView) findViewById(R.id.sex_limit);
		club_tv=(TextView) findViewById(R.id.club_limit);
		
		header=(CircularImage) findViewById(R.id.circle_header);
		parent_ll=(RelativeLayout) findViewById(R.id.parent_ll);
		background_gray = findViewById(R.id.background_gray);
		initPop();
		initClick();

		// Both switches start unchecked, which matches the default limit values "3" and "0".
		sex.setChecked(false);
		club.setChecked(false);
		sex.setOnChangedListener(this);
		club.setOnChangedListener(this);
		// Picks the initial random icon shown in the header.
		getResouse();
	}

	@Override
	public void start(Activity ac) {
		// Start and finish go through BaseActivity's helpers with this activity.
		super.superStart(this);
		
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	public void OnChanged(CustomSwitch wiperSwitch, boolean checkState) {
		if (wiperSwitch==sex) {
			if (checkState) {
			
				// If the stored gender is neither "1" nor "2", the label and sex_limit stay
				// unchanged even though the switch is on.
				if (MySharedPreferences.getString("gender").equalsIgnoreCase("1")) {
					sex_tv.setText("男");
					sex_limit="1";
				} else if(MySharedPreferences.getString("gender").equalsIgnoreCase("2")) {
					sex_tv.setText("女");
					sex_limit="2";
				}
			}else {
				sex_limit="3";
			sex_tv.setText("所有人");
			}
		
		} else if (wiperSwitch==club) {
			if (checkState) {
				club_limit="1";
				club_tv.setText("只限该俱乐部");
			}else {
				club_limit="0";
				club_tv.setText("所有人");
			}
		
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop screen stops here, so no crop is started.
		if (resultCode ==Activity.RESULT_CANCELED) {
			return;
		}
		// Result 11 comes back from the HometimeLine screen opened with code 10; this screen
		// closes and passes the item on if a circle was created.
		if (resultCode ==11) {
			if (refresh) {
				Intent it = new Intent();
				it.putExtra("item", item);
				setResult(11, it);
			}
			finish();
		}
		if (PHOTO_REQUEST_TAKEPHOTO == requestCode) {
			// The camera wrote its picture to this path through EXTRA_OUTPUT, so the photo is read
			// from the file and not from data.
			File picture = new File(ALBUM_PATH + "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		} else if (PHOTO_REQUEST_GALLERY == requestCode) {
			// The gallery returns the chosen image's URI in data.
			startPhotoZoom(data.getData());
		} else if (PHOTO_REQUEST_CUT == requestCode) {
			// A crop that returns no intent is ignored.
			if (data != null)
				 setPicToView(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * 裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a square 250x250 image returned inline as the "data" extra,
		// which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4); 													// X方向上的比例
		intent.putExtra("aspectY", 4); 													// Y方向上的比例
		intent.putExtra("outputX", 250); 												// 裁剪区的宽
		intent.putExtra("outputY", 250); 												// 裁剪区的高
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private String getPhotoFileName() {

		// The quoted 'IMG' is literal, so the name is IMG_ followed by an eight-digit date, an
		// underscore and a six-digit time.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		
		if (extras != null) {
		
			// The cropped bitmap comes inline from the crop screen's "data" extra.
			photo = (Bitmap) extras.getParcelable("data");
			if (photo != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				try {
					// Saves the bitmap to a file named by the current timestamp before uploading
					// it.
					dataFile = ImageTools.saveFileFile(photo, getPhotoFileName());
					showProgressDialog();
					// An empty stored picture token means a token is fetched first through
					// getPictoken, which is given the file; otherwise the upload starts at once.
					if ("".equalsIgnoreCase(MySharedPreferences.getString("pictoken"))) {
						Registnext.getPictoken(this,dataFile,header,auth,"avatar");
					}else {
						Registnext.doUpload(this,Uri.fromFile(dataFile), "avatar",header, auth,photo);
				}
				} catch (IOException e) {
					e.printStackTrace();
					// A save failure asks the user to choose the picture again.
					ToastInfoShort("图片保存失败，请重新选择");
				}
			
			}

		}
	}
	public void initPop() {
		
		flater = LayoutInflater.from(this);
		 view = flater.inflate(R.layout.chooseheader, null);
		photograph = (Button) view.findViewById(R.id.photograph);
		takephoto = (Button) view.findViewById(R.id.album);
		cancel = (Button) view.findViewById(R.id.cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	
		photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Same path that onActivityResult reads back for PHOTO_REQUEST_TAKEPHOTO.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ALBUM_PATH, "temp.jpg")));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				pop.dismiss();
			}
		});
		takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				pop.dismiss();
			}
		});
	
	
		// A full-width popup; its background drawable together with outside-touchable lets a tap
		// outside dismiss it.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bantouming));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				
				// Fades the dimming overlay from 1.0 to 0.1 over 200 ms, then hides it, reversing
				// the fade-in from the header click.
				Animation animation_alpha = new AlphaAnimation(1.0f, 0.1f);
				animation_alpha.setDuration(200);
				background_gray.startAnimation(animation_alpha);
				background_gray.setVisibility(View.GONE);
			}
		});
	}

	
	public void initClick() {
		circle_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			// Leaving the field with a non-blank name starts a server check; focusing the field or
			// leaving it blank resets the text from the red error color to black.
			if (!hasFocus&&!circle_name.getText().toString().trim().equalsIgnoreCase("")) {
				checkCirclename();
			}else {
				circle_name.setTextColor(Color.parseColor("#000000"));
			}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does the same as onBackPressed: returns the created item if there is one.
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
				// Checks run in order: blank name, name still focused (it may have changed since
				// the last check, so check and post on success), name known to be taken, then
				// post.
				if (circle_name.getText().toString().trim().equalsIgnoreCase("")) {
					ToastInfoShort("请先给圈子起个名字！");
				}else if (circle_name.hasFocus()) {
					postAfterCheck=true;
					showProgressDialog();
					checkCirclename();
				}else if (!checkname) {
					ToastInfoLong("该圈子名字已经被占用了！");
				}
				else {
					postCircle();
				}
			}
		});
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.setAnimationStyle(R.style.PopupwindowAnimation);
				pop.showAtLocation(parent_ll, Gravity.BOTTOM, 0, 0);
				/*
				 * 当弹出pop时，背景颜色变暗，由透明渐变为实色
				 */
				Animation animation_alpha = new AlphaAnimation(0.1f, 1.0f);
				animation_alpha.setDuration(200);
				background_gray.startAnimation(animation_alpha);
				background_gray.setVisibility(View.VISIBLE);
			}
		});
		circle_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getResouse();
			}
		});
	}

	public void postCircle() {

		// The request body uses the stored token, the trimmed name and description, the chosen
		// icon name and the two limit codes.
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences
					.getString("token"));
			obj.put("groupname", circle_name.getText().toString().trim());
			obj.put("groupicon", groupIcon);
			obj.put("memo", circle_desc.getText().toString().trim());
			obj.put("gender", sex_limit);
			obj.put("clubonly", club_limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Addcircle(new BaseCallback2<Circle_group>(Circle_group.class) {

			@Override
			public void onSuccessful(int statusCode,
					Header[] headers, final Circle_group t) {
				dismissProgressDialog();
				// A reply counts as created only when it carries a groupname; the new circle's
				// timeline then opens in "circle_line" mode.
				if (t!=null&&t.groupname!=null) {
// Remembering the created group lets each exit path return it to the caller.
refresh=true;
item=t;
					Intent intent =new Intent(CreatNewCircle.this, HometimeLine.class);
					intent.putExtra("from","circle_line");
					intent.putExtra("item",t);
					
					startActivityForResult(intent, 10);
				}else {
					ToastInfoShort("创建失败");
				}
				
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	
	
	
	public void getResouse() {

		 // Math.random()*100+1 falls in [1,101), so the cast gives 1 to 100; %03d pads it, so 7
		 // gives "feedgroup_007" and 100 gives "feedgroup_100".
		 groupIcon="";
		java.util.Formatter fm = new java.util.Formatter();  
		groupIcon =fm.format("feedgroup_%03d", (int)( Math.random() * 100 + 1)).toString();  
		 // The header shows the bitmap that getGroupIcon returns for that name.
		 bt=StringUtil.getGroupIcon(groupIcon, this);
		header.setImageBitmap(bt);
		
	
		
	}
	
	public void checkCirclename() {

		// Only the token and the trimmed name are sent for the check.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences
					.getString("token"));
			obj.put("groupname", circle_name.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Circle_namecheck(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode,
					Header[] headers, final SucessResponse t) {
				dismissProgressDialog();
				// The flag is copied and cleared first, so a later check started by focus loss
				// cannot post by itself.
				boolean post=postAfterCheck;
				postAfterCheck=false;
				// A null reply leaves checkname and the text color as they were.
				if (t!=null) {
					if (t.error_code==null) {
						// "success" means the name is free: black text, checkname true, and a post
						// if one was waiting.
						if (t.response.equalsIgnoreCase("success")) {
							circle_name.setTextColor(Color.parseColor("#000000"));
							checkname=true;
							if (post) {
								postCircle();
							}
						}else {
							// Red text and the server's error_reason mark the name as taken, and
							// posting stays blocked.
							circle_name.setTextColor(Color.parseColor("#DC3030"));
							checkname=false;
							ToastInfoShort(t.error_reason);
						}
					}else {
						circle_name.setTextColor(Color.parseColor("#DC3030"));
						checkname=false;
						ToastInfoShort(t.error_reason);
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				// A network failure drops any waiting post but keeps the previous checkname value.
				postAfterCheck=false;
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	

	@Override
	public void onBackPressed() {
		// Returns the created item with result 11 before the normal back handling closes the
		// screen.
		if (refresh) {
			Intent it = new Intent();
			it.putExtra("item", item);
			setResult(11, it);
		}
		super.onBackPressed();
	}
	
}
