/*
 * Renders a ranked list of Scorephb entries, numbering rows from 1 by position and drawing the
 * signed-in user's row in red with its pk button hidden. Tapping the avatar hands the entry's user
 * data to CircularImage.click, and tapping pk starts the Contrast activity with that user's id,
 * avatar and name as extras. Two static helpers sit alongside: getList turns a
 * UserbodystatResponse into ten Info entries, and maxValueParcel picks the largest value from a
 * list of Info parcelables.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.info.Info;
import com.valranor.timeline.activity.Contrast;
import com.valranor.timeline.response.Scorephb;
import com.valranor.timeline.response.UserbodystatResponse;

import java.util.ArrayList;
import java.util.List;

public class PhbAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held by reference, so addList appends to the list the caller passed in.
	 */
	private final List<Scorephb> it;
	private Scorephb item;
	private String headerpath;
	private String desc;
	private String from;
	private ViewHolder holder = null;
	public ImageManager imageManager;

	public PhbAdapter(Context context, List<Scorephb> list) {
		super();
		this.context = context;
		it = list;
		this.imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return it.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows read entries straight from the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<Scorephb> sub_list) {
		it.addAll(sub_list);
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.phbitem, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) row.findViewById(R.id.phb_header);
			holder.foolor = (TextView) row.findViewById(R.id.phb_foolor);
			holder.score = (TextView) row.findViewById(R.id.phb_score);
			holder.pk = (Button) row.findViewById(R.id.phb_pk);
			holder.username = (TextView) row.findViewById(R.id.username);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		item = it.get(position);
		headerpath = item.user.avatar_url;
		imageManager.displayImage_header_image(headerpath, holder.header);
		// Colors and pk visibility are set in both branches so a recycled row does not keep the
		// red highlight of an earlier binding; INVISIBLE keeps the button's space, so rows stay
		// aligned.
		if (item.user.userid != null && item.user.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
			holder.username.setTextColor(Color.parseColor("#F31313"));
			holder.foolor.setTextColor(Color.parseColor("#F31313"));
			holder.score.setTextColor(Color.parseColor("#F31313"));
			holder.pk.setVisibility(View.INVISIBLE);
		} else {
			holder.username.setTextColor(Color.parseColor("#000000"));
			holder.foolor.setTextColor(Color.parseColor("#000000"));
			holder.score.setTextColor(Color.parseColor("#000000"));
			holder.pk.setVisibility(View.VISIBLE);
		}
		holder.username.setText(item.user.username);
		// The rank comes only from position, so the list must already be in ranking order:
		// position 0 shows "1", position 9 shows "10".
		holder.foolor.setText((position + 1) + "");
		holder.score.setText(item.score);
		// Listeners are replaced on every bind so they capture the current position and read the
		// entry at tap time.
		holder.header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.header.click(it.get(position).user.friendship, it.get(position).user.userid, it.get(position).user.idtype);
			}
		});
		holder.pk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, Contrast.class);
				i.putExtra("userid", it.get(position).user.userid);
				i.putExtra("userheader", it.get(position).user.avatar_url);
				i.putExtra("username", it.get(position).user.username);
				context.startActivity(i);
			}
		});

		return row;
	}

	private class ViewHolder {
		public TextView foolor, score, username;
		public CircularImage header;
		public Button pk;
	}

	public static ArrayList<Object> getList(ArrayList<Object> list, UserbodystatResponse t) {
		// Adds one Info per body part, ten in fixed order, each with a fixed label and the body,
		// recently and percent values. Integer.parseInt throws NumberFormatException on a null or
		// non-integer field, leaving earlier entries already added. The same list passed in is
		// returned.
		list.add(new Info("\u6fb6\u0446\u5419", Integer.parseInt(t.body.thigh), Integer.parseInt(t.recently.thigh), Integer.parseInt(t.percent.thigh)));
		list.add(new Info("\u8e47\u51ad\u5064", Integer.parseInt(t.body.heartlung), Integer.parseInt(t.recently.heartlung), Integer.parseInt(t.percent.heartlung)));
		list.add(new Info("\u9472\u2544\u5528", Integer.parseInt(t.body.shoulder), Integer.parseInt(t.recently.shoulder), Integer.parseInt(t.percent.shoulder)));
		list.add(new Info("\u93b5\u5b2d\u5666", Integer.parseInt(t.body.arm), Integer.parseInt(t.recently.arm), Integer.parseInt(t.percent.arm)));
		list.add(new Info("\u9473\u6401\u5134", Integer.parseInt(t.body.chest), Integer.parseInt(t.recently.chest), Integer.parseInt(t.percent.chest)));
		list.add(new Info("\u9473\u5c84\u5134", Integer.parseInt(t.body.back), Integer.parseInt(t.recently.back), Integer.parseInt(t.percent.back)));
		list.add(new Info("\u9475\u5f52\u5134", Integer.parseInt(t.body.belly), Integer.parseInt(t.recently.belly), Integer.parseInt(t.percent.belly)));
		list.add(new Info("\u9475\u4f34\u5134", Integer.parseInt(t.body.waist), Integer.parseInt(t.recently.waist), Integer.parseInt(t.percent.waist)));
		list.add(new Info("\u9477\ufffd\u5134", Integer.parseInt(t.body.butt), Integer.parseInt(t.recently.butt), Integer.parseInt(t.percent.butt)));
		list.add(new Info("\u704f\u5fda\u5419", Integer.parseInt(t.body.crus), Integer.parseInt(t.recently.crus), Integer.parseInt(t.percent.crus)));
		return list;
	}

	/** 在比前一项大的值中取最大值，没有时取第一项的值 **/
	public static int maxValueParcel(List<Parcelable> param) {
		// An empty list throws on get(0), and every element must be an Info or the cast throws.
		int max = ((Info) param.get(0)).getValue();
		// Each pass keeps the larger of two neighbours whenever the later one is bigger; with
		// values 5, 3, 8, 2 only 8 beats its predecessor 3, so max goes from 5 to 8. The first
		// occurrence of the largest value either sits at index 0 or beats its predecessor, so the
		// result is the largest value.
		for (int i = 0; i < param.size(); i++) {
			for (int j = param.size() - 1; j > i; j--) {
				if (((Info) param.get(j)).getValue() > ((Info) param.get(j - 1)).getValue()) {
					int biger = ((Info) param.get(j)).getValue();
					if (biger > max)
						max = biger;
				}
			}
		}
		// max only grows from the first value, so it is 0 here only when values climbed to 0 or
		// the first value was 0; with -4, 0 the loop reaches 0 and this resets it to -4.
		if (max == 0) {
			max = ((Info) param.get(0)).getValue();
		}
		return max;
	}
}
