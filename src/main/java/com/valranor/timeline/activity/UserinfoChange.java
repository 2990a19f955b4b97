/*
 * Lets the user view and edit a profile. It shows the profile passed in the "info" extra, opens
 * other screens for nickname, signature, gender and race, edits birth date, height and weight on
 * in-page wheel pickers, and replaces the avatar by camera or gallery, then crop, upload and a
 * server call. Wheel changes update shared fields (sure_h, sure_l, sure_r, weight_str,
 * string_year/mon/day) according to tag, and the confirm buttons copy those fields to the labels,
 * to MySharedPreferences and to updateUserfile. An avatar change needs an upload token in the
 * "pictoken" preference, and getPictoken fetches one first when it is empty. Child-screen results
 * and a successful save replace userinfodata, which onBack returns with result code 2.
 */
package com.valranor.timeline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.activity.Postcomment;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.ImageTools;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.request.PostheaderRequest;
import com.valranor.timeline.request.TimelineUserprofileRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.request.UpdateUserfileRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.PostheaderMainResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.valranor.wheel.NumericWheelAdapter;
import com.valranor.wheel.OnWheelChangedListener;
import com.valranor.wheel.WheelView;
import com.qiniu.demo.Authorizer;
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
 * Relies on BaseActivity or its ancestors for ToastInfoShort, showProgressDialog,
 * dismissProgressDialog, ALBUM_PATH, superStart and superFinish, none of which are declared here.
 */
public class UserinfoChange extends BaseActivity {
    private ImageManager im;

    private Button        back;
    private RelativeLayout  parent_ll;
    private CircularImage header;
    private TextView      nick;
    private TextView      weight;
    private TextView      desc;
    private TextView      setting_birth;
    private TextView      setting_race;
    private TextView      setting_height;
    private TextView      setting_sex;
    private RelativeLayout      wheel_ll;
    private RelativeLayout      setting_birth_rl;
    private RelativeLayout      wheel_con_rl;
    private RelativeLayout      brith_rl_tag;
    private View      background_gray;
    public  Animation shakeAnimation;
    private LinearLayout    headerll;
    private LinearLayout    focusll;
    private WheelView       year;
    private WheelView       month;
    private WheelView       day;
    private Button          sel_sure;
    private WheelView       weight_l_w;
    private WheelView       weight_r_w;
    private WheelView       height_w;
    private Button          cancel;
    private String[]      dateType;
    private Button birth_sure;
    private LinearLayout  chooseracell;
    private LinearLayout  setbirth;
    private View view;
    private Button photograph;
    private Button takephoto;
    private Bitmap          photo;


    /**
     * Request codes 1 to 3 belong to the camera, gallery and crop steps. The child screens use 11
     * and 12, so their results fall through to the last branch of onActivityResult.
     */
    public static final int    PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int    PHOTO_REQUEST_GALLERY   = 2;
    public static final int    PHOTO_REQUEST_CUT       = 3;
    private        String       picname_haomiao;

    private View fenge_three;
    private LayoutInflater flater;
    private PopupWindow pop;
    /**
     * The profile being edited. It is non-null once onCreate passes its check, is replaced by a
     * successful save or a child-screen result, and is what onBack hands back.
     */
    private TimelineUserprofileMainResponse userinfodata;
    private DateNumericAdapter yearAdapter;
    private DateNumericAdapter monthAdapter;
    private DateNumericAdapter dayAdapter;
    private DateNumericAdapter height_wAdapter;
    private DateNumericAdapter weight_l_wAdapter;
    private DateNumericAdapter weight_r_wAdapter;
    /**
     * These are fallback wheel item indexes used when no birth date is saved. Year item 41 is 1949
     * + 41 = 1990, month item 5 shows 6, and day item 14 shows 15.
     */
    private final int     mCurYear     = 41;
    private final int     mCurMonth     = 5;
    private final int     mCurDay     = 14;
    /**
     * weight_str holds the weight as "integer.digit" text. It is set in initView from the saved
     * value and by updateWeight as the wheels turn, and sel_sure sends it.
     */
    private String        height_str,weight_str;
    private String        weight_total,height_total;
    private String        weight_l;
    private String        weight_r;
    /**
     * These hold the last wheel values in real units. A height of 175 cm gives sure_h 175, and a
     * weight of 62.5 gives sure_l 62 and sure_r 5.
     */
    private int           sure_h,sure_l,sure_r;

    private final Animation animation     = null;
    public        Authorizer auth         = new Authorizer();

    /**
     * Birth date parts without zero padding, rewritten by every updateDays call. For example,
     * month item 2 gives "3", not "03". birth_sure joins them with dashes.
     */
    private String string_year = "";
    private String string_mon = "";
    private String string_day = "";

    private File   dataFile;
    /**
     * Shows which picker is active: 0 for birth, 1 for height, 2 for weight. The shared wheel
     * listener and sel_sure branch on this value, not on which wheel actually changed.
     */
    private int tag = 0;


    @Override
    public void onBackPressed() {
        // The first back press only closes an open picker. Only when neither picker is showing
        // does it leave through onBack, so the edited profile travels back with the result.
        if((wheel_ll != null && wheel_ll.getVisibility() == View.VISIBLE) || (setting_birth_rl != null && setting_birth_rl.getVisibility() == View.VISIBLE))
        {
            if (wheel_ll != null) {
                wheel_ll.setVisibility(View.GONE);
            }
            if (setting_birth_rl != null) {
                setting_birth_rl.setVisibility(View.GONE);
            }
        }else {
            onBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfochange);

        // The screen cannot work without the serialized profile. When it is absent, the activity
        // toasts and finishes before any view or listener is set up.
        userinfodata = (TimelineUserprofileMainResponse)getIntent().getSerializableExtra("info");
        if(userinfodata == null){
            ToastInfoShort("数据加载失败!");
            finish();
        }else {
            initView();
            //=================================================添加监听==========================================================
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Mirrors onBackPressed, so the title-bar button and the system back key
                    // behave the same way.
                    if((wheel_ll != null && wheel_ll.getVisibility() == View.VISIBLE) || (setting_birth_rl != null && setting_birth_rl.getVisibility() == View.VISIBLE))
                    {
                        if (wheel_ll != null) {
                            wheel_ll.setVisibility(View.GONE);
                        }
                        if (setting_birth_rl != null) {
                            setting_birth_rl.setVisibility(View.GONE);
                        }
                    }else {
                        onBack();
                    }
                }
            });


            //====================================================选择种族==================================
            chooseracell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the race screen with the stored race and request code 12. Its answer
                    // arrives through the resultCode 2 branch of onActivityResult.
                    Intent it = new Intent(UserinfoChange.this, ChooseRace.class);
                    it.putExtra("race", MySharedPreferences.getString("race"));
                    startActivityForResult(it, 12);
                }
            });


            //==========================================================选择生日================================================
            setbirth.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resetting tag to 0 makes wheel changes recompute days instead of height or
                    // weight, even if another picker was used before.
                    tag = 0;
                    setting_birth_rl.setVisibility(View.VISIBLE);

                }
            });
            //=========================================================修改头像=========================================================================
            headerll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moving focus to focusll takes it away from desc, whose focus listener then
                    // hides the soft keyboard.
                    focusll.requestFocus();
                    // With no stored upload token, getPictoken fetches one and opens the popup
                    // itself. Otherwise the popup opens at once and the gray backdrop fades in
                    // from 0.1 to full alpha over 200 ms.
                    if(MySharedPreferences.getString("pictoken").equalsIgnoreCase("")){
                        getPictoken();
                    }else {
                        if (animation != null) {
                            animation.cancel();
                        }
                        pop.setAnimationStyle(R.style.PopupwindowAnimation);
                        pop.showAtLocation(parent_ll, Gravity.BOTTOM, 0, 0);
                        Animation animation_alpha = new AlphaAnimation(0.1f, 1.0f);
                        animation_alpha.setDuration(200);
                        background_gray.startAnimation(animation_alpha);
                        background_gray.setVisibility(View.VISIBLE);
                    }
                }
            });

            //=============================================================修改性别====================================================================
            setting_sex.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sex, nickname and signature all go through Postcomment with request code 11,
                    // and the "from" extra selects the mode. Updated data comes back as "info"
                    // with result code 2.
                    Intent sexit = new Intent(UserinfoChange.this, Postcomment.class);
                    sexit.putExtra("from", "setsex");
                    sexit.putExtra("sex", userinfodata.gender);
                    startActivityForResult(sexit, 11);
                }
            });


            //===========================================================修改昵称===========================================================================
            nick.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent it_sign = new Intent(UserinfoChange.this, Postcomment.class);
                    it_sign.putExtra("from", "setnick");
                    // The current label text, trimmed, is passed as the starting value to edit.
                    it_sign.putExtra("nick",nick.getText().toString().trim());
                    startActivityForResult(it_sign, 11);
                }

            });
            //===========================================================个性签名============================================================================
            desc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it_sign = new Intent(UserinfoChange.this, Postcomment.class);
                    it_sign.putExtra("from", "setsign");
                    // The signature is passed under the key "sigin", as spelled here; the
                    // receiving screen must read the same key.
                    it_sign.putExtra("sigin", desc.getText().toString().trim());
                    startActivityForResult(it_sign, 11);
                }
            });
            desc.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean h) {
                    // Losing focus hides the soft keyboard. Gaining focus closes the wheel panel
                    // so it does not cover the signature field.
                    if (!h) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(desc.getWindowToken(), 0);
                        desc.clearFocus();
                    }else {
                        if(wheel_ll.getVisibility() == View.VISIBLE){
                            wheel_ll.setVisibility(View.GONE);
                        }

                    }
                }
            });

            //==============================================================修改身高======================================================================
            setting_height.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tag = 1;
                    focusll.requestFocus();
                    // Height mode hides fenge_three and both weight wheels, so the shared panel
                    // shows only the height wheel.
                    fenge_three.setVisibility(View.GONE);
                    //只显示身高轮子
                    height_w.setVisibility(View.VISIBLE);
                    weight_l_w.setVisibility(View.GONE);
                    weight_r_w.setVisibility(View.GONE);
                    // Each tap toggles the panel: it opens when hidden and closes when visible.
                    // The wheel is repositioned only on opening.
                    if (wheel_ll.getVisibility() == View.GONE) {
                        // The wheel is repositioned only when the saved height is non-empty and
                        // not "0". Integer.parseInt would throw on any non-numeric text.
                        if (MySharedPreferences.getString("height") != null && !MySharedPreferences.getString("height").equalsIgnoreCase("") && !MySharedPreferences.getString("height").equalsIgnoreCase("0")) {
                            // The height wheel starts at 130, so a saved height of 160 selects
                            // item 30; the label goes back to the saved height too.
                            height_w.setCurrentItem(Integer.parseInt(MySharedPreferences.getString("height")) - 130);
                            setting_height.setText(MySharedPreferences.getString("height"));
                        }
                        wheel_ll.setVisibility(View.VISIBLE);
                    }else if(wheel_ll.getVisibility() == View.VISIBLE)
                    {
                        wheel_ll.setVisibility(View.GONE);
                    }
                }
            });


            weight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tag = 2;
                    focusll.requestFocus();
                    // Weight mode shows fenge_three and both weight wheels and hides the height
                    // wheel.
                    fenge_three.setVisibility(View.VISIBLE);
                    //只显示体重轮子
                    height_w.setVisibility(View.GONE);
                    weight_l_w.setVisibility(View.VISIBLE);
                    weight_r_w.setVisibility(View.VISIBLE);
                    if (wheel_ll.getVisibility() == View.GONE) {
                        // The left wheel starts at 20, so weight_l "62" selects item 42. weight_r
                        // is the decimal digit and is used directly as the item, so "5" selects
                        // item 5.
                        if (weight_l != null && !weight_l.toString().equalsIgnoreCase("")) {
                            weight_l_w.setCurrentItem(Integer.parseInt(weight_l) - 20);
                        }
                        if (weight_r != null && !weight_r.toString().equalsIgnoreCase("")) {
                            weight_r_w.setCurrentItem(Integer.parseInt(weight_r));
                        }
                        wheel_ll.setVisibility(View.VISIBLE);
                    }else if(wheel_ll.getVisibility() == View.VISIBLE)
                    {
                        wheel_ll.setVisibility(View.GONE);
                    }

                }
            });

            // The labels are first filled from preferences. setUserInfo then overwrites nick,
            // weight, desc, height, birth and race from the passed profile, so the profile's
            // values win.
            im.displayImage_header_image(MySharedPreferences.getString("userheader"), header);
            nick.setText(MySharedPreferences.getString("username"));
            weight.setText(MySharedPreferences.getString("weight"));
            desc.setText(MySharedPreferences.getString("SIGNATURE"));
            setUserInfo(userinfodata);
        }
    }

    /**
     * Binds every view, sets up the birth, height and weight wheels from saved preferences, and
     * builds the avatar popup. It must run before onCreate attaches listeners, because they use
     * the fields assigned here.
     */
    private void initView() {
        im = new ImageManager(this);
        back = (Button)findViewById(R.id.back);
        parent_ll = (RelativeLayout)findViewById(R.id.change_ll);
        header = (CircularImage)findViewById(R.id.setting_header);
        nick = (TextView)findViewById(R.id.setting_nick);
        weight = (TextView)findViewById(R.id.setting_weight);
        setting_race = (TextView)findViewById(R.id.setting_race);
        setting_height = (TextView)findViewById(R.id.setting_height);
        setting_sex = (TextView)findViewById(R.id.setting_sex);
        desc = (TextView)findViewById(R.id.setting_desc);

        //======================================================================设置头像view===========================================
        headerll = (LinearLayout)findViewById(R.id.setting_headerll);
        focusll = (LinearLayout)findViewById(R.id.focusll);
        //=================================时间选择器======================================================
        wheel_ll = (RelativeLayout)findViewById(R.id.setting_wheel_rl);
        setting_birth_rl = (RelativeLayout)findViewById(R.id.setting_birth_rl);
        wheel_con_rl = (RelativeLayout)findViewById(R.id.wheel_con_rl);
        brith_rl_tag = (RelativeLayout)findViewById(R.id.brith_rl_tag);
        background_gray = findViewById(R.id.background_gray);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animote);
        weight_l_w = (WheelView)findViewById(R.id.weight_left);
        weight_r_w = (WheelView)findViewById(R.id.weight_right);
        height_w = (WheelView)findViewById(R.id.height);
        year = (WheelView)findViewById(R.id.year);
        month = (WheelView)findViewById(R.id.month);
        day = (WheelView)findViewById(R.id.day);
        fenge_three = findViewById(R.id.fenge_three);
        sel_sure = (Button)findViewById(R.id.sure);
        birth_sure = (Button)findViewById(R.id.birth_sure);
        chooseracell = (LinearLayout)findViewById(R.id.race_ll);
        setbirth = (LinearLayout)findViewById(R.id.birth_ll);


        ((TextView)findViewById(R.id.title)).setText("个人信息");
        setting_birth = (TextView)findViewById(R.id.setting_birth);

        // Opens MyQrCode with the current profile. The null check guards the case where no profile
        // was loaded.
        View chufa = findViewById(R.id.erweima_ll);
        chufa.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                if(userinfodata!=null) {
                    Intent itQR = new Intent(UserinfoChange.this, MyQrCode.class);
                    itQR.putExtra("userdata",userinfodata);
                    startActivity(itQR);
                }
            }
        });

        sel_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the panel, then commits according to tag. Height sends sure_h to the
                // label, the server and the "height" preference. Weight copies sure_l and sure_r
                // into weight_l and weight_r so that reopening lands on them, then sends
                // weight_str.
                wheel_ll.setVisibility(View.GONE);
                if(tag==1){
                    height_str = String.valueOf(sure_h);
                    setting_height.setText(height_str);
                    updateUserfile("",height_str,"");
                    MySharedPreferences.putString("height",height_str);
                }else {
                    weight_l = String.valueOf(sure_l);
                    weight_r = String.valueOf(sure_r);
                    weight.setText(weight_str);
                    MySharedPreferences.putString("weight",weight_str);
                    updateUserfile("", "", weight_str);
                }
            }
        });
        birth_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the string parts into year-month-day text and stores it under "bitrh", the
                // same key initView reads at startup. Only birth is sent to updateUserfile.
                setting_birth_rl.setVisibility(View.GONE);
                setting_birth.setText(string_year+"-"+string_mon+"-"+string_day);
                MySharedPreferences.putString("bitrh",setting_birth.getText().toString().trim());
                updateUserfile(setting_birth.getText().toString().trim(), "","");
            }
        });
        // One listener serves all six wheels. Because it branches on tag, a change on any wheel
        // runs the update for the active picker.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                /** 如果改变的是年月或日 */
                if(tag==0){
                    updateDays(year, month, day);
                }else if(tag==1){
                    updateHeight(height_w);
                }else {
                    updateWeight(weight_l_w,weight_r_w);
                }

            }
        };

        /** 初始化月日时间设置 */
        final Calendar c = Calendar.getInstance();
        // The current year is the top of the year wheel's range.
        int curYear = c.get(Calendar.YEAR);
        // A saved birth is restored only when it is non-empty and does not contain "0000". It must
        // have three dash-separated parts, or the [2] index throws.
        if (MySharedPreferences.getString("bitrh") != null && !MySharedPreferences.getString("bitrh").contains("0000") && !MySharedPreferences.getString("bitrh").equalsIgnoreCase("")) {
            setting_birth.setText(MySharedPreferences.getString("bitrh"));
            string_year = MySharedPreferences.getString("bitrh").split("-")[0];
            string_mon = MySharedPreferences.getString("bitrh").split("-")[1];
            string_day = MySharedPreferences.getString("bitrh").split("-")[2];
        }
        dateType = getResources().getStringArray(R.array.date);
        // The month wheel runs from 1 to 12, so the item is the month minus 1. The suffixes come
        // from R.array.date: index 0 for year, 1 for month, 2 for day.
        monthAdapter = new DateNumericAdapter(this, 1, 12, mCurMonth, false);
        monthAdapter.setTextType(dateType[1]);
        month.setViewAdapter(monthAdapter);
        if (!string_mon.equalsIgnoreCase("")) {
            // A saved month of "6" selects item 5. parseInt also accepts a padded "06".
            month.setCurrentItem(Integer.parseInt(string_mon) - 1);
        } else {
            month.setCurrentItem(mCurMonth);
        }

        month.addChangingListener(listener);

        /** 年 */
        yearAdapter = new DateNumericAdapter(this, 1949, curYear, curYear, false);
        yearAdapter.setTextType(dateType[0]);
        year.setViewAdapter(yearAdapter);
        if (!string_year.equalsIgnoreCase("")) {
            year.setCurrentItem(Integer.parseInt(string_year) - 1949);
        } else {
            year.setCurrentItem(mCurYear);
        }

        year.addChangingListener(listener);

        /** 日 */
        if (!string_day.equalsIgnoreCase("")) {
            // The day wheel has no items until updateDays gives it the month's days.
            int savedDay = Integer.parseInt(string_day) - 1;
            updateDays(year, month, day);
            day.setCurrentItem(savedDay);
        } else {
            day.setCurrentItem(mCurDay);
        }
        // Runs in both branches. It clamps the day to the month's length and fills string_year,
        // string_mon and string_day from the wheels, so birth_sure has values even if no wheel is
        // turned.
        updateDays(year, month, day);
        day.addChangingListener(listener);

        // ===============================================================初始化身高体重==================================================================
        weight_total = MySharedPreferences.getString("weight");
        if (weight_total != null && !weight_total.toString().equalsIgnoreCase("") && !weight_total.toString().equalsIgnoreCase("0")) {
            if (weight_total.contains(".")) {
                weight_l = weight_total.split("\\.")[0];
                weight_r = weight_total.split("\\.")[1];
                sure_l = Integer.parseInt(weight_l);
                sure_r = Integer.parseInt(weight_r);
            } else {
                weight_l = weight_total;
                weight_r = "0";
                sure_l = Integer.parseInt(weight_total);
                sure_r = Integer.parseInt("0");
            }
        } else {
            weight_total = "20";
        }
        // weight_str starts as the saved value, so confirming without turning a wheel sends it
        // unchanged.
        weight_str = weight_total;
        /** 身高 */
        height_total = MySharedPreferences.getString("height");
        setting_height.setText(height_total);
        // The height wheel covers 130 to 200 cm, and the item is the height minus 130. A saved
        // "175" gives item 45 and sure_h 175. With nothing saved, sure_h is 130, which matches
        // item 0.
        height_wAdapter = new DateNumericAdapter(this, 130, 200, 160, false);
        height_wAdapter.setTextType("cm");
        height_w.setViewAdapter(height_wAdapter);
        if (height_total != null && !height_total.toString().equalsIgnoreCase("") && !height_total.toString().equalsIgnoreCase("0")) {
            sure_h = Integer.parseInt(height_total);
            height_w.setCurrentItem(Integer.parseInt(height_total) - 130);
        }else {
            sure_h = 130;
        }
        height_w.addChangingListener(listener);
        /** 体重整数部分 */
        weight_l_wAdapter = new DateNumericAdapter(this, 20, 150, 60, false);
        weight_l_wAdapter.setTextType("");
        weight_l_w.setViewAdapter(weight_l_wAdapter);
        if (weight_l != null && !weight_l.toString().equalsIgnoreCase("")) {
            weight_l_w.setCurrentItem(Integer.parseInt(weight_l) - 20);
        }
        weight_l_w.addChangingListener(listener);
        /** 尾数 */
        weight_r_wAdapter = new DateNumericAdapter(this, 0, 9, 3, true);
        weight_r_wAdapter.setTextType("Kg");
        weight_r_w.setViewAdapter(weight_r_wAdapter);
        if (weight_r != null && !weight_r.toString().equalsIgnoreCase("")) {
            weight_r_w.setCurrentItem(Integer.parseInt(weight_r));
        }
        weight_r_w.addChangingListener(listener);

        // The popup content is inflated once here and reused for every avatar change.
        flater = LayoutInflater.from(this);
        view = flater.inflate(R.layout.chooseheader, null);
        photograph = (Button)view.findViewById(R.id.photograph);//拍照
        takephoto = (Button)view.findViewById(R.id.album);//相册


        cancel = (Button)view.findViewById(R.id.cancle);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        photograph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to temp.jpg under ALBUM_PATH. onActivityResult rebuilds the
                // same path for the crop step, so the two must stay in step.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ALBUM_PATH, "temp.jpg")));
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                pop.dismiss();
            }
        });
        takephoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery is opened with ACTION_PICK for images, and the chosen URI comes back
                // in data.getData().
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pop.dismiss();
            }
        });
        // The popup is full width and sized to its content. It is focusable, so the back key
        // reaches it, and touching outside it can dismiss it.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bantouming));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Any dismissal, whether by cancel, a choice or an outside touch, fades the gray
                // backdrop out over 200 ms and hides it.
                Animation animation_alpha = new AlphaAnimation(1.0f, 0.1f);
                animation_alpha.setDuration(200);
                background_gray.startAnimation(animation_alpha);
                background_gray.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Backs all six wheels: a numeric range adapter with 24 text size and a sans-serif typeface.
     * The suffix is set afterwards with setTextType.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current, boolean isfolat) {

            super(context, minValue, maxValue, isfolat);
            // 字体大小
            setTextSize(24);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {

            return super.getItemText(index);
        }
    }

    /** 动态的改变日的数量 */
    private void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to the 1st first so the month does not roll over, and the year comes from
        // the wheel, so February gets 29 days in a leap year on the wheel.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year.getCurrentItem() + 1949);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // getActualMaximum gives the chosen month's length, so February gets 29 days in a leap
        // year and 28 otherwise.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A fresh adapter is installed on every call, so the number of day items follows the
        // current year and month.
        dayAdapter = new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1, false);
        dayAdapter.setTextType(dateType[2]);
        day.setViewAdapter(dayAdapter);
        // 避免日期频繁回滚
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
        // The string parts are rebuilt from the wheels here on every year, month or day change, so
        // birth_sure always joins the visible selection.
        int years = (year.getCurrentItem() + 1949);
        string_year = String.valueOf(years);
        string_mon = String.valueOf(month.getCurrentItem() + 1);
        string_day = String.valueOf(day.getCurrentItem() + 1);
    }

    /** 更新体重 */
    private void updateWeight(WheelView weight_l, WheelView weight_r) {
        // Items 42 and 5 give sure_l 62, sure_r 5 and weight_str "62.5". The weight label changes
        // only when sel_sure is pressed.
        sure_l = weight_l.getCurrentItem() + 20;
        sure_r = weight_r.getCurrentItem();
        weight_str = String.valueOf(weight_l.getCurrentItem() + 20) + "." + String.valueOf(weight_r.getCurrentItem());
    }
    /** 更新身高 */
    private void updateHeight(WheelView height_w) {
        // Unlike weight, the height label follows the wheel live; item 45 shows 175. It is still
        // only saved by sel_sure.
        sure_h = height_w.getCurrentItem() + 130;
        setting_height.setText(String.valueOf(height_w.getCurrentItem() + 130));
    }

    @Override
    public void start(Activity ac) {
        // Both overrides pass this activity, not the argument, on to BaseActivity's superStart and
        // superFinish.
        super.superStart(this);
    }

    @Override
    public void finish(Activity ac) {
        super.superFinish(this);
    }
    //===================================================获取个人信息==========================================================
    private void getUserProfile(String userid){
        // Fetches a profile by user id with the stored token. On success it caches the profile to
        // profile.txt, stores avatar URL, race and gender in preferences, refreshes every label
        // and gives header a User built from idtype, userid and level. Failures are ignored.
        TimelineUserprofileRequest req = new TimelineUserprofileRequest();
        req.access_token = MySharedPreferences.getString("token");
        req.userid = userid;
        ApiProvider.GetUserProfile(req, new BaseCallback2<TimelineUserprofileMainResponse>(TimelineUserprofileMainResponse.class) {
            @Override
            public void onSuccessful(int stateCode, Header[] headers, TimelineUserprofileMainResponse t) {
                CacheData.savePrivateItem(UserinfoChange.this, t, "profile.txt");
                MySharedPreferences.putString("userheader",t.avatar_url);
                MySharedPreferences.putString("race",t.race);
                MySharedPreferences.putString("gender", t.gender);
                if (null != t.avatar_url) {
                    im.displayImage_header_image(t.avatar_url, header);
                    User user = new User();
                    user.idtype = t.idtype;
                    user.userid = t.userid;
                    user.level = t.level;
                    header.setUserInfo(user);

                }
                nick.setText(t.username);
                weight.setText(t.body_weight);
                setting_height.setText(t.height);
                desc.setText(t.signature);
                setting_birth.setText(t.birth);
                setting_race.setText(StringUtil.getRace(t.race));
                // A gender of "1" shows 男, and any other value shows 女.
                if(t.gender.equalsIgnoreCase("1")){
                    setting_sex.setText("男 ");
                }else {
                    setting_sex.setText("女 ");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {

            }
        });
    }

    //===================================================设置单个信息==========================================================
    private void setUserInfo(TimelineUserprofileMainResponse t){
            // Fills the same labels as getUserProfile from an already loaded profile, without
            // caching or writing preferences. The avatar is loaded only when its URL is non-null.
            if (null != t.avatar_url) {
                im.displayImage_header_image(t.avatar_url, header);
            }
            nick.setText(t.username);
            weight.setText(t.body_weight);
            setting_height.setText(t.height);
            desc.setText(t.signature);
            setting_birth.setText(t.birth);
            setting_race.setText(StringUtil.getRace(t.race));
            if(t.gender.equalsIgnoreCase("1")){
                setting_sex.setText("男 ");
            }else {
                setting_sex.setText("女 ");
            }
    }


    //========================================================修改个人信息=========================================================================

    private void updateUserfile(String birth, String height, String weight){
        // Each caller passes exactly one of birth, height or weight. The other fields, along with
        // nickname, signature, gender and race, go as empty strings, with privacy "0". The JSON
        // text is the last argument to PostUserfile. The progress dialog shown here is dismissed
        // in both callbacks.
        showProgressDialog();
        UpdateUserfileRequest req = new UpdateUserfileRequest();
        JSONObject obj = new JSONObject();
        try {
            obj.put("access_token", MySharedPreferences.getString("token"));
            obj.put("nickname", "");
            obj.put("signature", "");
            obj.put("birth", birth);
            obj.put("gender", "");
            obj.put("race", "");
            obj.put("height", height);
            obj.put("weight", weight);
            obj.put("privacy","0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiProvider.PostUserfile(req, new BaseCallback2<TimelineUserprofileMainResponse>(TimelineUserprofileMainResponse.class) {
            @Override
            public void onSuccessful(int stateCode, Header[] headers, TimelineUserprofileMainResponse t) {
                dismissProgressDialog();
                // Success requires a response with a null error_code. The returned profile then
                // replaces userinfodata and is cached, so onBack returns the server's copy.
                if(t!=null&&t.error_code==null) {
                    userinfodata=t;
                    CacheData.savePrivateItem(UserinfoChange.this, userinfodata, "profile.txt");
                }else {
                    // Shows the server's error_reason, or the network error string when there is
                    // no response object.
                    ToastInfoShort(t != null ? t.error_reason + "" : getString(R.string.networkiswrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                dismissProgressDialog();
                ToastInfoShort("网络不稳定，稍后再试！");
            }
        }, obj.toString());
    }

    //=========================================================================另存为添加PHOTOS 照片==============================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_CANCELED nothing is read from data, and super is not called either.
        if(resultCode == RESULT_CANCELED){
            return;
        }else{
            // After the camera returns, the photo is read back from temp.jpg and sent to cropping.
            if (PHOTO_REQUEST_TAKEPHOTO  == requestCode) {


                File picture = new File(ALBUM_PATH + "/" + "temp.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            } else if (PHOTO_REQUEST_GALLERY == requestCode) {


                // The gallery result carries the picked image's URI, which goes straight to
                // cropping.
                startPhotoZoom(data.getData());
            } else if (PHOTO_REQUEST_CUT == requestCode) {


                // The crop step returns the bitmap in its extras, so only a non-null Intent is
                // handled.
                if (data != null) {setPicToView(data);
                    ;}
            }else if(resultCode == 2) {
                userinfodata = (TimelineUserprofileMainResponse)data.getSerializableExtra("info");
                nick.setText(userinfodata.username);
                desc.setText(userinfodata.signature);
                setting_race.setText(StringUtil.getRace(userinfodata.race));
                CacheData.savePrivateItem(this, userinfodata, "profile.txt");
                if(userinfodata.gender.equalsIgnoreCase("1")){
                    setting_sex.setText("男 ");
                }else {
                    setting_sex.setText("女 ");
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    //===================================================上传头像到七牛服务器==========================================================
    volatile boolean uploading = false;
    public void doUpload(Uri uri,String firstname,final ImageView header,Authorizer auth) {
        if (!uploading) {
            auth.setUploadToken(MySharedPreferences.getString("pictoken"));
            uploading = true;
            // The key is built as prefix/userid/MD5 of the current milliseconds + ".jpg", so each
            // upload gets a new name under the user's folder.
            String key = "" + firstname + "/" +MySharedPreferences.getString("userid")+"/"+MD5.getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";

            PutExtra extra = new PutExtra();

            IO.putFile(UserinfoChange.this, auth, key, uri, extra, new CallBack() {

                @Override
                public void onProcess(long current, long total) {
                    int percent = (int) (current * 100 / total);
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    uploading = false;
                    // The key from the upload result, not the locally built one, is what
                    // postHeader sends to the server.
                    String key = ret.getKey();

                    postHeader(key, header, photo);

                }

                @Override
                public void onFailure(CallRet ret) {
                    uploading = false;
                    // A failed upload clears the stored token. The next header tap then fetches a
                    // new one through getPictoken.
                    MySharedPreferences.putString("pictoken", "");
                    ToastInfoShort(ret +" error" );
                }
            });
        }

    }
    //===================================================提交头像url到服务器==========================================================
    public void postHeader(final String key, final ImageView header, final Bitmap photo) {
        // Sends the token and the uploaded key. On a response with a non-empty userid it shows the
        // local cropped bitmap at once and refetches the profile to get the server's avatar URL. A
        // non-empty error_reason is toasted either way, and network failures are ignored.
        PostheaderRequest req = new PostheaderRequest();
        JSONObject obj = new JSONObject();
        try {
            obj.put("access_token", MySharedPreferences.getString("token"));
            obj.put("avatar", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiProvider.PostHeaderUrl(req, new BaseCallback2<PostheaderMainResponse>(PostheaderMainResponse.class) {
            @Override
            public void onSuccessful(int stateCode, Header[] headers, PostheaderMainResponse t) {
                if (t != null && !"".equalsIgnoreCase(t.userid)) {
                    header.setImageBitmap(photo);
                    getUserProfile(MySharedPreferences.getString("userid"));
                    if (!"".equalsIgnoreCase(t.error_reason)) {
                        ToastInfoShort(t.error_reason);
                    }
                } else {
                    if (t != null && !"".equalsIgnoreCase(t.error_reason)) {
                        ToastInfoShort(t.error_reason);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorinfo, Throwable error) {

            }
        }, obj.toString());
    }

    //===============================================================调取系统截图功能=======================================================
    public void startPhotoZoom(Uri uri)
    {
        Log.e("header_log",uri+" , "+uri.toString());
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);

        intent.putExtra("return-data",true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName()
    {
        // java.sql.Date is used here only as a Date built from milliseconds. The pattern gives the
        // literal IMG, an underscore, date digits, an underscore and time digits, so names differ
        // per second.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }
    private void setPicToView(Intent picdata) {
        // Reads the cropped bitmap and keeps it in photo for postHeader. It saves the bitmap to a
        // file named by getPhotoFileName and uploads that file under the "avatar" prefix. An
        // IOException while saving is printed and no upload happens.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            photo = bundle.getParcelable("data");
            if (null != photo) {
                ByteArrayOutputStream mByteOutputStream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, mByteOutputStream);
                try {
                    dataFile = ImageTools.saveFileFile(photo, getPhotoFileName());
                    doUpload(Uri.fromFile(dataFile), "avatar", header, auth);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //======================================================调取头像token==================================================================
    public void getPictoken(){
        // Requests an upload token. On success it stores the token under "pictoken" and opens the
        // avatar popup, so the header tap that triggered it carries on; this path does not fade in
        // the gray backdrop. An error reason is toasted, and failures are silent.
        TokenRequest req = new TokenRequest();
        req.access_token = MySharedPreferences.getString("token");
        ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(PicoptokenMainRespone.class) {
            @Override
            public void onSuccessful(int stateCode, Header[] headers, PicoptokenMainRespone t) {
                if (t != null && !"".equalsIgnoreCase(t.uploadtoken)) {
                    MySharedPreferences.putString("pictoken", t.uploadtoken);
                    try {
                        pop.setAnimationStyle(R.style.PopupwindowAnimation);
                        pop.showAtLocation(parent_ll, Gravity.BOTTOM, 0, 0);
                        picname_haomiao = String.valueOf(System.currentTimeMillis());
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    if (t != null && !"".equalsIgnoreCase(t.error_reason)) {
                        ToastInfoShort(t.error_reason);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {

            }
        });

    }

    public void onBack() {
        // Puts the current userinfodata into the launching Intent as "info" with result code 2
        // before finishing. With no profile, the activity finishes without setting a result.
        if(userinfodata!=null) {
            Intent it = getIntent();
            it.putExtra("info", userinfodata);
            setResult(2, it);
        }
        finish();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While either picker is showing, a touch outside both wheel_con_rl and brith_rl_tag
        // closes the pickers and returns true, so the touch reaches no other view. Touches inside
        // those areas, or any touch when both pickers are closed, are dispatched normally. The
        // rectangles are measured again on every event, and if closing throws, the activity
        // finishes.
        boolean Flag = false;

        Rect tRect = new Rect();
        wheel_con_rl.getGlobalVisibleRect(tRect);
        Rect chooseDateView = new Rect();
        brith_rl_tag.getGlobalVisibleRect(chooseDateView);
        if ((setting_birth_rl != null && setting_birth_rl.getVisibility() == View.VISIBLE) || (wheel_ll != null && wheel_ll.getVisibility() == View.VISIBLE)) {
            if (!tRect.contains((int) ev.getX(), (int) ev.getY()) && !chooseDateView.contains((int) ev.getX(), (int) ev.getY())) {
                // 触摸点不在选择区域时关闭选择器
                try {
                    if (wheel_ll == null || wheel_ll.getVisibility() == View.VISIBLE) {
                        wheel_ll.setVisibility(View.GONE);
                    }
                    if (setting_birth_rl == null || setting_birth_rl.getVisibility() == View.VISIBLE) {
                        setting_birth_rl.setVisibility(View.GONE);
                    }
                    Flag = true;
                    return Flag;
                } catch (Exception e) {
                    finish();
                    return Flag;
                }
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

}
