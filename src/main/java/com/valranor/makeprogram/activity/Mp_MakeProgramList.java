/*
 * Shows the user's training programs in a paged pull-to-refresh list, two programs per row, and
 * lets the user open, create or delete one. Getmakeprogramlist fetches pages of 19 keyed by the
 * cursor lastid_gol. An empty cursor means a fresh load that replaces the list and puts a
 * placeholder program with id "-1" first, while a non-empty cursor appends. proparms is kept
 * alongside the adapter so the row handlers can map a row to a program. onResume and a successful
 * delete both clear the cursor and reload from the first page.
 */
package com.valranor.makeprogram.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.makeprogram.adapter.MakeProgramListAdapter;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.program.response.Program;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Mp_MakeProgramList extends BaseActivity implements View.OnClickListener {

	private MakeProgramListAdapter mpa;
	private TextView title;
	private ImageManager imanager;
	private XListView lv;
	/**
	 * Paging cursor; an empty string requests the first page, and each response that arrives
	 * overwrites it with its own lastid.
	 */
	private String lastid_gol = "";
	/**
	 * Programs in list order, read by the click, long-click and dialog handlers; replaced on a
	 * fresh load and appended to on load-more.
	 */
	private List<Program> proparms = new ArrayList<Program>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		mpa = new MakeProgramListAdapter(this);
		imanager = new ImageManager(this);
		title = (TextView) this.findViewById(R.id.title);
		title.setText("训练计划");
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.make_program).setVisibility(View.VISIBLE);
		this.findViewById(R.id.make_program).setOnClickListener(this);

		lv = (XListView) this.findViewById(R.id.list_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setAdapter(mpa);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// Clearing the cursor makes the success callback take the fresh-load branch,
				// replacing rather than appending.
				lastid_gol = "";
				Getmakeprogramlist(lastid_gol);
			}

			@Override
			public void onLoadMore() {
				// Continues from the cursor saved by the previous response.
				Getmakeprogramlist(lastid_gol);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(Mp_MakeProgramList.this,
						Mp_TrainningGaiyao.class);
				// Subtract 1 because XListView puts a pull-to-refresh header at adapter position
				// 0; each row then holds two programs, so row r starts at proparms index 2r.
				it.putExtra("item", (Serializable) proparms.get((position - 1) * 2));
				startActivity(it);
			}

		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same header offset and two programs a row as the click handler; the dialog
				// receives the proparms index of the row's left program.
				showDialog(Mp_MakeProgramList.this, (position - 1) * 2);
				return true;
			}

		});

	}

	@Override
	public void start(Activity activity) {
		// Both overrides ignore the passed activity and hand this one to the BaseActivity helpers.
		super.superStart(this);
	}

	@Override
	public void finish(Activity activity) {
		super.superFinish(this);
	}

	/**
	 * 获得训练计划
	 */
	public void Getmakeprogramlist(final String lastid) {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.lastid = lastid;
		// Also the threshold below: a page with fewer than 19 programs is treated as the last
		// page. For example, 12 returned programs disable pull-to-load.
		req.pagesize = "19";
		ApiProvider.Getmakeprogramlist(req,
				new BaseCallback2<HomeProgramsResponse>(
						HomeProgramsResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HomeProgramsResponse t) {
						dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {
							// The size is checked before the placeholder is inserted, so the
							// placeholder never counts toward the page.
							if (t.programs.size() < 19) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}

							// a fresh load puts a placeholder entry at the top
							if (lastid.equalsIgnoreCase("")) {
								Program pgitem = new Program();
								pgitem.programid = "-1";
								t.programs.add(0, pgitem);
								mpa.freshList(t.programs);
								proparms = t.programs;
							} else {
								mpa.addList(t.programs);
								proparms.addAll(t.programs);
							}
							mpa.notifyDataSetChanged();
						} else if (t != null) {
							ToastInfoShort(t.error_reason);
						}

						// Runs even when error_code is set, so an error response that carries a
						// lastid still moves the cursor.
						if (t != null) {
							lastid_gol = t.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// A network failure only stops the list animations; the list and the
						// cursor stay as they were.
						lv.stopLoadMore();
						lv.stopRefresh();
					}
				});
	}

	/**
	 * Sends the token and program id as a JSON body; on success the list is reloaded from the
	 * first page instead of dropping the item locally.
	 */
	private void delprogram(String programid, final int position) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", programid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postdelprogram(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					lastid_gol = "";
					Getmakeprogramlist(lastid_gol);
				} else if (t != null && !"".equalsIgnoreCase(t.error_reason)) {
					ToastInfoShort(t.error_reason);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.make_program:
			Intent itn = new Intent(Mp_MakeProgramList.this,
					Mp_Creatprogram.class);
			// Request code 1; the created program comes back through onActivityResult with result
			// code 11.
			startActivityForResult(itn, 1);
			break;
		}
	}

	/**
	 * Reloads from the first page every time the screen becomes visible, including on return from
	 * the create and detail screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		lastid_gol = "";
		Getmakeprogramlist(lastid_gol);
	}

	/**
	 * Last program returned by the create screen.
	 */
	Program item;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early only when the result is cancelled and carries no intent.
		if (resultCode == Activity.RESULT_CANCELED && null == data)
			return;
		// Result code 11 carries the new program under "item". It is put at index 0 of proparms,
		// but Android delivers the result before onResume, which then reloads the list from the
		// first page.
		if (resultCode == 11) {
			item = (Program) data.getSerializableExtra("item");
			if (item != null) {
				if (mpa != null) {
					proparms.add(0, item);
					mpa.notifyDataSetChanged();
				}

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * position is a proparms index. Confirming deletes the program at that index, and cancelling
	 * closes the dialog with no action.
	 */
	public void showDialog(Context context, final int position) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(context, null,
				R.string.stringsure, R.string.stringcancel, 0, "确定要删除该计划么？");
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			@Override
			public void onOkClick(View v) {
				delprogram(proparms.get(position).programid, position);
			}

			@Override
			public void onCancleClick(View v) {

			}
		});
		ocd.show();
	}
}
