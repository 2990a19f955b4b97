package com.valranor.makeprogram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.program.response.CatlistPurpose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of purposes (or other names) to pick from, one text row each; the row position is the
 * index into the array or list it was built from.
 */
public class ChoosePurposeAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> names = new ArrayList<String>();

	public ChoosePurposeAdapter(Context context, String[] names) {
		this.context = context;
		this.names.addAll(Arrays.asList(names));
	}

	public ChoosePurposeAdapter(Context context, List<CatlistPurpose> purposes) {
		this.context = context;
		for (CatlistPurpose p : purposes) {
			names.add(p.purpose);
		}
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choosepurposeitem, null);
		}
		((TextView) convertView.findViewById(R.id.purpose_tv)).setText(names.get(position));
		return convertView;
	}
}
