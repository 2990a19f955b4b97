/*
 * Lists the users who sent cheers, each with a name, an avatar and two buttons. Both buttons carry
 * their row position as a tag, and onClick uses it to pass that row's comment or user id back to
 * the owning DohiitJiayouUsers activity, which does the actual work.
 */
package com.valranor.program.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.ValranorApplication;
import com.valranor.program.activity.DohiitJiayouUsers;
import com.valranor.program.response.TrainingHallComment;

import java.util.List;

public class DohiitJiayouUsersAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Held by reference, not copied; a null list shows an empty list.
	 */
	private List<TrainingHallComment> mList;
	private DohiitJiayouUsers ba;
	public DohiitJiayouUsersAdapter(DohiitJiayouUsers ba,List<TrainingHallComment> list) {
		super();
		this.ba = ba;
		this.mList = list;
	}
 

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null){
			v = LayoutInflater.from(ba).inflate(R.layout.dohiit_jiayouusers_item, null);
			holder = new ViewHolder();
			holder.jubao = v.findViewById(R.id.jubao);
			holder.dji_playjiayou = v.findViewById(R.id.dji_playjiayou);
			holder.dji_username = (TextView) v.findViewById(R.id.dji_username);
			holder.dji_usericon = (CircularImage) v.findViewById(R.id.dji_usericon);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		// Listeners and tags are reset on every bind, because a reused row must point at its new
		// position.
		holder.dji_playjiayou.setOnClickListener(this);
		holder.dji_playjiayou.setTag(position);
		holder.jubao.setOnClickListener(this);
		holder.jubao.setTag(position);
		
		holder.dji_username.setText(mList.get(position).user.username);
		ValranorApplication.bu.display(holder.dji_usericon, mList.get(position).user.avatar_url);
		return v;
	}

	private class ViewHolder{
		public TextView dji_username;
		public CircularImage dji_usericon;
		public View dji_playjiayou;
		public View jubao;
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons share this handler; the view id picks the action and the tag gives the row.
		int po = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.jubao:
			// Only the user id is passed for the jubao action, while playUserJiayou receives the
			// whole comment.
			this.ba.showJubao(mList.get(po).user.userid);
			break;
		case R.id.dji_playjiayou:
			this.ba.playUserJiayou(mList.get(po));
			break;
		default:
			break;
		}
	}
}
