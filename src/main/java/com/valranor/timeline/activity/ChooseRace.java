/*
 * Shows four race rows, lets the user mark one, and on confirm either hands the choice back to the
 * caller or saves it to the server profile. onCreate reads the current race and the caller tag
 * from the intent, builds the rows with the current one marked, and wires the handlers. The race
 * field holds the chosen id and is shared by the tap and confirm handlers. updateUserfile posts it
 * and, on success, caches the returned race and passes the response back to the caller.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.UrlCtnt;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.info.Raceinfo;
import com.valranor.timeline.adapter.ChooseRaceAdapter;
import com.valranor.timeline.request.UpdateUserfileRequest;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRace extends BaseActivity {
	private Button back;
	private String from;
	private String race;// 1 行者 2 猎人 3 武士 4 铁匠
	/**
	 * Display name of the tapped row; it stays null until a row is tapped, since onCreate never
	 * sets it.
	 */
	private String racename;
	private Button sure;
	private XListView lv;
	private final List<Raceinfo> datas = new ArrayList<Raceinfo>();
	private ChooseRaceAdapter ca;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooseracenew);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.lv);
		sure = (Button) findViewById(R.id.post_btn);
		sure.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("运动目标");
		Intent it = getIntent();
		race = it.getStringExtra("race");
		from = it.getStringExtra("from");
		// A missing or empty race becomes "0", which parses without error and matches no case
		// below, so no row starts selected; any other non-numeric value would make
		// Integer.parseInt throw.
		if (race == null || race.equalsIgnoreCase("")) {
			race = "0";
		}
		// Rows are added in race id order 4, 1, 3, 2, paired with race_list entries 0 to 3, so
		// list order differs from id order.
		Raceinfo data = new Raceinfo(R.drawable.tiejiang_icon, "", "铁匠", UrlCtnt.race_list[0], false, "4");
		Raceinfo data2;
		if(MySharedPreferences.getString("gender").equalsIgnoreCase("1"))
		{
			data2 = new Raceinfo(R.drawable.xingzhe_icon, "", "行者", UrlCtnt.race_list[1], false, "1");
		}
		else
		{
			data2 = new Raceinfo(R.drawable.xingzhe_icon, "", "行者", UrlCtnt.race_list[1], false, "1");
		}
		Raceinfo data3 = new Raceinfo(R.drawable.wushi_icon, "！", "武士", UrlCtnt.race_list[2], false, "3");
		Raceinfo data4 = new Raceinfo(R.drawable.lieren_icon, "", "猎人", UrlCtnt.race_list[3], false, "2");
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
			data.setIssel(true);
			break;
		}
		datas.add(data);
		datas.add(data2);
		datas.add(data3);
		datas.add(data4);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tap positions are offset by one from datas indexes: tapping position 2 selects
				// datas[1], the row with race id "1", then clears every other row's flag so
				// exactly one row shows as selected.
				race = datas.get(position - 1).getRaceid();
				racename = datas.get(position-1).getTag();
				datas.get(position - 1).issel = true;
				for (int i = 0; i < datas.size(); i++) {
					if (i != position - 1) {
						datas.get(i).issel = false;
					}
				}
				ca.notifyDataSetChanged();
			}
		});
		ca = new ChooseRaceAdapter(this, datas);
		lv.setAdapter(ca);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a caller tagged "orderinfo" gets the choice back, with result code 1 and no
				// server call; any other caller, including a null tag, saves it through
				// updateUserfile.
				if (from!=null&&from.equalsIgnoreCase("orderinfo")) {
					Intent it = new Intent();
					it.putExtra("race", race);
					it.putExtra("racename", racename);
					setResult(1,it);
					finish();
				} else {
					updateUserfile(race);
				}
			}
		});
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	private void updateUserfile(final String race) {
		showProgressDialog();
		UpdateUserfileRequest req = new UpdateUserfileRequest();
		// Fields other than race are sent empty and privacy as "0"; a JSONException is only
		// printed, so the post still goes out with the fields added before it.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("nickname", "");
			obj.put("signature", "");
			obj.put("birth", "");
			obj.put("gender", "");
			obj.put("race", race);
			obj.put("height", "");
			obj.put("weight", "");
			obj.put("privacy", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUserfile(req,
				new BaseCallback2<TimelineUserprofileMainResponse>(
						TimelineUserprofileMainResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							TimelineUserprofileMainResponse t) {
						dismissProgressDialog();
						// Success needs a non-null response with no error_code; the returned race
						// is cached under "race" and the whole response goes back in "info" with
						// result code 2.
						if (t != null && t.error_code == null) {
							// 执行修改
							MySharedPreferences.putString("race", t.race);
							Intent it = getIntent();
							it.putExtra("info", t);
							setResult(2, it);
							finish();
						}  else {
							ToastInfoShort(t != null ? t.error_reason+"" : getString(R.string.networkiswrong));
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
}
