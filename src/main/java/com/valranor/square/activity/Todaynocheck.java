/*
 * Shows a club's list for day "1" twenty entries at a time, paging by lastid. onCreate fetches the
 * first page while golable_lastid is still null. Each load-more calls getTomoComeList again with
 * the lastid saved from the last reply. The callback creates a TomorrowAdapter in "nocheck" mode
 * on the first reply and appends on later ones, and canload blocks overlapping load-more requests.
 */
package com.valranor.square.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.square.adapter.TomorrowAdapter;
import com.valranor.square.request.TomorrowcomelistRequest;
import com.valranor.square.respone.TomorrowcomeResponse;

import org.apache.http.Header;

public class Todaynocheck extends BaseActivity{
	
	private Button back;
	
	private XListView lv;
	private TomorrowAdapter adapter;
	
	/**
	 * golable_lastid is null until the first successful reply, so the first request sends a null
	 * lastid.
	 */
	private String golable_lastid,clubid;
	private boolean canload = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.today_nocheck);
		
		back = (Button) this.findViewById(R.id.list_back);
		lv = (XListView) this.findViewById(R.id.list_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		lv.setDivider(null);
		
		clubid = this.getIntent().getStringExtra("clubid");
		// adapter is still null at this point, so this reply builds the adapter.
		getTomoComeList(clubid, "1", golable_lastid);
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Todaynocheck.this.finish();
			}
		});
		
		lv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {

			}
			
			@Override
			public void onLoadMore() {
				if(canload)
				{
				canload = false;	
				getTomoComeList(clubid, "1", golable_lastid);
				}
			}
		});
		
	}
	
	public void getTomoComeList(String clubid,String day,String lastid)
	{
		this.showProgressDialog();
		TomorrowcomelistRequest req = new TomorrowcomelistRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.clubid = clubid;
		req.day = day;
		req.lastid = lastid;
		req.pagesize = "20";
		// The checked flag is set only for day "1", and "1" is the only day this screen requests.
		if(day.equalsIgnoreCase("1"))
		{
			req.checked = "1";
		}
		ApiProvider.Tomorrowcomelist(req, new BaseCallback2<TomorrowcomeResponse>(TomorrowcomeResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, TomorrowcomeResponse t) {
				dismissProgressDialog();
				// Reset before the result is checked, so load-more is enabled again after error
				// replies too.
				canload = true;
				if(t != null && t.error_code == null)
					{
						if(adapter == null)
						{
							adapter = new TomorrowAdapter(Todaynocheck.this, t.wishlist,"nocheck",false);
							lv.setAdapter(adapter);
							// Fewer than 20 items on the first page means the list is complete, so
							// paging and the footer are turned off.
							if(t.wishlist.size() < 20)
							{
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							}
							else {
								lv.setPullLoadEnable(true);
							}
						}
						else {
							// An empty follow-up page ends paging and returns before
							// golable_lastid is overwritten.
							if(t.wishlist.size() == 0)
							{
								lv.setPullLoadEnable(false);
								lv.hideFooter(); 
								return;
							}
							else {
								adapter.addList(t.wishlist);
								adapter.notifyDataSetChanged();
							}
							
						}
						golable_lastid = t.lastid;
					}
				else {		
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable arg3) {
				dismissProgressDialog();
				canload = true;
				ToastInfoShort(getString(R.string.networkiswrong));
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
}
