/*
 * Shows the tasks of one job as numbered rows with a training summary, difficulty and rest time.
 * The row buttons become server calls that delete, duplicate, reorder or change the rest time of a
 * task. Each button carries its row's ViewHolder as its tag, and holder.po is rewritten on every
 * bind, so the shared onClick can find which Task was pressed. Reorder and delete edit the list it
 * in place only after the server reports no error, while duplicate asks the activity to reload the
 * job. A state of "1" blocks every button action, and tapping the row itself opens Mp_edittask for
 * that task.
 */
package com.valranor.makeprogram.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.Mp_chooseTimePopupwindow;
import com.valranor.makeprogram.activity.Mp_editJob;
import com.valranor.makeprogram.activity.Mp_edittask;
import com.valranor.makeprogram.respone.MpHiit;
import com.valranor.program.response.Task;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.response.SucessResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditjobAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Tasks in display order; the index in this list is the row position, and that index plus one
     * is the number shown on the row.
     */
    private final List<Task> it = new ArrayList<Task>();
    private final Mp_editJob context;
    private ViewHolder holder = null;
    private Mp_chooseTimePopupwindow mypop;
    private final String jobid;
    private final String state;
    private Task item;
    private String headerpath;
    private int timetag;
    /**
     * Parent from the most recent getView call, used as the anchor when the rest-time picker is
     * shown.
     */
    private ViewGroup mparent;
    private Task uptask, downtask;
    public ImageManager imageManager;
    private final String postmemo;
    private final String postmemobefor;
    /**
     * Set while a duplicate request is in flight so that a second tap is refused; it is cleared on
     * both success and failure.
     */
    public boolean isadd=false;
    public EditjobAdapter(Mp_editJob context, final String jobid,
	    String state, String postmemo, String postmemobefor) {
	this.context = context;
	this.jobid = jobid;
	this.state = state;
	this.postmemo = postmemo;
	this.postmemobefor = postmemobefor;
	imageManager = new ImageManager(context.getApplicationContext());
    }

    @Override
    public int getCount() {
	return it.size();
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    public void addList(List<Task> its) {
	it.addAll(its);
    }

    /**
     * Replaces the whole list, whereas addList appends; neither calls notifyDataSetChanged.
     */
    public void freshList(List<Task> its) {
	it.clear();
	it.addAll(its);
    }

    private Task centertask;

    @SuppressWarnings("unused")
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	View itemView = convertView;
	mparent = parent;
	if (itemView == null) {
	    itemView = LayoutInflater.from(context).inflate(
		    R.layout.editjobitem, null);
	    holder = new ViewHolder();
	    holder.name = (TextView) itemView.findViewById(R.id.name);
	    holder.num = (TextView) itemView.findViewById(R.id.num);
	    holder.difficult = (TextView) itemView.findViewById(R.id.des_tv1);
	    holder.del = (LinearLayout) itemView.findViewById(R.id.del_ll);
	    holder.up = (LinearLayout) itemView.findViewById(R.id.up_ll);
	    holder.down = (LinearLayout) itemView.findViewById(R.id.down_ll);
	    holder.copy = (LinearLayout) itemView.findViewById(R.id.copy_ll);
	    holder.resttime = (TextView) itemView.findViewById(R.id.rest_time);
	    holder.resttime_change = (TextView) itemView
		    .findViewById(R.id.rest_time_change);
	    holder.image = (ImageView) itemView.findViewById(R.id.image);
	    holder.rl = (RelativeLayout) itemView.findViewById(R.id.rl);
	    holder.rest_time_change_rl = (RelativeLayout) itemView
		    .findViewById(R.id.rest_time_change_rl);

	    itemView.setTag(holder);
	} else {
	    holder = (ViewHolder) itemView.getTag();
	}
	item = it.get(position);
	// po and the button tags are refreshed on every bind because a recycled view may now show a
	// different row, and onClick reads the position from here.
	holder.po = position;
	holder.del.setTag(holder);
	holder.up.setTag(holder);
	holder.down.setTag(holder);
	holder.copy.setTag(holder);
	holder.rest_time_change_rl.setTag(holder);
	holder.name.setText(item.name);
	holder.resttime_change.setText(item.resttime+"秒");
	holder.num.setText(String.valueOf(position + 1));
	// Count-based tasks show reps and total seconds, computed as cycleseconds times trainingcnt
	// truncated to int; for example, 12 reps of 2.5 s show 30 s. An empty or "0" count falls back
	// to the fixed trainingtime.
	if (item.trainingcnt != null && !item.trainingcnt.equalsIgnoreCase("")&& !item.trainingcnt.equalsIgnoreCase("0")) {
	    holder.resttime.setText("训练"
		    + item.trainingcnt
		    + "次 ("
		    + (int) (Float.valueOf(item.cycleseconds) * Float
			    .valueOf(item.trainingcnt)) + "秒)");
	} else {
	    holder.resttime.setText("训练" + item.trainingtime + "秒");
	}

    // The rest-time control is hidden on the last row only and shown on all others; it is set both
    // ways because views are recycled.
    if(position==it.size()-1){
    	holder.rest_time_change_rl.setVisibility(View.GONE);
    }else{
    	holder.rest_time_change_rl.setVisibility(View.VISIBLE);
    }
	
	holder.del.setOnClickListener(this);
	holder.up.setOnClickListener(this);
	holder.down.setOnClickListener(this);
	holder.copy.setOnClickListener(this);
	holder.rest_time_change_rl.setOnClickListener(this);
	
	// Difficulty codes "1" to "3" map to the three level labels; the null check keeps the string
	// switch from throwing.
	if (item.difficulty != null) {
	    switch (item.difficulty) {
	    case "1":
		holder.difficult.setText("初级");
		break;
	    case "2":
		holder.difficult.setText("中级");
		break;
	    case "3":
		holder.difficult.setText("高级");
		break;
	    default:
		break;
	    }
	}
	imageManager.displayImage_header_image(item.snapshot, holder.image);
	// A new listener is attached on each bind so that it captures this row's position for the task
	// and po extras, using request code 11.
	itemView.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			Intent its = new Intent(context, Mp_edittask.class);
			// Mp_editJob's own extras (programid, state, idx) ride along so Mp_edittask can hand
			// them back when it reopens Mp_editJob.
			its.putExtras(context.getIntent());
			its.putExtra("task", (Serializable) it.get(position));
			its.putExtra("po", position);
			its.putExtra("from", "edit");
			its.putExtra("state", state);
			its.putExtra("jobitem", context.getJobGaiyaoItem());
			context.startActivityForResult(its, 11);
		    }

		});

	return itemView;
    }

    private class ViewHolder {
    	private TextView name, num, difficult, des_tv2, resttime,
    	resttime_change;
    	private ImageView image;
    	private LinearLayout del, up, down, copy;
    	private int po;
    	private RelativeLayout rl, rest_time_change_rl;
    }

    /**
     * Asks the server to delete the task. Only a response with no error_code removes index po
     * locally; a null response or a failure shows a toast instead.
     */
    private void delTask(String jobid, String taskid, final int po) {
	context.showProgressDialog();
	org.json.JSONObject obj = new org.json.JSONObject();
	try {
	    obj.put("access_token", MySharedPreferences.getString("token"));
	    obj.put("taskid", taskid);
	    obj.put("jobid", jobid);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	ApiProvider.Postdeltask(
		new BaseCallback2<SucessResponse>(SucessResponse.class) {

		    @Override
		    public void onSuccessful(int statusCode, Header[] headers,
			    SucessResponse t) {
			context.dismissProgressDialog();
			if (t != null && t.error_code == null) {
			    it.remove(po);
			    notifyDataSetChanged();
			} else {
			    Mp_editJob.ToastInfoShort(t != null ? t.error_reason : "网络不稳定，稍后再试！");
			}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers,
			    String msg, Throwable error) {
			context.dismissProgressDialog();
			Mp_editJob.ToastInfoShort("网络不稳定，稍后再试！");

		    }
		}, obj.toString());
    }

    /**
     * Sends the moved task with its unchanged training values and an idx, then swaps two
     * neighbouring entries in it once the server accepts. For up, position is the current index
     * po; for down, it is po + 2. In both cases idx is the 1-based slot the task ends in: moving
     * po 2 up sends 2 and swaps entries 2 and 1, while moving po 1 down sends 3 and swaps entries
     * 1 and 2.
     */
    private void updatalist(String taskid, final Task task,
	    final String position, final boolean isup) {
	context.showProgressDialog();
	org.json.JSONObject obj = new org.json.JSONObject();
	try {
	    obj.put("access_token", MySharedPreferences.getString("token"));
	    obj.put("taskid", taskid);
	    obj.put("jobid", jobid);
	    // trainingtype is "0" for a count-based task (non-empty, non-"0" trainingcnt) and "1"
	    // otherwise, the same test used for the row text.
	    if (task.trainingcnt != null
		    && !task.trainingcnt.equalsIgnoreCase("")
		    && !task.trainingcnt.equalsIgnoreCase("0")) {
		obj.put("trainingtype", "0");
	    } else {
		obj.put("trainingtype", "1");
	    }
	    obj.put("trainingcnt", task.trainingcnt);
	    obj.put("trainingtime", task.trainingtime);
	    obj.put("resttime", task.resttime);
	    obj.put("idx", position);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	ApiProvider.Postupdatetask(
		new BaseCallback2<MpHiit>(MpHiit.class) {
		    @Override
		    public void onSuccessful(int statusCode, Header[] headers,
			    MpHiit t) {
			context.dismissProgressDialog();
			if (t != null && t.error_code == null) {
			    if (isup) {
				uptask = it.get(Integer.valueOf(position));
				it.set(Integer.valueOf(position),
					it.get(Integer.valueOf(position) - 1));
				it.set(Integer.valueOf(position) - 1, uptask);
			    } else {
				downtask = it.get(Integer.valueOf(position)
					- 2);
				it.set(Integer.valueOf(position) - 2,
					it.get(Integer.valueOf(position) - 1));
				it.set(Integer.valueOf(position) - 1, downtask);
			    }
			    // The hiits returned by the server are passed to the activity before the list
			    // redraws.
			    context.setHiit(t.hiits);
			    notifyDataSetChanged();
			} else {
			    Mp_editJob.ToastInfoShort(t != null ? t.error_reason : "网络不稳定，稍后再试！");
			}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers,
			    String msg, Throwable error) {
			context.dismissProgressDialog();
			Mp_editJob.ToastInfoShort("网络不稳定，稍后再试！");
		    }
		}, obj.toString());
    }

    @Override
    public void onClick(View v) {
    	// State "1" stops every button action here, before any tag is read.
    	if(state!=null&&state.equalsIgnoreCase("1")){
    		  Mp_editJob.ToastInfoShort("审核中，不可操作！");
    		return;
    	}
    	
	ViewHolder mholder = (ViewHolder) v.getTag();
	switch (v.getId()) {
	case R.id.rest_time_change_rl:
		showwheelPop_rest(mholder, it.get(mholder.po),String.valueOf(mholder.po));
	    break;
	case R.id.del_ll:
	    showDialog(jobid, it.get(mholder.po).name,
		    it.get(mholder.po).taskid, mholder.po);
	    break;
	case R.id.copy_ll:
	    showCopyDialog(context, it.get(mholder.po).taskid, it.get(mholder.po).name);
	    break;
	case R.id.up_ll:
	    // The first row cannot move up and the last cannot move down; these checks keep the swap
	    // indices in updatalist inside the list.
	    if (mholder.po > 0) {
		updatalist(it.get(mholder.po).taskid, it.get(mholder.po),
			String.valueOf(mholder.po), true);
	    } else {
		Mp_editJob.ToastInfoShort("已经是第一个了！");
	    }
	    break;
	case R.id.down_ll:
	    if (mholder.po < it.size() - 1) {
		updatalist(it.get(mholder.po).taskid, it.get(mholder.po),
			String.valueOf(mholder.po + 1 + 1), false);
	    } else {
		Mp_editJob.ToastInfoShort("已经是最后一个了！");
	    }
	    break;
	}
    }

    

    private void showwheelPop_rest(final ViewHolder mholder, final Task taskitem,final String po) {
    	// The rest-time picker is built on first use and reused for later rows.
    	if(mypop==null){
    		mypop = new Mp_chooseTimePopupwindow(context,
        			R.anim.pop_scale_in, DensityUtil.dip2px(context, 260),
        			FrameLayout.LayoutParams.WRAP_CONTENT);	
    	}
		mypop.showcenter(mparent,
				context, context.getResources().getColor(R.color.light_gray));
		// The listener is replaced on each show, so the sure button updates the row that opened
		// the picker this time.
		mypop.setSureClickLisener(new Mp_chooseTimePopupwindow.sureClickLisener(){

			@Override
			public void onSureClick(String inputValue) {
				updatatask(taskitem,inputValue,mholder,po);
			}
			
		});
	}

    /**
     * Confirmation only: the delete request is sent from the OK button, and cancel does nothing.
     */
    public void showDialog(final String jobid, final String name,final String taskid,
            final int po) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(
				context,
				null,
				R.string.stringsure,
				R.string.stringcancel,
				0,
				"确定删除 “"+
				name
				+"”吗？"
		);
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			
			@Override
			public void onOkClick(View v) {
				delTask(jobid, taskid, po);
			}
			
			@Override
			public void onCancleClick(View v) {
				
			}
		});
		ocd.show();
	}

    public void showCopyDialog(Context context, final String taskid,final String taskname) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(
				context,
				null,
				R.string.stringsure,
				R.string.stringcancel,
				0,
				"确定复制 “"+
				taskname
				+"”吗？"
		);
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			
			@Override
			public void onOkClick(View v) {
				postDuplicateTask(taskid);
			}
			
			@Override
			public void onCancleClick(View v) {
				
			}
		});
		ocd.show();
	}
    public void postDuplicateTask(String taskid) {
    	// Guards against overlapping duplicate requests; isadd has to be reset on every callback
    	// path, as both callbacks do.
    	if(isadd){
    		Mp_editJob.ToastInfoShort("正在复制中，请误重复操作！");
    		return;
    	}
    	isadd=true;
	    context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("taskid", taskid);
			obj.put("jobid", jobid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostduplicateTask(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						context.dismissProgressDialog();
						isadd=false;
						if (t != null) {
							if (t.error_code == null&&t.response.equalsIgnoreCase("success")) {
								// On success the whole job is fetched again through the activity;
								// this adapter inserts nothing itself.
								context.Getjobdetail(jobid);
							} else {
								BaseActivity.ToastInfoShort(t.error_reason);
							}
						} else {
							Mp_editJob.ToastInfoShort(context
									.getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						isadd=false;
						context.dismissProgressDialog();
						Mp_editJob.ToastInfoShort(context
								.getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}
    /**
     * Sends the task's current training values with the new rest time and idx po + 1, its 1-based
     * slot, so only resttime changes. On success the Task and the row text are updated directly,
     * without notifyDataSetChanged.
     */
    private void updatatask(final Task taskitem,final String restnum,
			final ViewHolder mholder,final String po) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("taskid", taskitem.taskid);
			obj.put("jobid", jobid);
			// Both branches send trainingcnt and trainingtime; only trainingtype differs.
			if (taskitem.trainingcnt != null
					&& !taskitem.trainingcnt.equalsIgnoreCase("")
					&& !taskitem.trainingcnt.equalsIgnoreCase("0")) {
				obj.put("trainingtype", "0");
				obj.put("trainingcnt", taskitem.trainingcnt);
				obj.put("trainingtime", taskitem.trainingtime);
			} else {
				obj.put("trainingtype", "1");
				obj.put("trainingtime", taskitem.trainingtime);
				obj.put("trainingcnt", taskitem.trainingcnt);
			}
			obj.put("resttime", restnum.toString());
			obj.put("idx",
					String.valueOf(mholder.po + 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postupdatetask(
				new BaseCallback2<MpHiit>(MpHiit.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							MpHiit t) {
						context.dismissProgressDialog();
						if (t != null && t.error_code == null) {
							taskitem.resttime = restnum;
							mholder.resttime_change
									.setText(restnum+"秒");
						} else {
							Mp_editJob.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						Mp_editJob.ToastInfoShort("网络不稳定，稍后再试！");
					}
				}, obj.toString());
	}
}
