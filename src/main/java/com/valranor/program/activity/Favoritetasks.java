/*
 * Shows the signed-in user's favourite training tasks in a list fetched from the server, with a
 * header row that holds an edit toggle and an empty-list notice. A fetch runs on the first
 * onResume and again on any later resume while the shared "refreshfavoutate" flag is true; a
 * successful fetch fills the adapter and clears both triggers. Tapping a task opens
 * InputTrainingInfo with request code 99, but only while the daily check-in is done; otherwise a
 * dialog offers to open the scanner. A RESULT_OK for request 99 is forwarded to TrainingDone.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.XListView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.program.adapter.FavoritetasksAdapter;
import com.valranor.program.request.HomeProgramRequest;
import com.valranor.program.response.FavoritetasksResponse;
import com.valranor.program.response.Task;
import com.valranor.zxing.activity.MipcaActivityCapture;

import java.util.List;

import org.apache.http.Header;

public class Favoritetasks extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private FavoritetasksAdapter fa;
	private XListView favorite_listview;
	private View header;
	private View fm_alldevices;
	/**
	 * Item taps only act in STATE_EDIT; the current value is also handed to the adapter through
	 * setEditState.
	 */
	private final int STATE_EDIT = 0, STATE_CANCEL = 1;
	private int state = STATE_EDIT;
	private TextView edit;
	/**
	 * Assigned only when a response has at least one task, so an empty response keeps the previous
	 * list here.
	 */
	private List<Task> tasks;
	/**
	 * Stays true until the first successful load, so a failed first fetch is retried on the next
	 * resume.
	 */
	private boolean isinit=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritetasks_main);

		favorite_listview = (XListView) findViewById(R.id.favorite_listview);
		// Pull-to-refresh and load-more are off, so the list reloads only through onResume.
		favorite_listview.setPullLoadEnable(false);
		favorite_listview.setPullRefreshEnable(false);
		favorite_listview.setOnItemClickListener(this);
		header = LayoutInflater.from(Favoritetasks.this).inflate(
				R.layout.favoritetasks_listheader, null);
		edit = (TextView) header.findViewById(R.id.fl_header_edit);
		edit.setOnClickListener(this);
		// The header is added before any adapter is set, which older Android list views require
		// for addHeaderView.
		favorite_listview.addHeaderView(header);
		fm_alldevices = findViewById(R.id.fm_alldevices);
		fm_alldevices.setOnClickListener(this);
		findViewById(R.id.imgv_program_progress_back_icon).setOnClickListener(
				this);
		findViewById(R.id.tv_program_progress_details).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_program_header_title)).setText("我的计划");
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, a first visit fetches; a later resume fetches only if another screen has
		// stored true under this key.
		if(isinit||MySharedPreferences.getBoolean("refreshfavoutate")){
		getFavoritetasks();
		}
	}

	private void getFavoritetasks() {
		HomeProgramRequest mReq = new HomeProgramRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		// Both callbacks dismiss this dialog, so it never outlives the request.
		showProgressDialog();
		ApiProvider.GetFavoritetasks(mReq,
				new BaseCallback2<FavoritetasksResponse>(
						FavoritetasksResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							FavoritetasksResponse response) {
						dismissProgressDialog();
						if (response != null && response.tasks != null
								&& response.tasks.size() > 0) {
							tasks = response.tasks;
							header.findViewById(R.id.fl_nofavorite)
									.setVisibility(View.GONE);
						} else {
							header.findViewById(R.id.fl_nofavorite)
									.setVisibility(View.VISIBLE);
						}
						// The adapter is built once and reused; later loads only swap its list,
						// which may be null when the response is null.
						if (fa == null) {
							fa = new FavoritetasksAdapter(Favoritetasks.this,
									response != null ? response.tasks : null);
						}
						fa.setList(response != null ? response.tasks : null);
						favorite_listview.setAdapter(fa);
						// Clearing both triggers stops the next resume from refetching; onFailure
						// leaves them set so a retry follows.
						isinit=false;
						MySharedPreferences.putBoolean("refreshfavoutate", false);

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
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 99 comes from onItemClick; the returned intent keeps its extras and is only
		// retargeted at TrainingDone.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			data.setClass(this, TrainingDone.class);
			startActivityForResult(data, 0);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_header_edit:// 编辑，取消
			if (fa == null) {
				return;
			}
			// Flips between the two states on each tap and relabels the button to match.
			state = state == STATE_EDIT ? STATE_CANCEL : STATE_EDIT;
			switch (state) {
			case STATE_EDIT:
				((TextView) v).setText("编辑");
				break;
			case STATE_CANCEL:
				((TextView) v).setText("完成");
				break;
			default:
				break;
			}
			fa.setEditState(state);
			fa.notifyDataSetChanged();
			break;
		case R.id.tv_program_progress_details:
			// Without today's check-in the scanner is not opened and the check-in dialog is shown
			// instead.
			if (StringUtil.getCheckIn()) {
				Intent intentscan = new Intent();
				intentscan.putExtra("scan_code", 1007);
				intentscan.setClass(this, MipcaActivityCapture.class);
				startActivity(intentscan);
			} else {
				showCheckin();
			}
			break;
		case R.id.imgv_program_progress_back_icon:
			onBackPressed();
			break;
		case R.id.fm_alldevices:
			Intent intent = new Intent();
			intent.setClass(Favoritetasks.this, ClubDevices.class);

			startActivity(intent);
			break;
		}
	}

	public void showNoFavorate() {
		header.findViewById(R.id.fl_nofavorite).setVisibility(View.VISIBLE);
	}

	private void showCheckin() {
		// The dialog cannot be dismissed by back or outside taps, so one of its two buttons must
		// be chosen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("今天还没有签到，签到后才能开始训练！")
				.setCancelable(false)
				.setPositiveButton("马上签到",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								Intent intent = new Intent();
								intent.setClass(
										Favoritetasks.this,
										MipcaActivityCapture.class);
								intent.putExtra(
										"scan_code", MipcaActivityCapture.REQUEST_SCAN_TRAINING_CHECKIN);
								startActivityForResult(
										intent,
										10);
							}
						})
				.setNegativeButton("过会再去",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header rows ahead of the tasks, one of them the header added in
		// onCreate; subtracting 2 maps position 2 to task 0, and taps on the header rows give a
		// negative index and are ignored.
		int po = position - 2;
		if(po>=0){
		switch (state) {
		case STATE_EDIT:
			if (StringUtil.getCheckIn()) {
				Intent intent = new Intent();
				intent.setClass(Favoritetasks.this, InputTrainingInfo.class);
				// Passes the tapped task so the result can come back under request code 99.
				intent.putExtra("mtask", tasks.get(po));
				startActivityForResult(intent, 99);
			} else {
				// Same check-in prompt as showCheckin, built inline.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("今天还没有签到，签到后才能开始训练！")
						.setCancelable(false)
						.setPositiveButton("马上签到",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										Intent intent = new Intent();
										intent.setClass(
												Favoritetasks.this,
												MipcaActivityCapture.class);
										intent.putExtra(
												"scan_code", MipcaActivityCapture.REQUEST_SCAN_TRAINING_CHECKIN);
										startActivityForResult(
												intent,
												10);
									}
								})
						.setNegativeButton("过会再去",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;

		default:
			break;
		}
		}

	}
}
