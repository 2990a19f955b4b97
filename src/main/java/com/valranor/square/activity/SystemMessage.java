/*
 * Lists system messages twenty at a time with pull-up paging, then asks the server to clear the
 * unread system count. getSysMessList sends the stored token, lastid and sinceid. Its callback
 * either builds a SystemMessageAdapter when ada is null or appends to it, and it records the
 * reply's lastid for the next page. canload keeps a second load-more from starting while one is in
 * flight. onRefresh clears ada and both ids, so the next reply starts the list over.
 */
package com.valranor.square.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.square.adapter.SystemMessageAdapter;
import com.valranor.club.request.SysMessListRequest;
import com.valranor.club.response.SysMessListRespone;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessage extends BaseActivity{
	
	private XListView lv;
	private Button back;
	private TextView title;
	/**
	 * Cleared when a load-more starts. The success paths and onFailure set it true again, so the
	 * load-more gesture has at most one page request pending.
	 */
	private boolean canload = true;
	
	private String sinceid_global,lastid_global,from;
	
	private SystemMessageAdapter ada;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.listview_withtabbar);
		from = this.getIntent().getStringExtra("from");
		
		lv = (XListView) this.findViewById(R.id.list_lv);
		back = (Button) this.findViewById(R.id.message_back);
		title = (TextView)this.findViewById(R.id.message_title);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		lv.setDivider(null);
		
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				lastid_global = "";
				sinceid_global = "";
				// Nulling the adapter makes the next successful reply take the first-page branch,
				// so the list is replaced instead of appended to.
				ada = null;
				getSysMessList(lastid_global,sinceid_global,"20");
			}

			@Override
			public void onLoadMore() {
				if(canload)
				{
					canload = false;
				getSysMessList(lastid_global,sinceid_global,"20");	
				}
			}

		});
		
		// First page: empty ids and a page size of 20, with ada still null.
		getSysMessList("","","20");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemMessage.this.finish();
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
	
	public void getSysMessList(String lastid,String sinceid,String pagesize)
	{
		this.showProgressDialog();
		SysMessListRequest req = new SysMessListRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.lastid = lastid;
		req.sinceid = sinceid;
		req.pagesize = pagesize;
		ApiProvider.SystemMessageList(req, new BaseCallback2<SysMessListRespone>(SysMessListRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SysMessListRespone t) {

				dismissProgressDialog();
				lv.stopLoadMore();
				lv.stopRefresh();
				if(t != null && t.error_code == null)
				{
					if(ada == null)
					{
						canload = true;
						// A first page shorter than the page size of 20 means there is nothing
						// more to fetch, so paging is switched off and the footer removed. For
						// example, 7 messages turns paging off, while exactly 20 keeps it on.
						if(t.msgs.size() < 20)
						{
							lv.setPullLoadEnable(false);
							lv.removeFooter();
						}
						else {
							lv.setPullLoadEnable(true);
						}
						ada = new SystemMessageAdapter(SystemMessage.this, t.msgs);
						lv.setAdapter(ada);
					}
					else {
						canload = true;
						// An empty later page ends paging. The early return skips both the lastid
						// update and clearSysCount.
						if(t.msgs.size() == 0)
						{
							lv.setPullLoadEnable(false);
							lv.hideFooter(); 
							return;
						}
						else {
							ada.addList(t.msgs);
							ada.notifyDataSetChanged();
						}
						
					}
					// The next load-more passes this lastid; sinceid_global is left unchanged.
					lastid_global = t.lastid; 
					clearSysCount();
				}
				else {
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));		
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable arg3) {

				lv.stopLoadMore();
				lv.stopRefresh();
				canload = true;
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			
			}
			
		});
	}
	
	/**
	 * Sends the token and an empty lastid as a JSON body string. The JSONException catch only
	 * prints the trace, and the request is still sent with whatever was put. On an error reply
	 * whose reason is not empty, that reason is toasted; a success or a network failure shows
	 * nothing.
	 */
	public void clearSysCount()
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("lastid", "");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		ApiProvider.ClearSysCount(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				if(t != null && t.error_code == null)
				{
					
				}
				else
				{
					if(t != null && !"".equalsIgnoreCase(t.error_reason))
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable arg3) {
			}
		},obj.toString());
	}
}
