/*
 * Fills the Favoritetasks list with favourite Task rows, each showing the task's name, title and
 * scan icon, plus a details button and an action button. Whether the action button opens training
 * input or removes the favourite depends on the edit state. The activity sets that state with
 * setEditState and can swap the whole list with setList. In edit state the button opens
 * InputTrainingInfo, or first asks for a check-in scan when StringUtil.getCheckIn() is false. In
 * cancel state postRemove_Save posts a removal; on success it drops the row from the shared list,
 * tells the activity when the list has become empty, then redraws.
 */
package com.valranor.program.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.net.ApiProvider;
import com.valranor.program.activity.Favoritetasks;
import com.valranor.program.activity.InputTrainingInfo;
import com.valranor.program.activity.TaskDetails;
import com.valranor.program.response.Task;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.zxing.activity.MipcaActivityCapture;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritetasksAdapter extends BaseAdapter {

	/**
	 * The owning activity serves as the Context, starts child screens, shows the progress dialog
	 * and shows the empty-favourites view.
	 */
	private Favoritetasks mActivity;
	/**
	 * The list is held by reference, not copied, so removals here also shrink the list the
	 * activity passed in.
	 */
	private List<Task> mtasks;
	private ViewHolder holder = null;
	private ImageManager imger;
	/**
	 * The state value picks the action button's icon at bind time and its behaviour at click time.
	 */
	private final int STATE_EDIT = 0;// 编辑
	private final int STATE_CANCEL = 1;// 取消
	private int state = STATE_EDIT;

	public FavoritetasksAdapter(Favoritetasks ac, List<Task> tasks) {
		mActivity = ac;
		mtasks = tasks;
		imger = new ImageManager(mActivity);
	}

	/**
	 * Only the reference is replaced here; the caller must call notifyDataSetChanged for the rows
	 * to follow.
	 */
	public void setList(List<Task> list) {
		mtasks = list;
	}

	@Override
	public int getCount() {
		return mtasks == null ? 0 : mtasks.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read their Task straight from mtasks by position, never through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so rows after a removed one get new ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// A view is inflated only once; its child views are found then and kept in the tag for
		// reuse by recycled views.
		if (itemView == null) {
			itemView = LayoutInflater.from(mActivity).inflate(
					R.layout.favoritetasks_item, null);
			holder = new ViewHolder();
			holder.favorate_name = (TextView) itemView
					.findViewById(R.id.favorate_name);
			holder.favorate_title = (TextView) itemView
					.findViewById(R.id.favorate_title);
			holder.fi_inputinfo = (ImageView) itemView
					.findViewById(R.id.fi_inputinfo);
			holder.fi_details = (ImageView) itemView
					.findViewById(R.id.fi_details);
			holder.fi_deviceicon = (ImageView) itemView
					.findViewById(R.id.fi_deviceicon);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// The mapping is crossed: task.name fills favorate_title and task.title fills
		// favorate_name.
		final Task task = mtasks.get(position);
		// 训练名称
		holder.favorate_title.setText(task.name);
		// 登录别名
		holder.favorate_name.setText(task.title);
		// Without a default branch, any state other than 0 or 1 keeps the icon the recycled view
		// already had.
		switch (state) {
		case STATE_EDIT:
			// 输入信息
			holder.fi_inputinfo.setImageBitmap(StringUtil.getBitmapFromRes(
					R.drawable.inputinfo, mActivity));
			break;
		case STATE_CANCEL:
			// 取消收藏
			holder.fi_inputinfo.setImageBitmap(StringUtil.getBitmapFromRes(
					R.drawable.del, mActivity));
			break;
		}
		holder.fi_details.setImageBitmap(StringUtil.getBitmapFromRes(
				R.drawable.info_blue, mActivity));
		// Listeners are set again on every bind, so recycled rows act on the position they now
		// display.
		holder.fi_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, TaskDetails.class);
				intent.putExtra("mtask", (Serializable) mtasks.get(position));
				intent.putExtra("needvideo", true);
				intent.putExtra("resid",
						StringUtil.getBodyIcon(mtasks.get(position)));
				mActivity.startActivity(intent);
			}
		});
		holder.fi_inputinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State is read at click time, so a click after setEditState without a refresh
				// follows the new state even if the icon is stale.
				switch (state) {
				case STATE_EDIT:
					if (StringUtil.getCheckIn()) {
						// 输入信息
						Intent intent = new Intent();
						intent.setClass(mActivity, InputTrainingInfo.class);
						intent.putExtra("mtask", (Serializable) mtasks.get(position));
						// The result returns through the activity's onActivityResult with request
						// code 99.
						mActivity.startActivityForResult(intent, 99);
					} else {
						// The dialog cannot be cancelled by back or an outside touch. The positive
						// button starts the scanner in check-in mode with request code 10, and the
						// negative button only closes it.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mActivity);
						builder.setMessage("今天还没有签到，签到后才能开始训练！")
								.setCancelable(false)
								.setPositiveButton("马上签到",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												Intent intent = new Intent();
												intent.setClass(mActivity,
														MipcaActivityCapture.class);
												intent.putExtra("scan_code",
														MipcaActivityCapture.REQUEST_SCAN_TRAINING_CHECKIN);
												mActivity
														.startActivityForResult(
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
				// The position is passed so the success callback knows which row to remove.
				case STATE_CANCEL:
					// 取消收藏
					postRemove_Save(mtasks.get(position).deviceguid, mtasks
							.get(position).task_categoryid, position);
					break;
				}
			}
		});
		// The default cover stays in place until the scan icon loads.
		imger.displayImage(mtasks.get(position).scanicon,
				holder.fi_deviceicon, R.drawable.default_cover, true);
		DateUtil.comDate(mtasks.get(position).last_training_time);
		return itemView;
	}

	private class ViewHolder {
		public TextView favorate_name;
		public TextView favorate_title;
		public ImageView fi_inputinfo, fi_details, fi_deviceicon;
	}

	/**
	 * The adapter expects 0 for edit or 1 for cancel, and nothing redraws until the caller
	 * refreshes the list.
	 */
	public void setEditState(int state) {
		this.state = state;
	}

	/**
	 * Only the access token and tcid are sent. A JSONException is logged, and the request still
	 * goes out with the fields added so far.
	 */
	public void postRemove_Save(final String guid, String tcid,
			final int position) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("tcid", tcid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both callbacks dismiss this dialog, so it never stays open after the request ends.
		mActivity.showProgressDialog();
		ApiProvider.RemoveSave_task(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						mActivity.dismissProgressDialog();
						// A removal counts only when the response parses and has no error_code;
						// otherwise the list stays as it was and no message appears.
						if (t != null && t.error_code == null) {
							mtasks.remove(position);
							// The empty check runs after the removal, so removing the last
							// favourite (1 row becomes 0) switches the activity to its
							// no-favourites view before the redraw.
							if (mtasks.size() == 0) {
								mActivity.showNoFavorate();
							}
							FavoritetasksAdapter.this.notifyDataSetChanged();
							Favoritetasks.ToastInfoShort("取消收藏成功！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						mActivity.dismissProgressDialog();
						// A network failure shows the network error toast and leaves the list
						// unchanged.
						Favoritetasks.ToastInfoShort(mActivity.getString(R.string.networkiswrong));
					}
				}, obj.toString());

	}
}
