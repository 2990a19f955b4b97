package com.valranor.questioncenter.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.questioncenter.activity.MyquestionDetail;
import com.valranor.questioncenter.respone.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for a user's questions; rows render one of two layouts depending on the "from"
 * value passed to freshList, so freshList must run before the first getView or from is null and
 * the row throws.
 */
public class MyquestionAdapter extends BaseAdapter {
	private final List<Question> items = new ArrayList<Question>();
	private Question item;
	private final BaseActivity context;
	private ViewHolder holder = null;
	private String headerpath;
	public ImageManager imageManager;
	private String from;
	private int timetag;

	public MyquestionAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Always returns null; callers must read rows through the adapter's own list, not getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends without notifying; the caller must call notifyDataSetChanged afterwards.
	 */
	public void addList(List<Question> its) {
		items.addAll(its);

	}

	/**
	 * Replaces the rows and sets the mode ("own" or anything else); like addList it does not
	 * notify the view itself.
	 */
	public void freshList(List<Question> its, String from) {
		this.from = from;
		items.clear();
		items.addAll(its);
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list; notifies the view
	 * immediately, unlike the add and refresh methods.
	 */
	public void removeitem(int po) {
		items.remove(po);
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.myquestionitem, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView.findViewById(R.id.header);
			holder.rep_des = (TextView) itemView
					.findViewById(R.id.my_respone_des);
			holder.content = (TextView) itemView.findViewById(R.id.content);
			holder.newmessagetag = (TextView) itemView
					.findViewById(R.id.newmessagetag);
			holder.nick = (TextView) itemView.findViewById(R.id.nick);
			holder.time = (TextView) itemView.findViewById(R.id.time);
			holder.userinfo = (TextView) itemView.findViewById(R.id.user_info);
			// Starts invisible and is never made visible here, so the gender and age text is set
			// but not shown.
			holder.userinfo.setVisibility(View.INVISIBLE);
			holder.programname = (TextView) itemView
					.findViewById(R.id.my_respone_programname);
			holder.rep_tag = (ImageView) itemView
					.findViewById(R.id.my_respones_tag);
			holder.centerqll = (LinearLayout) itemView
					.findViewById(R.id.myquestion_center_ll);
			holder.myqll = (LinearLayout) itemView
					.findViewById(R.id.myquestion_ll);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// item and holder are fields reused across calls; the click listener below reads
		// items.get(position) instead, so it sees the row at click time.
		item = items.get(position);
		if (from.equalsIgnoreCase("own")) {
			holder.centerqll.setVisibility(View.GONE);
			holder.myqll.setVisibility(View.VISIBLE);
			// Remaining open time: the stored close timeout minus the time already elapsed since
			// creation; a positive result means the question is still open.
			timetag = MySharedPreferences.getInt("closetimeout")
					- DateUtil.comLefttime(items.get(position).createtime);
			Log.e("xxsdfsdfsfdfd",
					timetag + " , ");
			// usercomment "0" while still open shows replied-but-uncommented or waiting; "1" or
			// "2" means commented; anything else, or an expired "0", shows closed unless a reply
			// exists. A null usercomment throws here.
			if (item.usercomment.equalsIgnoreCase("0") && timetag > 0) {

				if (items.get(position).isresponse) {
					holder.rep_des.setText("未评论");
					holder.rep_tag.setBackgroundResource(R.drawable.doing_icon);
				} else {
					holder.rep_des.setText("待答复");
					holder.rep_tag.setBackgroundResource(R.drawable.wait_icon);
				}
			} else if (item.usercomment.equalsIgnoreCase("1")
					|| item.usercomment.equalsIgnoreCase("2")) {
				holder.rep_tag.setBackgroundResource(R.drawable.end_icon);
				holder.rep_des.setText("已评论");
			} else {
				if (items.get(position).isresponse) {
					holder.rep_des.setText("未评论");
					holder.rep_tag.setBackgroundResource(R.drawable.doing_icon);
				} else {
					holder.rep_tag.setBackgroundResource(R.drawable.coach_cai);
					holder.rep_des.setText("已关闭");
				}

			}
			// A programid of "0" or null means no linked program, so the label is hidden but keeps
			// its space.
			if (item.programid != null
					&& !item.programid.equalsIgnoreCase("0")) {
				holder.programname.setVisibility(View.VISIBLE);
				holder.programname.setText(item.programname);
			} else {
				holder.programname.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.centerqll.setVisibility(View.VISIBLE);
			holder.myqll.setVisibility(View.GONE);
			// Without a trainer, the avatar and nick keep whatever a recycled row showed.
			if (items.get(position).trainer != null) {
				headerpath = items.get(position).trainer.avatar_url;
				imageManager
						.displayImage_header_image(headerpath, holder.header);
				holder.nick.setText(items.get(position).trainer.username);
			}
			// Uses setText for gender and append for age; with a gender other than "1" or "2" the
			// age is appended to the previous row's text. A null user or gender throws.
			if (item.user.gender.equalsIgnoreCase("1"))
				holder.userinfo.setText("男");
			else if (item.user.gender.equalsIgnoreCase("2"))
				holder.userinfo.setText("女");
			if (item.user_birth != null
					&& !item.user_birth.equalsIgnoreCase(""))
				holder.userinfo.append("   " + StringUtil.getAge(item.user_birth));
		}
		// A null or "0" unread count hides the new-message badge.
		if (item.userunreadcnt != null
				&& !item.userunreadcnt.equalsIgnoreCase("0")) {
			holder.newmessagetag.setVisibility(View.VISIBLE);
		} else {
			holder.newmessagetag.setVisibility(View.GONE);
		}
		holder.content.setText(item.title);
		holder.time.setText(DateUtil.comDate(item.createtime));
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itn = new Intent(context, MyquestionDetail.class);
				itn.putExtra("user", items.get(position).trainer);
				itn.putExtra("from", "student");
				itn.putExtra("title", items.get(position).title);
				if (from.equalsIgnoreCase("own")) {
					itn.putExtra("usercomment",
							items.get(position).usercomment);
					itn.putExtra("isrespone", items.get(position).isresponse);
					itn.putExtra("creattime", items.get(position).createtime);
					itn.putExtra("user_isown", true);
				}
				itn.putExtra("fxurl", items.get(position).poster);
				itn.putExtra("questionid", items.get(position).questionid);
				itn.putExtra("po", position);
				// Request code 12 lets the activity match the result; position is passed as "po",
				// which fits removeitem.
				context.startActivityForResult(itn, 12);

				// Clears the unread badge locally once the question is opened in own mode.
				if (from.equalsIgnoreCase("own")) {
					if (items.get(position).userunreadcnt != null
							&& !items.get(position).userunreadcnt.equalsIgnoreCase("0")) {
						items.get(position).userunreadcnt = "0";
						notifyDataSetChanged();
					}
				}
			}
		});
		return itemView;
	}

	private class ViewHolder {
		public TextView rep_des;
		public TextView userinfo;
		public TextView programname;
		public TextView newmessagetag;
		public ImageView rep_tag;
		public CircularImage header;
		public TextView nick;
		public TextView time;
		public TextView content;
		public LinearLayout centerqll;
		public LinearLayout myqll;
	}
}
