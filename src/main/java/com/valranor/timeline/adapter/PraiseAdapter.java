/*
 * Feeds a GridView of avatars for users who praised a feed, plus an optional count cell at the
 * end. getView draws each position from the list it. When feedid is set, the last position is
 * drawn as a yellow tile showing listsize instead of that entry's avatar. The adapter is the click
 * listener for every avatar view and reads the clicked position back from the view's tag, so
 * getView and onClick must use the same rule for which position is the count tile. The
 * list-changing methods don't call notifyDataSetChanged, so callers do that afterwards.
 */
package com.valranor.timeline.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.activity.ZanMoreUserList;
import com.valranor.timeline.response.HomeEmotioncomments;
import com.valranor.timeline.response.HomeFeed;

import java.util.ArrayList;
import java.util.List;

public class PraiseAdapter extends BaseAdapter implements View.OnClickListener
{
   
	private List<HomeEmotioncomments>	it	= new ArrayList<HomeEmotioncomments>();
	private ViewHolder							holder	= null;
	private String                headerpath;
	private final BaseActivity					context;
	private GridView gl;
	private String feedid;
	public ImageManager imageManager;
	/**
	 * Number shown on the count tile; the caller sets it, and it does not depend on it.size().
	 */
	public int   listsize;
	private HomeFeed hf;
	
	public PraiseAdapter(BaseActivity c)
	{
		this.context = c;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	public PraiseAdapter(BaseActivity c , List<HomeEmotioncomments> fp, GridView gl)
	{
		this.context = c;
		 // The list is kept by reference, so addList and refreshList later change the caller's
		 // list too.
		 this.it = fp;
		 this.gl = gl;
		 imageManager = new ImageManager(context.getApplicationContext());
	}
	
	public PraiseAdapter(BaseActivity c , List<HomeEmotioncomments> fp,GridView gl, String feedid, int listsize, HomeFeed hf)
	{
		this.context = c;
		 this.it = fp;
		 this.gl = gl;
		 this.feedid = feedid;
		 this.listsize = listsize;
		 this.hf = hf;
		 imageManager = new ImageManager(context.getApplicationContext());
	}
	
	public int getCount()
	{
		return it.size();
	}
	
	public Object getItem(int position)
	{
		return null;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public void addList(List<HomeEmotioncomments> sub_list)
	{
		it.addAll(sub_list);
	}
	
	public void addItem(HomeEmotioncomments item,String feedid)
	{
		// Inserts at the front and also sets feedid, so from the next redraw the last position
		// renders as the count tile.
		it.add(0,item);
		this.feedid = feedid;
	}
	
	public void showmore(List<HomeEmotioncomments> fp,String feedid, int listsize, HomeFeed hf)
	{
		this.it = fp;
		this.feedid = feedid;
		this.listsize = listsize;
		this.hf = hf;
	}
	
	public void refreshList(List<HomeEmotioncomments> alllist)
	{
		it.clear();
		it.addAll(alllist);
	}

	@Override
	public View getView(final int position , View convertView , final ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			   v = LayoutInflater.from(context).inflate(R.layout.praise_listitem, null);
			   holder = new ViewHolder();
			   holder.iv_big = (CircularImage) v.findViewById(R.id.praise_item_iv);
			   holder.iv_small = (ImageView) v.findViewById(R.id.praise_item_small);
			   holder.iv_small.setVisibility(View.GONE);
			   holder.commentsnum = (TextView)v.findViewById(R.id.commentsnum);
			   holder.iv_big.setOnClickListener(this);
			   v.setTag(holder);
		}else{
			holder  = (ViewHolder) v.getTag();
		}
		// onClick finds the row through this position tag, so it is reset on every bind, including
		// on recycled views.
		holder.iv_big.setTag(position);
				
		// Example: with 8 entries and a non-null feedid, positions 0 to 6 show avatars and
		// position 7 shows listsize; with feedid null, all 8 show avatars.
		if (position == it.size()-1 && feedid != null) {
			holder.iv_big.setImageDrawable(new ColorDrawable(Color.parseColor(context.getString(R.color.valranor_yellow))));
			holder.commentsnum.setVisibility(View.VISIBLE);
			holder.commentsnum.setText(listsize+"");
		}else{
			holder.commentsnum.setVisibility(View.GONE);
			headerpath  = it.get(position).user.avatar_url;
			imageManager.displayImage_feed_image(headerpath, holder.iv_big);
			holder.iv_big.setUserInfo(it.get(position).user);
		}
		return v;
	}

	private class ViewHolder
	{
		public CircularImage iv_big;
		public ImageView iv_small;
		public TextView commentsnum;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.praise_item_iv:
				// This repeats the test in getView, so a tap on the count tile opens the full user
				// list with hf as an extra, and any other tap opens that user through
				// CircularImage.click.
				if ((Integer)v.getTag() == it.size()-1 && feedid != null) {
					Intent its = new Intent(context, ZanMoreUserList.class);
					its.putExtra("homefeed", hf);
					context.startActivity(its);
				}else{
					((CircularImage)v).click("",it.get((Integer)v.getTag()).user.userid, it.get((Integer)v.getTag()).user.idtype);
				}
				break;
		}
	}
}
