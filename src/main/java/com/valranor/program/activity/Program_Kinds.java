/*
 * Shows the program category list. onCreate sets up a non-paging XListView and requests the
 * categories once, and the success callback builds a ProgramKindsAdapter from the whole response.
 * A response is used only when it is non-null and its error_code is null; otherwise the server's
 * error_reason, or a generic network message, is shown as a short toast.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.program.adapter.ProgramKindsAdapter;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.response.CatlistResponse;

import org.apache.http.Header;

public class Program_Kinds extends BaseActivity {

	private Button back;
	private XListView lv;
	private ProgramKindsAdapter adapter;
	/**
	 * Holds the last accepted response; it is set only on success and is left unchanged when the
	 * request fails.
	 */
	private CatlistResponse catlist;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attention);

		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.attention_lv);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("分类列表");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The framework's finish(); the finish(Activity) override below is a different
				// overload.
				Program_Kinds.this.finish();
			}
		});
		// Both pull gestures are off and the footer is removed, so the list shows a single fetch
		// with no paging or refresh.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.removeFooter();
		getprogramhubcatlist();
	}

	// 请求分类列表
	private void getprogramhubcatlist() {
		ProgramBaseRequest pr = new ProgramBaseRequest();
		pr.access_token = MySharedPreferences.getString("token");
		// Dismissed in both callbacks.
		showProgressDialog();
		ApiProvider.Getprogramhubcatlist(pr,
				new BaseCallback2<CatlistResponse>(CatlistResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							CatlistResponse response) {
						dismissProgressDialog();
						if (response != null && response.error_code == null) {
							catlist = response;
							adapter = new ProgramKindsAdapter(Program_Kinds.this,
									response);
							lv.setAdapter(adapter);
						} else {
							// A non-null response here carries an error_code, so its error_reason
							// is shown; a null one falls back to the generic message.
							Program_Kinds.ToastInfoShort(response != null ? response.error_reason
									: getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						Program_Kinds.ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	@Override
	public void start(Activity ac) {
		// Delegates to the base class with this activity; ac is not used.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

}
