/*
 * Fills a grid in one of two modes. In tag mode, each hot tag shows a cover image, a #name# label
 * and a mask overlay, and opens a timeline screen. In package mode, each program package shows a
 * poster and opens a package detail screen. Whether hitTags is set decides the mode, and it takes
 * priority over packageList in getCount, getView and the click handler. One of the two refreshList
 * overloads must be called before the grid counts items, or getCount reads a null packageList.
 */
package com.valranor.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.ProgramPackgeDetail;
import com.valranor.program.response.PackageListRespone;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.response.HitTagRespone;

public class ProgramPacklistAdapter extends BaseAdapter implements
		View.OnClickListener {

	private final BaseActivity context;
	/**
	 * Set by refreshList(PackageListRespone) and used only while hitTags is null.
	 */
	private PackageListRespone packageList;
	/**
	 * Once set, hitTags switches every path to tag mode; calling refreshList with a package list
	 * does not clear it.
	 */
	private HitTagRespone hitTags;
	private String headerpath;// 缩略图
	private ViewHolder holder = null;
	public ImageManager imageManager;

	public ProgramPacklistAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {

		return hitTags != null ? hitTags.tags.size() : packageList.packages
				.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshList(PackageListRespone item) {
		packageList = item;
	}

	public void refreshList(HitTagRespone item) {
		hitTags = item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.packagelist_gv_item, null);
			holder = new ViewHolder();
			holder.bigiv = (RoundAngleImageView) v.findViewById(R.id.bigiv);
			holder.bigiv_normal = (ImageView) v.findViewById(R.id.bigiv_normal);
			//bigiv_normal_zhezhao图片
			holder.bigiv_normal_zhezhao = (ImageView) v.findViewById(R.id.bigiv_normal_zhezhao);
			holder.tag_name = (TextView) v.findViewById(R.id.tag_name);
			// The mask is added only when a cell view is inflated, so cells created before hitTags
			// was set do not have it.
			if (hitTags != null) {
				holder.bigiv_normal_zhezhao.setVisibility(View.VISIBLE);
				holder.bigiv_normal_zhezhao.setImageBitmap(StaticImage.readBitMap(context, R.drawable.question_hittag_zhezhao));
			}
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Tag mode fills the plain ImageView and package mode fills the rounded one; each branch
		// makes only its own view visible.
		if (hitTags != null) {// 热点 有热点的图片 有标签

			headerpath = hitTags.tags.get(position).coverimg;

			holder.bigiv_normal.setVisibility(View.VISIBLE);
			holder.tag_name.setVisibility(View.VISIBLE);
			// The tag name is wrapped in hash marks, so a tag named run shows as #run#.
			holder.tag_name.setText("#"+hitTags.tags.get(position).tagname+"#");
			imageManager
					.displayImage_header_image(headerpath, holder.bigiv_normal);
		} else {
			headerpath = packageList.packages.get(position).posterurl;
			holder.bigiv.setVisibility(View.VISIBLE);
			imageManager.displayImage_header_image(headerpath, holder.bigiv);
		}

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode is checked again at tap time, so it follows hitTags as it is when the
				// cell is tapped, not as it was at binding.
				if (hitTags != null) {// 热点
					Intent it = new Intent(context, HometimeLine.class);
					it.putExtra("item", hitTags.tags.get(position));
					context.startActivity(it);
				} else {
					
					// 跳转到课程详情
					Intent it = new Intent(context, ProgramPackgeDetail.class);
					// The package is read by position at tap time and attached under
					// "packageinfo".
					it.putExtra("packageinfo",
							packageList.packages.get(position));
					context.startActivity(it);
				}

			}
		});
		return v;
	}

	private class ViewHolder {
		public RoundAngleImageView bigiv;
		public ImageView bigiv_normal;
		public TextView tag_name;
		public ImageView bigiv_normal_zhezhao;
	}

	@Override
	public void onClick(View v) {

	}

}
