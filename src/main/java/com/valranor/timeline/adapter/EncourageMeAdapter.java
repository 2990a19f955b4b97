/*
 * Binds a list of HiitUser entries to attention_item rows showing avatar, name, signature, an
 * encourage count and a follow-state label. getView reuses rows through a ViewHolder kept in each
 * view's tag and wires the label to followSb or unfollowSb according to the entry's friendship
 * value. Those methods show a progress dialog and post a JSON body with the stored token. On
 * success they rewrite friendship in the backing list and call notifyDataSetChanged, so the label
 * redraws from the new value.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.HiitUser;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EncourageMeAdapter extends BaseAdapter  {

	private final BaseActivity context;
	/**
	 * Backing list read by position; the two-argument constructor keeps the caller's list object,
	 * so addList and freshList then change that same list.
	 */
	private List<HiitUser> it = new ArrayList<HiitUser>();
	private HiitUser item;
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private String headerpath;
	private String desc;

	public EncourageMeAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(this.context.getApplicationContext());
	}

	public EncourageMeAdapter(BaseActivity context, List<HiitUser> it) {
		this.context = context;
		this.it = it;
		imageManager = new ImageManager(this.context.getApplicationContext());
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
	 * Appends without notifying; the caller must call notifyDataSetChanged for the new rows to
	 * appear.
	 */
	public void addList(List<HiitUser> sub_list) {
		it.addAll(sub_list);
	}

	/**
	 * Replaces the contents in place; if list is the backing list itself, clear empties it first
	 * and the adapter ends up with no rows.
	 */
	public void freshList(List<HiitUser> list) {
		it.clear();
		it.addAll(list);
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView desc;
		public Button alert;
		public TextView rest_days;
		public TextView encourage_num;
		public TextView friend_relation;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.attention_item,
					null);
			holder = new ViewHolder();
			holder.header = (CircularImage) vi
					.findViewById(R.id.attention_header);
			holder.name = (TextView) vi.findViewById(R.id.attention_name);
			holder.encourage_num = (TextView) vi
					.findViewById(R.id.encourage_num);
			holder.desc = (TextView) vi.findViewById(R.id.attention_desc);
			holder.rest_days = (TextView) vi
					.findViewById(R.id.attention_rest_days);
			holder.alert = (Button) vi.findViewById(R.id.attention_alert);
			holder.friend_relation = (TextView) vi
					.findViewById(R.id.friend_relation);
			// The holder is stored in the tag so a recycled convertView skips the findViewById
			// lookups.
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		item = it.get(position);

		holder.alert.setTag(vi);

		headerpath = item.user.avatar_url;

		imageManager.displayImage_header_image(headerpath, holder.header);

		holder.header.setUserInfo(it.get(position).user);

		holder.alert.setVisibility(View.GONE);
		// Friendship "3" on another user's entry shows the yellow "关注" label, and the entry whose
		// userid matches the one stored in MySharedPreferences hides the label. Every other case,
		// including a null friendship, shows the grey "已关注" label. Each branch sets visibility
		// because rows are recycled.
		if (item.user.friendship != null
				&& item.user.friendship.equalsIgnoreCase("3")
				&& !item.user.userid.equalsIgnoreCase(MySharedPreferences
						.getString("userid"))) {
			holder.friend_relation.setVisibility(View.VISIBLE);
			holder.friend_relation.setText("关注");
			holder.friend_relation.setBackgroundResource(
					R.drawable.yellow_small_strok);
			holder.friend_relation.setTextColor(Color.parseColor(context
					.getString(R.color.valranor_textcolor)));
		} else if (item.user.userid.equalsIgnoreCase(MySharedPreferences
				.getString("userid"))) {
			holder.friend_relation.setVisibility(View.GONE);
		} else {
			holder.friend_relation.setVisibility(View.VISIBLE);
			holder.friend_relation.setBackgroundResource(
					R.drawable.gray_small_coner);
			holder.friend_relation.setTextColor(Color.parseColor(context
					.getString(R.color.valranor_attention_color)));
			holder.friend_relation.setText("已关注");
		}

		holder.name.setText(item.user.username);

		if (item.user.gender != null) {
			if (item.user.gender.equalsIgnoreCase("1")) {
				desc = "男 ";
			} else if (item.user.gender.equalsIgnoreCase("2")) {
				desc = "女 ";
			} else if (item.user.gender.equalsIgnoreCase("3")) {
				desc = "未知 ";
			}
		}

		desc += StringUtil.getRace(item.user.race);

		holder.desc.setText(item.user.signature);

		// idtype "1" shows the V tag on the avatar and any other value hides it; idtype must be
		// non-null since equalsIgnoreCase is called on it.
		if (item.user.idtype.equalsIgnoreCase("1")) {
			holder.header.showVtag(true);
		} else {
			holder.header.showVtag(false);
		}

		// The count is shown only when encourage is non-null, non-empty and not "0"; for example
		// "5" shows 5 while "0" hides the view.
		if (item.encourage != null && !item.encourage.equalsIgnoreCase("")
				&& !item.encourage.equalsIgnoreCase("0")) {
			holder.encourage_num.setVisibility(View.VISIBLE);
			holder.encourage_num.setText(item.encourage);
		} else {
			holder.encourage_num.setVisibility(View.GONE);
		}

		// friendship is read from the list at click time, so after a follow call changes it the
		// next click picks the other request: "3" leads to followSb, anything else to unfollowSb.
		holder.friend_relation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"3".equalsIgnoreCase(
						it.get(position).user.friendship)) {
					unfollowSb(it.get(position).user.userid,
							position);
				} else {
					followSb(it.get(position).user.userid, position);
				}
			}
		});

		// A tap anywhere on the row is handed to the avatar's click with the entry's friendship,
		// userid and idtype.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				holder.header.click(
						it.get(position).user.friendship,
						it.get(position).user.userid,
						it.get(position).user.idtype);
			}
		});

		return vi;
	}

	/**
	 * Posts unfollowid for userid. When the response has no error_code, the entry at position gets
	 * friendship "3", so getView shows the follow label again. A server error toasts error_reason
	 * and a request failure toasts the networkiswrong string, each after dismissing the dialog.
	 * position is captured at call time and indexes the list as it stands when the response
	 * arrives.
	 */
	public void unfollowSb(String userid,final int position) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);
		} catch (JSONException e) {
			// A put failure is only logged; the body is still sent with whatever fields were added
			// before it.
			e.printStackTrace();
		}
		ApiProvider.PostUnfollower(
				new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							UnfollowerResponse t) {
						context.dismissProgressDialog();
						if (t.error_code == null) {
							it.get(position).user
								.friendship = "3";
							notifyDataSetChanged();
						} else {
							BaseActivity.ToastInfoShort( t.error_reason
									);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort(context.getResources()
								.getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}

	/**
	 * Posts followid for userid and sets the entry's friendship to "1" only when error_code is
	 * null and response equals "success". notifyDataSetChanged runs on every successful callback,
	 * including server errors, which show no message. Request failures toast the networkiswrong
	 * string.
	 */
	public void followSb(String userid,
			final int position) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider
				.PostFollowuser(
						new BaseCallback2<SucessResponse>(
								SucessResponse.class) {
							@Override
							public void onSuccessful(int statusCode,
									Header[] headers, SucessResponse t) {
								context.dismissProgressDialog();
								if (t.error_code == null) {
									if (t.response.equalsIgnoreCase("success")) {
										it.get(position).user
												.friendship = "1";

									}
								}
								notifyDataSetChanged();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String msg, Throwable error) {
								context.dismissProgressDialog();
								BaseActivity.ToastInfoShort(context
										.getResources().getString(
												R.string.networkiswrong));
							}
						}, obj.toString());
	}

}
