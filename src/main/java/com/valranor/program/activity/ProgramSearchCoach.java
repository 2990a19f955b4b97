/*
 * Searches coaches and training programs in one XListView, with a left tab for coaches and a right
 * tab for programs. Each tab has its own adapter and its own lastid paging cursor. Typing
 * non-blank text searches the selected tab, and switching tabs repeats the search for the kept
 * text. Pull to refresh reloads the first page and load more passes that tab's saved lastid. Pages
 * hold 20 rows, and load more stays enabled only after a full page. While the search box has
 * focus, a touch outside the search bar hides the keyboard and is not passed to any view.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.adapter.Search_Coach_Adapter;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.RecommendtrainerResponse;
import com.valranor.timeline.request.TokenRequest;

import java.util.List;

import org.apache.http.Header;

public class ProgramSearchCoach extends BaseActivity implements
		View.OnClickListener {
	private Button cancelsearch, back;
	private EditText search;
	private LinearLayout search_ll;
	private XListView lv;
	private ProgramHubAdapter searchadapter;
	/**
	 * Latest search box text, kept untrimmed, so tab switches and refreshes can repeat the search.
	 */
	private String postname = "";
	private Search_Coach_Adapter sca;
	private TextView twotab_left, twotab_right;
	private LinearLayout twotabll;
	/**
	 * True while the coach tab is selected; it picks which request, adapter and cursor are used.
	 */
	private boolean isleftsel = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_search_coach);

		back = (Button) findViewById(R.id.back);
		findViewById(R.id.back).setOnClickListener(this);

		setSearchData();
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
		case R.id.back: {
			onBackPressed();
			break;
		}
		case R.id.cancel_bnt: {
			cancelSearch();
			break;
		}
		case R.id.twotab_left: {
			// A request is sent only when coming from the other tab; clicking the selected tab
			// just resets the adapter and colours. postname is checked untrimmed here, so text of
			// only spaces still triggers a search, unlike afterTextChanged.
			if (!isleftsel) {
				if (!postname.equalsIgnoreCase("")) {
					getSearchCoache("", postname);
				}
			}
			lv.setAdapter(sca);
			twotab_left.setTextColor(Color.WHITE);
			twotab_left.setBackgroundColor(getResources().getColor(
					R.color.valranor_blue));
			twotab_right.setTextColor(getResources().getColor(
					R.color.valranor_textcolor));
			twotab_right.setBackgroundColor(getResources().getColor(
					R.color.valranor_bottomcolor));
			isleftsel = true;
			break;
		}
		case R.id.twotab_right: {
			if (isleftsel) {
				if (!postname.equalsIgnoreCase("")) {
					getSearchProgram("", postname);
				}
			}
			lv.setAdapter(searchadapter);
			twotab_right.setTextColor(Color.WHITE);
			twotab_right.setBackgroundColor(getResources().getColor(
					R.color.valranor_blue));
			twotab_left.setTextColor(getResources().getColor(
					R.color.valranor_textcolor));
			twotab_left.setBackgroundColor(getResources().getColor(
					R.color.valranor_bottomcolor));
			isleftsel = false;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Clearing the text fires afterTextChanged with an empty string, which sets postname to "" and
	 * sends no request, so the current results stay in the list.
	 */
	public void cancelSearch() {
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		search.setHint("搜索教练或训练计划");
		search.setText("");
		search.clearFocus();
	}

	/**
	 * Both adapters are created once and swapped on the list by the tab clicks; the coach adapter
	 * goes on first to match isleftsel starting true.
	 */
	private void setSearchData() {
		lv = (XListView) findViewById(R.id.search_lv);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		((TextView) findViewById(R.id.title)).setText("快速搜索");
		search = (EditText) findViewById(R.id.search);
		search.setHint("搜索教练或训练计划");

		cancelsearch = (Button) findViewById(R.id.cancel_bnt);
		cancelsearch.setVisibility(View.GONE);
		cancelsearch.setOnClickListener(this);
		search_ll.setVisibility(View.VISIBLE);
		twotabll = (LinearLayout) findViewById(R.id.twotabll);
		twotab_left = (TextView) findViewById(R.id.twotab_left);
		twotab_left.setText("教练");
		twotab_right = (TextView) findViewById(R.id.twotab_right);
		twotab_right.setText("训练");
		twotab_left.setOnClickListener(this);
		twotab_right.setOnClickListener(this);

		cancelsearch.setVisibility(View.GONE);
		twotabll.setVisibility(View.VISIBLE);

		lv.setDivider(null);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);

		searchadapter = new ProgramHubAdapter(this);
		sca = new Search_Coach_Adapter(this);
		lv.setAdapter(sca);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (isleftsel) {
					getSearchCoache("", postname);
				} else {
					getSearchProgram("", postname);
				}
			}

			@Override
			public void onLoadMore() {
				if (isleftsel) {
					// Passes the lastid saved from the previous response of that kind, so the next
					// page continues after it.
					getSearchCoache(lastid_search_coach, postname);
				} else {
					getSearchProgram(lastid_search_program, postname);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position p maps to trainers index p - 1, so position 0 is never a trainer row;
				// for example position 1 opens the first trainer. Rows on the program tab open
				// nothing.
				if (isleftsel && trainers != null && position >= 1
						&& position <= trainers.size()) {
					Intent intent = new Intent();
					intent.setClass(ProgramSearchCoach.this,
							TrainerProgram.class);
					intent.putExtra("trainer", trainers.get(position - 1));
					startActivity(intent);
				}
			}

		});
		search.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus loss with blank text the cancel button is hidden.
				if (!hasFocus) {
					if (search.getText().toString().trim().equalsIgnoreCase("")) {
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
				// Each edit sends a new first-page request when the text is not blank.
				postname = s.toString();
				if (!s.toString().trim().equalsIgnoreCase("")) {
					if (isleftsel) {
						getSearchCoache("", s.toString());
					} else {
						getSearchProgram("", s.toString());
					}
				}
			}
		});
	}

	private String lastid_search_program;

	/**
	 * An empty or null mylastid asks for the first page and replaces the list; any other value
	 * appends the page. For example 20 results enable load more and 13 disable it.
	 */
	public void getSearchProgram(final String mylastid, final String name) {
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.lastid = mylastid;
		reqObj.name = name;
		reqObj.pagesize = "20";
		ApiProvider.GetSearchProgram(reqObj,
				new BaseCallback2<HomeProgramResponse>(
						HomeProgramResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HomeProgramResponse t) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						if (t != null && t.error_code == null) {
							if (t.programs.size() == 20) {
								lv.setPullLoadEnable(true);
							} else {
								lv.setPullLoadEnable(false);
							}
							if (mylastid != null
									&& !mylastid.equalsIgnoreCase("")) {
								searchadapter.addDataList(t.programs);
								searchadapter.notifyDataSetChanged();
							} else {
								searchadapter.refreshList(t.programs);
								searchadapter.notifyDataSetChanged();
							}
						} else {
							ToastInfoShort(getResources().getString(
									R.string.networkiswrong));
						}
						// lastid is saved from any non-null response, including one carrying an
						// error_code.
						if (t != null) {
							lastid_search_program = t.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopLoadMore();
						lv.stopRefresh();
						dismissProgressDialog();
						ToastInfoShort("网络错误，请稍候再试！");
					}
				});

	}

	private String lastid_search_coach;
	public List<User> trainers;

	/**
	 * Paging works as in getSearchProgram. trainers is kept beside the adapter so list clicks can
	 * find the User: a first page replaces it with the response's list and later pages are
	 * appended to it.
	 */
	public void getSearchCoache(final String mylastid, final String name) {
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.name = name;
		reqObj.lastid = mylastid;
		reqObj.pagesize = "20";
		ApiProvider.GetSearchCoach(reqObj,
				new BaseCallback2<RecommendtrainerResponse>(
						RecommendtrainerResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							RecommendtrainerResponse t) {
						dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						if (t != null && t.error_code == null) {
							if (t.trainer.size() == 20) {
								lv.setPullLoadEnable(true);
							} else {
								lv.setPullLoadEnable(false);
							}
							if (mylastid != null
									&& !mylastid.equalsIgnoreCase("")) {
								trainers.addAll(t.trainer);
								sca.addDataList(t.trainer);
								sca.notifyDataSetChanged();
							} else {
								trainers = t.trainer;
								sca.refreshList(t.trainer);
								sca.notifyDataSetChanged();
							}
						} else {
							ToastInfoShort(getResources().getString(
									R.string.networkiswrong));
						}
						if (t != null) {
							lastid_search_coach = t.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						lv.stopRefresh();
						lv.stopLoadMore();
						dismissProgressDialog();
						ToastInfoShort("网络错误，请稍候再试！");
					}
				});

	}

	/**
	 * Touches inside search_ll are dispatched as usual. Outside it, a focused search box sets
	 * "commentid" to "0", hides the keyboard and clears focus, and that touch returns false
	 * without reaching any view. Any exception thrown here finishes the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		boolean handled = false;
		Rect r = new Rect();
		search_ll.getGlobalVisibleRect(r);
		if (r.contains((int) e.getX(), (int) e.getY()))
			handled = super.dispatchTouchEvent(e);
		else {
			try {
				if (search.hasFocus()) {
					MySharedPreferences.putString("commentid", "0");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					search.clearFocus();
				} else {
					handled = super.dispatchTouchEvent(e);
				}
			} catch (Exception ex) {
				finish();
			}
		}
		return handled;
	}
}
