/*
 * Drives a two-sided chat list: each message is sorted into a left (other party) or right (own)
 * bubble, inflated from the matching layout and bound with text, avatar and a timestamp that
 * appears only at the first row and after gaps. One popup is built once and shared by every row;
 * each long press re-aims its copy and delete touch listeners at the pressed row before showing it
 * above the bubble. The add and refresh methods change the backing list but never call
 * notifyDataSetChanged, so callers must. blackin is a static helper that posts a block request for
 * a user id.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.TextManager;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.MymessageDetailRespone;
import com.valranor.timeline.response.SucessResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答
 * */
public class MyQuestiongChattingAdapter extends BaseAdapter implements OnClickListener  {
	
	/**
	 * Backing message list; addList and addlastList mutate it in place, while freshList clears the
	 * current list and then swaps in the caller's list.
	 */
	private List<MymessageDetailRespone> it;
	private MymessageDetailRespone item;
	private final LayoutInflater inflater;
	private final BaseActivity context;
	public ImageManager imageManager;
	/**
	 * Both holders are fields overwritten on every getView, so they point at the most recently
	 * bound left or right row.
	 */
	private ViewHolder holder = null;
	private ViewHolder holder2 = null;
	/**
	 * Id passed to the left avatar's click and used to enable it; setinfo replaces it together
	 * with the left avatar URL.
	 */
	private String userid;
	private final String from;
	private String headerleft;
    private PopupWindow popupWindow;
    private TextView copyTv;//复制按钮
    private TextView deleteTv;//删除按钮

	public MyQuestiongChattingAdapter(BaseActivity context,List<MymessageDetailRespone> it,
			String userid,String from,String header_left){
		this.context=context;
		this.it=it;
		this.userid=userid;
		this.from=from;
		headerleft=header_left;
		inflater = LayoutInflater.from(context);
		imageManager = new com.valranor.engine.view.ImageManager(context.getApplicationContext());
		initPopupWindow(inflater);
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
	
	public void setinfo(String userid,String header_left){
		this.userid=userid;
		headerleft=header_left;
	}
	@Override
	public int getItemViewType(int position) {
		// Only 1 or 2 is returned. When the logged-in user is neither sender nor receiver, sides
		// are chosen relative to the first message's sender. Otherwise a message sent by the
		// logged-in user goes right (2) and anything else goes left (1). For example, with
		// logged-in id "7", a message from "7" to "3" returns 2.
		if(!it.get(position).from.equalsIgnoreCase(MySharedPreferences.getString("userid")) && 
				!it.get(position).to.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
			// A receiver of "0" takes the other branch: such a row goes left only when it shares
			// the first message's sender and the adapter was built with from "coach".
			if(!it.get(position).to.equalsIgnoreCase("0")){
				if(TextUtils.isEmpty(it.get(position).from)==false &&
						it.get(0).from.equalsIgnoreCase(it.get(position).from)==false){
					return 1;
				}else{
					return 2;
				}
			}else{
			if(it.get(0).from.equalsIgnoreCase(it.get(position).from)==true && from.equalsIgnoreCase("coach")){
				return 1;
			}else{
				return 2;
			}}
		} else {
			if(TextUtils.isEmpty(it.get(position).from)==false &&
					it.get(position).from.equalsIgnoreCase(MySharedPreferences.getString("userid"))==true){
				return 2;
			}else{
				return 1;
			}
		}
	}
	@Override
	public int getViewTypeCount() {
		// ListView needs every type to be below this count, so 3 covers types 1 and 2.
		return 3;
	}
	public List<MymessageDetailRespone> addItem(MymessageDetailRespone info){
		it.add(info);
		return it;
	}
	public List<MymessageDetailRespone> addList(List<MymessageDetailRespone> info){
		it.addAll(0, info);
		return it;
	}
	public List<MymessageDetailRespone> freshList(List<MymessageDetailRespone> info){
		it.clear();
		it=info;
		return it;
	}
	public List<MymessageDetailRespone> addlastList(List<MymessageDetailRespone> info){
		it.addAll(info);
		return it;
	}
	
	
	@SuppressLint("UseValueOf")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Because types are reported to the ListView, a recycled convertView always comes from the
		// same type, so the tag cast matches the layout.
		if (convertView == null) {
			switch (type) {
			case 1:
				convertView = inflater.inflate(R.layout.chatting_left, parent,false);
				holder = new ViewHolder();
				holder.content=(TextView) convertView.findViewById(R.id.other_text);
				holder.header=(CircularImage) convertView.findViewById(R.id.other_header);
				holder.time=(TextView) convertView.findViewById(R.id.othertime);
				holder.header.setOnClickListener(this);
				convertView.setTag(holder);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.chatting_right,parent, false);
				holder2 = new ViewHolder();
				holder2.content=(TextView) convertView.findViewById(R.id.my_text);
				holder2.header=(CircularImage) convertView.findViewById(R.id.my_header);
				holder2.time=(TextView) convertView.findViewById(R.id.mytime);
				holder2.header.setOnClickListener(this);
				// The right avatar is loaded only at inflation, since it is always the logged-in
				// user's stored header.
				imageManager.displayImage_header_image(MySharedPreferences.getString("userheader"), holder2.header);
				convertView.setTag(holder2);
				break;
			default:
				break;
			}
		}else{
			switch (type) {
			case 1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 2:
				holder2 = (ViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		item = it.get(position);
		switch (type) {
		case 1://左侧别人说的话 先布局
			// The left avatar is clickable only when a real userid (not null and not "0") is set.
			if(userid != null && !userid.equalsIgnoreCase("0"))
				holder.header.setEnabled(true);
			else
				holder.header.setEnabled(false);
			
			// This listener replaces the adapter-wide one set at inflation, so left avatar taps go
			// through here on every bind.
			holder.header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.header.click("1",userid, "1");
				}
			});
			// A message containing the <thanks> marker hides its text bubble entirely.
			if(item.msg.contains("<thanks>")){
				holder.content.setVisibility(View.GONE);
			}else {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(item.msg);
				holder.content.setOnLongClickListener(new OnLongClickListener() {
				//长按弹出复制框
				@Override
				public boolean onLongClick(View v) {
				showPop(v);
				// The popup is shared, so its buttons are given this row's position on each long
				// press. Returning false leaves the long press unconsumed.
				copyTv.setOnTouchListener(new tvOnTouch(context, position));
				deleteTv.setOnTouchListener(new tvOnTouch(context, position));
					return false;
				}
				});
			}
			// In coach mode the left avatar is hidden and the right one is shown; otherwise it is
			// the reverse.
			if(from.contains("coach")){
				holder.header.setVisibility(View.GONE);
				holder.header.showVtag(false);
			}else{
				holder.header.setVisibility(View.VISIBLE);
				holder.header.showVtag(true);
			}
			// Loaded on every bind, so a recycled row shows the header set by setinfo.
			imageManager.displayImage_header_image(headerleft, holder.header);
			// The time is shown for row 0 and when more than 300 has passed since the previous
			// message.
			if(position == 0 || DateUtil.comLefttime(item.msgtime, it.get(position - 1).msgtime) > 300){
				holder.time.setVisibility(View.VISIBLE);
			}else{
				holder.time.setVisibility(View.INVISIBLE);
			}
			holder.time.setText(item.msgtime);
			break;
		case 2:
			// Storing the position on the right avatar lets a click handler recover which row was
			// tapped.
			holder2.header.setTag(position);
			if(item.msg.contains("<thanks>")){
				holder2.content.setVisibility(View.GONE);
			}else{
				holder2.content.setVisibility(View.VISIBLE);
				holder2.content.setText(item.msg);
				holder2.content.setOnLongClickListener(new OnLongClickListener() {
				//长按弹出复制框
				@Override
				public boolean onLongClick(View v) {
				showPop(v);
				copyTv.setOnTouchListener(new tvOnTouch(context, position));
				deleteTv.setOnTouchListener(new tvOnTouch(context, position));
				return false;
				}
				});
			}
			if(from.contains("coach")){
				holder2.header.setVisibility(View.VISIBLE);
				holder2.header.showVtag(true);
			}else{
				holder2.header.setVisibility(View.GONE);
				holder2.header.showVtag(false);
			}
			
			//以下代码为判断消息时间，决定是否显示时间
			if(position == 0 || DateUtil.comLefttime(item.msgtime, it.get(position - 1).msgtime) > 300){
				holder2.time.setVisibility(View.VISIBLE);
			}else{
				holder2.time.setVisibility(View.INVISIBLE);
			}
			holder2.time.setText(item.msgtime);
			break;
		}
		return convertView;
	}
	
	/**
	 * Shows a progress dialog that both callbacks dismiss. The body is a JSON string holding the
	 * stored token and the target userid. Success shows nothing further, and failure shows a
	 * network-error toast.
	 */
	public static void blackin(final BaseActivity context,String userid, final TextView tv){
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.AddBlack(new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
						context.dismissProgressDialog();
						if(t.error_code == null){
							if(t.response.equalsIgnoreCase("success")){
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String msg,Throwable error) {
					context.dismissProgressDialog();
					BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
				}
			}, obj.toString());
	}
	
    /**
     * 初始化弹出窗口
     */
    private void initPopupWindow(LayoutInflater inflater){
        View view = inflater.inflate(R.layout.pop_item_layout, null);
        // PopupWindow takes these sizes in pixels; showPop uses them to centre the popup above the
        // pressed view.
        popupWindow = new PopupWindow(view, 200, 100);
        copyTv = (TextView) view.findViewById(R.id.pop_copy_tv);
        deleteTv = (TextView) view.findViewById(R.id.pop_delete_tv);
    }
    /**
     * 显示弹窗
     * @param v
     */
    private void showPop(View v){
    	popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);// 设置popWindow外部可点击
		// A background drawable is set so the outside-touchable setting can dismiss the popup when
		// the user taps elsewhere.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// x centres the popup on the view and y puts its bottom edge at the view's top. For a view
		// at (100, 600) with width 400, x is 100+200-100=200 and y is 600-100=500.
		popupWindow.showAtLocation(v,
				Gravity.NO_GRAVITY, location[0]+v.getWidth()/2-popupWindow.getWidth()/2,
				location[1]-popupWindow.getHeight());
    }
	private class ViewHolder {
		public TextView content;
		public CircularImage header;
		public TextView time;
		
	}
	/**
	 * 点击后的选择事件
	 */
	@Override
	public void onClick(View v) {
		// Only right avatars still reach this handler, because left avatars get their own listener
		// on every bind.
		switch (v.getId()) {
		case R.id.other_header:
		  ((CircularImage)v).click("", userid,"1");
		  break;
		case R.id.my_header:
		  ((CircularImage)v).click("",MySharedPreferences.getString("userid"),"1");
		default:
		  break;
		}
	}

	
	/**
	 * 点击复制或者删除后的触摸效果
	 */
	class tvOnTouch implements OnTouchListener{
		private final  Context m_Context;
		private final int m_Position;
		
		public tvOnTouch(Context context,int position){
			this.m_Context=context;
			this.m_Position=position;
			
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.pop_copy_tv:
				TextView tv=(TextView) v;
				// Press-down tints the text, and release restores white, copies that row's
				// message, then closes the popup.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					tv.setTextColor(0xFF00CD66);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					tv.setTextColor(0xFFFFFFFF);
					//点击后复制消息到系统粘贴板
					TextManager.copyText(m_Context,it.get(m_Position).msg);				
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
				break;
			case R.id.pop_delete_tv:
			  break;
			}
			return true;
		}
	}
}
