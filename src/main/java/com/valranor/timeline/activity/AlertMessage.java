/*
 * Shows the notification screen: a header of rows opening AlertMessage_Aboutme and
 * AlertMessage_sysMessage, above a list of system notifications paged 20 at a time. Each row has a
 * badge, shown when the matching count in the launching intent is present and not "0".
 * getSysNotify loads pages into NotifyAdapter. mylastid is the cursor shared by refresh, which
 * resets it, and load-more, which reuses it.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.SysMessListRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.NotifyAdapter;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

public class AlertMessage extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	private LayoutInflater flater;
	private TextView usermessage_tag;
	private TextView userpraise_tag;
	private TextView sysmessage_tag;
	private TextView alert_atmefeed_num_tag;
	
	private RelativeLayout usermessagerl;
	private RelativeLayout userpraiserl;
	private RelativeLayout sysmessagerl;
	private RelativeLayout alert_atmefeed_rl;
	
	private View headerView;
	
	private XListView lv;
	private NotifyAdapter notifyAdapter;
	/**
	 * Paging cursor, null until a non-empty page arrives and reset to empty by pull-to-refresh;
	 * either state makes the next response replace the list rather than extend it.
	 */
	private String mylastid;
	
	private RelativeLayout nofeed_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertmessage);
		initView();
		
		// A missing extra reads as null, so each count is checked for null, empty and "0" before
		// its badge is shown.
		if ((newcomments != null) && !newcomments.equalsIgnoreCase("") && !newcomments.equalsIgnoreCase("0")) {
			usermessage_tag.setVisibility(View.VISIBLE);
		}
		if ((newsysmsg != null) && !newsysmsg.equalsIgnoreCase("") && !newsysmsg.equalsIgnoreCase("0")) {
			sysmessage_tag.setVisibility(View.VISIBLE);
		}
		if ((newatmefeed != null) && !newatmefeed.equalsIgnoreCase("") && !newatmefeed.equalsIgnoreCase("0")) {
			alert_atmefeed_num_tag.setVisibility(View.VISIBLE);
		}
		if ((newpraise != null) && !newpraise.equalsIgnoreCase("") && !newpraise.equalsIgnoreCase("0")) {
			userpraise_tag.setVisibility(View.VISIBLE);
		}
		
		getSysNotify(mylastid);
	}
	
	/**
	 * Initialised at construction, before onCreate runs, so initView's assignments from the intent
	 * replace these defaults.
	 */
	private String newprograms = "";
	private String newsysmsg = "";
	private String newcomments = "";
	private String newatmefeed = "";
	private final String newpraise = "";
	
	public void initView(){
		
		newprograms = getIntent().getStringExtra("newprograms");
		newsysmsg = getIntent().getStringExtra("newsysmsg");
		newcomments = getIntent().getStringExtra("newcomments");
		newatmefeed = getIntent().getStringExtra("newatme");
		
		TextView title =  (TextView) findViewById(R.id.title);
		title.setText("通知");
		flater = LayoutInflater.from(this);
		headerView = flater.inflate(R.layout.alertmessage_header, null);
		
		usermessage_tag = (TextView) headerView.findViewById(R.id.alert_usermessage_num_tag);
		userpraise_tag = (TextView) headerView.findViewById(R.id.alert_praise_num_tag);
		sysmessage_tag = (TextView) headerView.findViewById(R.id.alert_sysmessage_num_tag);
		alert_atmefeed_num_tag = (TextView) headerView.findViewById(R.id.alert_atmefeed_num_tag);
		
		// onClick switches on view ids, not on these fields, so each row's click is routed by the
		// id it was looked up with.
		usermessagerl = (RelativeLayout) headerView.findViewById(R.id.alert_sysmessage_rl);
		userpraiserl = (RelativeLayout) headerView.findViewById(R.id.alert_praise_rl);
		sysmessagerl = (RelativeLayout) headerView.findViewById(R.id.alert_usermessage_rl);
		alert_atmefeed_rl = (RelativeLayout) headerView.findViewById(R.id.alert_atmefeed_rl);
		
		usermessagerl.setOnClickListener(this);
		sysmessagerl.setOnClickListener(this);
		alert_atmefeed_rl.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		
		lv = (XListView) findViewById(R.id.lv);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		
		lv.setDivider(null);
		// The header becomes the list's first item, above the notification rows.
		lv.addHeaderView(headerView);
		notifyAdapter = new NotifyAdapter(this);
		lv.setAdapter(notifyAdapter);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
	}
	
	public void getSysNotify(String lastid){
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.lastid = lastid;
		req.pagesize = "20";
		ApiProvider.GetSysnotify(req, new BaseCallback2<SysMessListRespone>(SysMessListRespone.class) {
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SysMessListRespone t) {
				dismissProgressDialog();
				lv.stopLoadMore();
				lv.stopRefresh();
				if ((t != null) && t.error_code == null) {
					// A page shorter than the pagesize of 20 ends paging: 7 messages turn
					// load-more off and remove the footer, while 20 keep it on.
					if (t.msgs.size() < 20) {
						lv.setPullLoadEnable(false);
						lv.removeFooter();
					}else {
						lv.setPullLoadEnable(true);
					}
					// The branch follows the field mylastid, not the lastid argument. An empty
					// later page just stops paging and returns before the cursor moves.
					if ((mylastid != null) && !mylastid.equalsIgnoreCase("")) {
						if (t.msgs.size() == 0) {
							lv.setPullLoadEnable(false);
							lv.removeFooter();
							return;
						}else {
							notifyAdapter.addList(t.msgs);
						}
					}else {
						if (t.msgs.size() == 0) {
							// An empty first page shows the placeholder and clears the adapter's
							// old rows.
							nofeed_rl.setVisibility(View.VISIBLE);
							notifyAdapter.refreshList(t.msgs);
							notifyAdapter.notifyDataSetChanged();
							return;
						}else {
							nofeed_rl.setVisibility(View.GONE);
							notifyAdapter.refreshList(t.msgs);
						}
						
					}
					notifyAdapter.notifyDataSetChanged();
					// The cursor only advances after a non-empty page has been shown.
					mylastid = t.lastid;
				}else {
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, 
					Throwable error) {
				lv.stopLoadMore();
				lv.stopRefresh();
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
		
	}
	/**
	 * Both hooks from BaseActivity do nothing on this screen.
	 */
	@Override
	public void start(Activity ac) {
		
	}
	@Override
	public void finish(Activity ac) {
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.alert_usermessage_rl:
			Intent it = new Intent(AlertMessage.this,AlertMessage_Aboutme.class);
			startActivity(it);
			// Opening a section hides its badge at once on this screen.
			usermessage_tag.setVisibility(View.GONE);
			break;
		case R.id.alert_sysmessage_rl:
			Intent its = new Intent(AlertMessage.this,AlertMessage_sysMessage.class);
			startActivity(its);
			sysmessage_tag.setVisibility(View.GONE);
			break;
		case R.id.alert_atmefeed_rl:
			// The mentions row opens the same screen as the user-message row, with "from" set to
			// "atmefeed".
			Intent atmefeeditn = new Intent(AlertMessage.this,AlertMessage_Aboutme.class);
			atmefeeditn.putExtra("from", "atmefeed");
			startActivity(atmefeeditn);
			alert_atmefeed_num_tag.setVisibility(View.GONE);
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the cursor makes the reply replace the adapter's rows instead of appending to
		// them.
		mylastid = "";
		getSysNotify(mylastid);
	}

	@Override
	public void onLoadMore() {
		getSysNotify(mylastid);
	}
}
