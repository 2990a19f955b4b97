/*
 * Builds a list of numbered count-entry rows inside a scroll view, with a control that appends
 * rows up to ten and a delete button per row that always leaves at least one. Each row's text
 * watcher clamps its count to 1..50 and then refreshes that row's check or cross mark through
 * checkItem. Rows are tracked in vList in the same order as the container's children. Each delete
 * button's tag holds its row index, and deleteitem renumbers these tags so tags, list positions
 * and child positions stay aligned. checkData totals the counts, finds their maximum and records
 * per-row validity tags, which showCheck turns into images.
 */
package com.valranor.program.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.StringUtil;

import java.util.ArrayList;

public class InputInfoView extends LinearLayout implements View.OnClickListener {

	private  final int MAXLINE=10;//最大条目
	private ScrollView sii_scrollview;
	private View sii_add_line;
	private LinearLayout sii_itemcontainer;

	/**
	 * Parallel to sii_itemcontainer's children: index i in both refers to the same row.
	 */
	private ArrayList<InputItem> vList;

	/**
	 * Sum of all non-empty counts, recomputed by checkData.
	 */
	int intotalcount = 0;
	/**
	 * Largest non-empty count, or 0 when every row is empty.
	 */
	int maxcount = 0;

	float maxweight = 0;

	/**
	 * Number of rows found empty during the last checkData pass.
	 */
	int nullitemcount = 0;

	public InputInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.self_input_info, this); 
		initAner();
	}

	private void initAner() {
		sii_scrollview = (ScrollView) findViewById(R.id.sii_scrollview);
		sii_add_line = findViewById(R.id.sii_add_line);
		sii_add_line.setOnClickListener(this);
		sii_itemcontainer = (LinearLayout) findViewById(R.id.sii_itemcontainer);
		vList = new ArrayList<InputInfoView.InputItem>();
		addItem();
	
	}

	private void addItem() {
		// At the limit, the call does nothing.
		if (vList.size() != MAXLINE) {
			View itemview = LayoutInflater.from(getContext()).inflate(
					R.layout.bottom_input__item, null);
			final InputItem item = new InputItem();
			item.counted = (EditText) itemview.findViewById(R.id.bii_ed_count);
			item.deleteimg = (ImageView) itemview
					.findViewById(R.id.bii_deleteimg);
			item.checkbtn = (ImageView) itemview
					.findViewById(R.id.bii_checkbtn);

	 
			item.idtextview=(TextView) itemview.findViewById(R.id.bii_id);
			
			( (TextView) itemview.findViewById(R.id.bii_id)).setText(vList.size()+1+"");
	
			final View deleteview = itemview
					.findViewById(R.id.bii_deleteimg);

			item.counted.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Setting the text here re-enters this watcher once; the second pass sees 50 or an
				// empty string and changes nothing, so it does not loop.
				@Override
				public void afterTextChanged(Editable s) {
					// clamp the count to 1..50, clearing a zero entry
					if (StringUtil.getIntFromString(s.toString()) > 50) {
						item.counted.setText("50");
						item.counted.setSelection(item.counted.getText()
								.length());

					} else if (!s.toString().equals("")
							&& StringUtil.getIntFromString(s.toString()) == 0) {
						item.counted.setText("");
						item.counted.setSelection(item.counted.getText()
								.length());

					}

					// Any edit, including a programmatic one, marks the row changed before its
					// mark is refreshed.
					item.countedchanged = true;
					if (item.needCheckitem) {
						checkItem((Integer) deleteview.getTag());
					}
				}
			});
	 
			// The tag is the row's index in vList, taken before the add below; deleteitem keeps it
			// in step.
			deleteview.setTag(vList.size());
			deleteview.setOnClickListener(this);

			sii_itemcontainer.addView(itemview);
			vList.add(item);
			// The item is added to vList before its text is copied, because setText fires the
			// watcher, which looks the row up by its tag. A new row starts with the previous row's
			// count.
			if(vList.size()>1){
				InputItem newItem=vList.get(vList.size()-1);
				InputItem preItem=vList.get(vList.size()-2);
				newItem.counted.setText(preItem.counted.getText());
			}
		}

	}

	/**
	 * Empty or whitespace-only text shows the cross and stores false in the check tag; anything
	 * else shows the check and stores true.
	 */
	private void checkItem(int index) {
		// Only marks a row once its count has changed.
		if (vList.get(index).countedchanged) {
			String countstr = vList.get(index).counted.getText().toString()
					.trim();

			ImageView checkimg = vList.get(index).checkbtn;
			if (countstr != null && !countstr.equals("")) {
				vList.get(index).checkbtn.setTag(true);
				checkimg.setImageBitmap(StringUtil.getBitmapFromRes(
						R.drawable.markcheck, getContext()));
			} else {
				vList.get(index).checkbtn.setTag(false);
				checkimg.setImageBitmap(StringUtil.getBitmapFromRes(
						R.drawable.markcross, getContext()));
			}
		}
	}

	/**
	 * Rows after the removed one shift down by one: their tags drop to the new index and their
	 * labels to the new 1-based number. Example: deleting index 0 of three rows retags the others
	 * 0 and 1 and relabels them 1 and 2.
	 */
	private void deleteitem(int index) {

		// The last remaining row is never removed.
		if (vList.size() > 1) {

			if (index < vList.size() - 1) {
				for (int i = index + 1; i < vList.size(); i++) {
					vList.get(i).deleteimg.setTag(i - 1);
					( vList.get(i).idtextview).setText(i+"");
				}
			}

			// Removing by position works here because the container and vList are kept in the same
			// order.
			sii_itemcontainer.removeViewAt(index);
			vList.remove(index);
		}

	}

	@Override
	public void onClick(View v) {
		// All row delete buttons share one id, so the row is identified by the button's tag
		// instead.
		switch (v.getId()) {
		case R.id.bii_deleteimg:
			deleteitem((Integer) v.getTag());
			break;
		case R.id.sii_add_line:
			addItem();
			break;
		}

	}

	/**
	 * Each non-empty count must parse as a plain integer; Integer.valueOf throws
	 * NumberFormatException otherwise.
	 */
	private void checkData() {
		intotalcount = 0;
		maxcount = 0;
		maxweight = 0;

		nullitemcount = 0;
		for (int i = 0; i < vList.size(); i++) {

			// check count

			String countstr = vList.get(i).counted.getText().toString().trim();
			if (countstr == null || countstr.equals("")) {
				vList.get(i).checkbtn.setTag(false);
				nullitemcount++;
			} else {
				vList.get(i).checkbtn.setTag(true);
				int nowcount = Integer.valueOf(countstr);
				// A 0 here means no count has been seen yet, so the first count is taken as is.
				if (maxcount == 0) {
					maxcount = nowcount;
				} else {
					maxcount = maxcount < nowcount ? nowcount : maxcount;
				}
				intotalcount += nowcount;
			}
		}

	}

	/**
	 * Reads the Boolean check tag of every row, so every tag must have been set first, as
	 * checkData does; an unset tag fails on unboxing.
	 */
	private void showCheck() {
		for (int i = 0; i < vList.size(); i++) {
			ImageView checkimg = vList.get(i).checkbtn;
			boolean check = (Boolean) checkimg.getTag();
			if (check) {
				checkimg.setImageBitmap(StringUtil.getBitmapFromRes(
						R.drawable.markcheck, getContext()));
			} else {
				checkimg.setImageBitmap(StringUtil.getBitmapFromRes(
						R.drawable.markcross, getContext()));
			}

		}

	}

	/**
	 * Holds one row's views and flags; the row's index lives in the delete button's tag, not here.
	 */
	private class InputItem {

		public EditText counted;

		
		public ImageView deleteimg;

		public ImageView checkbtn;

		
		public TextView idtextview;

		/**
		 * When true, each text change refreshes the row's mark.
		 */
		public boolean needCheckitem = true;
		public boolean countedchanged = false;

		public boolean weightchanged = false;

		
	}

}
