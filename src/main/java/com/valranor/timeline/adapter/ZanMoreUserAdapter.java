/*
 * Lists users as rows with an avatar, name, signature and a follow button, and lets each row
 * follow or unfollow that user through the server. getView binds a row from userList, and the
 * friendship string decides the button: "3" shows the follow label and a click calls followSb,
 * while any other value shows the followed label and a click calls unfollowSb. Both calls show the
 * activity's progress dialog, post a JSON body with the stored token, and dismiss the dialog in
 * either callback. On success they rewrite friendship in the list and call notifyDataSetChanged so
 * getView redraws the row. The signed-in user's own row hides the button.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.HomeEmotioncomments;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanMoreUserAdapter extends BaseAdapter {

	private final BaseActivity context;
	/**
	 * The caller's list, kept by reference; refresh and the follow callbacks change it in place,
	 * so the caller sees the same edits.
	 */
	private final List<HomeEmotioncomments> userList;

	/**
	 * Set on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private String headerpath;
	private HomeEmotioncomments item;

	public ZanMoreUserAdapter(BaseActivity context,
			List<HomeEmotioncomments> userList) {
		this.context = context;
		this.userList = userList;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	public int getCount() {
		return userList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the contents in place without notifying, so the caller must call
	 * notifyDataSetChanged afterwards. Passing this adapter's own list would empty it, since clear
	 * runs before addAll.
	 */
	public void refresh(List<HomeEmotioncomments> sub_list) {
		userList.clear();
		userList.addAll(sub_list);
	}

	@SuppressLint("UseValueOf")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are looked up and kept in the tag for later reuse.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.attention_item,
					null);
			holder = new ViewHolder();

			holder.header = (CircularImage) view
					.findViewById(R.id.attention_header);
			holder.name = (TextView) view.findViewById(R.id.attention_name);
			holder.signature = (TextView) view.findViewById(R.id.attention_desc);

			holder.alert = (Button) view.findViewById(R.id.attention_alert);
			holder.friend_relation = (TextView)view.findViewById(R.id.friend_relation);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}

		item = userList.get(position);

		holder.alert.setTag(view);

		headerpath = item.user.avatar_url;
		imageManager.displayImage_header_image(headerpath, holder.header);

		holder.header.setUserInfo(item.user);
		
		// Example: friendship "3" for another user shows the first label with the yellow stroke
		// background, any other value shows the second label with the gray corner background, and
		// the signed-in user's own row hides the label whatever friendship holds.
		if(item.user.friendship.equalsIgnoreCase("3") && !item.user.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
        	holder.friend_relation.setVisibility(View.VISIBLE);
        	holder.friend_relation.setText("关注");
        	holder.friend_relation.setBackgroundResource(R.drawable.yellow_small_strok);
        	holder.friend_relation.setTextColor(Color.parseColor(context.getString(R.color.valranor_textcolor)));
        }else {
        	if(item.user.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
        	holder.friend_relation.setVisibility(View.GONE);
        	}else{
        	holder.friend_relation.setVisibility(View.VISIBLE);
        	holder.friend_relation.setText("已关注");
        	holder.friend_relation.setBackgroundResource(R.drawable.gray_small_coner);
        	holder.friend_relation.setTextColor(Color.parseColor(context.getString(R.color.valranor_attention_color)));
        	}
		}
		
		holder.name.setText(item.user.username);
		holder.signature.setText(item.user.signature);

		// idtype "1" turns the V tag on; the else branch turns it off again, which recycled rows
		// need because they keep their earlier state.
		if (item.user.idtype.equalsIgnoreCase("1")) {
				holder.header.showVtag(true);
		} else {
				holder.header.showVtag(false);
		}
		
		// Reads userList at click time rather than the item bound here, so it acts on any
		// friendship value a callback has written since the row was drawn.
		holder.friend_relation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!userList.get(position).user.friendship.equalsIgnoreCase("3")){
					unfollowSb(userList.get(position).user.userid,position);
				}else{
					followSb(userList.get(position).user.userid,position,MySharedPreferences.getString("userid"));
				}
			}
		});
		

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.header.click(userList.get(position).user.friendship,userList.get(position).user.userid,userList.get(position).user.idtype);
			}
		});

		return view;
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public TextView signature;
		public Button alert;
		public TextView friend_relation;
	}


	/**
	 * Posts an unfollow for userid. On success with no error_code the row's friendship becomes
	 * "3", so it redraws with the follow label; an error_code shows error_reason as a toast
	 * instead.
	 */
	public void unfollowSb(String userid,final int position){
    	context.showProgressDialog();
        	JSONObject obj = new JSONObject();
        	// A JSONException leaves that key out, and the post still goes ahead with whatever obj
        	// holds.
        	try {
        		obj.put("access_token", MySharedPreferences.getString("token"));
        		obj.put("unfollowid", userid);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
        	ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {

        		@Override
        		public void onSuccessful(int statusCode, Header[] headers,
        				UnfollowerResponse t) {
        			context.dismissProgressDialog();
        			if(t.error_code==null){
        				userList.get(position).user.friendship = "3";
        				notifyDataSetChanged();
        			}else {
						BaseActivity.ToastInfoShort(t.error_reason);
					}
        				
        		}

        		// A network failure shows the shared network error string and leaves the list
        		// unchanged.
        		@Override
        		public void onFailure(int statusCode, Header[] headers, String msg,
        				Throwable error) {
        			context.dismissProgressDialog();
        			BaseActivity.ToastInfoShort(context.getResources()
                            .getString(R.string.networkiswrong));
        		}
        		
        	}, obj.toString());
      
    }
	
	/**
	 * Posts a follow for userid. The row changes to friendship "0" only when error_code is null
	 * and response equals "success" ignoring case; any other reply just dismisses the dialog with
	 * no message.
	 */
	public void followSb(String userid,final int position,String ownid){
    	context.showProgressDialog();
        
        	JSONObject obj = new JSONObject();
        	try {
        		obj.put("access_token", MySharedPreferences.getString("token"));
        		obj.put("followid", userid);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
        	ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {

        		@Override
        		public void onSuccessful(int statusCode, Header[] headers,
        				SucessResponse t) {
        			context.dismissProgressDialog();
        			if(t.error_code==null){
        				if(t.response.equalsIgnoreCase("success")){
        				userList.get(position).user.friendship = "0";
        				notifyDataSetChanged();
        				}
        			}
        				
        		}

        		@Override
        		public void onFailure(int statusCode, Header[] headers, String msg,
        				Throwable error) {
        			context.dismissProgressDialog();
        			BaseActivity.ToastInfoShort(context.getResources()
                            .getString(R.string.networkiswrong));
        		}
        		
        	}, obj.toString());
       
    }


}
