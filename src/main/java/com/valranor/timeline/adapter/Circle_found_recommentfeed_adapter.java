/*
 * Shows feed thumbnails as a grid, three square tiles to a row, from one flat list of feeds. The
 * list grows through addList or is replaced through freshList, and neither method refreshes the
 * view by itself. getCount turns the feed count into a row count. getView maps row position p to
 * feeds 3p, 3p+1 and 3p+2, and fills or hides each tile. Tapping a filled tile starts
 * TimelineDetail with that feed's id under the extra key "feedid".
 */
package com.valranor.timeline.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.response.HomeFeed;

import java.util.ArrayList;
import java.util.List;

public class Circle_found_recommentfeed_adapter extends BaseAdapter {
	public class ViewHolder {
		private ImageView left_iv;
		private ImageView 	center_iv;
		private ImageView 	right_iv;
	}

	public 	ImageManager 							imageManager;
	private final BaseActivity 						context;
	private HomeFeed 								item1;
	private HomeFeed 								item2;
	private HomeFeed 								item3;
	private final List<HomeFeed> 						it=new ArrayList<HomeFeed>();
	private String headerpath1;
	private String 	headerpath2;
	
	private ViewHolder holder=null;
	public Circle_found_recommentfeed_adapter(BaseActivity context){
		this.context=context;
		imageManager=new ImageManager(context.getApplicationContext());
	}

	// Each row shows up to three feeds.
	@Override
	public int getCount() {
		// This is ceiling division. For example, 7 feeds give 7/3 = 2 with remainder 1, so 3 rows;
		// 6 feeds give exactly 2 rows; an empty list gives 0 rows.
		return it.size()%3==0?it.size()/3:(it.size()/3+1);
	}

	@Override
	public Object getItem(int position) {
		// A row stands for up to three feeds, so there is no single object to return and callers
		// always get null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends after the feeds already held, so new rows follow the existing ones.
	 */
	public void addList(List<HomeFeed> it){
		this.it.addAll(it);
	}
	
	/**
	 * Clears first so that only the given feeds remain, which resets the grid to a new result set.
	 */
	public void freshList(List<HomeFeed> it){
		this.it.clear();
		this.it.addAll(it);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.recommendfeed_item, null);
			holder = new ViewHolder();
			holder.left_iv = (ImageView) itemView.findViewById(R.id.recomment_left_iv);
			holder.center_iv = (ImageView)itemView.findViewById(R.id.recomment_center_iv);
			holder.right_iv = (ImageView)itemView.findViewById(R.id.recomment_right_iv);
			LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams)holder.left_iv.getLayoutParams();
			// Both variables refer to the same LayoutParams object taken from the left tile. That
			// one object is then set on all three tiles, so they share one size.
			LinearLayout.LayoutParams  Params= (LinearLayout.LayoutParams)holder.left_iv.getLayoutParams();
			ValranorApplication 				applicationContext=(ValranorApplication) context.getApplicationContext();
			// Each tile is a third of the screen width left after subtracting twice the small
			// margin, e.g. 1080 px wide with 30 px removed gives 350 px tiles; height equals width
			// to keep them square.
			Params.width=(applicationContext.getScreenWidth(context)-2*context.getResources().getDimensionPixelSize(R.dimen.margin_small))/3;
			// Sizing runs only when a row is first inflated. Recycled rows keep the size already
			// applied.
			Params.height=Params.width;
			holder.left_iv.setLayoutParams(Params);
			holder.center_iv.setLayoutParams(Params);
			holder.right_iv.setLayoutParams(Params);
					
			
			// The holder is stored on the row view so that a recycled convertView can reach its
			// three ImageViews without calling findViewById again.
			itemView.setTag(holder);
		} else {
		
			holder = (ViewHolder) itemView.getTag();
		}
		// A slot past the end of the list is hidden with INVISIBLE rather than GONE, so it
		// still takes its space and the filled tiles keep their column positions.
		if (position*3<it.size()) {
			holder.left_iv.setVisibility(View.VISIBLE);
			// The left tile shows the row's first feed. For example, row 2 takes feed index 6.
			item1 = it.get(position*3);
			headerpath1 = item1.picurl;			
			imageManager.displayImage_feed_image(headerpath1, holder.left_iv);
			// The listener is replaced on every bind, so a recycled tile opens the feed it now
			// shows. The feed is looked up by index when the tap happens, not when the row is
			// bound.
			holder.left_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent itn=new Intent(context, TimelineDetail.class);
					itn.putExtra("feedid", it.get(position*3).feedid);
					context.startActivity(itn);
				}
			});
		}else{
			holder.left_iv.setVisibility(View.INVISIBLE);
		}
	
		
		// For example, with 7 feeds, row 2 has 2*3+1 = 7, which is not less than 7. The centre
		// tile is therefore hidden, and only the left tile shows feed 6.
		if (position*3+1<it.size()) {
			holder.center_iv.setVisibility(View.VISIBLE);
			 item1 = it.get(position*3+1);
			headerpath1 = item1.picurl;			
			imageManager.displayImage_feed_image(headerpath1, holder.center_iv);
			holder.center_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent itn=new Intent(context, TimelineDetail.class);
					itn.putExtra("feedid", it.get(position*3+1).feedid);
					context.startActivity(itn);
				}
			});
		}else{
			holder.center_iv.setVisibility(View.INVISIBLE);
		}
	
	
		// The right tile shows the row's third feed. It is filled only when at least 3p+3 feeds
		// exist.
		if (position*3+2<it.size()) {
			holder.right_iv.setVisibility(View.VISIBLE);
			 item1 = it.get(position*3+2);
			headerpath1 = item1.picurl;			
			imageManager.displayImage_feed_image(headerpath1, holder.right_iv);
			holder.right_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent itn=new Intent(context, TimelineDetail.class);
					itn.putExtra("feedid", it.get(position*3+2).feedid);
					context.startActivity(itn);
				}
			});
		}else{
			holder.right_iv.setVisibility(View.INVISIBLE);
		}
	
	
		
		return itemView;
	}

}
