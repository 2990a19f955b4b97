/*
 * Binds a list of rank entries to image cells, loading each entry's rankimg into a rounded image
 * view and opening a rank detail screen with the tapped Rank on click. refreshList keeps the
 * caller's list object rather than copying it, so later changes to that list show up in getCount
 * and getView. The large sizing is applied only when a cell view is first inflated, so setBigIv
 * has to be called before the grid creates its cells.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.RankDetail;
import com.valranor.program.response.Rank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds rank images to cells; with isBig set, each image is stretched to screen width less its margins in a 8:3
 * frame and a divider is shown.
 */
public class ProgramHub_Rank_Adapter extends BaseAdapter {

	private final BaseActivity context;
	/**
	 * This field is not final because refreshList swaps the reference; the adapter and the caller
	 * share one list object.
	 */
	private List<Rank> ranks = new ArrayList<Rank>();
	private String headerpath;// 缩略图
	private ViewHolder holder = null;
	public ImageManager imageManager;
	public boolean isBig = false;

	public ProgramHub_Rank_Adapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshList(List<Rank> newRanks) {
		ranks = newRanks;
	}

	public void setBigIv(boolean isBig) {
		this.isBig = isBig;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.packagelist_gv_item, null);
			holder = new ViewHolder();
			holder.bigiv = (RoundAngleImageView) v.findViewById(R.id.bigiv);
			holder.vertical_fengeview = v.findViewById(R.id.vertical_fengeview);

			// isBig is read only at inflation. Recycled cells keep the sizing they were built
			// with, so changing the flag later affects only newly created cells.
			if (isBig) {
				holder.vertical_fengeview.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bigiv.getLayoutParams();
				params.width = ValranorApplication.getScreenWidth(context) - DensityUtil.dip2px(context, 5) * 2;
				// The two 5dp margins are taken out of the screen width so the image and its
				// margins fit across the screen.
				params.leftMargin = DensityUtil.dip2px(context, 5);
				params.rightMargin = DensityUtil.dip2px(context, 5);
				// The division happens before the multiplication, so the height is truncated. For
				// example, a width of 1050px gives 1050/8 = 131 and a height of 393 rather than
				// 393.75.
				params.height = (params.width / 8) * 3;
				holder.bigiv.setLayoutParams(params);
			}

			// The image is made visible here once per new cell, whichever size branch was taken.
			holder.bigiv.setVisibility(View.VISIBLE);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		headerpath = ranks.get(position).rankimg;
		imageManager.displayImage_header_image(headerpath, holder.bigiv);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, RankDetail.class);
				// The Rank entry is looked up by position when tapped and passed as a Serializable
				// extra under "rank".
				intent.putExtra("rank", (Serializable) ranks.get(position));
				context.startActivity(intent);
			}
		});
		return v;
	}

	private class ViewHolder {
		public RoundAngleImageView bigiv;
		public View vertical_fengeview;
	}
}
