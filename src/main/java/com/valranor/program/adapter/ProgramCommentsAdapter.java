/*
 * Shows program comments as rows with the username, time, message, avatar and star rating. The
 * rows are backed by the caller's list, which the adapter then changes in place. addList appends a
 * batch of comments at the end, and addComment puts one at the front. Neither method calls
 * notifyDataSetChanged, so the list view shows the change only once that call happens. Avatars are
 * loaded through ImageManager.displayImage_header_image.
 */
package com.valranor.program.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Comment;

import java.util.List;

public class ProgramCommentsAdapter extends BaseAdapter {
	/**
	 * This is the caller's list, not a copy, so comments added here also appear in the caller's
	 * list. It must be non-null because getCount calls size on it, and it must accept add calls.
	 */
	private final List<Comment> comments;
	private final Context context;
	private final ImageManager mImageManager;
	private ViewHolder holder;
	private Activity mActivity;

	public ProgramCommentsAdapter(final Context context,
			final List<Comment> comments, Activity activity) {
		this.comments = comments;
		this.context = context;
		this.mImageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return comments.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.program_comments_item, null);
			holder = new ViewHolder();
			holder.tv_program_comment_item_username = (TextView) itemView
					.findViewById(R.id.tv_program_comment_item_username);
			holder.tv_program_comment_item_msgtime = (TextView) itemView
					.findViewById(R.id.tv_program_comment_item_msgtime);
			holder.tv_program_comment_item_msg = (TextView) itemView
					.findViewById(R.id.tv_program_comment_item_msg);
			holder.imgv_program_comment_item_avatar_url = (CircularImage) itemView
					.findViewById(R.id.imgv_program_comment_item_avatar_url);
			holder.rb_program_comment_item_star = (RatingBar) itemView
					.findViewById(R.id.rb_program_comment_item_star);
			// The holder is cached on the row so that a recycled row skips the findViewById
			// lookups.
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		holder.tv_program_comment_item_username
				.setText(comments.get(position).user.username);
		holder.tv_program_comment_item_msgtime
				.setText(comments.get(position).msgtime);
		holder.tv_program_comment_item_msg.setText(comments.get(position).msg);
		mImageManager.displayImage_header_image(
				comments.get(position).user.avatar_url,
				holder.imgv_program_comment_item_avatar_url);
		holder.rb_program_comment_item_star
				.setRating(Float.valueOf(comments.get(position).stars));
		return itemView;
	}

	public void addList(List<Comment> comments) {
		// A null or empty batch is ignored, which leaves the list unchanged.
		if (comments == null || comments.size() == 0) {
			return;
		}
		this.comments.addAll(comments);
	}

	public void addComment(Comment comment) {
		// A comment with no message text is dropped. Any other comment goes in at index 0, so it
		// shows first and every existing row moves down by one.
		if (comment == null || comment.msg == null) {
			return;
		}
		this.comments.add(0, comment);
	}

	private class ViewHolder {
		public TextView tv_program_comment_item_username;
		public TextView tv_program_comment_item_msgtime;
		public TextView tv_program_comment_item_msg;
		public RatingBar rb_program_comment_item_star;
		public CircularImage imgv_program_comment_item_avatar_url;
	}
}
