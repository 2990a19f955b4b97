/*
 * Shows one user's timeline of feeds in a pull-to-refresh list, paged by a last-id cursor that the
 * server returns. onCreate reads userid and username from the intent, builds a bottom popup with
 * report, block and cancel buttons, and schedules the first page load. getTimelinedata requests a
 * page. Its callback either rebuilds the adapter (first load or refresh, tracked by fristcome) or
 * appends to it, then stores the new cursor in lastid_global. dispatchTouchEvent closes the
 * comment input bar when a touch lands outside it while its text field has focus.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;
import com.valranor.timeline.adapter.BlackListAdapter;
import com.valranor.timeline.adapter.TimeLineAdapterNew;
import com.valranor.timeline.request.UserlineRequest;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.HometimelineMainResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MytimeLine extends BaseActivity {
	private RelativeLayout nofeed_rl;
	private Button back;
	private TextView tabbar_title;
	private TimeLineAdapterNew ta;
	private XListView lv;
	private final List<HomeFeed> ss = new ArrayList<HomeFeed>();
	private final String sinceid_global = "";
	/**
	 * Cursor for the next older page; an empty value asks for the first page. Set from the lastid
	 * of each non-null response.
	 */
	private String lastid_global = "";
	/**
	 * True when the next successful response must build a new adapter instead of appending.
	 * Cleared after that build and set again by pull-to-refresh.
	 */
	private boolean fristcome = true;
	private String userid, username;
	private PopupWindow pop;
	private View background_gray;
	private View view;
	private Button jubao, black, cancel;
	private LayoutInflater flater;
	private RelativeLayout bigrl;
	private EditText comment_bottom_et;
	private LinearLayout comment_bottom_ll;
	private RelativeLayout jubao_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline);
		Intent it = getIntent();
		userid = it.getStringExtra("userid");
		username = it.getStringExtra("username");

		lv = (XListView) findViewById(R.id.timeline_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		findViewById(R.id.fab).setVisibility(View.GONE);
		findViewById(R.id.timeline_pull_lv).setVisibility(View.GONE);
		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout) findViewById(R.id.comment_bottom);
		background_gray = findViewById(R.id.background_gray);
		jubao_rl = (RelativeLayout) findViewById(R.id.jubao_rl);
		bigrl = (RelativeLayout) findViewById(R.id.bigrl);

		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		tabbar_title = (TextView) findViewById(R.id.title);

		// With no username extra the title reads as the viewer's own timeline; otherwise it is the
		// name followed by the same suffix.
		if (username == null) {
			tabbar_title.setText("我的时刻");
		} else {
			tabbar_title.setText(username + "的时刻");
		}
		flater = LayoutInflater.from(this);
		view = flater.inflate(R.layout.chooseheader, null);
		jubao = (Button) view.findViewById(R.id.photograph);
		black = (Button) view.findViewById(R.id.album);
		cancel = (Button) view.findViewById(R.id.cancle);
		jubao.setText("举报Ta");
		black.setText("拉黑Ta");

		// The listeners are attached before the popup exists. They read pop only at click time,
		// after onCreate has assigned it.
		inintClick();

		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		// 必须要重新设置一下popwindow背景，否则点空白处不会自动消失
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bantouming));
		// 点击外面消失
		pop.setOutsideTouchable(true);

		// Focusable so the popup receives the back key. Together with the background and
		// outside-touch settings, each dismissal runs the listener below, which fades the gray
		// overlay over 200 ms and hides it.
		pop.setFocusable(true);
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				AlphaAnimation animation_alpha = new AlphaAnimation(1.0f, 0.1f);
				animation_alpha.setDuration(200);
				background_gray.startAnimation(animation_alpha);
				background_gray.setVisibility(View.GONE);
			}
		});

		// The first page is requested 100 ms after onCreate, with an empty cursor because
		// lastid_global is still empty.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getTimelinedata("", lastid_global, "10");
			}
		}, 100);

		lv.setXListViewListenerGototop(new XListView.IXListViewListenerGototop() {

			@Override
			public void onRefresh() {
				// Refresh resets the cursor and fristcome so that the response replaces the list
				// instead of appending to it.
				fristcome = true;
				lastid_global = "";
				getTimelinedata("", "", "10");
			}

			@Override
			public void onLoadMore() {
				// Load-more passes the cursor from the last response to fetch the next page.
				getTimelinedata("", lastid_global, "10");
			}

			@Override
			public void onGotoTop(boolean isgo) {

			}
		});
	}

	/**
	 * Shows a progress dialog and calls GetUserLine for userid with the saved token. sinceid and
	 * lastid come from the caller, and the request always asks for 10 feeds with comments not
	 * hidden. Both callback paths dismiss the dialog and stop the list's refresh and load-more
	 * indicators.
	 */
	private void getTimelinedata(String sinceid, String lastid, String pagesize) {
		showProgressDialog();
		UserlineRequest req = new UserlineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid = userid;
		req.pagesize = 10 + "";
		req.sinceid = sinceid;
		req.lastid = lastid;
		req.hidecomment = "0";
		ApiProvider.GetUserLine(req,
				new BaseCallback2<HometimelineMainResponse>(
						HometimelineMainResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HometimelineMainResponse t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {
							// A page shorter than 10 is treated as the last one. With 7 feeds,
							// load-more is disabled and the footer removed; a full page of 10
							// keeps load-more enabled.
							if (t.feeds.size() < 10) {
								lv.setPullLoadEnable(false);
								lv.removeFooter();

							} else {
								lv.setPullLoadEnable(true);
							}

							// Appends only when an adapter exists and this is neither a first load
							// nor a refresh. An empty appended page also turns load-more off.
							if (ta != null && !fristcome) {
								ta.addList(t.feeds);
								ta.notifyDataSetChanged();
								if (t.feeds.size() == 0) {
									lv.setPullLoadEnable(false);
									lv.removeFooter();
								}
							} else {
								fristcome = false;

								// A first load or refresh builds a new adapter, saves the whole
								// response to the cache file, and shows the empty-state layout
								// when there are no feeds.
								ta = new TimeLineAdapterNew(MytimeLine.this,
										comment_bottom_ll, null, lv, null);

								ta.refreshList(t.feeds);
								lv.setAdapter(ta);
								CacheData.saveWriteItem(MytimeLine.this, t,
										"valranor/saveitem.txt");

								if (t.feeds.size() == 0) {
									nofeed_rl.setVisibility(View.VISIBLE);
								} else {
									nofeed_rl.setVisibility(View.GONE);
								}
							}

						}
						// The cursor advances whenever a response object arrives, including one
						// that carries an error_code.
						if (t != null) {
							lastid_global = t.lastid;
						}
						lv.stopLoadMore();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// On failure the cursor is unchanged, so the next load-more requests the
						// same page again.
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}

	/**
	 * Touches inside the comment bar are dispatched normally. Outside it, if the comment field has
	 * focus, the touch is not dispatched: the keyboard is hidden, focus is cleared, the bar is
	 * hidden and false is returned. Otherwise the touch goes through. An exception on that path
	 * finishes the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean r = false;

		Rect r_bottom = new Rect();
		comment_bottom_ll.getGlobalVisibleRect(r_bottom);

		if (r_bottom.contains((int) ev.getX(), (int) ev.getY())) {
			r = super.dispatchTouchEvent(ev);
		} else {
			try {
				boolean hasFocus = comment_bottom_et.hasFocus();
				if (!hasFocus) {
					r = super.dispatchTouchEvent(ev);
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							comment_bottom_et.getWindowToken(), 0);
					comment_bottom_et.clearFocus();
					comment_bottom_ll.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				finish();
			}
		}

		return r;

	}

	public void inintClick() {
		jubao_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the action popup at the bottom of the root layout and reveals the gray
				// overlay, which the dismiss listener hides again.
				pop.showAtLocation(bigrl, Gravity.BOTTOM, 0, 0);
				background_gray.setVisibility(View.VISIBLE);
			}
		});
		jubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Report only dismisses the popup and shows a success toast 500 ms later.
				pop.dismiss();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ToastInfoShort("举报成功！");
					}
				}, 500);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});

		black.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Block asks for confirmation, and only OK calls BlackListAdapter.blackin for this
				// timeline's userid.
				pop.dismiss();
				OkAndCancleDialog  ocd = new OkAndCancleDialog(
						MytimeLine.this, null,
						R.string.stringsure, R.string.stringcancel, 0,
						"确定拉黑Ta么?");
				ocd.SetOkandCancelCliListener(new OKandCancleClickListener() {

					@Override
					public void onOkClick(View v) {
						BlackListAdapter.blackin(MytimeLine.this,
								userid, null);
					}

					@Override
					public void onCancleClick(View v) {
					}
				});
				ocd.show();
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void start(Activity ac) {
		// The start and finish hooks delegate to the BaseActivity helpers with this activity.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
