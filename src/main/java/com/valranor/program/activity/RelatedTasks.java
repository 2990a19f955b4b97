/*
 * Loads the device's task list once, in onCreate, and keeps the whole response in a field that the
 * row click handler reads later. The adapter gets the tasks, this activity as its listener, and
 * the user's power from preferences. A row tap passes several things to Training: the task, a
 * Gson-copied RelatedTask of it, the full response, the device guid and the commitment. Rows exist
 * only after the response is stored, so a click always finds it set.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.google.gson.Gson;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.adapter.RelatedTasksAdapter;
import com.valranor.program.request.RelatedTasksRequest;
import com.valranor.program.response.RelatedTask;
import com.valranor.program.response.RelatedTasksResponse;
import com.valranor.program.response.Task;

import org.apache.http.Header;

/**
 * Free training at a scanned device ("clubid", "guid"): the device's tasks, each marked cooling,
 * short of power or ready. A ready row opens Training for that task.
 */
public class RelatedTasks extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listview;
	private TextView title;
	/**
	 * Set only on a successful load, just before the adapter is attached; onItemClick reads tasks
	 * and commitment from it.
	 */
	private RelatedTasksResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.related_tasks_main);
		listview = (ListView) findViewById(R.id.related_tasks_listview);
		title = (TextView) findViewById(R.id.title);
		listview.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getRelatedTasks();
	}

	private void getRelatedTasks() {
		RelatedTasksRequest mReq = new RelatedTasksRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.guid = getIntent().getStringExtra("guid");
		mReq.clubid = getIntent().getStringExtra("clubid");
		showProgressDialog();
		ApiProvider.GetTaskcateorys(mReq, new BaseCallback2<RelatedTasksResponse>(RelatedTasksResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, RelatedTasksResponse t) {
				dismissProgressDialog();
				// A body with an error_code and a transport failure both end the same way: only
				// the network toast shows, and the title and list stay empty.
				if (t != null && t.error_code == null) {
					response = t;
					title.setText(t.device_name);
					listview.setAdapter(new RelatedTasksAdapter(RelatedTasks.this, t.tasks, RelatedTasks.this,
							MySharedPreferences.getInt("userpower")));
				} else {
					ToastInfoShort(getString(R.string.networkiswrong));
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
		// The cooling flag is read from the row's ViewHolder tag set by the adapter, not from the
		// task, so every row view must carry its holder.
		RelatedTasksAdapter.ViewHolder holder = (RelatedTasksAdapter.ViewHolder) view.getTag();
		if (holder.isCooling) {
			return;
		}
		// Position indexes response.tasks directly, which matches the rows because the adapter was
		// built from that same list.
		Task task = response.tasks.get(position);
		Gson gson = new Gson();
		Intent intent = new Intent(this, Training.class);
		// Round-trips the Task through JSON so the RelatedTask gets every field whose name the two
		// types share.
		intent.putExtra("mRelTaskObj", gson.fromJson(gson.toJson(task), RelatedTask.class));
		intent.putExtra("mtask", task);
		intent.putExtra("relatedTasksResponse", response);
		// The guid is read again from this activity's own intent, the same value sent in the
		// request.
		intent.putExtra("deviceguid", getIntent().getStringExtra("guid"));
		intent.putExtra("commitment", response.commitment);
		startActivity(intent);
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
}
