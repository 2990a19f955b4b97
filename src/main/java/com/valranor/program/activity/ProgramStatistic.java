/*
 * Shows one program's statistics in eight labelled rows, each a RelativeLayout holding title,
 * count and unit text views. onCreate binds the rows, reads the program id from the launching
 * intent and then calls getProgramStatistic. That method sends the token, club id and program id
 * through ApiProvider, and the success callback fills every row from the response. Six counts are
 * shown as received, while the time and weight values are parsed and scaled first. Both callbacks
 * close the progress dialog opened before the request.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.request.ProgramStatisticRequest;
import com.valranor.program.response.ProgramStatisticResponse;

import org.apache.http.Header;

public class ProgramStatistic extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Each row layout must contain views with ids tv_program_statistic_item_title,
	 * tv_program_statistic_item_count and tv_program_statistic_item_unit. The callback looks them
	 * up inside each row, so the same ids can repeat across rows.
	 */
	private RelativeLayout program_statistic_jobs_cnt;
	private RelativeLayout program_statistic_level_cnt;
	private RelativeLayout program_statistic_lessons_cnt;
	private RelativeLayout program_statistic_aerobic_cnt;
	private RelativeLayout program_statistic_aerobic_time;
	private RelativeLayout program_statistic_anaerobic_cnt;
	private RelativeLayout program_statistic_anaerobic_groups;
	private RelativeLayout program_statistic_anaerobic_weight;
	private TextView tv_program_progress_details;
	/**
	 * Taken from the "programid" intent extra; it is null if the extra is absent and is sent to
	 * the server unchanged.
	 */
	private String mProgramid;
	private TextView tv_program_header_title;
	private Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.program_statistic_main);
		//获取传递过来的参数
		mProgramid = getIntent().getStringExtra("programid");
		program_statistic_jobs_cnt = (RelativeLayout)this.findViewById(R.id.program_statistic_jobs_cnt);
		program_statistic_level_cnt = (RelativeLayout)this.findViewById(R.id.program_statistic_level_cnt);
		program_statistic_lessons_cnt = (RelativeLayout)this.findViewById(R.id.program_statistic_lessons_cnt);
		program_statistic_aerobic_cnt = (RelativeLayout)this.findViewById(R.id.program_statistic_aerobic_cnt);
		program_statistic_aerobic_time = (RelativeLayout)this.findViewById(R.id.program_statistic_aerobic_time);
		program_statistic_anaerobic_cnt = (RelativeLayout)this.findViewById(R.id.program_statistic_anaerobic_cnt);
		program_statistic_anaerobic_groups = (RelativeLayout)this.findViewById(R.id.program_statistic_anaerobic_groups);
		program_statistic_anaerobic_weight = (RelativeLayout)this.findViewById(R.id.program_statistic_anaerobic_weight);
		tv_program_progress_details = (TextView)this.findViewById(R.id.tv_program_progress_details);
		// INVISIBLE rather than GONE, so the hidden text still takes up its layout space.
		tv_program_progress_details.setVisibility(View.INVISIBLE);
		tv_program_header_title = (TextView)this.findViewById(R.id.title);
		tv_program_header_title.setText("概览");
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		// Called last so that every row field is assigned before the asynchronous callback writes
		// into it.
		getProgramStatistic();
	}
	
	private void getProgramStatistic() {
		ProgramStatisticRequest mReq = new ProgramStatisticRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		// The cast requires the application object to be a ValranorApplication; any other
		// application class throws ClassCastException here.
		mReq.clubid = ((ValranorApplication)getApplicationContext()).getClubid();
		mReq.programid = mProgramid;
		// Shown before the call; onSuccessful and onFailure each dismiss it, including on the
		// early null-response return.
		showProgressDialog();
		ApiProvider.GetProgramsStatistic(mReq, new BaseCallback2<ProgramStatisticResponse>(ProgramStatisticResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, ProgramStatisticResponse response) {
				// Row fields are passed straight to setText. A missing response shows an error; the
				// two converted rows below show an error if their value cannot be converted.
				dismissProgressDialog();
				if (response == null) {
					ToastInfoLong(getString(R.string.networkiswrong));
					return;
				}
				((TextView)program_statistic_jobs_cnt.findViewById(R.id.tv_program_statistic_item_title)).setText("任务数");
				((TextView)program_statistic_jobs_cnt.findViewById(R.id.tv_program_statistic_item_count)).setText(response.jobs_cnt);
				((TextView)program_statistic_jobs_cnt.findViewById(R.id.tv_program_statistic_item_unit)).setText("个");
				
				((TextView)program_statistic_level_cnt.findViewById(R.id.tv_program_statistic_item_title)).setText("关数");
				((TextView)program_statistic_level_cnt.findViewById(R.id.tv_program_statistic_item_count)).setText(response.level_cnt);
				((TextView)program_statistic_level_cnt.findViewById(R.id.tv_program_statistic_item_unit)).setText("关");
				
				((TextView)program_statistic_lessons_cnt.findViewById(R.id.tv_program_statistic_item_title)).setText("总训练数");
				((TextView)program_statistic_lessons_cnt.findViewById(R.id.tv_program_statistic_item_count)).setText(response.lessons_cnt);
				((TextView)program_statistic_lessons_cnt.findViewById(R.id.tv_program_statistic_item_unit)).setText("次");
				
				((TextView)program_statistic_aerobic_cnt.findViewById(R.id.tv_program_statistic_item_title)).setText("训练总数");
				((TextView)program_statistic_aerobic_cnt.findViewById(R.id.tv_program_statistic_item_count)).setText(response.aerobic_cnt);
				((TextView)program_statistic_aerobic_cnt.findViewById(R.id.tv_program_statistic_item_unit)).setText("次");
				
				((TextView)program_statistic_aerobic_time.findViewById(R.id.tv_program_statistic_item_title)).setText("总时长");
				// The cast to float comes before the division, so the fraction survives:
				// aerobic_time "150" gives 150f/60 = 2.5 before getFloatOne formats it, where
				// integer division would give 2. A non-numeric or null string makes Long.valueOf
				// throw NumberFormatException, which leaves the count text as it was and only
				// shows a toast; the unit label is still set afterwards.
				try {
					((TextView)program_statistic_aerobic_time.findViewById(R.id.tv_program_statistic_item_count)).setText(StringUtil.getFloatOne((float)Long.valueOf(response.aerobic_time).longValue()/(60)));
				} catch (NumberFormatException e) {
					ToastInfoLong(getString(R.string.networkiswrong));
				}
				((TextView)program_statistic_aerobic_time.findViewById(R.id.tv_program_statistic_item_unit)).setText("小时");
				
				((TextView)program_statistic_anaerobic_cnt.findViewById(R.id.tv_program_statistic_item_title)).setText("训练总数");
				((TextView)program_statistic_anaerobic_cnt.findViewById(R.id.tv_program_statistic_item_count)).setText(response.anaerobic_cnt);
				((TextView)program_statistic_anaerobic_cnt.findViewById(R.id.tv_program_statistic_item_unit)).setText("次");
				
				((TextView)program_statistic_anaerobic_groups.findViewById(R.id.tv_program_statistic_item_title)).setText("总组数");
				((TextView)program_statistic_anaerobic_groups.findViewById(R.id.tv_program_statistic_item_count)).setText(response.anaerobic_groups);
				((TextView)program_statistic_anaerobic_groups.findViewById(R.id.tv_program_statistic_item_unit)).setText("组");
				
				((TextView)program_statistic_anaerobic_weight.findViewById(R.id.tv_program_statistic_item_title)).setText("累计重量");
				// Same parse-and-scale as the time row but dividing by 1000: anaerobic_weight
				// "2500" becomes 2.5, and "abc" leaves the count untouched with a toast.
				try {
					((TextView)program_statistic_anaerobic_weight.findViewById(R.id.tv_program_statistic_item_count)).setText(StringUtil.getFloatOne((float)Long.valueOf(response.anaerobic_weight).longValue()/(1000)));
				} catch (NumberFormatException e) {
					ToastInfoLong(getString(R.string.networkiswrong));
				}
				((TextView)program_statistic_anaerobic_weight.findViewById(R.id.tv_program_statistic_item_unit)).setText("吨");
			}

			// On this path no row is filled, so the row layouts keep whatever content they were
			// inflated with.
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
			
		});
	}
	
	@Override
	public void start(Activity ac) {
		// Passes this activity, not the argument, to the base class's superStart; the ac parameter
		// is not used.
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
			// Calls the framework's no-argument finish(), not the finish(Activity) override above.
			finish();
			break;

		default:
			break;
		}
	}
}
