/*
 * Lists the programs a user follows. Each row shows a full-width 4:3 poster, difficulty and
 * purpose, name, progress text and bar, the coach avatar and a promotion button, and the last row
 * can show a "more" entry that opens the program hub. The from string picks the mode:
 * "newuserrecommend" hides promotion and progress, shows the digest, and opens program details
 * when the poster is tapped. In any other mode a poster tap requests the program's progress from
 * the server and opens its first active job, as a HIIT session if that job has HIIT tasks, or
 * otherwise as the job screen. Every tap goes through one onClick, which reads the row position
 * from the view's tag.
 */
package com.valranor.program.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.Jobs;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.ProgramHub;
import com.valranor.program.activity.ProgramsPromotions;
import com.valranor.program.request.ProgramProgressRequest;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramProgressResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeProgram_ordered_Adapter extends BaseAdapter implements
		View.OnClickListener {

	private final BaseActivity context;
	/**
	 * Owned by the adapter: refreshList and addDataList copy entries into it and do not keep the
	 * caller's list, and neither call notifies the list view.
	 */
	private final List<Program> it = new ArrayList<Program>();
	private ViewHolder holder = null;

	private Program mProgram;

	public ImageManager imageManager;
	/**
	 * Whether the last row shows the entry that opens the program hub.
	 */
	private boolean moreVisible = false;
	private String headerpath;

	/**
	 * An empty string selects the default mode; setFrom must not be given null, because getView
	 * and onClick call equalsIgnoreCase on it.
	 */
	private String from = "";

	public HomeProgram_ordered_Adapter(BaseActivity context) {

		super();
		this.context = context;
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

	public void refreshList(List<Program> sub_list) {

		it.clear();
		it.addAll(sub_list);
	}

	public void addDataList(List<Program> sub_list) {

		it.addAll(sub_list);
	}

	public void setMoreVisible(boolean needmorevisible) {

		this.moreVisible = needmorevisible;
	}

	public void setFrom(String from) {

		this.from = from;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.homeprogram_ordered_item, null);
			holder = new ViewHolder();

			holder.pn_programdiffcult = (TextView) itemView
					.findViewById(R.id.pn_programdiffcult);
			holder.p_expend_rl = (RelativeLayout) itemView
					.findViewById(R.id.p_expend_rl);
			holder.pn_programname = (TextView) itemView
					.findViewById(R.id.pn_programname);
			holder.pn_programinfo = (TextView) itemView
					.findViewById(R.id.pn_programinfo);
			holder.pn_coachicon = (CircularImage) itemView
					.findViewById(R.id.pn_coachicon);
			holder.promotion = (ImageView) itemView
					.findViewById(R.id.promotion);
			holder.pn_bg = (ImageView) itemView.findViewById(R.id.bigiv);
			holder.progressBar = (ProgressBar) itemView
					.findViewById(R.id.progressBar);
			holder.pn_coachicon.showVtag(true);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.pn_bg
					.getLayoutParams();
			// The poster spans the screen width at 4:3; for example, 1080 px wide gives 1080/4*3 =
			// 810 px high.
			params2.width = ValranorApplication.getScreenWidth(context);
			params2.height = params2.width / 4 * 3;
			holder.pn_bg.setLayoutParams(params2);
			// The mode's hiding is applied only when a row is inflated, so setFrom has to be
			// called before rows are created.
			if (!from.equalsIgnoreCase("")) {
				if (from.equalsIgnoreCase("newuserrecommend")) {
					holder.promotion.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
			}
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		mProgram = it.get(position);
		holder.promotion.setOnClickListener(this);
		holder.promotion.setTag(position);
		holder.pn_bg.setTag(position);
		holder.pn_bg.setOnClickListener(this);
		// Only the last row can show the "more" entry, and only when moreVisible is set; every
		// other row hides it, which resets recycled rows.
		if (position == it.size() - 1) {
			if (moreVisible) {
				holder.p_expend_rl.setVisibility(View.VISIBLE);
				holder.p_expend_rl.setOnClickListener(this);
			} else
				holder.p_expend_rl.setVisibility(View.GONE);
		} else
			holder.p_expend_rl.setVisibility(View.GONE);

		// difficulty is parsed as a float and truncated, so "3.5" passes 3 to getDiffStr.
		holder.pn_programdiffcult.setText(StringUtil.getDiffStr(Float
				.valueOf(mProgram.difficulty).intValue())
				+ " "
				+ mProgram.purpose);
		holder.pn_programname.setText(mProgram.name);
		// In the recommend mode the digest replaces progress. Otherwise done_jobs 0 shows "尚未开始训练"
		// and hides the bar, while done_jobs "5" with job_count "30" shows "已完成5/30天" with bar
		// maximum 30 and progress 5. Integer.valueOf needs plain integer strings here.
		if (!from.equalsIgnoreCase(""))
			if (from.equalsIgnoreCase("newuserrecommend"))
				holder.pn_programinfo.setText(mProgram.digest);
			else if (StringUtil.getIntFromString(mProgram.done_jobs) == 0) {
				holder.pn_programinfo.setText("尚未开始训练");
				holder.progressBar.setVisibility(View.GONE);
			} else {
				holder.pn_programinfo.setText("已完成" + mProgram.done_jobs + "/"
						+ mProgram.job_count + "天");
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setMax(Integer.valueOf(mProgram.job_count));
				holder.progressBar.setProgress(Integer
						.valueOf(mProgram.done_jobs));
			}
		else if (StringUtil.getIntFromString(mProgram.done_jobs) == 0) {
			holder.pn_programinfo.setText("尚未开始训练");
			holder.progressBar.setVisibility(View.GONE);
		} else {
			holder.pn_programinfo.setText("已完成" + mProgram.done_jobs + "/"
					+ mProgram.job_count + "天");
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setMax(Integer.valueOf(mProgram.job_count));
			holder.progressBar.setProgress(Integer.valueOf(mProgram.done_jobs));
		}
		imageManager.displayImage_header_image(mProgram.poster_url,
				holder.pn_bg);
		holder.pn_coachicon.setTag(position);
		holder.pn_coachicon.setOnClickListener(this);
		imageManager.displayImage_header_image(mProgram.trainer.avatar_url,
				holder.pn_coachicon);
		return itemView;
	}

	private class ViewHolder {

		public TextView pn_programdiffcult;
		public ImageView promotion;
		public TextView pn_programname;
		public ProgressBar progressBar;
		public TextView pn_programinfo;
		public ImageView pn_bg;
		public CircularImage pn_coachicon;
		public TextView pn_cocahname;
		public RelativeLayout p_expend_rl;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.p_expend_rl:
			Intent intentAdd = new Intent();
			intentAdd.setClass(context, ProgramHub.class);
			context.startActivity(intentAdd);
			break;
		case R.id.pn_coachicon:
			// The tag set in getView gives the tapped row, whose trainer userid and idtype are
			// passed to the avatar's click method.
			int pon = (Integer) v.getTag();
			holder.pn_coachicon.click("",
					it.get(pon).trainer.userid, it.get(pon).trainer.idtype);
			break;
		case R.id.promotion:
			int po = (Integer) v.getTag();

			Intent intent = new Intent();
			intent.setClass(context, ProgramsPromotions.class);
			intent.putExtra("program", it.get(po));
			context.startActivity(intent);
			break;
		// A poster tap opens program details in the recommend mode; in any other mode it loads the
		// program's progress first.
		case R.id.bigiv:
			int pos = (Integer) v.getTag();
			if (!from.equalsIgnoreCase(""))
				if (from.equalsIgnoreCase("newuserrecommend")) {
					Intent its = new Intent();
					its.setClass(context, ProgramDetail.class);
					its.putExtra("program", it.get(pos));
					context.startActivity(its);
				} else
					getProgramProgress(it.get(pos).programid);
			else
				getProgramProgress(it.get(pos).programid);
			break;
		}
	}

	/**
	 * Sends the stored token and the program id, showing the progress dialog until either callback
	 * dismisses it.
	 */
	private void getProgramProgress(String id) {

		ProgramProgressRequest mReq = new ProgramProgressRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.programid = id;
		context.showProgressDialog();
		ApiProvider.GetProgramProgress(mReq,
				new BaseCallback2<ProgramProgressResponse>(
						ProgramProgressResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							ProgramProgressResponse t) {

						context.dismissProgressDialog();
						// With no response or no jobs, nothing opens and the tap has no visible
						// effect apart from the dialog.
						if (t == null || t.jobs == null || t.jobs.size() <= 0) {
							return;
						}
						// open the first active job of the program
						for (int i = 0; i < t.jobs.size(); i++)
							if (t.jobs.get(i).active.equalsIgnoreCase("true")) {
								Intent intent = new Intent();
								if (t.jobs.get(i).hiits == null
										|| t.jobs.get(i).hiits.size() == 0) {
									intent.setClass(context, Jobs.class);
									intent.putExtra("mJob", t.jobs.get(i));
								} else {
									intent.setClass(context, HiitTraining.class);
									intent.putExtra("hiittask",
											t.jobs.get(i).hiits.get(0));
								}
								intent.putExtra("mProgramid",
										t.jobs.get(i).programid);
								intent.putExtra("cycle", t.currentcycle);
								intent.putExtra("mJobid", t.jobs.get(i).jobid);
								// Gives each job a running index across cycles: cycle "2" with 7
								// jobs and i = 3 gives (2 - 1) * 7 + 3 = 10.
								int colorid = (StringUtil
										.getIntFromString(t.currentcycle) - 1)
										* t.jobs.size() + i;
								intent.putExtra("colorid", colorid);
								intent.putExtra("ppr", t);
								intent.putExtra("programname", t.jobs.get(i).name);
								intent.putExtra("cuMonth", t.currentcycle);
								intent.putExtra("cuDay", (i + 1) + "");
								intent.putExtra("ppr", t);
								// Request code 11 sends the result of the opened screen back to
								// the hosting activity.
								context.startActivityForResult(intent, 11);
								Log.e("tag", "startactivity");

								// The program's trainer avatar, name and id are saved to
								// preferences under trainerurl, trainername and trainerid.
								MySharedPreferences.putString("trainerurl",
										t.trainer.avatar_url);
								MySharedPreferences.putString("trainername",
										t.trainer.username);
								MySharedPreferences.putString("trainerid",
										t.trainer.userid);
								// Stops after the first active job; if none is active, nothing
								// opens.
								return;
							}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {

						// On a network failure the dialog is closed and a long toast shows the
						// network error text.
						context.dismissProgressDialog();
						BaseActivity.ToastInfoLong(context
								.getString(R.string.networkiswrong));
					}

				});
	}
}
