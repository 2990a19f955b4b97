/*
 * Binds Wishlist records into tomorrowphbitem rows showing avatar, name, race and seed state,
 * reusing recycled rows through a ViewHolder tag. The from string chooses the variant: "left"
 * shows the seed image with its cycle multiplier, while any other value hides the seed and shows
 * the running-days count. The seed image comes from the local seeds table indexed by
 * seed_progress, and an avatar tap passes the user's friendship and id to the avatar view's click
 * method.
 */
package com.valranor.square.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.square.respone.Wishlist;

import java.util.List;

public class TomorrowphbAdapter extends BaseAdapter {
	private int max;
	private BaseActivity context;
	private List<Wishlist> items;
	private ViewHolder holder=null;
	private String headerpath;
	public ImageManager imageManager;
	private Wishlist item;
 private String from;
	
	private int praisePosition;

	public TomorrowphbAdapter(BaseActivity context, List<Wishlist> items, String from) {
		super();
		this.context = context;
		this.items = items;
		this.from = from;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	/**
	 * @see BaseAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @see BaseAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * @see BaseAdapter#getItemId(int)
	 */ 
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Appends to the caller's list; the rows appear once notifyDataSetChanged is called.
	 */
	public void addList(List<Wishlist> list) {
		items.addAll(list);
	}
	
	public void additem(Wishlist item) {
		items.add(0,item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=convertView;
		 if(view==null){ 
			 view = LayoutInflater.from(context).inflate(R.layout.tomorrowphbitem, null);
			 holder=new ViewHolder();
			 holder.header=(CircularImage) view.findViewById(R.id.header);
			 holder.name=(TextView) view.findViewById(R.id.name);
			 holder.race=(TextView) view.findViewById(R.id.race);
			 holder.cycle=(ImageView) view.findViewById(R.id.seed_scyle);
			 holder.cycle_num=(TextView) view.findViewById(R.id.seed_scyle_num);
			 holder.sign_count=(TextView) view.findViewById(R.id.sign_count);
			 holder.iv_seed=(ImageView) view.findViewById(R.id.seed);
			 view.setTag(holder);   
		 }else{
	        	holder = (ViewHolder) view.getTag();
		 }
			item = items.get(position);
			headerpath = item.user.avatar_url;
			holder.header.setTag(headerpath);
			holder.name.setText(item.user.username);
			// The raw race string is shown first, then replaced by StringUtil.getRace when it is
			// non-null.
			holder.race.setText(item.user.race);
			if (item.user.race!=null) {
				holder.race.setText(StringUtil.getRace(item.user.race));
			}
			holder.header.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.header.click(items.get(position).user.friendship,items.get(position).user.userid); 
					
				}
			});
			 if (from.equalsIgnoreCase("left")) {
				 holder.sign_count.setVisibility(View.GONE);
				 holder.iv_seed.setVisibility(View.VISIBLE);
				 // A nonzero cycle shows the icon and an "x" label such as "x3"; "0" keeps the
				 // icon's space and removes the label.
				 if(!item.seed_cycle.equalsIgnoreCase("0")){
						holder.cycle.setVisibility(View.VISIBLE);
						holder.cycle_num.setVisibility(View.VISIBLE);
						holder.cycle_num.setText("x" + item.seed_cycle);
						}else{
							holder.cycle.setVisibility(View.INVISIBLE);
							holder.cycle_num.setVisibility(View.GONE);
						}
			}else {
				holder.sign_count.setVisibility(View.VISIBLE);
				holder.iv_seed.setVisibility(View.GONE);
				// Running days get the "次" suffix, e.g. "12" shows "12次".
				holder.sign_count.setText(item.seed_runningdays+"次");
			}
        // Runs in both variants, even when the seed view is hidden; seed_progress must parse to 0
        // through 24, the 25 indices of seeds.
        holder.iv_seed.setBackgroundResource(seeds[Integer.parseInt(item.seed_progress)]);
			imageManager.displayImage(headerpath, holder.header, R.drawable.default_cover,true);
		return view;
	  }
	private int[] seeds={
			R.drawable.seed1, R.drawable.seed2, R.drawable.seed2,
			R.drawable.seed3,
			R.drawable.seed4, 
			R.drawable.seed5, R.drawable.seed6, R.drawable.seed7,
			R.drawable.seed8,
			R.drawable.seed9, 
			R.drawable.seed10, R.drawable.seed11, R.drawable.seed12,
			R.drawable.seed13,
			R.drawable.seed14, 
			R.drawable.seed15, R.drawable.seed16, R.drawable.seed17,
			R.drawable.seed18,
			R.drawable.seed19, 
			R.drawable.seed20, R.drawable.seed21, R.drawable.seed22,
			R.drawable.seed23,
			R.drawable.seed24 };
	
	
private class ViewHolder{
	public TextView time,sign_count,name,race;
	public CircularImage header;
	 public ImageView iv_seed,cycle;
	 public TextView cycle_num;
}
}
