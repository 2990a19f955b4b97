/*
 * Shows the create-circle rules given by the caller, one recycled row per Circle_reason with its
 * rule text and a passed or not-passed icon.
 */
package com.valranor.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.timeline.response.Circle_reason;

import java.util.List;

/** The rules for creating a circle, one row each, marked passed or not. */
public class Check_creatcircleAdapter extends BaseAdapter {
	private final Context context;
	private final List<Circle_reason> rules;

	public Check_creatcircleAdapter(Context context, List<Circle_reason> rules) {
		this.context = context;
		this.rules = rules;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so getItem and getView are not asked for any.
		return rules == null ? 0 : rules.size();
	}

	@Override
	public Object getItem(int position) {
		return rules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.check_addcircle_item, null);
		}
		Circle_reason rule = rules.get(position);
		((TextView) convertView.findViewById(R.id.rule_tv)).setText(rule.rule);
		((ImageView) convertView.findViewById(R.id.pass_iv)).setImageResource(
				"false".equalsIgnoreCase(rule.pass) ? R.drawable.rule_notpass : R.drawable.rule_pass);
		return convertView;
	}
}
