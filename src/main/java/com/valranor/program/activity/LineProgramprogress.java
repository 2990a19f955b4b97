/*
 * Lists the jobs of one program, taken from the "ppr" Intent extra, and sends the user on to
 * HiitTraining for a chosen entry. The "trainnerid" extra sets the mode. Without it, the chosen
 * job goes back to the caller as an activity result, and a reset button is offered that posts a
 * reset request and then returns the first job. With it, HiitTraining is started directly and
 * reset is hidden. A Handler runs a shrink animation on lpm_iconbg and then hides the view.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.XListView;
import com.valranor.program.adapter.LineProgramProgressAdapter;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.response.ResetprocessResponse;
import com.valranor.program.view.OkAndCancleDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LineProgramprogress extends BaseActivity implements View.OnClickListener, OkAndCancleDialog.OKandCancleClickListener {

	private ProgramProgressResponse ppr;
	private LineProgramProgressAdapter lppa;

	private static final int INIT_DATA = 5;
	private static final int INIT_CACHE_DATA = 6;
	private static final int BACK_ANIM = 8;
	private static final int HIDE_AM = 9;
	private String trainnerID;

	/**
	 * Bound to the thread that builds the activity; BACK_ANIM starts animBack, and HIDE_AM hides
	 * lpm_iconbg and clears its animation, dropping the end state kept by fill-after.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_ANIM:
				animBack();
				break;
			case HIDE_AM:
				lpm_iconbg.setVisibility(View.INVISIBLE);
				lpm_iconbg.clearAnimation();
				break;
			case INIT_DATA:
				break;
			case INIT_CACHE_DATA:
				break;
			}
		};
	};

	private XListView lpm_listview;
	private View lpm_iconbg;
	/**
	 * Set true to make onResume replay the shrink animation; animBack resets it.
	 */
	private boolean needBackAm = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_programprogress_main);
		changeBarColor("");
		trainnerID = getIntent().getStringExtra("trainnerid");

		lpm_listview = (XListView) findViewById(R.id.lpm_listview);
		lpm_listview.setPullLoadEnable(false);
		lpm_listview.setPullRefreshEnable(false);
		// Must be present in the Intent, since ppr.name and ppr.jobs are read without null checks.
		ppr = (ProgramProgressResponse) getIntent().getSerializableExtra("ppr");
		lppa = new LineProgramProgressAdapter(this, ppr, trainnerID != null);
		lpm_listview.setAdapter(lppa);

		lpm_iconbg = findViewById(R.id.lpm_iconbg);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_program_progress_details).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText(ppr.name);
		TextView tv = ((TextView) findViewById(R.id.tv_program_progress_details));
		// The details view doubles as the reset button and is offered only when no trainer id was
		// passed.
		if (trainnerID != null) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText("重置");
			tv.setOnClickListener(this);
		}
	}

	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needBackAm) {
			// BACK_ANIM is delayed by 100 ms after resume rather than running animBack at once.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(BACK_ANIM), 100);
		}
	}

	public void animBGclick(int position, int cx, int cy, int jobcnt, int currentcycle) {

		gotoHiittraining(position, jobcnt, false);
	}

	/**
	 * Duration in milliseconds and the fixed pixel offset used by animBack.
	 */
	int time = 300;
	int dx = 0;
	int dy = 0;

	/**
	 * Shrinks lpm_iconbg from ten times its size to normal about its centre while holding it at
	 * (dx, dy), then posts HIDE_AM when the animation ends.
	 */
	public void animBack() {
		needBackAm = false;
		AnimationSet as = new AnimationSet(true);
		TranslateAnimation tam = new TranslateAnimation(dx, dx, dy, dy);
		ScaleAnimation sam = new ScaleAnimation(10f, 1f, 10f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		as.addAnimation(sam);
		as.addAnimation(tam);
		as.setDuration(time);
		as.setFillAfter(true);
		lpm_iconbg.startAnimation(as);
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendMessage(mHandler.obtainMessage(HIDE_AM));
			}
		});
	}

	
	/**
	 * The flat position encodes cycle and job: the job index is position % jobcnt and the cycle is
	 * position / jobcnt + 1. With jobcnt 3 and position 7, the first hiit task of job 1 is sent
	 * with cycle and cuMonth "3" and cuDay "2".
	 */
	private void gotoHiittraining(int position, int jobcnt, boolean resetprogram) {
		if (trainnerID == null) {
			Intent intent = new Intent();
			intent.setClass(LineProgramprogress.this, HiitTraining.class);
			intent.putExtra("hiittask", ppr.jobs.get(position % jobcnt).hiits.get(0));
			intent.putExtra("resetprogram", resetprogram);
			intent.putExtra("mProgramid", ppr.programid);
			intent.putExtra("cycle", String.valueOf(position / jobcnt + 1));
			intent.putExtra("mJobid", ppr.jobs.get(position % jobcnt).jobid);
			intent.putExtra("colorid", position);
			intent.putExtra("ppr", ppr);
			intent.putExtra("programname", ppr.jobs.get(position % jobcnt).name);
			intent.putExtra("cuMonth", String.valueOf(position / jobcnt + 1));
			intent.putExtra("cuDay", String.valueOf(position % jobcnt + 1));
			// Without a trainer id the choice is returned to the caller and this screen closes,
			// instead of opening HiitTraining itself.
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(LineProgramprogress.this, HiitTraining.class);
			intent.putExtra("hiittask", ppr.jobs.get(position % jobcnt).hiits.get(0));
			intent.putExtra("mProgramid", ppr.programid);
			intent.putExtra("cycle", String.valueOf(position / jobcnt + 1));
			intent.putExtra("mJobid", ppr.jobs.get(position % jobcnt).jobid);
			intent.putExtra("colorid", position);
			intent.putExtra("trainnerid", trainnerID);
			intent.putExtra("ppr", ppr);
			startActivity(intent);
		}
	}

	/**
	 * A JSONException is only printed, so the request still goes out with whatever fields were
	 * set.
	 */
	private void resetProgress() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("programid", ppr.programid);
			obj.put("access_token", MySharedPreferences.getString("token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		showProgressDialog();
		ApiProvider.Postresetprocess(new BaseCallback2<ResetprocessResponse>(ResetprocessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, ResetprocessResponse t) {
				dismissProgressDialog();
				MySharedPreferences.putBoolean("homeprogram", true);
				ToastInfoLong("已成功重置任务");
				// After a successful reset the first entry, position 0 (job 0, cycle 1, day 1), is
				// returned with resetprogram true.
				gotoHiittraining(0, StringUtil.getIntFromString(ppr.job_count), true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		}, obj.toString());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_program_progress_details:
			// Reset runs only after confirmation: the dialog calls back onOkClick, which starts
			// resetProgress, or onCancleClick, which does nothing.
			OkAndCancleDialog ocd = new OkAndCancleDialog(LineProgramprogress.this, LineProgramprogress.this, R.string.ok, R.string.wificancel, R.string.resettitle, R.string.resetmsg);
			ocd.show();
			break;

		default:
			break;
		}

	}

	@Override
	public void onOkClick(View v) {
		resetProgress();
	}

	@Override
	public void onCancleClick(View v) {

	}

}
