/*
 * Binds a list of followed or following users to rows that show an avatar, name, signature, a tag
 * and a follow/unfollow toggle. On the attention list, each row can also show a reminder button
 * that opens a shared popup of preset messages. getView fills each row and wires its click
 * listeners. The toggle calls followSb or unfollowSb, and a popup choice calls sendAlert; each
 * posts JSON through ApiProvider behind a progress dialog. Their callbacks edit the row's
 * friendship or sendnotify field and call notifyDataSetChanged so the row redraws. The popup, its
 * views and the chosen row index po are shared by all rows, so a reminder click must set po before
 * a popup choice is handled.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.AttentionUsers;
import com.valranor.timeline.response.SendalertResponse;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseAdapter {

	private final BaseActivity context;
	private final List<AttentionUsers> it;
	/**
	 * Chooses row behavior. "attention" shows the reminder controls when the row allows them, and
	 * "fans" hides the reminder button. unfollowSb and followSb also check it to decide whether
	 * friendship is saved and later restored.
	 */
	private final String from;
	public ImageManager imageManager;
	/**
	 * holder and item are reused by each getView call, so they only hold the row being bound at
	 * that moment; the click listeners read it.get(position) instead of item.
	 */
	private ViewHolder holder = null;
	private AttentionUsers item;
	private String headerpath;
	private String desc;
	/**
	 * Passed to followSb as ownid and compared there with the stored logged-in user id.
	 */
	private final String userid;
	private PopupWindow pop;
	private View view;
	private TextView one, two, three, four;
	private CircularImage pop_header;
	private TextView pop_name;
	private LayoutInflater flater;
	/**
	 * Index of the row whose reminder button last opened the popup. The popup option listener and
	 * the success path of sendAlert both read it.
	 */
	private int po;
	private View.OnClickListener onclick;
	private final View translucent_bg;
	/**
	 * Friendship value each row had before unfollowSb succeeded on an attention list, keyed by
	 * list position at click time; followSb reads it back.
	 */
	private final Map<Integer, String> status = new HashMap<Integer, String>();

	public AttentionAdapter(final BaseActivity context,
			final List<AttentionUsers> it, final String from,
			final RelativeLayout atten_big, final String userid,
			final View translucent_bg) {
		super();
		this.context = context;
		this.it = it;
		this.from = from;
		this.userid = userid;
		this.translucent_bg = translucent_bg;
		imageManager = new ImageManager(context.getApplicationContext());
		flater = LayoutInflater.from(context);
		// The popup content is inflated once and shared by every row; only its avatar and name are
		// refilled on each reminder click.
		view = flater.inflate(R.layout.alert, null);
		one = (TextView) view.findViewById(R.id.one);
		two = (TextView) view.findViewById(R.id.two);
		three = (TextView) view.findViewById(R.id.three);
		four = (TextView) view.findViewById(R.id.four);
		pop_header = (CircularImage) view.findViewById(R.id.header);
		pop_name = (TextView) view.findViewById(R.id.name);
		// create popwinow
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.trainingdone_pop_anim_style);

	}

	@Override
	public int getCount() {
		return it.size();
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Appends a page of users to the backing list; no redraw is requested here.
	 */
	public void addList(final List<AttentionUsers> sub_list) {
		it.addAll(sub_list);

	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A row is inflated and its views cached in a ViewHolder tag only when no recycled view is
		// given. Every visibility, text and listener below is set on each call, so a recycled row
		// takes on the new user's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attention_item, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) convertView
					.findViewById(R.id.attention_header);
			holder.name = (TextView) convertView
					.findViewById(R.id.attention_name);
			holder.signature = (TextView) convertView
					.findViewById(R.id.attention_desc);
			holder.rest_days = (TextView) convertView
					.findViewById(R.id.attention_rest_days);
			holder.alert = (Button) convertView
					.findViewById(R.id.attention_alert);
			holder.friend_relation = (TextView) convertView
					.findViewById(R.id.friend_relation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = it.get(position);
		holder.alert.setTag(convertView);
		headerpath = item.user.avatar_url;
		// The popup buttons are bound further down, once onclick has been built for this call.

		imageManager.displayImage_header_image(headerpath, holder.header);
		holder.header.setUserInfo(it.get(position).user);
		// 是否显示闹钟 解决复用问题
		if (from.equalsIgnoreCase("attention")) {// 关注
			// sendnotify is compared as the string "true". sendAlert sets it to "false" on
			// success, which hides this button and the rest-days text on redraw.
			if (it.get(position).sendnotify.equalsIgnoreCase("true")) {// 可以发送唤醒模式
				holder.alert.setVisibility(View.VISIBLE);
				holder.rest_days.setVisibility(View.VISIBLE);
				// rest_days may be a decimal string. For example, "3.0" becomes 3 via Double. A
				// "0" or empty value clears the text.
				if (!item.rest_days.equalsIgnoreCase("0")
						&& !item.rest_days.equalsIgnoreCase("")) {
					final int days = new Double(item.rest_days).intValue();
					holder.rest_days.setText("(" + DateUtil.getnoCame(days)
							+ ")");
				} else {
					holder.rest_days.setText("");
				}
				holder.alert.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Records the target row before showing the popup; a click while the popup
						// is already showing only dismisses it.
						po = position;
						if (pop.isShowing()) {
							pop.dismiss();
						} else {
							imageManager.displayImage_header_image(
									it.get(position).user.avatar_url,
									pop_header);
							pop_header.setUserInfo(it.get(position).user);
							pop_name.setText(it.get(position).user.username);

							// The dim backdrop shown here is hidden again by the dismiss listener
							// set at the end of getView.
							translucent_bg.setVisibility(View.VISIBLE);

							pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
						}
					}
				});
			} else {// 不能发送
				holder.alert.setVisibility(View.GONE);
				holder.rest_days.setVisibility(View.GONE);
			}

		} else if (from.equalsIgnoreCase("fans")) {
			holder.alert.setVisibility(View.GONE);

		}

		// 设置关注、被关注的关注id

		if (item.user.friendship.equalsIgnoreCase("3")
				&& !item.user.userid.equalsIgnoreCase(MySharedPreferences
						.getString("userid"))) {// 3 相互未关注
			// Friendship "3" means neither user follows the other, so such a row shows a follow
			// button. The logged-in user's own row hides the toggle. Any other friendship value
			// shows the already-followed style.
			holder.friend_relation.setVisibility(View.VISIBLE);
			holder.friend_relation.setText("关注");
			holder.friend_relation
					.setBackgroundResource(R.drawable.yellow_small_strok);
			holder.friend_relation.setTextColor(Color.parseColor(context
					.getString(R.color.valranor_textcolor)));
		} else if (item.user.userid.equalsIgnoreCase(MySharedPreferences
				.getString("userid"))) {// 这个人就是自己
			holder.friend_relation.setVisibility(View.GONE);
		} else {// 已关注该用户
			holder.friend_relation.setVisibility(View.VISIBLE);
			holder.friend_relation.setText("已关注");
			holder.friend_relation
					.setBackgroundResource(R.drawable.gray_small_coner);
			holder.friend_relation.setTextColor(Color.parseColor(context
					.getString(R.color.valranor_attention_color)));

		}

		holder.name.setText(item.user.username);

		if (item.user.gender != null) {
			if (item.user.gender.equalsIgnoreCase("1")) {// 男
				desc = "男 ";
			} else if (item.user.gender.equalsIgnoreCase("2")) {// 女
				desc = "女 ";
			} else if (item.user.gender.equalsIgnoreCase("3")) {// 未知
				desc = "未知 ";

			}
		}
		desc += StringUtil.getRace(item.user.race);
		holder.signature.setText(item.user.signature);
		// idtype "1" turns the header tag on and every other value turns it off, so a recycled row
		// never keeps a stale tag.
		if (item.user.idtype.equalsIgnoreCase("1")) {
			holder.header.showVtag(true);
		} else {
			holder.header.showVtag(false);
		}

		// The toggle reads the row's friendship at click time, not at bind time: any value but "3"
		// unfollows, and "3" follows. After a callback changes it, the same button flips its
		// action.
		holder.friend_relation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (!it.get(position).user.friendship.equalsIgnoreCase("3")) {
					unfollowSb(it.get(position).user.userid, position);

				} else {
					followSb(it.get(position).user.userid, position, userid);

				}
			}
		});
		// A row click is forwarded to the header view's own click with the user's friendship, id
		// and idtype; the ViewHolder comes from the clicked row's tag.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				((ViewHolder) v.getTag()).header.click(it.get(position).user.friendship,
						it.get(position).user.userid, it.get(position).user.idtype);

			}
		});

		// Rebuilt on every getView call and bound to the four shared popup views. It uses po
		// rather than position, so the last-bound instance works for whichever row opened the
		// popup.
		onclick = new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.one:
					sendAlert("混淆 赶快去运动!", it.get(po).user.userid);
					break;
				case R.id.two:
					sendAlert("我在健身房等你!", it.get(po).user.userid);

					break;
				case R.id.three:
					sendAlert("最近在忙什么 别忘记运动啊!", it.get(po).user.userid);

					break;
				case R.id.four://点击空白的地方关闭
					pop.dismiss();
					break;
				default:
					break;
				}

			}
		};
		one.setOnClickListener(onclick);
		two.setOnClickListener(onclick);
		three.setOnClickListener(onclick);
		four.setOnClickListener(onclick);
		// Hiding the backdrop on every dismissal covers each way the popup closes: the fourth
		// option, an outside touch, a second reminder click or a successful sendAlert.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				translucent_bg.setVisibility(View.GONE);
			}
		});
		return convertView;
	}

	/**
	 * Maps badge codes "1" to "6" onto six position backgrounds; any other code leaves the view's
	 * background unchanged.
	 */
	public void setSmallTag(final String smallBadge, final ImageView iv) {
		if (smallBadge.equalsIgnoreCase("1")) {
			iv.setBackgroundResource(R.drawable.lefttop);
		}
		if (smallBadge.equalsIgnoreCase("2")) {
			iv.setBackgroundResource(R.drawable.centertop);
		}
		if (smallBadge.equalsIgnoreCase("3")) {
			iv.setBackgroundResource(R.drawable.righttop);
		}
		if (smallBadge.equalsIgnoreCase("4")) {
			iv.setBackgroundResource(R.drawable.leftbottom);
		}
		if (smallBadge.equalsIgnoreCase("5")) {
			iv.setBackgroundResource(R.drawable.centerbottom);
		}
		if (smallBadge.equalsIgnoreCase("6")) {
			iv.setBackgroundResource(R.drawable.rightbottom);
		}

	}

	// 取消关注
	public void unfollowSb(final String userid, final int position) {
		// The progress dialog shown here is dismissed in both the success and failure callbacks.
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);

		} catch (JSONException e) {
			// A JSONException is only printed, and the request is still sent with whatever fields
			// were put.
			e.printStackTrace();
		}

		ApiProvider.PostUnfollower(
				new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {
					@Override
					public void onSuccessful(final int statusCode,
							final Header[] headers, final UnfollowerResponse t) {
						context.dismissProgressDialog();
						// 撤销关注成功
						if (t.error_code == null) {
							// 如果是关注界面取消的
							if (from.contains("attention")) {
								// On an attention list, the old friendship is saved before being
								// set to "3". For example, a row with "0" is saved as "0", and a
								// later followSb on that position restores "0" instead of "1".
								status.put(position,
										it.get(position).user.friendship);
								it.get(position).user.friendship = "3";
								notifyDataSetChanged();
							} else {
								it.get(position).user.friendship = "3";
								notifyDataSetChanged();
							}
						} else {
							// On a server error the row keeps its current friendship and only the
							// reason is shown.
							BaseActivity.ToastInfoShort(t.error_reason);
						}
					}

					@Override
					public void onFailure(final int statusCode,
							final Header[] headers, final String msg,
							final Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort(context.getResources()
								.getString(R.string.networkiswrong));
					}

				}, obj.toString());
	}

	/**
	 * Follows userid. When ownid is the logged-in user on the attention list, the friendship saved
	 * by unfollowSb is restored: "0" stays "0", anything else becomes "1", as does a row never
	 * unfollowed in this adapter.
	 */
	public void followSb(final String userid, final int position,
			final String ownid) {
		// The progress dialog shown here is dismissed in both callbacks.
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
					public void onSuccessful(final int statusCode,
							final Header[] headers, final SucessResponse t) {
						context.dismissProgressDialog();
						// A reply with no error code but a response other than "success" changes
						// no row and shows no toast, though the list still redraws.
						if (t.error_code == null
								&& t.response.equalsIgnoreCase("success")) {
							if (ownid.equalsIgnoreCase(MySharedPreferences
									.getString("userid"))) {
								if (from.equalsIgnoreCase("fans")) {
									it.get(position).user.friendship = "1";
								} else {
									if ("0".equalsIgnoreCase(status
											.get(position))) {
										it.get(position).user.friendship = "0";
									} else {
										it.get(position).user.friendship = "1";
									}
								}
							} else {
								it.get(position).user.friendship = "1";
							}
						} else if (t.error_code != null) {
							BaseActivity.ToastInfoShort(t.error_reason);
						}
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(final int statusCode,
							final Header[] headers, final String msg,
							final Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort(context.getResources()
								.getString(R.string.networkiswrong));
					}

				}, obj.toString());
	}

	// 发送信号
	public void sendAlert(final String info, final String friendid) {
		// The progress dialog shown here is dismissed in both callbacks.
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("friendid", friendid);
			obj.put("msg", info);
			obj.put("debug_resetflag", "0");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.Sendalert(
				new BaseCallback2<SendalertResponse>(SendalertResponse.class) {
					@Override
					public void onSuccessful(final int statusCode,
							final Header[] headers, final SendalertResponse t) {
						context.dismissProgressDialog();
						// A null parsed response is reported with the same network message as
						// onFailure; t is only dereferenced when it is non-null.
						if ((t == null) || (t.error_code != null)) {
							BaseActivity.ToastInfoShort(t == null ? context
									.getResources().getString(
											R.string.networkiswrong)
									: t.error_reason);
						} else {
							// On success the popup closes and the row at po gets sendnotify
							// "false", so on redraw its reminder button and rest-days text are
							// hidden.
							pop.dismiss();// 取消唤醒
							// 刷新该item
							it.get(po).sendnotify = "false";
							notifyDataSetChanged();

						}
					}

					@Override
					public void onFailure(final int statusCode,
							final Header[] headers, final String msg,
							final Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort(context.getResources()
								.getString(R.string.networkiswrong));
					}

				}, obj.toString());
	}

	/**
	 * Caches one row's views in that row's tag, so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView signature;
		public TextView rest_days;
		public Button alert;
		public TextView friend_relation;
	}
}
