/*
 * Shows the scene-training job list, fetching its rows from the server in a single request.
 * onCreate sets up an XListView that does not page, attaches a SpecilProgramAdapter and calls the
 * static getSpecialJobs. That method can also fill a history adapter and a section heading when a
 * caller passes them. Its callback fills either the history adapter or the jobs adapter, and it
 * leaves the list untouched on failure.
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
import com.valranor.program.adapter.SpecilHistoryAdapter;
import com.valranor.program.adapter.SpecilProgramAdapter;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.response.SpecialJobsResponse;

import org.apache.http.Header;

public class SpecilProgramlist extends BaseActivity{
	private Button back;
	private XListView lv;
	private SpecilProgramAdapter sa;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		back = (Button)findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.list_lv);
		lv.setDivider(null);
		title = (TextView)findViewById(R.id.title);
		title.setText("场景训练");
		sa = new SpecilProgramAdapter(this);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Pull-to-load, pull-to-refresh and the footer are all turned off, because the whole list
		// arrives from one call.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.removeFooter();
		lv.setAdapter(sa);
		// showHistory is false here, so the callback always takes the jobs branch and never
		// touches the null history adapter or section.
		getSpecialJobs(sa,false,null,lv,null);
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}
	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
	
	/**
	 * spa and listview are used only when showHistory is true and the response has a non-empty
	 * historyhiits list. section may be null and is then skipped. Only the access token from
	 * MySharedPreferences is set on the request.
	 */
	public static void getSpecialJobs(final SpecilProgramAdapter sa,final boolean showHistory,final SpecilHistoryAdapter spa,final XListView listview,final TextView section){
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetSpecialJobs(mReq, new BaseCallback2<SpecialJobsResponse>(SpecialJobsResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SpecialJobsResponse t) {
				// A null error_code is what marks the response as a success. Otherwise nothing in
				// the view changes.
				if(t!=null&&t.error_code==null){
					// History wins only when it was asked for and is non-empty. An empty or
					// missing history falls through to the recommended jobs.
					if(showHistory&&t.historyhiits!=null&&t.historyhiits.size()>0){
						if(section!=null)
							section.setText("最近完成的场景训练");
						spa.refreshList(t.historyhiits);
						spa.notifyDataSetChanged();
						// Setting spa as the adapter replaces sa, so the list now shows history
						// rows.
						listview.setAdapter(spa);
					}else{
						if(section!=null)
							section.setText("推荐的场景训练");
						sa.refresh(t.jobs);
						sa.notifyDataSetChanged();
					}
				}
			}

			// A failed request leaves the list as it was, with no message.
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
			}});
		}
}
