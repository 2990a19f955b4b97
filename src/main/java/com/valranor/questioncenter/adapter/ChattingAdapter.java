/*
 * Backs a chat list view in which each message row is the other user's bubble, the current user's
 * bubble, or a warning tag, chosen from the message's sender field. getView asks getItemViewType
 * for the row type, then inflates or reuses the matching layout through a per-type ViewHolder. It
 * then binds the text, avatar and time label, and the time label depends on the previous message
 * in the same list. The message list is the caller's own list, held by reference, so the add
 * methods change it in place. Avatar taps are routed back to onClick, and the static blackin sends
 * an AddBlack request for a user id.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.MymessageDetailRespone;
import com.valranor.timeline.response.SucessResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Shared with the caller by reference, and getView reads both position and position - 1 from
	 * it. Entries must not be null, and rows of type 1 or 2 need a non-null msg because contains
	 * is called on it.
	 */
	private final List<MymessageDetailRespone> messages;
	/**
	 * Avatar shown on every other-user row; it is loaded only when such a row is first inflated,
	 * since all those rows show the same image.
	 */
	private final String avater_path;
	/**
	 * Id of the chat partner: the value "0" disables the avatar on their rows, and onClick passes
	 * this id when their avatar is tapped.
	 */
	private final String userid;
	private final LayoutInflater inflater;
	/**
	 * One holder per row type, overwritten on every getView call, so each points only at the row
	 * currently being bound.
	 */
	private ViewHolder holder = null;
	private ViewHolder holder2 = null;
	private ViewHolder holder3 = null;
	private MymessageDetailRespone item;

	public ImageManager imageManager;

	public ChattingAdapter(BaseActivity context,
			List<MymessageDetailRespone> messages, String avater_path,
			String name, String userid, String friendship, String idtype) {
		this.messages = messages;
		this.avater_path = avater_path;
		this.userid = userid;
		this.inflater = LayoutInflater.from(context);

		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 1 = message from the other user, 2 = own message, 3 = warning tag
	@Override
	public int getItemViewType(int position) {
		// A null sender gives type 3. A non-empty sender equal, ignoring case, to the stored
		// "userid" gives 2. Anything else, including an empty sender, gives 1.
		return messages.get(position).from != null ? !TextUtils
				.isEmpty(messages.get(position).from)
				&& messages
						.get(position)
						.from
						.equalsIgnoreCase(MySharedPreferences.getString("userid")) ? 2
				: 1
				: 3;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs every view type to be below this count; the types run from 1 to 3, so 4
		// covers them and 0 is never returned.
		return 4;
	}

	/**
	 * Appends one message at the bottom and returns the same backing list.
	 */
	public List<MymessageDetailRespone> addItem(MymessageDetailRespone item) {
		messages.add(item);
		return messages;
	}

	/**
	 * Inserts the batch before the existing messages and keeps the batch's own order; for example,
	 * [c, d] added to [e] gives [c, d, e].
	 */
	public List<MymessageDetailRespone> addList(List<MymessageDetailRespone> items) {
		messages.addAll(0, items);
		return messages;
	}

	/**
	 * Appends the batch after the existing messages and returns the same list.
	 */
	public List<MymessageDetailRespone> addlastList(List<MymessageDetailRespone> items) {
		messages.addAll(items);
		return messages;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is computed first because both inflation and holder lookup branch on it;
		// ListView only hands back a recycled view of the same type, so the tag cast below
		// matches.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 1:
				convertView = inflater.inflate(R.layout.chatting_left,
						parent, false);
				holder = new ViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.other_text);
				holder.content
						.setBackgroundResource(R.drawable.chatting_left_bg_normal);
				holder.header = (CircularImage) convertView
						.findViewById(R.id.other_header);
				holder.time = (TextView) convertView.findViewById(R.id.othertime);
				// The partner avatar is set once, at inflation, and rebinding a recycled row does
				// not reload it.
				imageManager.displayImage_header_image(avater_path,
						holder.header);
				convertView.setTag(holder);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.chatting_right,
						parent, false);
				holder2 = new ViewHolder();
				holder2.content = (TextView) convertView
						.findViewById(R.id.my_text);
				holder2.header = (CircularImage) convertView
						.findViewById(R.id.my_header);
				holder2.time = (TextView) convertView.findViewById(R.id.mytime);
				holder2.header.setOnClickListener(this);
				holder2.header.setTag(position);
				// The own avatar comes from the stored "userheader" value.
				imageManager.displayImage_header_image(MySharedPreferences
						.getString("userheader"), holder2.header);
				convertView.setTag(holder2);
				break;
			default:
				convertView = inflater.inflate(R.layout.chattingwaringtag_view,
						parent, false);
				holder3 = new ViewHolder();
				holder3.waringtag_tv = (TextView) convertView
						.findViewById(R.id.waringtag_tv);
				convertView.setTag(holder3);
				break;
			}
		} else {
			switch (type) {
			case 1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 2:
				holder2 = (ViewHolder) convertView.getTag();
				break;
			default:
				holder3 = (ViewHolder) convertView.getTag();
				break;
			}

		}

		item = messages.get(position);
		switch (type) {
		case 1:
			// Rows of a partner whose id is "0" get an avatar that ignores taps.
			if (userid.equalsIgnoreCase("0")) {
				holder.header.setEnabled(false);
			} else {
				holder.header.setEnabled(true);
			}
			holder.header.setOnClickListener(this);
			// A message containing "<thanks>" hides the text bubble. Otherwise the bubble is made
			// visible again, which undoes a GONE left behind by a recycled row.
			if ((item.msg).contains("<thanks>")) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(item.msg);
			}
			// The time label shows when more than 300 (as measured by comLefttime) separates this
			// message from the previous one. The first row always shows it.
			if (position > 0
					&& DateUtil.comLefttime(item.msgtime,
							messages.get(position - 1).msgtime) > 300) {
				holder.time.setVisibility(View.VISIBLE);

			} else {
				if (position > 0) {
					// INVISIBLE rather than GONE keeps the label's space in the layout.
					holder.time.setVisibility(View.INVISIBLE);
				} else {
					holder.time.setVisibility(View.VISIBLE);
				}
			}
			holder.time.setText(item.msgtime);
			break;
		case 2:
			holder2.header.setOnClickListener(this);
			if ((item.msg).contains("<thanks>")) {
				holder2.content.setVisibility(View.GONE);
			} else {
				holder2.content.setVisibility(View.VISIBLE);
				holder2.content.setText(item.msg);
			}
			// Same time-label rule as for other-user rows: always shown on the first row, and
			// otherwise only after a gap over 300.
			if (position > 0
					&& DateUtil.comLefttime(item.msgtime,
							messages.get(position - 1).msgtime) > 300) {
				holder2.time.setVisibility(View.VISIBLE);
			} else {
				if (position > 0) {
					holder2.time.setVisibility(View.INVISIBLE);
				} else {
					holder2.time.setVisibility(View.VISIBLE);
				}
			}
			holder2.time.setText(item.msgtime);
			break;
		// Own messages break above, so only type 3 reaches here.
		default:
			holder3.waringtag_tv.setVisibility(View.VISIBLE);
			break;

		}

		return convertView;
	}

	/**
	 * Shows a progress dialog and posts the token and target user id as JSON through
	 * ApiProvider.AddBlack. The dialog is dismissed in both callbacks, and a failure also shows
	 * the network-error toast.
	 */
	public static void blackin(final BaseActivity context, String userid,
			final TextView tv) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", userid);
		} catch (JSONException e) {
			// A JSON error is only logged, and the request is still sent with whatever fields were
			// added before it.
			e.printStackTrace();
		}
		ApiProvider.AddBlack(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
				if (t.error_code == null) {
					if (t.response.equalsIgnoreCase("success")) {
					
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

	/**
	 * Rows of type 1 and 2 fill header, content and time, while type 3 rows fill only
	 * waringtag_tv.
	 */
	private class ViewHolder {
		public CircularImage header;
		public TextView content;
		public TextView time;
		public TextView waringtag_tv;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The partner's avatar opens with the adapter's userid and the own
		// avatar with the stored "userid"; any other id does nothing.
		switch (v.getId()) {

		case R.id.other_header:
			((CircularImage) v).click("", userid, "0");
			break;

		case R.id.my_header:
			((CircularImage) v).click("", MySharedPreferences.getString("userid"), "0");
			break;
		default:
			break;
		}

	}
}
