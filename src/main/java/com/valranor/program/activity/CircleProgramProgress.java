/*
 * Loads a program's progress from the server and shows it on a circular progress view, then opens
 * a job screen when the view reports a tap at a position. onCreate reads the program id from the
 * intent and posts an INIT_DATA message, and the handler for that message calls
 * getProgramProgress. That request sends the stored token, the program id and the application's
 * club id. On success it stores the response in ppr and hands it to the view. onSingleTapUp reads
 * ppr to choose between HiitTraining and Jobs, so taps only act once a request has succeeded.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.request.ProgramProgressRequest;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.program.view.CircleProgramProgressView;

import org.apache.http.Header;

public class CircleProgramProgress extends BaseActivity implements
		CircleProgramProgressView.onRoundSpinViewListener {
	/**
	 * Message code for the handler built in onCreate; receiving it starts the progress request.
	 */
	private final static int INIT_DATA = 5;
	private final static int INIT_CACHE_DATA = 6;
	private CircleProgramProgressView cpm_cpp;
	/**
	 * Latest progress response, null until the first successful request; tap positions index into
	 * its jobs list.
	 */
	private ProgramProgressResponse ppr;
	private String mProgramid;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_programprogress_main);
		mProgramid = getIntent().getStringExtra("programid");
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT_DATA:
					getProgramProgress();
					break;
				}
			}
		};
		// The message is handled on a later pass of the main looper, after onCreate has returned,
		// so cpm_cpp is already assigned by the time the success callback calls setProgram on it.
		mHandler.sendMessage(mHandler.obtainMessage(INIT_DATA));
		cpm_cpp = (CircleProgramProgressView) findViewById(R.id.cpm_cpp);
		cpm_cpp.setOnRoundSpinViewListener(this);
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
	public void onSingleTapUp(int position) {
		Intent intent = new Intent();
		// A job with no tasks and exactly one HIIT opens that HIIT directly; any other shape,
		// including several HIITs, goes to the job list. ppr is null until the request succeeds,
		// so a tap before that does nothing.
		if (ppr == null) {
			return;
		}
		if (ppr.jobs.get(position).tasks.size() == 0
				&& ppr.jobs.get(position).hiits.size() == 1) {

			intent.setClass(CircleProgramProgress.this, HiitTraining.class);
			intent.putExtra("hiittask", ppr.jobs.get(position).hiits.get(0));
			intent.putExtra("mProgramid", ppr.programid);
			intent.putExtra("mJobid", ppr.jobs.get(position).jobid);
			startActivity(intent);
		} else {
			intent.setClass(this, Jobs.class);
			intent.putExtra("mJob", ppr.jobs.get(position));
			startActivity(intent);
		}
		// Positions 1 to 6 also show a short toast with the position; 0 or any higher value shows
		// none.
		switch (position) {
		case 1:
			ToastInfoShort("place:1");
			break;
		case 2:
			ToastInfoShort("place:2");
			break;
		case 3:
			ToastInfoShort("place:3");
			break;
		case 4:
			ToastInfoShort("place:4");
			break;
		case 5:
			ToastInfoShort("place:5");
			break;
		case 6:
			ToastInfoShort("place:6");
			break;
		}
	}

	private void getProgramProgress() {
		ProgramProgressRequest mReq = new ProgramProgressRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.programid = mProgramid;
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		Log.e("tag", "get net work request");
		showProgressDialog();
		ApiProvider.GetProgramProgress(mReq,
				new BaseCallback2<ProgramProgressResponse>(
						ProgramProgressResponse.class) {

					@Override
					public void onSuccessful(int statusCode,
							Header[] headers,
							ProgramProgressResponse t) {
						dismissProgressDialog();

						// Replaces any earlier response, and later taps index into this one's
						// jobs.
						ppr = t;
						cpm_cpp.setProgram(ppr);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}

				});
	}

}
