/*
 * Binds a list of JobGaiyao entries to rows that show a job's name, action count, set count,
 * difficulty, intensity and total time, and lets each row be deleted, copied or moved up or down.
 * Each row button carries its list index as its tag and routes to onClick, which opens a confirm
 * dialog for delete and copy or posts the new order for a move. Each action posts a JSON body with
 * the stored access token through ApiProvider. On a success reply the adapter either edits the
 * local list and redraws, or asks the owning Mp_TrainningGaiyao to reload. A state of "1" blocks
 * the four row actions.
 */
package com.valranor.makeprogram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.makeprogram.activity.Mp_TrainningGaiyao;
import com.valranor.makeprogram.respone.JobGaiyao;
import com.valranor.program.response.Job;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GaiyaoAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Backing rows: getCount and getView read this list, while delete, move and the two list
	 * setters change it in place.
	 */
	private final List<JobGaiyao> jobs = new ArrayList<JobGaiyao>();
	/**
	 * Reused by getView for the row being bound, so it is only meaningful within that call.
	 */
	private ViewHolder holder = null;
	/**
	 * Set while a copy request is in flight so that postDuplicateJob rejects repeats; both of its
	 * callbacks clear it.
	 */
	public boolean isadd = false;
	private final Mp_TrainningGaiyao context;
	/**
	 * Compared to "1" in onClick; with that value each row action only shows a toast.
	 */
	private final String state;

	public GaiyaoAdapter(final Mp_TrainningGaiyao context, final String state) {
		this.context = context;
		this.state = state;
	}

	@Override
	public int getCount() {
		return jobs.size();
	}

	@Override
	public Object getItem(final int position) {
		// Rows are not exposed through getItem, which returns null for every position.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Appends after the existing rows. Neither this method nor freshList calls
	 * notifyDataSetChanged, so the view updates only when that is called.
	 */
	public void addList(final List<JobGaiyao> re) {
		jobs.addAll(re);
	}

	/**
	 * Replaces all rows with the given ones. The elements are copied into the adapter's own list,
	 * so later changes to the passed list do not reach it.
	 */
	public void freshList(final List<JobGaiyao> re) {
		jobs.clear();
		jobs.addAll(re);
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A fresh row is inflated and its views are looked up once; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gaiyaoitem, null);
			holder = new ViewHolder();
			// 删除布局
			holder.del = (LinearLayout) convertView.findViewById(R.id.del_ll);
			// 上移布局
			holder.up = (LinearLayout) convertView.findViewById(R.id.up_ll);
			// 下移布局
			holder.down = (LinearLayout) convertView.findViewById(R.id.down_ll);
			// 复制布局
			holder.copy = (LinearLayout) convertView.findViewById(R.id.copy_ll);
			// 训练信息
			holder.mp_diffculty_inforl = (RelativeLayout) convertView
					.findViewById(R.id.mp_diffculty_inforl);
			// 名称信息
			holder.namell = (LinearLayout) convertView
					.findViewById(R.id.namell);
			// 箭头
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			// 动作名字
			holder.jobname = (TextView) convertView.findViewById(R.id.jobname);
			// 动作个数
			holder.taskcnt = (TextView) convertView.findViewById(R.id.taskcnt);
			// 组数
			holder.zushu = (TextView) convertView.findViewById(R.id.zushu);
			// 难度
			holder.mp_differculty_tv = (TextView) convertView
					.findViewById(R.id.mp_differculty_tv);
			// 强度
			holder.mp_qiangdu_tv = (TextView) convertView
					.findViewById(R.id.mp_qiangdu_tv);
			// 时间
			holder.mp_time_tv = (TextView) convertView
					.findViewById(R.id.mp_time_tv);
			// Set only at inflate: the training info block shows and the name block stays hidden
			// on every row.
			holder.mp_diffculty_inforl.setVisibility(View.VISIBLE);
			holder.namell.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners and tags are set on every bind, not just at inflate, because a recycled row
		// must report its new position when clicked.
		holder.del.setOnClickListener(this);
		holder.del.setTag(position);

		holder.up.setOnClickListener(this);
		holder.up.setTag(position);

		holder.down.setOnClickListener(this);
		holder.down.setTag(position);

		holder.copy.setOnClickListener(this);
		holder.copy.setTag(position);

		item = jobs.get(position);
		holder.jobname.setText(item.jobname);
		// methodcnt is shown as the action count and taskcnt as the group count; for example, 3
		// and 4 give "3个动作" and "4组".
		holder.taskcnt.setText(item.methodcnt + "个动作");
		holder.zushu.setText(item.taskcnt + "组");
		holder.mp_differculty_tv.setText(item.difficulty);
		holder.mp_qiangdu_tv.setText(item.intensity);
		holder.mp_time_tv.setText(item.totaltime);
		return convertView;
	}

	/**
	 * Entry most recently bound; only getView writes it.
	 */
	private JobGaiyao item;

	/**
	 * Deletes the job at index po on the server and, only on a success reply, removes the same
	 * index locally.
	 */
	public void postdeljob(final int po) {
		context.showProgressDialog();
		final JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("jobid", jobs.get(po).jobid);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postdeljob(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(final int statusCode,
					final Header[] headers, final SucessResponse t) {
				context.dismissProgressDialog();
				if (t != null) {
					// A reply counts as success only with no error_code and a response equal to
					// "success" in any case; otherwise the server's error_reason is shown.
					if (t.error_code == null
							&& t.response.equalsIgnoreCase("success")) {
						// Removes by the index po captured when the delete began.
						jobs.remove(po);
						notifyDataSetChanged();
					} else {
						BaseActivity.ToastInfoShort(t.error_reason);
					}
				} else {
					// A null parsed body is treated like a network error.
					Mp_TrainningGaiyao.ToastInfoShort(context
							.getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers,
					final String msg, final Throwable error) {
				context.dismissProgressDialog();
				Mp_TrainningGaiyao.ToastInfoShort(context
						.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	// 删除动作提示框
	public void showDelDialog(final int po) {
		final OkAndCancleDialog ocd = new OkAndCancleDialog(context, null,
				R.string.stringsure, R.string.stringcancel, 0, "确定删除？");
		// Only OK sends the delete; cancel leaves the list unchanged.
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {

			@Override
			public void onOkClick(final View v) {
				postdeljob(po);
			}

			@Override
			public void onCancleClick(final View v) {

			}
		});
		ocd.show();
	}

	/**
	 * Confirms copying the named job and, on OK, passes its id to postDuplicateJob; cancel does
	 * nothing.
	 */
	public void showDialog(final Context co, final String jobid,
			final String jobname) {
		final OkAndCancleDialog ocd = new OkAndCancleDialog(co, null,
				R.string.stringsure, R.string.stringcancel, 0, "确定复制 “"
						+ jobname + "”吗？");
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {

			@Override
			public void onOkClick(final View v) {
				postDuplicateJob(jobid);
			}

			@Override
			public void onCancleClick(final View v) {

			}
		});
		ocd.show();
	}

	// 复制动作
	public void postDuplicateJob(final String jobid) {
		// A second copy while one is pending is refused with a toast instead of sending another
		// request.
		if (isadd) {
			Mp_TrainningGaiyao.ToastInfoShort("正在复制中，请误重复操作！");
			return;
		}
		isadd = true;
		// 展示加载条
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			// 加入验证
			obj.put("access_token", MySharedPreferences.getString("token"));
			// 加入内容
			obj.put("jobid", jobid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 网络请求
		ApiProvider.Postduplicate(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
				isadd = false;
				if (t != null) {
					if (t.error_code == null
							&& t.response.equalsIgnoreCase("success")) {
						// On success the list is not edited here; the activity refetches the
						// program so that the copy appears.
						context.Getprograminfo();
					} else {
						BaseActivity.ToastInfoShort(t.error_reason);
					}
				} else {
					Mp_TrainningGaiyao.ToastInfoShort(context
							.getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				isadd = false;
				context.dismissProgressDialog();
				Mp_TrainningGaiyao.ToastInfoShort(context
						.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	@Override
	public void onClick(final View v) {
		// Every row button carries its position as an Integer tag, set in getView.
		final int po = (Integer) v.getTag();
		// While under review (state "1"), delete, copy and move only show a toast and return.
		if (state != null && state.equalsIgnoreCase("1")) {
			if (v.getId() == R.id.addVideo) {

			} else {
				Mp_TrainningGaiyao.ToastInfoShort("审核中，不可操作！");
				return;
			}
		}
		switch (v.getId()) {
		case R.id.del_ll:
			showDelDialog(po);
			break;
		case R.id.copy_ll:
			showDialog(context, jobs.get(po).jobid, jobs.get(po).jobname);
			break;
		case R.id.up_ll:
			// The first row cannot move up. For po 2 the idx sent is "2", the 1-based slot just
			// above the row.
			if (po > 0) {
				postupdatejob(context, jobs.get(po).jobname, jobs.get(po).jobid,
						String.valueOf(po), true);
			} else {
				Mp_TrainningGaiyao.ToastInfoShort("已经是第一个了！");
			}
			break;
		case R.id.down_ll:
			// The last row cannot move down. The idx sent is po + 2, the 1-based slot just below
			// the row: for po 1 it is "3".
			if (po < jobs.size() - 1) {
				postupdatejob(context, jobs.get(po).jobname, jobs.get(po).jobid,
						String.valueOf(po + 1 + 1), false);
			} else {
				Mp_TrainningGaiyao.ToastInfoShort("已经是最后一个了！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Temporary holders for the swap done after a move succeeds.
	 */
	private JobGaiyao upjob;
	private JobGaiyao downjob;
	private int timetag;

	/**
	 * Posts the job's new idx with its name and an empty description and memo, then mirrors the
	 * move locally once the server accepts it. For an upward move, position is the row's 0-based
	 * index; for a downward move, it is that index plus 2.
	 */
	public void postupdatejob(final Mp_TrainningGaiyao context,
			final String jobname, final String jobid, final String position,
			final boolean isup) {
		context.showProgressDialog();
		final JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("jobid", jobid);
			obj.put("name", jobname);
			obj.put("description", "");
			obj.put("postmemo", "");
			obj.put("idx", position);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postupdatejob(
				new BaseCallback2<Job>(Job.class) {

					@Override
					public void onSuccessful(final int statusCode,
							final Header[] headers,
							final Job t) {
						context.dismissProgressDialog();
						if (t != null && t.error_code == null) {
							// An upward move swaps rows position-1 and position: with position 2,
							// rows 1 and 2 trade places.
							if (isup) {
								upjob = jobs.get(Integer.valueOf(position));
								jobs.set(Integer.valueOf(position),
										jobs.get(Integer.valueOf(position) - 1));
								jobs.set(Integer.valueOf(position) - 1, upjob);
							} else {
								// A downward move swaps rows position-2 and position-1, which are
								// the row and the one below it: with position 3 (row 1), rows 1
								// and 2 trade places.
								downjob = jobs.get(Integer.valueOf(position)
										- 2);
								jobs.set(Integer.valueOf(position) - 2,
										jobs.get(Integer.valueOf(position) - 1));
								jobs.set(Integer.valueOf(position) - 1, downjob);
							}
							// Hands the reordered list back to the activity before redrawing the
							// rows.
							context.setJobList(jobs);
							notifyDataSetChanged();
						} else if (t != null) {
							Mp_TrainningGaiyao.ToastInfoShort(t.error_reason);
						} else {
							Mp_TrainningGaiyao.ToastInfoShort(context
									.getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(final int statusCode,
							final Header[] headers, final String msg,
							final Throwable error) {
						context.dismissProgressDialog();
						Mp_TrainningGaiyao.ToastInfoShort(context
								.getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}

	/**
	 * Caches a row's views so that recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView jobname;
		private ImageView arrow;
		private TextView taskcnt;
		private TextView zushu;
		private TextView mp_differculty_tv;
		private TextView mp_qiangdu_tv;
		private TextView mp_time_tv;

		private LinearLayout up;
		private LinearLayout down;
		private LinearLayout del;
		private LinearLayout copy;

		private RelativeLayout mp_diffculty_inforl;
		private LinearLayout namell;

	}
}
