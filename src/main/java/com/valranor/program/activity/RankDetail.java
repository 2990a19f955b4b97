/*
 * Lists programs in a pull-to-load list, in one of two modes chosen from the launching intent. A
 * Rank extra loads that rank's programs through getRankListById, while a "hotprogramtag" string
 * with no Rank runs a name search through getSearchProgram. Both requests share the mLastid cursor
 * and the order key, and each callback appends a page or replaces the list depending on mLastid.
 * The two tabs switch order between "hit" and "time", reset the cursor and reload. Each callback
 * turns further loading on only when a full page came back.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.request.RankListByIDRequest;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.program.response.ProgramhubEvents;
import com.valranor.program.response.Rank;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

public class RankDetail extends BaseActivity implements View.OnClickListener {
	private PullToZoomListView rdm_xlist;
	private ProgramHubAdapter apa;
	private LinearLayout twotabll;
	/**
	 * Paging cursor, sent as lastid and replaced by the response's lastid. Any non-empty value
	 * makes the next result append, and the tab handlers set it to "" so the next result replaces
	 * the list. Its starting "0" is non-empty, so the first page also goes through addDataList.
	 */
	private String mLastid = "0";
	private ProgramhubEvents event;
	private String from;
	private Rank mRank;
	private TextView twotab_left, twotab_right;
	/**
	 * True while the left tab is selected; it starts true to match the initial order "hit".
	 */
	private boolean isleftsel = true;
	private String order = "hit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rank_programs_main);

		rdm_xlist = (PullToZoomListView) this.findViewById(R.id.rdm_xlist);
		rdm_xlist.setPullLoadEnable(true);
		// Pull-to-refresh is off and onRefresh is empty, so new data comes only from load-more and
		// tab switches.
		rdm_xlist.setPullRefreshEnable(false);
		rdm_xlist.setDividerHeight(getResources()
				.getDimensionPixelSize(R.dimen.splitLineHeight));
		rdm_xlist.setDivider(new ColorDrawable(getResources().getColor(R.color.fengexian)));
		twotabll = (LinearLayout) this.findViewById(R.id.twotabll);
		twotabll.setVisibility(View.VISIBLE);
		twotab_left = (TextView) this.findViewById(R.id.twotab_left);
		twotab_left.setText("最热");
		twotab_right = (TextView) this.findViewById(R.id.twotab_right);
		twotab_right.setText("最新");
		twotab_left.setOnClickListener(this);
		twotab_right.setOnClickListener(this);
		rdm_xlist.setPullListViewListener(new PullToZoomListView.PullListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Same mode test as onCreate: search only when there is no Rank but there is a
				// tag; every other case goes to the rank request.
				if (mRank == null && from != null) {
					getSearchProgram();
				} else {
					getRankListById();
				}
			}
		});

		apa = new ProgramHubAdapter(this);
		rdm_xlist.setAdapter(apa);
		findViewById(R.id.back).setOnClickListener(this);
		from = getIntent().getStringExtra("hotprogramtag");
		mRank = (Rank) getIntent().getSerializableExtra("rank");
		// With neither extra present, no title is set and nothing loads.
		if (mRank == null && from != null) {
			((TextView) findViewById(R.id.title)).setText(from);
			getSearchProgram();
		} else if (mRank != null) {
			((TextView) findViewById(R.id.title)).setText(mRank.rulename);
			getRankListById();
		}

	}

	public void getSearchProgram() {
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.lastid = mLastid;
		reqObj.name = from;
		// Page size is 20 here and 10 for the rank request; each callback's full-page check uses
		// the same number as its request.
		reqObj.pagesize = "20";
		reqObj.order = order;
		ApiProvider.GetSearchProgram(reqObj,
				new BaseCallback2<HomeProgramResponse>(
						HomeProgramResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HomeProgramResponse response) {
						dismissProgressDialog();
						rdm_xlist.stopLoadMore();
						rdm_xlist.stopRefresh();
						if (response != null && response.error_code == null) {
							// A page shorter than the requested 20 is taken as the last one: 20
							// results keep load-more on, 7 turn it off.
							if (response.programs.size() >= 20) {
								rdm_xlist.setPullLoadEnable(true);
							} else {
								rdm_xlist.setPullLoadEnable(false);
							}
							if (mLastid != null && !mLastid.equalsIgnoreCase("")) {
								apa.addDataList(response.programs);
								apa.notifyDataSetChanged();
							} else {
								apa.refreshList(response.programs);
								apa.notifyDataSetChanged();
							}

						} else {
							RankDetail.ToastInfoShort(getResources().getString(
									R.string.networkiswrong));
						}
						// The cursor advances from any non-null response, even one carrying an
						// error_code.
						if (response != null) {
							mLastid = response.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						rdm_xlist.stopLoadMore();
						rdm_xlist.stopRefresh();
						dismissProgressDialog();
						RankDetail.ToastInfoShort("网络错误，请稍候再试！");
					}
				});
	}

	private void getRankListById() {
		RankListByIDRequest mReq = new RankListByIDRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.lastid = mLastid;
		mReq.pagesize = "10";
		mReq.rankid = mRank.rankid;
		mReq.order = order;
		showProgressDialog();
		ApiProvider.Getrankdetail(mReq,
				new BaseCallback2<HomeProgramsResponse>(
						HomeProgramsResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HomeProgramsResponse response) {
						dismissProgressDialog();
						rdm_xlist.stopLoadMore();
						rdm_xlist.stopRefresh();
						// Unlike the search callback, a null programs field here leaves the cursor
						// unchanged and shows no message.
						if (response != null && response.programs != null) {
							if (response.programs.size() >= 10) {
								rdm_xlist.setPullLoadEnable(true);
							} else {
								rdm_xlist.setPullLoadEnable(false);
							}
							if (mLastid != null && !mLastid.equalsIgnoreCase("")) {
								apa.addDataList(response.programs);
							} else {
								apa.refreshList(response.programs);
							}
							apa.notifyDataSetChanged();
							mLastid = response.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						rdm_xlist.stopLoadMore();
						rdm_xlist.stopRefresh();
						dismissProgressDialog();
						ToastInfoLong(getString(R.string.networkiswrong));
					}
				});

	}

	@Override
	public void start(Activity ac) {
		// Passes the ac argument through to the base class rather than this.
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.twotab_left:
			// A re-query happens only when switching away from the right tab; tapping the tab that
			// is already selected just reapplies the colors.
			if (!isleftsel) {
				// The empty cursor makes the callback call refreshList, so results in the new
				// order replace the old list instead of being appended.
				mLastid = "";
				order = "hit";
				if (mRank == null && from != null) {
					getSearchProgram();
				} else {
					getRankListById();
				}
			}

			twotab_left.setTextColor(0xffffffff);
			twotab_left.setBackgroundColor(getResources().getColor(
					R.color.valranor_blue));
			twotab_right.setTextColor(getResources().getColor(
					R.color.valranor_textcolor));
			twotab_right.setBackgroundColor(getResources().getColor(
					R.color.valranor_bottomcolor));
			isleftsel = true;
			break;
		case R.id.twotab_right:
			// Mirror of the left tab: switches to order "time" and reloads only when the left tab
			// was selected.
			if (isleftsel) {
				mLastid = "";
				order = "time";
				if (mRank == null && from != null) {
					getSearchProgram();
				} else {
					getRankListById();
				}
			}
			twotab_right.setTextColor(0xffffffff);
			twotab_right.setBackgroundColor(getResources().getColor(
					R.color.valranor_blue));
			twotab_left.setTextColor(getResources().getColor(
					R.color.valranor_textcolor));
			twotab_left.setBackgroundColor(getResources().getColor(
					R.color.valranor_bottomcolor));
			isleftsel = false;
			break;
		}

	}

}
