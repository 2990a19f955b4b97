/*
 * Shows two ranking lists for a club on a two-page ViewPager, under a header of two tabs with a
 * sliding indicator. Tapping a tab header moves the pager. The page-change listener then swaps the
 * tab label colours, slides the indicator by half the screen width and, the first time page 1 is
 * shown, fetches that page's list. phb requests the top entries of one type and, depending on its
 * from argument, fills the left or the right XListView with a TomorrowphbAdapter. The left list is
 * fetched in onCreate with type "1"; the right list is fetched with type "2" only when needed.
 */
package com.valranor.square.activity;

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

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.square.adapter.TomorrowphbAdapter;
import com.valranor.square.request.TomorrowphbRequest;
import com.valranor.square.respone.TomorrowcomeResponse;

import java.util.ArrayList;

import org.apache.http.Header;

public class TomorrowPhb extends BaseActivity{
	
	private Button back;
	private String clubid;
	/**
	 * istwice records that the right list has been requested, so paging back and forth does not
	 * fetch it again. phb clears it on an error or failure, so the next visit to page 1 retries.
	 */
	private boolean istwice,istwice2;
	private RelativeLayout mTabImg,onerl,tworl,phb_tab_now;
	private ViewPager pager;

	/**
	 * The indicator's travel distance in pixels. onCreate sets it to half the display width,
	 * matching the two equal tabs.
	 */
	private int one;  
	private int zero = 0;// 单个水平动画位移 
	
	private TextView Tab1,Tab2,textView; 
	private TomorrowphbAdapter lpba,rpba;
	private XListView lvone,lvtwo;
	private ArrayList<View> views;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tomorrowphb);
		clubid = this.getIntent().getStringExtra("clubid");
		
		back = (Button) this.findViewById(R.id.phb_back);
		phb_tab_now = (RelativeLayout) this.findViewById(R.id.phb_tab_now);
		Display currDisplay = getWindowManager().getDefaultDisplay();  
        int displayWidth = currDisplay.getWidth();  
        // For example, a display 1080 pixels wide gives one = 540, so the indicator slides between
        // x offsets 0 and 540.
        one = displayWidth / 2;
		pager = (ViewPager) this.findViewById(R.id.viewpager);
		
		Tab1 = (TextView) this.findViewById(R.id.phb_one_tv);
		Tab2 = (TextView) this.findViewById(R.id.phb_two_tv);
		// mTabImg and phb_tab_now refer to the same view; the tab animations move this view.
		mTabImg = (RelativeLayout) this.findViewById(R.id.phb_tab_now);
		onerl = (RelativeLayout) this.findViewById(R.id.phb_one_rl);
		tworl = (RelativeLayout) 
				 this.findViewById(R.id.phb_two_rl);
		
		onerl.setOnClickListener(new MyOnClickListener(0));  
        tworl.setOnClickListener(new MyOnClickListener(1));
		
		// Both pages inflate the same list layout, so each page gets its own XListView, found by
		// the same id inside its own view.
		LayoutInflater mLi = LayoutInflater.from(this);  
        View view1 = mLi.inflate(R.layout.listview, null);  
        lvone = (XListView) view1.findViewById(R.id.lv);
        
        back.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				TomorrowPhb.this.finish();
			}  
        });
          
        View view2 = mLi.inflate(R.layout.listview, null);  
        lvtwo = (XListView) view2.findViewById(R.id.lv);  
        // views holds both pages for the life of the activity. The pager adapter adds and removes
        // these same objects, so each list keeps its adapter when it is paged out and back in.
        views = new ArrayList<View>();
        views.add(view1);  
        views.add(view2);  
        // Pull gestures are off on both lists; each list is filled by a single successful phb
        // reply.
        lvone.setPullRefreshEnable(false);
        lvone.setPullLoadEnable(false);
        lvtwo.setPullRefreshEnable(false);
        lvtwo.setPullLoadEnable(false);
        
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
        
        lvone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		}); 
        
        lvtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		}); 
        
        lvone.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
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
        PagerAdapter mPagerAdapter = new PagerAdapter() {  
  
            @Override  
            public boolean isViewFromObject(View arg0, Object arg1) {  
                // instantiateItem returns the page view itself, so the key object and the view are
                // the same instance.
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
		// Loads the left list now, with type "1" and top 100. The right list waits until its page
		// is first selected.
		phb("0", "100", "1","left");
		
	}
	
	@Override 
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
		  
        @Override  
        public void onPageSelected(int index) {  

        	Animation animation = null;  
  
            switch (index) {  
  
                case 0:{
                	
                	Tab1.setTextColor(Color.parseColor("#45C68A"));
                	Tab2.setTextColor(Color.parseColor("#737373"));
                	 // Slides the indicator from the second tab's offset back to the first, after
                	 // the two label colours are swapped.
                	 animation = new TranslateAnimation( one,zero, 0, 0);
                     animation.setFillAfter(true);// True:图片停在动画结束位置  
                     animation.setDuration(150);  
                     mTabImg.startAnimation(animation); 
                }break;  
                  
                case 1:{
                	Tab1.setTextColor(Color.parseColor("#737373"));
                	Tab2.setTextColor(Color.parseColor("#45C68A"));
                	animation = new TranslateAnimation(zero, one, 0, 0);
                    animation.setFillAfter(true);// True:图片停在动画结束位置  
                    animation.setDuration(150);  
                    mTabImg.startAnimation(animation); 
                    // istwice is set right after the request is sent, so selecting page 1 again
                    // before the reply arrives sends no second request.
                    if(!istwice)
                    {
                    	phb("0", "100", "2","right");
                    	istwice = true;
                    }
                }break;  
                  
            }  
        }  
          
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
  
        }  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
  
        }  
    }   
	/**
	 * The tab headers are wired with index 0 and 1. A tap only moves the pager, and the
	 * page-change listener does the rest.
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
	
	/**
	 * Of the arguments, only topn and type reach the request, together with the token and the club
	 * id. The reply's wishlist goes to the left list when from contains "left", and otherwise to
	 * the right list when it contains "right". An adapter is built only if that side has none yet,
	 * so a later reply for a side that is already filled is dropped.
	 */
	public void phb(String duration,String topn,String type,final String from)
	{
		this.showProgressDialog();
		TomorrowphbRequest req = new TomorrowphbRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.clubid = clubid;
		req.topn = topn;
		req.type = type;
		ApiProvider.Tomorrowphb(req, new BaseCallback2<TomorrowcomeResponse>(TomorrowcomeResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, TomorrowcomeResponse t) {

				dismissProgressDialog();
				if(t != null && t.error_code == null)
				{
					
					if(from.contains("left"))
					{
						if(lpba == null)
						{
							lpba = new TomorrowphbAdapter(TomorrowPhb.this, t.wishlist,"left");
							lvone.setAdapter(lpba);
						}
					}
					else if(from.contains("right"))
					{
						if(rpba == null)
						{
							rpba = new TomorrowphbAdapter(TomorrowPhb.this, t.wishlist,"right");
							lvtwo.setAdapter(rpba);
						}
					}
				}
				else {		
					// Clearing the flag lets the next selection of page 1 request the right list
					// again.
					if(from.contains("right")) istwice = false;
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable arg3) {
				dismissProgressDialog();
				if(from.contains("right")) istwice = false;
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		
		});
	}
	
}
