package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.DeviceScanAdapter;
import com.valranor.club.request.ClubRequest;
import com.valranor.club.response.ScanDeviceResponse;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;

import java.util.List;

import org.apache.http.Header;

public class Device_space extends BaseActivity{
	private XListView lv;	
	private Button back;
	private TextView message_title;
	private DeviceScanAdapter dsadapter;
	private String ownerid;
	private String clubid;
	private List<Parcelable> list;
	private Bitmap scan_bt;
	private Bitmap bd_bt;
	private boolean isprogram;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.listview_withtabbar);	
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.list_lv);
		message_title = (TextView) findViewById(R.id.title);
		message_title.setText("器械空间");
		Intent it = getIntent();
		clubid = it.getStringExtra("clubid");
		isprogram = it.getBooleanExtra("isfromprogram", false);
		
		getDeviceSpace();
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Device_space.this.finish();
				
			}
		});
		
		
	}
	public void getDeviceSpace(){
		this.showProgressDialog();
		ClubRequest reqObj = new ClubRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.clubid = clubid;
		
		ApiProvider.Club_device_space(reqObj, new BaseCallback2<ScanDeviceResponse>(ScanDeviceResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, ScanDeviceResponse t) {
				Device_space.this.dismissProgressDialog();
				lv.stopRefresh();
				if(t!=null&&t.error_code==null&&t.devices!=null){
					dsadapter =null;;
					dsadapter = new DeviceScanAdapter(Device_space.this,t.devices,isprogram);
					lv.setAdapter(dsadapter);
				}else if(t!=null){
					ToastInfoShort(t.error_reason);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				Device_space.this.dismissProgressDialog();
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
