/*
 * Shows two groups of categories in one list: body-part categories first, then training-purpose
 * categories, each group led by a header row. bodyCount splits positions between the two lists.
 * getCount recomputes it, and getView and onItemclick both use the value from the last count.
 * onItemclick sends the chosen entry to KindsDetail with a boolean that says which group it came
 * from.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.program.activity.KindsDetail;
import com.valranor.program.response.CatlistBody;
import com.valranor.program.response.CatlistPurpose;

import java.util.List;

public class KindsAdapter extends BaseAdapter{
	private List<CatlistBody> mKindsBody;
	private List<CatlistPurpose> mKindsPurpose;
	private BaseActivity mActivity;
	private ViewHolder holder=null;
	/**
	 * The number of body-part entries. Positions below it index mKindsBody, and positions from it
	 * upward index mKindsPurpose after bodyCount is subtracted.
	 */
	int bodyCount=0;
	int purposeCount=0;
	public KindsAdapter(List<CatlistBody> list,List<CatlistPurpose> listp,BaseActivity ac){
		this.mKindsBody=list;
		this.mKindsPurpose=listp;
		this.mActivity=ac;
		bodyCount=mKindsBody==null?0:mKindsBody.size();
		purposeCount=mKindsPurpose==null?0:mKindsPurpose.size();
	}
	@Override
	public int getCount() {
		// The counts are recomputed here because the adapter holds the caller's lists by
		// reference, and their sizes can change after construction.
		bodyCount=mKindsBody==null?0:mKindsBody.size();
		purposeCount=mKindsPurpose==null?0:mKindsPurpose.size();
		return bodyCount+purposeCount;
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
			itemView = LayoutInflater.from(mActivity).inflate(
					R.layout.vp_kinds_item, null);
			holder = new ViewHolder();
			holder.vki_top = (TextView) itemView.findViewById(R.id.vki_top);
			holder.vki_name = (TextView) itemView.findViewById(R.id.vki_name);
			holder.vki_cnt = (TextView) itemView.findViewById(R.id.vki_cnt);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Example with 3 body and 2 purpose entries: rows 0-2 show body items, rows 3-4 show
		// purposes, and the headers appear on rows 0 and 3. If bodyCount is 0, row 0 takes the
		// purpose header.
		if(position==0&&bodyCount>0){
			holder.vki_top.setVisibility(View.VISIBLE);
			holder.vki_top.setText("按部位分类");
		}else if(position==bodyCount){
			holder.vki_top.setVisibility(View.VISIBLE);
			holder.vki_top.setText("按训练目的分类");
		}else{
			holder.vki_top.setVisibility(View.GONE);
		}
		// Purpose rows are indexed by position minus bodyCount. With 3 body entries, row 4 reads
		// mKindsPurpose index 1.
		if(position<bodyCount){
			
			holder.vki_name.setText(mKindsBody.get(position).body);
			holder.vki_cnt.setText(mKindsBody.get(position).count);
		}else{
			holder.vki_name.setText(mKindsPurpose.get(position-bodyCount).purpose);
			holder.vki_cnt.setText(mKindsPurpose.get(position-bodyCount).count);
		}
		return itemView;
	}
	private class ViewHolder {
		public TextView vki_top;
		public TextView vki_name;
		public TextView vki_cnt;
	}
	/**
	 * @param po 位置
	 */
	public void onItemclick(int po) {
		// kindtype true means the "kinds" extra holds a CatlistBody, and false means it holds a
		// CatlistPurpose. The same position split as getView picks the entry. With 3 body entries,
		// po 3 sends purpose index 0.
		Intent intent=new Intent();
		if(po<bodyCount){
			intent.putExtra("kindtype", true);
			intent.putExtra("kinds",mKindsBody.get(po));
		}else{
			intent.putExtra("kindtype", false);
			intent.putExtra("kinds",mKindsPurpose.get(po-bodyCount));
		}
		intent.setClass(mActivity,KindsDetail.class);
		mActivity.startActivity(intent);
	}
}
