/*
 * Lists recommended users, each with avatar, username, a race and training-count line, and a tick
 * image that toggles selection. The public checked list runs parallel to the data list by index,
 * and every entry starts as true. Tapping the tick flips both the image and the matching checked
 * entry, so callers can read checked to learn which users stay selected. The list is typed as
 * Parcelable, but getView casts each element to RecommendUser.
 */
package com.valranor.program.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.RecommendUser;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Every element must be a RecommendUser, or the cast in getView throws.
	 */
	private List<Parcelable> mRecommend;// 数据集合
	private ImageManager mImagemanager;
	private ViewHolder holder;
	/**
	 * Index i holds the selection of mRecommend element i. It is sized once in the constructor, so
	 * the data list must not grow afterwards or checked.get fails for the new positions.
	 */
	public List<Boolean> checked ;// checkbox是否选中
	public RecommendAdapter(Activity activity,
			List<Parcelable> recommend) {
		mActivity = activity;
		mRecommend = recommend;		
		mImagemanager = new ImageManager(mActivity);
		checked = new ArrayList<Boolean>();
		// A null list leaves checked empty, and getCount returns 0 so no rows are bound.
		if (mRecommend != null) {
			// 初始化checkbox
			for (int i = 0; i < mRecommend.size(); i++) {
				checked.add(true);
			}
			Log.e("tag", "---" + mRecommend.size());
		}
	}

	@Override
	public int getCount() {
		return mRecommend == null ? 0 : mRecommend.size();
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
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(mActivity).inflate(
					R.layout.recommend_item_view, null);
			holder = new ViewHolder();
			holder.recommend_item_icon = (CircularImage) itemView
					.findViewById(R.id.recommend_item_icon);
			holder.recommend_item_checkbox = (ImageView) itemView
					.findViewById(R.id.recommend_item_checkbox);
			holder.recommend_item_name = (TextView) itemView
					.findViewById(R.id.recommend_item_name);
			holder.recommend_item_desc = (TextView) itemView
					.findViewById(R.id.recommend_item_desc);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		RecommendUser user = (RecommendUser) mRecommend.get(position);
		mImagemanager.displayImage(user.avatar_url,
				holder.recommend_item_icon, R.drawable.default_cover, true);
		// The view tag mirrors the checked entry so the click handler can read the current state
		// from the view itself. It is reset on every bind because the view may be recycled from
		// another row.
		if (checked.get(position)) {
			holder.recommend_item_checkbox.setImageResource(R.drawable.tick);
			holder.recommend_item_checkbox.setTag(true);
		} else {
			holder.recommend_item_checkbox
					.setImageResource(R.drawable.tick_dis);
			holder.recommend_item_checkbox.setTag(false);
		}
		Log.e("tag", "checkedsize-" + checked.size());
		holder.recommend_item_checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on a ticked row shows tick_dis and stores false at that position; a second
				// tap restores tick and true.
				if ((Boolean) v.getTag()) {
					((ImageView) v).setImageResource(R.drawable.tick_dis);
					checked.set(position, false);
					v.setTag(false);
				} else {
					((ImageView) v).setImageResource(R.drawable.tick);
					checked.set(position, true);
					v.setTag(true);
				}
			}
		});
		holder.recommend_item_name.setText(user.username);
		// With a training count of 12, the line reads "种族:" plus the race text from
		// StringUtil.getRace, a space, then "训练总数:12".
		StringBuffer str = new StringBuffer();
		str.append("种族:");
		str.append(StringUtil.getRace(user.race));
		str.append(" ");
		str.append("训练总数:");
		str.append(user.total_training_count);
		holder.recommend_item_desc.setText(str.toString());
		return itemView;
	}

	/**
	 * @describe ___ 数据管理
	 */
	private class ViewHolder {
		public CircularImage recommend_item_icon;// 用户头像
		public ImageView recommend_item_checkbox;// 选择框
		public TextView recommend_item_name;// 用户名
		public TextView recommend_item_desc;// 种族，训练总数
	}
}
