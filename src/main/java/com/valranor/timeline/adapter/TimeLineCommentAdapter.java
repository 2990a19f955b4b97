/*
 * Renders timeline comments as one text line per row, with the user names passed to
 * StringUtil.highlightClick. A comment addressed to another user is written as a reply between the
 * two names; otherwise only the author's name comes before the text. setListSize trims the list to
 * its newest tail and redraws.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.MytextView_fix_clickspan;
import com.valranor.timeline.response.HomeComments;

import java.util.ArrayList;
import java.util.List;

public class TimeLineCommentAdapter extends BaseAdapter {
	private final BaseActivity context;
	/**
	 * The constructor stores the caller's list itself, so freshList and addList change that same
	 * list.
	 */
	private List<HomeComments> comments = new ArrayList<HomeComments>();
	private HomeComments item;
	private ViewHolder holder = null;
	private String content;	
	private final OnClickListener onclick;
	private final boolean limit=false;

	public TimeLineCommentAdapter(BaseActivity context ,List<HomeComments> comments, OnClickListener onclick) {
		this.context = context;
		this.onclick=onclick;
		this.comments =comments;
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

	public void freshList(List<HomeComments> list) {
		comments.clear();
		comments.addAll(list);
	}

	public void addList(List<HomeComments> list) {
		comments.addAll(list);
	}
	
	/**
	 * Keeps the last end entries. With 10 comments and end 3, subList(7, 10) leaves entries 7 to
	 * 9. end must lie between 0 and the current size, or subList throws IndexOutOfBoundsException.
	 * The result is a view backed by the previous list.
	 */
	public void setListSize(int end){
		comments=comments.subList(comments.size()-end, comments.size());
		notifyDataSetChanged();
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.timeline_comments_item, null);
			holder = new ViewHolder();
			holder.comment_tv = (MytextView_fix_clickspan)itemView.findViewById(R.id.comment);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		item = comments.get(position);
		// A reply needs a target user whose id is present and non-empty. Then both users are
		// passed to highlightClick; otherwise the target argument is null.
		if(item.touser!=null&&item.touser.userid!=null&&!item.touser.userid.equalsIgnoreCase("")){
			holder.comment_tv.setText(item.fromuser.username +" 回复 "+item.touser.username+" : "+item.comment);
			StringUtil.highlightClick(context, holder.comment_tv, item.fromuser, item.touser, null);
		}else{
			holder.comment_tv.setText(item.fromuser.username +" : "+item.comment);
			StringUtil.highlightClick(context, holder.comment_tv, item.fromuser, null, null);
		}
		return itemView;
	}
	  private class  ViewHolder{
			public MytextView_fix_clickspan comment_tv;
		}
}
