/*
 * Lists recommended users passed in through the intent and lets the user follow every checked one
 * in a single request. The attention button joins the checked user ids into one comma-separated
 * string and posts it with the access token. On a "success" reply the screen closes and sets the
 * "updatetimeline" flag; if nothing is checked, the button acts as back.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.program.adapter.RecommendAdapter;
import com.valranor.program.response.RecommendUser;
import com.valranor.timeline.response.SucessResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Recommend extends BaseActivity implements View.OnClickListener {
	private TextView recommend_attention;
	private View img_recommend_close;
	private XListView recommend_list_view;
	private RecommendAdapter rad;
	private List<Parcelable> recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_view);
		// This list feeds the adapter and is also read by index in onClick, so the adapter's
		// checked entries line up with it position for position.
		recommend = getIntent().getParcelableArrayListExtra("recommend");
		Log.e("tag", "---" + recommend.size());
		recommend_list_view= (XListView) findViewById(R.id.recommend_list_view);
		recommend_list_view.setPullLoadEnable(false);
		recommend_list_view.setPullRefreshEnable(false);
		rad= new RecommendAdapter(this, recommend);
		recommend_list_view.setAdapter(rad);
		recommend_attention=(TextView) findViewById(R.id.recommend_attention);
		recommend_attention.setOnClickListener(this);
		img_recommend_close=findViewById(R.id.img_recommend_close);
		img_recommend_close.setOnClickListener(this);
	}

	@Override
	public void start(Activity ac) {
		// Passes this activity rather than the ac argument; finish does the same.
		super.superStart(this);

	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_recommend_close:
			this.finish();
			break;

		case R.id.recommend_attention:
			String userid="";
			// For example, checked [true, false, true] over users a, b, c gives "a,c".
			for (int i = 0; i <rad.checked.size(); i++) {
				if(rad.checked.get(i)){
					// The first id goes in without a leading comma; each later one is appended
					// after a comma.
					if("".equals(userid)){
						userid=((RecommendUser) recommend.get(i)).userid;
					}else{
						userid+=","+((RecommendUser) recommend.get(i)).userid;
					}
				}
			}
			// With no user checked, no request is sent.
			if(userid.equals("")){
				onBackPressed();
			}else{
				followSb(userid);
			}
			break;
		}
	}
	
	public void followSb(String userid) {
		// A JSONException only prints a trace, and the request is still sent with whatever fields
		// were set.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		ApiProvider.PostFollowuser(
				new BaseCallback2<SucessResponse>(
						SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode,
							Header[] headers,
							SucessResponse response) {
						dismissProgressDialog();
						// The screen closes only when there is no error code and the reply is
						// "success", ignoring case; any other reply leaves it open with no
						// message.
						if (response.error_code == null) {
							if (response.response
									.equalsIgnoreCase("success")) {
								finish();
								// Raises the flag that asks for the timeline to be refreshed.
								MySharedPreferences.putBoolean("updatetimeline", true);
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, String msg,
							Throwable error) {
						// A transport failure only shows a toast, and the user's checked
						// selections are kept.
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}

	
}
