/*
 * Backs a list of body-part names that the user can tick. Every row is kept in lists, and the
 * ticked rows are kept in bodydatas in the order they were ticked. freshList fills the rows, and
 * getView shows a tick mark for each selected Info. In multi-select mode a row click toggles its
 * Info and refreshes the list. The save button given to the three-argument constructor joins the
 * ticked names and hands them back to the calling activity as its result.
 */
package com.valranor.makeprogram.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChoosetasktypeAdapter extends BaseAdapter {
	private ViewHolder holder = null;
	
	private final List<Info> lists = new ArrayList<Info>();
	private final List<Info> bodydatas = new ArrayList<Info>();
	/**
	 * When true, rows respond to clicks and the arrow is hidden; when false, the adapter only
	 * displays names.
	 */
	private final boolean moresel;
	private final BaseActivity context;
	public ChoosetasktypeAdapter(BaseActivity context,boolean moresel) {
		this.context = context;
		this.moresel=moresel;
	}
	public ChoosetasktypeAdapter(BaseActivity context,boolean moresel,Button save) {
		this.context = context;
		this.moresel=moresel;
		// The save button is shown and wired only in multi-select mode; otherwise it is left as
		// the caller set it.
		if(moresel){
		    save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bodydatas.size() != 0) {
					// Names are joined with commas and no trailing comma, so ticking A then B
					// yields "A,B". The result is returned under the "body" extra, and the
					// activity closes.
					String backresult = "";
					for (int i = 0; i < bodydatas.size(); i++) {
						if (i == bodydatas.size() - 1) {
							backresult = backresult + bodydatas.get(i).getName();
						} else {
							backresult = backresult + bodydatas.get(i).getName()
									+ ",";
						}
					}
					Intent its = new Intent();
					its.putExtra("body", backresult);
					context.setResult(Activity.RESULT_OK, its);
					context.finish();
				} else {
					// With nothing selected, a toast is shown and the activity stays open.
					BaseActivity.ToastInfoShort("请先选择训练部位！");
				}
				
			}
		});
		}
	}
	@Override
	public int getCount() {
		return  lists.size();
	}

	public class Info {
		private boolean issel;
		private String name;

		public Info(boolean issel, String name) {
			super();
			this.issel = issel;
			this.name = name;
		}

		public boolean isIssel() {
			return issel;
		}

		public void setIssel(boolean issel) {
			this.issel = issel;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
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
	 * Appends one unticked Info per name without clearing earlier rows or calling
	 * notifyDataSetChanged, so calling it twice lists every name twice, and the view updates only
	 * on its next refresh.
	 */
	public void freshList(String[] bodypart) {
		for (int i = 0; i < bodypart.length; i++) {
			Info info = new Info(false,bodypart[i]);
			lists.add(info);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.gaiyaoitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) itemView.findViewById(R.id.name_tv);
			holder.cnt = (TextView) itemView.findViewById(R.id.task_cnt_tv);
			holder.arrow = (ImageView) itemView.findViewById(R.id.arrow);
			holder.takesel = (ImageView) itemView.findViewById(R.id.takesel);
			holder.ll = (LinearLayout) itemView.findViewById(R.id.ll);
			holder.ll.setVisibility(View.GONE);
			if(moresel){
				holder.arrow.setVisibility(View.GONE);
			}
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		holder.takesel.setTag(position);
		holder.cnt.setVisibility(View.GONE);
		holder.name.setText(lists.get(position).getName());
		// Visibility is set on both branches because a recycled row view keeps the tick state of
		// the row it last showed.
		if(lists.get(position).isIssel()){
			holder.takesel.setVisibility(View.VISIBLE);
		}else{
			holder.takesel.setVisibility(View.GONE);
		}
		if(moresel){
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// Unticking removes the same Info instance from bodydatas. Ticking is refused with
				// a toast once three are selected, so bodydatas never holds more than three.
				if(lists.get(position).issel){
					lists.get(position).issel=false;
					bodydatas.remove(lists.get(position));
				}else{
					if(bodydatas.size()>=3){
						BaseActivity.ToastInfoShort("最多选择3个");
						return;
					}else{
						lists.get(position).issel=true;
						bodydatas.add(lists.get(position));
					}
				}
				notifyDataSetChanged();
				}
			});
		}

		return itemView;
	}

	private class ViewHolder {
		private TextView name, cnt;
		private ImageView arrow, takesel;
		private LinearLayout ll;
	}

}
