/*
 * Fills a grid of feed thumbnails, each a square image with an optional round avatar of the feed's
 * user over it, and tapping a cell opens TimelineDetail for that feed's feedid. refresh copies the
 * given feeds into the adapter's own list, and setSmall picks three cells or two per screen width.
 * Cell size is fixed only when a view is inflated, so setSmall must come before the grid creates
 * its rows.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.response.HomeFeed;

import java.util.ArrayList;
import java.util.List;

public class Circle_found_header_gridview_Adapter extends BaseAdapter {
	private final List<HomeFeed> it = new ArrayList<HomeFeed>();
	private final BaseActivity context;
	private HomeFeed item;
	private ViewHolder holder;
	private boolean isSmall;
	private final ImageManager imageManager;
	private RelativeLayout.LayoutParams frameParams;

	public Circle_found_header_gridview_Adapter(BaseActivity context) {
		super();
		this.context = context;
		this.imageManager = new ImageManager(
				context.getApplicationContext());
	}

	private class ViewHolder {
		public CircularImage header;
		public ImageView feediv;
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

	public void refresh(List<HomeFeed> it) {
		this.it.clear();
		this.it.addAll(it);
	}

	public void setSmall(boolean b) {
		isSmall = b;

	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.circle_found_headergridv_item, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView.findViewById(R.id.header);
			// The white border of width 5 is set once per inflated view, and recycled views keep
			// it.
			holder.header.setBorderWidth(5, "#ffffff");
			holder.feediv = (ImageView) itemView.findViewById(R.id.feediv);
			/**
			 * 大小
			 */
			if (isSmall) {
				frameParams = (RelativeLayout.LayoutParams) holder.feediv
						.getLayoutParams();
				// The side length is the screen width less the small margin, divided by three with
				// integer division; for example, a 1080-pixel screen and a 30-pixel margin give
				// 1050 / 3 = 350.
				this.frameParams.height = (((ValranorApplication) context
						.getApplicationContext()).getScreenWidth(context) - context
						.getResources().getDimensionPixelSize(R.dimen.margin_small)) / 3;
				// Width copies height so each cell is square.
				this.frameParams.width = this.frameParams.height;
				holder.feediv.setLayoutParams(frameParams);
			} else {
				frameParams = (RelativeLayout.LayoutParams) holder.feediv
						.getLayoutParams();
				// The same sum divided by two, so 1080 and 30 give 525.
				this.frameParams.height = (((ValranorApplication) context
						.getApplicationContext()).getScreenWidth(context) - context
						.getResources().getDimensionPixelSize(R.dimen.margin_small)) / 2;
				this.frameParams.width = this.frameParams.height;
				holder.feediv.setLayoutParams(frameParams);
			}
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		item = it.get(position);
		// Both branches set visibility so a recycled cell does not keep the avatar of a feed that
		// had a user.
		if (item.user != null) {
			holder.header.setVisibility(View.VISIBLE);
			imageManager.displayImage_header_image(item.user.avatar_url,
					holder.header);
			holder.header.setUserInfo(it.get(position).user);
		} else {
			holder.header.setVisibility(View.GONE);
		}

		imageManager.displayImage_feed_image(item.picurl, holder.feediv);
		// The listener is set on every bind so a click reads the feed now at this position.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itn = new Intent(context, TimelineDetail.class);
				itn.putExtra("feedid", it.get(position).feedid);
				context.startActivity(itn);
			}
		});

		return itemView;
	}
}
