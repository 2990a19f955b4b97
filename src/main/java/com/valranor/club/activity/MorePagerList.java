/*
 * Shows two lists for one device, identified by the guid and name passed in the intent, on the two
 * pages of a ViewPager. The left page loads an owner history 20 entries at a time, sending the
 * lastid from each reply as the cursor for the next request. The right page loads a ranking in one
 * request the first time that page is selected. Header clicks switch pages, and each page change
 * recolors the headers and slides an indicator by half the screen width. Each list's adapter,
 * cursor and load flag fields are shared between its XListView listener and its network callback.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.MorepagerAdapter;
import com.valranor.club.request.DeviceHistoryOwnerRequest;
import com.valranor.club.request.MoreListCountPhbRequest;
import com.valranor.club.response.DeviceHistoryOwnerRespone;
import com.valranor.club.response.Users;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MorePagerList extends BaseActivity {

	private MorepagerAdapter ladapter, radapter;
	private Button back;
	private TextView more_top_tv;
	private TextView Tab1;
	private TextView Tab2;
	private RelativeLayout mTabImg;
	private RelativeLayout onerl;
	private RelativeLayout tworl;
	private String guid, devicename;
	private ViewPager pager;
	private XListView lvone;
	private XListView lvtwo;
	private ArrayList<View> views;
	/**
	 * Half the display width and the distance the tab indicator slides. On a display 1080 px wide
	 * it is 540, so selecting the second page animates the indicator from x 0 to 540.
	 */
	private int one;
	private TextView textView;
	/**
	 * Paging cursors. llastid starts null, is set to "" on refresh, and takes the reply's lastid
	 * after each non-empty left page; the callbacks treat null or "" as a first page.
	 */
	private String llastid, rlastid, lsinceid, rsinceid;
	private boolean istwice,istwice2;
	private List<Users> users_left = new ArrayList<Users>();
	private List<Users> users_right = new ArrayList<Users>();
	/**
	 * Guards against a second load-more request on the left tab while one is still in flight;
	 * reset when a response or failure arrives, or on refresh.
	 */
	private boolean canload_l=true, canload_r=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morepagerlist);
		Intent it = getIntent();
		guid = it.getStringExtra("guid");
		devicename = it.getStringExtra("devicename");
		back = (Button) findViewById(R.id.back);
		more_top_tv = (TextView) findViewById(R.id.title);
		more_top_tv.setText(devicename);
		pager = (ViewPager) findViewById(R.id.viewpager);
		Tab1 = (TextView) findViewById(R.id.more_one_tv);
		Tab2 = (TextView) findViewById(R.id.more_two_tv);
		mTabImg = (RelativeLayout) findViewById(R.id.more_tab_now);
		onerl = (RelativeLayout) findViewById(R.id.more_one_rl);
		tworl = (RelativeLayout) findViewById(R.id.more_two_rl);
		onerl.setOnClickListener(new MyOnClickListener(0));
		tworl.setOnClickListener(new MyOnClickListener(1));
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		one = displayWidth / 2;
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.listview, null);
		lvone = (XListView) view1.findViewById(R.id.lv);
		lvone.setPullLoadEnable(true);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		View view2 = mLi.inflate(R.layout.listview, null);
		lvtwo = (XListView) view2.findViewById(R.id.lv);
		// The ranking list does not page, so its load-more footer is disabled and removed from the
		// start.
		lvtwo.setPullLoadEnable(false);
		lvtwo.removeFooter();
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		lvone.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Clearing the adapter and cursor makes the success callback build a new adapter
				// from the first page instead of appending to the old one.
				ladapter=null;
				llastid="";
				canload_l=true;
				getHistoryOwner(lvone,"left",llastid);
			}
			
			@Override
			public void onLoadMore() {
				if (canload_l) {
					canload_l=false;			
					// The current cursor is sent, so the reply continues after the last entry
					// already received.
					getHistoryOwner(lvone,"left",llastid);
				}
			}
		});
		lvtwo.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				radapter=null;
				rlastid="";
				moreListcount(lvtwo,"right",rlastid);
			}
			
			@Override
			public void onLoadMore() {
				// the ranking list is loaded in one request, no paging
			}
		});
		// Both pages are the prebuilt views in views. instantiateItem adds a view and returns the
		// view itself as the page key, which is why isViewFromObject compares by identity.
		// destroyItem only detaches the view, so it can be added again later.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				return arg0 == arg1;
			}

			@Override
			public int getCount() {

				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {

				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		pager.setAdapter(mPagerAdapter);
		pager.setCurrentItem(0);
		// This first left request runs while llastid is still null, which the callback accepts as
		// a first page.
		getHistoryOwner(lvone,"left",llastid);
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
	 * Bound to a fixed page index, 0 for the left header and 1 for the right. Setting the current
	 * item fires onPageSelected whenever the page actually changes.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			pager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				Tab1.setTextColor(Color.parseColor("#45C68A"));
				Tab2.setTextColor(Color.parseColor("#737373"));
				// A view animation does not move the indicator's layout position, so setFillAfter
				// keeps it drawn where the slide ends; here that slide runs from offset one back
				// to 0.
				animation = new TranslateAnimation(one, 0, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(150);
				mTabImg.startAnimation(animation);
				break;
			case 1:
				Tab1.setTextColor(Color.parseColor("#737373"));
				Tab2.setTextColor(Color.parseColor("#45C68A"));
				animation = new TranslateAnimation(0, one, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(150);
				mTabImg.startAnimation(animation);
				// load the second tab only the first time it is shown
				if(!istwice){
					moreListcount(lvtwo,"right","");
					istwice=true;
				}
				break;
			}
		};

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Requests up to 20 owner-history entries after lastid. On success both loading indicators
	 * stop, and the reply is either used as a first page with a new adapter or appended as a
	 * further page. For example, a first page of 12 users removes the load-more footer, while one
	 * of 20 keeps it. A later page of 0 users removes the footer and returns before llastid is
	 * updated, so the cursor stays where it was. An error reply or a failure re-enables load-more
	 * and shows a toast.
	 */
	public void getHistoryOwner(final XListView lv, final String from,String lastid) {
		showProgressDialog();
		DeviceHistoryOwnerRequest reqObj = new DeviceHistoryOwnerRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.deviceguid = guid;
		reqObj.lastid = lastid;
		reqObj.pagesize = "20";

		ApiProvider.GetHistoryowner(reqObj,
				new BaseCallback2<DeviceHistoryOwnerRespone>(
						DeviceHistoryOwnerRespone.class) {

					@Override
					public void onSuccessful(int statusCode,Header[] headers,DeviceHistoryOwnerRespone t) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						if (t != null && t.error_code == null) {
							if (from.contains("left")) {

									// A first page is one with no adapter and a null or empty
									// cursor, which is the case after onCreate and after a
									// refresh.
									if (ladapter == null && (llastid == null || llastid.equalsIgnoreCase(""))) {
										ladapter = new MorepagerAdapter(
												MorePagerList.this, t.users,from);
								
										lv.setAdapter(ladapter);
										if (t.users.size() < 20) {
										lv.setPullLoadEnable(false);
										lv.removeFooter();
									} else {
											lv.setPullLoadEnable(true);
								}			
									}else {
										
										canload_l = true;
										if (t.users.size()==0) {
											lv.setPullLoadEnable(false);
											lv.removeFooter();
											return;
										}else{
											ladapter.addList(t.users);
											ladapter.notifyDataSetChanged();
										}
									
					}
							users_left.addAll(t.users);
							llastid = t.lastid;
						}
							}
							    else {
							canload_l = true;
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
						dismissProgressDialog();
						canload_l = true;
						lv.stopLoadMore();
						lv.stopRefresh();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});

	}
	
	/**
	 * Requests the top 50 entries for the device with duration "1"; the lastid argument is not put
	 * into the request. The callback mirrors getHistoryOwner's: with no adapter and an empty
	 * cursor it builds a new adapter and removes the footer when fewer than 20 users arrive.
	 * Otherwise it appends the users and advances rlastid.
	 */
	public void moreListcount(final XListView lv, final String from,String lastid) {
		showProgressDialog();
		MoreListCountPhbRequest reqObj=new MoreListCountPhbRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.deviceguid = guid;
		reqObj.duration = "1";
		reqObj.topn = "50";
		ApiProvider.MoreListCountPhb(reqObj,
				new BaseCallback2<DeviceHistoryOwnerRespone>(
						DeviceHistoryOwnerRespone.class) {

					@Override
					public void onSuccessful(int statusCode,Header[] headers,DeviceHistoryOwnerRespone t) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						if (t != null && t.error_code == null) {
							if (from.contains("right")) {

									if (radapter == null && (rlastid == null || rlastid.equalsIgnoreCase(""))) {
										radapter = new MorepagerAdapter(
												MorePagerList.this, t.users,from);							
										lv.setAdapter(radapter);
										if (t.users.size() < 20) {
											    	lv.setPullLoadEnable(false);
										    	    lv.removeFooter();
									    } else {
											    	lv.setPullLoadEnable(true);
								            }			
									}else {
										
										canload_r = true;
										if (t.users.size()==0) {
											lv.setPullLoadEnable(false);
											lv.removeFooter();
											return;
										}else{
											radapter.addList(t.users);
											radapter.notifyDataSetChanged();
										}
									
									}
									users_right.addAll(t.users);
									rlastid = t.lastid;
							    }
							}else {
							ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
						      }
					    }

					@Override
					public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});

	}
}
