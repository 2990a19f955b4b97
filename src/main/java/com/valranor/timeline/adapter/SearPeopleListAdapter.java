/*
 * Binds a list of users into rows of a shared user-item layout, in one of two modes fixed at
 * construction. In invite mode each row's invite button follows the user's show flag. Otherwise a
 * follow label is shown or hidden by comparing the user's friendship code and id with the id
 * stored under "userid". Both the invite button and the label pass clicks to one listener supplied
 * by the caller, which tells rows apart by the position and holder tags set during binding.
 * Callers fill the rows through freshList or addList.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class SearPeopleListAdapter extends BaseAdapter {
	private final BaseActivity context;
	/**
	 * Owned by the adapter: freshList and addList copy the given elements in, so the caller's list
	 * can change afterwards without changing the rows.
	 */
	private final List<User> items = new ArrayList<User>();
	/**
	 * Reused across getView calls; it holds the user of the row bound most recently, not of any
	 * particular row.
	 */
	private User item;
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private final boolean isinvite;
	private final OnClickListener onclick;

	public SearPeopleListAdapter(BaseActivity context, OnClickListener onclick,boolean isinvite) {
		this.context = context;
		this.isinvite = isinvite;
		this.onclick=onclick;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Neither this nor addList notifies observers, so the rows redraw only after
	 * notifyDataSetChanged is called.
	 */
	public void freshList(List<User> list) {
		items.clear();
		items.addAll(list);
	}

	public void addList(List<User> list) {
		items.addAll(list);
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.mymessageuserlistitem, null);
			holder = new ViewHolder();
			holder.header = (CircularImage) itemView
					.findViewById(R.id.message_header);
			holder.name = (TextView) itemView
					.findViewById(R.id.message_username);
			holder.inivte = (Button) itemView
					.findViewById(R.id.inivte_btn);
			holder.friend_relation = (TextView)itemView.findViewById(R.id.friend_relation);
			holder.bigrl = (RelativeLayout)itemView.findViewById(R.id.bigrl);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// The position tags let the shared listener find the row of a clicked button or label. The
		// label also carries the holder, keyed by its own view id, so the listener can reach that
		// row's views.
		holder.inivte.setTag(position);
		holder.friend_relation.setTag(position);
		holder.friend_relation.setTag(holder.friend_relation.getId(), holder);
		item = items.get(position);
		// The mode only decides which control is set up and given the listener; the avatar and
		// name are bound the same way in both modes.
		if(isinvite){
			if (item.show) {
				holder.inivte.setVisibility(View.VISIBLE);
			} else {
				holder.inivte.setVisibility(View.GONE);
			}
			holder.inivte.setOnClickListener(onclick);
		}else{
			// Friendship code "3" on anyone other than the stored user gets the highlighted "关注"
			// label. Any other code shows the grey "已关注" label, and the stored user's own row
			// hides the label.
			if (item.friendship.equalsIgnoreCase("3") &&!item.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
				holder.friend_relation.setVisibility(View.VISIBLE);
				holder.friend_relation.setText("关注");
				holder.friend_relation.setBackgroundResource(R.drawable.yellow_small_strok);
				holder.friend_relation.setTextColor(Color.parseColor(context.getString(R.color.valranor_textcolor)));
			}else{
				if(item.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
					holder.friend_relation.setVisibility(View.GONE);
				}
				else{
					holder.friend_relation.setVisibility(View.VISIBLE);
					holder.friend_relation.setBackgroundResource(R.drawable.gray_small_coner);
					holder.friend_relation.setTextColor(Color.parseColor(context.getString(R.color.valranor_attention_color)));
					holder.friend_relation.setText("已关注");
				}
			}
			holder.friend_relation.setOnClickListener(onclick);
		}
		// The avatar view also receives the whole user record, which its click handler below
		// relies on together with the id and idtype passed to click.
		imageManager.displayImage_header_image(item.avatar_url, holder.header);
		holder.header.setUserInfo(item);
		holder.name.setText(item.username);
		// The click looks the user up again by the captured position rather than reading the
		// shared item field, which later bindings overwrite.
		holder.header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				holder.header.click("", items.get(position).userid, items.get(position).idtype);
			}
		});
		return itemView;
	}
	  public class  ViewHolder{
			public CircularImage header;
			public TextView name;
			public Button inivte;
			public TextView friend_relation;
			public RelativeLayout bigrl;
		}
}
