/*
 * Shows a paged list of programs that the user can open and mark as added. The programs come from
 * either a club source or a home source, and the home source can be filtered by city, by purpose
 * and by sort order. onCreate wires up the list and the filter bar, then getFilters fetches the
 * filter options; when that succeeds, it builds the city and function lists and starts the first
 * home-program load. getHomeprograms and getClubprograms share one adapter and one list view but
 * keep separate cached lists and last-id cursors, and the shared canload flag allows only one
 * load-more request at a time. Tapping a row opens ProgramDetail for a result, and an OK result
 * marks that row in the adapter.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.XListView;
import com.valranor.program.adapter.AddProgramAdapter;
import com.valranor.program.adapter.ProgramFilterAdapter;
import com.valranor.program.entry.ProgramFilterInfo;
import com.valranor.program.request.GetHomeProgramRequest;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramFiltersResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AddProgram extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private XListView mListView;
	private AddProgramAdapter mAddProgramAdapter;
	/**
	 * Cursor for the next home-program page; it is set from each home response's lastid and sent
	 * as the request's lastid on load-more.
	 */
	private int lastid = 0;
	/**
	 * Cursor for the club list, kept apart from lastid so that switching tabs does not reset
	 * either source's position.
	 */
	private int clublastid = 0;
	/**
	 * Guards onLoadMore: it is cleared when a page request starts and set back in both the success
	 * and failure callbacks, so a second scroll to the bottom is ignored while a request is in
	 * flight.
	 */
	private boolean canload = true;
	/**
	 * Tab values compared against isclub; OUTCLUBSTATE is the tab the screen starts on.
	 */
	private final int CLUBSTATE = 13;
	private final int OUTCLUBSTATE = 14;
	private View apa_back;
	private TextView apa_club, apa_outclub;
	private int isclub = OUTCLUBSTATE;
	/**
	 * A response with fewer programs than this is taken as the last page and turns paging off; it
	 * matches the "20" sent as pagesize.
	 */
	private final int programpagesize = 20;
	/**
	 * Cached list for each tab; the adapter points at one of them, and item clicks index into the
	 * list of the current tab.
	 */
	private List<Program> clubprogramList, homeprogramList;
	/**
	 * These two flags record whether each tab's last page was full, so switching tabs can restore
	 * pull-load on the list view.
	 */
	private boolean canHomeProgramLoad = false;
	private boolean canClubProgramLoad = false;
	private View ap_noprogramrel;
	/**
	 * Row of the last opened program, already shifted past the offset, which is handed to the
	 * adapter when ProgramDetail returns OK.
	 */
	private int clickIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_program);
		changeBarColor("");
		mListView = (XListView) findViewById(R.id.addprogram_listview);
		// Pull-to-refresh is off and its callback is empty, so only load-more at the bottom
		// triggers requests, routed by the current tab with that tab's cursor.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (canload) {
					canload = false;
					if (isclub == CLUBSTATE) {
						getClubprograms(clublastid + "", true);
					} else {
						getHomeprograms(lastid + "", true, false);
					}

				}

			}
		});
		initFilter();
		apa_back = findViewById(R.id.apa_back);
		apa_back.setOnClickListener(this);
		apa_club = (TextView) findViewById(R.id.apa_club);
		apa_club.setOnClickListener(this);
		apa_outclub = (TextView) findViewById(R.id.apa_outclub);
		apa_outclub.setOnClickListener(this);
		// getFilters runs after initFilter because its callback uses the filter views and the
		// filter list view.
		getFilters();

		// A club id of "0" hides the club/home switch and shows a plain title, leaving only home
		// programs; any other id selects the home tab.
		if (((ValranorApplication) getApplicationContext()).getClubid().equals("0")) {
			findViewById(R.id.apa_lin).setVisibility(View.INVISIBLE);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
		} else {
			switchClubState(OUTCLUBSTATE);

		}

	}

	/**
	 * Refreshes the filter bar labels and arrows from funindex, cityindex, filterby and order. It
	 * then either requests a page or, when nothing forces a request and a list is cached,
	 * reattaches the cached list. It reads the selected filter entries, so both filter lists must
	 * already be filled.
	 */
	private void getHomeprograms(String lastid, boolean isLoadmore,
			boolean isfilter) {
		findViewById(R.id.ap_noprogramrel).setVisibility(View.GONE);
		apf_type_name.setText(functionlist.get(funindex).name);
		apf_city_name.setText(citylist.get(cityindex).name);
		// The highlighted control follows filterby and its arrow follows order: order 1 is drawn
		// as an up arrow on apf_diff but a down arrow on apf_time, and the other control is dimmed
		// with a dark down arrow.
		if (filterby == 2) {
			apf_time_txt.setTextColor(getResources().getColor(
					R.color.valranor_textcolor));
			apf_diff_txt.setTextColor(getResources().getColor(
					R.color.valranor_yellow));
			apf_diff_icon
					.setImageResource(order == 1 ? R.drawable.up_light
							: R.drawable.down_light);
			apf_time_icon.setImageResource(R.drawable.down_dark);
		} else {
			apf_diff_txt.setTextColor(getResources().getColor(
					R.color.valranor_textcolor));
			apf_time_txt.setTextColor(getResources().getColor(
					R.color.valranor_yellow));
			apf_time_icon
					.setImageResource(order == 1 ? R.drawable.down_light
							: R.drawable.up_light);
			apf_diff_icon.setImageResource(R.drawable.down_dark);
		}
		// A request is made on a filter change, on a load-more, or when no home list is cached; a
		// filter change drops the cache so that the new page replaces the list rather than
		// appending to it.
		if (isfilter || isLoadmore || homeprogramList == null
				|| homeprogramList.size() <= 0) {
			if (isfilter) {
				homeprogramList = null;
			}
			GetHomeProgramRequest mReq = new GetHomeProgramRequest();
			mReq.access_token = MySharedPreferences.getString("token");
			mReq.lastid = lastid;
			mReq.pagesize = "20";

			// Index 0 in each filter list is the leading placeholder entry, sent as an empty
			// string rather than as its label.
			mReq.city = cityindex == 0 ? "" : citylist.get(cityindex).name;
			mReq.func = funindex == 0 ? "" : functionlist.get(funindex).name;
			mReq.filterby = filterby + "";
			mReq.order = order + "";
			showProgressDialog();
			ApiProvider.GetHomePrograms(mReq, new BaseCallback2<HomeProgramsResponse>(
					HomeProgramsResponse.class) {

				@Override
				public void onSuccessful(int statusCode, Header[] headers,
						HomeProgramsResponse response) {
					dismissProgressDialog();
					// The returned lastid becomes the cursor for the next load-more.
					AddProgram.this.lastid = StringUtil.getIntFromString(response.lastid);
					// An empty page is accepted on load-more, where nothing is appended and paging
					// stops; on a first load it shows the no-program view instead.
					if (response.programs != null
							&& (response.programs.size() > 0 || isLoadmore)) {
						if (homeprogramList != null) {
							homeprogramList.addAll(response.programs);
						} else {
							homeprogramList = response.programs;
						}

						// Example: a page of 12 programs is under the page size of 20, so
						// pull-load is disabled and the footer removed, while a full page of 20
						// leaves paging on.
						if (response.programs.size() < programpagesize) {
							mListView.setPullLoadEnable(false);
							canHomeProgramLoad = false;
							mListView.removeFooter();
						} else {
							mListView.setPullLoadEnable(true);
							canHomeProgramLoad = true;
						}
						// The lastid argument, not the field just updated, decides this: "0" marks
						// a first page, so the adapter is built or repointed and reattached, while
						// later pages only notify because the adapter already holds the appended
						// list.
						if (lastid.equalsIgnoreCase("0")) {
							if (mAddProgramAdapter == null) {
								mAddProgramAdapter = new AddProgramAdapter(
										response.programs,
										AddProgram.this);
							} else {
								mAddProgramAdapter.setList(homeprogramList);
							}
							mListView.setAdapter(mAddProgramAdapter);
						} else {
							mAddProgramAdapter.notifyDataSetChanged();
						}
						mListView.stopLoadMore();
					} else if (!isLoadmore) {
						showNoprogram();
					}
					// canload is restored after every success so that a later scroll can page
					// again.
					canload = true;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String msg, Throwable error) {
					canload = true;
					// On a failed first load the list is cleared; on a failed load-more the rows
					// already shown stay.
					if (!isLoadmore) {
						mListView.setAdapter(null);
					}
					mListView.stopLoadMore();
					dismissProgressDialog();
					ToastInfoLong(getString(R.string.networkiswrong));
				}
			});
		} else {
			// Cached path with no network call: the adapter is pointed at the cached home list and
			// reattached, for example when switching back from the club tab.
			if (mAddProgramAdapter == null) {
				mAddProgramAdapter = new AddProgramAdapter(homeprogramList,
						AddProgram.this);
			}
			mAddProgramAdapter.setList(homeprogramList);
			mListView.setAdapter(mAddProgramAdapter);
		}

	}

	/**
	 * Club counterpart of getHomeprograms without filters, with the same caching, cursor, paging
	 * and first-page rules but using clubprogramList, clublastid and canClubProgramLoad.
	 */
	private void getClubprograms(String lastid, boolean isLoadmore) {
		findViewById(R.id.ap_noprogramrel).setVisibility(View.GONE);
		if (isLoadmore || clubprogramList == null
				|| clubprogramList.size() <= 0) {
			GetHomeProgramRequest mReq = new GetHomeProgramRequest();
			mReq.access_token = MySharedPreferences.getString("token");
			mReq.lastid = lastid;
			mReq.pagesize = "20";
			showProgressDialog();
			ApiProvider.GetClubPrograms(mReq, new BaseCallback2<HomeProgramsResponse>(
					HomeProgramsResponse.class) {

				@Override
				public void onSuccessful(int statusCode, Header[] headers,
						HomeProgramsResponse response) {
					dismissProgressDialog();
					canload = true;
					clublastid = StringUtil.getIntFromString(response.lastid);
					if (response.programs != null
							&& (response.programs.size() > 0 || isLoadmore)) {
						if (clubprogramList != null) {
							clubprogramList.addAll(response.programs);
						} else {
							clubprogramList = response.programs;
						}

						if (response.programs.size() < programpagesize) {
							mListView.setPullLoadEnable(false);
							canClubProgramLoad = false;
							mListView.removeFooter();
						} else {
							mListView.setPullLoadEnable(true);
							canClubProgramLoad = true;
						}
						if (lastid.equalsIgnoreCase("0")) {
							if (mAddProgramAdapter == null) {
								mAddProgramAdapter = new AddProgramAdapter(
										clubprogramList, AddProgram.this);
							} else {
								mAddProgramAdapter.setList(clubprogramList);
							}
							mListView.setAdapter(mAddProgramAdapter);
						} else {
							mAddProgramAdapter.notifyDataSetChanged();
						}
						mListView.stopLoadMore();
					} else if (!isLoadmore) {
						showNoprogram();
					}
					canload = true;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String msg, Throwable error) {
					canload = true;
					if (!isLoadmore) {
						mListView.setAdapter(null);
					}
					mListView.stopLoadMore();
					dismissProgressDialog();
					ToastInfoLong(getString(R.string.networkiswrong));
				}
			});
		} else {
			if (mAddProgramAdapter == null) {
				mAddProgramAdapter = new AddProgramAdapter(clubprogramList,
						AddProgram.this);
			}
			mAddProgramAdapter.setList(clubprogramList);
			mListView.setAdapter(mAddProgramAdapter);
		}

	}

	/**
	 * Replaces the list with an empty-state view and image; each loading method hides this view
	 * again before it loads.
	 */
	private void showNoprogram() {
		mListView.setAdapter(null);
		ap_noprogramrel = findViewById(R.id.ap_noprogramrel);
		ap_noprogramrel.setVisibility(View.VISIBLE);
		ImageView actc_noclubimg = (ImageView) findViewById(R.id.ap_noprogramimg);
		actc_noclubimg.setImageBitmap(StringUtil.getBitmapFromRes(
				R.drawable.nohave, AddProgram.this));

	}

	@Override
	public void start(Activity activity) {
		// Delegates to BaseActivity with this activity; the activity argument is not read.
		super.superStart(this);
	}

	@Override
	public void finish(Activity activity) {
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the dim frame behind an open filter list both go through
		// onBackPressed, which closes the list before leaving.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ap_chooseframe:
		case R.id.apa_back:
			onBackPressed();
			break;
		case R.id.apa_club:
			if (isclub != CLUBSTATE) {
				switchClubState(CLUBSTATE);
				// Pull-load is restored from what this tab's last page showed, before its list is
				// loaded or reattached.
				if (canClubProgramLoad) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				// Passes the saved club cursor, which is still 0 on the first visit, so a first
				// page is fetched; a filled cache is simply reattached.
				getClubprograms(clublastid + "", false);
			}
			break;
		case R.id.apa_outclub:
			if (isclub != OUTCLUBSTATE) {
				switchClubState(OUTCLUBSTATE);
				if (canHomeProgramLoad) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				getHomeprograms("0", false, false);
			}
			break;
		// Filter taps do nothing until getFilters has filled both lists.
		case R.id.apf_type:
			if (functionlist.size() != 0 && citylist.size() != 0) {
				apffunclick();
			}
			break;
		case R.id.apf_diff:
			if (functionlist.size() != 0 && citylist.size() != 0) {
				// Tapping the active sort flips order between 1 and 2, and tapping the other sort
				// switches filterby and starts at order 1; each change refetches from "0" with the
				// cache dropped.
				if (filterby == 2) {
					order = order == 1 ? 2 : 1;
				} else {
					filterby = 2;
					order = 1;
				}
				hideChoose();
				getHomeprograms("0", false, true);
			}
			break;
		case R.id.apf_time:
			if (functionlist.size() != 0 && citylist.size() != 0) {
				if (filterby == 1) {
					order = order == 1 ? 2 : 1;
				} else {
					filterby = 1;
					order = 1;
				}
				hideChoose();
				getHomeprograms("0", false, true);
			}
			break;
		case R.id.apf_city:
			if (functionlist.size() != 0 && citylist.size() != 0) {
				apfcityclick();
			}
			break;
		}
	}

	/**
	 * Because hideChoose clears both flags, closing an open city list leaves isfunshow false, so
	 * the purpose list opens on the same tap.
	 */
	private void apffunclick() {
		if (iscityshow) {
			iscityshow = false;
			hideChoose();
		}
		if (isfunshow) {
			isfunshow = false;
			hideChoose();
		} else {
			pfa.setList(functionlist);
			isfunshow = true;
			showChoose();
		}
	}

	/**
	 * List positions are offset by one, so position 1 maps to item 0 of the current tab's list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		if (isclub == CLUBSTATE) {
			intent.putExtra("program", clubprogramList.get(position - 1));
		} else {
			intent.putExtra("program", homeprogramList.get(position - 1));
		}
		intent.setClass(this, ProgramDetail.class);
		clickIndex = (position - 1);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result, with an adapter present, marks the row at the stored index.
		if (resultCode == RESULT_OK && mAddProgramAdapter != null) {
			mAddProgramAdapter.setAddIndex(clickIndex);
			mAddProgramAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks the program at index in the current tab's list as ordered by storing the string
	 * "true".
	 */
	public void addAccess(int index) {
		if (isclub == CLUBSTATE) {
			clubprogramList.get(index).ordered = "true";
		} else {
			homeprogramList.get(index).ordered = "true";
		}
	}

	/**
	 * Only updates the tab styling and the filter bar's visibility, leaving loading to the caller;
	 * the filter bar is hidden on the club tab because only home requests carry filters.
	 */
	private void switchClubState(int state) {
		isclub = state;
		if (isclub == CLUBSTATE) {
			ap_filter.setVisibility(View.GONE);
			apa_club.setTextColor(getResources().getColor(R.color.valranor_frontcolor));
			apa_club.setBackgroundResource(R.drawable.left_sel);
			apa_outclub.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			apa_outclub.setBackgroundResource(R.drawable.right_def);
		} else {
			ap_filter.setVisibility(View.VISIBLE);
			apa_outclub.setTextColor(getResources().getColor(R.color.valranor_frontcolor));
			apa_outclub.setBackgroundResource(R.drawable.right_sel);
			apa_club.setTextColor(getResources().getColor(R.color.valranor_textcolor));
			apa_club.setBackgroundResource(R.drawable.left_def);
		}
	}

	private XListView ap_filterlistview;
	private View ap_chooseframe, apf_diff, apf_time, ap_filter;

	/**
	 * Binds the filter views; this must run before any getHomeprograms call, since that method
	 * reads these fields.
	 */
	private void initFilter() {
		ap_filterlistview = (XListView) findViewById(R.id.ap_filterlistview);
		ap_filterlistview.setOnItemClickListener(new FilterItemClick());
		ap_filterlistview.setPullLoadEnable(false);
		ap_filterlistview.setPullRefreshEnable(false);
		ap_chooseframe = findViewById(R.id.ap_chooseframe);
		ap_chooseframe.setOnClickListener(this);
		ap_filter = findViewById(R.id.ap_filter);
		apf_type = findViewById(R.id.apf_type);
		apf_diff_txt = (TextView) findViewById(R.id.apf_diff_txt);
		apf_time_txt = (TextView) findViewById(R.id.apf_time_txt);
		apf_diff = findViewById(R.id.apf_diff);
		apf_time = findViewById(R.id.apf_time);
		apf_city = findViewById(R.id.apf_city);
		apf_type_name = (TextView) findViewById(R.id.apf_type_name);
		apf_city_name = (TextView) findViewById(R.id.apf_city_name);
		apf_time_icon = (ImageView) findViewById(R.id.apf_time_icon);
		apf_diff_icon = (ImageView) findViewById(R.id.apf_diff_icon);
		apf_type.setOnClickListener(this);
		apf_diff.setOnClickListener(this);
		apf_time.setOnClickListener(this);
		apf_city.setOnClickListener(this);
	}

	/**
	 * Applies a tap in the open filter list: it closes the list, and if an entry other than the
	 * current one was chosen, moves the isChoose mark and refetches home programs from the start.
	 * Example: with funindex 0, tapping position 3 selects functionlist index 2.
	 */
	private class FilterItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isfunshow) {
				apffunclick();
				// Re-tapping the selected entry only closes the list, with no request.
				if (funindex == position - 1) {
					return;
				}
				functionlist.get(funindex).isChoose = false;
				funindex = position - 1;
				functionlist.get(funindex).isChoose = true;
				pfa.notifyDataSetChanged();
			} else {
				apfcityclick();
				if (cityindex == position - 1) {
					return;
				}
				citylist.get(cityindex).isChoose = false;
				cityindex = position - 1;
				citylist.get(cityindex).isChoose = true;
				pfa.notifyDataSetChanged();
			}
			getHomeprograms("0", false, true);
		}

	}

	private ProgramFilterAdapter pfa;
	private TextView apf_diff_txt, apf_time_txt, apf_type_name, apf_city_name;
	private View apf_type, apf_city;
	private ImageView apf_time_icon, apf_diff_icon;
	private final List<ProgramFilterInfo> citylist = new ArrayList<ProgramFilterInfo>();
	private final List<ProgramFilterInfo> functionlist = new ArrayList<ProgramFilterInfo>();
	/**
	 * Tracks which list the shared filter adapter shows while open; hideChoose resets both flags.
	 */
	private boolean isfunshow = false, iscityshow = false;
	int filterby = 1;// 1:apf_time 2:apf_diff
	int order = 1;// 1 或 2，切换排序方向
	/**
	 * Selected entries, where 0 is the leading placeholder that getFilters adds to each list.
	 */
	int cityindex = 0, funindex = 0;

	private void chooseFilter(String name) {

		hideChoose();
	}

	private void apfcityclick() {
		if (isfunshow) {
			isfunshow = false;
			hideChoose();
		}

		if (iscityshow) {
			iscityshow = false;
			hideChoose();
		} else {
			pfa.setList(citylist);
			iscityshow = true;
			showChoose();
		}
	}

	/**
	 * Opens the filter panel, hiding the sort controls and the other dropdown header while
	 * highlighting the open one.
	 */
	private void showChoose() {
		ap_chooseframe.setVisibility(View.VISIBLE);
		if (iscityshow) {
			apf_type.setVisibility(View.INVISIBLE);
			apf_city.setBackgroundColor(getResources().getColor(
					R.color.valranor_frontcolor));
		} else {
			apf_city.setVisibility(View.INVISIBLE);
			apf_type.setBackgroundColor(getResources().getColor(
					R.color.valranor_frontcolor));
		}

		apf_diff.setVisibility(View.INVISIBLE);
		apf_time.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets both flags and restores the bar to its closed look.
	 */
	private void hideChoose() {
		iscityshow = false;
		isfunshow = false;
		apf_type.setVisibility(View.VISIBLE);
		apf_diff.setVisibility(View.VISIBLE);
		apf_time.setVisibility(View.VISIBLE);
		apf_city.setVisibility(View.VISIBLE);
		ap_chooseframe.setVisibility(View.GONE);
		apf_type.setBackgroundColor(getResources().getColor(
				R.color.valranor_bottomcolor));
		apf_city.setBackgroundColor(getResources().getColor(
				R.color.valranor_bottomcolor));
	}

	private void getFilters() {
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		showProgressDialog();
		ApiProvider.GetProgramFilters(mReq, new BaseCallback2<ProgramFiltersResponse>(
				ProgramFiltersResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					ProgramFiltersResponse response) {
				// An error response, or a network failure, leaves the
				// filter lists empty, so no home programs are loaded and the filter taps stay
				// disabled.
				if (response == null || response.error_code != null) {
					dismissProgressDialog();
					return;
				}
				// Each semicolon-separated option becomes an entry after a leading placeholder
				// that starts selected; for example, "a;b" yields entries at indices 0, 1 and 2.
				String[] city = response.city.split(";");
				for (int i = 0; i < city.length + 1; i++) {
					ProgramFilterInfo pi = new ProgramFilterInfo();
					if (i == 0) {
						pi.name = "城市";
						pi.isChoose = true;
					} else {
						pi.name = city[i - 1];
					}

					citylist.add(pi);
				}
				String[] function = response.function.split(";");
				for (int i = 0; i < function.length + 1; i++) {
					ProgramFilterInfo pi = new ProgramFilterInfo();
					if (i == 0) {
						pi.name = "训练目的";
						pi.isChoose = true;
					} else {
						pi.name = function[i - 1];
					}
					functionlist.add(pi);
				}
				// The adapter starts on functionlist, and apffunclick and apfcityclick swap its
				// list when they open.
				if (pfa == null) {
					pfa = new ProgramFilterAdapter(AddProgram.this, functionlist);
				}
				ap_filterlistview.setAdapter(pfa);
				// The first home load uses lastid, which is still 0 unless an earlier load has set
				// it.
				getHomeprograms(lastid + "", false, false);
				ap_filter.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// An open filter list is closed first, so it takes a second back press to leave the
		// screen.
		if (iscityshow || isfunshow) {
			hideChoose();
		} else {
			super.onBackPressed();
		}
	}
}
