/*
 * Binds a list of Task entries to rows of the related_tasks_item layout, one row per task. For
 * each row, getView finds when the task's cooldown ends by adding its cooling hours to its last
 * training time, then shows one of three states. While the task is cooling it shows a countdown
 * panel formatted by getTime. If the task's power points exceed the power given to the constructor
 * it shows the "bloodless" label. Otherwise it shows the go-to-training view. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.valranor.program.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Task;

import java.util.List;

public class RelatedTasksAdapter extends BaseAdapter {
    private Context mContext;
    private List<Task> mTasks;
    private Activity mActivity;
    private ImageManager mImgManager;
    /**
     * Power budget that each task's power_point is compared against; a task costing more than this
     * is shown as not trainable.
     */
    private int power = 0;

    public RelatedTasksAdapter(Context context, List<Task> tasks, Activity activity, int power) {
        mContext = context;
        mActivity = activity;
        mTasks = tasks;
        this.power = power;
        mImgManager = new ImageManager(mActivity.getApplicationContext());

    }

    @Override
    public int getCount() {
        // A null task list counts as empty, so the list shows no rows instead of failing.
        return mTasks == null ? 0 : mTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for the row being bound; it is reassigned on every getView call, so it only means
     * something inside that call.
     */
    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.related_tasks_item, null);
            holder = new ViewHolder();
            holder.tv_related_task_name = (TextView) convertView
                    .findViewById(R.id.tv_related_task_name);
            holder.related_task_item_bloodless = (TextView) convertView
                    .findViewById(R.id.related_task_item_bloodless);
            holder.tv_related_tasks_item_task_type=(TextView) convertView
                    .findViewById(R.id.tv_related_tasks_item_task_type);
            holder.tv_related_tasks_item_power_point=(TextView) convertView
                    .findViewById(R.id.tv_related_tasks_item_power_point);
            holder.related_task_cooling_time=(TextView)convertView
                    .findViewById(R.id.related_task_cooling_time);
            holder.related_task_cooling_view=(LinearLayout)convertView
                    .findViewById(R.id.related_task_cooling_view);
            holder.related_tasks_item_gototraining=convertView
                    .findViewById(R.id.related_tasks_item_gototraining);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Task task = mTasks.get(position);
        boolean isCooling = false;
        long cooling_hours =StringUtil.getIntFromString(task.cooling_hours);
        long last_training_time = DateUtil.getDate(task.last_training_time, false);
        // Cooldown end in epoch milliseconds, since it is compared with
        // System.currentTimeMillis(). A cooling_hours of 2 adds 2*60*60*1000 = 7,200,000 ms to the
        // last training time, and the long literals keep the product in long arithmetic.
        long nexttrainingtime = last_training_time + cooling_hours*60l*60l*1000l;
        if (nexttrainingtime > System.currentTimeMillis()) {
            isCooling = true;
        } else {

        }

        if (nexttrainingtime > System.currentTimeMillis()) {
        }


        if (isCooling) {
            holder.isCooling = true;
            // Positive, because isCooling is only set when the end time lay in the future; the
            // clock is read again, so it can be a few ms smaller than at the check.
            long remainingMs = nexttrainingtime - System.currentTimeMillis();
            holder.related_tasks_item_gototraining.setVisibility(View.GONE);
            holder.related_task_item_bloodless.setVisibility(View.GONE);
            holder.related_task_cooling_view.setVisibility(View.VISIBLE);
            holder.related_task_cooling_time.setText(getTime(remainingMs));
        } else {
            // When the task is not cooling, it is still blocked if its power points exceed the
            // adapter's budget; an equal value counts as affordable.
            if(StringUtil.getIntFromString(task.power_point)>power){
                holder.isCooling = true;
                holder.related_tasks_item_gototraining.setVisibility(View.GONE);
                holder.related_task_cooling_view.setVisibility(View.GONE);
                holder.related_task_item_bloodless.setVisibility(View.VISIBLE);
            }else{
                holder.related_tasks_item_gototraining.setVisibility(View.VISIBLE);
                holder.related_task_cooling_view.setVisibility(View.GONE);
                holder.related_task_item_bloodless.setVisibility(View.GONE);
            }



        }


        // A task_type of "2" shows the aerobic label and any other value shows the strength label;
        // task_type must be non-null, since equals is called on it.
        holder.tv_related_tasks_item_task_type.setText(task.task_type.equals("2")?"有氧":"力量");
        holder.tv_related_task_name.setText(task.name);
        holder.tv_related_tasks_item_power_point.setText(task.power_point);

        return convertView;
    }


    // Formats a duration in milliseconds as "HH:mm"
    private String getTime(long time){
        // Minutes within the hour. For 5,400,000 ms this is 90 total minutes % 60 = 30, and hours
        // below is 90 / 60 = 1, giving "01:30".
        int minutes = (int) (time / 1000 / 60 % 60);
        // Hours do not wrap at 24, so a 100-hour wait prints as "100:00"; only single-digit values
        // get a leading zero.
        int hours = (int) (time / 1000 / 60 / 60 );
        String ftime ="";
        if(hours<10){
            ftime+="0"+hours+":";
        }else{
            ftime+=hours+":";
        }
        if(minutes<10){
            ftime+="0"+minutes;
        }else{
            ftime+=minutes;
        }
        return ftime;
    }

    /**
     * Caches a row's child views; isCooling is set to true whenever the row is bound in the
     * cooling or over-budget state.
     */
    public class ViewHolder {

        public TextView tv_related_task_name;
        public TextView tv_related_tasks_item_task_type;
        public TextView tv_related_tasks_item_power_point;
        public TextView related_task_item_bloodless;
        public TextView related_task_cooling_time;
        public LinearLayout related_task_cooling_view;
        public View related_tasks_item_gototraining;
        public boolean isCooling = false;

    }

}
