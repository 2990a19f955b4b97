/*
 * Shows the user's past private-training orders as a paged list with pull-to-refresh and
 * load-more. getmytrainerlist sends the token, the mlastid cursor and a page size of 20. Its
 * callback replaces the adapter's list when the cursor was empty and appends otherwise, then saves
 * the server's new cursor. Each row shows trainer, order name, service state and date range, opens
 * order details when tapped, and offers the appraisal screen for orders not yet commented. When
 * that screen returns result code 11 with "iscomment" true, onActivityResult resets the cursor and
 * reloads from the first page.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.activity.MyPrivateTrainer_Lessons;
import com.valranor.questioncenter.activity.MyPrivateTrainer_Lessons_gotoAppraise;
import com.valranor.questioncenter.respone.MyPrivateTrainer;
import com.valranor.questioncenter.respone.myPrivateTrainerMainRespone;
import com.valranor.timeline.request.TokenRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyLessonOrders extends BaseActivity {
	private Button back;
	private XListView lv;
	/**
	 * Paging cursor: null or empty means the next request fetches the first page.
	 */
	private String mlastid;
	private OrdersAdapter oadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		back = (Button) findViewById(R.id.back);
		lv = (XListView) findViewById(R.id.list_lv);
		((TextView)findViewById(R.id.title)).setText("历史订单");
		oadapter = new OrdersAdapter();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setAdapter(oadapter);

		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mlastid = "";
				getmytrainerlist();
			}

			@Override
			public void onLoadMore() {
				getmytrainerlist();
			}
		});
		// The first load runs with mlastid still null, which the callback handles as a fresh list.
		getmytrainerlist();
		
	}

	@Override
	public void start(Activity ac) {
			super.superStart(this);
		
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}


	private void getmytrainerlist() {
		// The progress dialog opened here is dismissed in both onSuccessful and onFailure.
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		// Each request asks for status "2" and a page of 20, starting after the current cursor.
		mReq.lastid = mlastid;
		mReq.stat = "2";
		mReq.pagesize = "20";
		ApiProvider.GetPrivateTrainers(mReq, new BaseCallback2<myPrivateTrainerMainRespone>(
				myPrivateTrainerMainRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, myPrivateTrainerMainRespone t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				if (t != null) {
					// A response carrying an error_code leaves the list untouched and shows
					// error_reason, but the cursor below is still replaced with t.lastid.
					if(t.error_code==null){
						// Fewer than 20 trainers means no further page, so load-more is turned
						// off; exactly 20 keeps it on.
						if (t.trainers.size() < 20) {
							lv.setPullLoadEnable(false);
						} else {
							lv.setPullLoadEnable(true);
						}
						// Tested before mlastid is reassigned, so it reflects the cursor this
						// request was sent with.
						if (mlastid == null || mlastid.equalsIgnoreCase("")) {
							oadapter.freshData(t.trainers);
						} else {
							oadapter.addData(t.trainers);
						}
						oadapter.notifyDataSetChanged();
					}else{
						BaseActivity.ToastInfoShort(t.error_reason);
					}
					mlastid = t.lastid;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				BaseActivity.ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 11 is handled, and such a result must carry an Intent because
		// getBooleanExtra is called on data directly.
		if(resultCode==11){
			if(data.getBooleanExtra("iscomment", false)){
				mlastid ="";
				getmytrainerlist();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	public class OrdersAdapter extends BaseAdapter{
		/**
		 * Rows are drawn from this list; freshData swaps in the response's list, and addData
		 * appends to whichever list is current.
		 */
		public List<MyPrivateTrainer> traners = new ArrayList<MyPrivateTrainer>();
		public MyPrivateTrainer item;

		
		@Override
		public int getCount() {
			return traners.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		public void freshData(List<MyPrivateTrainer> mytraners) {
			traners = mytraners ;
		}
		
		public void addData(List<MyPrivateTrainer> mytraners) {
			traners.addAll(mytraners);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// A holder is created on every call, but a recycled view replaces it with the one in
			// its tag, so only new rows keep it.
			ViewHolder holder = new ViewHolder();
			if(itemView == null){
				 holder = new ViewHolder();
				 itemView = LayoutInflater.from(MyLessonOrders.this).inflate(R.layout.mylessonordersitem,null);
				 holder.trainername = (TextView)itemView.findViewById(R.id.trainername);
				 holder.lessonname = (TextView)itemView.findViewById(R.id.lessonname);
				 holder.lessonstate = (TextView)itemView.findViewById(R.id.lessonstate);
				 holder.lesson_due = (TextView)itemView.findViewById(R.id.lesson_due);
				 holder.gotocomment = (TextView)itemView.findViewById(R.id.gotocomment);
				 holder.headerinfoll = (LinearLayout)itemView.findViewById(R.id.headerinfoll);
				 // The header block of the row layout is always hidden in this list.
				 holder.headerinfoll.setVisibility(View.GONE);
				 
				 itemView.setTag(holder);
			}else{
				 holder = (ViewHolder)itemView.getTag();
			}
			item = traners.get(position);
			
			holder.trainername.setText(item.trainer.username);
			holder.lessonname.setText(item.ordername);

			// Service state "1100" shows as ended, and any other value shows as in use.
			if(item.servicestat.equalsIgnoreCase("1100")){
				holder.lessonstate.setText("已结束");
			}else{
				holder.lessonstate.setText("正在使用中");;
			}
			
			holder.lesson_due.setText(DateUtil.comfordate(item.servicestartdate)+"至"+DateUtil.comfordate(item.serviceenddate));
			
			// When iscommented is "0" the button is an enabled appraisal prompt; any other value
			// shows it as already appraised and disables it.
			if(item.iscommented.equalsIgnoreCase("0")){
				holder.gotocomment.setText("评价");
				holder.gotocomment.setBackgroundResource(R.drawable.yellow_small_strok);
				holder.gotocomment.setEnabled(true);
			}else{
				holder.gotocomment.setText("已评价");
				holder.gotocomment.setBackgroundResource(R.drawable.transparent);
				holder.gotocomment.setEnabled(false);
			}
			
			// Listeners are set on every bind so a recycled row acts on its current position; the
			// click checks iscommented again before starting the appraisal screen with request
			// code 1.
			holder.gotocomment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(traners.get(position).iscommented.equalsIgnoreCase("0")){
						Intent its = new Intent(MyLessonOrders.this,MyPrivateTrainer_Lessons_gotoAppraise.class);
						its.putExtra("trainer", traners.get(position));
						startActivityForResult(its, 1);
					}
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the tapped order and a "from" value of "myorders" to the detail
					// screen.
					Intent detailit = new Intent(MyLessonOrders.this,MyPrivateTrainer_Lessons.class);
					detailit.putExtra("trainer", traners.get(position));
					detailit.putExtra("from", "myorders");
					startActivity(detailit);
				}
			});
			return itemView;
		}
		
	}
	
	
	/**
	 * Cached row views; the header layout reference is kept only so it can be hidden.
	 */
	private class ViewHolder {
		public TextView   trainername;
		public TextView   lessonname;
		public TextView   lessonstate;
		public TextView   lesson_due;
		public TextView   gotocomment;
		public LinearLayout headerinfoll;
	}
}
