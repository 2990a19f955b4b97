/*
 * Shows the list of requirements for creating a circle and lets the user continue to
 * CreatNewCircle only when the server reports every rule as passed. onCreate binds the views,
 * loads a banner bitmap, wires the back and continue handlers, turns off pull refresh and
 * load-more on the list, then calls addCircle_able. The network callback fills the list adapter
 * and sets isgoon, which the continue button's click handler reads later. A result with code 11
 * returned to this screen is passed straight back to its own caller.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.Check_creatcircleAdapter;
import com.valranor.timeline.adapter.Check_creatcircle_info;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Circle_check_creat_enableRespone;
import com.valranor.timeline.response.Circle_group;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CheckAddCircleenable extends BaseActivity {
	private Button back;
	private Bitmap bt;
	private Check_creatcircleAdapter ca;
	private ImageView check_iv;
	private TextView goon_next;
	private XListView lv;
	private final List<Check_creatcircle_info> list = new ArrayList<>();
	/**
	 * Stays false until a successful response has been checked; with an empty rules list the loop
	 * never runs, so the user cannot continue.
	 */
	private boolean isgoon = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.checkcreatcircle);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.lv);
		goon_next = (TextView) findViewById(R.id.goon_next);
		check_iv = (ImageView) findViewById(R.id.check_iv);
		((TextView) findViewById(R.id.title)).setText("创建要求");

		bt = StaticImage.readBitMap(this, R.drawable.big_addcircle);
		check_iv.setImageBitmap(bt);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		goon_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the server answers, or when any rule failed, the click only disables the
				// button instead of navigating.
				if (isgoon) {
					goon_next.setEnabled(true);
					Intent it = new Intent(CheckAddCircleenable.this,
							CreatNewCircle.class);

					startActivity(it);
					// This screen is closed, so going back from CreatNewCircle skips the
					// requirements page.
					finish();
				} else {
					goon_next.setEnabled(false);
				}
			}
		});
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		addCircle_able();
	}

	private void addCircle_able() {
		TokenRequest req = new TokenRequest();
		// Sends the stored login token; the response carries the rules shown in the list.
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.Circle_addcircle_able(req,
				new BaseCallback2<Circle_check_creat_enableRespone>(
						Circle_check_creat_enableRespone.class) {

					@Override
					public void onSuccessful(int httpStatusCode,
							Header[] headers,
							Circle_check_creat_enableRespone t) {
						// A null body or any error_code counts as failure; the server's reason is
						// shown only when present.
						if (t == null || t.error_code != null) {
							dismissProgressDialog();
							if (t != null && t.error_reason != null) {
								ToastInfoShort(t.error_reason + "");
							}

						} else {
							ca = new Check_creatcircleAdapter(
									CheckAddCircleenable.this, t.rules);
							lv.setAdapter(ca);
							// Stops at the first rule whose pass text is "false" in any letter
							// case. E.g. rules passing "true", "FALSE", "true" leave isgoon false
							// after the second entry; all "true" leaves it true.
							for (int i = 0; i < t.rules.size(); i++) {
								if (t.rules.get(i).pass
										.equalsIgnoreCase("false")) {
									isgoon = false;
									break;
								} else {
									isgoon = true;
								}
							}

							// A failed check only greys the button; the click handler still guards
							// on isgoon.
							if (!isgoon) {
								goon_next
										.setBackgroundResource(R.drawable.gray_corn_bnt);
							} else {
								goon_next.setEnabled(true);
							}
						}
					}

					@Override
					public void onFailure(int httpStatusCode, Header[] headers,
							String content, Throwable error) {
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Code 11 carries the selected Circle_group under "item"; it is re-wrapped in a new Intent
		// and returned with the same code before this screen closes.
		if (resultCode == 11) {
			Circle_group item = (Circle_group) data.getSerializableExtra("item");
			Intent it = new Intent();
			it.putExtra("item", item);
			setResult(11, it);
			finish();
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
