/*
 * Sends follow and unfollow requests for a user and switches a TextView to match the outcome. Each
 * method shows the activity's progress dialog, builds a JSON body from the stored token and the
 * target id, and posts it through ApiProvider; both callbacks dismiss the dialog before touching
 * the view or showing a toast.
 */
package com.valranor.engine.net;

import android.graphics.Color;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ValranorApi {
	

	
	public static void unfollowSb(final String userid ,final TextView textview,final BaseActivity context){
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			// A JSONException is only printed, and the request is still sent with whatever was put
			// so far.
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class ) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					UnfollowerResponse t) {
				context.dismissProgressDialog();
				// Unfollow counts as done when no error_code came back; the view is then reset to
				// the "follow" label with the yellow outlined background.
				if(t.error_code==null){
					textview.setText("关注");
					textview.setBackgroundResource(R.drawable.yellow_small_strok);
					// The color resource is read as its hex string and parsed back into a color
					// int.
					textview.setTextColor(Color.parseColor(context.getString(R.color.valranor_textcolor)));
				}else{
					BaseActivity.ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				context.dismissProgressDialog();
				// Status code, message and error are ignored; the user only sees the generic
				// network error text.
				BaseActivity
				.ToastInfoShort(context
						.getResources()
						.getString(
								R.string.networkiswrong));
			}

		}, obj.toString());
	}
	
	public static void followSb(final String userid ,final TextView textview,final  BaseActivity context){
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class ) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
				// Follow needs both no error_code and a response of "success" in any letter case;
				// the view then shows "following" in gray.
				if(t.error_code==null&&t.response.equalsIgnoreCase("success")){
					textview.setText("已关注");
					textview.setBackgroundResource(R.drawable.gray_small_coner);
					textview.setTextColor(Color.parseColor(context.getString(R.color.valranor_attention_color)));
				}else{
					BaseActivity.ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				context.dismissProgressDialog();
				BaseActivity
				.ToastInfoShort(context
						.getResources()
						.getString(
								R.string.networkiswrong));
			}

		}, obj.toString());
	}
}
