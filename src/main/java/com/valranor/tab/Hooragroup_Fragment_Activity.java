package com.valranor.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.fragment.viewpager.IndicatorFragmentActivity;
import com.valranor.timeline.activity.AlertMessage;
import com.valranor.timeline.activity.Hooragroup_found;

import java.util.ArrayList;
import java.util.List;

public class Hooragroup_Fragment_Activity extends IndicatorFragmentActivity implements View.OnClickListener {

	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	public View alert_redpoint;
	private String newprograms;
	private String newsysmsg;
	private String newcomments;
	private String newatme;
	public View view;
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
          
		@Override  
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction();  
			if (action.equals("userread_action")) {  
				String show=intent.getStringExtra("show");
				if(show!=null&&show.equalsIgnoreCase("1")){
					alert_redpoint.setVisibility(View.VISIBLE);
					newprograms=intent.getStringExtra("newprograms");
					newsysmsg=intent.getStringExtra("newsysmsg");
					newcomments=intent.getStringExtra("newcomments");
					newatme=intent.getStringExtra("newatme");
				}else{
					newprograms="0";
					newsysmsg="0";
					newcomments="0";
					newatme="0";
					alert_redpoint.setVisibility(View.GONE);
				}
			}   
		}  
	};  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBoradcastReceiver(); 
		view.findViewById(R.id.alertmessage).setOnClickListener(this);
		view.findViewById(R.id.alertmessage).setVisibility(View.VISIBLE);
		view.findViewById(R.id.foundbnt).setOnClickListener(this);
		view.findViewById(R.id.foundbnt).setVisibility(View.VISIBLE);
		alert_redpoint=findViewById(R.id.alert_redpoint);
		
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		Fragment hoorafound = new Hooragroup_found_Fragment();
		Fragment feed_attention=new Hooragroup_feed_Fragment();
 		Bundle bd=new Bundle();
 		bd.putString("from", "attention_feed");
 		feed_attention.setArguments(bd);
		Fragment train_history=new Hooragroup_feed_Fragment();
		Bundle bd2=new Bundle();
		bd2.putString("from", "history_feed");
		train_history.setArguments(bd2);
		tabs.add(new TabInfo(0, "发现", hoorafound));
		tabs.add(new TabInfo(1, "关注", feed_attention));
	    tabs.add(new TabInfo(2, "最新", train_history));
		return 0;
	}

	@Override
	public void start(Activity ac) {

	}

	@Override
	public void finish(Activity ac) {

	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	public void registerBoradcastReceiver() {  
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("userread_action");   
		registerReceiver(mBroadcastReceiver, myIntentFilter);  
	}
	
	private final ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

	public interface MyTouchListener {
		public void onTouchEvent(MotionEvent event);
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	boolean isdispatch = false;

	public void dispatch(boolean dispatch) {
		isdispatch = dispatch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyTouchListener listener : myTouchListeners) {
			listener.onTouchEvent(ev);
		}
		if(isdispatch){
			isdispatch=false;
			return true;
		}
		return super.dispatchTouchEvent(ev);// 不加会导致所有控件无响应
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.foundbnt:
			Intent its=new Intent(this,Hooragroup_found.class);
			its.putExtra("showsearch", true);
			startActivity(its);
			break;
		case R.id.alertmessage:
			Intent itn=new Intent(this, AlertMessage.class);
			itn.putExtra("newprograms", newprograms);
			itn.putExtra("newsysmsg", newsysmsg);
			itn.putExtra("newcomments",newcomments);
			itn.putExtra("newatme", newatme);
			startActivity(itn);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected View toptabView() {
		view = LayoutInflater.from(this).inflate(R.layout.topview_withtab,null);
		return view;
	}

}
