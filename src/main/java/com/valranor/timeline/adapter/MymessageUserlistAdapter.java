/*
 * Binds UserMain conversation entries to mymessageuserlistitem rows with avatar, username and an
 * unread marker. Tapping a row marks it read and opens Send_Private_Message with the user's id,
 * name, avatar URL, friendship and idtype, plus a from value derived from the constructor
 * argument. Tapping the avatar runs the avatar's own click handling instead. The static blackin
 * method posts a blacklist request on its own and does not touch the adapter's list.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.activity.Send_Private_Message;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UserMain;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MymessageUserlistAdapter extends BaseAdapter {

	private final BaseActivity context;
	private final List<UserMain> it = new ArrayList<UserMain>();
	private UserMain item;
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private String headerpath;
	/**
	 * Source label: any value containing "student" makes the opened screen receive "student",
	 * every other value "friend"; it must be non-null, as contains is called on it when a row is
	 * tapped.
	 */
	private final String from;

	public MymessageUserlistAdapter(BaseActivity context,String from) {
		this.context = context;
		this.from = from;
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
	 * addList appends and freshList replaces the contents; neither notifies, so the caller must
	 * call notifyDataSetChanged.
	 */
	public void addList(List<UserMain> its) {
		it.addAll(its);
	}

	public void freshList(List<UserMain> its) {
		it.clear();
		it.addAll(its);
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView content;
		public TextView private_message_scnt;

	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = LayoutInflater.from(context).inflate(
					R.layout.mymessageuserlistitem, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) vi.findViewById(R.id.message_header);
			holder.name = (TextView) vi.findViewById(R.id.message_username);
			holder.content = (TextView) vi.findViewById(R.id.message_content);
			holder.private_message_scnt = (TextView) vi
					.findViewById(R.id.private_message_scnt);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		item = it.get(position);
		headerpath = item.user.avatar_url;
		// The marker is only shown or hidden and its text is not set here; it appears when
		// unreadcnt is non-null and not "0", so a null count hides it.
		if (item.unreadcnt!=null&&!item.unreadcnt.equalsIgnoreCase("0")) {
			holder.private_message_scnt.setVisibility(View.VISIBLE);
		} else {
			holder.private_message_scnt.setVisibility(View.GONE);
		}
		imageManager.displayImage_header_image(headerpath, holder.header);

		holder.header.setUserInfo(it.get(position).user);

		holder.name.setText(item.user.username);

		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is set to "0" and the list redrawn before the new screen starts, so
				// the marker is gone when the user returns.
				it.get(position).unreadcnt = "0";
				notifyDataSetChanged();
				Intent its = new Intent(context, Send_Private_Message.class);
				its.putExtra("userid", it.get(position).user.userid);
				its.putExtra("username", it.get(position).user.username);
				its.putExtra("userheader", it.get(position).user.avatar_url);
				its.putExtra("friendship", it.get(position).user.friendship);
				its.putExtra("idtype", it.get(position).user.idtype);
				if (from.contains("student")) {
					its.putExtra("from", "student");
				} else {
					its.putExtra("from", "friend");
				}
				context.startActivity(its);
			}
		});

		// Entries whose userid is "0" get a disabled avatar; the else branch re-enables it because
		// rows are recycled.
		if (it.get(position).user.userid.equalsIgnoreCase("0")) {
			holder.header.setEnabled(false);
		} else {
			holder.header.setEnabled(true);
		}

		holder.header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.header.click(
						it.get(position).user.friendship,
						it.get(position).user.userid, 
						it.get(position).user.idtype);
			}
		});

		return vi;
	}

	/**
	 * Shows a progress dialog, posts the access token and userid, and toasts a success message
	 * only when error_code is null and response equals "success". A server error closes the dialog
	 * with no message, and a request failure toasts the networkiswrong string.
	 */
	public static void blackin(final BaseActivity context,final String userid,final TextView tv
 ) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.AddBlack(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						context.dismissProgressDialog();
						if (t.error_code == null) {
							if (t.response.equalsIgnoreCase("success")) {
								BaseActivity.ToastInfoShort("移入黑名单成功");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
					}
				}, obj.toString());
	}
}
