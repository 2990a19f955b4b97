/*
 * Shows the tasks of one category, whose name arrives in the launching intent and serves as both
 * the screen title and the request's category. Rows are fetched 20 at a time through a
 * pull-to-refresh list. A refresh or the first load asks with an empty lastid and replaces
 * everything, while load-more passes the lastid from the previous reply and appends. The activity
 * keeps its own tasks list alongside the adapter's, so a tapped row can be sent to Mp_edittask
 * together with the job and memo extras, which are passed through unchanged.
 */
package com.valranor.makeprogram.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.makeprogram.adapter.FenleidongzuoAdapter;
import com.valranor.program.response.Job;
import com.valranor.program.response.Task;
import com.valranor.timeline.request.TokenRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Mp_fenleidongzuolist extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Kept in step with the adapter's list: both are cleared and filled in the same order, so a
	 * clicked position maps to the same task.
	 */
	private final List<Task> tasks = new ArrayList<Task>();
	private FenleidongzuoAdapter fa;
	private XListView lv;
	private TextView title;
	private Button back;
	/**
	 * Paging cursor taken from the last successful reply, and reset to empty on refresh.
	 */
	private String lastid;
	private int po;
	private String postmemo;
	private String postmemobefor;
	private String titlename;
	private String jobid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		Intent it = getIntent();
		titlename = it.getStringExtra("name");
		jobid = it.getStringExtra("jobid");
		po = it.getIntExtra("po", 0);
		postmemo = it.getStringExtra("postmemo");
		postmemobefor = it.getStringExtra("postmemobefor");

		title = (TextView) findViewById(R.id.title);
		title.setText(titlename);
		findViewById(R.id.back).setOnClickListener(this);
		lv = (XListView) findViewById(R.id.list_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);

		fa = new FenleidongzuoAdapter(this);
		lv.setAdapter(fa);

		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);

		// An empty lastid makes this the first-page load, which replaces both lists.
		getdongzuolist("");

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(Mp_fenleidongzuolist.this,
						Mp_edittask.class);
				// position 0 is the list header
				it.putExtra("task", (Serializable) tasks.get(arg2 - 1));
				it.putExtra("jobid", jobid);
				it.putExtra("po", po);
				it.putExtra("postmemo", postmemo);
				it.putExtra("postmemobefor", postmemobefor);
				startActivity(it);
			}
		});

		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				lastid = "";
				getdongzuolist("");

			}

			@Override
			public void onLoadMore() {
				getdongzuolist(lastid);
			}
		});

	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	public void getdongzuolist(final String mlastid) {

		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.category = titlename;
		req.lastid = mlastid;
		// Sent as the string "20", which matches the numeric 20 used below to detect the last
		// page.
		req.pagesize = "20";
		ApiProvider.Gettypedongzuolist(req, new BaseCallback2<Job>(Job.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, Job t) {
				// Both list spinners are stopped before the result is checked, so they end even on
				// an error reply.
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				if (t != null && t.error_code == null) {
					// An empty cursor means refresh, so old tasks are dropped. For example, a
					// refresh returning 20 tasks leaves 20 rows with load-more on, and a next page
					// of 7 makes 27 rows and turns load-more off.
					if (mlastid.equalsIgnoreCase("")) {
						tasks.clear();
					}
					tasks.addAll(t.tasks);
					if (t.tasks.size() < 20) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}
					if (mlastid.equalsIgnoreCase("")) {
						fa.freshList(t.tasks);
					} else {
						fa.addList(t.tasks);
					}
					fa.notifyDataSetChanged();
				} else if (t != null) {
					ToastInfoShort(t.error_reason);
				}

				if (t != null && t.error_code == null) {
					lastid = t.lastid;
				}
			}

			// Only the list spinners are stopped, and lastid keeps its old value, so the next
			// load-more asks for the same page again.
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				lv.stopLoadMore();
				lv.stopRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result without data returns early, which skips the superclass handling.
		if (resultCode == RESULT_CANCELED && data == null) {
			return;
		}

		if (resultCode == 11) {

			data.getBooleanExtra("fresh", false);

		}
		super.onActivityResult(requestCode, resultCode, data);

	}
}
