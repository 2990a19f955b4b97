/*
 * Shows a list of users as rows with avatar, name, signature and a follow-state label, and lets
 * the viewer follow or unfollow each one from its row. getView binds one User from the backing
 * list into a recycled row through a ViewHolder. Tapping the relation label posts a follow or
 * unfollow request through ApiProvider, and the callback rewrites that user's friendship value and
 * calls notifyDataSetChanged so getView redraws the label. The list is shared state: addList
 * appends, freshList replaces, and positions captured by listeners index into it when a tap or
 * response arrives.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinedGroupAdapter extends BaseAdapter {
	private final BaseActivity context;
	/**
	 * The two-argument constructor stores the caller's list object itself, so addList and
	 * freshList also change the caller's list.
	 */
	private List<User> it = new ArrayList<User>();
	private User item;
	private String headerpath;
	private String desc;
	/**
	 * Holds the holder of whichever row was bound last; each getView call reassigns it, and the
	 * row click listener reads this field at click time, not the holder of its own row.
	 */
	private ViewHolder holder = null;
	public ImageManager imageManager;

	public JoinedGroupAdapter(BaseActivity context) {
		super();
		this.context = context;
		this.imageManager = new ImageManager(context.getApplicationContext());
	}

	public JoinedGroupAdapter(BaseActivity context, List<User> it) {
		super();
		this.context = context;
		this.it = it;
		this.imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return it.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; bound data is read straight from the list inside
		// getView and the listeners.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<User> sub_list) {
		this.it.addAll(sub_list);
	}

	public void freshList(List<User> sub_list) {
		// Clearing and refilling keeps the same list object, so a list passed to the constructor
		// is emptied and refilled too.
		it.clear();
		it.addAll(sub_list);
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A fresh row is inflated only when no recycled view is offered; a recycled row carries
		// its holder in its tag.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.attention_item, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) row.findViewById(R.id.attention_header);
			holder.name = (TextView) row.findViewById(R.id.attention_name);
			holder.desc = (TextView) row.findViewById(R.id.attention_desc);
			holder.rest_days = (TextView) row.findViewById(R.id.attention_rest_days);
			holder.alert = (Button) row.findViewById(R.id.attention_alert);
			holder.friend_relation = (TextView) row.findViewById(R.id.friend_relation);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		item = it.get(position);
		holder.alert.setTag(row);
		headerpath = item.avatar_url;
		imageManager.displayImage_header_image(headerpath, holder.header);

		holder.alert.setVisibility(View.GONE);
		// Three cases: friendship "3" on another user's row shows the yellow "关注" label, the
		// signed-in user's own row hides the label, and any other value shows the gray "已关注"
		// label. equalsIgnoreCase is called on item.friendship and item.userid, so either being
		// null throws.
		if (item.friendship.equalsIgnoreCase("3") && !item.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
			holder.friend_relation.setVisibility(View.VISIBLE);
			holder.friend_relation.setText("关注");
			holder.friend_relation.setBackgroundResource(R.drawable.yellow_small_corn_bnt);
			holder.friend_relation.setTextColor(Color.parseColor(context.getString(R.color.valranor_textcolor)));
		} else if (item.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
			holder.friend_relation.setVisibility(View.GONE);
		}

		else {
			holder.friend_relation.setVisibility(View.VISIBLE);
			holder.friend_relation.setBackgroundResource(R.drawable.gray_small_coner);
			holder.friend_relation.setTextColor(Color.parseColor(context.getString(R.color.valranor_attention_color)));
			holder.friend_relation.setText("已关注");
		}
		holder.name.setText(item.username);
		if (item.gender != null) {
			if (item.gender.equalsIgnoreCase("1")) {
				desc = "男 ";
			} else if (item.gender.equalsIgnoreCase("2")) {
				desc = "女 ";
			} else if (item.gender.equalsIgnoreCase("3")) {
				desc = "未知 ";
			}
		}
		desc += StringUtil.getRace(item.race);
		holder.desc.setText(item.signature);
		// Only idtype "1" shows the badge; the explicit false resets a recycled row that last
		// showed it.
		if (item.idtype.equalsIgnoreCase("1")) {
			holder.header.showVtag(true);
		} else {
			holder.header.showVtag(false);
		}

		holder.friend_relation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// friendship is read from the list at tap time, so after a request updates it the
				// next tap sends the opposite request.
				if (!it.get(position).friendship.equalsIgnoreCase("3")) {
					unfollowSb(it.get(position).userid, position);
				}

				else {
					// 关注
					followSb(it.get(position).userid, position);
				}

			}
		});
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				holder.header.click(it.get(position).friendship, it.get(position).userid, it.get(position).idtype);
			}
		});
		return row;
	}

	/**
	 * Maps tags "1" to "6" to six background drawables; any other tag leaves the background
	 * unchanged, and a null tag throws.
	 */
	public void setSmallTag(String tag, ImageView iv) {
		if (tag.equalsIgnoreCase("1")) {
			iv.setBackgroundResource(R.drawable.lefttop);
		}
		if (tag.equalsIgnoreCase("2")) {
			iv.setBackgroundResource(R.drawable.centertop);
		}
		if (tag.equalsIgnoreCase("3")) {
			iv.setBackgroundResource(R.drawable.righttop);
		}
		if (tag.equalsIgnoreCase("4")) {
			iv.setBackgroundResource(R.drawable.leftbottom);
		}
		if (tag.equalsIgnoreCase("5")) {
			iv.setBackgroundResource(R.drawable.centerbottom);
		}
		if (tag.equalsIgnoreCase("6")) {
			iv.setBackgroundResource(R.drawable.rightbottom);
		}
	}

	// 取消关注
	public void unfollowSb(String unfollowid, final int position) {
		// Both callbacks dismiss this dialog, so it stays up until the request succeeds or fails.
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", unfollowid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, UnfollowerResponse t) {
				context.dismissProgressDialog();
				// A null error_code sets friendship to "3", so the next getView shows the "关注"
				// label and the next tap calls followSb.
				if (t.error_code == null) {
					it.get(position).friendship = "3";
					notifyDataSetChanged();
				} else {
					BaseActivity.ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String error, Throwable error2) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getResources().getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	// 关注
	public void followSb(String followid, final int position) {
		context.showProgressDialog();

		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", followid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] h, SucessResponse t) {
				context.dismissProgressDialog();
				// Needs both a null error_code and a "success" response; otherwise friendship
				// stays as it was, no toast is shown, and the list is still refreshed.
				if (t.error_code == null && t.response.equalsIgnoreCase("success")) {
					it.get(position).friendship = "1";
				}
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String error, Throwable error2) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getResources().getString(R.string.networkiswrong));

			}
		}, obj.toString());

	}

	private class ViewHolder {
		public TextView name, rest_days, desc, friend_relation;
		public CircularImage header;
		public Button alert;
	}

}
