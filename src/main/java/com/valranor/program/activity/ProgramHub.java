/*
 * Builds a training-library screen from several network replies: a poster carousel, editor picks,
 * recommended trainers, new programs, hot search tags, a rank list and packages. onCreate wires
 * the views and adapters, then starts a chain of requests in which each callback issues the next.
 * The order is events, then editor picks and packages in parallel, then trainers, new programs,
 * tags and ranks. The events reply is kept in hubEvents along with the inflated carousel pages in
 * vrlistViews, and the click handler later reads both to open the tapped program. The shared
 * progress dialog is shown before the events and rank requests and dismissed in the new-program,
 * tag and rank callbacks.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.ZishiyingHeightGridview;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.program.adapter.HotProgramTagAdapter;
import com.valranor.program.adapter.KindsAdapter;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.adapter.ProgramHubCoacheAdapter;
import com.valranor.program.adapter.ProgramHub_Rank_Adapter;
import com.valranor.program.adapter.ProgramPacklistAdapter;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.request.ProgramPageSizeRequest;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.PackageListRespone;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramhubEventsResponse;
import com.valranor.program.response.RankListResponse;
import com.valranor.program.response.RecommendtrainerResponse;
import com.valranor.program.view.HiitbottomFrView;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class ProgramHub extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ProgramHub_Rank_Adapter pha_rank;
	private GridView phb_gridview, coache_gridview;
	private ZishiyingHeightListView hubzsylv_new, hubzsylv_recomment;
	private ProgramHubAdapter pha_new, pha_recomment;
	private ImageView searchcoach;
	private ZishiyingHeightGridview hotProgramTagGv;
	private HotProgramTagAdapter hotProgramTagAdapter;
	private GridView package_gridview;
	private ProgramPacklistAdapter packageAdapter;
	private ProgramHubCoacheAdapter coache_adapter;
	private KindsAdapter kindsAdapter;
	/**
	 * Built by initVrPager, with one page per carousel program.
	 */
	private ViewPager vr_vPager;// 图片预览
	/**
	 * A page indicator whose current value is kept one-based: page 0 shows as 1.
	 */
	private HiitbottomFrView vr_hbf;// 图片游标
	private List<View> vrlistViews;
	/**
	 * Holds the trainer list from the last successful trainer reply.
	 */
	List<User> recommendtrainer;
	private ScrollView scrollview;
	/**
	 * Sent as the "moretype" extra to HitsProgramList so that one list screen can serve both
	 * "more" buttons.
	 */
	private final int TYPE_NEW_MORE = 10;
	private final int TYPE_HITS_MORE = 11;

	private XListView vk_xlist;
	private ProgramhubEventsResponse hubEvents;

	/**
	 * Sent as lastid and pagesize by both the editor-pick and new-program requests, so both ask
	 * for the same page.
	 */
	private final String edlastid = "0";
	private final String edpagesize = "4";
	private List<Program> edcProgram;//编辑选择

	boolean isBody = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each view below must exist in program_hub_main, or the cast and listener calls fail on
		// creation.
		setContentView(R.layout.program_hub_main);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.vr_new_more).setOnClickListener(this);
		findViewById(R.id.vr_hits_more).setOnClickListener(this);


		findViewById(R.id.hub_category_rl).setOnClickListener(this);


		searchcoach = (ImageView) findViewById(R.id.group_info);
		searchcoach.setImageBitmap(StaticImage.readBitMap(this, R.drawable.searchicon));

		searchcoach.setVisibility(View.VISIBLE);
		searchcoach.setOnClickListener(this);
		hotProgramTagGv = (ZishiyingHeightGridview) findViewById(R.id.hotProgramTagGv);
		hotProgramTagAdapter = new HotProgramTagAdapter(this);
		hotProgramTagGv.setAdapter(hotProgramTagAdapter);

		// The package and coach grids sit in two containers that each hold a child with the id gv.
		// Searching inside each container picks the right grid.
		package_gridview = (GridView) findViewById(R.id.programhub_packge_gv).findViewById(R.id.gv);

		package_gridview.setVisibility(View.VISIBLE);

		coache_gridview = (GridView) findViewById(R.id.programhub_coach_gv).findViewById(R.id.gv);

		coache_gridview.setVisibility(View.VISIBLE);
		coache_gridview.setAdapter(coache_adapter = new ProgramHubCoacheAdapter(this));

		// This adapter is attached to its grid only once package data arrives, in getpackageList.
		packageAdapter = new ProgramPacklistAdapter(this);

		((TextView) findViewById(R.id.title)).setText("训练库");
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		phb_gridview = (GridView) findViewById(R.id.gv_two);

		phb_gridview.setVisibility(View.VISIBLE);
		phb_gridview.setAdapter(pha_rank = new ProgramHub_Rank_Adapter(this));

		hubzsylv_new = (ZishiyingHeightListView) findViewById(R.id.hubzsylv_new);
		hubzsylv_recomment = (ZishiyingHeightListView) findViewById(R.id.hubzsylv_recomment);

		pha_new = new ProgramHubAdapter(this);
		pha_recomment = new ProgramHubAdapter(this);

		hubzsylv_new.setAdapter(pha_new);
		hubzsylv_recomment.setAdapter(pha_recomment);

		// Starts the request chain; every other section fills in from its callbacks.
		getprogramhubevents();
	}


	/**
	 * Builds one empty carousel page per program in hubEvents, so it may only run after hubEvents
	 * is set. The caller then binds each page's poster and click handler.
	 */
	private void initVrPager() {

		vr_vPager = (ViewPager) findViewById(R.id.vr_vPager);
		int vw = ValranorApplication.screenW;
		// Integer math keeps the carousel at a 8:3 ratio to the screen width; for example, 1080 px
		// wide gives 1080 * 3 / 8 = 405 px high.
		int vh = vw * 3 / 8;
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(vw, vh);
		vr_vPager.setLayoutParams(vlp);
		vr_hbf = (HiitbottomFrView) findViewById(R.id.vr_hbf);
		// Sizes the indicator to the program count and marks the first page as 1 to match
		// setCurrentItem(0) below.
		vr_hbf.setMaxCount(hubEvents.programs.size());
		vr_hbf.setCurrentMeter(1);
		vrlistViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		for (int i = 0; i < hubEvents.programs.size(); i++) {
			vrlistViews.add(mInflater.inflate(R.layout.vrpager_img, null));
		}
		vr_vPager.setAdapter(new MyPagerAdapter(vrlistViews));
		vr_vPager.setCurrentItem(0);
		vr_vPager.setOnPageChangeListener(new MyOnPageChangeListener(R.id.vr_vPager));
	}

	@Override
	public void start(Activity ac) {
		// Hands activity start handling to BaseActivity's superStart.
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		// Hands activity finish handling to BaseActivity's superFinish.
		super.superFinish(ac);
	}

	@Override
	public void onClick(View v) {
		// Built for every click but used only by the carousel case.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.vr_new_more:
			gotoMoreProgram(TYPE_NEW_MORE);
			break;
		case R.id.vr_hits_more:
			gotoMoreProgram(TYPE_HITS_MORE);
			break;

		case R.id.hub_category_rl:
			Intent intent = new Intent();
			intent.setClass(this, Program_Kinds.class);
			startActivity(intent);
			break;

		// group_info is the header icon set up in onCreate as the coach-search button.
		case R.id.group_info:
			
			Intent its = new Intent();
			its.setClass(this, ProgramSearchCoach.class);
			startActivity(its);
			break;
		// Each carousel poster view carries this id with the activity as its listener. The program
		// is chosen by the pager's current page, so page 2 opens hubEvents.programs[2] by its
		// programid, with request code 0.
		case R.id.vi_icon:

			it.setClass(this, ProgramDetail.class);
			it.putExtra("programid", hubEvents.programs.get(vr_vPager.getCurrentItem()).programid);
			startActivityForResult(it, 0);
			break;
		}
	}

	/**
	 * Opens TrainerProgram with the given User placed in the "trainer" extra.
	 */
	private void showTrainerProgram(User user) {
		Intent intent = new Intent();
		intent.setClass(this, TrainerProgram.class);
		intent.putExtra("trainer", user);
		startActivity(intent);
	}

	/**
	 * Keeps the indicator in step with the pager. The id given at construction picks which
	 * indicator to update; only the carousel pager has a case.
	 */
	private final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private int id = 0;

		public MyOnPageChangeListener(int id) {
			this.id = id;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (id) {
			case R.id.vr_vPager:
				// Pages are zero-based and the indicator is one-based, so selecting page 0 shows
				// 1.
				vr_hbf.setCurrentMeter(arg0 + 1);
				break;
			}

		}
	}

	/**
	 * Serves a fixed list of prebuilt views, one per position, instead of creating pages on
	 * demand.
	 */
	private final class MyPagerAdapter extends PagerAdapter {
		private List<View> views = null;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// The page count is fixed by the list passed in; a change to the list is only seen
			// after notifyDataSetChanged.
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 跳转到更多训练列表
	 * 
	 * @param type
	 */
	private void gotoMoreProgram(int type) {

		// Both "more" buttons open the same list screen, and only the type extra differs.
		Intent intent = new Intent();
		intent.setClass(this, HitsProgramList.class);
		intent.putExtra("moretype", type);
		startActivity(intent);
	}

	/**
	 * 获取训练库轮播活动
	 */
	private void getprogramhubevents() {

		// Each request in the chain reads the token from shared preferences at call time.
		final ProgramBaseRequest pr = new ProgramBaseRequest();
		pr.access_token = MySharedPreferences.getString("token");
		showProgressDialog();
		// The progress dialog shown here is dismissed in the new-program or rank callbacks. A failed
		// request before them shows an error and the chain goes on, as a missing reply does.
		ApiProvider.Getprogramhubevents(pr, new BaseCallback2<ProgramhubEventsResponse>(ProgramhubEventsResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, ProgramhubEventsResponse t) {
				// Without a programs list the carousel stays unbuilt and hubEvents stays null, and
				// the chain still goes on below.
				if (t != null) {
					if (t.programs != null) {
						hubEvents = t;
						initVrPager();
						// Relies on initVrPager having made exactly one page per program, so index
						// i reaches the same page and program.
						for (int i = 0; i < t.programs.size(); i++) {
							View v = vrlistViews.get(i).findViewById(R.id.vi_icon);
							// Routes poster taps to onClick, whose vi_icon case reads hubEvents
							// set just above.
							v.setOnClickListener(ProgramHub.this);
							ValranorApplication.bu.display(v, t.programs.get(i).posterurl);
						}

					}
				}

				// Editor picks and packages are sent together; only the editor-pick branch goes on
				// down the chain.
				geteditorchoicesProgram();

				getpackageList();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
				geteditorchoicesProgram();
				getpackageList();
			}

		});

	}

	/**
	 * 获取编辑推荐的训练
	 */
	private void geteditorchoicesProgram() {
		// Asks for editor picks using the shared paging values, then passes control to the trainer
		// request.
		final ProgramPageSizeRequest pr = new ProgramPageSizeRequest();
		pr.access_token = MySharedPreferences.getString("token");
		pr.lastid = edlastid;
		pr.pagesize = edpagesize;
		ApiProvider.GeteditorchoicesProgram(pr, new BaseCallback2<HomeProgramResponse>(HomeProgramResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeProgramResponse t) {

				if (t != null) {
					if (t.programs != null) {
						if (t != null) {
							if (t.programs != null) {
								// Loads the editor picks into the recommend list adapter.
								pha_recomment.refreshList(t.programs);
								pha_recomment.notifyDataSetChanged();
							}
						}
						
					}
				}

				// Trainers are requested whether or not picks arrived, so one empty section does
				// not block the rest.
				getrecommendtrainer();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
				getrecommendtrainer();
			}

		});
	}

	/**
	 * 获取猫神列表
	 */
	private void getrecommendtrainer() {

		// Loads recommended trainers into the horizontal coach grid, then always requests new
		// programs.
		final ProgramBaseRequest pr = new ProgramBaseRequest();
		pr.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getrecommendtrainer(pr, new BaseCallback2<RecommendtrainerResponse>(RecommendtrainerResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, RecommendtrainerResponse t) {

				// A missing reply or trainer list leaves the grid as it is but keeps the chain
				// going.
				if (t == null || t.trainer == null) {
					getnewProgram();
					return;
				}

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coache_gridview.getLayoutParams();

				// The grid is laid out as a single horizontal row: one column per trainer, each
				// 100 dp wide. For example, 5 trainers give a width of 500 dp in pixels. The
				// response and its trainer list are checked above.
				params.width = DensityUtil.dip2px(ProgramHub.this, 100) * t.trainer.size();

				coache_gridview.setLayoutParams(params);

				recommendtrainer = t.trainer;

				coache_adapter.refreshList(t.trainer);

				// One column per trainer keeps every trainer on a single row to fit the width set
				// above.
				coache_gridview.setNumColumns(t.trainer.size());

				coache_adapter.notifyDataSetChanged();
				getnewProgram();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
				getnewProgram();
			}

		});

	}

	/**
	 * 获取训练计划
	 */
	private void getpackageList() {

		// Runs beside the editor-pick chain and ends it: nothing follows, and a failure is ignored
		// without a message.
		final TokenRequest pr = new TokenRequest();
		pr.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getpackagelist(pr, new BaseCallback2<PackageListRespone>(PackageListRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, PackageListRespone t) {
				if (t != null) {
					// A set error_code leaves the package grid empty and without an adapter.
					if (t.error_code == null) {
						packageAdapter.refreshList(t);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) package_gridview.getLayoutParams();
						// Each package takes 220 dp in one row; for example, 3 packages give 660
						// dp converted to pixels.
						params.width = DensityUtil.dip2px(ProgramHub.this, 220) * t.packages.size(); // item宽度
						package_gridview.setLayoutParams(params);
						package_gridview.setNumColumns(t.packages.size());
						package_gridview.setAdapter(packageAdapter);

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {

			}

		});

	}

	/**
	 * 新品上市的训练
	 */
	private void getnewProgram() {

		// Loads new programs with the same paging values as editor picks.
		final ProgramPageSizeRequest pr = new ProgramPageSizeRequest();
		pr.access_token = MySharedPreferences.getString("token");
		pr.lastid = edlastid;
		pr.pagesize = edpagesize;
		ApiProvider.Getprogramhubnew(pr, new BaseCallback2<HomeProgramResponse>(HomeProgramResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeProgramResponse t) {
				// This dismisses the dialog shown by the events request.
				dismissProgressDialog();
				if (t != null) {
					if (t.programs != null) {
						pha_new.refreshList(t.programs);
						pha_new.notifyDataSetChanged();
					}
				}

				// Only a successful reply goes on to tags; a failure ends the chain here, so tags
				// and ranks stay empty.
				gethotSearchProgramTag();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}

		});

	}

	/**
	 * 热门标签
	 */
	private void gethotSearchProgramTag() {
		// Fetches hot search tags as a single string and, if it has no error_code, moves on to the
		// rank list.
		final TokenRequest pr = new TokenRequest();
		pr.access_token = MySharedPreferences.getString("token");
		ApiProvider.GethotSearchProgramTag(pr, new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				if (t != null) {
					if (t.error_code == null) {
						// The tags field is one comma-separated string; for example, "a,b,c"
						// becomes three tags.
						hotProgramTagAdapter.setListData(Arrays.asList(t.tags.split(",")));
						hotProgramTagAdapter.notifyDataSetChanged();
						// Ranks are requested only when the tag reply has no error_code, so a tag
						// error ends the chain.
						getranklist();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}

		});
	}

	/**
	 * 获取训练榜
	 */
	private void getranklist() {
		// The last link in the chain; it shows the progress dialog again while ranks load.
		final ProgramBaseRequest pr = new ProgramBaseRequest();
		pr.access_token = MySharedPreferences.getString("token");
		showProgressDialog();
		ApiProvider.GetRanklist(pr, new BaseCallback2<RankListResponse>(RankListResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, RankListResponse t) {
				dismissProgressDialog();
				// A null response shows no message; an error response shows its error_reason.
				if (t != null && t.error_code == null) {
					pha_rank.refreshList(t.ranks);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) phb_gridview.getLayoutParams();

					// Each rank takes 220 dp in one row, so 4 ranks give 880 dp converted to
					// pixels.
					params.width = DensityUtil.dip2px(ProgramHub.this, 220) * t.ranks.size(); // item宽度

					phb_gridview.setLayoutParams(params);
					// One column per rank keeps the grid to a single row that matches the width
					// above.
					phb_gridview.setNumColumns(t.ranks.size());
					phb_gridview.setAdapter(pha_rank);

				} else if (t != null) {
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}

		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the clicked position down by one, so position 1 reaches the adapter as 0.
		kindsAdapter.onItemclick(position - 1);

	}

}
