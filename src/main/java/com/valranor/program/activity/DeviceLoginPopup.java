/*
 * Shows a commitment's seed counts in a popup. When the window first gains focus and the seed
 * progress is at least 2, it fades the seed image out and back in. onCreate finishes at once if no
 * "commitment" extra was passed; otherwise it parses the progress and fills the counts. The OK
 * button closes the screen through onBackPressed.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.response.Commitment;

public class DeviceLoginPopup extends BaseActivity implements View.OnClickListener {
	private Commitment mCommitment;
	private TextView device_login_ok;
	private TextView device_login_seed_meet_count;
	private TextView device_login_seed_runningdays;
	private int seedProgress = 0;
	private ImageView device_login_seedimg;
	/**
	 * Keeps the fade to one run per activity, since the window can gain focus many times.
	 */
	private boolean animationDone = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_login_view);
		changeBarColor("");
		mCommitment = (Commitment) getIntent().getSerializableExtra("commitment");
		if (mCommitment == null) {
			this.finish();
		} else {
			device_login_seedimg = (ImageView) findViewById(R.id.device_login_seedimg);
			// A missing or "0" progress keeps seedProgress at 0, which never animates.
			if (mCommitment != null && mCommitment.seed != null && mCommitment.seed.seed_progress != null && !mCommitment.seed.seed_progress.equalsIgnoreCase("0")) {
				seedProgress = StringUtil.getIntFromString(mCommitment.seed.seed_progress);
			}
			
			device_login_seed_meet_count = (TextView) findViewById(R.id.device_login_seed_meet_count);
			device_login_seed_runningdays = (TextView) findViewById(R.id.device_login_seed_runningdays);
			device_login_ok = (TextView) findViewById(R.id.device_login_ok);
			device_login_ok.setOnClickListener(this);
			// The seed counts are shown only when the commitment carries a seed.
			if (mCommitment.seed != null) {
				device_login_seed_meet_count.setText(mCommitment.seed.seed_meet_count);
				device_login_seed_runningdays.setText(mCommitment.seed.seed_runningdays);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// The fade is started here rather than in onCreate, so it runs once the window has focus.
		if (hasFocus) {
			if (!animationDone) {
				if (seedProgress >= 2) {
					doSeedAnimation();
					animationDone = true;
				}
			}
		}
	}

	private void doSeedAnimation() {
		// fillAfter holds the image at zero alpha after the 2 s fade-out. Without it, the image
		// would jump back to full alpha before the fade-in starts in onAnimationEnd.
		AlphaAnimation aamoff = new AlphaAnimation(1.0f, 0f);
		aamoff.setDuration(2000);

		aamoff.setFillAfter(true);
		aamoff.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fade-in starts only after the fade-out ends, so the whole effect lasts 4 s.
				AlphaAnimation aamon = new AlphaAnimation(0f, 1.0f);
				aamon.setDuration(2000);
				device_login_seedimg.startAnimation(aamon);

			}
		});
		device_login_seedimg.startAnimation(aamoff);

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
		case R.id.device_login_ok:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
