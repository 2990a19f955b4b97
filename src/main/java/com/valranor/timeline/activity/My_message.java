/*
 * Lists the users the current user has private messages with, paged through an XListView with
 * pull-to-refresh and load-more. getMyMessageList sends the token, a page size of 20 and the
 * cursor it is given. The callback uses that cursor to choose between replacing and appending,
 * then stores the server's next cursor in lastid_g for the following load-more. An empty first
 * page shows the no-content view.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.MymessageUserlistAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.MyMessageUserListResopne;

import org.apache.http.Header;

public class My_message extends BaseActivity{
	private TextView message_title;
	private Button back;
	private String guid;
	private String clubid;
	private XListView lv ;
	/**
	 * Cursor for the next page; it is null on first load and reset to empty on refresh, and both
	 * are treated as a first-page request.
	 */
	private String lastid_g;
	private MymessageUserlistAdapter myadapter;
	private RelativeLayout nofeed_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		message_title = (TextView)findViewById(R.id.title);
		back = (Button)findViewById(R.id.back);
		lv = (XListView)findViewById(R.id.list_lv);
		nofeed_rl = (RelativeLayout)findViewById(R.id.nofeed_rl);
		
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.removeFooter();
		myadapter = new MymessageUserlistAdapter(this,"friend");
		lv.setAdapter(myadapter);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				lastid_g="";
				getMyMessageList(lastid_g);
			}
			
			@Override
			public void onLoadMore() {
				getMyMessageList(lastid_g);
			}
		});
		message_title.setText("我的私信");

		getMyMessageList(lastid_g);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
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
	
	
	/**
	 * lastid is final so the callback sees the cursor this request was sent with, even after
	 * lastid_g changes.
	 */
	private void getMyMessageList(final String lastid){
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.pagesize = "20";
		mReq.lastid = lastid;
		ApiProvider.GetMymessageUserlist(mReq, new BaseCallback2<MyMessageUserListResopne>(MyMessageUserListResopne.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, MyMessageUserListResopne t) {
				lv.stopLoadMore();
				lv.stopRefresh();
				dismissProgressDialog();
				if(t!=null){
					// A short page of fewer than 20 users turns load-more off, while a full page
					// keeps it on.
					if(t.msguser.size()<20){
						lv.setPullLoadEnable(false);
					}else{
						lv.setPullLoadEnable(true);
					}
					// On a first page the list is replaced and the empty-state view is toggled by
					// size; later pages are only appended.
					if(lastid==null||lastid.equalsIgnoreCase("")){
						myadapter.freshList(t.msguser);
						myadapter.notifyDataSetChanged();
						if(t.msguser.size()==0){
							nofeed_rl.setVisibility(View.VISIBLE);
						}else{
							nofeed_rl.setVisibility(View.GONE);
						}
					}else{
						myadapter.addList(t.msguser);
						myadapter.notifyDataSetChanged();
					}
					lastid_g = t.lastid;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				// The cursor is kept on failure, so the next load-more asks for the same page
				// again.
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	
	}

	
}
