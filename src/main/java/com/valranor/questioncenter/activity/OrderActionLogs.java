/*
 * Shows the action log entries of one order as a timeline list, with the order taken from the
 * "orderid" intent extra. getorderactiondetail requests pages of 20 from
 * ApiProvider.Getorderactiondetail. An empty lastid replaces the adapter's entries, and the saved
 * cursor mylastid appends the next page. Refresh clears mylastid and reloads from the start, while
 * load-more sends the saved cursor. The inner OrderLogsAdapter holds the entries and draws the
 * first row in a highlighted style.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.respone.OrderActionLog;
import com.valranor.questioncenter.respone.OrderActionLogsRespone;
import com.valranor.timeline.request.TokenRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 项目名称：valranor
 * 类描述：订单日志
 */
public class OrderActionLogs extends BaseActivity implements View.OnClickListener {
	private XListView lv;
	/**
	 * Cursor taken from the last successful response and sent on load-more. Refresh resets it to
	 * "".
	 */
	private String mylastid; 
	private OrderLogsAdapter orderadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		findViewById(R.id.back).setOnClickListener(this);
		lv = (XListView) findViewById(R.id.list_lv);
		// Load-more starts enabled, and each response disables it when the page holds fewer than
		// 20 entries.
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mylastid = "";
                // The order id is read from the intent on every call, so refresh and load-more
                // always target the order the activity was opened with.
                getorderactiondetail(getIntent().getStringExtra("orderid"),"");
            }

            @Override
            public void onLoadMore() {
            	getorderactiondetail(getIntent().getStringExtra("orderid"), mylastid);
            }
        });
		((TextView) findViewById(R.id.title)).setText("课程记录");
		orderadapter = new OrderLogsAdapter();
		lv.setAdapter(orderadapter);
		getorderactiondetail(getIntent().getStringExtra("orderid"), "");
	}

	@Override
	public void start(Activity ac) {
		superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		superFinish(this);
	}
	/**
	 * 获取订单日志
	 */
	public void getorderactiondetail(String orderid,final String lastid){
		// The dialog is dismissed in both callbacks. The pagesize of "20" matches the size test in
		// onSuccessful.
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.orderid = orderid;
		req.lastid = lastid;
		req.pagesize = "20";
		ApiProvider.Getorderactiondetail(req, new BaseCallback2<OrderActionLogsRespone>(OrderActionLogsRespone.class) {
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					OrderActionLogsRespone t) {
				lv.stopRefresh();
                lv.stopLoadMore();
                dismissProgressDialog();
                if (t != null) {
                    // A page of 19 entries turns load-more off, and a full page of 20 leaves it
                    // on.
                    if (t.logs.size() < 20) {
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setPullLoadEnable(true);
                    }
                    // A non-empty cursor appends the page, and an empty or null one replaces the
                    // entries. A single notifyDataSetChanged after either branch redraws the list.
                    if (lastid != null && !lastid.equalsIgnoreCase("")) {
                    	orderadapter.addData(t.logs);
                    } else {
                    	orderadapter.freshData(t.logs);
                    }
                    orderadapter.notifyDataSetChanged();
                    // The cursor is updated only on a non-null response, so a failed load-more can
                    // retry with the same id.
                    mylastid = t.lastid;
                }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				// On failure the refresh and load-more indicators are stopped so the list can be
				// pulled again, and a network error toast is shown.
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view wired to this listener, and it closes the activity.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 订单日志的适配器
	 */
	public class OrderLogsAdapter extends BaseAdapter{

		/**
		 * Entries shown by the list. freshData stores the given list object itself, so a later
		 * addData appends to that same list.
		 */
		public List<OrderActionLog> logs = new ArrayList<OrderActionLog>();
		@Override
		public int getCount() {
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position rather than the entry. getView reads logs directly by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
        /**
         * 刷新列表
         */
		public void freshData(List<OrderActionLog> mylogs){
			this.logs = mylogs;
		}
		
		public void addData(List<OrderActionLog> mylogs){
			this.logs.addAll(mylogs);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in. Its child views are
			// cached in a ViewHolder stored as the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(OrderActionLogs.this).inflate(R.layout.orderactionlogitem, null);
				holder.topline = convertView.findViewById(R.id.top_line);
				holder.bottomline = convertView.findViewById(R.id.bottom_line);
				holder.centorcircle = convertView.findViewById(R.id.center_circle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				holder.updatetime = (TextView) convertView.findViewById(R.id.updatetime);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.subtitle.setText(logs.get(position).subtitle);
			holder.title.setText(logs.get(position).title);
			holder.updatetime.setText(logs.get(position).opdate);
			
			// The first row hides its top line and uses valranor_textcolor with a red circle, and
			// every other row shows the line with valranor_timecolor and a gray circle. Both
			// branches set all three properties, so a recycled view never keeps the first row's
			// look.
			if(position==0){
				holder.topline.setVisibility(View.INVISIBLE);
				holder.title.setTextColor(getResources().getColor(R.color.valranor_textcolor));
				holder.centorcircle.setBackgroundResource(R.drawable.red_circle);
			} else {
				holder.topline.setVisibility(View.VISIBLE);
				holder.title.setTextColor(getResources().getColor(R.color.valranor_timecolor));
				holder.centorcircle.setBackgroundResource(R.drawable.gray_circle);
			}
			return convertView;
		}
		/**
		 * Cached child views of one timeline row, kept as the row view's tag.
		 */
		private class ViewHolder{
			public View topline;
			public View bottomline;
			public View centorcircle;
			public TextView title;
			public TextView subtitle;
			public TextView updatetime;
		}
	}

}
