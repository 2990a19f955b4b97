/*
 * Shows a selectable list and fills it from one of two sources, chosen by the moresel extra. In
 * single-select mode, gettasktypelist fetches the entries and splits the response's
 * comma-separated bodypart field into the shared bodypart array. Tapping a row then opens
 * Mp_AddTaskToJob with that entry plus the jobid, po and memo extras this screen received. In
 * multi-select mode, the array arrives as the bodyparts extra, and row taps are not acted on here.
 * The adapter is given the save button and the mode flag.
 */
package com.valranor.makeprogram.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.makeprogram.adapter.ChoosetasktypeAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;

public class Mp_chooseTask_type extends BaseActivity implements android.view.View.OnClickListener{
	private XListView lv;
	private ChoosetasktypeAdapter ca;
	/**
	 * Received as the po extra (default 0) and only passed on to the next screen.
	 */
	private int po;
	private Button savebnt;
	private String jobid;
	private String postmemo ,postmemobefor;
	private TextView title;
	private boolean moresel=false;
	/**
	 * Entries currently shown; item clicks index into this array, so it must be filled before a
	 * row is tapped.
	 */
	private String [] bodypart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		Intent it = getIntent();
		jobid = it.getStringExtra("jobid");
		po = it.getIntExtra("po", 0);
		title =(TextView) findViewById(R.id.title);
		moresel =it.getBooleanExtra("moresel", false);
		savebnt = (Button) findViewById(R.id.save);
		postmemo = it.getStringExtra("postmemo");
		postmemobefor =it.getStringExtra("postmemobefor");
		findViewById(R.id.back).setOnClickListener(this);
		lv = (XListView) findViewById(R.id.list_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		ca = new ChoosetasktypeAdapter(this , moresel ,savebnt);
		lv.setAdapter(ca);	
		// Pull-to-refresh and load-more end up disabled once the adapter is attached, so the list
		// does not page.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);  
		if (!moresel){
		 title.setText("选择动作类型");
		 // Entries load asynchronously, so the list stays empty until the response arrives.
		 gettasktypelist();  
		}else{         
		 title.setText("选择训练部位");   
		 bodypart = it.getStringArrayExtra("bodyparts");     
		 // Entries come straight from the caller's bodyparts extra, with no request.
		 ca.freshList(bodypart);   
		 ca.notifyDataSetChanged();
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if (!moresel) {
					Intent it = new Intent(Mp_chooseTask_type.this, Mp_AddTaskToJob.class);
					// The row position is shifted down by one to index the array, so position 1
					// reads bodypart[0].
					it.putExtra("name", bodypart[arg2 - 1]);
					it.putExtra("jobid", jobid);
					it.putExtra("po", po);
					it.putExtra("postmemo", postmemo);
					it.putExtra("postmemobefor", postmemobefor);
					startActivity(it);
				}
			}
		});
		
	}
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}
	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
	//动作类型列表
	public void gettasktypelist(){
		TokenRequest req = new TokenRequest();
		// The token comes from shared preferences and is the only field of the request.
		req.access_token=MySharedPreferences.getString("token");
		ApiProvider.Gettasktypelist(req, new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
				dismissProgressDialog();
				lv.stopRefresh();lv.stopLoadMore();
				if (t != null) {
					if (t.error_code==null) {
					    // A response of "chest,back" becomes two entries. A non-null error_code
					    // toasts error_reason instead and leaves the list as it was. A null
					    // response only stops the refresh state.
					    bodypart = t.bodypart.split(",");
						ca.freshList(bodypart);	
						ca.notifyDataSetChanged();
					}else {
						ToastInfoShort(t.error_reason);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				// On failure the list's refresh state is reset and a message is shown; the
				// list keeps its previous contents.
				lv.stopLoadMore();
		        lv.stopRefresh();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early only for a cancel that carries no data. Every other result goes to the
		// base class, and for result code 11 the fresh extra is read from the data first.
		if (resultCode == Activity.RESULT_CANCELED && data == null)
			return;
		else {
			if (resultCode == 11) {
				data.getBooleanExtra("fresh", false);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
};
