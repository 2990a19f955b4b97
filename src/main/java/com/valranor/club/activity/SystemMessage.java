/*
 * Shows system messages in an XListView, 20 per page, with load-more as the only way to fetch
 * further pages. Each successful response stores its lastid, which the next load-more sends as the
 * paging cursor. canload stops a second load-more from starting while one is still in flight. The
 * first response builds the adapter, and later ones append to it. A page with fewer than 20
 * entries turns load-more off and removes the footer.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.SystemMessageAdapter;
import com.valranor.club.request.SysMessListRequest;
import com.valranor.club.response.SysMessListRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;

import org.apache.http.Header;

// 系统消息
public class SystemMessage extends BaseActivity {
	private Button back;
	private XListView lv;
	/**
	 * Cleared when a load-more starts and set again in every response path except a null or error
	 * reply in onSuccessful.
	 */
	private boolean canload = true;
	/**
	 * lastid_global is the cursor from the latest page; sinceid_global is only ever set to "".
	 */
	private String lastid_global, sinceid_global, from;
	private SystemMessageAdapter ada;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		from = getIntent().getStringExtra("from");
		lv = (XListView) findViewById(R.id.list_lv);
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		lv.setDivider(null);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing both cursors and the adapter makes the next response build a fresh
				// adapter instead of appending.
				lastid_global = "";
				sinceid_global = "";
				ada = null;
				getSysMessList(lastid_global, sinceid_global,"20");

			}

			@Override
			public void onLoadMore() {
				if (canload) {
					canload = false;
					getSysMessList(lastid_global, sinceid_global,"20");
				}
			}
		});
		// The first request uses empty cursors, so it fetches the newest page.
		getSysMessList("", "","20");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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

	public void getSysMessList(String lastid,String sinceid,String pagesize) {
		showProgressDialog();
		SysMessListRequest req = new SysMessListRequest();
		req.access_token=MySharedPreferences.getString("token");
		req.lastid=lastid;
		req.sinceid=sinceid;
		req.pagesize="20";
		ApiProvider.SystemMessageList(req, new BaseCallback2<SysMessListRespone>(SysMessListRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SysMessListRespone response) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						if (response != null && response.error_code == null) {
							// For example, a page of 20 keeps load-more on, while a page of 7
							// turns it off and drops the footer, since the server has no more
							// entries.
							if (response.msgs.size() < 20) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							} else {
								lv.setPullLoadEnable(true);
							}
							// The first page creates the adapter. Later pages append. canload is
							// reset on both paths.
							if (ada == null) {
								canload = true;
								ada = new SystemMessageAdapter(
										SystemMessage.this);
								ada.refreshList(response.msgs);
								lv.setAdapter(ada);
							} else {
								canload = true;
								// An empty later page returns before lastid_global is updated, so
								// the old cursor is kept.
								if (response.msgs.size() == 0) {
									lv.setPullLoadEnable(false);
									lv.removeFooter();
									return;
								}
								ada.addList(response.msgs);
								ada.notifyDataSetChanged();
							}
							lastid_global = response.lastid;
						} else {
							ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg,
							Throwable error) {
						lv.stopLoadMore();
						lv.stopRefresh();
						// Resetting canload on failure lets the user retry with the same cursor.
						canload = true;
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}
}
