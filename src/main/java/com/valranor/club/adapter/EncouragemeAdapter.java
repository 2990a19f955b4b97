/*
 * Binds a list of HiitUser entries to rows that show a circular avatar and, when the adapter is
 * built with shownum true, an encourage count. Callers fill the list with freshList or addList and
 * then notify the adapter themselves. Each avatar carries its row position as a tag, so a tap
 * looks up the matching user and passes its userid and idtype to CircularImage.click.
 * post_Encourage sends an encouragement request, and the handler calls it for message 1 using the
 * pending cnt.
 */
package com.valranor.club.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.HiitUser;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EncouragemeAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Backing rows: getCount and getView read it by position, and only freshList and addList
	 * change it.
	 */
	private final List<HiitUser> it = new ArrayList<HiitUser>();
	private ViewHolder holder = null;
	private final BaseActivity context;
	public ImageManager imageManager;
	private HiitUser item;
	private String headerpath;
	private final int anim_which = 0;
	/**
	 * Sent as the emotion value when the handler receives message 1, then reset to 0 after each
	 * send.
	 */
	private int cnt = 0;
	/**
	 * Fixed for each adapter and applied only when a row is first inflated, since recycled rows
	 * keep the visibility set at that point.
	 */
	private boolean shownum = false;

	public EncouragemeAdapter(BaseActivity context) {
		super();
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	public EncouragemeAdapter(BaseActivity context, boolean shownum) {
		super();
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
		this.shownum = shownum;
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

	public void addList(List<HiitUser> its) {
		it.addAll(its);
	}

	/**
	 * Replaces all rows. Like addList, it does not notify, so the caller must call
	 * notifyDataSetChanged afterward.
	 */
	public void freshList(List<HiitUser> its) {
		it.clear();
		it.addAll(its);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (null == itemView) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.hor_gv_item, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView
					.findViewById(R.id.praise_item_iv);
			holder.encourage_num = (TextView) itemView
					.findViewById(R.id.encourage_num);

			if (shownum) {
				holder.encourage_num.setVisibility(View.VISIBLE);
			} else {
				holder.encourage_num.setVisibility(View.GONE);
			}

			holder.header.setOnClickListener(this);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// Set on every bind, not only on inflation, because recycled views move to other positions
		// and onClick reads this tag to find the user.
		holder.header.setTag(position);
		// A missing entry, user or avatar URL returns the view without binding any text or image
		// to it.
		if (it.get(position) == null
				|| it.get(position).user == null
				|| it.get(position).user.avatar_url == null) {

		} else {
			headerpath = it.get(position).user.avatar_url;
			holder.encourage_num.setText(it.get(position).encourage);

			// The literal "zan", in any letter case, selects a bundled drawable instead of loading
			// the value as an image path.
			if (headerpath.equalsIgnoreCase("zan")) {
				holder.header.setImageResource(R.drawable.zan_icon);
			} else {
				imageManager
						.displayImage_header_image(headerpath, holder.header);
			}
		}

		return itemView;
	}

	public void post_Encourage(String touserid, String emotion, String comments) {
		// The body holds the stored token, target user id, emotion and comments. A JSONException
		// is only printed, so the request is still sent with whatever fields were added.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("touserid", touserid);
			obj.put("emotion", emotion);
			obj.put("comments", comments);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both outcomes just close the activity's progress dialog, and the response body is not
		// read.
		ApiProvider.Send_encourage(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				context.dismissProgressDialog();
			}
		}, obj.toString());

	}

	/**
	 * Created while the adapter is constructed, so it is bound to that thread's Looper. Only what
	 * == 1 is acted on, and the string form of msg.obj becomes the target user id.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:

				post_Encourage(msg.obj.toString(), String.valueOf(cnt), "");
				cnt = 0;
				break;

			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.praise_item_iv:

			CircularImage img = (CircularImage) v;

			// The tag is the Integer position set in getView, and entries without a user are
			// ignored.
			HiitUser clicked = it.get((Integer) v.getTag());
			if (clicked == null || clicked.user == null) {
				break;
			}
			img.click("", clicked.user.userid,
					clicked.user.idtype);
			break;
		}
	}

	private class ViewHolder {
		public TextView name;
		public TextView race;
		public RelativeLayout seed_rl;
		public CircularImage header;
		public TextView encourage_num;
	}

}
