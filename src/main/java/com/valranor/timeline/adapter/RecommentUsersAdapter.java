/*
 * Shows recommended users with avatar, name, signature and a follow-state label that can be tapped
 * to follow or unfollow. A friendship value of "3" is read as not followed, and any other value is
 * shown as followed. The row for the signed-in user, matched by the "userid" stored in
 * MySharedPreferences, hides the label. Tapping the label sends a follow or unfollow request
 * through ApiProvider with the stored token and shows a progress dialog until the callback
 * arrives, then updates that entry's friendship and redraws. Tapping the whole row opens the user
 * through the avatar view's click handling.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.HiitUser;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommentUsersAdapter extends BaseAdapter
{
   
	private List<HiitUser>	it	= new ArrayList<HiitUser>();
	private ViewHolder							holder	= null;
	private HiitUser item;
	public ImageManager imageManager;
	private String                headerpath;
	private final BaseActivity					context;
	public RecommentUsersAdapter(BaseActivity c)
	{
		this.context = c;
		imageManager = new ImageManager(context.getApplicationContext());

	}

	public RecommentUsersAdapter( BaseActivity c , List<HiitUser> fp)
	{
		this.context = c;
		 // The given list is held by reference, so addList and freshList also change the caller's
		 // list.
		 this.it = fp;
		 imageManager = new ImageManager(context.getApplicationContext());
	}

	public int getCount()
	{
		return it.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public void addList(List<HiitUser> sub_list)
	{
		it.addAll(sub_list);
	}
	
	public void freshList(List<HiitUser> sub_list)
	{
		it.clear();
		it.addAll(sub_list);
	}
	
	

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position , View convertView , ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			   v = LayoutInflater.from(context).inflate(R.layout.attention_item, null);
			   holder = new ViewHolder();
			   holder.header = (CircularImage) v.findViewById(R.id.attention_header);
			   holder.name = (TextView) v.findViewById(R.id.attention_name);
			   holder.desc  = (TextView) v.findViewById(R.id.attention_desc);
			   holder.rest_days = (TextView) v.findViewById(R.id.attention_rest_days);
			   holder.alert = (Button) v.findViewById(R.id.attention_alert);
			   holder.friend_relation = (TextView) v.findViewById(R.id.friend_relation);
			   v.setTag(holder);
		}else{
			holder  = (ViewHolder) v.getTag();
		}
		item = it.get(position);
		// The alert button is tagged with its row view and is then hidden on every bind.
		holder.alert.setTag(v);
		headerpath  = item.user.avatar_url;
		imageManager.displayImage_header_image(headerpath, holder.header);
		
		holder.header.setUserInfo(item.user);
	
		holder.alert.setVisibility(View.GONE);
		
		// Example: friendship "3" for another user shows the yellow "关注" label; after a successful
		// follow the entry becomes "1", and the rebind shows the gray "已关注" label.
		if (item.user.friendship.equalsIgnoreCase("3") && !item.user.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
			holder.friend_relation.setVisibility(View.VISIBLE);
			holder.friend_relation.setText("关注");
			holder.friend_relation.setBackgroundResource(R.drawable.yellow_small_strok);
			holder.friend_relation.setTextColor(Color.parseColor(context.getString(R.color.valranor_textcolor)));
		}else if(item.user.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
			holder.friend_relation.setVisibility(View.GONE);
		}                                                                                               
		else{
			holder.friend_relation.setVisibility(View.VISIBLE);
			holder.friend_relation.setText("已关注");
			holder.friend_relation.setBackgroundResource(R.drawable.gray_small_coner);
			holder.friend_relation.setTextColor(Color.parseColor(context.getString(R.color.valranor_attention_color)));
		}
		
		holder.name.setText(item.user.username);
		holder.desc.setText(item.user.signature);
		
		// idtype "1" turns on the avatar's V badge, and every other value turns it off, which also
		// clears a badge left by a recycled row.
		if(item.user.idtype.equalsIgnoreCase("1")){
			holder.header.showVtag(true);
		}else{
			holder.header.showVtag(false);
		}
		
		holder.friend_relation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choice uses the entry's friendship at tap time, not at bind time, so a tap
				// after a state change acts on the new state.
				if(!it.get(position).user.friendship.equalsIgnoreCase("3")){
			    	unfollowSb(it.get(position).user.userid, position);
			    }else{
			    	followSb(it.get(position).user.userid, position);
			    }
			}
		});
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				holder.header.click(it.get(position).user.friendship,it.get(position).user.userid, it.get(position).user.idtype);
				
			}
		});
		return v;
	}

	
	/**
	 * Maps "1" to "6" onto six position backgrounds, top row left to right and then bottom row
	 * left to right; any other value leaves the background as it was.
	 */
	public void setSmallTag(String tag,ImageView iv){
		if(tag.equalsIgnoreCase("1")){
			iv.setBackgroundResource(R.drawable.lefttop);
		}
		if(tag.equalsIgnoreCase("2")){
			iv.setBackgroundResource(R.drawable.centertop);
		}
		if(tag.equalsIgnoreCase("3")){
			iv.setBackgroundResource(R.drawable.righttop);
		}
		if(tag.equalsIgnoreCase("4")){
			iv.setBackgroundResource(R.drawable.leftbottom);
		}
		if(tag.equalsIgnoreCase("5")){
			iv.setBackgroundResource(R.drawable.centerbottom);
		}
		if(tag.equalsIgnoreCase("6")){
			iv.setBackgroundResource(R.drawable.rightbottom);
		}
	}
	
	private class ViewHolder
	{
		public CircularImage header;
		public TextView name;
		public TextView rest_days;
		public TextView desc;
		public Button alert;
		public TextView friend_relation;
	}
	
	/**
	 * Unfollows userid and, on a reply with no error_code, sets the entry at position to "3" so
	 * its label turns back into the follow prompt.
	 */
	public void unfollowSb(String userid,final int position){
		
		// Both callbacks dismiss this dialog, so each request pairs one show with one dismiss.
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,UnfollowerResponse t) {
				context.dismissProgressDialog();
               if(t.error_code == null){		
				    it.get(position).user.friendship ="3";
					notifyDataSetChanged();
               }else{
            	   // A server-side error leaves friendship unchanged and only shows the returned
            	   // reason.
            	   BaseActivity.ToastInfoShort(t.error_reason);
               }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
				context.dismissProgressDialog();
				// Transport failures show a generic network message and leave the entry unchanged.
				BaseActivity.ToastInfoShort(context.getResources().getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	
	
 /**
  * Follows userid; only a reply with no error_code and a response of "success", compared
  * case-insensitively, sets friendship to "1".
  */
 public void followSb(String userid,final int position){
		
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
			public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
				context.dismissProgressDialog();
				if(t.error_code == null && t.response.equalsIgnoreCase("success")){		
					it.get(position).user.friendship ="1";
			    }
				// This runs on every successful HTTP reply, so the list is redrawn even when the
				// follow was refused and friendship is unchanged.
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String msg, Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getResources().getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
}
