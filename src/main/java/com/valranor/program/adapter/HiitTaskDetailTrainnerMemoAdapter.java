/*
 * Lists trainer memos, each showing the trainer's name, verification text and avatar above the
 * memo message. The owner fills the list with refreshListData or addListData, and the avatars load
 * through an ImageManager built on the application context.
 */
package com.valranor.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.HittaskDetailMemo;

import java.util.ArrayList;
import java.util.List;

public class HiitTaskDetailTrainnerMemoAdapter extends BaseAdapter implements View.OnClickListener{

	private final Context context;
    /**
     * Starts as an empty list, so the count is 0 before any data arrives rather than failing on
     * null.
     */
    private List<HittaskDetailMemo> it = new ArrayList<HittaskDetailMemo>();
    private final ImageManager mImageManager;
	public HiitTaskDetailTrainnerMemoAdapter(Context context) {
		super();
		this.context = context;
		mImageManager = new ImageManager(context.getApplicationContext());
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
 
	private ViewHolder holder;
	/**
	 * Swaps in the caller's list itself without copying it. Neither this nor addListData redraws
	 * the list, so the caller must call notifyDataSetChanged afterwards.
	 */
	public void refreshListData(List<HittaskDetailMemo> it){
		this.it = it;
	}
	/**
	 * Appends into whichever list is current, which after refreshListData is the caller's own
	 * list.
	 */
	public void addListData(List<HittaskDetailMemo> it){
		this.it.addAll(it);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.hiittaskdetailtrainermemoitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.name);
			// The digest field holds the view with id time, and it shows the trainer's
			// verification text rather than a time.
			holder.digest = (TextView) v.findViewById(R.id.time);
			holder.memo = (TextView) v.findViewById(R.id.memo);
			holder.header = (CircularImage) v.findViewById(R.id.header);
			
		}else{
			holder = (ViewHolder) v.getTag();
		}
		// The tag is set on every bind, for new and reused rows alike, so the holder always stays
		// attached to the row.
		v.setTag(holder);
		
		holder.name.setText(it.get(position).trainer.username);
		holder.digest.setText(it.get(position).trainer.verifiedinfo);
		mImageManager.displayImage_header_image(it.get(position).trainer.avatar_url, holder.header);
		holder.memo.setText(it.get(position).msg);
		return v;
	}

	private class ViewHolder{
		public TextView name;
		public TextView digest;
		public TextView memo;
		public CircularImage header;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
