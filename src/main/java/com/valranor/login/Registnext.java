/*
 * Runs the second sign-up screen, which collects birth date, height, weight and an avatar, then
 * registers the account. Six wheel pickers share one change listener, and the tag field decides
 * whether the birth, height or weight text is rewritten. The avatar path goes camera or gallery,
 * then the crop activity, then setPicToView. From there it goes to getPictoken when no upload
 * token is stored, else straight to doUpload, and the key returned by the upload is kept under
 * "photokey". Draft values and keys pass between screens and calls through MySharedPreferences,
 * and the static photo bitmap must be non-null before "goon" will call postRegist.
 */
package com.valranor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.ImageTools;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.activity.ChooseRace;
import com.valranor.timeline.request.PostheaderRequest;
import com.valranor.timeline.request.RegistRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.PostheaderMainResponse;
import com.valranor.timeline.response.RegistMainResponse;
import com.valranor.wheel.NumericWheelAdapter;
import com.valranor.wheel.OnWheelChangedListener;
import com.valranor.wheel.WheelView;
import com.qiniu.auth.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册流程第二个页面——填写信息
 * 
 */
public class Registnext extends BaseActivity implements View.OnClickListener {

    /**
     * Holds mMenuView as its only child and becomes the visible content at the end of onCreate.
     */
    private ViewFlipper viewfipper;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView height_w;
    private WheelView weight_l_w;
    private WheelView weight_r_w;
    private String picname_haomiao;// 毫秒时间戳
    private String gender;
    // 年龄
    private String age;
    // 日期滚轮
    private DateNumericAdapter monthAdapter, dayAdapter, yearAdapter;
 // 身高滚轮
    private DateNumericAdapter heightAdapter;
    // 体重滚轮
    private DateNumericAdapter weight_l_wAdapter;
    /**
     * Drives the single decimal digit of the weight (0–9); the left wheel gives the whole
     * kilograms.
     */
    private DateNumericAdapter weight_r_wAdapter;
    // 月份
    private String[] dateType;
 // 照片
    public static Bitmap photo;
    // pop
    private View view;
    private PopupWindow pop;// pop
    private LayoutInflater flater;
    private Button photograph;
    private Button takephoto;
    private Button cancel;
    private View mMenuView;// 弹出菜单
    /**
     * Receives the stored upload token inside doUpload just before each upload.
     */
    public Authorizer auth = new Authorizer();
    private TextView birth;// 出生日期
    private TextView height;// 身高
    private TextView weight;// 体重
    private Button goon;// 继续
    private View fenge_one;// 分割线，出生日期
    private View fenge_two;
    private View fenge_three;
    private CircularImage header;// 头像
    private View background_gray;// 灰色背景
    private RelativeLayout parent_rl;
 // 启动滚轮时，另外两个要消失
    private int tag = 0;
    // 年月日初始值
    private String string_year = "";
    private String string_mon = "";
    private String string_day = "";
    // 体重检查
    private String string_w_l;
    private String string_w_r;
    // 头像
    private File dataFile;
    private File photoFile;
    volatile boolean uploading = false;

    // 设置年月日初始值
    private int mCurYear = 41;
    private int mCurMonth = 5;
    private int mCurDay = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.requestnext);

	gender = getIntent().getStringExtra("gender");
	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// The layout is inflated a second time and every view below is looked up in this copy, so
	// listeners attach to the views that the flipper later shows, not to the ones set at the top
	// of onCreate.
	mMenuView = inflater.inflate(R.layout.requestnext, null);
	parent_rl = (RelativeLayout) mMenuView.findViewById(R.id.requestnext_parentrl);
	viewfipper = new ViewFlipper(this);
	viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	year = (WheelView) mMenuView.findViewById(R.id.year);
	month = (WheelView) mMenuView.findViewById(R.id.month);
	day = (WheelView) mMenuView.findViewById(R.id.day);
	height_w = (WheelView) mMenuView.findViewById(R.id.height);
	weight_l_w = (WheelView) mMenuView.findViewById(R.id.weight_left);
	weight_r_w = (WheelView) mMenuView.findViewById(R.id.weight_right);
	fenge_one = mMenuView.findViewById(R.id.fenge_one);
	fenge_two = mMenuView.findViewById(R.id.fenge_two);
	fenge_three = mMenuView.findViewById(R.id.fenge_three);
	// 生日、身高、体重
	birth = (TextView) mMenuView.findViewById(R.id.birth_tv);
	height = (TextView) mMenuView.findViewById(R.id.height_tv);
	weight = (TextView) mMenuView.findViewById(R.id.weight_tv);
	goon = (Button) mMenuView.findViewById(R.id.goon);
	header = (CircularImage) mMenuView.findViewById(R.id.up_header);
	background_gray = mMenuView.findViewById(R.id.background_gray);

	birth.setOnClickListener(this);
	height.setOnClickListener(this);
	weight.setOnClickListener(this);
	goon.setOnClickListener(this);
	header.setOnClickListener(this);

	// Drafts are restored only while registration has not finished; postRegist sets "success" to
	// true once the server accepts the account.
	if (!MySharedPreferences.getBoolean("success")) {
	    if (MySharedPreferences.getString("bitrh") != null && !MySharedPreferences.getString("bitrh").equalsIgnoreCase("")) {
		birth.setText(MySharedPreferences.getString("bitrh"));
		// Needs at least three "-"-separated parts, which updateDays always produces, e.g.
		// "1990-6-15".
		string_year = MySharedPreferences.getString("bitrh").split("-")[0];
		string_mon = MySharedPreferences.getString("bitrh").split("-")[1];
		string_day = MySharedPreferences.getString("bitrh").split("-")[2];
	    }
	    if (MySharedPreferences.getString("weight") != null && !MySharedPreferences.getString("weight").equalsIgnoreCase("")) {
		weight.setText(MySharedPreferences.getString("weight"));
	    }
	    if (MySharedPreferences.getString("height") != null && !MySharedPreferences.getString("height").equalsIgnoreCase("")) {
		height.setText(MySharedPreferences.getString("height"));
	    }
	    // An uploaded key whose bitmap no longer exists in memory (for example after the process
	    // restarted) cannot be previewed, so the user is asked to pick the avatar again.
	    if (MySharedPreferences.getString("photokey") != null && !MySharedPreferences.getString("photokey").equalsIgnoreCase("")) {
		if (photo != null) {
		    header.setImageBitmap(photo);
		} else {
		    ToastInfoShort("请重新设置头像");
		}
	    }
	}

	Calendar calendar = Calendar.getInstance();
	// One listener serves all six wheels; it refreshes only the field picked by tag, so opening a
	// picker through onClick must set tag first.
	OnWheelChangedListener listener = new OnWheelChangedListener() {
	    @Override
	    public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// 更新日期滚轮
		if (tag == 0) {
		    updateDays(year, month, day);
		}
		// 更新身高
		else if (tag == 1) {
		    updateHeight(height_w);
		}
		// 更新体重
		else {
		    updateWeight(weight_l_w, weight_r_w);
		}
	    }
	};

	int curYear = calendar.get(Calendar.YEAR);
	// 根据原有的年龄设置生日默认值
	if (age != null && age.contains("-")) {
	    String[] str = age.split("-");
	    mCurYear = 100 - (curYear - Integer.parseInt(str[0]));
	    // 减一为当前数组的下标
	    mCurMonth = Integer.parseInt(str[1]) - 1;
	}
	dateType = getResources().getStringArray(R.array.date);

	// The fourth argument is only stored in the adapter's currentValue; the visible selection
	// comes from the setCurrentItem calls that follow.
	monthAdapter = new DateNumericAdapter(this, 1, 12, 5, false);
	monthAdapter.setTextType(dateType[1]);
	month.setViewAdapter(monthAdapter);
	if (!string_mon.equalsIgnoreCase("")) {
	    // Saved month text is one-based, so "6" becomes index 5.
	    month.setCurrentItem(Integer.parseInt(string_mon) - 1);
	} else {
	    month.setCurrentItem(mCurMonth);
	}

	month.addChangingListener(listener);

	// 年份
	yearAdapter = new DateNumericAdapter(this, 1949, curYear, curYear, false);
	yearAdapter.setTextType(dateType[0]);
	year.setViewAdapter(yearAdapter);
	if (!string_year.equalsIgnoreCase("")) {
	    // Year index is the year minus the wheel's first value, e.g. 1990 − 1949 = 41.
	    year.setCurrentItem(Integer.parseInt(string_year) - 1949);
	} else {
	    year.setCurrentItem(mCurYear);
	}

	year.addChangingListener(listener);

	// The first call sizes the day wheel for the chosen year and month so a saved day such as 31
	// is in range. The second call clamps it again and writes the birth text, so birth is never
	// empty even without a draft.
	updateDays(year, month, day);
	if (!string_day.equalsIgnoreCase("")) {
	    day.setCurrentItem(Integer.parseInt(string_day) - 1);
	} else {
	    day.setCurrentItem(mCurDay);
	}
	updateDays(year, month, day);
	day.addChangingListener(listener);

	// 身高数据配置
	heightAdapter = new DateNumericAdapter(this, 130, 200, 160, false);
	heightAdapter.setTextType("cm");
	height_w.setViewAdapter(heightAdapter);
	// gender is compared without a null check, so callers must pass the "gender" extra; it is "1"
	// or "2" here, and any other value leaves the default background.
	if (gender.equalsIgnoreCase("1")) {
	    header.setBackgroundResource(R.drawable.welcome_regist_male);
	} else if (gender.equalsIgnoreCase("2")) {
	    header.setBackgroundResource(R.drawable.welcome_regist_woman);
	}

	height_w.addChangingListener(listener);
	// 体重
	// 体左
	weight_l_wAdapter = new DateNumericAdapter(this, 20, 150, 60, false);
	weight_l_wAdapter.setTextType("");
	weight_l_w.setViewAdapter(weight_l_wAdapter);
	weight_l_w.addChangingListener(listener);
	// 体右
	weight_r_wAdapter = new DateNumericAdapter(this, 0, 9, 3, true);
	weight_r_wAdapter.setTextType("Kg");
	weight_r_w.setViewAdapter(weight_r_wAdapter);
	// Starts at .0 so a freshly opened weight reads as a whole number with a zero decimal.
	weight_r_w.setCurrentItem(0);

	weight_r_w.addChangingListener(listener);
	viewfipper.addView(mMenuView);
	// 设置翻页的时间间隔
	int time = 1000 * 60 * 100;
	viewfipper.setFlipInterval(time);
	setContentView(viewfipper);

	// 选择照片pop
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

	// 拍照
	photograph.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ALBUM_PATH, "temp.jpg")));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
		pop.dismiss();
	    }
	});

	// 选择图片
	takephoto.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY); // 调用android的图库
		pop.dismiss();
	    }
	});

	// Focusable and outside-touchable with a background drawable, so tapping outside closes it and
	// runs the dismiss listener below.
	pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
	Resources res = getResources();
	Drawable drawable = res.getDrawable(R.drawable.bantouming);
	pop.setBackgroundDrawable(drawable);
	pop.setOutsideTouchable(true);
	pop.setFocusable(true);
	pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
	    @Override
	    public void onDismiss() {
		// Fades the gray overlay from full to 10% over 200 ms, mirroring the fade-in in onClick,
		// then hides it.
		Animation animation_alpha = new AlphaAnimation(1, 0.1f);
		animation_alpha.setDuration(200);
		background_gray.startAnimation(animation_alpha);
		background_gray.setVisibility(View.GONE);
	    }
	});
    }

    @Override
    public void start(Activity ac) {
	// Hands this activity, not the argument, to the BaseActivity helper.
	super.superStart(this);
    }

    @Override
    public void finish(Activity ac) {
	super.superFinish(this);
    }

    @Override
    public void onClick(View v) {
	// Each picker case shows its own wheels, hides the others and sets tag; "goon" validates the
	// inputs and starts registration.
	switch (v.getId()) {
	case R.id.up_header:
	    pop.setAnimationStyle(R.style.PopupwindowAnimation);
	    pop.showAtLocation(parent_rl, Gravity.BOTTOM, 0, 0);
	    Animation animation_alpha = new AlphaAnimation(0.1f, 1);
	    animation_alpha.setDuration(200);
	    background_gray.startAnimation(animation_alpha);
	    background_gray.setVisibility(View.VISIBLE);
	    // Refreshed with the current time in milliseconds on every tap of the avatar.
	    picname_haomiao = String.valueOf(System.currentTimeMillis());
	    break;
	case R.id.birth_tv:
	    year.setVisibility(View.VISIBLE);
	    month.setVisibility(View.VISIBLE);
	    day.setVisibility(View.VISIBLE);
	    fenge_one.setVisibility(View.VISIBLE);
	    fenge_two.setVisibility(View.VISIBLE);
	    fenge_three.setVisibility(View.GONE);
	    height_w.setVisibility(View.GONE);
	    weight_l_w.setVisibility(View.GONE);
	    weight_r_w.setVisibility(View.GONE);
	    tag = 0;
	    break;
	case R.id.height_tv:
	    year.setVisibility(View.GONE);
	    month.setVisibility(View.GONE);
	    day.setVisibility(View.GONE);
	    fenge_one.setVisibility(View.GONE);
	    fenge_two.setVisibility(View.GONE);
	    fenge_three.setVisibility(View.GONE);
	    height_w.setVisibility(View.VISIBLE);
	    weight_l_w.setVisibility(View.GONE);
	    weight_r_w.setVisibility(View.GONE);
	    // Height defaults depend on gender: index 45 is 175 cm for "1" and 35 is 165 cm for "2"; a
	    // filled field is mapped back, e.g. "172" → index 42.
	    if (height.getText().toString().equalsIgnoreCase("")) {
		if (gender.equalsIgnoreCase("1")) {
		    height_w.setCurrentItem(45);
		} else if (gender.equalsIgnoreCase("2")) {
		    height_w.setCurrentItem(35);
		}
	    } else {
		height_w.setCurrentItem(Integer.parseInt(height.getText().toString()) - 130);
	    }
	    // Writes the wheel's value at once, so opening the height picker fills the field even if
	    // the user never scrolls.
	    updateHeight(height_w);
	    tag = 1;
	    break;
	case R.id.weight_tv:
	    year.setVisibility(View.GONE);
	    month.setVisibility(View.GONE);
	    day.setVisibility(View.GONE);
	    fenge_one.setVisibility(View.GONE);
	    fenge_two.setVisibility(View.GONE);
	    fenge_three.setVisibility(View.VISIBLE);
	    height_w.setVisibility(View.GONE);
	    weight_l_w.setVisibility(View.VISIBLE);
	    weight_r_w.setVisibility(View.VISIBLE);
	    if (weight.getText().toString().equalsIgnoreCase("")) {
		if (gender.equalsIgnoreCase("1")) {
		    weight_l_w.setCurrentItem(45);
		} else if (gender.equalsIgnoreCase("2")) {
		    weight_l_w.setCurrentItem(35);
		}
	    } else {
		// Splits text such as "65.3" into "65" (left index 45) and digit 3; text without a dot
		// keeps the right wheel where it was.
		if (weight.getText().toString().contains(".")) {
		    string_w_l = weight.getText().toString().split("\\.")[0];
		    string_w_r = weight.getText().toString().split("\\.")[1];
		    weight_r_w.setCurrentItem(Integer.parseInt(string_w_r));
		} else {
		    string_w_l = weight.getText().toString().split("\\.")[0];
		    string_w_r = "0";
		}
		weight_l_w.setCurrentItem(Integer.parseInt(string_w_l) - 20);
	    }
	    updateWeight(weight_l_w, weight_r_w);
	    tag = 2;
	    break;
	case R.id.goon:
	    // Birth is not checked because updateDays always fills it; the avatar counts as set once
	    // the static photo exists.
	    if ("".equalsIgnoreCase(height.getText().toString())) {
		ToastInfoShort("请选择身高!");
		break;
	    } else if ("".equalsIgnoreCase(weight.getText().toString())) {
		ToastInfoShort("请选择体重！");
		break;
	    } else if (photo == null) {
		ToastInfoShort("请更新头像！");
		break;
	    }
	    // Saved before postRegist because postRegist reads these values back from preferences, not
	    // from the views.
	    MySharedPreferences.putString("bitrh", birth.getText().toString());
	    MySharedPreferences.putString("height", height.getText().toString());
	    MySharedPreferences.putString("weight", weight.getText().toString());
	    postRegist();
	    break;
	}
    }

    /**
     * Signs the account up with what Regist and this screen gathered (the avatar by its uploaded
     * key), stores the session, then goes on to the goal in ChooseRace.
     */
    private void postRegist() {
	// The request body mixes preference values, the "pwd" extra of the starting intent and this
	// screen's gender; a JSONException is only printed and whatever was put so far is still sent.
	showProgressDialog();
	JSONObject obj = new JSONObject();
	try {
	    obj.put("username", MySharedPreferences.getString("username"));
	    obj.put("email", MySharedPreferences.getString("mail"));
	    obj.put("pwd", getIntent().getStringExtra("pwd"));
	    obj.put("gender", gender);
	    obj.put("birth", MySharedPreferences.getString("bitrh"));
	    obj.put("height", MySharedPreferences.getString("height"));
	    obj.put("weight", MySharedPreferences.getString("weight"));
	    obj.put("avatar", MySharedPreferences.getString("photokey"));
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	ApiProvider.PostRegist(new RegistRequest(), new BaseCallback2<RegistMainResponse>(RegistMainResponse.class) {
	    @Override
	    public void onSuccessful(int statusCode, Header[] headers, RegistMainResponse t) {
		dismissProgressDialog();
		// A response counts as success only when it has no error_code; its session values and
		// profile are stored before moving to ChooseRace with the gender.
		if (t != null && t.error_code == null) {
		    MySharedPreferences.putString("userid", t.userid);
		    MySharedPreferences.putString("token", t.token);
		    MySharedPreferences.putString("userheader", t.profile.avatar_url);
		    MySharedPreferences.putString("iscoach", t.profile.idtype);
		    MySharedPreferences.putString("accounttype", t.profile.accounttype);
		    // Marks registration done, which stops onCreate from restoring drafts next time.
		    MySharedPreferences.putBoolean("success", true);
		    CacheData.savePrivateItem(Registnext.this, t.profile, "profile.txt");
		    Intent it = new Intent(Registnext.this, ChooseRace.class);
		    it.putExtra("gender", gender);
		    startActivity(it);
		} else if (t != null) {
		    ToastInfoShort(t.error_reason);
		}
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
		dismissProgressDialog();
		// Any transport failure shows the generic network message; the entered values stay in
		// preferences for a retry.
		ToastInfoShort(getString(R.string.networkiswrong));
	    }
	}, obj.toString());
    }

    /**
     * 更新日期滚轮并显示生日
     * 
     * @param year
     * @param month
     * @param day
     */
    private void updateDays(WheelView year, WheelView month, WheelView day) {
	Calendar calendar = Calendar.getInstance();
	// Day is set to 1 before year and month so that, for example, on the 31st switching to
	// February cannot roll the calendar into March.
	calendar.set(Calendar.DAY_OF_MONTH, 1);
	calendar.set(Calendar.YEAR, year.getCurrentItem() + 1949);
	calendar.set(Calendar.MONTH, month.getCurrentItem());
	// Length of the selected month, e.g. February 2000 gives 29.
	int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	dayAdapter = new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1, false);
	dayAdapter.setTextType(dateType[2]);
	day.setViewAdapter(dayAdapter);
	// Keeps the chosen day when it still fits, else clamps it: day 31 on switching to April
	// becomes 30 (index 29).
	int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
	day.setCurrentItem(curDay - 1, true);
	// 如果没有选择滚轮，直接设置默认值
	int years = year.getCurrentItem() + 1949;
	// Month and day are written without zero padding, e.g. "1990-6-15", the form the draft parsing
	// in onCreate splits on "-".
	birth.setText(new StringBuilder().append(years).append("-").append(month.getCurrentItem() + 1).append("-").append(day.getCurrentItem() + 1).toString());
    }

    private void updateHeight(WheelView height_w) {
	// Turns the index back into centimetres, e.g. index 45 → "175".
	height.setText(new StringBuilder().append(height_w.getCurrentItem() + 130).toString());
    }

    private void updateWeight(WheelView weight_l, WheelView weight_r) {
	// Always writes a dot, e.g. indexes 45 and 3 give "65.3", which the weight case of onClick
	// splits on "\\.".
	weight.setText(new StringBuilder().append(weight_l.getCurrentItem() + 20).append(".").append(weight_r.getCurrentItem()).toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Cancelled results are ignored entirely, including the call to super.
	if (resultCode != RESULT_CANCELED) {
	    if (PHOTO_REQUEST_TAKEPHOTO == requestCode) {
		File picture = new File(ALBUM_PATH + "/temp.jpg");
		startPhotoZoom(Uri.fromFile(picture));
	    } else if (PHOTO_REQUEST_GALLERY == requestCode) {
		// The gallery returns a content URI in the result intent, which goes straight into
		// cropping.
		startPhotoZoom(data.getData());
	    } else if (PHOTO_REQUEST_CUT == requestCode) {
		// Only the crop result carries the bitmap; a null intent here means no image came back.
		if (data != null)
		    setPicToView(data);
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
    }

    /**
     * Request codes that tie each started activity to its branch in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    public void startPhotoZoom(Uri uri) {
	// The equal aspect values force a square crop, and "return-data" makes the cropper put a
	// 250×250 bitmap under "data" in the extras, which setPicToView reads.
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	// crop为true是设置在开启的intent中设置显示的view可以剪裁
	intent.putExtra("crop", "true");
	// aspectX aspectY 是宽高的比例，这里设置正方形
	intent.putExtra("aspectX", 4);
	intent.putExtra("aspectY", 4);
	// outputX outputY 是裁剪图片宽高
	intent.putExtra("outputX", 250);
	intent.putExtra("outputY", 250);
	intent.putExtra("return-data", true);
	startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    public static String getPhotoFileName() {
	java.sql.Date date = new Date(System.currentTimeMillis());
	// Yields "IMG_" followed by the date and time down to the second, so two calls within the same
	// second return the same name.
	SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
	return dateFormat.format(date);
    }

    private void setPicToView(Intent picdata) {
	// 拿到图片设置
	Bundle bundle = picdata.getExtras();
	if (bundle != null) {
	    // Replaces the static photo even before the upload succeeds, so "goon" accepts it at once.
	    photo = (Bitmap) bundle.getParcelable("data");
	    if (photo != null) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		try {
		    // The file is saved before any network call because both getPictoken and doUpload
		    // upload from this file's URI.
		    dataFile = ImageTools.saveFileFile(photo, getPhotoFileName());
		    showProgressDialog();
		    // With no stored upload token one is fetched first and the upload follows in its
		    // callback; otherwise the stored token is reused.
		    if ("".equalsIgnoreCase(MySharedPreferences.getString("pictoken"))) {
			getPictoken(Registnext.this, dataFile, header, auth, "avatar");
		    } else {
			doUpload(Registnext.this, Uri.fromFile(dataFile), "avatar", header, auth, photo);
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		    ToastInfoShort("头像保存失败，请重试");
		}
	    }
	}
    }

    @SuppressWarnings("static-access")
    public static String doUpload(final BaseActivity context, Uri uri, String firstname, final CircularImage header, Authorizer auth, final Bitmap photo) {
	String userid;
	// Before registration there is no user id, so uploads go under "0".
	if (MySharedPreferences.getString("userid") == null || MySharedPreferences.getString("userid").equalsIgnoreCase("")) {
	    userid = "0";
	} else {
	    userid = MySharedPreferences.getString("userid");
	}
	auth.setUploadToken(MySharedPreferences.getString("pictoken"));
	// Key is firstname/userid/MD5-of-current-millis.jpg, e.g. "avatar/0/<hash>.jpg"; it is
	// returned before the upload finishes, and the key stored on success comes from the server's
	// reply.
	String key = firstname + "/" + userid + "/" + MD5.getMD5(String.valueOf(System.currentTimeMillis()))
		+ ".jpg";
	PutExtra extra = new PutExtra();
	IO.putFile(context, auth, key, uri, extra, new CallBack() {
	    @Override
	    public void onProcess(long current, long total) {
		int percent = (int) (current * 100 / total);
	    }

	    @Override
	    public void onSuccess(UploadCallRet ret) {
		context.dismissProgressDialog();
		String key = ret.getKey();
		MySharedPreferences.putString("photokey", key);
		if(header != null){
		header.setImageBitmap(photo);
		}
		BaseActivity.ToastInfoShort("success");
	    }

	    @Override
	    public void onFailure(CallRet ret) {
		// Clears the token so the next avatar pick fetches a fresh one through getPictoken instead
		// of reusing it.
		MySharedPreferences.putString("pictoken", "");
		context.dismissProgressDialog();
		BaseActivity.ToastInfoShort(ret + " error");
	    }
	});
	return key;
    }

    /**
     * Sends the access token and an uploaded key so the server records the avatar; the preview
     * changes only when the reply has a non-empty userid, and network failures are silent.
     */
    public static void postHeader(String key, final ImageView header, final Bitmap photo) {
	PostheaderRequest req = new PostheaderRequest();
	JSONObject obj = new JSONObject();
	try {
	    obj.put("access_token", MySharedPreferences.getString("token"));
	    obj.put("avatar", key);
	} catch (JSONException e1) {
	    e1.printStackTrace();
	}
	ApiProvider.PostHeaderUrl(req, new BaseCallback2<PostheaderMainResponse>(PostheaderMainResponse.class) {
	    @SuppressWarnings("static-access")
	    @Override
	    public void onSuccessful(int statusCode, Header[] headers, PostheaderMainResponse t) {
		if (t != null && !"".equalsIgnoreCase(t.userid)) {
		    BaseActivity.ToastInfoShort("上传成功");
		    header.setImageBitmap(photo);
		    if (!"".equalsIgnoreCase(t.error_reason)) {
			BaseActivity.ToastInfoShort(t.error_reason);
		    }
		} else if (t != null && !"".equalsIgnoreCase(t.error_reason)) {
		    ToastInfoShort(t.error_reason);
		}
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
	    }
	}, obj.toString());
    }

    /**
     * Fetches an upload token with the stored access token, saves it, then uploads dataFile; on
     * any failure it closes the progress dialog that setPicToView opened.
     */
    public static void getPictoken(final BaseActivity context, final File dataFile, final CircularImage header, final Authorizer auth, final String firstname) {
	TokenRequest req = new TokenRequest();
	req.access_token = MySharedPreferences.getString("token");
	ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(PicoptokenMainRespone.class) {
	    @SuppressWarnings("static-access")
	    @Override
	    public void onSuccessful(int statusCode, Header[] headers, PicoptokenMainRespone t) {
		if (t != null && !"".equalsIgnoreCase(t.uploadtoken)) {
		    MySharedPreferences.putString("pictoken", t.uploadtoken);
		    // Uses the static photo field, not a parameter, so setPicToView must have set it
		    // before this callback runs.
		    doUpload(context, Uri.fromFile(dataFile), firstname, header, auth, photo);
		} else {
		    context.dismissProgressDialog();
		    if (t != null && !"".equalsIgnoreCase(t.error_reason)) {
			ToastInfoShort(t.error_reason);
		    }
		}
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
		context.dismissProgressDialog();
		BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
	    }
	});
    }

    /**
     * Adapter for numeric wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
	// Index of current item
	int currentItem;
	// Initial value
	int currentValue;

	/**
	 * Constructor
	 */
	public DateNumericAdapter(Context context, int minValue, int maxValue, int current, boolean isfolat) {
	    // isfolat is passed to NumericWheelAdapter unchanged; it is true here only for the
	    // one-digit decimal weight wheel.
	    super(context, minValue, maxValue, isfolat);
	    this.currentValue = current;
	    setTextSize(24);
	}

	@Override
	protected void configureTextView(TextView view) {
	    super.configureTextView(view);
	    view.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	public CharSequence getItemText(int index) {
	    // Records the last index the wheel asked text for, which is not necessarily the selected
	    // item.
	    currentItem = index;
	    return super.getItemText(index);
	}
    }

}
