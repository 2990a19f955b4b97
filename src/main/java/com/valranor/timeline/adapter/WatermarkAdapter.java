/*
 * Fills a grid of watermark choices from the WaterMarks object passed to refreshList. getCount
 * reads mitem.pics, so refreshList must be called before the adapter is attached. Each cell loads
 * iconurl into iv, with padding from setPadding, and picurl into ivdown. The overlay bgiv shows
 * the bitmap bt only for items flagged withoutbg.
 */
package com.valranor.timeline.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.WaterMarks;

public class WatermarkAdapter extends BaseAdapter implements View.OnClickListener {

	private ViewHolder holder = null;
	private final BaseActivity context;
	public ImageManager imageManager;
	private WaterMarks mitem;
	private int padding;
	private Bitmap bt;
	
	public WatermarkAdapter(BaseActivity context ) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		// Throws if refreshList has not set mitem yet.
		return mitem.pics.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void refreshList(WaterMarks item) {
		
		this.mitem = item;
	}
	
	public void setPadding(int i){
		// Takes effect on cells bound after this call; it does not notify the view.
		this.padding = i;
	}
	
	private String headerpath;
	private String  headerpathpic;
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.addimgfilter_gv_item,null);
			holder = new ViewHolder();
			
			holder.iv = (ImageView) v.findViewById(R.id.iv);
			holder.bgiv = (ImageView) v.findViewById(R.id.bgiv);
			holder.ivdown = (ImageView) v.findViewById(R.id.ivdown);
			holder.bgrl = (RelativeLayout) v.findViewById(R.id.bgrl);

			v.setBackgroundColor(Color.BLACK);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.iv.setPadding(padding, padding, padding, padding);
		
		// Every path sets bgiv's visibility, so a reused cell never keeps the previous item's
		// overlay.
		if(bt!=null){
			if(mitem.pics.get(position).withoutbg){
				holder.bgiv.setVisibility(View.VISIBLE);
				holder.bgiv.setImageBitmap(bt);
			}else{
				holder.bgiv.setVisibility(View.GONE);
			}
		}else{
			holder.bgiv.setVisibility(View.GONE);
		}
	
		headerpath = mitem.pics.get(position).iconurl;
		headerpathpic = mitem.pics.get(position).picurl;
		imageManager.displayImage_header_image(headerpath, holder.iv);
		imageManager.displayImage_header_image(headerpathpic, holder.ivdown);
		return v;
	}
	@Override
	public void onClick(View v) {

	}
	
	private class ViewHolder {
		public ImageView iv;
		public ImageView bgiv;
		public ImageView ivdown;
		public RelativeLayout bgrl;
		
	}
	
}
