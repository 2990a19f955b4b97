/*
 * Binds scanned devices to rows showing the catalog name and picture, the bound owner's name and
 * avatar or a placeholder text, a new-comment badge, and the last poster's avatar and nickname.
 * The delete icon shows only for entries whose istrue flag is set. Confirming the dialog calls
 * delDevice with that row's deviceguid, and a success response removes every entry with that guid.
 * When isprogram is false, a row tap opens DeviceMessageBoard with the device and owner details;
 * when it is true, the tap does nothing.
 */
package com.valranor.club.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.activity.DeviceMessageBoard;
import com.valranor.club.response.Scandevice;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;
import com.valranor.timeline.response.SucessResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceScanAdapter extends BaseAdapter{
	private final BaseActivity context;
	private final List<Scandevice> items;
	private ViewHolder holder = null;
	private String headerpath;
	public ImageManager imageManager ;
	/**
	 * Public and read only at tap time, so changing it after construction changes what the next
	 * row tap does without a rebind.
	 */
	public boolean isprogram;
	public DeviceScanAdapter(BaseActivity context,
			List<Scandevice> feeds,boolean isprogram) {
		super();
		this.context = context;
		this.items = feeds;
		this.isprogram = isprogram;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflation and view lookup happen only for a new row; a recycled row reuses the holder in
		// its tag.
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.scandeviceitem,
					null);
			holder = new ViewHolder();
			holder.header = (ImageView) v.findViewById(R.id.scan_tag);
			holder.title = (TextView) v.findViewById(R.id.scan_title);
			holder.del = (ImageView) v.findViewById(R.id.del_btn);
			holder.last_header = (CircularImage)v.findViewById(R.id.last_header);
			holder.own_header = (CircularImage)v.findViewById(R.id.own_header);
			holder.own_name = (TextView)v.findViewById(R.id.own_nick);
			holder.last_nick = (TextView)v.findViewById(R.id.last_nick);
			holder.device_cnt = (TextView)v.findViewById(R.id.device_cnt);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		
		// The flag controls only the delete icon, and both branches set visibility because rows
		// are recycled.
		if (items.get(position).istrue){
			holder.del.setVisibility(View.VISIBLE);
		}else {
			holder.del.setVisibility(View.GONE);
		}
		
		// The dialog deletes by the row's deviceguid, not its position, so the removal in
		// delDevice matches entries by guid whatever their index is by then.
		holder.del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(context, null,
						                                      R.string.stringsure, R.string.stringcancel, 0,"确定删除掉该器械的扫描记录么?");
				ocd.SetOkandCancelCliListener(new OKandCancleClickListener() {

					@Override
					public void onOkClick(View v) {
						
						delDevice(items.get(position).deviceguid);
					}

					@Override
					public void onCancleClick(View v) {
					}
				});
				ocd.show();
			}
		});
		
		holder.title.setText(items.get(position).catelog_name);
		headerpath = items.get(position).picture;
		imageManager.displayImage_header_image(headerpath, holder.header);   //显示器材的图片
		// An owner counts as bound only when owner and its username are both non-null. Otherwise
		// the owner avatar is hidden and own_name gets the placeholder text, with its visibility
		// left unchanged.
		if (items.get(position).owner!=null && items.get(position).owner.username!=null){
			//存在绑定主人的情况
			holder.own_name.setVisibility(View.VISIBLE);
			holder.own_header.setVisibility(View.VISIBLE);
			holder.own_name.setText(items.get(position).owner.username);
			imageManager.displayImage_header_image(items.get(position).owner.avatar_url, holder.own_header);     //显示绑定主人的头像
		}else {
			//器械没有绑定主人
			holder.own_header.setVisibility(View.GONE);
			holder.own_name.setText("主人暂缺！");
		}
		
		// A null or "0" count hides the badge; any other string, such as "2", is shown as the
		// badge text.
		if (items.get(position).new_comment_count!=null && !items.get(position).new_comment_count.equalsIgnoreCase("0")){
			holder.device_cnt.setVisibility(View.VISIBLE);
			holder.device_cnt.setText(items.get(position).new_comment_count);
		}else {
			holder.device_cnt.setVisibility(View.GONE);
		}
		
		
		// last_msg_user must be non-null. A null or empty avatar_url hides both the last poster's
		// avatar and nickname.
		if (items.get(position).last_msg_user.avatar_url!=null && !items.get(position).last_msg_user.avatar_url.equalsIgnoreCase("")){
			//存在用户留言情况
			holder.last_header.setVisibility(View.VISIBLE);
			holder.last_nick.setVisibility(View.VISIBLE);
			imageManager.displayImage_header_image(items.get(position).last_msg_user.avatar_url, holder.last_header);  
			holder.last_nick.setText(items.get(position).last_msg_user.username);
		}else {
			holder.last_header.setVisibility(View.GONE);
			holder.last_nick.setVisibility(View.GONE);
		}
		// Reads owner's friendship, userid and idtype at tap time; this avatar is only visible in
		// rows where owner and its username are set.
		holder.own_header.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.own_header.click(items.get(position).owner.friendship, items.get(position).owner.userid, items.get(position).owner.idtype);
			}
		});
		
		// The row tap acts only when isprogram is false. The owner extras are filled from whatever
		// owner the row carries at tap time.
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isprogram){
					Intent intent = new Intent(context, DeviceMessageBoard.class);
					intent.putExtra("guid", items.get(position).deviceguid);
					intent.putExtra("ownerstate", items.get(position).ownerstatement);
					intent.putExtra("ownerupdate", items.get(position).ownerupdatetime);
					// Owner extras are only added when the row has a bound owner.
					if (items.get(position).owner != null) {
						intent.putExtra("ownername", items.get(position).owner.username);
						intent.putExtra("owneravatar", items.get(position).owner.avatar_url);
						intent.putExtra("ownerid", items.get(position).owner.userid);
					}
					// The club id comes from the application object, so the context's application
					// must be ValranorApplication.
					intent.putExtra("clubid", ((ValranorApplication)context.getApplicationContext()).getClubid());
					intent.putExtra("devicename", items.get(position).catelog_name);
					// Started without a request code, so no result comes back to the activity.
					context.startActivity(intent);
				}
			}
		});
		return v;

	}
	
	/**
	 * Caches the eight child views of a row so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		public ImageView header;
		public TextView title;
		public ImageView del;
		public TextView device_cnt;
		public CircularImage last_header;
		public CircularImage own_header;
		public TextView own_name;
		public TextView last_nick;
	}
	
	/**
	 * The guid is captured for the callback, which removes matching entries by case-insensitive
	 * guid comparison instead of by position.
	 */
	public void delDevice(final String guid){
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("deviceguid", guid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.DelScandevice(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				context.dismissProgressDialog();
				// Success needs a null error_code and a response equal to "success", ignoring
				// case; any other response shows its error_reason and keeps the list unchanged.
				if (t.error_code == null &&t.response.equalsIgnoreCase("success")){
					BaseActivity.ToastInfoShort("删除成功！");
					// The i-- after each removal keeps the index on the element that shifted into
					// the freed slot. With guids A,B,B,C and guid B: i=1 removes the first B and
					// drops to 0; the loop raises it to 1, where the second B now sits, so it is
					// removed too, leaving A,C.
					for (int i = 0;i<items.size();i++){
						if(items.get(i).deviceguid.equalsIgnoreCase(guid)){
							items.remove(i--);
						}
					}
					notifyDataSetChanged();
				}else {
					BaseActivity.ToastInfoShort(t.error_reason);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				// A network failure only closes the dialog and shows the generic network message,
				// leaving the list unchanged.
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
}
