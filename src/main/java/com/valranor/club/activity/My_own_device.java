/*
 * Lists the devices held by the user whose userid comes in the intent, within the first club
 * stored on the application object. It shows an empty-state layout when there are none. onCreate
 * requests the list only when at least one club is stored; otherwise it shows a toast and the list
 * stays empty. The list is fetched once: pull refresh is disabled and the load-more listener makes
 * no request.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.My_own_device_adapter;
import com.valranor.club.request.ScanDeviceRequest;
import com.valranor.club.response.Club;
import com.valranor.club.response.ScanDeviceResponse;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;

import java.util.List;

import org.apache.http.Header;

public class My_own_device extends BaseActivity {
	
	private XListView lv;
	private String g_lastid;
	private Button back;
	private TextView title;
	private boolean canload=true;
	private RelativeLayout nofeed_rl;
	private My_own_device_adapter md;
	private String userid;
	private List<Club> clubs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		Intent it = getIntent();
		userid=it.getStringExtra("userid");
		clubs = ((ValranorApplication) getApplicationContext())
				.getClubInfo();
		back=(Button) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		lv=(XListView) findViewById(R.id.list_lv);
		nofeed_rl=(RelativeLayout) findViewById(R.id.nofeed_rl);
		title.setText("占领的器械");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		lv.setPullRefreshEnable(false);
		// Neither callback sends a request. Refresh only clears g_lastid, and load-more only sets
		// canload to false the first time it runs.
		lv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				g_lastid="";
			}
			
			@Override
			public void onLoadMore() {
				if (canload) {
					canload=false;
				}				
			}
		});
		// getOwnlist reads clubs.get(0), so it may run only when at least one club is stored.
		if (clubs!=null&&clubs.size()>0) {
			getOwnlist();	
		}else{
			ToastInfoShort("你还未绑定俱乐部！");
		}	
	}
	
	public void getOwnlist() {
		showProgressDialog();
		ScanDeviceRequest reqObj = new ScanDeviceRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.userid= userid;
		// Only the first stored club is queried.
		reqObj.clubid= clubs.get(0).clubid;
		ApiProvider.GetOwnDevice(reqObj,
				new BaseCallback2<ScanDeviceResponse>(
						ScanDeviceResponse.class) {

					@Override
					public void onSuccessful(int statusCode,Header[] headers,ScanDeviceResponse t) {
						dismissProgressDialog();
						if (t != null && t.error_code == null) {
							// An adapter is created only for a non-empty device list. A null or
							// empty list leaves the list view as it was and shows nofeed_rl
							// instead.
							if (t.devices!=null&&t.devices.size() != 0) { 
								md=new My_own_device_adapter(My_own_device.this, t.devices);
								lv.setAdapter(md);
							}
							if (t.devices==null||t.devices.size()==0) {
							nofeed_rl.setVisibility(View.VISIBLE);
							}else {
								nofeed_rl.setVisibility(View.GONE);
							}
							
						} else {
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));					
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
}
