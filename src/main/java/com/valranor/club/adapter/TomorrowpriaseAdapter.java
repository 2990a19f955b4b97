/*
 * Binds a list of comments to rows that each show the commenting user's avatar in a circular
 * image, with the small badge image always hidden. The adapter itself is the click listener for
 * every avatar. getView records the row position in a keyed tag on the avatar, and onClick reads
 * that tag back. It then calls click on the avatar with an empty first argument and that user's id
 * and id type.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Comment;
import com.valranor.engine.view.ImageManager;

import java.util.List;

/**
 * 明日之星点赞列表适配器
 */
public class TomorrowpriaseAdapter extends BaseAdapter implements View.OnClickListener{
	private ViewHolder holder = null;
	private final Context context;
	public ImageManager imageManager;
	private String headerpath;
	private final List<Comment> comments;

	/**
	 * The list is kept by reference, not copied, so getCount and getView always read the caller's
	 * current list; changes made to it appear after the caller notifies the adapter.
	 */
	public TomorrowpriaseAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item object; rows are built straight from the comments list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.praise_listitem, null);
			holder = new ViewHolder();
			holder.iv_big = (CircularImage) itemView.findViewById(R.id.praise_item_iv);
			holder.iv_small = (ImageView) itemView.findViewById(R.id.praise_item_small);
			
			// One listener instance serves every row, so onClick has to recover the row from the
			// view's keyed tag rather than from a captured position.
			holder.iv_big.setOnClickListener(this);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// 位置存放在带键的 tag 中，普通 tag 留给头像地址
		holder.iv_big.setTag(R.id.praise_item_iv, position);
		// Hidden on every bind, including recycled rows, so the badge never shows in this list.
		holder.iv_small.setVisibility(View.GONE);
		headerpath = comments.get(position).user.avatar_url;
		holder.iv_big.setTag(headerpath);
		imageManager.displayImage_header_image(headerpath,holder.iv_big);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The position comes from the keyed tag written on each bind, so a recycled avatar always
		// resolves to the row it was last bound to, not the one it was first created for.
		case R.id.praise_item_iv:
			((CircularImage)v).click("",comments.get((Integer) v.getTag(R.id.praise_item_iv)).user.userid,comments.get((Integer) v.getTag(R.id.praise_item_iv)).user.idtype);
			break;

		default:
			break;
		}
	}
	
	private class ViewHolder
	{
		public CircularImage iv_big;
		public ImageView iv_small;
	}


}
