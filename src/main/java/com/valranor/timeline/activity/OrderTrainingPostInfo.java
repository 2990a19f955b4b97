/*
 * Collects a trainee's birth date, height, weight, training purpose and message, plus up to three
 * pictures, and sends them to the server in one of two modes picked by the "from" intent extra.
 * With "orderinfo" the fields are filled from a Mylastsettings passed in the intent, the title's
 * right button posts them to an existing order through PostOrderUserinfo, and leaving after a
 * change asks whether to save. Otherwise the trainer from the passed Coupon is shown, the fields
 * are filled from the user's last saved settings fetched from the server, and the sure button
 * calls applyCoupon, which reveals an animated success view. Wheel pickers, the race chooser and
 * the picture picker all write into shared fields that both submit methods read back.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Mylastsettings;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.UploadUntil;
import com.valranor.engine.util.Utils;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyEditView;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.WheelPopupwindowMax;
import com.valranor.imgzoom.ImageZoom;
import com.valranor.photoselector.PictureActivity;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.response.Faq;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Coupon;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single click listener for every tappable view except the message box, the picture thumbnails and
 * the picture popup's delete and view buttons, which get their own anonymous listeners.
 */
public class OrderTrainingPostInfo extends BaseActivity implements
		View.OnClickListener {

	private ImageView addpic;
	// 年龄身高，体重，器械
	private TextView age, heigh, weight, purpose, needtool;
	private RelativeLayout age_rl, heigh_rl, weight_rl, purpose_rl, needtool_rl;
	private LayoutInflater flater;

	// popwheelview
	private WheelPopupwindowMax wheelpop;
	private MyPopupwindow picpop;
	private MyPopupwindow mypop;
	/**
	 * Type codes passed to showwheelPop; each one decides which wheels are set up and how the
	 * chosen string is parsed.
	 */
	private final int POPTYPE_AGE = 0;
	private final int POPTYPE_HEIGH = 1;
	private final int POPTYPE_WEIGHT = 2;
	/**
	 * These hold wheel indexes, not real values: the shown value is index plus the wheel's
	 * minimum. For example height index 40 shows 130 + 40 = 170 cm, and weight indexes 25 and 0
	 * show "55.1". Prefilling from the server sets only the text views, so a wheel still opens at
	 * these indexes.
	 */
	private int currentheight = 40, currentweight = 25, currentweight_right = 0,
			currentage_year = 35, currentage_month = 1, currentage_day = 13;
	/**
	 * currentrace is sent as "purpose" by both submit methods; picKeysStr is reset and rebuilt on
	 * every submit.
	 */
	private String currentrace = "0", racename, picKeysStr = "";
	private final UploadUntil uploadUntil = new UploadUntil();
	private String from = "";
	private ImageManager imagemanager;
	private CircularImage coacher_header;
	private TextView order_num;
	/**
	 * Upload keys or remote URLs of the pictures on screen. Thumbnails find their entry by
	 * comparing their plain tag to these strings, not by position, because uploads can finish in
	 * any order.
	 */
	List<String> paths = new ArrayList<String>();
	private TextView coacher_name, coacher_digest;
	private RelativeLayout sucessView;
	private ScrollView myscroll;
	private Animation pushanimat;
	private LinearLayout parentll, picll;
	private ImageView sucess_iv;
	private MyEditView msg;
	private String orderid;
	private Coupon coupon;
	private List<String> imageUrls = new ArrayList<String>();
	OkAndCancleDialog ocd;
	private final Handler handler = new Handler();
	/**
	 * Set just before an upload starts and cleared in both upload callbacks; while it is set the
	 * add-picture button only shows a toast.
	 */
	volatile boolean uploading = false;
	private TextView pop_detail, pop_del, popcancel;
	/**
	 * Set by a wheel choice, a race choice, or adding or deleting a picture; typing in the message
	 * box alone does not set it. Only onBackPressed reads it, and only in "orderinfo" mode.
	 */
	boolean haschanged = false;
	private View popview;
	private Mylastsettings mt;
	private TextView feed_order_pic_instro;
	private TextView feed_order_desc_instro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordertrainingpostinfo);
		imagemanager = new ImageManager(this);
		// May be null; every check compares it null-safely.
		from = this.getIntent().getStringExtra("from");
		orderid = this.getIntent().getStringExtra("orderid");
		flater = LayoutInflater.from(this);
		coupon = (Coupon) this.getIntent().getSerializableExtra("coupon");
		((TextView) findViewById(R.id.title)).setText("个人信息");
		((TextView) findViewById(R.id.updatetime)).setText("----");
		age = (TextView) findViewById(R.id.age_value);
		heigh = (TextView) findViewById(R.id.height_value);
		weight = (TextView) findViewById(R.id.weight_value);
		purpose = (TextView) findViewById(R.id.purpose_value);
		needtool = (TextView) findViewById(R.id.tool_value);
		picll = (LinearLayout) findViewById(R.id.picll);
		addpic = (ImageView) findViewById(R.id.addpic);
		pushanimat = AnimationUtils.loadAnimation(this,
				R.anim.act_bottom_to_top);
		parentll = (LinearLayout) findViewById(R.id.parentll);

		msg = (MyEditView) findViewById(R.id.msg);
		myscroll = (ScrollView) findViewById(R.id.myscroll);
		feed_order_pic_instro = (TextView) findViewById(R.id.feed_order_pic_instro);
		feed_order_desc_instro = (TextView) findViewById(R.id.feed_order_des_instro);
		feed_order_pic_instro.setOnClickListener(this);
		feed_order_desc_instro.setOnClickListener(this);
		// Edit mode for an existing order: the bottom sure button is hidden and the title's right
		// button submits instead.
		if (from != null && from.equalsIgnoreCase("orderinfo")) {
			mt = (Mylastsettings) this.getIntent().getSerializableExtra(
					"lastsettinguserinfo");
			((TextView) findViewById(R.id.right_tv)).setText("提交");
			((TextView) findViewById(R.id.right_tv)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.right_tv)).setOnClickListener(this);
			findViewById(R.id.sure).setVisibility(View.GONE);
			// Fills the fields right away from the passed object, with no network call.
			GetOrderinfo(mt);
		} else {
			// Coupon mode: the coupon extra must be present, since its trainer is read here
			// without a null check.
			coacher_name = (TextView) findViewById(R.id.coacher_name);
			coacher_digest = (TextView) findViewById(R.id.coacher_digest);
			order_num = (TextView) findViewById(R.id.ordernum);
			coacher_header = (CircularImage) findViewById(R.id.coacher_header);
			coacher_header.showVtag(true);
			imagemanager.displayImage_header_image(coupon.trainer.avatar_url,
					coacher_header);
			coacher_name.setText(coupon.trainer.username);
			coacher_digest.setText(coupon.trainer.verifiedinfo);
			sucessView = (RelativeLayout) findViewById(R.id.sucessview);
			sucess_iv = (ImageView) findViewById(R.id.sucess_iv);
			sucess_iv.setImageBitmap(StaticImage.readBitMap(this,
					R.drawable.ordersucess2));
			// Fills the fields later, when the server answers.
			GetlastSettings();
		}
		addpic.setOnClickListener(this);
		msg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Scrolls the form to the bottom half a second after the message box gains
					// focus, so the box ends up in view.
					handler.postDelayed(new Runnable() {
						public void run() {
							myscroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 500);
				}
			}
		});
		// Also scrolls on click, since a box that already has focus gets no new focus change when
		// tapped again.
		msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.postDelayed(new Runnable() {
					public void run() {
						myscroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 500);
			}
		});
		findViewById(R.id.sucess_sure).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.agerl).setOnClickListener(this);
		findViewById(R.id.heightrl).setOnClickListener(this);
		findViewById(R.id.weightrl).setOnClickListener(this);
		findViewById(R.id.purposerl).setOnClickListener(this);
		findViewById(R.id.toolrl).setOnClickListener(this);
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
		// Both route through onBackPressed so that the save prompt for edited order info still
		// applies.
		case R.id.back:
		case R.id.sucess_sure:
			onBackPressed();
			break;
		case R.id.sure:
			applyCoupon();
			break;
		// The cancel button's listener is registered in showPicPop.
		case R.id.pop_cancel:
			picpop.dismiss();
			break;
		case R.id.agerl:
			showwheelPop(POPTYPE_AGE);
			break;
		case R.id.weightrl:
			showwheelPop(POPTYPE_WEIGHT);
			break;
		case R.id.heightrl:
			showwheelPop(POPTYPE_HEIGH);
			break;
		case R.id.purposerl:
			// Request code 1 comes back to the race branch of onActivityResult.
			Intent itn = new Intent(this, ChooseRace.class);
			itn.putExtra("race", currentrace);
			itn.putExtra("from", "orderinfo");
			this.startActivityForResult(itn, 1);
			break;
		case R.id.feed_order_pic_instro:
			Faq faq = new Faq();
			faq.answer = Utils.getHelpLink("ps_student_order_pic");
			Intent ints = new Intent(this, FaqDetail.class);
			ints.putExtra("titlename", "学员订单中图片帮助");
			ints.putExtra("faq", faq);
			this.startActivity(ints);
			break;
		case R.id.addpic:
			// Only one upload can run at a time.
			if (uploading) {
				ToastInfoShort("正在上传中...");
				break;
			}
			// Request code 2; the chosen file's path is read back from the "orderinfoimagepath"
			// preference in onActivityResult, not from the result intent.
			Intent itn_pic = new Intent(this, PictureActivity.class);
			itn_pic.putExtra("from", "orderinfo");
			this.startActivityForResult(itn_pic, 2);
			break;
		case R.id.feed_order_des_instro:
			Faq faq1 = new Faq();
			faq1.answer = Utils.getHelpLink("ps_student_order_memo");
			Intent ints1 = new Intent(this, FaqDetail.class);
			ints1.putExtra("titlename", "学员订单描述帮助");
			ints1.putExtra("faq", faq1);
			this.startActivity(ints1);
			break;
		case R.id.right_tv:
			PostOrderUserinfo(orderid);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A race is taken only when the chooser returned data.
		if ((requestCode == 1) && (data != null)) {
			currentrace = data.getStringExtra("race");
			racename = data.getStringExtra("racename");
			purpose.setText(racename);
			haschanged = true;
		} else if (requestCode == 2) {
			final View picview = flater
					.inflate(R.layout.imageviewtiem, null);
			final ImageView piciv = (ImageView) picview.findViewById(R.id.piciv);
			String filepath = MySharedPreferences.getString("orderinfoimagepath");
			Uri fileUri = Uri.parse(filepath);
			// Keeps the local file path under a keyed tag, while the plain tag is set to the
			// upload key on success; showPicPop reads the keyed tag to preview a local upload.
			picview.setTag(picview.getId(), filepath);
			haschanged = true;
			picview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before the upload succeeds the plain tag matches no entry in paths, so
					// tapping the thumbnail does nothing.
					for (int i = 0; i < paths.size(); i++) {
						if (paths.get(i).equals(v.getTag())) {
							showPicPop(i, v);
						}
					}
				}
			});
			// A null bitmap means the file could not be decoded, and that picture is skipped.
			Bitmap backresultbp = BitmapFactory.decodeFile(filepath);
			if (backresultbp != null) {
				showProgressDialog();
				piciv.setImageBitmap(backresultbp);
				picll.addView(picview);
				uploading = true;
				uploadUntil.doUpload(fileUri, "orderuserinfo", this,
						new UploadUntil.UploadPicToQiniuListener() {
							@Override
							public void uploadSucess(String picKey) {
								uploading = false;
								// The key is added only on success, so paths lists only pictures
								// that reached the server.
								paths.add(picKey);
								picview.setTag(picKey);
								dismissProgressDialog();
								// Clears the stored path so a later return from the picker cannot
								// reuse this file.
								MySharedPreferences
										.putString("orderinfoimagepath", "");
							}
							@Override
							public void uploadFailure() {
								uploading = false;
								dismissProgressDialog();
								// A failed picture is taken off screen, and the add button comes
								// back in case this picture had hidden it.
								picll.removeView(picview);
								addpic.setVisibility(View.VISIBLE);
							}
						});
				// Counts the still-uploading thumbnail, so the third picture hides the add button
				// right away.
				if (picll.getChildCount() >= 3) {
					addpic.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showPicPop(final int i, final View picv) {
		// A new popup is built on every call because its delete and view listeners capture this
		// index and view.
		popview = LayoutInflater.from(this).inflate(
				R.layout.myprivatetrainer_lesson_rightmore_popview, null);
		if (picpop != null) {
			picpop = null;
		}
		if (picpop == null) {
			picpop = new MyPopupwindow(this,
					popview, R.anim.push_bottom_in,
					LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 175), "", true);
			popcancel = (TextView) popview.findViewById(R.id.pop_cancel);
			pop_del = (TextView) popview.findViewById(R.id.pop_quitlesson);
			pop_detail = (TextView) popview.findViewById(R.id.pop_complain);
			pop_del.setText("删除");
			pop_detail.setText("查看大图");
			popcancel.setOnClickListener(this);
			pop_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picpop.dismiss();
					// Removes by the index found at tap time, then removes the thumbnail and shows
					// the add button again, since the count is now below three.
					paths.remove(i);
					picll.removeView(picv);
					addpic.setVisibility(View.VISIBLE);
					haschanged = true;
				}
			});
			pop_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picpop.dismiss();
					Intent intent = new Intent(OrderTrainingPostInfo.this,
							ImageZoom.class);
					// Keys of this app's own uploads that are not http URLs are previewed from the
					// local file in the keyed tag; any other entry is passed as a URL.
					if (paths.get(i).contains("orderuserinfo")
							&& !paths.get(i).contains("http:")) {
						intent.putExtra("imageurl",
								picv.getTag(picv.getId()).toString());
					} else {
						intent.putExtra("imageurl", paths.get(i));
					}
					intent.putExtra("isfeediv", true);
					intent.putExtra("savepath",
							StringUtil.checkFile(OrderTrainingPostInfo.this, "valranor/imaCache")
									.getPath());
					intent.putExtra("downpath",
							StringUtil.checkFile(OrderTrainingPostInfo.this, "valranor/imaCache")
									.getPath());
					startActivity(intent);
				}
			});
		}
		picpop.showbottom(parentll, this);
	}

	private void showwheelPop(final int type) {
		if (wheelpop != null) {
			wheelpop = null;
		}
		wheelpop = new WheelPopupwindowMax(
				this, R.anim.push_bottom_in,
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 200));
		wheelpop.setOnclickCallback(new WheelPopupwindowMax.OnclickCallback() {

			@Override
			public void onChoose(String ss) {
				// The wheel returns comma-separated indexes: three for age, two for weight, one
				// for height.
				String[] weiht = ss.split(",");
				haschanged = true;
				switch (type) {
				case POPTYPE_AGE:
					currentage_year = Integer.valueOf(weiht[0]);
					currentage_month = Integer.valueOf(weiht[1]);
					currentage_day = Integer.valueOf(weiht[2]);
					// Index to value: year index 35, month 1 and day 13 show "1995-2-14".
					age.setText((currentage_year + 1960) + "-"
							+ (currentage_month + 1) + "-"
							+ (currentage_day + 1));
					break;
				case POPTYPE_HEIGH:
					currentheight = Integer.valueOf(weiht[0]);
					heigh.setText((currentheight + 130) + "");
					break;

				case POPTYPE_WEIGHT:
					currentweight = Integer.valueOf(weiht[0]);
					currentweight_right = Integer.valueOf(weiht[1]);
					// The fraction is the second wheel's index plus one, so indexes 25 and 0 show
					// "55.1".
					weight.setText((currentweight + 30) + "."
							+ (currentweight_right + 1));
					break;
				default:
					break;
				}
				wheelpop.dismiss();
			}

		});
		switch (type) {
		case POPTYPE_AGE:
			// Ranges here must match the offsets added in onChoose: 1960 for year, 130 for height,
			// 30 for weight, and plus one for month, day and weight decimal.
			wheelpop.setLeftWhell(this, 1960, 2020, currentage_year, "年");
			wheelpop.setCenterWhell(this, 1, 12, currentage_month, "月", false);
			wheelpop.setRightWhell(this, 1, 30, currentage_day, "日", false);
			wheelpop.setWheelCenterVisible(View.VISIBLE);
			wheelpop.setWheelRightVisible(View.VISIBLE);
			break;
		case POPTYPE_WEIGHT:
			wheelpop.setLeftWhell(this, 30, 100, currentweight, "");
			wheelpop.setCenterWhell(this, 1, 9, currentweight_right, "kg", true);
			wheelpop.setWheelRightVisible(View.GONE);
			wheelpop.setWheelCenterVisible(View.VISIBLE);
			break;
		case POPTYPE_HEIGH:
			wheelpop.setLeftWhell(this, 130, 200, currentheight, "cm");
			wheelpop.setWheelCenterVisible(View.GONE);
			wheelpop.setWheelRightVisible(View.GONE);
			break;
		}
		wheelpop.showbottom(parentll, this);
	}

	/**
	 * Fetches the user's last order settings with the stored token and fills the form; the
	 * progress dialog is closed on both success and failure.
	 */
	public void GetlastSettings() {
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getlastordersetting(reqObj,
				new BaseCallback2<Mylastsettings>(Mylastsettings.class) {
					@Override
					public void onSuccessful(int statusCode,
							Header[] headers, Mylastsettings t) {
						dismissProgressDialog();
						if (t != null) {
							if (t.error_code == null) {
								age.setText(t.birth);
								heigh.setText(t.height);
								weight.setText(t.weight);
								// purpose must be numeric text: parseInt throws on anything else,
								// and zero or a negative value shows "无".
								if (t.purpose != null && Integer.parseInt(t.purpose) > 0) {
									purpose.setText(StringUtil.getRace(t.purpose));
								} else {
									purpose.setText("无");
								}
								// Stored even when null or zero, so the same value is sent back as
								// purpose unless the user picks a race.
								currentrace = t.purpose;
								if (t.equipment != null && !t.equipment.equalsIgnoreCase("")) {
									needtool.setText(t.equipment);
								} else {
									needtool.setText("无");
								}
								msg.setText(t.applymsg);
								// Server pictures go through setImage, which adds them to paths
								// and the layout.
								if ((t.picurls != null) && (t.picurls.size() > 0)) {
									imageUrls = t.picurls;
									setImage();
								}
							} else {
								ToastInfoShort(t.error_reason);
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	/**
	 * Same filling as the success branch of GetlastSettings, but silent on an error code or null
	 * input.
	 */
	public void GetOrderinfo(Mylastsettings t) {
		if (t != null) {
			if (t.error_code == null) {
				age.setText(t.birth);
				heigh.setText(t.height);
				weight.setText(t.weight);
				if (t.purpose != null && Integer.parseInt(t.purpose) > 0) {
					purpose.setText(StringUtil.getRace(t.purpose));
				} else {
					purpose.setText("无");
				}
				currentrace = t.purpose;
				if (t.equipment != null && !t.equipment.equalsIgnoreCase("")) {
					needtool.setText(t.equipment);
				} else {
					needtool.setText("无");
				}
				msg.setText(t.applymsg);
				if ((t.picurls != null) && (t.picurls.size() > 0)) {
					imageUrls = t.picurls;
					setImage();
				}
			}
		}
	}

	/**
	 * Adds a thumbnail for each non-blank URL and stores the URL both in paths and as the view's
	 * tag, so the tap lookup finds its index. Thumbnails are appended to any already shown.
	 */
	public void setImage() {
		for (int i = 0; i < imageUrls.size(); i++) {
			if (!imageUrls.get(i).trim().equalsIgnoreCase("")) {
				final View picview = flater
						.inflate(R.layout.imageviewtiem, null);
				final ImageView piciv = (ImageView) picview.findViewById(R.id.piciv);
				imagemanager.displayImage_header_image(imageUrls.get(i),
						piciv);
				paths.add(imageUrls.get(i));
				picview.setTag(imageUrls.get(i));
				picll.addView(picview);
				picview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < paths.size(); i++) {
							if (paths.get(i).equals(v.getTag())) {
								showPicPop(i, v);
							}
						}
					}
				});
			}
		}
		// Hides the add button once three or more thumbnails exist; with more than three URLs
		// every one is still shown.
		if (picll.getChildCount() >= 3) {
			addpic.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the form to an existing order. Equipment is always sent empty, and pictures are joined
	 * with ";", stopping at the first empty entry: ["a", "", "b"] gives "a".
	 */
	public void PostOrderUserinfo(String orderid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		picKeysStr = "";
		try {
			// A JSONException only prints a stack trace; the request is still sent with whatever
			// was put before it.
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("orderid", orderid);
			obj.put("purpose", currentrace);
			obj.put("weight", weight.getText().toString());
			obj.put("height", heigh.getText().toString());
			obj.put("birth", age.getText().toString());
			obj.put("equipment","");
			obj.put("applymsg", msg.getText().toString());
			if (paths.size() > 0) {
				for (int i = 0; i < paths.size(); i++) {
					if (paths.get(i).equalsIgnoreCase("")) {
						break;
					}
					if (i == 0) {
						picKeysStr += paths.get(i);
					} else {
						picKeysStr += ";" + paths.get(i);
					}
				}
			}
			obj.put("pics", picKeysStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostOrderUserinfo(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						dismissProgressDialog();
						if (t != null) {
							if (t.error_code == null) {
								ToastInfoShort("修改成功");
								Intent it = new Intent();
								it.putExtra("needfresh", true);
								// Tells the caller to refresh through result code 1 with needfresh
								// set to true, then closes.
								setResult(1, it);
								finish();
							} else if (t.error_reason != null) {
								ToastInfoShort(t.error_reason);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						// The progress dialog is closed before the toast so the user can retry.
						ToastInfoShort("网络不稳定，稍后再试！");
					}
				}, obj.toString());
	}

	/**
	 * Creates an order from the coupon with the same fields as PostOrderUserinfo, but joins every
	 * path without the empty-entry check: ["a", "b"] gives "a;b".
	 */
	public void applyCoupon() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		picKeysStr = "";
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			// Requires a non-null coupon, which coupon mode already needs in onCreate.
			obj.put("couponid", coupon.couponid);
			obj.put("purpose", currentrace);
			obj.put("weight", weight.getText().toString());
			obj.put("height", heigh.getText().toString());
			obj.put("birth", age.getText().toString());
			obj.put("equipment","");
			obj.put("applymsg", msg.getText().toString());
			if (paths.size() > 0) {
				for (int i = 0; i < paths.size(); i++) {
					if (i == 0) {
						picKeysStr += paths.get(i);
					} else {
						picKeysStr += ";" + paths.get(i);
					}
				}
			}
			obj.put("pics", picKeysStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostApplyCoupon(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						dismissProgressDialog();
						if (t != null) {
							if (t.error_code == null) {
								// Shows the new order number on the success view, whose own button
								// leaves the screen through onBackPressed.
								order_num.setText("订单编号：" + t.orderidstring);
								sucessView.setVisibility(View.VISIBLE);
								sucessView.startAnimation(pushanimat);
								// These flags in shared preferences are for other screens to read.
								MySharedPreferences.putBoolean("MyCouponsneedResum",true);
								MySharedPreferences.putBoolean("homeprogram", true);
							} else if (t.error_reason != null) {
								ToastInfoShort(t.error_reason);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort("网络不稳定，稍后再试！");
					}
				}, obj.toString());
	}

	public class EquipmentInfo {
		public boolean issel;
		public String name;
	}

	@Override
	public void onBackPressed() {
		// The save prompt appears only in edit mode after a tracked change; saving posts the info,
		// and quitting finishes without posting.
		if (haschanged && from != null && from.equalsIgnoreCase("orderinfo")) {
			ocd = new OkAndCancleDialog(this, null, R.string.saveandquite,
					R.string.quite, null, "有修改，是否保存？");
			ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
				@Override
				public void onOkClick(View v) {
					// PostOrderUserinfo finishes the activity only when the server reports
					// success, so a failed save keeps the user on this screen.
					PostOrderUserinfo(orderid);
				}
				@Override
				public void onCancleClick(View v) {
					finish();
				}
			});
			ocd.show();
		} else {
			super.onBackPressed();
		}
	}
}
