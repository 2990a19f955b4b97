/*
 * Binds a list of Faq entries to rows that show each question and its digest. A null list shows as
 * an empty list.
 */
package com.valranor.program.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.program.response.Faq;

import java.util.List;

public class ProgramFaqAdapter extends BaseAdapter {
	private List<Faq> faqs;
	private Activity ac;
	private ViewHolder holder;
    /**
     * Scratch field that each getView call sets to the entry being bound. It holds no state
     * between calls.
     */
    private Faq mFaq;
	public ProgramFaqAdapter(Activity ac, List<Faq> faqs) {
		this.ac = ac;
		this.faqs = faqs;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never indexes into it.
		return faqs == null ? 0 : faqs.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(ac).inflate(
					R.layout.program_faq_item, null);
			holder = new ViewHolder();
			holder.faqitem_name = (TextView) itemView
					.findViewById(R.id.faqitem_name);
			holder.faqitem_digest = (TextView) itemView
					.findViewById(R.id.faqitem_digest);
			// The holder is cached on the row so that a recycled row skips the findViewById
			// lookups.
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		mFaq=faqs.get(position);
		holder.faqitem_name.setText(mFaq.question);
		holder.faqitem_digest.setText(mFaq.digest);
		return itemView;
	}

	class ViewHolder {
		public TextView faqitem_name;
		public TextView faqitem_digest;
	}

}
