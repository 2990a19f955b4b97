/*
 * Shows a paged list of the user's coupons for one status tab inside a fragment. onCreateView
 * reads the tab from the arguments, wires the XListView and its adapter, and loads the first page.
 * Pull-to-refresh clears the mlastid cursor and reloads, while load-more reuses the cursor so the
 * server returns the next page. The response callback chooses between replacing and appending by
 * whether the cursor was empty, then stores the server's new cursor. The adapter reads the
 * fragment's coupons list and whichTab directly, so that state is shared between fragment and
 * adapter.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Coupon;
import com.valranor.timeline.response.CouponMainRespone;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 
* @ClassName: MyCardBagFragment 
* @Description: 我的优惠券 
 */
public class MyCardBagFragment extends Fragment {

	/**
	 * Tab status sent to the server as couponstat and used by the adapter to pick the date label;
	 * only tab "0" gets item clicks and the reload on resume.
	 */
	private String whichTab ="0";
	
	public CardAdapter cardadapter;
	private XListView lv;
	
	/**
	 * Paging cursor: null or empty means the next request fetches the first page, otherwise it
	 * holds the lastid from the previous response.
	 */
	private String mlastid;
	/**
	 * Backing list for both the adapter and item clicks; freshData replaces this reference and
	 * addData appends to it.
	 */
	public List<Coupon> coupons = new ArrayList<Coupon>();
	private Context mContext;
	private View mMainView;
    boolean needResume; 
    private RelativeLayout nohave_rl;
    private ImageView nohaveiv;
    

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
	}
	
	public void onResume() {
        // Reloads from the first page only when tab "0" is showing and the shared-preference flag
        // is set; the flag is cleared before the request so a later resume does not reload again.
        if(whichTab.equalsIgnoreCase("0")&&MySharedPreferences.getBoolean("MyCouponsneedResum")){
        	mlastid="";
    		MySharedPreferences.putBoolean("MyCouponsneedResum", false);
    		getCouponList(whichTab);
        }
		super.onResume();
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.listview, container, false);
        mContext=getActivity();
        // The arguments must carry "whichtab", since whichTab is compared with equalsIgnoreCase
        // below and a missing key yields null.
        whichTab = getArguments().getString("whichtab");
        lv = (XListView)mMainView.findViewById(R.id.lv);
        nohave_rl = (RelativeLayout)mMainView.findViewById(R.id.nofeed_rl);
        nohaveiv = (ImageView)mMainView.findViewById(R.id.iv);
        nohaveiv.setImageBitmap(StaticImage.readBitMap(mContext,R.drawable.havenoticket));
        lv.setDividerHeight(0);
        cardadapter = new CardAdapter();
        lv.setAdapter(cardadapter);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
		// The first load runs with mlastid still null, which the callback treats as a fresh list.
		getCouponList(whichTab);

        lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mlastid="";
				getCouponList(whichTab);
			}

			@Override
			public void onLoadMore() {
				getCouponList(whichTab);
			}} );
		
        if(whichTab.equalsIgnoreCase("0")){
        	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent itn = new Intent(mContext,OrderTrainningPlan.class);
					// The list position is shifted down by one before indexing coupons, so a tap
					// at position 1 opens coupons.get(0).
					itn.putExtra("coupons", coupons.get(position-1));
					startActivity(itn);
				}
			});
        }
        
		return mMainView;
	}
	
	public void getCouponList(String stat){
		final TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.couponstat = stat;
		req.lastid =  mlastid;
		// Page size 20 is also the threshold in onSuccessful, where a shorter page is taken as the
		// last one.
		req.pagesize = "20";
		ApiProvider.GetCouponList(req, new BaseCallback2<CouponMainRespone>(CouponMainRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, CouponMainRespone t) {
				
				lv.stopLoadMore();
				lv.stopRefresh();
				// When the response or its coupon list is null, nothing changes, not even the
				// cursor.
				if(t!=null&&t.coupons!=null){
					// For example, a page of 20 coupons keeps load-more on, while a page of 7
					// turns it off because no further page is expected.
					if(t.coupons.size()<20){
						lv.setPullLoadEnable(false);
					}else{
						lv.setPullLoadEnable(true);
					}
					// The cursor is checked before it is overwritten below, so an empty cursor
					// means this reply is a first page: the list is replaced, and the empty-state
					// view appears when there are zero coupons.
					if(mlastid==null||mlastid.equalsIgnoreCase("")){
						if(t.coupons.size()==0){
							nohave_rl.setVisibility(View.VISIBLE);
						}else{
							nohave_rl.setVisibility(View.GONE);
						}
						cardadapter.freshData(t.coupons);
						cardadapter.notifyDataSetChanged();
					}else{
						cardadapter.addData(t.coupons);
						cardadapter.notifyDataSetChanged();
					}
					// Saves the server cursor for the next onLoadMore; onRefresh and onResume
					// reset it to empty.
					mlastid = t.lastid;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopLoadMore();
				lv.stopRefresh();
				// The cursor is left unchanged on failure, so the next load-more asks for the same
				// page again.
				Toast.makeText(getActivity(), R.string.networkiswrong,2000).show();
			}
		});
	}

	
	
	
	
	class CardAdapter extends BaseAdapter{
		
		public Coupon item;
		public ViewHolder holder;
		
		@Override
		public int getCount() {
			// Counts the fragment's coupons list, which freshData may swap for the response's
			// list.
			return coupons.size();
		}
		
		

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void freshData(List<Coupon> mcoupons){
			   // Replaces the outer coupons reference instead of copying it, so later addData
			   // calls append into the list object the response supplied.
			   coupons = mcoupons;
		}
		
		public void addData(List<Coupon> mcoupons){
			coupons.addAll(mcoupons);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				holder = new ViewHolder();
				itemView = LayoutInflater.from(mContext).inflate(R.layout.mycardbagitem, null);
				holder.price = (TextView) itemView.findViewById(R.id.price);
				holder.couponname = (TextView) itemView.findViewById(R.id.couponname);
				holder.expireddate = (TextView) itemView.findViewById(R.id.expireddate);
				holder.coachname = (TextView) itemView.findViewById(R.id.coachname);
				holder.lessonname = (TextView) itemView.findViewById(R.id.lessonname);
				holder.yuan = (TextView) itemView.findViewById(R.id.yuan);

				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			
			// Rows are reused through the ViewHolder stored as the view tag, and every field is
			// rewritten on each call so a recycled row shows the current coupon.
			item = coupons.get(position);

			holder.price.setText(item.price);
			holder.couponname.setText(item.couponname);
			holder.coachname.setText("教练："+item.trainer.username);
			holder.lessonname.setText("课程："+item.classname);
			// Tab "0" shows the expiry date, tab "1" a fixed expired label, and any other tab a
			// fixed used label.
			if(whichTab.equalsIgnoreCase("0")){
				holder.expireddate.setText("有效期至"+DateUtil.dateToStr(item.expiredate));
			}else if(whichTab.equalsIgnoreCase("1")){
				holder.expireddate.setText("已过期");
			}else{
				holder.expireddate.setText("已使用");
			}
			return itemView;
		}

		private class ViewHolder {
			public TextView price;
			public TextView couponname;
			public TextView expireddate;
			public TextView coachname;
			public TextView lessonname;
			public TextView yuan;

		}
	}
}
