/*
 * Shows a discover-circles list made of a recommended section and a recently updated section, and
 * switches the same list to search results while the user types in the search box.
 * getRecommendCircle clears the adapter and, after a successful reply, chains into
 * getrecentCircle, so pull-to-refresh reloads both sections in that order. Each edit with
 * non-blank text starts a new search through getSearchGroup, and load-more continues it using the
 * lastid_search and postname saved from the previous reply. setSearchValue swaps in the search
 * adapter and mirrors every result into searchdatas, which the item click listener indexes to open
 * a circle's timeline. Touches outside the search bar and cancelSearch hide the keyboard;
 * cancelSearch also restores the discovery list.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.adapter.Cricle_foundAdapter;
import com.valranor.timeline.adapter.SearGroupListAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.Circle_friendRespone;
import com.valranor.timeline.response.Circle_group;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 发现圈子界面
 */
public class Circle_found extends BaseActivity implements View.OnClickListener {
	private Button cancelsearch;
	private LinearLayout search_ll;
	private EditText search;
	private XListView lv;
	private Cricle_foundAdapter cfadapter;
	private SearGroupListAdapter sla;
	private Circle_group groupitem;
	/**
	 * The search text from the latest edit, reused by load-more; it is stored even when blank.
	 */
	private String postname;
	/**
	 * Paging cursor from the last search reply; a new search ignores it and sends an empty cursor.
	 */
	private String lastid_search;
	/**
	 * Holds all search results in display order so a row position from a click maps to the right
	 * group.
	 */
	private final List<Circle_group> searchdatas = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar_gesture);
		((TextView) findViewById(R.id.title)).setText("发现圈子");
		findViewById(R.id.back).setOnClickListener(this);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		search = (EditText) findViewById(R.id.search);
		cancelsearch = (Button) findViewById(R.id.cancel_bnt);
		cancelsearch.setOnClickListener(this);

		search_ll.setVisibility(View.VISIBLE);
		lv = (XListView) findViewById(R.id.list_lv);
		lv.setDivider(null);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		cfadapter = new Cricle_foundAdapter(this);
		// The search adapter is created up front but only attached to the list once the first page
		// of a search arrives.
		sla = new SearGroupListAdapter(this, new onClickLisener());
		lv.setAdapter(cfadapter);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getRecommendCircle();
			}

			@Override
			public void onLoadMore() {
				// Load-more is only enabled by search results, so this continues the current
				// search rather than the discovery list.
				getSearchGroup(lastid_search, postname);
			}
		});
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cancelsearch.setVisibility(View.VISIBLE);
				} else {
					// Losing focus keeps the cancel button while there is search text, so the user
					// can still clear it.
					if (search.getText().toString().trim()
							.equalsIgnoreCase("")) {
						cancelsearch.setVisibility(View.GONE);
					}
				}
			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				postname = s.toString();
				// Blank or whitespace-only text starts no request, which includes the empty text
				// set by cancelSearch.
				if (!s.toString().trim().equalsIgnoreCase("")) {
					getSearchGroup("", s.toString());
				}
			}
		});
		getRecommendCircle();
	}

	/**
	 * 推荐圈子/网络推荐圈子
	 */
	public void getRecommendCircle() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		// Both discovery sections ask for five groups; five or more returned marks the section
		// header with reason "yes".
		req.pagesize = "5";
		ApiProvider.Circle_recommend(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int httpStatusCode,
							Header[] headers, Circle_friendRespone t) {
						if (t == null || t.error_code != null) {
							lv.stopRefresh();
							if (t != null && t.error_reason != null) {
								ToastInfoShort(t.error_reason + "");
							}
						} else {
							// A header row with groupid "0" is inserted ahead of the section's
							// groups. E.g. three groups give a four-row list with the header's
							// reason left unset; seven give eight rows with reason "yes". With no
							// groups the reason becomes "nohave", but neither header nor data are
							// handed to the adapter.
							if (cfadapter != null) {
								cfadapter.clearData();
								groupitem = new Circle_group();
								groupitem.groupid = "0";
								groupitem.groupname = "呼啦圈推荐";
								if (t.groups.size() == 0) {
									groupitem.reason = "nohave";
								} else {
									if (t.groups.size() >= 5) {
										groupitem.reason = "yes";
									}
									t.groups.add(0, groupitem);
									cfadapter.setData(t.groups);
									cfadapter.notifyDataSetChanged();
								}
							}
							// The recent section is requested only after recommendations load
							// without error.
							getrecentCircle();
						}
					}

					@Override
					public void onFailure(int httpStatusCode, Header[] headers,
							String content, Throwable error) {
						lv.stopRefresh();
						ToastInfoShort("网络错误，请稍候再试！");
					}
				});
	}

	/**
	 * 获取最近圈子的更新情况
	 */
	public void getrecentCircle() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "5";
		ApiProvider.Circle_recentupdata(req,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int httpStatusCode,
							Header[] headers, Circle_friendRespone t) {
						// Ends both the refresh and load-more indicators, since this call closes
						// the refresh chain.
						lv.stopLoadMore();
						lv.stopRefresh();
						if (t == null || t.error_code != null) {
							if (t != null && t.error_reason != null) {
								ToastInfoShort(t.error_reason + "");
							}
						} else {
							if (cfadapter != null) {
								groupitem = new Circle_group();
								groupitem.groupid = "0";
								groupitem.groupname = "最近更新";
								if (t.groups.size() == 0) {
									groupitem.reason = "nohave";
								} else {
									if (t.groups.size() >= 5) {
										groupitem.reason = "yes";
									}
									t.groups.add(0, groupitem);
									cfadapter.setData(t.groups);
									cfadapter.notifyDataSetChanged();
								}
							}
						}

					}

					@Override
					public void onFailure(int httpStatusCode, Header[] headers,
							String content, Throwable error) {
						lv.stopRefresh();
						ToastInfoShort("网络错误，请稍候再试！");
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		boolean flag = false;
		Rect r = new Rect();
		search_ll.getGlobalVisibleRect(r);
		// Touches inside the search bar's visible area are dispatched normally.
		if (r.contains((int) e.getX(), (int) e.getY())) {
			flag = super.dispatchTouchEvent(e);
		} else {
			try {
				// 取消
				if (search.hasFocus()) {
					MySharedPreferences.putString("commentid", "0");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							search.getWindowToken(), 0);
					search.clearFocus();
				} else {
					flag = super.dispatchTouchEvent(e);
				}
			} catch (Exception e2) {
				// Any exception while handling the touch closes the screen.
				finish();
			}
		}
		return flag;
	}

	public void cancelSearch() {
		cancelsearch.setVisibility(View.GONE);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		// Putting back the discovery adapter undoes the switch made by a search; pull refresh is
		// restored and load-more turned off to match.
		lv.setAdapter(cfadapter);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
		search.setHint("搜索圈子");
		search.setText("");
		search.clearFocus();
	}

	public void getSearchGroup(final String lastid, String name) {
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();

		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.group = name;
		reqObj.lastid = lastid;
		reqObj.pagesize = "20";
		ApiProvider.Getsearchgroup(reqObj,
				new BaseCallback2<Circle_friendRespone>(
						Circle_friendRespone.class) {

					@Override
					public void onSuccessful(int httpStatusCode,
							Header[] headers, Circle_friendRespone t) {
						// Pull refresh stays off while search results are shown, until
						// cancelSearch turns it back on.
						lv.setPullRefreshEnable(false);
						setSearchValue(lastid, t);
						if (t != null) {
							lastid_search = t.lastid;
						}
					}

					@Override
					public void onFailure(int httpStatusCode, Header[] headers,
							String content, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort("网络错误，请稍候再试！");
					}
				});
	}

	public void setSearchValue(final String lastid, Circle_friendRespone t) {
		dismissProgressDialog();
		lv.stopRefresh();
		lv.stopLoadMore();
		if (t == null || t.error_code != null) {
			if (t != null) {
				ToastInfoShort(t.error_reason);
			}
		} else {

			// A page shorter than the requested 20 means no more results, so load-more is turned
			// off. E.g. 20 rows keep it on; 12 rows turn it off.
			if (t.groups.size() < 20) {
				lv.setPullLoadEnable(false);
			} else {
				lv.setPullLoadEnable(true);
			}
			// A null or empty cursor marks the first page of a new search.
			if (lastid == null || lastid.equalsIgnoreCase("")) {
				// a new search replaces the list, so clicks must index the new results
				searchdatas.clear();
				sla.freshList(t.groups);
				lv.setAdapter(sla);
			} else {
				// A later page that comes back empty leaves the list untouched.
				if (t.groups.size() > 0) {
					sla.addList(t.groups);
					sla.notifyDataSetChanged();
				}
			}
			searchdatas.addAll(t.groups);
		}
		if (t != null) {
			lastid_search = t.lastid;
		}
	}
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
		case R.id.cancel_bnt:
			cancelSearch();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens HometimeLine for a search result, passing "circle_line_friend" as the source and the
	 * group's id; the tag stored under the clicked view's own id is the row position used to index
	 * searchdatas.
	 */
	public final class onClickLisener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Circle_found.this, HometimeLine.class);
			intent.putExtra("from", "circle_line_friend");
			intent.putExtra("groupid", searchdatas.get((Integer) v.getTag(v.getId())).groupid);
			startActivity(intent);
		}
	}
}
