/*
 * Lists a coach's students, one row per CoachStudent, in a list the adapter owns. addList appends
 * a page, and freshList replaces the contents. getView inflates or reuses a row, fills in the
 * name, avatar, program name, last training time and race, and attaches click handlers. Tapping
 * the avatar calls its click with the user's friendship, id and idtype, and tapping the row opens
 * Send_Private_Message for that student.
 */
package com.valranor.questioncenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.questioncenter.respone.CoachStudent;
import com.valranor.timeline.activity.Send_Private_Message;

import java.util.ArrayList;
import java.util.List;

public class CoachStudentAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Owned by the adapter: the entries of the lists passed to addList and freshList are copied
	 * in, and the lists themselves are not kept.
	 */
	private final List<CoachStudent> students = new ArrayList<CoachStudent>();
	private CoachStudent item;
	private String headerpath;
	/**
	 * Holder of the row currently being bound, replaced on every getView call.
	 */
	private ViewHolder holder = null;
	public ImageManager imageManager;

	public CoachStudentAdapter(Context context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<CoachStudent> its) {
		// Appends after the existing students, keeping the incoming order.
		students.addAll(its);
	}

	public void freshList(List<CoachStudent> its) {
		// Clears first, so only the new students remain; an empty list leaves the adapter empty.
		students.clear();
		students.addAll(its);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are looked up once per inflated row and cached in its tag for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tomorrowphbitem, null);
			holder = new ViewHolder();

			holder.header = (CircularImage) convertView.findViewById(R.id.header);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.has_message = (TextView) convertView
					.findViewById(R.id.has_message);
			holder.seed_rl = (RelativeLayout) convertView
					.findViewById(R.id.seed_rl);
			holder.coach_rl = (RelativeLayout) convertView
					.findViewById(R.id.coach_rl);
			holder.race = (TextView) convertView.findViewById(R.id.race);
			holder.sign = (TextView) convertView.findViewById(R.id.sign);
			holder.coach_pro_name = (TextView) convertView
					.findViewById(R.id.coach_pro_name);
			holder.coach_pro_time = (TextView) convertView
					.findViewById(R.id.coach_pro_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = students.get(position);

		// The row layout holds both a coach block and a seed block; every bind shows the coach
		// block and hides the seed block, so recycled rows never keep the other state.
		holder.coach_rl.setVisibility(View.VISIBLE);
		headerpath = item.user.avatar_url;
		holder.header.setTag(headerpath);
		holder.name.setText(item.user.username);
		holder.coach_pro_name.setText(item.programname);
		// The last training time is formatted by DateUtil.comDate and placed after a fixed label.
		holder.coach_pro_time.setText("上次训练时间："
				+ DateUtil.comDate(item.lasttrainingtime));
		holder.seed_rl.setVisibility(View.GONE);
		// If race is null, the text is cleared, so a recycled row does not show the race of an
		// earlier student.
		if (item.user.race != null) {
			holder.race.setText(StringUtil.getRace(item.user.race));
		} else {
			holder.race.setText("");
		}
		// Listeners are created again on each bind, so they read the current position rather than
		// the one the view was first inflated for.
		holder.header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.header.click(
						students.get(position).user.friendship,
						students.get(position).user.userid,
						students.get(position).user.idtype);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries the student's id, name, avatar and idtype, with friendship
				// always set to "1".
				Intent its = new Intent(context, Send_Private_Message.class);
				its.putExtra("userid", students.get(position).user.userid);
				its.putExtra("username", students.get(position).user.username);
				its.putExtra("userheader",
						students.get(position).user.avatar_url);
				its.putExtra("idtype", students.get(position).user.idtype);
				its.putExtra("friendship", "1");
				context.startActivity(its);
			}
		});
		// The avatar is requested last, after the header tag has been set to the same path.
		imageManager.displayImage_header_image(headerpath, holder.header);
		return convertView;
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView has_message;
		public RelativeLayout seed_rl;
		public RelativeLayout coach_rl;
		public TextView race;
		public TextView sign;
		public TextView coach_pro_name;
		public TextView coach_pro_time;
	}

}
