/*
 * Lists past special HIIT jobs in the specilhistoryitem layout and handles taps on them. A tap on
 * a row's bigrl container finds that row's job through the position stored in the view tag and
 * calls getDailyJobDetail. That method sends a request with the stored token behind a progress
 * dialog. On a response with at least one task it starts HiitTraining with the trainer, first task
 * and job identifiers, and saves the trainer in shared preferences. The last row also shows a
 * "more programs" link that opens SpecilProgramlist, and refreshList and addDataList change the
 * owned list without notifying the view.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.SpecilProgramlist;
import com.valranor.program.request.DailyjobDeatilRequest;
import com.valranor.program.response.DailyJobDetailResponse;
import com.valranor.program.response.SpecialHistoryHitts;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SpecilHistoryAdapter extends BaseAdapter implements
        View.OnClickListener {

    private final BaseActivity context;
    private final List<SpecialHistoryHitts> it = new ArrayList<SpecialHistoryHitts>();
    private SpecialHistoryHitts item;

    public SpecilHistoryAdapter(BaseActivity context) {
        this.context = context;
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

    public void refreshList(List<SpecialHistoryHitts> sub_list) {
        it.clear();
        it.addAll(sub_list);
    }

    public void addDataList(List<SpecialHistoryHitts> sub_list) {
        it.addAll(sub_list);
    }

    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.specilhistoryitem, null);
            holder = new ViewHolder();
            holder.programname = (TextView) convertView
                    .findViewById(R.id.programname);
            holder.hiitname = (TextView) convertView.findViewById(R.id.hiitname);
            holder.hiittime = (TextView) convertView.findViewById(R.id.hiittime);
            holder.moreprograms = (TextView) convertView.findViewById(R.id.moreprograms);
            holder.bigrl = (RelativeLayout) convertView
                    .findViewById(R.id.bigrl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row index is stored on each clickable view so the one onClick can find the job; it
        // is rewritten on every bind because recycled views move between positions.
        holder.bigrl.setTag(position);
        holder.bigrl.setOnClickListener(this);
        // Only the last row shows the "more programs" entry
        if (position == it.size() - 1) {
            holder.moreprograms.setVisibility(View.VISIBLE);
        } else {
            // Hidden rows are reset explicitly, since a recycled view may have been the last row
            // before; with a single item, that row shows the link.
            holder.moreprograms.setVisibility(View.GONE);
        }

        // The tag and listener are set even while the link is hidden; a GONE view gets no taps, so
        // this is harmless.
        holder.moreprograms.setTag(position);
        holder.moreprograms.setOnClickListener(this);
        item = it.get(position);
        holder.programname.setText(item.jobname);

        holder.hiitname.setText(item.hiitname);
        // Builds text such as "估计30分钟     8个动作" from duration and taskcnt, meaning about 30
        // minutes and 8 moves.
        holder.hiittime.setText("估计" + item.duration + "分钟     " + item.taskcnt + "个动作");

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, so both kinds of clickable child share this one listener.
        if (v.getId() == R.id.bigrl) {
            // Unboxes the row index that getView stored in the tag and uses it to index the
            // current list.
            int po = (Integer) v.getTag();
            getDailyJobDetail(it.get(po).jobid, it.get(po).hiittaskid, it.get(po));

        } else if (v.getId() == R.id.moreprograms) {
            Intent moreit = new Intent(context, SpecilProgramlist.class);
            context.startActivity(moreit);

        }
    }

    /**
     * Fetches one job's detail and, on success, opens HiitTraining for it. The passed item
     * supplies programid, hiitname and jobid for the extras; only the trainer and tasks are read
     * from the response.
     */
    public void getDailyJobDetail(String jobid, String hiittaskid, final SpecialHistoryHitts item) {
        DailyjobDeatilRequest mReq = new DailyjobDeatilRequest();
        mReq.access_token = MySharedPreferences.getString("token");
        mReq.jobid = jobid;
        mReq.hiittaskid = hiittaskid;
        // Both onSuccessful and onFailure dismiss the dialog, so every callback path closes it.
        context.showProgressDialog();
        ApiProvider.GetDailyJobDetail(mReq,
                new BaseCallback2<DailyJobDetailResponse>(
                        DailyJobDetailResponse.class) {

                    @Override
                    public void onSuccessful(int statusCode, Header[] headers,
                                             DailyJobDetailResponse t) {
                        context.dismissProgressDialog();
                        // A null response or an empty task list only closes the dialog; no message
                        // is shown and nothing opens.
                        if (t != null && t.tasks != null && t.tasks.size() > 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, HiitTraining.class);
                            intent.putExtra("trainer", t.trainer);
                            // Only the first task of the response is passed on.
                            intent.putExtra("hiittask", t.tasks.get(0));
                            intent.putExtra("mProgramid", item.programid);
                            intent.putExtra("programname", item.hiitname);
                            intent.putExtra("mJobid", item.jobid);
                            intent.putExtra("isdaily", true);
                            context.startActivity(intent);
                            // Saves the trainer's avatar, name and id and resets dailyjob_index to
                            // -1; t.trainer must be non-null here, since its fields are read
                            // directly.
                            MySharedPreferences.putString("trainerurl", t.trainer.avatar_url);
                            MySharedPreferences.putString("trainername", t.trainer.username);
                            MySharedPreferences.putString("trainerid", t.trainer.userid);
                            MySharedPreferences.putInt("dailyjob_index", -1);

                        }

                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] responseHeader, String responseBody,
                                          Throwable error) {
                        context.dismissProgressDialog();
                        // On failure a long toast shows the networkiswrong string and the screen
                        // stays as it is.
                        BaseActivity.ToastInfoLong(context.getString(R.string.networkiswrong));

                    }

                });
    }

    private class ViewHolder {

        public TextView programname, hiitname, hiittime, moreprograms;
        public RelativeLayout bigrl;


    }
}
