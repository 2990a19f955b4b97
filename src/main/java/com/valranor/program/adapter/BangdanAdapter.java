/*
 * Binds a list of Rank entries to list rows, each showing the rank title and up to two of its
 * programs as side-by-side poster cards. getView inflates or reuses a row, keeps its child views
 * in a ViewHolder stored as the row tag, and writes the row position into the tag of each
 * clickable view. onClick reads that position back and, by view id, opens ProgramDetail for the
 * first or second program, or RankDetail for the whole rank. The adapter is the click listener for
 * every row.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.RankDetail;
import com.valranor.program.response.Rank;

import java.util.List;

public class BangdanAdapter  extends BaseAdapter implements View.OnClickListener{
	private List<Rank> mRankList;
	private BaseActivity mActivity;
	private ViewHolder holder = null;

	public BangdanAdapter(List<Rank> rankList, BaseActivity ac) {
		this.mRankList = rankList;
		this.mActivity = ac;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return mRankList == null ? 0 : mRankList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow row order, not the Rank itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// Only a freshly inflated row looks up its children; a recycled row brings its holder back
		// through its tag.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.vpager_bangdan_list_item, null);

			holder = new ViewHolder();
			holder.vbli_more = view.findViewById(R.id.vbli_more);
			holder.hhi_lin1 = view.findViewById(R.id.hhi_lin1);
			holder.hhi_lin2 = view.findViewById(R.id.hhi_lin2);
			
			holder.hhi_target1 = (TextView) view.findViewById(R.id.hhi_target1);
			holder.hhi_target2 = (TextView) view.findViewById(R.id.hhi_target2);
			holder.vbli_title = (TextView) view.findViewById(R.id.vbli_title);

			holder.hhi_info1 = (TextView) view.findViewById(R.id.hhi_info1);
			holder.hhi_info2 = (TextView) view.findViewById(R.id.hhi_info2);
			
			holder.hhi_pname1 = (TextView) view.findViewById(R.id.hhi_pname1);
			holder.hhi_pname2 = (TextView) view.findViewById(R.id.hhi_pname2);
			
			holder.hhi_img1 = (ImageView) view.findViewById(R.id.hhi_img1);
			holder.hhi_img2 = (ImageView) view.findViewById(R.id.hhi_img2);
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Rank rank = mRankList.get(position);
		// A rank with no programs still takes a row, but GONE hides it.
		if(rank.programs == null || rank.programs.size() ==0)
			view.setVisibility(View.GONE);
		else{
			view.setVisibility(View.VISIBLE);
			// two posters side by side, each with a 4:3 aspect ratio
			int screenWidth = ValranorApplication.screenW;
			// Worked example: screenW 1080 and a 9 dp gap of 27 px at 3x density give (1080 - 27)
			// / 2 = 526 px wide and 526 * 3 / 4 = 394 px high, with integer division.
			int img_width = (screenWidth - DensityUtil.dip2px(mActivity, 9.0))/2;
			int img_height = img_width*3/4;
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
					img_width, img_height);
			holder.hhi_img1.setLayoutParams(imgParams);
			holder.hhi_img2.setLayoutParams(imgParams);
			
			// The position is stored on every bind because a recycled row may now show a different
			// rank, and onClick depends on this tag.
			holder.vbli_more.setOnClickListener(this);
			holder.vbli_more.setTag(position);

			ValranorApplication.bu.display(holder.hhi_img1, rank.programs.get(0).poster_url);
			holder.vbli_title.setText(rank.rankname);
			// difficulty is parsed as a float and truncated to int before getDiffStr; text that is
			// not numeric throws NumberFormatException.
			holder.hhi_target1.setText(StringUtil.getDiffStr(Float.valueOf(rank.programs.get(0).difficulty).intValue())+"  "+rank.programs.get(0).purpose);
			holder.hhi_pname1.setText(rank.programs.get(0).name);
			// The info line joins job_count and user_heat with fixed Chinese text.
			holder.hhi_info1.setText("全程"+rank.programs.get(0).job_count+"天"+"    "+rank.programs.get(0).user_heat+"人参加");
			holder.hhi_lin1.setOnClickListener(this);
			holder.hhi_lin1.setTag(position);
			// With one program, the second card is made INVISIBLE rather than GONE, so it keeps
			// its space, and its listener is cleared so a recycled row cannot open a program it no
			// longer shows.
			if(rank.programs.size()<2){
				holder.hhi_target2.setVisibility(View.INVISIBLE);
				holder.hhi_img2.setVisibility(View.INVISIBLE);
				holder.hhi_pname2.setVisibility(View.INVISIBLE);
				holder.hhi_info2.setVisibility(View.INVISIBLE);
				holder.hhi_lin2.setOnClickListener(null);
			}else{
				holder.hhi_target2.setVisibility(View.VISIBLE);
				holder.hhi_pname2.setVisibility(View.VISIBLE);
				holder.hhi_img2.setVisibility(View.VISIBLE);
				holder.hhi_info2.setVisibility(View.VISIBLE);
				holder.hhi_lin2.setOnClickListener(this);
				holder.hhi_lin2.setTag(position);
				ValranorApplication.bu.display(holder.hhi_img2, rank.programs.get(1).poster_url);
				holder.hhi_target2.setText(StringUtil.getDiffStr(Float.valueOf(rank.programs.get(1).difficulty).intValue())+"  "+rank.programs.get(1).purpose);
				holder.hhi_pname2.setText(rank.programs.get(1).name);
				holder.hhi_info2.setText("全程"+rank.programs.get(1).job_count+"天"+"    "+rank.programs.get(1).user_heat+"人参加");
			}
		}
		return view;
	}

	private class ViewHolder {
		public TextView vbli_title;
		public View vbli_more;
		public View hhi_lin1;
		public View hhi_lin2;

		public TextView hhi_target1;
		public TextView hhi_target2;
		public TextView hhi_info1;
		public TextView hhi_info2;
		public TextView hhi_pname1;
		public TextView hhi_pname2;
		public ImageView hhi_img1;
		public ImageView hhi_img2;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		// The tag is the Integer position set in getView, unboxed here.
		int position = (Integer)v.getTag();
		switch(v.getId()){
			case R.id.hhi_lin1:
				it.setClass(mActivity, ProgramDetail.class);
				it.putExtra("program", mRankList.get(position).programs.get(0));
				// Program screens start for a result with request code 0, while the rank screen
				// below starts without one.
				mActivity.startActivityForResult(it,0);
				break;
			case R.id.hhi_lin2:
				it.setClass(mActivity, ProgramDetail.class);
				it.putExtra("program", mRankList.get(position).programs.get(1));
				mActivity.startActivityForResult(it,0);
				break;
			case R.id.vbli_more:
				it.setClass(mActivity, RankDetail.class);
				it.putExtra("rank", mRankList.get(position));
				mActivity.startActivity(it);
				break;
		}
	}
}
