/*
 * Shows a trainer's coupon, passed in the "coupons" extra, with its lesson name, price, coupon
 * name and the trainer's avatar, name and verified info. On confirm it asks the server whether
 * buying from this trainer is allowed. If so, it forwards the coupon under the "coupon" extra to
 * OrderTrainingPostInfo and closes itself. The help entry opens a FAQ page built from a help link.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.Utils;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.response.Faq;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Coupon;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;

public class OrderTrainningPlan extends BaseActivity implements View.OnClickListener {
	private Coupon coupon;
	private CircularImage header;
	private ImageManager imagemanager;
	private TextView name, digest;
	private String lastid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scancoderesult);
		imagemanager = new ImageManager(this);
		// The coupon extra and its trainer are dereferenced below without checks, so a missing
		// extra or trainer throws during onCreate.
		coupon = (Coupon) getIntent().getSerializableExtra("coupons");
		((TextView)findViewById(R.id.title)).setText("学员申请");
		name = (TextView) findViewById(R.id.name);
		digest = (TextView) findViewById(R.id.digest);
		header = (CircularImage) findViewById(R.id.header);
		header.showVtag(true);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.feed_private_lesson_instro).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		((TextView) findViewById(R.id.lesson_name)).setText(coupon.classname);
		((TextView) findViewById(R.id.price)).setText(coupon.price);
		((TextView) findViewById(R.id.coupon_name)).setText(coupon.couponname);
		imagemanager
				.displayImage_feed_image(coupon.trainer.avatar_url, header);
		name.setText(coupon.trainer.username);
		digest.setText(coupon.trainer.verifiedinfo);
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);

	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			Getcheckbuyenable();			
			break;
		case R.id.feed_private_lesson_instro:
			Faq faq=new Faq();
			// The Faq carries the help link as its answer, so FaqDetail shows the linked page
			// under the given title.
			faq.answer =Utils.getHelpLink("ps_student_intro");
			Intent ints=new Intent(this, FaqDetail.class);
			ints.putExtra("titlename", "什么是私教课");
			ints.putExtra("faq",faq);
			startActivity(ints);
			break;
		}
	}

	/**
	 * Sends the saved token with the coupon trainer's user id. A null response only dismisses the
	 * dialog, and a server error shows its reason.
	 */
	public void Getcheckbuyenable() {
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.trainerid = coupon.trainer.userid;

		ApiProvider.Getcheckbuyenable(reqObj,
				new BaseCallback2<SucessResponse>(SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						dismissProgressDialog();
						if (t == null) {
							return;
						}
						if (t.error_code == null) {
							Intent itn = new Intent(OrderTrainningPlan.this,
									OrderTrainingPostInfo.class);
							itn.putExtra("coupon", coupon);
							startActivity(itn);
							// Finishing after starting the next screen removes this one from the
							// back stack, so back does not return to the confirmation.
							finish();
						} else {
							ToastInfoShort(t.error_reason);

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
}
