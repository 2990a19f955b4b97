/*
 * Shows badges grouped by category, where each row is a title and a two-column grid whose own
 * BadgeAdapter holds that category's badges. refreshList copies the given maps into the adapter's
 * own list but does not call notifyDataSetChanged, so the caller has to do that for the rows to
 * change. Each map in the list stands for one category, and getView reads the badge list under its
 * last key.
 */
package com.valranor.timeline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.ZishiyingHeightGridview;
import com.valranor.timeline.response.Badge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryBadgeAdapter extends BaseAdapter {
	public int listsize;
	public ImageManager imageManager;
	private final List<Map<String, List<Badge>>> its = new ArrayList<Map<String, List<Badge>>>();
	private final BaseActivity context;
	private ViewHolder holder = null;
	private FrameLayout.LayoutParams frameParams;

	public CategoryBadgeAdapter(BaseActivity context) {
		super();
		this.context = context;
		this.imageManager = new ImageManager(
				context.getApplicationContext());
	}

	private class ViewHolder {
		public LinearLayout categroy_ll;
		public TextView name;
		public ZishiyingHeightGridview gridview;
	}

	@Override
	public int getCount() {
		return its.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshList(List<Map<String, List<Badge>>> alllist) {
		its.clear();
		its.addAll(alllist);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.mybadges_item, null);
			holder = new ViewHolder();
			holder.categroy_ll = (LinearLayout) itemView
					.findViewById(R.id.categroy_title_ll);
			holder.name = (TextView) itemView.findViewById(R.id.name);
			holder.gridview = (ZishiyingHeightGridview) itemView.findViewById(R.id.gridview);
			// The column count is set once at inflation, and a recycled row keeps it.
			holder.gridview.setNumColumns(2);

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// A new BadgeAdapter is built on every bind, so a recycled row's grid never shows the
		// previous category's badges.
		BadgeAdapter bdapter = new BadgeAdapter(context);
		bdapter.setIsBig(true);
		// take the last key of the category map
		Iterator<String> it =  its.get(position).keySet().iterator();
		String key = "s";
		while(it.hasNext()){
			key = it.next();
		}
		bdapter.refreshList(its.get(position).get(key));
		holder.gridview.setAdapter(bdapter);
		// The title comes from the first badge's ruletypename, so each category list needs at
		// least one badge or this line throws.
		holder.name.setText(its.get(position).get(key).get(0).ruletypename);
		return itemView;
	}

}
