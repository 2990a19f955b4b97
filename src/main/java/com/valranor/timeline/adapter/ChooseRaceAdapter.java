/*
 * Lists race options, each with a tag and a description, and marks the selected one with a visible
 * check image and a green tag background. updateUserfile posts a profile update through
 * ApiProvider.PostUserfile whose JSON body carries the access token and the chosen race. On a
 * reply without error_code it stores the returned race in MySharedPreferences, makes the given row
 * the only selected one and refreshes the list. The Raceinfo list is the caller's own, so the
 * issel flags it changes are seen by the caller as well.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.info.Raceinfo;
import com.valranor.timeline.request.UpdateUserfileRequest;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRaceAdapter extends BaseAdapter {
	private final List<Raceinfo> it;
	private final BaseActivity context;
	private ViewHolder holder = null;
	private Raceinfo item;

	public ChooseRaceAdapter(BaseActivity context, List<Raceinfo> it) {
		super();
		this.context = context;
		this.it = it;

	}

	@Override
	public int getCount() {

		return it.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView tag;
		public ImageView sel;
		public TextView desc;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.chooseraceitem_new, null);
			holder = new ViewHolder();
			holder.sel = (ImageView) itemView.findViewById(R.id.sel);
			holder.desc = (TextView) itemView.findViewById(R.id.desc);
			holder.tag = (TextView) itemView.findViewById(R.id.tag);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		item = it.get(position);
		holder.desc.setText(item.getDesc());
		holder.tag.setText(item.getTag());
		// Both branches set visibility and background, since a recycled row still shows the state
		// of whichever row used it last.
		if (item.issel) {
			holder.sel.setVisibility(View.VISIBLE);
			holder.tag.setBackgroundResource(R.drawable.chooserace_sel_green_bg);
		} else {
			// INVISIBLE keeps the check's space in the layout, so the text does not move when the
			// selection changes.
			holder.sel.setVisibility(View.INVISIBLE);
			holder.tag.setBackgroundResource(R.drawable.circle_white_btn);
		}

		return itemView;
	}

	private void updateUserfile(String race, final int position) {
		context.showProgressDialog();
		UpdateUserfileRequest req = new UpdateUserfileRequest();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			// Only race carries a value; every other profile field is sent as an empty string.
			obj.put("nickname", "");
			obj.put("signature", "");
			obj.put("birth", "");
			obj.put("gender", "");
			obj.put("race", race);
			obj.put("height", "");
			obj.put("weight", "");
			obj.put("privacy", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUserfile(
				req,
				new BaseCallback2<TimelineUserprofileMainResponse>(
						TimelineUserprofileMainResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							TimelineUserprofileMainResponse t) {
						context.dismissProgressDialog();
						if (t != null && t.error_code == null) {
							// Afterwards exactly one row has issel set: position is set true and
							// every other index false, so choosing row 2 of four clears rows 0, 1
							// and 3.
							it.get(position).issel = true;
							MySharedPreferences.putString("race",
									t.race);
							for (int i = 0; i < it.size(); i++) {
								if (i != position) {
									it.get(i).issel = false;
								}

							}
							notifyDataSetChanged();
						} else {
							// t may be null here, and then the network error string is shown
							// instead of an error reason.
							BaseActivity.ToastInfoShort(t != null ? t.error_reason+"" : context.getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort("网络不稳定，稍后再试！");
					}
				}, obj.toString());
	}
}
