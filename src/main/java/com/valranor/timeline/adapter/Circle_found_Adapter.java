/*
 * Shows users to discover, where each row has an avatar, a name, a follow toggle and a small grid
 * of that user's feeds backed by a nested Circle_found_header_gridview_Adapter. The adapter itself
 * is the click listener for the toggle and the avatar, and getView stores the row index as each
 * view's tag so onClick can find the row. A friendship value of "3" is treated as not followed:
 * onClick follows such a user and unfollows any other. unfollowSb writes "3" back on success and
 * followSb writes "1", and after a successful reply the rows are rebound so the label follows the
 * new value.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.HiitUser;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.ZishiyingHeightGridview;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Circle_found_Adapter extends BaseAdapter implements
		View.OnClickListener {
	private List<HiitUser> it = new ArrayList<HiitUser>();
	private final BaseActivity context;
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private HiitUser item;

	public Circle_found_Adapter(BaseActivity context, XListView lv) {
		super();
		this.context = context;
		this.imageManager = new ImageManager(
				context.getApplicationContext());
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView friend_relation;
		public ZishiyingHeightGridview gridview;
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

	/**
	 * Replaces the list with a copy of list from 0 to end; later changes to the caller's list do
	 * not show through.
	 */
	public void freshList(List<HiitUser> list, int end) {
		it.clear();
		// subList needs 0 <= end <= list.size(); with ten users and end 6, rows 0 to 5 are copied,
		// and a larger end throws IndexOutOfBoundsException.
		it = new ArrayList<HiitUser>(list.subList(0, end));
	}

	/**
	 * Copies into the current list, which is always the adapter's own list.
	 */
	public void freshList(List<HiitUser> list) {
		it.clear();
		it.addAll(list);
	}

	public void addList(List<HiitUser> list) {
		it.addAll(list);
	}

	public void showMoreView(boolean b) {

	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.circle_found_list_item, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView
					.findViewById(R.id.message_header);
			holder.name = (TextView) itemView
					.findViewById(R.id.message_username);
			holder.friend_relation = (TextView) itemView
					.findViewById(R.id.friend_relation);
			holder.gridview = (ZishiyingHeightGridview) itemView
					.findViewById(R.id.gridview);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Tags are rewritten on every bind because a recycled view may still carry another row's
		// index.
		holder.friend_relation.setTag(position);
		holder.header.setTag(position);
		holder.gridview.setTag(it.get(position).user.userid);
		item = it.get(position);
		imageManager.displayImage_header_image(item.user.avatar_url,
				holder.header);
		holder.header.setUserInfo(it.get(position).user);
		holder.name.setText(item.user.username);
		// already followed, or the user is oneself
		if (!(item.user.friendship.equalsIgnoreCase("3")&&!item.user.userid
				.equalsIgnoreCase(MySharedPreferences
						.getString("userid")))) {
			// Reached unless friendship is "3" and the row is someone else, so the user's own row
			// always shows the followed style.
			holder.friend_relation.setText("已关注");
			holder.friend_relation
					.setBackgroundResource(R.drawable.gray_small_coner);
			holder.friend_relation.setTextColor(Color.parseColor(context
					.getString(R.color.valranor_attention_color)));
		} else {
			// Only another user with friendship "3" gets the follow label and the yellow outlined
			// style.
			holder.friend_relation.setText("关注");
			holder.friend_relation
					.setBackgroundResource(R.drawable.yellow_small_strok);
			holder.friend_relation.setTextColor(Color.parseColor(context
					.getString(R.color.valranor_textcolor)));

		}
		// A fresh grid adapter is made per bind, and setSmall comes before setAdapter because the
		// inner adapter sizes its cells only when it inflates them.
		Circle_found_header_gridview_Adapter adapter = new Circle_found_header_gridview_Adapter(
				context);
		adapter.refresh(item.feeds);
		adapter.setSmall(true);
		holder.gridview.setAdapter(adapter);
		holder.friend_relation.setOnClickListener(this);
		holder.header.setOnClickListener(this);
		holder.gridview.setOnItemClickListener(new onGridViewItemClicklisener(
				position));
		return itemView;
	}

	public final class onGridViewItemClicklisener implements AdapterView.OnItemClickListener {
		int position;

		public onGridViewItemClicklisener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int arg2,
				long id) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_relation:
			// The tag was set in getView, so po is the row that owned the view when it was last
			// bound.
			int po = (Integer) v.getTag();
			if (!it.get(po).user.friendship.equalsIgnoreCase("3")) {
				unfollowSb(it.get(po).user.userid, po);
			} else {
				followSb(it.get(po).user.userid, po);
			}
			break;
		case R.id.message_header:
			int po2 = (Integer) v.getTag();
			holder.header.click("", it.get(po2).user.userid,
					it.get(po2).user.idtype);
			break;
		}

	}

	public void unfollowSb(String userid, final int position) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			// The unfollow endpoint takes the target under unfollowid, while followSb sends it
			// under followid.
			obj.put("unfollowid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(
				UnfollowerResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					UnfollowerResponse t) {
				context.dismissProgressDialog();
				if (t.error_code == null) {
					// position is the index captured at click time, so the flag is written to
					// whichever user sits there when the reply arrives.
					it.get(position).user.friendship = "3";
					notifyDataSetChanged();
				} else {
					BaseActivity.ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				// A network failure only dismisses the dialog and shows the network error string;
				// friendship is not changed.
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getResources().getString(
						R.string.networkiswrong));
			}
		}, obj.toString());
	}
	public void followSb(String userid, final int position) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostFollowuser(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						context.dismissProgressDialog();
						// Needs a null error_code and a success response; any other reply leaves
						// friendship as it was but still rebinds the rows.
						if (t.error_code == null&&t.response.equalsIgnoreCase("success")) {
							it.get(position).user.friendship = "1";
						}
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort(context.getResources().getString(
								R.string.networkiswrong));
					}
				}, obj.toString());
	}

}
