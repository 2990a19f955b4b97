/*
 * Shows a paged list of programs for one category, chosen from the category list passed in the
 * intent. The user can switch category from a popup under the title, sort with two tabs, and
 * narrow the list by difficulty, body part or city through one shared overlay list. Every reload
 * goes through getProgramListByKinds, which sends the current purpose, order, filters and mLastid.
 * Clearing mLastid to "" before a call makes the response replace the list instead of being
 * appended. getFilters loads the three filter lists once, and ProgramFilterAdapter is pointed at
 * whichever list chooseTag names.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.makeprogram.adapter.ChoosePurposeAdapter;
import com.valranor.program.adapter.ProgramFilterAdapter;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.entry.ProgramFilterInfo;
import com.valranor.program.request.KindDetailRequest;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.response.CatlistBody;
import com.valranor.program.response.CatlistResponse;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.program.response.ProgramFiltersResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class KindsDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Category data from the "catlist" extra; the popup adapter is built from its purpose list and
	 * the popup click handler reads names from that same list by position, so both must keep the
	 * same order.
	 */
	private CatlistResponse mKindsPurpose;
	private ChoosePurposeAdapter arrayadapter;
	private MyPopupwindow mypop;
	private View contentview;
	private ZishiyingHeightListView zdylv;

	private LinearLayout twotabll;
	private TextView twotab_left;
	private TextView twotab_right;

	private XListView rdm_xlist;
	private ProgramHubAdapter apa;
	/**
	 * Paging cursor; empty means first page, and it is replaced by response.lastid after each
	 * successful load.
	 */
	private String mLastid = "";

	private String purpose;

	private ZishiyingHeightListView filterlistview;
	private TextView cityname;
	private TextView diffcultname;
	private TextView bodypartname;
	private View chooseframe;
	private final String CAT_TYPE_BODY = "0";
	private final String CAT_TYPE_PURPOSE = "1";
	/**
	 * Holds "city", "diffcult" or "bodypart" to record which list pfa currently shows, so
	 * FilterItemClick knows which selection a tap changes.
	 */
	private String chooseTag = "";
	private ProgramFilterAdapter pfa;
	/**
	 * An empty string means no filter for that dimension; choosing the "全部" row sets it back to
	 * "".
	 */
	private String city = "", diffcult = "", bodypart = "";
	/**
	 * Sort sent with each request: "hit" for the left tab, "time" for the right.
	 */
	private String order = "hit";
	/**
	 * Remembers the active sort tab so tapping the tab already selected restyles it without
	 * reloading.
	 */
	private boolean isleftsel = true;
	private CatlistBody mKindsBody;

	/**
	 * Filled only by getFilters, each starting with a "全部" row that is marked chosen.
	 */
	private final List<ProgramFilterInfo> citylist = new ArrayList<ProgramFilterInfo>();
	private final List<ProgramFilterInfo> diffcultlist = new ArrayList<ProgramFilterInfo>();
	private final List<ProgramFilterInfo> bodylist = new ArrayList<ProgramFilterInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinds_detail_main);
		// The extra must be present, because its purpose list is read a few lines below.
		mKindsPurpose = (CatlistResponse) getIntent().getSerializableExtra("catlist");
		purpose = getIntent().getStringExtra("purposename");
		// Popup content is inflated once and reused; the MyPopupwindow around it is created on the
		// first title tap.
		contentview = LayoutInflater.from(this).inflate(R.layout.questioncategory_pop, null);
		pfa = new ProgramFilterAdapter(this);
		// 数据初始化
		arrayadapter = new ChoosePurposeAdapter(this, mKindsPurpose.purpose);
		zdylv = (ZishiyingHeightListView) contentview.findViewById(R.id.zsylv);
		zdylv.setAdapter(arrayadapter);

		twotabll = (LinearLayout) findViewById(R.id.twotabll);
		twotabll.setVisibility(View.VISIBLE);
		twotab_left = (TextView) findViewById(R.id.twotab_left);
		twotab_left.setText("最热");
		twotab_right = (TextView) findViewById(R.id.twotab_right);
		twotab_right.setText("最新");
		twotab_left.setOnClickListener(this);
		twotab_right.setOnClickListener(this);

		findViewById(R.id.chooseframe).setOnClickListener(this);
		rdm_xlist = (XListView) findViewById(R.id.rdm_xlist);

		apa = new ProgramHubAdapter(this);
		rdm_xlist.setAdapter(apa);
		// Only load-more paging is used, which is why onRefresh below is empty.
		rdm_xlist.setPullLoadEnable(true);
		rdm_xlist.setPullRefreshEnable(false);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.right_ll).setOnClickListener(this);
		findViewById(R.id.center_ll).setOnClickListener(this);

		cityname = (TextView) findViewById(R.id.city_name);
		diffcultname = (TextView) findViewById(R.id.diffcult_name);
		bodypartname = (TextView) findViewById(R.id.bodypart_name);

		((TextView) findViewById(R.id.title)).setText(purpose);
		findViewById(R.id.title).setOnClickListener(this);

		rdm_xlist.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Uses the current mLastid, so the next page is appended to the list.
				getProgramListByKinds();
			}
		});
		zdylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Switching category clears the cursor so the new category's results replace the
				// list; order and filters are kept.
				purpose = mKindsPurpose.purpose.get(position).purpose;
				((TextView) findViewById(R.id.title)).setText(purpose);
				mypop.dismiss();
				mLastid = "";
				getProgramListByKinds();
			}

		});

		// 分类节目获取
		getProgramListByKinds();
		// initFilter must run before getFilters's callback calls filterlistview.setAdapter, or
		// filterlistview would still be null.
		initFilter();
		getFilters();
	}

	private void getProgramListByKinds() {
		// The request is built from shared state at call time, with a fixed page size of 10.
		KindDetailRequest mReq = new KindDetailRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.catname = purpose;
		mReq.pagesize = 10 + "";
		mReq.lastid = mLastid;
		mReq.city = city;
		mReq.difficulty = diffcult;
		mReq.bodypart = bodypart;
		mReq.order = order;

		showProgressDialog();
		ApiProvider.Getkindsdetail(mReq, new BaseCallback2<HomeProgramsResponse>(HomeProgramsResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeProgramsResponse response) {
				dismissProgressDialog();
				rdm_xlist.stopRefresh();
				rdm_xlist.stopLoadMore();
				if (response != null && response.programs != null) {
					// A full page suggests more data exists; for example, 7 results turns
					// load-more off.
					if (response.programs.size() >= 10) {
						rdm_xlist.setPullLoadEnable(true);
					} else {
						rdm_xlist.setPullLoadEnable(false);
					}

					// A null or empty cursor marks a new query, so the list is replaced rather
					// than extended.
					if (mLastid == null || (mLastid != null && mLastid.equalsIgnoreCase(""))) {
						apa.refreshList(response.programs);
					} else {
						apa.addDataList(response.programs);
					}
					apa.notifyDataSetChanged();
					// Saved only on success; after a failure the cursor is unchanged, so the next
					// load-more retries the same page.
					mLastid = response.lastid;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				rdm_xlist.stopRefresh();
				rdm_xlist.stopLoadMore();
				ToastInfoLong(getString(R.string.networkiswrong));

			}
		});
	}

	@Override
	public void start(Activity ac) {

		// Activity transitions go through BaseActivity's superStart and superFinish.
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	private void initFilter() {
		filterlistview = (ZishiyingHeightListView) findViewById(R.id.filterlistview);
		filterlistview.setOnItemClickListener(new FilterItemClick());
		// chooseframe is also registered as a click target in onCreate, so tapping it closes the
		// overlay.
		chooseframe = findViewById(R.id.chooseframe);
	}

	private void showChoose() {
		chooseframe.setVisibility(View.VISIBLE);
	}

	private void hideChoose() {
		chooseframe.setVisibility(View.GONE);
	}

	/**
	 * 获取筛选条件
	 */
	private void getFilters() {
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		showProgressDialog();
		ApiProvider.GetProgramFilters(mReq, new BaseCallback2<ProgramFiltersResponse>(ProgramFiltersResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, ProgramFiltersResponse response) {
				ProgramFilterInfo pi;
				// 城市
				String[] city = response.city.split(";");
				// The loop runs length + 1 times: index 0 adds the "全部" row and index i adds
				// city[i - 1]. For "A;;B" the split gives A, "", B, and the empty name is skipped,
				// giving 全部, A, B.
				for (int i = 0; i < city.length + 1; i++) {
					pi = new ProgramFilterInfo();
					if (i == 0) {
						pi.name = "全部";
						pi.isChoose = true;
					} else {
						pi.name = city[i - 1];
					}
					if (pi.name != null && !pi.name.equalsIgnoreCase("")) {
						citylist.add(pi);
					}
				}
				// 难度
				String[] diffcult = response.difficulty.split(";");
				for (int i = 0; i < diffcult.length + 1; i++) {
					pi = new ProgramFilterInfo();
					if (i == 0) {
						pi.name = "全部";
						pi.isChoose = true;
					} else {
						pi.name = diffcult[i - 1];
					}
					if (pi.name != null && !pi.name.equalsIgnoreCase("")) {
						diffcultlist.add(pi);
					}
				}
				// 部位
				String[] bodys = response.bodypart.split(",");
				for (int i = 0; i < bodys.length + 1; i++) {
					pi = new ProgramFilterInfo();
					if (i == 0) {
						pi.name = "全部";
						pi.isChoose = true;
					} else {
						pi.name = bodys[i - 1];
					}
					if (pi.name != null && !pi.name.equalsIgnoreCase("")) {
						bodylist.add(pi);
					}
				}
				// The adapter is attached only after the lists are filled; onClick later picks
				// which list it shows through setData.
				filterlistview.setAdapter(pfa);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			if (mypop == null) {
				mypop = new MyPopupwindow(this, contentview, R.anim.pop_scale_in, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, "", false);
			}
			// The popup opens anchored under the title view each time the title is tapped.
			mypop.showDown(findViewById(R.id.title), this);
			break;
		case R.id.back:
			onBackPressed();
			break;
		case R.id.chooseframe:
			// Tapping the visible overlay background hides it without changing any filter.
			if (chooseframe.getVisibility() == View.VISIBLE) {
				hideChoose();
			}
			break;
		case R.id.left_ll:
			// Each filter tab points the shared adapter at its own list, records chooseTag and
			// shows the overlay: left is difficulty, center is body part, right is city.
			if (diffcultlist != null) {
				chooseTag = "diffcult";
				pfa.setData(diffcultlist);
				pfa.notifyDataSetChanged();
				chooseframe.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.center_ll:
			if (bodylist != null) {
				chooseTag = "bodypart";
				pfa.setData(bodylist);
				pfa.notifyDataSetChanged();
				chooseframe.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.right_ll:
			if (citylist != null) {
				chooseTag = "city";
				pfa.setData(citylist);
				pfa.notifyDataSetChanged();
				chooseframe.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.twotab_left:
			// The list reloads from the first page only when the sort actually changes; colors are
			// reapplied either way.
			if (!isleftsel) {
				order = "hit";
				mLastid = "";
				getProgramListByKinds();
			}
			twotab_left.setTextColor(Color.WHITE);
			twotab_left.setBackgroundColor(getResources().getColor(R.color.valranor_blue));
			twotab_right.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			twotab_right.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			isleftsel = true;
			break;
		case R.id.twotab_right:
			if (isleftsel) {
				order = "time";
				mLastid = "";
				getProgramListByKinds();
			}
			twotab_right.setTextColor(Color.WHITE);
			twotab_right.setBackgroundColor(getResources().getColor(R.color.valranor_blue));
			twotab_left.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			twotab_left.setBackgroundColor(getResources().getColor(R.color.valranor_bottomcolor));
			isleftsel = false;
			break;
		default:
			break;
		}
	}

	private class FilterItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Any filter tap clears the cursor so the filtered results replace the list rather
			// than being appended.
			mLastid = "";

			if (chooseTag.equalsIgnoreCase("city")) {
				if (arg2 <= citylist.size()) {
					// The tapped row is marked chosen and all others cleared, so one row stays
					// marked; the request fires once, for that row. Tapping row 0 ("全部") sets city
					// to "" and resets the label to "城市".
					for (int i = 0; i < citylist.size(); i++) {
						if (arg2 == i) {
							citylist.get(i).isChoose = true;
							// 选择城市
							city = citylist.get(i).name.equalsIgnoreCase("全部") ? "" : citylist.get(i).name;
							cityname.setText(citylist.get(i).name.equalsIgnoreCase("全部") ? "城市" : citylist.get(i).name);
							getProgramListByKinds();
							hideChoose();
						} else {
							citylist.get(i).isChoose = false;
						}

					}
				} else {
					hideChoose();
				}
			} else if (chooseTag.equalsIgnoreCase("diffcult")) {
				// Same handling as for city, but the label falls back to "难度".
				if (arg2 <= diffcultlist.size()) {
					for (int i = 0; i < diffcultlist.size(); i++) {
						if (arg2 == i) {
							diffcultlist.get(i).isChoose = true;
							// 选择难度
							diffcult = diffcultlist.get(i).name.equalsIgnoreCase("全部") ? "" : diffcultlist.get(i).name;
							diffcultname.setText(diffcultlist.get(i).name.equalsIgnoreCase("全部") ? "难度"
									: diffcultlist.get(i).name);
							getProgramListByKinds();
							hideChoose();
						} else {
							diffcultlist.get(i).isChoose = false;
						}
					}
				} else {
					hideChoose();
				}
			} else if (chooseTag.equalsIgnoreCase("bodypart")) {
				// Same handling again, with the label falling back to "部位".
				if (arg2 <= bodylist.size()) {
					for (int i = 0; i < bodylist.size(); i++) {
						if (arg2 == i) {
							bodylist.get(i).isChoose = true;
							// 选择部位
							bodypart = bodylist.get(i).name.equalsIgnoreCase("全部") ? "" : bodylist.get(i).name;
							bodypartname.setText(bodylist.get(i).name.equalsIgnoreCase("全部") ? "部位" : bodylist.get(i).name);
							getProgramListByKinds();
							hideChoose();
						} else {
							bodylist.get(i).isChoose = false;
						}

					}
				} else {
					hideChoose();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		backPress();
	}

	public void backPress() {
		// Back first closes an open filter overlay and only finishes the activity when none is
		// showing.
		if (chooseframe.getVisibility() == View.VISIBLE) {
			hideChoose();
		} else {
			finish();
		}
	}

}
