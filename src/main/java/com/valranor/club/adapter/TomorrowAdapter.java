/*
 * Binds Wishlist entries into rows that each hold two sections. When from is "today" (ignoring
 * case), the today section shows check time, running days and commit count. Any other value shows
 * the tomorrow section: meet rate, cycle multiplier, timetable, and a praise button above a grid
 * of commenters. Tapping praise disables the button, records clickedPosition and sends the
 * request. The callback then updates that row directly through the views getView stored per
 * position in praises, nums, gds and adapters. Those lists must therefore hold an entry for the
 * position before a reply arrives. The list is the caller's own, so addList and additem change it
 * in place.
 */
package com.valranor.club.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Comment;
import com.valranor.club.response.Wishlist;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TomorrowAdapter extends BaseAdapter {

	private final List<Wishlist> wishlists;
	private final BaseActivity context;
	public ImageManager imageManager;
	private int Max;
	/**
	 * Index of the row whose praise button was tapped last; the praise() callbacks read it to pick
	 * which stored views to update.
	 */
	private int clickedPosition;
	/**
	 * Scratch list of commenter userids, cleared and refilled for each tomorrow row.
	 */
	private final List<String> uids = new ArrayList<String>();
	private String headerpath;
	private Wishlist item;
	private final String from;
	private final boolean showPraise;
	private TomorrowpriaseAdapter adapter;
	private List<Comment> comments;
	private ViewHolder holder = null;
	/**
	 * praises, nums, gds and adapters are indexed by adapter position. Each entry is the view or
	 * grid adapter last bound at that position; positions skipped so far hold the nulls added by
	 * pad.
	 */
	private final List<TextView> praises = new ArrayList<TextView>();
	private final List<TextView> nums = new ArrayList<TextView>();
	private final List<TomorrowpriaseAdapter> adapters = new ArrayList<TomorrowpriaseAdapter>();
	private final List<GridView> gds = new ArrayList<GridView>();

	public TomorrowAdapter(BaseActivity con, List<Wishlist> it, String from,
			boolean showpraise) {
		this.context = con;
		this.wishlists = it;
		this.from = from;
		this.showPraise = showpraise;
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
					R.layout.tomorrow_tomoitem, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView.findViewById(R.id.header);
			holder.name = (TextView) itemView.findViewById(R.id.name);
			holder.time = (TextView) itemView.findViewById(R.id.time);
			holder.race = (TextView) itemView.findViewById(R.id.race);
			holder.today_header = (CircularImage) itemView
					.findViewById(R.id.today_header);
			holder.today_name = (TextView) itemView
					.findViewById(R.id.today_name);
			holder.today_race = (TextView) itemView
					.findViewById(R.id.today_race);
			holder.tomo_ll = (LinearLayout) itemView
					.findViewById(R.id.tommo_item_ll);
			holder.gv = (GridView) itemView.findViewById(R.id.gv);
			// A transparent selector keeps taps on commenter avatars from drawing a highlight.
			holder.gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			holder.today_rl = (LinearLayout) itemView
					.findViewById(R.id.today_item_rl);
			holder.today_ll = (LinearLayout) itemView
					.findViewById(R.id.today_item_ll);
			holder.tomo_num = (TextView) itemView
					.findViewById(R.id.tommo_item_num);
			holder.tomo_gailv = (TextView) itemView
					.findViewById(R.id.tommo_item_gailv);
			holder.tomo_priase_count = (TextView) itemView
					.findViewById(R.id.praise_count);
			holder.iv_today = (ImageView) itemView
					.findViewById(R.id.today_item_seed);
			holder.iv_tomo = (ImageView) itemView
					.findViewById(R.id.tomo_item_seed);
			holder.today_item_signnum = (TextView) itemView
					.findViewById(R.id.today_item_signnum);
			holder.today_item_totalnum = (TextView) itemView
					.findViewById(R.id.today_item_totalnum);
			holder.hor = (HorizontalScrollView) itemView
					.findViewById(R.id.praise_hor);
			holder.ouyu = (TextView) itemView
					.findViewById(R.id.tommo_item_xiehoutime);
			holder.praise = (TextView) itemView.findViewById(R.id.praise);
			holder.tomo_item_seed_scyle = (ImageView) itemView
					.findViewById(R.id.tomo_item_seed_scyle);
			holder.seed_scyle_num = (TextView) itemView
					.findViewById(R.id.seed_scyle_num);
			holder.today_cycle = (ImageView) itemView
					.findViewById(R.id.today_seed_scyle);
			holder.today_cycle_num = (TextView) itemView
					.findViewById(R.id.today_seed_scyle_num);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		item = wishlists.get(position);
		headerpath = item.user.avatar_url;
		// Set for every row, but the today branch hides the button, so it only fires in tomorrow
		// rows.
		holder.praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				praise(wishlists.get(position).commitid);
				v.setEnabled(false);
				clickedPosition = position;
			}
		});
		// from is final, so every row of one adapter takes the same branch; the other section's
		// views are still hidden on each bind because the row layout holds both.
		if (!from.equalsIgnoreCase("today")) {
			if (!from.equalsIgnoreCase("nocheck"))
				holder.time.setVisibility(View.VISIBLE);
			if (from.equalsIgnoreCase("nocheck")) {
				// The time keeps its space but is not drawn for "nocheck".
				holder.time.setVisibility(View.INVISIBLE);
			}else if (!item.committime.equalsIgnoreCase("0")) {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(DateUtil.comDate(item.committime));
			}else {
				holder.time.setVisibility(View.GONE);
			}
			holder.header.setTag(headerpath);
			holder.name.setText(item.user.username);
			holder.race.setText(StringUtil.getRace(item.user.race));
			imageManager.displayImage_header_image(headerpath, holder.header);
			holder.today_rl.setVisibility(View.GONE);
			holder.tomo_ll.setVisibility(View.VISIBLE);
			holder.today_ll.setVisibility(View.GONE);
			holder.tomo_num.setText(item.seed_runningdays);
			// Meet rate is meet count over commit count as a whole percentage, truncated by the
			// int cast. For example, meet "3" and commit "8" give 0.375 * 100 = 37.5, shown as
			// "37%".
			holder.tomo_gailv
					.setText((int) (Double.parseDouble(item.seed_meet_count)
							/ Double.parseDouble(item.seed_commit_count) * 100)
							+ "%");
			holder.ouyu.setText(item.timetable);
			holder.praise.setVisibility(View.VISIBLE);
			// Cleared first because uids is shared across binds and would otherwise mix in
			// commenters of earlier rows.
			uids.clear();
			if (!item.seed_cycle.equalsIgnoreCase("0")) {
				holder.tomo_item_seed_scyle.setVisibility(View.VISIBLE);
				holder.seed_scyle_num.setVisibility(View.VISIBLE);
				holder.seed_scyle_num.setText("x" + item.seed_cycle);
			} else {
				// INVISIBLE keeps the icon's space so the layout does not shift, while the count
				// text collapses entirely.
				holder.tomo_item_seed_scyle.setVisibility(View.INVISIBLE);
				holder.seed_scyle_num.setVisibility(View.GONE);
			}
			for (int i = 0; i < item.comments.size(); i++) {
				uids.add(item.comments.get(i).user.userid);
			}
			// If the signed-in user, matched by the userid in MySharedPreferences, already
			// commented, the heart is shown filled and the button disabled so it cannot be praised
			// twice. The else branch re-enables it for recycled rows.
			if (uids.contains(MySharedPreferences.getString("userid"))) {
				holder.praise.setBackgroundResource(R.drawable.heart);
				holder.praise.setEnabled(false);
			} else {
				holder.praise.setBackgroundResource(R.drawable.disheart);
				holder.praise.setEnabled(true);
			}
			// Only visibility changes here; the heart state above is computed either way.
			if (showPraise) {
				holder.praise.setVisibility(View.VISIBLE);
				holder.tomo_priase_count.setVisibility(View.VISIBLE);
			} else {
				holder.praise.setVisibility(View.GONE);
				holder.tomo_priase_count.setVisibility(View.GONE);
			}
			holder.header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.header.click(
							wishlists.get(position).user.friendship,
							wishlists.get(position).user.userid,
							wishlists.get(position).user.idtype);
				}
			});

			pad(praises, position);
			pad(nums, position);
			pad(gds, position);
			pad(adapters, position);
			if (item.comments.size() != 0) {
				// The grid is sized at 40dp per commenter with one column each, so all commenters
				// sit in a single row; with 3 comments it is three 40dp columns wide.
				ViewGroup.LayoutParams params = holder.gv.getLayoutParams();
				params.width = DensityUtil.dip2px(context, 40)
						* item.comments.size();
				holder.gv.setLayoutParams(params);
				holder.gv.setNumColumns(item.comments.size());
				// A fresh grid adapter is made on each bind over this item's comments and saved in
				// adapters so praise() can refresh it.
				adapter = new TomorrowpriaseAdapter(context, item.comments);
				holder.gv.setAdapter(adapter);

				// The lists are padded above, so filling positions out of order, such as binding 5
				// before 0..4, still works.
				if (praises.size() <= position) {
					praises.add(position, holder.praise);
				} else {
					praises.set(position, holder.praise);
				}
				if (nums.size() <= position) {
					nums.add(position, holder.tomo_priase_count);
				} else {
					nums.set(position, holder.tomo_priase_count);
				}
				if (gds.size() <= position) {
					gds.add(position, holder.gv);
				} else {
					gds.set(position, holder.gv);
				}
				if (adapters.size() <= position) {
					adapters.add(position, adapter);
				} else {
					adapters.set(position, adapter);
				}
			} else {
				if (praises.size() <= position) {
					praises.add(position, holder.praise);
				} else {
					praises.set(position, holder.praise);
				}
				if (nums.size() <= position) {
					nums.add(position, holder.tomo_priase_count);
				} else {
					nums.set(position, holder.tomo_priase_count);
				}
				// With no comments the grid keeps its current size and columns and gets an adapter
				// over the empty list, so the row's entries still exist for praise() to update.
				adapter = new TomorrowpriaseAdapter(context, item.comments);
				holder.gv.setAdapter(adapter);
				if (gds.size() <= position) {
					gds.add(position, holder.gv);
				} else {
					gds.set(position, holder.gv);
				}
				if (adapters.size() <= position) {
					adapters.add(position, adapter);
				} else {
					adapters.set(position, adapter);
				}
			}
			// praise() later parses this text as an integer and adds one, so it must stay a plain
			// number.
			holder.tomo_priase_count.setText(item.comments.size() + "");

		} else {
			holder.today_header.setTag(headerpath);
			holder.today_name.setText(item.user.username);
			holder.today_race.setText(StringUtil.getRace(item.user.race));
			imageManager.displayImage_header_image(headerpath,
					holder.today_header);
			holder.today_rl.setVisibility(View.VISIBLE);
			holder.today_ll.setVisibility(View.VISIBLE);
			holder.tomo_ll.setVisibility(View.GONE);
			// A null seed_progress matches neither branch, so iv_today keeps whatever visibility
			// the recycled row had.
			if (item.seed_progress != null
					&& item.seed_progress.equalsIgnoreCase("0")) {
				holder.iv_today.setVisibility(View.GONE);
			} else {
				// A non-zero progress shows iv_today again, since a recycled row may have hidden
				// it before.
				if (item.seed_progress != null
						&& !item.seed_progress.equalsIgnoreCase("0"))
					holder.iv_today.setVisibility(View.VISIBLE);
			}
			if (!item.seed_cycle.equalsIgnoreCase("0")) {
				holder.today_cycle.setVisibility(View.VISIBLE);
				holder.today_cycle_num.setVisibility(View.VISIBLE);
				holder.today_cycle_num.setText("x" + item.seed_cycle);
			} else {
				holder.today_cycle.setVisibility(View.INVISIBLE);
				holder.today_cycle_num.setVisibility(View.GONE);
			}
			holder.today_item_signnum.setText(item.seed_runningdays);
			holder.today_item_totalnum.setText(item.seed_commit_count);
			// The today section never shows the praise button.
			holder.praise.setVisibility(View.GONE);
			// A checktime of "0" hides the field; any other value is formatted by
			// DateUtil.comDate.
			if (!item.checktime.equalsIgnoreCase("0")) {
				holder.time.setVisibility(View.VISIBLE);

				holder.time.setText(DateUtil.comDate(item.checktime));
			} else {
				holder.time.setVisibility(View.GONE);
			}
			holder.today_header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.today_header.click(
							wishlists.get(position).user.friendship,
							wishlists.get(position).user.userid,
							wishlists.get(position).user.idtype);
				}
			});
		}
		return itemView;
	}

	/**
	 * Appends nulls until the list's size reaches position and leaves longer lists alone. For
	 * example, with size 2 and position 5 it adds three nulls, after which add(5, x) appends at
	 * index 5.
	 */
	private static <T> void pad(List<T> list, int position) {
		while (list.size() < position) {
			list.add(null);
		}
	}

	private class ViewHolder {
		public CircularImage header;
		public ImageView iv_today;
		public ImageView iv_tomo;
		public TextView name;
		public CircularImage today_header;
		public TextView today_name;
		public TextView today_race;
		public LinearLayout today_rl;
		public TextView race;
		public GridView gv;
		public LinearLayout tomo_ll;
		public LinearLayout today_ll;
		public TextView tomo_num;
		public TextView tomo_gailv;
		public TextView tomo_priase_count;
		public TextView today_item_signnum;
		public TextView today_item_totalnum;
		public TextView time;
		public TextView ouyu;
		public HorizontalScrollView hor;
		public TextView praise;
		public ImageView tomo_item_seed_scyle;
		public TextView seed_scyle_num;
		public ImageView today_cycle;
		public TextView today_cycle_num;
	}

	/**
	 * Sends a praise for one commit and updates the row at clickedPosition when the reply comes. A
	 * progress dialog is shown until either callback dismisses it. A JSONException while building
	 * the body is only printed, and the request still goes out.
	 */
	public void praise(String commitid) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("commitid", commitid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Tomorrowpraise(new BaseCallback2<Wishlist>(Wishlist.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					Wishlist result) {
				context.dismissProgressDialog();
				// Success needs a non-null result with no error_reason; anything else re-enables
				// the button so the user can try again.
				if (result != null && result.error_reason == null) {

					gds.get(clickedPosition).setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = gds.get(clickedPosition)
							.getLayoutParams();
					// Here the grid is widened at 50dp per returned comment, sized by the server's
					// list rather than the local one.
					params.width = DensityUtil.dip2px(context, 50)
							* result.comments.size();
					gds.get(clickedPosition).setLayoutParams(params);
					// Adds at most one entry: when the server holds more comments than the local
					// item, its last comment goes to the front of the local list. With 2 local and
					// 3 returned, the third returned comment becomes local index 0, and the grid
					// gets 3 columns.
					if (result.comments.size() > wishlists
							.get(clickedPosition).comments.size()) {
						wishlists
								.get(clickedPosition).comments.add(0, result.comments
								.get(result.comments.size() - 1));
					}
					gds.get(clickedPosition).setNumColumns(
							wishlists.get(clickedPosition).comments.size());
					// Redraws this row's stored grid adapter so the new commenter appears.
					adapters.get(clickedPosition).notifyDataSetChanged();
					praises.get(clickedPosition).setBackgroundResource(
							R.drawable.heart);
					praises.get(clickedPosition).setEnabled(false);
					// The count text goes up by one from its current value, e.g. "2" becomes "3",
					// whether or not the local list grew.
					nums.get(clickedPosition).setText(
							(Integer.valueOf(nums.get(
									clickedPosition).getText().toString()) + 1)
									+ "");
				} else {
					// Reached when result is null too, and then no reason is shown.
					if (result != null)
						BaseActivity.ToastInfoShort(result.error_reason);
					praises.get(clickedPosition).setEnabled(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				context.dismissProgressDialog();
				// On network failure the button is enabled again and a generic network error
				// string is shown.
				praises.get(clickedPosition).setEnabled(true);
				BaseActivity.ToastInfoShort(context.getResources().getString(
						R.string.networkiswrong));
			}

		}, obj.toString());
	}

}
