/*
 * Shows the comments on a timeline item as list rows, one per HomeComments entry, each with the
 * author's round avatar and the comment text. The adapter is itself the click listener for the
 * avatar and author-name views. getView stores the row position in each view's tag, and onClick
 * reads it back to find the comment's author and open a profile screen. The list is held by
 * reference, and freshList and addList change it without notifying, so callers call
 * notifyDataSetChanged afterwards; setListSize notifies by itself.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MytextView_fix_clickspan;
import com.valranor.timeline.activity.CoachDatas;
import com.valranor.timeline.activity.UserDatas;
import com.valranor.timeline.response.HomeComments;

import java.util.ArrayList;
import java.util.List;

public class TimelinedetailCommentAdapter extends BaseAdapter implements View.OnClickListener{

	private  final BaseActivity context;
	private List<HomeComments> it = new ArrayList<HomeComments>();
	private ViewHolder holder = null;
	private HomeComments item;
	private final ImageManager imager;
	
	/**
	 * The given list is kept, not copied, so freshList and addList change the caller's list as
	 * well.
	 */
	public TimelinedetailCommentAdapter(BaseActivity context, List<HomeComments> it) {
		super();
		this.context = context;
		this.it = it;
		this.imager=new ImageManager(context);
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


	/***
	 * 	
	 * 刷新列表
	 * */
	public void freshList(List<HomeComments> list){
		// The list is cleared before adding, so passing the adapter's own list object here leaves
		// it empty.
		it.clear();
		it.addAll(list);
	}
	
	/**
	 * 添加列表
	 * */
	public void addList(List<HomeComments> list){
		it.addAll(list);
	}
	
	/**
	 * 数据集合截取后
	 * */
	public void setListSize(int sizecount){
		// Keeps only the last sizecount entries: with 10 comments and sizecount 3 this is
		// subList(7, 10). The result is a view backed by the previous list. A sizecount larger
		// than the size makes the start negative, which subList rejects with
		// IndexOutOfBoundsException.
		it=it.subList(it.size()-sizecount, it.size());
		notifyDataSetChanged();
	}

	@SuppressLint("UseValueOf") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A new row is inflated once and its child views are cached in a ViewHolder stored as its
		// tag, so a recycled row reuses that holder.
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.timeline_detail_comments_item,null);
			holder = new ViewHolder();
			holder.comment_tv = (MytextView_fix_clickspan) view.findViewById(R.id.comment);
			holder.fromuser = (TextView) view.findViewById(R.id.fromuser);
			holder.header = (CircularImage) view.findViewById(R.id.header);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		item = it.get(position);
		holder.header.setVisibility(View.VISIBLE);
		// The listener and the position tag are set on every bind because a recycled row may now
		// show another position, and onClick relies on the Integer tag.
		holder.header.setOnClickListener(this);
		holder.header.setTag(position);
		imager.displayImage_feed_image(item.fromuser.avatar_url, holder.header);
		holder.header.setUserInfo(item.fromuser);
		
		// The name view and the reply form are used only when the comment targets a user with a
		// non-empty userid. Otherwise the name view is hidden and the author's name leads the
		// text.
		if(item.touser!=null&&item.touser.userid!=null&&!item.touser.userid.equalsIgnoreCase("")){
			holder.fromuser.setTag(position);
			holder.fromuser.setOnClickListener(this);
			holder.fromuser.setText(item.fromuser.username);
			holder.fromuser.setVisibility(View.VISIBLE);
			holder.comment_tv.setText("回复 "+item.touser.username+" : "+item.comment);
			// The recipient is passed here, while the plain branch passes the author.
			StringUtil.highlightClick(context, holder.comment_tv, item.touser, null, null);
		}else{
			holder.fromuser.setVisibility(View.GONE);
			holder.comment_tv.setText(item.fromuser.username+" : "+item.comment);
			StringUtil.highlightClick(context, holder.comment_tv, item.fromuser, null, null);
		}
		return view;
	}
	
	private class ViewHolder{
		CircularImage header;
		public MytextView_fix_clickspan comment_tv;
		public TextView fromuser;
	}


	@Override
	public void onClick(View v) {
		// Only the avatar and name views are given this listener, each with an Integer tag, so the
		// cast holds for them.
		int po=(Integer) v.getTag();
		switch (v.getId()) {
		case R.id.header:
			CircularImage.click2("", it.get(po).fromuser.userid, it.get(po).fromuser.idtype, context);
			break;
		case R.id.fromuser:
			// An idtype of "1" opens CoachDatas keyed by "userid"; any other value opens UserDatas
			// keyed by "followid".
			if(!it.get(po).fromuser.idtype.equalsIgnoreCase("1")){
				Intent intent=new Intent(context,UserDatas.class);
				intent.putExtra("followid", it.get(po).fromuser.userid);
				context.startActivity(intent);
			}else{
				Intent intent=new Intent(context,CoachDatas.class);
				intent.putExtra("userid", it.get(po).fromuser.userid);
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}

	
}
