/*
 * Shows training programs as list rows in one of two modes. The compact mode hides the coach
 * block, shrinks text, poster and avatar, and shows the coach name with difficulty, purpose and
 * length. The normal mode shows progress and participant count and fetches the program digest when
 * a row is tapped. The mode set through isPop is applied to sizes and visibility only when a row
 * is inflated, so it has to be set before rows are created; recycled rows keep the layout they
 * were built with. Each coach avatar carries its row position as a tag, which onClick uses to pass
 * that trainer's userid to the avatar's own click method.
 */
package com.valranor.program.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.adapter.HiitAdapter;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Program;

import java.util.ArrayList;
import java.util.List;

public class HomeProgramAdapter2 extends BaseAdapter implements
		View.OnClickListener {

	private ViewHolder holder = null;

	/**
	 * Starts empty so the one-argument constructor can use addList and freshList; the
	 * three-argument constructor replaces it with the caller's list, which later calls then
	 * modify.
	 */
	private List<Program> mProgramList = new ArrayList<Program>();
	private Program mProgram;
	/**
	 * Selects the compact mode; read both when rows are inflated and when they are bound.
	 */
	private boolean isPopsmall = false;
	private final Context mContext;
	private final BaseActivity mActivity;
	private final ImageManager mImgManager;

	public HomeProgramAdapter2(Context context, List<Program> programList,
			BaseActivity activity) {

		super();
		mContext = context;
		mProgramList = programList;
		mActivity = activity;
		mImgManager = new ImageManager(mActivity.getApplicationContext());
	}
	/**
	 * Uses the one activity as both inflation context and activity.
	 */
	public HomeProgramAdapter2(BaseActivity context) {

		super();
		mContext = context;
		mActivity = context;
		mImgManager = new ImageManager(mActivity.getApplicationContext());
	}
	
	/**
	 * po must be a valid index into the list; the list view is refreshed at once.
	 */
	public void remove(int po){
		if(mProgramList != null){
			mProgramList.remove(po);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mProgramList == null ? 0 : mProgramList.size();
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
	 * Appends without calling notifyDataSetChanged, so the caller must do that for the list to
	 * redraw.
	 */
	public void addList(List<Program> its) {

		mProgramList.addAll(its);
	}

	/**
	 * Empties and refills the same list object; like addList, it does not notify the list view.
	 */
	public void freshList(List<Program> its) {

		mProgramList.clear();
		mProgramList.addAll(its);
	}
	public void isPop(boolean ispopsmall){
		this.isPopsmall =  ispopsmall;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.program_new2, null);
			holder = new ViewHolder();

			holder.pn_programname = (TextView) itemView
					.findViewById(R.id.pn_programname);
			holder.pn_cocahname_small = (TextView) itemView
					.findViewById(R.id.pn_cocahname_small);
			holder.pn_programinfo = (TextView) itemView
					.findViewById(R.id.pn_programinfo);
			holder.pn_bg = (ImageView) itemView.findViewById(R.id.pn_bg);
			holder.p_promotion = (ImageView) itemView.findViewById(R.id.p_promotion);
			// The promotion image is hidden when a row is inflated and is not shown again anywhere
			// in this adapter.
			holder.p_promotion.setVisibility(View.GONE);

			holder.pn_coachicon = (CircularImage) itemView
					.findViewById(R.id.pn_coachicon);
			holder.pn_cocahname = (TextView) itemView
					.findViewById(R.id.pn_cocahname);
			holder.pn_cocahinfo = (TextView) itemView
					.findViewById(R.id.pn_cocahinfo);
			holder.spacing = (TextView) itemView.findViewById(R.id.spacing);
			holder.spacing_small = (TextView) itemView.findViewById(R.id.spacing_small);
			holder.coach_info_rl = (RelativeLayout) itemView.findViewById(R.id.coach_info_rl);
			if(isPopsmall){
				holder.coach_info_rl.setVisibility(View.GONE);
				holder.spacing.setVisibility(View.GONE);
				holder.spacing_small.setVisibility(View.VISIBLE);
				
				holder.pn_cocahname_small.setVisibility(View.VISIBLE);
				
				// getDimensionPixelSize already returns pixels, so the unit is set to PX to stop
				// the size being scaled a second time.
				holder.pn_programname.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.textsize_small));
				holder.pn_programinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.textsize_smaller));
				holder.pn_cocahname.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.textsize_smaller));
				holder.pn_cocahinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.textsize_smallest));
				
				// The cast relies on the poster's parent in program_new2 being a LinearLayout, and
				// the avatar's parent below being a RelativeLayout.
				LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) holder.pn_bg.getLayoutParams();
				params.width = DensityUtil.dip2px(mActivity, 90);
				// Integer division keeps a 4:3 shape: at density 2, 90 dp gives 180 px wide and
				// 180/4*3 = 135 px high.
				params.height = params.width/4 * 3;
				holder.pn_bg.setLayoutParams(params);
				RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) holder.pn_coachicon.getLayoutParams();
				params2.width = DensityUtil.dip2px(mActivity, 20);
				params2.height = params2.width;
				holder.pn_coachicon.setLayoutParams(params2);
			}

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		mProgram = mProgramList.get(position);
		if(isPopsmall){
			holder.pn_cocahname_small.setText("教练："+mProgram.trainer.username);
		// difficulty is parsed as a float and truncated, so "2.0" passes 2 to getDiffStr, followed
		// by purpose and "全程" plus job_count plus "天".
		holder.pn_programinfo.setText(StringUtil.getDiffStr(Float
				.valueOf(mProgram.difficulty).intValue())
				+ "  "+ mProgram.purpose + " 全程" + mProgram.job_count+"天");
		}else
		holder.pn_programinfo.setText("已训练" + mProgram.done_jobs + "/"
				+ mProgram.job_count + "    " + mProgram.user_heat + "人参加");
		holder.pn_programname.setText(mProgram.name);
		holder.pn_cocahname.setText(mProgram.trainer.username);
		holder.pn_cocahinfo.setText(mProgram.trainer.verifiedinfo);
		mImgManager.displayImage_header_image(mProgram.poster_url,
				holder.pn_bg);
		// The position tag lets the shared onClick find this row's trainer.
		holder.pn_coachicon.setTag(position);
		holder.pn_coachicon.showVtag(true);
		holder.pn_coachicon.setOnClickListener(this);
		mImgManager.displayImage_header_image(
				mProgram.trainer.avatar_url, holder.pn_coachicon);
		// Only normal-mode rows get a row tap listener.
		if(!isPopsmall){
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fetches the digest for this row's program, together with the club id held by the
				// application object.
				HiitAdapter.getdigest(mActivity,
						mProgramList.get(position).programid,
						((ValranorApplication) mActivity.getApplicationContext())
								.getClubid());
			}
		});
		}
		return itemView;
	}

	/**
	 * A null list is ignored; the new list is not announced to the list view.
	 */
	public void setProgramList(List<Program> programList) {

		if (programList != null)
			mProgramList = programList;
	}

	private class ViewHolder {

		public TextView pn_programname;
		public TextView pn_cocahname_small;
		public TextView pn_programinfo;
		public ImageView pn_bg;
		public CircularImage pn_coachicon;
		public TextView pn_cocahname;
		public TextView pn_cocahinfo;
		public TextView spacing;
		public TextView spacing_small;
		public RelativeLayout coach_info_rl;
		public ImageView p_promotion;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pn_coachicon:
			// The tag is the Integer position set in getView.
			int po = (Integer) v.getTag();
			((CircularImage) v).click("", mProgramList.get(po).trainer.userid,
					"1");
			break;

		default:
			break;
		}
	}

}
