/*
 * Shows Wishlist entries as rows with the user's avatar, name and race, plus either a seed icon
 * with a cycle multiplier or a running-days count. from is fixed at construction: "left" (ignoring
 * case) picks the seed icon, and any other value picks the count. The list is the caller's own, so
 * addList and additem change it in place and the caller must call notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in the row's tag.
 */
package com.valranor.club.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Wishlist;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class TomorrowphbAdapter extends BaseAdapter {

	private final List<Wishlist> wishlists;
	private final BaseActivity context;
	public ImageManager imageManager;
	private int Max;
	private int clickedPosition;
	private String headerpath;
	private Wishlist item;
	private final String from;
	private ViewHolder holder = null;

	public TomorrowphbAdapter(BaseActivity con, List<Wishlist> it, String from) {
		this.context = con;
		this.wishlists = it;
		this.from = from;
		imageManager = new ImageManager(con.getApplicationContext());
	}

	@Override
	public int getCount() {
		return wishlists.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<Wishlist> list) {
		wishlists.addAll(list);
	}

	public void additem(Wishlist item) {
		wishlists.add(0, item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.tomorrowphbitem, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView.findViewById(R.id.header);
			holder.name = (TextView) itemView.findViewById(R.id.name);
			holder.race = (TextView) itemView.findViewById(R.id.race);
			holder.cycle = (ImageView) itemView.findViewById(R.id.seed_scyle);
			holder.cycle_num = (TextView) itemView
					.findViewById(R.id.seed_scyle_num);
			holder.sign_count = (TextView) itemView
					.findViewById(R.id.sign_count);
			holder.iv_seed = (ImageView) itemView.findViewById(R.id.seed);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		item = wishlists.get(position);
		headerpath = item.user.avatar_url;
		holder.header.setTag(headerpath);
		holder.name.setText(item.user.username);
		// The raw race is set first so that a null race still overwrites a recycled row's text; a
		// non-null race is then replaced by its StringUtil.getRace form.
		holder.race.setText(item.user.race);
		if (item.user.race != null) {
			holder.race.setText(StringUtil.getRace(item.user.race));
		}
		// Casting v instead of reading holder makes the tap act for this row, since holder changes
		// on every bind.
		holder.header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CircularImage) v).click(wishlists.get(position).user.friendship,
						wishlists.get(position).user.userid,
						wishlists.get(position).user.idtype);
			}
		});
		// Because from never changes, every row takes the same branch, so views hidden by one
		// branch are never needed by the other.
		if (from.equalsIgnoreCase("left")) {
			holder.sign_count.setVisibility(View.GONE);
			holder.iv_seed.setVisibility(View.VISIBLE);
			if (!item.seed_cycle.equalsIgnoreCase("0")) {
				holder.cycle.setVisibility(View.VISIBLE);
				holder.cycle_num.setVisibility(View.VISIBLE);
				holder.cycle_num.setText("x" + item.seed_cycle);
			} else {
				// A seed_cycle of "0" hides the multiplier: the icon keeps its space and the count
				// collapses.
				holder.cycle.setVisibility(View.INVISIBLE);
				holder.cycle_num.setVisibility(View.GONE);
			}
		} else {
			holder.sign_count.setVisibility(View.VISIBLE);
			holder.iv_seed.setVisibility(View.GONE);
			// Shows running days followed by a fixed suffix.
			holder.sign_count.setText(item.seed_runningdays + "次");
		}
		imageManager.displayImage_header_image(headerpath, holder.header);
		return itemView;
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView race;
		public TextView sign_count;
		public TextView time;
		public TextView cycle_num;
		public ImageView cycle;
		public ImageView iv_seed;
	}

}
