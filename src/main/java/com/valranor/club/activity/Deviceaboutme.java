package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.AboutmeAdapter;
import com.valranor.club.response.Comment;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.response.SucessResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Deviceaboutme extends BaseActivity {
	private XListView lv;
	private List<Parcelable> list;
	private AboutmeAdapter adapter;
	private Button back;
	private String ownerid;
	private String guid;
	private String touid;
	private String clubid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutme);
		back = (Button) findViewById(R.id.aboutme_back);
		lv = (XListView) findViewById(R.id.aboutme_lv);
		Intent it = getIntent();
		list = it.getParcelableArrayListExtra("list");
		ownerid = it.getStringExtra("ownerid");
		guid = it.getStringExtra("guid");
		clearUnreadFlag();
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		adapter = new AboutmeAdapter(this, list, ownerid);
		lv.setAdapter(adapter);
		lv.removeFooter();
		

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent it = new Intent(Deviceaboutme.this,
						MessageDetatil.class);
				it.putExtra("feedid", ((Comment) list.get(arg2 - 1)).feedid);
				startActivity(it);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Deviceaboutme.this.finish();

			}
		});

	}

	public void clearUnreadFlag() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("deviceguid", guid);
			obj.put("lastid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Clearnoread(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				if (t != null && t.error_code == null) {

				} else if (t == null || "".equalsIgnoreCase(t.error_reason)) {

				} else {
					ToastInfoShort(t.error_reason);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {

			}
		}, obj.toString());
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);

	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);

	}

}
