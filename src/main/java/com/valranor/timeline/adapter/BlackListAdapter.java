/*
 * Backs a list of blocked users, where each row shows a user's avatar and name plus a button that
 * unblocks that user. The adapter keeps the caller's List<User> itself rather than a copy, so
 * addList appends to the caller's list and a successful blackout removes from it too. blackout and
 * the static blackin each build a JSON body from the stored access token and a userid, show the
 * activity's progress dialog and post the body through ApiProvider. Only blackout changes the
 * rows, and only after a reply with no error_code and a success response.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.SucessResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListAdapter extends BaseAdapter {
	private final List<User> it;
	private final BaseActivity context;
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private User item;
	private int po;

	private TextView pop_name;
	private CircularImage pop_header;
	private View.OnClickListener onclick;
	private String headerpath;
	private String from;
	private String desc;

	public BlackListAdapter(BaseActivity context, List<User> it) {
		super();
		this.context = context;
		this.it = it;
		this.imageManager = new ImageManager(
				context.getApplicationContext());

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

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public Button out;
	}

	public void addList(List<User> sub_list) {
		it.addAll(sub_list);

	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.blacklist_item, null);
			// A holder is made only for a freshly inflated row and stored as its tag, so a
			// recycled convertView skips the findViewById lookups.
			holder = new ViewHolder();

			holder.header = (CircularImage) itemView
					.findViewById(R.id.black_header);

			holder.name = (TextView) itemView.findViewById(R.id.black_name);
			holder.out = (Button) itemView.findViewById(R.id.black_out);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// item and headerpath are fields overwritten on every bind, so they only hold the row
		// being drawn now.
		item = it.get(position);
		headerpath = item.avatar_url;
		imageManager.displayImage_header_image(headerpath, holder.header);
		holder.header.setUserInfo(it.get(position));
		holder.name.setText(item.username);

		holder.out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured when the row is bound, and blackout turns it into the User
				// itself before the request starts.
				blackout(context, it.get(position).userid, holder.out, position);
			}
		});
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return itemView;
	}

	public static void blackin(final BaseActivity context, String userid,
			final TextView tv) {
		// The dialog is shown before the request and dismissed in both callbacks, so neither a
		// reply nor a network failure leaves it open.
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		// A JSONException is only printed, and the request still goes out with whatever fields
		// were put.
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.AddBlack(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
				// Success needs both a null error_code and a response equal to success ignoring
				// case; a reply with a null error_code and any other response shows no toast.
				if (t.error_code == null
						&& t.response.equalsIgnoreCase("success")) {
					BaseActivity.ToastInfoShort("移入黑名单成功");
				} else if (t.error_code != null) {
					BaseActivity.ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context
						.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Unblocks userid and, on success, drops the user that was at row po from the list.
	 */
	public void blackout(final BaseActivity context, String userid,
			final TextView tv, final int po) {
		// Throws IndexOutOfBoundsException when po is outside the list, before any dialog is
		// shown.
		final User target = it.get(po);
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.OutBlack(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
				if (t.error_code == null
						&& t.response.equalsIgnoreCase("success")) {
					BaseActivity.ToastInfoShort("Ta自由了...");
					// Removes the user taken at click time, so earlier removals do not shift it.
					it.remove(target);
					// Tells the ListView the data shrank so it asks getCount again and rebinds;
					// for example, three users with the middle one unblocked leave two rows.
					notifyDataSetChanged();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				// A failed request leaves the list untouched and only shows the network error
				// string.
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context
						.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
}
