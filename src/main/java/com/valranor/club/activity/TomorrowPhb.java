/*
 * Shows two ranking lists for one club in a two-page swipe pager, each page an XListView with pull
 * refresh and load-more turned off. onCreate wires the tab headers, pager and lists, then fetches
 * only the first list; the second is fetched through phb the first time its page is selected. Tab
 * taps and swipes both end in onPageSelected, which recolors the tab labels and slides the
 * indicator. The lpba and rpba adapters and the istwice flag are state shared between the page
 * listener and the network callback.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.TomorrowphbAdapter;
import com.valranor.club.request.TomorrowphbRequest;
import com.valranor.club.response.TomorrowcomeResponse;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class TomorrowPhb extends BaseActivity{
	private XListView lvone,lvtwo;
	private String clubid;
	private ArrayList<View> views;
	private ViewPager pager;
	private RelativeLayout mTabImg;// 动画图片
	private RelativeLayout onerl, tworl;
	private TextView Tab1,Tab2;
	private RelativeLayout phb_tab_now;
	private TextView textView;
	private int zero, one;// 动画图片偏移量
	private boolean istwice, istwice2;
	private Button back;
	private TomorrowphbAdapter lpba;
	private TomorrowphbAdapter rpba;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tomorrowphb);
		// The club id comes from the launching Intent and is sent with every request phb makes; it
		// is null if the extra was not supplied.
		clubid = getIntent().getStringExtra("clubid");// 从前一个界面获取
		back = (Button) findViewById(R.id.phb_back);
		phb_tab_now = (RelativeLayout) findViewById(R.id.phb_tab_now);
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		// The indicator slides between x offset zero, which is never assigned and so stays 0, and
		// half the screen width; on a 1080-pixel-wide display one is 540.
		one =displayWidth/2;
		pager = (ViewPager) findViewById(R.id.viewpager);
		Tab1= (TextView) findViewById(R.id.phb_one_tv);
		Tab2= (TextView) findViewById(R.id.phb_two_tv);
		mTabImg = (RelativeLayout) findViewById(R.id.phb_tab_now);
		onerl = (RelativeLayout) findViewById(R.id.phb_one_rl);
		tworl = (RelativeLayout) findViewById(R.id.phb_two_rl);
		onerl.setOnClickListener(new MyOnClickListener(0));
		tworl.setOnClickListener(new MyOnClickListener(1));
		LayoutInflater mLi = LayoutInflater.from(this);
		// Both pages inflate the same list layout with a null parent, so each page has its own
		// XListView found under the same id.
		View view1 = mLi.inflate(R.layout.listview, null);
		lvone = (XListView) view1.findViewById(R.id.lv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View view2 = mLi.inflate(R.layout.listview, null);
		lvtwo = (XListView) view2.findViewById(R.id.lv);
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		lvone.setPullRefreshEnable(false);
		lvone.setPullLoadEnable(false);
		lvtwo.setPullRefreshEnable(false);
		lvtwo.setPullLoadEnable(false);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		lvone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {


			}
		});
		lvtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

			
			}
	
		});
		lvone.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {

			}
		});
		lvtwo.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {

			}
		});
		
		
		// The pages are the two views inflated above; instantiateItem adds the view at that
		// position to the pager and returns the view itself as the page key, which is why
		// isViewFromObject can compare by identity.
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
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		pager.setAdapter(mPagerAdapter);
		pager.setCurrentItem(0);
		
		// Only the first page's list, type "1", is loaded here; the second waits until its page is
		// selected.
		phb("0","100","1","left");
		
		
	}
	/**
	 * Both helpers pass this activity to the base class and do not read their parameter.
	 */
	public void start(Activity activity) {

		super.superStart(this);

	}

	public void finish(Activity activity) {
		super.superFinish(this);

	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Position 0 moves the indicator from one to zero and position 1 from zero to one;
		 * setFillAfter keeps it at the end offset after the 150 ms animation, since a view
		 * animation does not move the view itself.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				Tab1.setTextColor(Color.parseColor("#45C68A"));
				Tab2.setTextColor(Color.parseColor("#737373"));
				Animation animation = new TranslateAnimation(one, zero, 0, 0);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(150);
				mTabImg.startAnimation(animation);
				break;
			case 1:
				Tab1.setTextColor(Color.parseColor("#737373"));
				Tab2.setTextColor(Color.parseColor("#45C68A"));
				Animation animation2 = new TranslateAnimation(zero, one, 0, 0);
				animation2.setFillAfter(true);// True:图片停在动画结束位置
				animation2.setDuration(150);
				mTabImg.startAnimation(animation2);
				 // istwice makes the second list load only once; phb's callback clears it on a
				 // failure or an error response, so selecting the page again retries the request.
				 if(!istwice) {
					phb("0", "100", "2", "right");
					istwice= true;
				}
				break;
			default:
				break;
			}
		}

	}

	
	/**
	 * Shows a progress dialog, sends the stored token, club id, topn and type, and on success
	 * fills the list named by from, which is "left" or "right".
	 */
	public void phb(final String duration,String topn,String type,final String from) {
		showProgressDialog();
		TomorrowphbRequest req = new TomorrowphbRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.clubid = clubid;
		req.topn = topn;
		req.type = type;
		ApiProvider.Tomorrowphb(req, new BaseCallback2<TomorrowcomeResponse>(TomorrowcomeResponse.class) {

			public void onSuccessful(int statusCode, Header[] headers,
					TomorrowcomeResponse response) {
				dismissProgressDialog();
				// A response whose error_code is null counts as success, and its wishlist becomes
				// the list data.
				if (response != null && response.error_code == null) {

					if (from.contains("left")) {
						// The adapter for each side is built only once; a later successful
						// response for a side that already has one is dropped, not merged.
						if (lpba == null) {
							lpba=new TomorrowphbAdapter(TomorrowPhb.this,response.wishlist,"left");
							lvone.setAdapter(lpba);
						}
					} else if(from.contains("right")){
						if (rpba == null) {
							rpba=new TomorrowphbAdapter(TomorrowPhb.this,response.wishlist,"right");
							lvtwo.setAdapter(rpba);
						}
					}
				} else {
					// Also reached when response is null, in which case the network message is
					// shown instead.
					if (from.contains("right")) istwice = false;
					ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
				}
			}

			// On a transport failure the dialog is dismissed and the right-side flag is reset,
			// just as for an error response.
			public void onFailure(int statusCode, Header[] headers,
					String message, Throwable t) {
				dismissProgressDialog();
				if (from.contains("right")) istwice = false;
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}
	/**
	 * Maps a tab header to its page index; setCurrentItem then raises onPageSelected when the page
	 * changes, so tab taps share the swipe path.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}
	}
	
}
