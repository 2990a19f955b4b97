/*
 * Runs a three-step guest sign-up wizard: gender, then age bracket, then fitness goal, with each
 * step swapped into one container while index tracks the current step. Steps two and three share
 * one list view and one adapter. Each step's entry list is built once and kept, so selections
 * survive moving back and forth, and a list tap updates either birth or race depending on index. A
 * location lookup started in onCreate writes coordinates and city to shared preferences, and
 * ykLogin later reads them. Pressing the confirm button past step three posts all choices, device
 * data and optional third-party account data, and on success stores the returned profile and opens
 * the main tabs.
 */
package com.valranor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.UrlCtnt;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.LocUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.info.PhoneInfo;
import com.valranor.info.Raceinfo;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.adapter.GuidStepAdapter;
import com.valranor.timeline.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GuidStep extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LocUtil.MyLocInterface {

	private ImageView step_one_boy, step_one_girl;
	private Button step_sure;
	private LayoutInflater inflater;
	private View step_one_view, step_two_view;
	private RelativeLayout step_center_rl;
	private GuidStepAdapter ga;
	private TextView back, pre_step;
	private ZishiyingHeightListView step_two_lv;
	private Raceinfo data;
	/**
	 * Gender code sent to the server: "1" for the boy image, "2" for the girl image. It starts at
	 * "1" unless the incoming bundle says "2".
	 */
	private String sex = "1";
	/**
	 * Current wizard step, from 1 to 3. The confirm button pushes it past 3 to trigger login, and
	 * the back button clamps it to 3 before stepping down.
	 */
	private int index = 1;
	/**
	 * Age-bracket labels. Entry i pairs with postbirthdatas[i], which is the birth date sent for
	 * that bracket.
	 */
	private final String[] datas = { "00后", "90后", "80后", "70后", "60后" };
	private final String[] postbirthdatas = { "2005-1-1", "1995-1-1",
			"1985-1-1", "1975-1-1", "1965-1-1" };
	private List<Raceinfo> infodatas = new ArrayList<Raceinfo>();
	/**
	 * Equals the second date, so the 90后 bracket starts selected in step two.
	 */
	private String birth = "1995-1-1";
	private List<Raceinfo> infodatas_three = new ArrayList<Raceinfo>();
	/**
	 * Goal code sent as race. The default "1" preselects the entry built from race_list[1].
	 */
	private String race = "1";
	private LocUtil loc;
	/**
	 * Extras passed by the starting activity. When null, gender keeps its default and no account
	 * fields are sent.
	 */
	private Bundle bundle = null;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidstep);
		inflater = LayoutInflater.from(this);
		step_center_rl = (RelativeLayout) findViewById(R.id.step_rl);
		step_sure = (Button) findViewById(R.id.step_sure);
		step_sure.setOnClickListener(this);
		back = (TextView) findViewById(R.id.cancel);
		pre_step = (TextView) findViewById(R.id.pre_step);
		back.setOnClickListener(this);
		pre_step.setOnClickListener(this);
		ga = new GuidStepAdapter(this);
		TextView titletxt = (TextView) findViewById(R.id.title);
		titletxt.setText("选择性别");
		// Read before initStepOne runs, because both initStepOne and ykLogin consult it.
		bundle = getIntent().getBundleExtra("bundle");
		// Both step views are inflated up front, but only step one is attached at start.
		initStepOne();
		initStepTwo();
		showStepView(step_one_view);
		// 获取用户位置信息
		loc = new LocUtil();
		// Location results arrive through getMyLoc, which this activity implements.
		loc.onCreate(this);
		loc.setOnMyLocListener(this);
		loc.getMyLocation();

	}

	/**
	 * 初始化第一步
	 */
	private void initStepOne() {
		step_one_view = inflater.inflate(R.layout.guidstep_one, null);
		step_one_boy = (ImageView) step_one_view
				.findViewById(R.id.guidstep_one_boy);
		step_one_girl = (ImageView) step_one_view
				.findViewById(R.id.guidstep_one_girl);
		if (bundle != null) {
			// Only the value "2" changes the defaults; any other gender leaves sex at "1".
			if (bundle.getString("gender").equalsIgnoreCase("2")) {
				sex = "2";
				step_one_girl.setBackgroundResource(R.drawable.girl_sel);
				step_one_boy.setBackgroundResource(R.drawable.boy_def);
			}
		}

		step_one_boy.setOnClickListener(this);
		step_one_girl.setOnClickListener(this);
	}

	/**
	 * 初始化第二步
	 */
	private void initStepTwo() {
		step_two_view = inflater.inflate(R.layout.guidstep_two, null);
		step_two_lv = (ZishiyingHeightListView) step_two_view
				.findViewById(R.id.guidstep_two_lv);
		step_two_lv.setOnItemClickListener(this);
		step_two_lv.setAdapter(ga);
		// Fills the adapter with the age list, so step two is ready before it is first shown.
		setStepTwo();
	}

	/**
	 * Reuses the step-two list view and adapter for goals. It swaps in the goal list, widens the
	 * items and sets the adapter again so the list redraws with the new rows.
	 */
	private void setStepThree() {
		TextView titletxt = (TextView) findViewById(R.id.title);
		titletxt.setText("选择健身目的");
		infodatas_three = getThreeListDatas(infodatas_three);
		ga.setDatas(infodatas_three);
		ga.setMoreWidth(true);
		ga.notifyDataSetChanged();
		step_two_lv.setAdapter(ga);
		step_two_lv.postInvalidate();
		step_two_view.postInvalidate();
	}

	/**
	 * Fills an empty list with four goals whose codes are "4", "1", "3", "2" in display order, and
	 * marks the one whose code equals race. For example, race "2" marks data4, the fourth row. A
	 * list that already has entries is returned untouched, which keeps earlier taps.
	 */
	public List<Raceinfo> getThreeListDatas(List<Raceinfo> listdatas) {
		if (listdatas.size() == 0) {
			Raceinfo data1 = new Raceinfo(UrlCtnt.race_list[0], false, "", "4",
					UrlCtnt.race_desc_list[0]);
			Raceinfo data2 = new Raceinfo(UrlCtnt.race_list[1], false, "", "1",
					UrlCtnt.race_desc_list[1]);
			Raceinfo data3 = new Raceinfo(UrlCtnt.race_list[2], false, "", "3",
					UrlCtnt.race_desc_list[2]);
			Raceinfo data4 = new Raceinfo(UrlCtnt.race_list[3], false, "", "2",
					UrlCtnt.race_desc_list[3]);
			switch (Integer.parseInt(race)) {
			case 1:
				data2.setIssel(true);
				break;
			case 2:
				data4.setIssel(true);
				break;
			case 3:
				data3.setIssel(true);
				break;
			case 4:
				data1.setIssel(true);
				break;

			default:
				break;
			}
			listdatas.add(data1);
			listdatas.add(data2);
			listdatas.add(data3);
			listdatas.add(data4);
			return listdatas;

		}
		return listdatas;

	}

	/**
	 * 设置第二步数据
	 */
	private void setStepTwo() {
		// Going back from step three also lands here, which restores the age list and normal width
		// in the shared adapter.
		infodatas = getTwoListDatas(infodatas);
		ga.setDatas(infodatas);
		ga.setMoreWidth(false);
		ga.notifyDataSetChanged();
		step_two_view.invalidate();

	}

	/**
	 * Builds the five brackets once and marks the one whose date equals birth; for example, birth
	 * "1985-1-1" marks 80后 at i=2. Later calls return the existing list with its current marks.
	 */
	public List<Raceinfo> getTwoListDatas(List<Raceinfo> listdatas) {
		if (listdatas.size() == 0) {
			for (int i = 0; i < datas.length; i++) {
				if (postbirthdatas[i].equalsIgnoreCase(birth)) {
					data = new Raceinfo((datas[i]), true, postbirthdatas[i], "",
							"");
					listdatas.add(data);
				} else {
					data = new Raceinfo((datas[i]), false, postbirthdatas[i],
							"", "");
					listdatas.add(data);
				}
			}
			return listdatas;
		} else {
			return listdatas;
		}

	}

	/**
	 * 显示view
	 * 
	 * @param stepView
	 */
	private void showStepView(View stepView) {
		// Removes any children first, so the container then holds just the new step view.
		if (step_center_rl != null) {
			if (step_center_rl.getChildCount() > 0) {
				step_center_rl.removeAllViews();
			}

		}
		step_center_rl.addView(stepView);

	}

	@Override
	public void start(Activity ac) {
		super.superStart(GuidStep.this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(GuidStep.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.pre_step:
			// Clamping to 3 first means a press after a login attempt (index 4 or more) goes back
			// to step two, not step three. From 3 it goes to 2 and shows the age list again; from
			// 2 it goes to 1 and shows the gender view.
			index = Math.min(index, 3) - 1;
			step_sure.setText("下一步 " + index + "/3");
			if (index == 1) {
				back.setVisibility(View.VISIBLE);
				pre_step.setVisibility(View.GONE);
			} else {
				back.setVisibility(View.GONE);
				pre_step.setVisibility(View.VISIBLE);
			}
			step_sure.setText("下一步 " + index + "/3");
			// When coming from step three, the step-two view is already attached, so only the
			// adapter data is swapped back.
			if (index > 1) {
				TextView titletxt = (TextView) findViewById(R.id.title);
				titletxt.setText("选择年龄");
				setStepTwo();
			} else {
				TextView titletxt = (TextView) findViewById(R.id.title);
				titletxt.setText("选择性别");
				showStepView(step_one_view);
			}
			break;
		case R.id.step_sure:
			// Index 2 shows the age view, 3 turns the list into goals, and anything higher sends
			// the login request. Each further press sends it again.
			index++;
			back.setVisibility(View.GONE);
			pre_step.setVisibility(View.VISIBLE);
			if (index < 3) {
				step_sure.setText("下一步 " + index + "/3");
				TextView titletxt = (TextView) findViewById(R.id.title);
				titletxt.setText("选择年龄");
				showStepView(step_two_view);

			} else if (index == 3) {
				setStepThree();
				step_sure.setText("马上进入 ");
			} else {
				ykLogin();

			}

			break;
		case R.id.guidstep_one_boy:
			sex = "1";
			step_one_boy.setBackgroundResource(R.drawable.boy_sel);
			step_one_girl.setBackgroundResource(R.drawable.girl_def);
			break;
		case R.id.guidstep_one_girl:
			sex = "2";
			step_one_girl.setBackgroundResource(R.drawable.girl_sel);
			step_one_boy.setBackgroundResource(R.drawable.boy_def);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// At step two a tap picks a birth date; at any other index the tap counts as a goal
		// choice. Both branches keep exactly one entry marked by clearing all the others.
		if (index == 2) {
			birth = infodatas.get(position).getBirth();
			infodatas.get(position).issel = true;
			for (int i = 0; i < infodatas.size(); i++) {
				if (i != position) {
					infodatas.get(i).issel = false;
				}
			}
			ga.notifyDataSetChanged();
			return;
		} else {
			if (infodatas_three.size() != 0) {
				race = infodatas_three.get(position).getRace();
				infodatas_three.get(position).issel = true;
				for (int i = 0; i < infodatas_three.size(); i++) {
					if (i != position) {
						infodatas_three.get(i).issel = false;
					}
				}
				ga.notifyDataSetChanged();
			} else {
				// With no goal rows built yet, the tap cannot be mapped to a goal, so the activity
				// shows a retry hint and closes.
				ToastInfoShort("请重试！");
				finish();
			}

		}

	}

	private void ykLogin() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("gender", sex);
			obj.put("birth", birth);
			obj.put("race", race);
			obj.put("client", PhoneInfo.getInstance(getApplicationContext())
					.getPhoneType());
			obj.put("osver", PhoneInfo.getInstance(getApplicationContext())
					.getOS());
			obj.put("type", "1");
			// getMyLoc stores String.valueOf(city), which turns a null city into "null", so both
			// "null" and an empty value mean no usable location. In that case the coordinates are
			// sent as "0", and org.json's put with a null value leaves city out of the object.
			if ("null".equalsIgnoreCase(MySharedPreferences.getString("mycity")) || "".equalsIgnoreCase(MySharedPreferences.getString("mycity"))) {
				obj.put("poi_lat", "0");
				obj.put("poi_long", "0");
				obj.put("city", null);
			} else {
				obj.put("poi_lat", MySharedPreferences.getString("poilat"));
				obj.put("poi_long", MySharedPreferences.getString("poilong"));
				obj.put("city", MySharedPreferences.getString("mycity"));
			}

			obj.put("type", "1");
			obj.put("ver", PhoneInfo.getInstance(getApplicationContext())
					.getVersionName(this));
			obj.put("did", PhoneInfo.getInstance(getApplicationContext())
					.getIMEINumber());
			// These fields come from the bundle passed in the starting intent; Guidpager's guest
			// start passes none, and then no third-party account fields are sent.
			if (bundle != null) {
				obj.put("openid", bundle.getString("openid"));
				obj.put("snstype", bundle.getString("snstype"));
				obj.put("username", bundle.getString("username"));
				obj.put("avatar", bundle.getString("avatarurl"));
				obj.put("unionid", bundle.getString("unionid"));
			}
		} catch (Exception e) {
			// A failure here only prints the trace. The request below still goes out with whatever
			// fields were added before the exception.
			e.printStackTrace();
		}
		ApiProvider.YkLogin(new BaseCallback2<LoginResponse>(
				LoginResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					LoginResponse t) {
				dismissProgressDialog();
				// Success means a non-null response with no error_code. The token, user id and
				// profile fields are stored in shared preferences and the profile is cached to a
				// file before the main tabs open.
				if (t != null && t.error_code == null) {
					MySharedPreferences.putString("userid", t.userid);
					MySharedPreferences.putString("token", t.token);
					MySharedPreferences.putString("gender", t.profile.gender);
					MySharedPreferences.putString("height", t.profile.height);
					MySharedPreferences.putString("race", t.profile.race);
					MySharedPreferences.putString("SIGNATURE",
							t.profile.signature);
					MySharedPreferences.putString("username",
							t.profile.username);
					MySharedPreferences.putString("iscoach", t.profile.idtype);
					MySharedPreferences.putString("accounttype",
							t.profile.accounttype);
					MySharedPreferences.putString("bitrh", t.profile.birth);
					MySharedPreferences.putString("userheader",
							t.profile.avatar_url);
					MySharedPreferences.putString("weight",
							t.profile.body_weight);
					MySharedPreferences.putString("wealth", t.profile.wealth);
					// 保存个人信息到本地缓存
					CacheData.savePrivateItem(GuidStep.this, t.profile,
							"profile.txt");
					Intent it = new Intent(GuidStep.this, MainTabActivity.class);
					startActivity(it);
					close("Guidpager");
					finish();

				} else {
					// Only a non-null response with a reason other than "" shows a message. The
					// wizard stays open, so the confirm button can send the request again.
					if (t != null && !"".equalsIgnoreCase(t.error_reason)) {
						ToastInfoShort(t.error_reason);
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String errorString, Throwable error) {
				Toast.makeText(GuidStep.this, R.string.networkiswrong, 2000)
						.show();
				// The progress dialog is dismissed on both the success and failure paths, so a
				// retry can show it again.
				dismissProgressDialog();
			}
		}, obj.toString());

	}

	@Override
	public void getMyLoc(double poilong, double poilat, String city) {
		// These are the keys ykLogin reads. If no result has arrived by the time it runs, it uses
		// values stored earlier or falls back to zeros.
		MySharedPreferences.putString("poilat", String.valueOf(poilat));
		MySharedPreferences.putString("poilong", String.valueOf(poilong));
		MySharedPreferences.putString("mycity", String.valueOf(city));
		// Stops the lookup once a result has been stored.
		loc.stoptLocation();

	}
}
