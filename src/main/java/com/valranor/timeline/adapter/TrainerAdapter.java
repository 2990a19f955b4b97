/*
 * Fills a grid with one image per ImageUrl entry, loading each URL through ImageManager into a row
 * view whose holder is cached in its tag. getItem returns null, so click handlers index the list
 * that was passed in.
 */
package com.valranor.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.club.response.ImageUrl;
import com.valranor.engine.view.ImageManager;

import java.util.List;

public class TrainerAdapter extends BaseAdapter{

	private final Context context;
	private final List<ImageUrl> it;
	private final GridView gl;
	private ViewHolder holder = null;
	public  ImageManager imageManager;
	private String headerpath;

	
	public TrainerAdapter(Context context, List<ImageUrl> it,GridView gl) {
		super();
		this.context = context;
		this.it = it;
		this.gl = gl;
		// The image loader is given the application context rather than the activity.
		this.imageManager = new ImageManager(context.getApplicationContext());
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
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.trainer_pic_item,null);
			holder = new ViewHolder();
			holder.iv_big = (ImageView) view.findViewById(R.id.trainer_pic);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		headerpath=it.get(position).imageurl;
		// The image view is tagged with its URL on every bind, because a recycled view switches to
		// another entry's image.
		holder.iv_big.setTag(headerpath);
		imageManager.displayImage_header_image(headerpath,holder.iv_big);
		
		return view;
	}
	
	private class ViewHolder{
		public ImageView iv_big;
	}

}
