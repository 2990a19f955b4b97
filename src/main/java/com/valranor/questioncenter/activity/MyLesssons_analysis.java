/*
 * Shows an analysis of one training log as swipeable pages. onCreate reads the "feedid" intent
 * extra, hides the bottom indicator and requests the log detail with the stored token. The success
 * callback builds one Analysis_View_Fragment for a leading page plus one for each sensor, all
 * sharing the same response, and only then shows the indicator. The pager's page listener keeps
 * the indicator in step with the visible page, and the back button closes the activity.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyViewPager;
import com.valranor.program.view.HiitbottomFrView;
import com.valranor.questioncenter.respone.MylessonsAnalyasisMainRespone;
import com.valranor.timeline.request.TokenRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyLesssons_analysis extends BaseActivity implements View.OnClickListener {
	private ImageManager imageManager;
	private ImageView back;

	// 用于滑动的viewpager
	private List<View> vrlistViews;
	private MyViewPager  viewpager;

	/**
	 * 指示器
	 */
	private HiitbottomFrView viewpager_indicator;
	private String  feedid;	
	
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	List<Fragment> fragments = new ArrayList<Fragment>();
	MylessonsAnalyasisMainRespone mT;
	boolean flag = true;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylesssons_analysis);
		this.setSwipeBackEnable(false);
		imageManager = new ImageManager(this);
		feedid=getIntent().getStringExtra("feedid");
		back=(ImageView)this.findViewById(R.id.back);
		viewpager_indicator=(HiitbottomFrView)this.findViewById(R.id.viewpager_bottom_indicator);
		back.setOnClickListener(this);
		viewpager=(MyViewPager)this.findViewById(R.id.viewPager);
		
		// The indicator counts from 1, matching onPageSelected, which adds 1 to the zero-based
		// page index.
		viewpager_indicator.setCurrentMeter(1);
		// It stays hidden until a non-null response has produced pages; on failure it never
		// appears.
		viewpager_indicator.setVisibility(View.GONE);
		getMyLesssonsDetail();
	}

	public void setIndicator(int position) {
		viewpager_indicator.setCurrentMeter(position);
	}
	public void getMyLesssonsDetail() {
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.feedid =feedid;
		// The request runs asynchronously, so the fragments list and the adapter exist only after
		// onSuccessful runs.
		ApiProvider.GetPrivateLessonsTrainLogDetail(mReq, new BaseCallback2<MylessonsAnalyasisMainRespone>(MylessonsAnalyasisMainRespone.class) {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}

			@Override
			public void onSuccessful(int arg0, Header[] arg1, MylessonsAnalyasisMainRespone mResponse) {
				if (mResponse != null) {
					mT = mResponse;

					viewpager_indicator.setVisibility(View.VISIBLE);
					// 第一页(position为-1)之后每个传感器一页
					for (int i = -1; i < mResponse.sensors.size(); i++) {
						Analysis_View_Fragment one = new Analysis_View_Fragment();
						fragments.add(one);
						// size()+1 counts that extra page, so the indicator maximum equals the
						// page count, 4 in the example above.
						viewpager_indicator.setMaxCount(mResponse.sensors .size()+1);
						Bundle bd = new Bundle();
						// Every page receives the whole response, and the "position" argument is
						// what tells the pages apart.
						bd.putSerializable("data", mResponse);
						bd.putInt("position", i);
						one.setArguments(bd);
					}
					// The adapter keeps a reference to the fragments list, not a copy, so the list
					// must not change after this.
					FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), fragments);
					viewpager.setAdapter(adapter);

					viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
				}
			}
		});
		
	}

	public void getSensors(){
		
		
	}
	
	/**
	 * Serves pages straight from the list in insertion order, so pager index 0 is the page built
	 * with position -1.
	 */
	public class FragAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragments;

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
	
	/**
	 * 页卡切换监听
	 */
	private final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Converts the zero-based page index to the indicator's 1-based meter, so page 0 shows
			// as 1.
			setIndicator(arg0+1);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Passes this activity to the base class's superStart and superFinish instead of using the
	 * given argument.
	 */
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
	}

}
