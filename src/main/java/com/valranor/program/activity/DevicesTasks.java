/*
 * Fetches the tasks of the device named by the "guid" extra, using the stored token and club id.
 * On a good reply it titles the screen with the returned device name and lists the tasks through
 * DevicesTasksAdapter; a null reply or one with error_code gets a network-error toast instead.
 * When the hand-entry screen returns RESULT_OK for request 99, its result Intent becomes the
 * launch Intent of TrainingDone.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.adapter.DevicesTasksAdapter;
import com.valranor.program.request.RelatedTasksRequest;
import com.valranor.program.response.RelatedTasksResponse;

import org.apache.http.Header;

/**
 * The tasks of one scanned device ("guid"). A row's input button enters a result by hand
 * (InputTrainingInfo, request 99), which goes on to TrainingDone; its info button opens
 * TaskDetails.
 */
public class DevicesTasks extends BaseActivity {
	private ListView listview;
	private TextView title;
	/**
	 * Only set after a good reply; it stays null if the request fails.
	 */
	private DevicesTasksAdapter adapter;
	/** Row whose details were opened last. */
	private int clickpo = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicestasks_main);
		listview = (ListView) findViewById(R.id.devicestasks_listview);
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getDeviceTasks();
	}

	/**
	 * Public so code outside this class, such as the row views, can set it; the value is not
	 * bounds-checked.
	 */
	public void setClickpo(int position) {
		clickpo = position;
	}

	private void getDeviceTasks() {
		RelatedTasksRequest mReq = new RelatedTasksRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		// A missing extra sends a null guid as is.
		mReq.guid = getIntent().getStringExtra("guid");
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		showProgressDialog();
		ApiProvider.GetTaskcateorys(mReq, new BaseCallback2<RelatedTasksResponse>(RelatedTasksResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, RelatedTasksResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					title.setText(t.device_name);
					adapter = new DevicesTasksAdapter(DevicesTasks.this, t.tasks);
					listview.setAdapter(adapter);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			// setClass swaps only the target component, so every extra the input screen put in its
			// result reaches TrainingDone.
			data.setClass(this, TrainingDone.class);
			// Request code 0 has no case in onActivityResult, so TrainingDone's result is not
			// acted on here.
			startActivityForResult(data, 0);
		}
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
