/*
 * Shows the server's circle-creation rules and lets the user go on to CreatNewCircle only when
 * every rule passes. onCreate wires the views and then calls addCircle_able, which fetches the
 * rules with the stored token, fills the list and sets isgoon; the continue button reads isgoon on
 * each click. When the creation screen returns with result code 11, the created circle item is
 * handed back to this screen's caller with the same code, and this screen closes.
 */
package com.valranor.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circle.adapter.Check_creatcircleAdapter;
import com.valranor.circle.adapter.Check_creatcircle_info;
import com.valranor.timeline.response.Circle_check_creat_enableRespone;
import com.valranor.timeline.response.Circle_group;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.request.TokenRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CheckAddCircleenable extends BaseActivity {

	private Button back;
	private XListView lv;
	private TextView goon_next;
	private ImageView check_iv;
	private Bitmap bt;
	private List<Check_creatcircle_info> list = new ArrayList<Check_creatcircle_info>();
	private Check_creatcircleAdapter ca;
	/**
	 * Set only by the rules check in addCircle_able. It stays false until a successful response
	 * shows that all rules pass, so an early tap on the continue button only disables it.
	 */
	private boolean isgoon = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkcreatcircle);
		getIntent();
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.lv);
		goon_next = (TextView) findViewById(R.id.goon_next);
		check_iv = (ImageView) findViewById(R.id.check_iv);
		bt = StaticImage.readBitMap(this, R.drawable.creat_group_img);
		check_iv.setImageBitmap(bt);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckAddCircleenable.this.finish();

			}
		});

		goon_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before the rules arrive, or after any rule has failed, disables the button
				// instead of opening the creation screen.
				if (isgoon) {
					goon_next.setEnabled(true);
					Intent it = new Intent(CheckAddCircleenable.this,
							CreatNewCircle.class);
					// Request code 1 is not checked in onActivityResult; only the result code
					// matters there.
					startActivityForResult(it, 1);
				} else {
					goon_next.setEnabled(false);
				}

			}
		});

		// The rule list is loaded once and does not page, so both pull gestures are turned off.
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		addCircle_able();

	}

	private void addCircle_able() {
		final TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");

		ApiProvider.Circle_addcircle_able(req,
				new BaseCallback2<Circle_check_creat_enableRespone>(
						Circle_check_creat_enableRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Circle_check_creat_enableRespone response) {
						if (response != null && response.error_code == null) {
							ca = new Check_creatcircleAdapter(
									CheckAddCircleenable.this, response.rules);
							lv.setAdapter(ca);
							// creation is allowed only if every rule passes
							for (int i = 0; i < response.rules.size(); i++) {
								if (response.rules.get(i).pass
										.equalsIgnoreCase("false")) {
									isgoon = false;
									break;
								}
								isgoon = true;
							}
							// Green marks the button as usable and grey as blocked; the button is
							// only enabled here when all rules pass.
							if (isgoon) {
								goon_next.setEnabled(true);
								goon_next
										.setBackgroundColor(Color
												.parseColor("#0DBD74"));

							} else {
								goon_next.setBackgroundColor(Color
										.parseColor("#9B9A9B"));
							}

						} else {
							// A server error shows its error_reason as a short toast when one is
							// present; a null response shows nothing.
							dismissProgressDialog();
							if (response != null && response.error_reason != null)
								ToastInfoShort(""+ response.error_reason);

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 11 means the creation screen produced a circle. Its serializable "item" is passed
		// on unchanged under the same key and code. Any other result leaves this screen open.
		if (resultCode == 11) {
			Circle_group t = (Circle_group) data
					.getSerializableExtra("item");
			Intent it = new Intent();
			it.putExtra("item", t);
			setResult(11, it);
			finish();
		}
	}

	/**
	 * Both helpers ignore their argument and pass this activity to the BaseActivity start and
	 * finish hooks.
	 */
	public void start(Activity mActivity) {
		super.superStart(this);
	}

	public void finish(Activity mActivity) {
		super.superFinish(this);
	}

}
