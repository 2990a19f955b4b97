/*
 * Shows a list of Program entries two to a row. getCount turns the program count into a row count,
 * and getView fills the left cell from index 2*position and the right cell from 2*position+1,
 * hiding any cell whose index is past the end. An entry with programid "-1" at index 0 is drawn as
 * the create layout instead of a program. A click opens one of three activities, chosen by
 * position and state. addList, freshList and subList change the backing list but do not call
 * notifyDataSetChanged themselves.
 */
package com.valranor.makeprogram.adapter;

import android.content.Intent;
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
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.makeprogram.activity.Mp_Creatprogram;
import com.valranor.makeprogram.activity.Mp_GroundingDetail;
import com.valranor.makeprogram.activity.Mp_TrainningGaiyao;
import com.valranor.program.response.Program;

import java.util.ArrayList;
import java.util.List;

public class MakeProgramListAdapter extends BaseAdapter {
	/**
	 * Backing list; row r shows the entries at indices 2r and 2r+1.
	 */
	private List<Program> it = new ArrayList<Program>();
	private String headerpath1, headerpath2;
	public ImageManager imageManager;
	/**
	 * Overwritten on every getView call; the click listeners do not use these fields and read from
	 * it by position when clicked instead.
	 */
	private Program item1, item2;
	private int timetag;
	/**
	 * Computed when a row is inflated and then shared by both image views of that row.
	 */
	private LinearLayout.LayoutParams Params;
	/**
	 * Reassigned on every getView call, so it only describes the row currently being bound.
	 */
	private ViewHolder holder = null;
	private final BaseActivity context;

	/**
	 * Caches the views of one row so recycled rows skip findViewById; fields ending in _right
	 * belong to the right cell.
	 */
	private class ViewHolder {
		public TextView proname, prostunum, prodes, prostate, proname_right,
				prostunum_right, prodes_right, prostate_right, state_tag_left,
				state_tag_right;

		public ImageView imageview, imageview_right;
		public LinearLayout infoll;
		public LinearLayout linear, linear_right;
		public RelativeLayout creatprorl;
	}

	public MakeProgramListAdapter(BaseActivity context) {
		super();
		this.context = context;
		// Uses the application context, so the ImageManager does not hold a reference to the
		// activity.
		imageManager = new ImageManager(context.getApplicationContext());

	}

	// Two programs are shown per row
	@Override
	public int getCount() {
		// Odd counts round up, so the last row then has only a left cell: 5 programs give 2 + 1 =
		// 3 rows, 4 give 2, and an empty list gives 0.
		return it.size() % 2 == 0 ? it.size() / 2 : it.size() / 2 + 1;
	}

	/**
	 * Always returns null; code that needs a Program must read index 2*position or 2*position+1
	 * itself.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not a program id.
		return position;
	}

	/**
	 * Appends after the existing entries and keeps what is already loaded.
	 */
	public void addList(List<Program> its) {
		it.addAll(its);
	}

	/**
	 * Replaces the contents in place, so the list object stays the same.
	 */
	public void freshList(List<Program> its) {
		it.clear();
		it.addAll(its);
	}

	/**
	 * Keeps the first end entries of its as a new list; end must be between 0 and its.size(), or
	 * subList throws IndexOutOfBoundsException.
	 */
	public void subList(List<Program> its, int end) {
		it.clear();
		it = new ArrayList<Program>(its.subList(0, end));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Builds the row and its holder only when there is no recycled view; otherwise the holder
		// comes back from the view's tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.makeprogramlistitem, null);
			holder = new ViewHolder();
			holder.proname = (TextView) view.findViewById(R.id.name);
			holder.state_tag_left = (TextView) view
					.findViewById(R.id.state_tag_left);
			holder.state_tag_right = (TextView) view
					.findViewById(R.id.state_tag_right);

			holder.proname_right = (TextView) view.findViewById(R.id.name_right);
			holder.prodes = (TextView) view.findViewById(R.id.desc);
			holder.prodes_right = (TextView) view.findViewById(R.id.desc_right);
			holder.prostate = (TextView) view.findViewById(R.id.state);
			holder.prostate_right = (TextView) view
					.findViewById(R.id.state_right);
			holder.prostunum = (TextView) view.findViewById(R.id.stu_num);
			holder.prostunum_right = (TextView) view
					.findViewById(R.id.stu_num_right);

			holder.linear = (LinearLayout) view.findViewById(R.id.linear);
			holder.infoll = (LinearLayout) view.findViewById(R.id.infoll);
			holder.creatprorl = (RelativeLayout) view.findViewById(R.id.creatprorl);
			holder.linear_right = (LinearLayout) view
					.findViewById(R.id.linear_right);
			holder.imageview = (ImageView) view.findViewById(R.id.iv);
			holder.imageview_right = (ImageView) view.findViewById(R.id.iv_right);
			// Each image gets half the screen width minus the margin_five dimension, with height
			// at 3:4 of the width; with integer division, a 1080 px screen and a 10 px margin give
			// width 535 and height 535/4*3 = 399.
			Params = (LinearLayout.LayoutParams) holder.imageview.getLayoutParams();
			Params.width = (((ValranorApplication) context
					.getApplicationContext()).getScreenWidth(context) - (int) context
					.getResources().getDimension(R.dimen.margin_five)) / 2;
			Params.height = Params.width / 4 * 3;
			// Both image views receive the same LayoutParams object.
			holder.imageview.setLayoutParams(Params);
			holder.imageview_right.setLayoutParams(Params);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.imageview.setTag(holder);
		holder.imageview_right.setTag(holder);
		// The left cell exists only while 2*position is a valid index.
		if (position * 2 < it.size()) {
			item1 = it.get(position * 2);
			holder.linear.setVisibility(View.VISIBLE);
			// The placeholder needs both a programid of "-1" and row 0; a "-1" entry anywhere else
			// is drawn as an ordinary program.
			if(item1.programid.equalsIgnoreCase("-1")&&position==0){
				holder.infoll.setVisibility(View.GONE);
				holder.imageview.setVisibility(View.GONE);
				holder.creatprorl.setVisibility(View.VISIBLE);
			}else{
				holder.infoll.setVisibility(View.VISIBLE);
				holder.imageview.setVisibility(View.VISIBLE);
				holder.creatprorl.setVisibility(View.GONE);
				imageManager.displayImage_header_image(item1.posterurl,
						holder.imageview);
				holder.prostunum.setText("学员数：" + item1.membercnt);
				holder.proname.setText(item1.programname);
				// difficulty is parsed as a float and truncated before it goes to getDiffStr, so
				// "2.7" becomes 2; text that is not a number throws NumberFormatException.
				holder.prodes.setText(StringUtil.getDiffStr(Float.valueOf(
						item1.difficulty).intValue()) + "   " + item1.purpose);
				// State "0" gets the red tag and "1" gets the yellow tag; any other value,
				// including "3" and null-free unknown codes, falls to the green tag.
				if (item1.state.equalsIgnoreCase("0")) {
					holder.prostate.setText("开发中");
					holder.state_tag_left
							.setBackgroundResource(R.drawable.red_circle);
				} else if (item1.state.equalsIgnoreCase("1")) {
					holder.prostate.setText("审核中");
					holder.state_tag_left
							.setBackgroundResource(R.drawable.yellow_circle);
				} else {
					holder.prostate.setText("已上架");
					holder.state_tag_left
							.setBackgroundResource(R.drawable.green_circle);
				}
			}
			// A new listener is set on every bind; it captures position and looks the entry up in
			// it when clicked, so it sees the list as it is at that moment.
			holder.linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The left cell of row 0 opens the create screen when it holds the create
					// placeholder.
					if (position == 0 && it.get(position * 2).programid.equalsIgnoreCase("-1")) {
						Intent itn = new Intent(context,
								Mp_Creatprogram.class);
						// Request code 1 lets the hosting activity recognise the result from the
						// create screen in onActivityResult.
						context.startActivityForResult(itn, 1);
					} else if (it.get(position*2).state.equalsIgnoreCase("3")) {
						// State "3" opens the detail screen; every other state opens
						// Mp_TrainningGaiyao, and both receive the Program under the extra key
						// "item".
						Intent intent = new Intent(context,
								Mp_GroundingDetail.class);
						intent.putExtra("item", it.get(position * 2));
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								Mp_TrainningGaiyao.class);
						intent.putExtra("item", it.get(position * 2));
						context.startActivity(intent);
					}
				}
			});
		} else {
			// INVISIBLE keeps the cell's layout space, unlike GONE.
			holder.linear.setVisibility(View.INVISIBLE);
		}

		// The right cell exists only when 2*position+1 is valid; with 5 programs, row 2 holds only
		// index 4, so its right cell is hidden.
		if (position * 2 + 1 < it.size()) {
			item2 = it.get(position * 2 + 1);
			holder.linear_right.setVisibility(View.VISIBLE);
			// The right cell has no create-placeholder branch and always shows a program.
			holder.prostunum_right.setText("学员数：" + item2.membercnt);
			holder.proname_right.setText(item2.programname);
			holder.prodes_right.setText(StringUtil.getDiffStr(Float.valueOf(
					item2.difficulty).intValue())
					+ "   " + item2.purpose);
			if (item2.state.equalsIgnoreCase("0")) {
				holder.prostate_right.setText("开发中");
				holder.state_tag_right
						.setBackgroundResource(R.drawable.red_circle);
			} else if (item2.state.equalsIgnoreCase("1")) {
				holder.prostate_right.setText("审核中");
				holder.state_tag_right
						.setBackgroundResource(R.drawable.yellow_circle);
			} else {
				holder.prostate_right.setText("已上架");
				holder.state_tag_right
						.setBackgroundResource(R.drawable.green_circle);
			}
			imageManager.displayImage_header_image(item2.posterurl,
					holder.imageview_right);
			// Like the left cell, state "3" opens the detail screen and any other state opens
			// Mp_TrainningGaiyao.
			holder.linear_right
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (it.get(position*2+1).state.equalsIgnoreCase("3")) {
								Intent intent = new Intent(context,
										Mp_GroundingDetail.class);
								intent.putExtra("item",
										it.get(position * 2 + 1));
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										Mp_TrainningGaiyao.class);
								intent.putExtra("item",
										it.get(position * 2 + 1));
								context.startActivity(intent);
							}
						}
					});
		} else {
			// INVISIBLE keeps the right cell's space on a final row that holds only one program.
			holder.linear_right.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}
