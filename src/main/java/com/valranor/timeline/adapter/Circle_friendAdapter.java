/*
 * Lists the circles the user follows, each with an icon, a name and an unread-feed badge, and
 * shows an add-circle area on the last row only. Tapping a row clears its badge, stores "0" as its
 * count and opens HometimeLine for that circle with request code 2. Tapping the add-circle area
 * opens CheckAddCircleenable. A long press asks for confirmation and then calls delete_circle,
 * which posts the delete and drops the row once the server reports no error.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.tab.HometimeLine;
import com.valranor.circle.CheckAddCircleenable;
import com.valranor.timeline.response.Circle_group;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Circle_friendAdapter extends BaseAdapter implements View.OnClickListener , View.OnLongClickListener{

	private List<Circle_group> it = new ArrayList<Circle_group>();
	private final BaseActivity context;
	private ViewHolder holder = null;
	private Circle_group item ;
	public ImageManager imageManager;
	private int longclickpo;
	
	public Circle_friendAdapter(BaseActivity context) {
		this.context = context;
		imageManager=new ImageManager(this.context.getApplicationContext());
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

	public void addItem(Circle_group sub_list) {
		it.add(sub_list);
	}
	
	/**
	 * Adopts the given list as the backing list after emptying the old one; neither this nor
	 * addItem or addList notifies the list view, so callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void refresh(List<Circle_group> its){
		it.clear() ;
		this.it = its ;
	}
	
	public void addList(List<Circle_group> its){
		it.addAll(its) ;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View item_view = convertView;
		if (item_view == null) {
			item_view = LayoutInflater.from(context).inflate(R.layout.circle_group_item, null);
			holder = new ViewHolder();
			holder.header = (ImageView) item_view.findViewById(R.id.header);
			holder.name = (TextView) item_view.findViewById(R.id.name);
		
			holder.newfeed_num = (TextView) item_view.findViewById(R.id.newfeed_num);
			holder.addcirclerl = (RelativeLayout) item_view.findViewById(R.id.addcircle_rl) ;
			holder.bigrl = (RelativeLayout) item_view.findViewById(R.id.timeline_item_pic_userinfo_rl) ;
			item_view.setTag(holder);
			
		}else {
			holder = (ViewHolder) item_view.getTag();
		}
		
		item = it.get(position) ;
		imageManager.displayImage_header_image(item.iconurl, holder.header);
		holder.name.setText(item.groupname) ;
		
		// Only the last row shows the add-circle area: with 3 circles, position 2 shows it and
		// positions 0 and 1 hide it.
		if(position ==(it.size()-1)){
			holder.addcirclerl.setVisibility(View.VISIBLE) ;
		}else{
			holder.addcirclerl.setVisibility(View.GONE) ;
		}
			
		// A null count or "0" hides the badge; any other text, even non-numeric, is shown as is.
		if(item.newfeedcnt == null || item.newfeedcnt.equalsIgnoreCase("0")){
			holder.newfeed_num .setVisibility(View.GONE) ;
		}else{
			holder.newfeed_num.setVisibility(View.VISIBLE) ;
			holder.newfeed_num.setText(item.newfeedcnt);
		}
		
		// The row carries two tags: the position under its own view id for both handlers, and the
		// holder as the plain tag so a click can hide this row's badge directly. Tags and
		// listeners are reset on every bind because a recycled row changes position.
		holder.bigrl.setTag(holder.bigrl.getId(), new Integer(position));
		holder.bigrl.setTag(holder) ;
		holder.addcirclerl.setTag(new Integer(position)) ;
		
		holder.bigrl.setOnClickListener(this) ;
		holder.bigrl.setOnLongClickListener(this) ;
		holder.addcirclerl.setOnClickListener(this) ;
		
		return item_view;
	}

	@Override
	public boolean onLongClick(View v) {
		// The position is kept in a field because the confirm callback runs later and reads it
		// then; returning true consumes the long press so no click follows.
		longclickpo = (Integer) v.getTag(v.getId());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定取消关注"+it.get(longclickpo).groupname+"？")
				.setCancelable(true).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				delete_circle(longclickpo);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeline_item_pic_userinfo_rl :
			int po = (Integer) v.getTag(v.getId()) ;
			ViewHolder subholder = (ViewHolder) v.getTag() ;
			subholder.newfeed_num.setVisibility(View.GONE) ;
			// Setting newfeedcnt to "0" keeps the badge hidden when this row is bound again, not
			// just until the next redraw.
			it.get(po).newfeedcnt = "0" ;
			Intent intent = new Intent(context , HometimeLine.class) ;
			intent.putExtra("from", "circle_line_friend") ;
			intent.putExtra("item", it.get(po)) ;
			// Request code 2 comes back to the hosting activity's onActivityResult.
			context.startActivityForResult(intent, 2) ;
			
			break;
		case R.id.addcircle_rl:
			Intent its = new Intent(context,CheckAddCircleenable.class);
			context.startActivity(its);
			break;
		default:
			break;
		}
	}
	
	private class ViewHolder {
		public ImageView header;
		public TextView name,newfeed_num;
		public RelativeLayout addcirclerl, bigrl;
	}
	
	/**
	 * Sends the token and the circle's groupid as a JSON body; a JSON error is only printed and
	 * the request still goes out. po is the index captured when the dialog opened, and on success
	 * that index is removed and the list redrawn.
	 */
	public void delete_circle(final int po) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token" , MySharedPreferences.getString("token")) ;
			obj.put("groupid", it.get(po).groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.Circle_deletesave(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
									 SucessResponse t) {
				context.dismissProgressDialog();
				if(t != null && t.error_code == null) {
					it.remove(po) ;
					notifyDataSetChanged();
				}else{
					// A body with an error_code shows its error_reason as a toast; no body shows
					// nothing.
					if(t!= null){
						BaseActivity.ToastInfoShort(t.error_reason);
					}

				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		},obj.toString());
	}

}
