/*
 * Binds a list of device messages to rows that show the poster's avatar, name, text, comment count
 * and formatted time. An owner badge appears when the poster's userid matches the ownerid given to
 * the constructor, and a delete button appears when it matches the userid stored in preferences.
 * Tapping a row opens MessageDetatil for a result with that message's data. Tapping an avatar goes
 * through the adapter's own onClick, which finds the row from the position stored in the avatar's
 * tag. Deleting asks for confirmation, then posts the token and message id, and on a clean
 * response removes that position and redraws.
 */
package com.valranor.club.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.activity.MessageDetatil;
import com.valranor.club.response.DeviceMessage;
import com.valranor.club.response.PostDelCommentRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnClickListener lets one listener instance serve the avatar of every row; the
 * tapped row is recovered from the tag set in getView rather than captured per row.
 */
public class DeviceMessageAdapter extends BaseAdapter implements OnClickListener{
	private final BaseActivity context;
	private final List<DeviceMessage> items;
	/**
	 * Points at the holder of the row bound most recently; every getView call reassigns it.
	 */
	private ViewHolder holder = null;
	/**
	 * Compared case-insensitively with each poster's userid, both for the badge in getView and for
	 * the isowner extra on row taps.
	 */
	private final String ownerid;
	private String headerpath;
	public ImageManager imageManager ;
	private final String devicename;
	public DeviceMessageAdapter(BaseActivity context,
			List<DeviceMessage> feeds,String ownerid,String devicename) {
		super();
		this.context = context;
		this.items = feeds;
		this.ownerid = ownerid;
		imageManager = new ImageManager(context.getApplicationContext());
		this.devicename = devicename;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift down by one for every row after an item
		// that deleteComment removes.
		return position;
	}
	
	/**
	 * Appends into the same list object the caller passed to the constructor, so the caller sees
	 * the new items too; a redraw still needs notifyDataSetChanged.
	 */
	public void addList(List<DeviceMessage> subit){
		if(items.size() !=0){
			items.addAll(subit);
		}
	}
	
	/**
	 * Returns the live backing list, not a copy; edits made through it show after the next
	 * refresh.
	 */
	public List<DeviceMessage> getList(){
		return items;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.messageitem,
					null);
			holder = new ViewHolder();
			holder.header = (CircularImage) v.findViewById(R.id.message_header);
			holder.header.setOnClickListener(this);
			holder.name = (TextView) v.findViewById(R.id.message_name);
			holder.isowner = (TextView)v.findViewById(R.id.message_owner);  //显示是否是主人的留言
			holder.content = (TextView) v.findViewById(R.id.message_content);
			holder.time = (TextView) v.findViewById(R.id.message_time);
			holder.num = (TextView) v.findViewById(R.id.message_num);
			holder.del = (Button)v.findViewById(R.id.message_del);
			holder.bigll = (LinearLayout)v.findViewById(R.id.biggest_ll);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Both this check and the next set VISIBLE or GONE explicitly, because a recycled row
		// still carries the visibility its earlier message left.
		if(items.get(position).user.userid.equalsIgnoreCase(ownerid)){
			holder.isowner.setVisibility(View.VISIBLE);
		}else{
			holder.isowner.setVisibility(View.GONE);
		}
		if (items.get(position).user.userid
				.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
			holder.del.setVisibility(View.VISIBLE);
		} else {
			holder.del.setVisibility(View.GONE);
		}

		// A new listener is set on each bind so the captured position matches the message now
		// shown, not the one a recycled row held before.
		holder.del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(context, null,
						R.string.stringsure, R.string.stringcancel, 0,"确定删除留言?");
				ocd.SetOkandCancelCliListener(new OKandCancleClickListener() {

					@Override
					public void onOkClick(View v) {
						context.showProgressDialog();
						deleteComment(position);
					}

					@Override
					public void onCancleClick(View v) {
					}
				});
				ocd.show();
			}
		});
		
		headerpath = items.get(position).user.avatar_url;
		// This tag is the Integer position that onClick reads back to find the poster.
		holder.header.setTag(position);
		holder.name.setText(items.get(position).user.username);
		holder.content.setText(items.get(position).msg);
		holder.num.setText(items.get(position).msg_comment_count);
		holder.time.setText(DateUtil.comDate(items.get(position).msgtime));
		
		imageManager.displayImage_header_image(headerpath,holder.header);
		// The row listener is also rebuilt per bind so that every extra below is read from the
		// current position at tap time.
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageDetatil.class);
				// The avatar is read from the clicked row's message, not from the shared
				// headerpath field that every bind rewrites.
				intent.putExtra("header", items.get(position).user.avatar_url);
				intent.putExtra("name", items.get(position).user.username);
				intent.putExtra("content", items.get(position).msg);
				intent.putExtra("time", DateUtil.comDate(items.get(position).msgtime));
				intent.putExtra("num", items.get(position).msg_comment_count);
				intent.putExtra("feedid", items.get(position).id);
				intent.putExtra("devicename", devicename);
				intent.putExtra("po", position);
				// Uses the same owner rule as the badge, so the detail screen gets true exactly
				// when the badge was shown.
				if(items.get(position).user.userid.equalsIgnoreCase(ownerid)){
					intent.putExtra("isowner", true);
				}else{
					intent.putExtra("isowner", false);
				}
				// Starting through the activity with request code 3 sends the result to that
				// activity's onActivityResult, not to this adapter.
				context.startActivityForResult(intent, 3);
			}
		});
		return v;

	}
	
	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView isowner;
		public TextView content;
		public TextView time;
		public TextView num;
		public Button del;
		public LinearLayout bigll;
	}
	
	
	/**
	 * Reads items at index x twice, once for the feedid in the request and once in the callback,
	 * where a clean response removes that index and redraws the list.
	 */
	public void deleteComment(final int x){
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedid", items.get(x).id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostDelDeviceComment(new BaseCallback2<PostDelCommentRespone>(PostDelCommentRespone.class) {
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers, PostDelCommentRespone t) {
				context.dismissProgressDialog();
				// A non-null response without error_code counts as success. A response carrying an
				// error code shows its error_reason. A null response changes nothing and shows no
				// message.
				if (t != null && t.error_code == null) {
					items.remove(x);
					notifyDataSetChanged();
				}else if (t != null) {
					BaseActivity.ToastInfoShort(t.error_reason);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				// A network failure closes the dialog and shows the generic network message,
				// leaving the list untouched.
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	@Override
	public void onClick(View v) {
		// Only the avatar id is handled here; any other view routed to this listener is ignored.
		switch (v.getId()){
		case R.id.message_header:
			((CircularImage) v).click("", items.get((Integer) v.getTag()).user.userid, items.get((Integer) v.getTag()).user.idtype);
			break;
		
		default:
			break;
		}
	}
}
