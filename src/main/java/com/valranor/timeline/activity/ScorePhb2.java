/*
 * Shows two score leaderboards as swipeable pages under a two-tab header, with the user's score,
 * avatar, name and rank above them. onCreate builds both list pages and requests the first board
 * (type "0") right away. The second board (type "1") is requested only the first time page 1 is
 * selected. Each response fills the shared header and, once per side, that side's list adapter.
 * The rank it returns is kept per side, so a page change can swap the rank text without another
 * request.
 */
package com.valranor.timeline.activity;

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

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.PhbAdapter;
import com.valranor.timeline.request.ScoreRankRequest;
import com.valranor.timeline.response.ScorephbResponse;

import java.util.ArrayList;

import org.apache.http.Header;

public class ScorePhb2 extends BaseActivity {
	private Button back;
	private CircularImage header;
	private TextView foolor, score, username;

	public ImageManager imageManager;
	/**
	 * Half the screen width, so the tab indicator slides by exactly one of the two tab slots; on a
	 * 1080-pixel-wide display it is 540.
	 */
	private int one;// 单个水平平移的距离
	private int zero = 0;
	private TextView Tab1, Tab2;
	private RelativeLayout mTabImg;
	private RelativeLayout onerl, tworl;
	private ViewPager pager;
	private ArrayList<View> views;
	private XListView lvone, lvtwo;
	/**
	 * Set right after the second request is sent, whether or not that request later succeeds, so
	 * reselecting page 1 never asks again.
	 */
	private boolean istwice;// 判断是否加载第二个页面的数据，仅加载一次
	private PhbAdapter lpba, rpba;
	/**
	 * Rank text for the left and right boards; the right one stays null until its first response
	 * arrives, so page 1 shows no rank before then.
	 */
	public String ranck_l, ranck_r;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scorephb2);
		imageManager = new ImageManager(getApplicationContext());
		back = findViewById(R.id.phb_back);
		header = findViewById(R.id.phb_header);
		foolor = findViewById(R.id.phb_foolor);
		score = findViewById(R.id.phb_score);
		username = findViewById(R.id.username);

		Display currDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕当前分辨率
		int displayWidth = currDisplay.getWidth();
		one = displayWidth / 2; // 设置水平动画平移大小
		// 以上代码用来获得手机屏幕的分辨率，进行图片平滑移动
		pager = findViewById(R.id.viewpager);
		Tab1 = findViewById(R.id.phb_one_tv);
		Tab2 = findViewById(R.id.phb_two_tv);

		mTabImg = findViewById(R.id.phb_tab_now);
		onerl = findViewById(R.id.phb_one_rl);
		tworl = findViewById(R.id.phb_two_rl);
		onerl.setOnClickListener(new MyOnClickListener(0));
		tworl.setOnClickListener(new MyOnClickListener(1));

		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.listview, null);
		lvone = view1.findViewById(R.id.lv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View view2 = mLi.inflate(R.layout.listview, null);
		lvtwo = view2.findViewById(R.id.lv);

		views = new ArrayList<>();
		views.add(view1);
		views.add(view2);

		// Both lists show a fixed top-50 board, so pull-to-refresh and load-more are switched off
		// and their listeners below do nothing.
		lvone.setPullRefreshEnable(false);
		lvone.setPullLoadEnable(false);
		lvtwo.setPullRefreshEnable(false);
		lvtwo.setPullLoadEnable(false);

		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		lvone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		lvtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

		// Serves the two inflated list pages by index; instantiateItem returns the same view it
		// adds, which lets isViewFromObject match page and key by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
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
		phb("1", "50", "0", "left");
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
	 * Fetches one board and routes it by from: a value containing "left" fills list one and
	 * ranck_l, one containing "right" fills list two and ranck_r. duration, topn and type go into
	 * the request as given, along with the stored token.
	 */
	public void phb(String duration, String topn, String type, final String from) {
		showProgressDialog();

		ScoreRankRequest req = new ScoreRankRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.duration = duration;
		req.topn = topn;
		req.type = type;

		ApiProvider.GetScoreList(req, new BaseCallback2<ScorephbResponse>(ScorephbResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
									 ScorephbResponse t) {
				dismissProgressDialog();
				// The score is shown whenever a body arrives, even one carrying an error_code, and
				// avatar and name come from stored preferences on every success, even with no
				// body.
				if (t != null) score.setText(t.myscore);
				imageManager.displayImage_header_image(
						MySharedPreferences.getString("userheader"), header);
				username.setText(MySharedPreferences.getString("username"));
				if (t != null && t.error_code == null) {

					if (from.contains("left")) {
						foolor.setText(t.myrank);
						ranck_l = t.myrank ;
						// The adapter is built only once per side, so a later response for the
						// same side updates the rank text but leaves the listed ranks unchanged.
						if (lpba == null) {
							lpba = new PhbAdapter(ScorePhb2.this,
									t.ranks);
							lvone.setAdapter(lpba);
						}

					} else if (from.contains("right")) {
						foolor.setText(t.myrank);
						ranck_r = t.myrank ;
						if (rpba == null) {
							rpba = new PhbAdapter(ScorePhb2.this,
									t.ranks);
							lvtwo.setAdapter(rpba);
						}

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Maps a tab row to its page index, 0 for the left tab and 1 for the right; selecting the page
	 * then runs the page-change logic below.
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
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Runs on every selection, by swipe or tab click: recolours the tabs, slides the indicator
		 * and swaps the rank text to the selected board's value.
		 */
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
				case 0:
					Tab1.setTextColor(Color.parseColor("#45C68A"));
					Tab2.setTextColor(Color.parseColor("#737373"));
					// A view animation moves only the drawing, not the layout, so each slide
					// starts from an absolute offset: from one back to 0 here, and from 0 to one
					// for page 1.
					Animation animation = new TranslateAnimation(one, zero, 0, 0);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(150);
					mTabImg.startAnimation(animation);

					foolor.setText(ranck_l) ;

					break;
				case 1:
					Tab1.setTextColor(Color.parseColor("#737373"));
					Tab2.setTextColor(Color.parseColor("#45C68A"));
					Animation animation1 = new TranslateAnimation(zero, one, 0, 0);
					animation1.setFillAfter(true);// True:图片停在动画结束位置
					animation1.setDuration(150);
					mTabImg.startAnimation(animation1);

					foolor.setText(ranck_r) ;

					if (!istwice) {
						phb("1", "50", "1", "right");
						istwice = true;
					}

					break;
			}
		}
	}

}
