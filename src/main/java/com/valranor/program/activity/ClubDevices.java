/*
 * On create it asks the server for the club's devices, using the stored token and the
 * application's club id, and shows a progress dialog until either callback runs. A reply counts as
 * good only when it is non-null with no error_code; then the whole response is kept and its device
 * list fills the ListView, otherwise a network-error toast shows. A row tap reads the device at
 * the same index and passes its deviceguid as "guid".
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valranor.valranor.R;

import com.valranor.club.request.ClubRequest;
import com.valranor.club.response.ScanDeviceResponse;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.adapter.ClubDevicesAdapter;

import org.apache.http.Header;

/**
 * All devices of the user's club; a device opens its tasks (DevicesTasks).
 */
public class ClubDevices extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Set only on a good reply; the list has no rows before then, so onItemClick never runs while
	 * this is null.
	 */
	private ScanDeviceResponse devices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clubdevices_main);
		final ListView listview = (ListView) findViewById(R.id.clubdevices_listview);
		listview.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ClubRequest req = new ClubRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		showProgressDialog();
		ApiProvider.Club_device_space(req, new BaseCallback2<ScanDeviceResponse>(ScanDeviceResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, ScanDeviceResponse t) {
				dismissProgressDialog();
				// A reply with error_code set is shown as a network error even though the request
				// itself completed.
				if (t != null && t.error_code == null) {
					devices = t;
					listview.setAdapter(new ClubDevicesAdapter(ClubDevices.this, t.devices));
				} else {
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DevicesTasks.class);
		// The row position is used directly as an index into the list the adapter was built from.
		intent.putExtra("guid", devices.devices.get(position).deviceguid);
		startActivity(intent);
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
