/*
 * Binds a list of chat messages to two row layouts. A message whose sender matches the stored
 * "userid" preference is drawn on the right with the user's own avatar from preferences; any other
 * message is drawn on the left with the peer avatar given to the constructor. The message list is
 * held by reference, and the add methods change it in place. getView picks a layout through
 * getItemViewType, reuses the holder kept in the view tag, then fills the text, time and avatar
 * and sets the avatar click handlers. The static blackin method posts a JSON request and reports
 * the outcome through a progress dialog and toasts.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.activity.Datas;
import com.valranor.timeline.response.MymessageDetailRespone;
import com.valranor.timeline.response.SucessResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingAdapter extends BaseAdapter {
	private BaseActivity context;
	private LayoutInflater inflater;
	private ViewHolder holder = null;
	private ViewHolder holder2 = null;

	/**
	 * Shared with the caller and changed in place by the add methods. None of them calls
	 * notifyDataSetChanged, so the caller must do so before the list redraws.
	 */
	private List<MymessageDetailRespone> it;
	private MymessageDetailRespone item;

	public ImageManager imageManager;
	private String avater_path;
	private String name;
	/**
	 * Peer id used by the left avatar; the value "0" disables the avatar's click.
	 */
	private String userid;
	private String friendship;

	public ChattingAdapter(final BaseActivity context, List<MymessageDetailRespone> it, String avater_path, String name, String userid, String friendship) {
		this.context = context;
		this.it = it;
		this.avater_path = avater_path;
		this.name = name;
		this.userid = userid;
		this.friendship = friendship;

		inflater = LayoutInflater.from(context);
		imageManager = new ImageManager(context.getApplicationContext());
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

	@Override
	public int getItemViewType(int position) {
		// A null or empty sender always maps to the left layout. Otherwise the match is
		// case-insensitive against the stored id: sender "A7" with stored "a7" goes right.
		return TextUtils.isEmpty(it.get(position).from) ? MESSAGE_TYPE_LEFT : 
				it.get(position).from .equalsIgnoreCase(MySharedPreferences.getString("userid"))?MESSAGE_TYPE_RIGHT : MESSAGE_TYPE_LEFT;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	private static final int MESSAGE_TYPE_LEFT = 1;
	private static final int MESSAGE_TYPE_RIGHT = 2;

	public List<MymessageDetailRespone> addItem(MymessageDetailRespone item) {
		it.add(item);
		return it;
	}
	public List<MymessageDetailRespone> addList(List<MymessageDetailRespone> item) {
		// Prepends the whole batch at index 0, so every existing message moves down by item.size()
		// positions.
		it.addAll(0,item);
		return it;
	}
	public List<MymessageDetailRespone> addlastList(List<MymessageDetailRespone> item) {
		it.addAll(item);
		return it;
	}
	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		// ListView only hands back a convertView of the same view type, so the tag is already a
		// holder built for this layout.
		if (convertView == null) {

			switch (type) {

			case MESSAGE_TYPE_LEFT:
				convertView = inflater.inflate(R.layout.chatting_left, parent, false);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.other_text);
				holder.header = (CircularImage) convertView.findViewById(R.id.other_header);
				holder.time = (TextView) convertView.findViewById(R.id.othertime);

				convertView.setTag(holder);
				break;
			case MESSAGE_TYPE_RIGHT:
				convertView = inflater.inflate(R.layout.chatting_right, parent, false);
				holder2 = new ViewHolder();
				holder2.content = (TextView) convertView.findViewById(R.id.my_text);
				holder2.header = (CircularImage) convertView.findViewById(R.id.my_header);
				holder2.time = (TextView) convertView.findViewById(R.id.mytime);
				convertView.setTag(holder2);

				break;
			}
		} else {
			switch (type) {

			case MESSAGE_TYPE_LEFT:
				holder = (ViewHolder) convertView.getTag();
				break;
			case MESSAGE_TYPE_RIGHT:
				holder2 = (ViewHolder) convertView.getTag();
				break;
			}
		}
		item = it.get(position);

		switch (type) {

		case MESSAGE_TYPE_LEFT:
			// A case-insensitive "0" peer id disables the peer avatar; any other id re-enables it,
			// which recycled rows need.
			if (userid.equalsIgnoreCase("0")) {
				holder.header.setEnabled(false);
			} else {
				holder.header.setEnabled(true);
			}
			holder.header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.header.click(friendship, userid);
				}
			});

			// The same peer avatar path is used for every left row; default_cover is the
			// placeholder.
			imageManager.displayImage(avater_path, holder.header, R.drawable.default_cover, true);

			holder.content.setText(item.msg);
			holder.time.setText(item.msgtime);

			break;

		case MESSAGE_TYPE_RIGHT:
			// Tapping your own avatar opens Datas with your stored id as "followid" and an empty
			// "from" extra.
			holder2.header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent its = new Intent(context, Datas.class);
					its.putExtra("followid", MySharedPreferences.getString("userid"));
					its.putExtra("from", "");
					context.startActivity(its);
				}
			});
			imageManager.displayImage(MySharedPreferences.getString("userheader"), holder2.header, R.drawable.default_cover, true);

			holder2.content.setText(item.msg);

			holder2.time.setText(item.msgtime);
			break;

		}
		return convertView;
	}

	private class ViewHolder {
		public TextView content;
		public CircularImage header;

		public TextView time;
	}

	/**
	 * Shows the progress dialog before the request, and both callbacks dismiss it. The body holds
	 * the stored token and the target user id.
	 */
	public static void blackin(final BaseActivity context, String userid, final TextView tv) {
		context.showProgressDialog();

		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.AddBlack(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				context.dismissProgressDialog();
				// A non-null error_code ends quietly. The success toast appears only when response
				// equals "success", ignoring case.
				if (t.error_code != null) {

				} else {
					if (t.response.equalsIgnoreCase("success")) {
						BaseActivity.ToastInfoShort("移入黑名单成功");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				context.dismissProgressDialog();
				// Any transport failure shows the networkiswrong string resource.
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

}
