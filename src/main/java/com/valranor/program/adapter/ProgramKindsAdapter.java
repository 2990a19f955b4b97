/*
 * Lists the purpose categories of a CatlistResponse with a name, digest and count. On tap it opens
 * a category screen, passing the tapped purpose name and the whole response. The response is fixed
 * at construction and read directly by position, and there is no refresh method, so showing
 * different data needs a new adapter.
 */
package com.valranor.program.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.program.activity.KindsDetail;
import com.valranor.program.response.CatlistResponse;

public class ProgramKindsAdapter extends BaseAdapter {

	private final BaseActivity context;
	private final CatlistResponse catlist;
	private ViewHolder holder;

	public ProgramKindsAdapter(BaseActivity context, CatlistResponse dataT) {
		this.context = context;
		this.catlist = dataT;
	}

	@Override
	public int getCount() {
		// Both the response and its purpose list must be non-null by the time the view first asks
		// for a count.
		return catlist.purpose.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.program_kinds_item, null);
			holder = new ViewHolder();
			holder.tagname = (TextView) v.findViewById(R.id.tagname);
			holder.tagdes = (TextView) v.findViewById(R.id.tagdes);
			holder.num = (TextView) v.findViewById(R.id.num);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tagname.setText(catlist.purpose.get(position).purpose);
		holder.tagdes.setText(catlist.purpose.get(position).digest);
		// count is passed to setText as it is, so its declared type decides which setText overload
		// runs.
		holder.num.setText(catlist.purpose.get(position).count);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, KindsDetail.class);
				// The purpose name is read by position at tap time, and the same response object
				// is attached under "catlist".
				intent.putExtra("purposename",
						catlist.purpose.get(position).purpose);
				intent.putExtra("catlist", catlist);
				context.startActivity(intent);
			}
		});
		return v;
	}

	private class ViewHolder {
		public TextView tagname;
		public TextView tagdes;
		public TextView num;

	}
}
