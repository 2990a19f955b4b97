/*
 * Hosts a three-page social screen: a circle list of groups, a training record timeline, and a
 * found page with hot feeds and recommended users, each backed by its own pull-to-refresh list
 * built in onCreate. A page change calls a tab-select method that highlights the tab and, while
 * that page's lastid is still null, fetches its data through ApiProvider; the callbacks fill the
 * adapters and store the next lastid cursor. Pull-to-refresh and load-more are routed by tabindex,
 * so that field must match the current page. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, updates the unread red dot and the message counts that the alert button
 * forwards. A shared preference flag "refresh" lets other screens force a circle reload on resume.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.HiitMainRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.ZishiyingHeightGridview;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.mypagerviewwithindicator.MyPageView;
import com.valranor.mypagerviewwithindicator.TabPageIndicator;
import com.valranor.program.entry.GuideEnum;
import com.valranor.program.request.ComeleteTrainingRequest;
import com.valranor.timeline.activity.AlertMessage;
import com.valranor.timeline.activity.Circle_found;
import com.valranor.timeline.activity.Hooragroup_found;
import com.valranor.timeline.activity.Onlylistview;
import com.valranor.timeline.adapter.Circle_found_Adapter;
import com.valranor.timeline.adapter.Circle_found_header_gridview_Adapter;
import com.valranor.timeline.adapter.Circle_friendAdapter;
import com.valranor.timeline.adapter.TimeLineAdapterNew;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Circle_friendRespone;
import com.valranor.timeline.response.Circle_group;
import com.valranor.timeline.response.HometimelineMainResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The activity is its own page-change, list-refresh and click listener, so one onClick and one
 * onRefresh serve all three pages and tell them apart by view id or tabindex.
 */
public class ValranorGroup extends BaseActivity implements Serializable,MyPageView.onPageChangeCallback
  ,XListView.IXListViewListener,View.OnClickListener{
	private TextView tab1,tab2,tab3;
	private ImageView foundbnt;
	private View subleftheader;
	private View alert_redpoint;
	private MyPageView mypager;
	private TextView newfeed_num;
	private TabPageIndicator indicator;
	private ArrayList<View> views;
	private LayoutInflater flater;
	private XListView lvtwo,lvone,lvthree;
	/**
	 * Paging cursors per list: null means the page has not been loaded yet, which the tab-select
	 * methods test; an empty string asks for the first page and makes the success callbacks
	 * replace rather than append.
	 */
	private String lvthree_lastid,lvtwo_lastid,lvone_lastid;
	private Circle_found_Adapter found_adapter;
	private Circle_found_header_gridview_Adapter found_header_adapter;
	private RelativeLayout nofeed_rl,nofeed_rl2,nofeed_rl3;
	private ZishiyingHeightGridview found_header_gv;
	private TextView found_header_more;
	private Circle_friendAdapter lcira;
	private TimeLineAdapterNew tia;
	/**
	 * Filled by the broadcast receiver and passed on to AlertMessage; null until the first
	 * broadcast arrives.
	 */
	private String newprograms;//alert_message count
	private String newsysmsg;
	private String newcomments;
	/**
	 * Set by the tab-select methods to 0, 2 or 3 (circle, records, found), not to the page index;
	 * onRefresh and onLoadMore switch on these values.
	 */
	private int tabindex = 0;
	
	private HiitMainRespone listinfo;
	private LinearLayout header_ll;//训练大厅
    private ZishiyingHeightListView headerlv ;
    private TextView headermore;
    private View headerview;
	
	private LinearLayout comment_bottom_ll;
	private EditText comment_bottom_et; 
	
	private View found_headerview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend);
		// Paired with the unregisterReceiver call in onDestroy; the receiver writes to
		// alert_redpoint and newfeed_num, which are assigned further down in this method.
		registerBoradcastReceiver();
		flater = LayoutInflater.from(this);
		mypager = (MyPageView)findViewById(R.id.mypager);
		alert_redpoint = findViewById(R.id.alert_redpoint);
		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		tab1 = (TextView)findViewById(R.id.tab1);
		tab2 = (TextView)findViewById(R.id.tab2);
		tab3 = (TextView)findViewById(R.id.tab3);
		tab1.setText("圈子");
		tab2.setText("纪录");
		tab3.setText("发现");
		foundbnt = (ImageView)findViewById(R.id.foundbnt);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		foundbnt.setOnClickListener(this);
		foundbnt.setVisibility(View.VISIBLE);
		findViewById(R.id.alertmessage).setOnClickListener(this);
		findViewById(R.id.alertmessage).setVisibility(View.VISIBLE);
		findViewById(R.id.tabll).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setVisibility(View.GONE);
		
		comment_bottom_et = (EditText)findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout)findViewById(R.id.comment_bottom);
		
		// Found page: the hot-feed grid sits as a header above the recommended-user list.
		View oneView = flater.inflate(R.layout.listview, null);
		lvone = (XListView)oneView.findViewById(R.id.lv);
		nofeed_rl = (RelativeLayout)oneView.findViewById(R.id.nofeed_rl);
		lvone.setDivider(null);
		
		found_headerview = flater.inflate(R.layout.circle_found_headerwithgridview, null);
		found_header_gv = (ZishiyingHeightGridview)found_headerview.findViewById(R.id.gridview);
		found_header_more = (TextView)found_headerview.findViewById(R.id.more_tv);
		found_header_more.setOnClickListener(this);
		found_header_adapter = new Circle_found_header_gridview_Adapter(this);
		found_header_gv.setAdapter(found_header_adapter);
		
		// The header is added before setAdapter, since ListView on older platforms rejects
		// addHeaderView after an adapter is set.
		lvone.addHeaderView(found_headerview);
		
		
		found_adapter = new Circle_found_Adapter(this, lvone);
		lvone.setAdapter(found_adapter);
		
		
		// Circle page: a header with the found and people-said entries and the new-feed badge,
		// above the group list.
		View twoView = flater.inflate(R.layout.listview, null);
		subleftheader = flater.inflate(R.layout.circle_group_header, null);
		lvtwo = (XListView)twoView.findViewById(R.id.lv);
		nofeed_rl2 = (RelativeLayout)twoView.findViewById(R.id.nofeed_rl);
		lvtwo.setDivider(null);
		lvtwo.addHeaderView(subleftheader);
		
		lcira = new Circle_friendAdapter(this);
		subleftheader.findViewById(R.id.circlefound_rl).setOnClickListener(this);
		subleftheader.findViewById(R.id.people_said_rl).setOnClickListener(this);
		newfeed_num = (TextView)subleftheader.findViewById(R.id.newfeed_num);
		lvtwo.setAdapter(lcira);
		
		// Records page: the training-history timeline.
		View threeView = flater.inflate(R.layout.listview, null);
		lvthree = (XListView)threeView.findViewById(R.id.lv);
		nofeed_rl3 = (RelativeLayout)threeView.findViewById(R.id.nofeed_rl);

		
		
		//训练大厅头部
		View transcultview = MainTabActivity.transcultview;
		 //训练大厅
        headerview = LayoutInflater.from(ValranorGroup.this).inflate(R.layout.trainninghall_header, null);
        headerlv  = (ZishiyingHeightListView)headerview.findViewById(R.id.headerlv);
        header_ll = (LinearLayout)headerview.findViewById(R.id.header_ll);
        headermore = (TextView)headerview.findViewById(R.id.headermore);
        headermore.setOnClickListener(this);
        
        
		// The adapter is given the comment bar that dispatchTouchEvent hides when a touch lands
		// outside it.
		tia = new TimeLineAdapterNew(BaseActivity.instance, comment_bottom_ll, null,lvthree,null);
		lvthree.setAdapter(tia);
		
		lvthree.setDivider(null);
		
		
		
		lvone.setPullRefreshEnable(true);
		lvtwo.setPullRefreshEnable(true);
		lvthree.setPullRefreshEnable(true);
		lvone.setXListViewListener(this);
		lvtwo.setXListViewListener(this);
		lvthree.setXListViewListener(this);
		// Pages are ordered circle, records, found, so page 0 shows lvtwo, page 1 lvthree and page
		// 2 lvone; onPageChange and onClick rely on this order.
		views = new ArrayList<View>();
		views.add(twoView);
		views.add(threeView);
		views.add(oneView);
		mypager.setPageChangeCallback(this);
		mypager.setAdapter(views, indicator,null);
	
	}
	
	
	public  void start(Activity ac)
	{
	}
	
	public void finish(Activity ac)
	{
		
	}
	private final  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("userread_action")) {
				String show = intent.getStringExtra("show");
				String showfriendtag = intent.getStringExtra("showfriend");
				// "1" in any case turns on the red dot and stores the three counts; any other
				// value, including a missing extra, resets them to "0" and hides the dot.
				if (show != null&& show.equalsIgnoreCase("1")) {
					alert_redpoint.setVisibility(View.VISIBLE);
				    newprograms = intent.getStringExtra("newprograms");
					newsysmsg = intent.getStringExtra("newsysmsg");
					newcomments = intent.getStringExtra("newcomments");
					
				} else {
					newprograms = "0";
					newsysmsg = "0";
					newcomments = "0";
					alert_redpoint.setVisibility(View.GONE);
				}
				Log.e("showwwwww ", show + " , " + newcomments);
				
				// The new-feed badge shows for any non-null value other than "0".
				if (showfriendtag != null&&!showfriendtag.equalsIgnoreCase("0")) {
					newfeed_num.setVisibility(View.VISIBLE);
				} else {
					newfeed_num.setVisibility(View.GONE);
				}
			}
		}

	};
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("userread_action");
		ValranorGroup.this.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/*
	 * 获取圈子
	 */
	public void  cirlle_friend(final String slastid)
	{
		// An empty or null slastid loads the first page and replaces the list; any other value
		// appends the next page.
		showProgressDialog();
		TokenRequest req = new TokenRequest();
        req.access_token = MySharedPreferences.getString("token");
        req.lastid = slastid ;
        ApiProvider.Circle_friend(req, new BaseCallback2<Circle_friendRespone>(Circle_friendRespone.class) {

            @Override
            public void onSuccessful(int statusCode, Header[] headers,Circle_friendRespone response) {
                dismissProgressDialog();
                // Clears the flag onResume checks, since this load already brings the list up to
                // date.
                MySharedPreferences.putBoolean("refresh", false);
                lvtwo.stopLoadMore();
                lvtwo.stopRefresh();
                if (response != null && response.error_code == null) {
                    
                	// groups with new feeds are moved to the top
                	for(int i= 0;i<response.groups.size();i++)
                	{
                		// Each group with a non-zero newfeedcnt is removed and reinserted at index
                		// 0, so later flagged groups end above earlier ones: [A(0), B(2), C(1)]
                		// becomes [B, A, C] at i=1, then [C, B, A] at i=2.
                		if(response.groups.get(i).newfeedcnt!=null &&!response.groups.get(i).newfeedcnt.equalsIgnoreCase("0"))
                		{
                			Circle_group item = response.groups.get(i);
                			response.groups.remove(i);
                			response.groups.add(0,item);
                		}
                	}
                	
                	
                	// A non-empty cursor means a load-more page, which is appended; otherwise the
                	// list is replaced.
                	if(slastid!=null&&!slastid.equalsIgnoreCase(""))
                	lcira.addList(response.groups);
                	else  lcira.refresh(response.groups);
                	lcira.notifyDataSetChanged();
                	
                	// Stored as "" when absent, so tabOneSel no longer sees null and does not
                	// reload when the page is shown again.
                	if(response.lastid != null)
                	lvtwo_lastid = response.lastid;
                	else {
                		lvtwo_lastid = "";
					}
                	
                	// The add-friend guide pops up under foundbnt while the guid_addfriend
                	// preference is false.
                	if(!MySharedPreferences.getBoolean("guid_addfriend"))
                    {
                		setGuidPop( ValranorGroup.this,foundbnt, GuideEnum.BELOW,200, 200,  RelativeLayout.ALIGN_PARENT_LEFT, getString(R.string.valranor_guid_string_addfriend), "guid_addfriend",ValranorGroup. this. getResources().getColor(R.color.valranor_topbarcolor ));
                    }
                	
                } else {
                	 // A null response falls back to the generic network error text.
                	 ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg,Throwable error) {
                dismissProgressDialog();
                lvtwo.stopLoadMore();
                lvtwo.stopRefresh();
                 ToastInfoShort(getString(R.string.networkiswrong));
            }
        });
	}
	
	private void getTrainhestory(final String lastid)
	{
		// Requests 20 feeds per page; a lastid of "" loads the first page.
		showProgressDialog();	
       ComeleteTrainingRequest mReq = new ComeleteTrainingRequest();
       mReq.access_token = MySharedPreferences.getString("token");
       mReq.lastid = lastid;
       mReq.pagesize = "20";

       ApiProvider.Gethistorytraining(mReq, new BaseCallback2<HometimelineMainResponse>(HometimelineMainResponse.class) {

           @Override
           public void onSuccessful(int statusCode, Header[] headers,HometimelineMainResponse response) {
        	   lvthree.stopRefresh();
               dismissProgressDialog();

               if (response != null && response.error_code == null) {
            	   
            	   // A short page means no more history, so pull-up loading is turned off: 12
            	   // feeds disables it, 20 keeps it on.
            	   if(response.feeds.size()<20)
        			   lvthree.setPullLoadEnable(false);
        		   else lvthree.setPullLoadEnable(true);
            	   
            	   // lastid must be non-null here; "" replaces the timeline, any other cursor
            	   // appends to it.
            	   if(!lastid.equalsIgnoreCase(""))
            		   tia.addList(response.feeds);
            	   else tia.refreshList(response.feeds);
            	   tia.notifyDataSetChanged();
				   lvthree_lastid = response.lastid;
               } else {
            	   ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
               }
               if (response != null && response.error_code == null) lvthree_lastid = response.lastid;
           }

           @Override
           public void onFailure(int statusCode, Header[] headers, String msg,Throwable error) {
               dismissProgressDialog();
               lvthree.stopLoadMore();
               lvthree.stopRefresh();
               ToastInfoLong(getString(R.string.networkiswrong));
           }
       });
	}
	
	private void getHotFeed()
	{
		// Loads four hot feeds for the found page's header grid; on success it goes on to request
		// the recommended users shown below.
		showProgressDialog();	
      TokenRequest mReq = new TokenRequest();
      mReq.access_token = MySharedPreferences.getString("token");
      mReq.pagesize = "4";

      ApiProvider.Gethotfeed(mReq, new BaseCallback2<HometimelineMainResponse>(HometimelineMainResponse.class) {

          @Override
          public void onSuccessful(int statusCode, Header[] headers,HometimelineMainResponse response) {
        	  lvone.stopRefresh();
              dismissProgressDialog();

              if (response != null && response.error_code == null) {
            	  lvthree.setPullLoadEnable(true);
                  found_header_adapter.refresh(response.feeds);
                  found_header_adapter.notifyDataSetChanged();
				  // Marks the found page as loaded, so tabThreeSel stops fetching it.
				  lvone_lastid = "";
				  // The user list is requested only after the hot feeds succeed; a failure above
				  // skips it.
				  getsysrecommentusers();
              } else {
           	   ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
              }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, String msg,Throwable error) {
              dismissProgressDialog();
              lvone.stopRefresh();
              ToastInfoLong(getString(R.string.networkiswrong));
          }
      });
	}
	
	private void getsysrecommentusers()
	{
		// Always asks for the first page, as the cursor is empty.
		showProgressDialog();	
      TokenRequest mReq = new TokenRequest();
      mReq.access_token = MySharedPreferences.getString("token");
      mReq.hotfeed = "1";
      mReq.pagesize = "4";
      mReq.lastid = "";

      ApiProvider.Getsyscommentusers(mReq, new BaseCallback2<HiitMainRespone>(HiitMainRespone.class) {

          @Override
          public void onSuccessful(int statusCode, Header[] headers,HiitMainRespone response) {
              dismissProgressDialog();

              if (response != null && response.error_code == null) {
            	  // More than four users shows the first four plus a more entry: 6 users gives 4
            	  // rows and showMoreView(true); 4 or fewer are all shown.
            	  if(response.users.size()>4)
            	  {
            		  found_adapter.freshList(response.users,4);
            		  found_adapter.showMoreView(true);
            	  }else {
				found_adapter.freshList(response.users);}
                  found_adapter.notifyDataSetChanged();
              } else {
           	   ToastInfoShort(response != null ? response.error_reason : getString(R.string.networkiswrong));
              }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, String msg,Throwable error) {
              dismissProgressDialog();
              ToastInfoLong(getString(R.string.networkiswrong));
          }
      });
	}

	@Override
	public void onPageChange(int index, ViewPager pager) {
		if (pager == mypager) {
			// Page index to tab: 0 circle, 1 records, 2 found, matching the order of views.
			switch (index) {
			case 0:
				tabOneSel();
				break;
			case 1:
				tabTwoSel();
				break;
			case 2:
				tabThreeSel();
				break;
			}

		}
	}
	
	public void tabThreeSel()
	{
		// tabindex 3 marks the found page for onRefresh.
		tabindex = 3;
		tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_small_corn_bnt));
		tab2.setBackgroundColor(Color.TRANSPARENT);
		tab1.setBackgroundColor(Color.TRANSPARENT);
		// Fetches only while lvone_lastid is null, that is before the first successful hot-feed
		// load.
		if(lvone_lastid == null)
			getHotFeed();
	}
	public void tabTwoSel()
    {
    	tabindex = 2;
		tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_small_corn_bnt));
		tab1.setBackgroundColor(Color.TRANSPARENT);
		tab3.setBackgroundColor(Color.TRANSPARENT);
		// Fetches the first page of history only while no cursor has been stored.
		if(lvthree_lastid == null)
        getTrainhestory("");
    }
    public void tabOneSel()
    {
    	tabindex = 0;
    	tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_small_corn_bnt));
    	tab2.setBackgroundColor(Color.TRANSPARENT);
    	tab3.setBackgroundColor(Color.TRANSPARENT);
    	// Loads the circles the first time the page is shown; after a successful load lvtwo_lastid
    	// is never null.
    	if(lvtwo_lastid == null)
    	cirlle_friend("");
    }
	@Override
	protected void onResume() {
		// Other screens set the flag; it is cleared before reloading so the next resume does not
		// repeat the request.
		if(MySharedPreferences.getBoolean("refresh"))
		{
			//刷新
			MySharedPreferences.putBoolean("refresh", false);
			cirlle_friend("");
		}
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		// Dispatches on tabindex rather than the page index; tabindex is never set to 1, so there
		// is no case for it.
		switch (tabindex) {
		case 0: //圈子
			cirlle_friend("");
			break;
	
		case 2://纪录
			// Resetting the cursor to "" makes the callback replace the timeline.
			lvthree_lastid="";
			getTrainhestory(lvthree_lastid);
			break;
		case 3://发现
			// Reloads the hot feeds, which in turn reload the recommended users.
			getHotFeed();
			break;
		}
		
	}
	
	@Override
	public void onLoadMore() {
		// Only the records page loads further pages; the circle and found lists ignore load-more.
		if(tabindex == 2)
		{
			getTrainhestory(lvthree_lastid);
		}
	}



	 @Override  
	    public boolean dispatchTouchEvent(MotionEvent ev) {  
	       boolean ret = false;  
	       // The comment bar's on-screen rectangle; touches inside it are dispatched normally.
	       Rect frame = new Rect();
	       comment_bottom_ll.getGlobalVisibleRect(frame);
	       if(frame.contains((int)ev.getX(), (int)ev.getY()))
	       {
	    	   ret = super.dispatchTouchEvent(ev);
	       }else {
	    	   // a touch outside the comment bar closes the keyboard and hides the bar
	    	   try
	    	   {
	    		   // Outside the bar, a touch while the input has focus is consumed: it hides the
	    		   // keyboard, clears focus and hides the bar instead of reaching the views below.
	    		   if(!comment_bottom_et.hasFocus())
	    		   {
	    			   ret = super.dispatchTouchEvent(ev);
	    		   }else {
	    			   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		    		   imm.hideSoftInputFromWindow( comment_bottom_et.getWindowToken(), 0);
		    		   comment_bottom_et.clearFocus();
		    		   comment_bottom_ll.setVisibility(View.GONE);
					}
	    	   }catch (Exception e) {
				// Any exception while closing the keyboard ends the activity.
				finish();
			}
	       }
	       return ret;
	    }  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab taps select pages 0, 1 and 2 in the order the views were added.
		case  R.id.tab1://圈子

			 mypager.setCurrentItem(0);
			break;
			
		case  R.id.tab2://纪录

			 mypager.setCurrentItem(1);
			break;
			
		case R.id.tab3:
			mypager.setCurrentItem(2);
			break;
		// The found header's more link opens the same screen as foundbnt, but with the search box
		// hidden.
		case R.id.more_tv:
			//show invite friends
			Intent it_invite = new Intent(ValranorGroup.this,Hooragroup_found.class);
			it_invite.putExtra("showsearch", false);
			startActivity(it_invite);
			break;
		case R.id.people_said_rl:
			Intent its_friend = new Intent(ValranorGroup.this,HometimeLine.class);
			its_friend.putExtra("from", "people_said");
			startActivity(its_friend);
			break;
		case R.id.circlefound_rl:
			Intent its_found = new Intent(ValranorGroup.this,Circle_found.class);
			startActivity(its_found);
			break;
			
		case R.id.foundbnt:
			Intent its = new Intent(ValranorGroup.this,Hooragroup_found.class);
			its.putExtra("showsearch", true);
			startActivity(its);
			break;
		case R.id.alertmessage:
			// The counts come from the last broadcast and are null if none has arrived yet.
			Intent itn = new Intent(ValranorGroup.this,AlertMessage.class);
			itn.putExtra("newprograms", newprograms);
			itn.putExtra("newsysmsg", newsysmsg);
			itn.putExtra("newcomments", newcomments);
			startActivity(itn);
			break;
			
		case R.id.headermore://训练大厅更多
			Intent it = new Intent(ValranorGroup.this,Onlylistview.class);
			it.putExtra("listinfo", listinfo);
			startActivity(it);
			break;
			
		
		default:
			break;
		}
		
	}
	
	

}
