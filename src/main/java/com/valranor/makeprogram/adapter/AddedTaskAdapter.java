/*
 * Lists the names of tasks picked so far, each with a delete icon that removes that entry from the
 * hosting Mp_AddTaskToJob's checkedList and redraws. The list is held by reference, not copied, so
 * changes the caller makes to it show here after a refresh.
 */
package com.valranor.makeprogram.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.makeprogram.activity.Mp_AddTaskToJob;
import com.valranor.program.response.Task;

import java.util.ArrayList;
import java.util.List;

public class AddedTaskAdapter extends BaseAdapter {

	private List<Task> list = new ArrayList<Task>();
	private final Mp_AddTaskToJob context;
	private ViewHolder holder = null;

	public AddedTaskAdapter(Mp_AddTaskToJob context, List<Task> list) {
		this.context = context;
		this.list = list;
	}

	private class ViewHolder {
		private TextView tv;
		private ImageView del;

	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setList(List<Task> list){
		this.list = list;
	}
	
	public void addItem(Task item){
		list.add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.textview_view_without_padding, null);
			holder = new ViewHolder();
			holder.tv = (TextView) v.findViewById(R.id.tv);
			holder.del = (ImageView) v.findViewById(R.id.del_iv);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// 为这个删除图标设置tag,为了在删除的时候获取对象
		holder.del.setTag(position);
		holder.tv.setText(list.get(position).catname);
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				// Removes by index from the activity's checkedList, then lets the activity refresh
				// its count and redraws this list.
				context.checkedList.remove(position);
				context.setCheckedNum();
				notifyDataSetChanged();
			}
		});
		return v;
	}

}
