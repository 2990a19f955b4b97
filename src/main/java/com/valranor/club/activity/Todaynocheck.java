/*
 * Requests a club's list through Tomorrowcomelist with day "1" and the checked flag, and shows it
 * under the title for today's members who have not checked in. Paging works by cursor: the first
 * call sends a null lastid, and each success stores response.lastid for the next load-more.
 * canload blocks overlapping load-more requests. The first reply builds the adapter from its list,
 * and later replies append. Fewer than 20 entries turns load-more off.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.TomorrowAdapter;
import com.valranor.club.request.TomorrowcomelistRequest;
import com.valranor.club.response.TomorrowcomeResponse;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;

import org.apache.http.Header;

public class Todaynocheck extends BaseActivity {
	private Button back;
	private TomorrowAdapter adapter;
	/**
	 * golable_lastid is null until the first successful reply, so the first request goes out
	 * without a cursor.
	 */
	private String clubid,golable_lastid;
	private XListView lv;
	/**
	 * Cleared when a load-more starts and set again on failure or on a non-error reply.
	 */
	private boolean canload=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_nocheck);
		back=(Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.list_lv);
		((TextView)findViewById(R.id.title)).setText("今日未签到");
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		lv.setDivider(null);
		clubid=getIntent().getStringExtra("clubid");
		getTomoComeList(clubid, "1", golable_lastid);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				if(canload){
					canload=false;
					// The day stays "1" on every page, so every page carries checked="1" as well.
					getTomoComeList(clubid, "1", golable_lastid);
				}
				
			}
		});
		
		
	}
	public void getTomoComeList(String clubid,String day,String lastid){
		showProgressDialog();
		TomorrowcomelistRequest req=new  TomorrowcomelistRequest();
		req.access_token=MySharedPreferences.getString("token");
		req.clubid=clubid;
		req.day=day;
		req.lastid=lastid;
		req.pagesize="20";
		// checked is set only for day "1", which is the only day this screen sends.
		if(day.equalsIgnoreCase("1")){
		    req.checked="1";	
		}
		ApiProvider.Tomorrowcomelist(req,new BaseCallback2<TomorrowcomeResponse>(TomorrowcomeResponse.class) {
		    @Override
		    public void onSuccessful(int statusCode, Header[] headers,
		    		TomorrowcomeResponse response) {
		    	dismissProgressDialog();
		    	if(response!=null&&response.error_code==null){
		    		// A full page of 20 keeps load-more on; a page of, say, 12 turns it off and
		    		// removes the footer.
		    		if(response.wishlist.size()<20){
		    			lv.setPullLoadEnable(false);
		    			lv.removeFooter();
		    		}else{
		    			lv.setPullLoadEnable(true);
		    		}
		    		if(adapter==null){
		    			canload=true;
		    			// The "nocheck" and false arguments set how TomorrowAdapter shows the rows
		    			// on this screen.
		    			adapter = new TomorrowAdapter(Todaynocheck.this,
		    					response.wishlist,"nocheck",false);
		    			lv.setAdapter(adapter);
		    		}else{
		    			canload=true;
		    			// An empty later page returns before the cursor is updated, so
		    			// golable_lastid keeps its old value.
		    			if(response.wishlist.size()==0){
		    				lv.setPullLoadEnable(false);
		    				lv.removeFooter();
		    				return;
		    			}
		    			adapter.addList(response.wishlist);
		    			adapter.notifyDataSetChanged();
		    		}
		    		golable_lastid=response.lastid;
		    	}else{
		    		ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
		    	}
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers, String msg,
		    		Throwable error) {
		    	// Only canload is reset here, so a later load-more retries with the same cursor.
		    	canload=true;
		    	dismissProgressDialog();
		    	ToastInfoShort(getString(R.string.networkiswrong));
		    }
		});
	    
	}

	@Override
	public void start(Activity activity) {
		super.superStart(this);
	}
	@Override
	public void finish(Activity activity) {
		super.superFinish(this);
	}
}
