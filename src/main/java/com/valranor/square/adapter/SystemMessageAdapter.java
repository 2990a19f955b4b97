/*
 * Renders a list of system messages as rows and picks each row's layout from the message's msgtype
 * code. It also owns a single greeting popup that all rows share. Rows keep their child views in a
 * ViewHolder stored as the row's tag. Tapping a row's interaction text either follows or unfollows
 * the user, or opens the popup, whose buttons send a canned greeting to the message stored in po.
 * Each request shows a progress dialog, then on success edits the shared list entry in place and
 * calls notifyDataSetChanged, so getView rebinds the rows from the new state.
 */
package com.valranor.square.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.net.ApiProvider;
import com.valranor.club.response.SysMessage;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so addList and the network callbacks change the
	 * caller's data directly.
	 */
	private List<SysMessage> it;

	public ImageManager imageManager;
	private BaseActivity context;

	/**
	 * Reassigned on every getView call, so it always refers to the holder of the row bound last.
	 */
	private ViewHolder holder = null;

	/**
	 * Avatar URL of the row being bound, reused for the header tag and the image load.
	 */
	private String headerpath;

	/**
	 * Inflates the alert layout and builds the PopupWindow once, so every row shares the same four
	 * buttons, avatar and name views. It also captures the window attributes that the popup uses
	 * to dim and restore the screen.
	 */
	public SystemMessageAdapter(BaseActivity context, List<SysMessage> it) {
		super();
		this.context = context;
		this.it = it;
		imageManager = new ImageManager(context.getApplicationContext());
		lp = context.getWindow().getAttributes();
		flater = LayoutInflater.from(context);
		view = flater.inflate(R.layout.alert, null);
		one = (TextView) view.findViewById(R.id.one);
		two = (TextView) view.findViewById(R.id.two);
		three = (TextView) view.findViewById(R.id.three);
		four = (TextView) view.findViewById(R.id.four);
		pop_header = (CircularImage) view.findViewById(R.id.header);
		pop_name = (TextView) view.findViewById(R.id.name);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable()); // 设置背景，点击外部关闭
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.trainingdone_pop_anim_style);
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
		// The row position serves as the id, so ids follow list order rather than message
		// identity.
		return position;
	}

	/**
	 * Appends to the same list but does not notify, so the caller must call notifyDataSetChanged
	 * before new rows appear.
	 */
	public void addList(List<SysMessage> its) {
		it.addAll(its);
	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		View itemView = convertView;

		// A fresh row inflates its layout and caches each child view in a new holder. A recycled
		// row gets its holder back from the tag.
		if (itemView == null) {

			itemView = LayoutInflater.from(context).inflate(
					R.layout.systemmessageitem, null);
			holder = new ViewHolder();

			holder.header = (CircularImage) itemView
					.findViewById(R.id.sys_header);
			holder.name = (TextView) itemView.findViewById(R.id.sys_name);
			holder.msg = (TextView) itemView.findViewById(R.id.sys_alert_msg);
			holder.time = (TextView) itemView.findViewById(R.id.sys_time);
			holder.race = (TextView) itemView.findViewById(R.id.sys_race);

			holder.hudong = (TextView) itemView.findViewById(R.id.sys_hudong);
			holder.ivtag = (ImageView) itemView.findViewById(R.id.sys_ivtag);
			holder.sys_alert_device = (LinearLayout) itemView
					.findViewById(R.id.sys_alert_device);
			holder.device_name = (TextView) itemView
					.findViewById(R.id.sys_alert_device_name);
			holder.device_icon = (ImageView) itemView
					.findViewById(R.id.sys_alert_device_icon);

			holder.sys_nametag = (TextView) itemView
					.findViewById(R.id.sys_nametag);
			holder.info_rl = (RelativeLayout) itemView
					.findViewById(R.id.userinfo_rl);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Built again on every getView call and set on all four popup buttons, replacing the
		// earlier listener. It reads po when clicked rather than position, so a greeting goes to
		// the row whose interaction text last opened the popup.
		onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.one:
					sendHello("握手，欢迎，交个朋友吧！",
							it.get(po).user.userid);
					break;

				case R.id.two:
					sendHello("热烈欢迎新伙伴，一起运动吧！",
							it.get(po).user.userid);
					break;
				case R.id.three:
					sendHello("我们看好你呦！", it
							.get(po).user.userid);
					break;

				case R.id.four:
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

		one.setText("握手，欢迎，交个朋友吧！");
		two.setText("热烈欢迎新伙伴，一起运动吧！");
		three.setText("我们看好你呦！");
		// Each branch sets every view's visibility explicitly, because a recycled row still
		// carries the layout of its previous message. A msgtype matching none of the five codes
		// changes no visibility at all.
		if (it.get(position).msgtype.equalsIgnoreCase("3001")) {
			holder.info_rl.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.VISIBLE);
			holder.ivtag.setVisibility(View.VISIBLE);
			holder.sys_nametag.setVisibility(View.VISIBLE);
			holder.race.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.sys_alert_device.setVisibility(View.GONE);
			holder.hudong.setVisibility(View.INVISIBLE);
			holder.ivtag.setBackgroundResource(R.drawable.sysmsg_trainingalert);
			holder.msg.setText(it.get(position).msg);
			holder.sys_nametag.setText("运动提醒");
		} else if (it.get(position).msgtype.equalsIgnoreCase("3002")) {

			holder.info_rl.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.GONE);
			holder.ivtag.setVisibility(View.VISIBLE);
			holder.race.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.sys_nametag.setVisibility(View.VISIBLE);
			holder.sys_alert_device.setVisibility(View.GONE);
			// When reaction is "false", the button shows a text without 取消 or 关注, so a tap opens
			// the greeting popup. After sendHello succeeds, reaction becomes "true" and the next
			// bind hides the button.
			if (it.get(position).reaction.equalsIgnoreCase("false")) {
				holder.hudong.setVisibility(View.VISIBLE);
				holder.hudong.setText("欢迎Ta");
			} else {
				holder.hudong.setVisibility(View.INVISIBLE);
			}
			holder.ivtag.setBackgroundResource(R.drawable.sysmsg_joinclub);
			holder.sys_nametag.setText("欢迎新人");
		} else if (it.get(position).msgtype.equalsIgnoreCase("3003")) {
			holder.info_rl.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.VISIBLE);
			holder.sys_alert_device.setVisibility(View.GONE);
			holder.hudong.setVisibility(View.VISIBLE);
			holder.ivtag.setVisibility(View.VISIBLE);
			holder.race.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.sys_nametag.setVisibility(View.VISIBLE);
			holder.msg.setText(it.get(position).msg);
			holder.ivtag.setBackgroundResource(R.drawable.sysmsg_welcome);
			// With friendship "0" or "1" the follow button is hidden; any other value shows the
			// follow text. For example, after followSb succeeds friendship becomes "0", and the
			// refresh removes the button.
			if (it.get(position).user.friendship.equalsIgnoreCase("0")
					|| it.get(position).user.friendship.equalsIgnoreCase("1")) {
				holder.hudong.setVisibility(View.GONE);
			} else {
				holder.hudong.setText("关注Ta");
			}
			holder.sys_nametag.setText("欢迎上船");
		} else if (it.get(position).msgtype.equalsIgnoreCase("3004")) {
			holder.info_rl.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.GONE);
			holder.sys_alert_device.setVisibility(View.VISIBLE);
			holder.hudong.setVisibility(View.VISIBLE);
			holder.ivtag.setVisibility(View.VISIBLE);
			holder.race.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.sys_nametag.setVisibility(View.VISIBLE);
			holder.ivtag.setBackgroundResource(R.drawable.sysmsg_deviceoccupy);
			// Loads the device icon from scanicon, with default_cover as the placeholder.
			imageManager.displayImage(it.get(position).scanicon,
					holder.device_icon, R.drawable.default_cover, true);
			holder.device_name.setText(it.get(position).device_name);
			if (it.get(position).user.friendship.equalsIgnoreCase("0")
					|| it.get(position).user.friendship.equalsIgnoreCase("1")) {
				holder.hudong.setVisibility(View.GONE);
			} else {
				holder.hudong.setText("关注Ta");
			}

			holder.sys_nametag.setText("占领器械");
		} else if (it.get(position).msgtype.equalsIgnoreCase("3100")) {
			// A plain notice row shows only the user info and the message text; its avatar is also
			// disabled further down.
			holder.info_rl.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.VISIBLE);
			holder.race.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.sys_alert_device.setVisibility(View.GONE);
			holder.hudong.setVisibility(View.INVISIBLE);
			holder.ivtag.setVisibility(View.GONE);
			holder.sys_nametag.setVisibility(View.GONE);
			holder.msg.setText(it.get(position).msg);
		}

		// The action depends on the button's current text, and 取消 is tested first. A text
		// containing both 取消 and 关注 therefore unfollows, and a text with neither opens the
		// greeting popup.
		holder.hudong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((TextView) v).getText().toString().contains("取消")) {
					unfollowSb(it.get(position).user.userid, position);
				} else if (((TextView) v).getText().toString().contains("关注")) {
					followSb(it.get(position).user.userid, position);
				} else {
					// Records the row so the popup buttons and the success callback of sendHello
					// act on this message.
					po = position;
					// A second tap while the popup is showing closes it instead of reopening it.
					if (pop.isShowing()) {
						pop.dismiss();
					} else {
						imageManager.displayImage(
								it.get(position).user.avatar_url, pop_header,
								R.drawable.default_cover, true);
						pop_name.setText(it.get(position).user.username);
						// Dims the activity window to half alpha while the popup is shown. The
						// dismiss listener sets it back to 1.0.
						lp.alpha = 0.5f;
						context.getWindow().setAttributes(lp);
						pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}
				}
			}
		});

		// These fields are bound for every msgtype, after the type-specific branch.
		holder.race.setText(StringUtil.getRace(it.get(position).user.race));
		headerpath = it.get(position).user.avatar_url;
		holder.header.setTag(headerpath);
		holder.name.setText(it.get(position).user.username);
		holder.time.setText(DateUtil.comDate(it.get(position).msgtime));
		imageManager.displayImage(headerpath, holder.header,
				R.drawable.default_cover, true);
		// Message type 3100 disables the avatar so it takes no taps; all other types enable it
		// again, because the row may be recycled.
		if (it.get(position).msgtype.equalsIgnoreCase("3100")) {
			holder.header.setEnabled(false);
		} else {
			holder.header.setEnabled(true);
		}

		holder.header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the user's friendship and id to CircularImage.click, which decides what
				// happens.
				holder.header.click(it.get(position).user.friendship,
						it.get(position).user.userid);

			}
		});
		// Re-registered on every bind with the same behaviour: any dismissal, whether by a button,
		// an outside touch or a second tap, restores the window alpha.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				context.getWindow().setAttributes(lp);
			}
		});
		return itemView;
	}

	/**
	 * Shared window attributes, changed in place to dim and undim the activity.
	 */
	private WindowManager.LayoutParams lp;
	private View.OnClickListener onclick;
	private LayoutInflater flater;
	private View view;
	private TextView one;
	private TextView two;
	private TextView three;
	private TextView four;
	private CircularImage pop_header;
	private TextView pop_name;
	private PopupWindow pop;
	/**
	 * Index of the message whose interaction text last opened the popup. It is read by the popup
	 * listener and by the success callback of sendHello.
	 */
	private int po;

	/**
	 * Posts the token, target user id and greeting text as a JSON string. If a put throws, the
	 * exception is only printed and the request is still sent with the fields added so far.
	 */
	public void sendHello(String msg, String userid) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("touserid", userid);
			obj.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.SendHello(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
				// A null error_code means success: the popup closes, message po is marked as
				// reacted, and the list rebinds. A null response body shows the generic network
				// error text.
				if (t != null && t.error_code == null) {

					pop.dismiss();
					it.get(po).reaction = "true";
					notifyDataSetChanged();
				} else {
					BaseActivity.ToastInfoShort(t != null ? t.error_reason
							: context.getString(R.string.networkiswrong));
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
	 * Caches a row's child views so a recycled row skips repeated findViewById lookups.
	 */
	private class ViewHolder {
		public TextView name;
		public TextView msg;
		public TextView time;
		public CircularImage header;
		public ImageView ivtag;
		public TextView hudong;
		public LinearLayout sys_alert_device;
		public TextView device_name;
		public ImageView device_icon;
		public TextView sys_nametag;
		public TextView race;
		public RelativeLayout info_rl;

	}

	/**
	 * Sends an unfollow request for the user on the given row. On success it sets friendship to
	 * "3", which is neither "0" nor "1", so the follow text appears again after the refresh.
	 */
	public void unfollowSb(final String userid, final int position) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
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
					it.get(position).user.friendship = "3";
					notifyDataSetChanged();
				} else {
					// Any server-side error shows the server's error_reason as a short toast and
					// leaves friendship unchanged.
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
	 * Sends a follow request for the user on the given row. On success friendship becomes "0",
	 * which hides the follow button on the next bind.
	 */
	public void followSb(final String userid, final int position) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
				// A null body or a non-null error_code leaves the row as it was and only shows a
				// toast.
				if (t != null && t.error_code == null) {

					it.get(position).user.friendship = "0";
					notifyDataSetChanged();
				} else {
					BaseActivity.ToastInfoShort(t != null ? t.error_reason
							: context.getString(R.string.networkiswrong));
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
}
