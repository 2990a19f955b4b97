/*
 * A clickable text span that colours its fragment and, on a tap, routes on the marker the fragment
 * contains. "#" and "/t" open the home timeline, "/p" and "/f" open program and feed detail
 * screens, "@" looks up a user by name, and "/h" fetches a daily job before opening a training
 * screen. Both network paths show the activity's progress dialog first and dismiss it in their
 * callbacks, sending the access token stored in MySharedPreferences under "token".
 */
package com.valranor.engine.util;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.request.DailyjobDeatilRequest;
import com.valranor.program.response.DailyJobDetailResponse;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

//#话题，@名字
class MClickableSpanTheme extends ClickableSpan {
	private final boolean tagCanClick;
	/**
	 * The tapped fragment, marker included; every branch except "@" passes it on unchanged as the
	 * intent extra or request id.
	 */
	private final String theme;
	/**
	 * A BaseActivity rather than a plain Context, because it both starts screens and shows or
	 * dismisses the progress dialog.
	 */
	BaseActivity context;

	public MClickableSpanTheme(BaseActivity activity, String string,
			boolean canClick, TextView textview) {
		this.context = activity;
		this.theme = string;
		this.tagCanClick = canClick;
	}
	
	@Override  
    public void updateDrawState(TextPaint ds) {  
        // A zero mcolor means no override is set, so the default blue is used; any other value is
        // passed to getColor as a colour resource id. Super is not called, so only the text colour
        // changes and ClickableSpan's default underline is not applied.
        if(StringUtil.mcolor==0){
        	ds.setColor(context.getResources().getColor(R.color.valranor_blue));
        }else{
        	ds.setColor(context.getResources().getColor(StringUtil.mcolor));
        }
    }  

	@Override
	public void onClick(View widget) {
		// The contains tests run in order, so a fragment holding both "#" and "/p" goes to the
		// timeline, and one that matches no marker does nothing.
		if (theme != null&&theme.contains("#")) {
			Intent intent = new Intent(context, HometimeLine.class);
			intent.putExtra("themeName", theme);
			// The "from" extra separates this hashtag entry from the "/t" branch, which opens the
			// same screen without it.
			intent.putExtra("from", "hiittag");
			context.startActivity(intent);
		}
		else if(theme.contains("@")){
			// substring(1) assumes the marker is the first character, e.g. "@abc" looks up "abc".
			getDigestbyname(theme.substring(1));
		}else if(theme.contains("/t")){
			
			Intent intent = new Intent(context, HometimeLine.class);
			intent.putExtra("themeName", theme);
			context.startActivity(intent);
		}else if(theme.contains("/p")){
			Intent intent = new Intent(context, ProgramDetail.class);
			intent.putExtra("programid", theme);
			context.startActivity(intent);
		}else if(theme.contains("/f")){
			Intent intent = new Intent(context, TimelineDetail.class);
			intent.putExtra("feedid", theme);
			context.startActivity(intent);
		}else if(theme.contains("/h")){
			// The whole fragment, "/h" included, is sent as the hiit task id.
			getDalyJobDetail(theme);
		}
	}
	
	public void getDalyJobDetail(String hiittaskid){
		DailyjobDeatilRequest mReq=new DailyjobDeatilRequest();
		mReq.access_token=MySharedPreferences.getString("token");
		// The lookup is keyed by hiittaskid; jobid is always sent as "0".
		mReq.jobid="0";
		mReq.hiittaskid=hiittaskid;
		context.showProgressDialog();
		ApiProvider.GetDailyJobDetail(mReq, new BaseCallback2<DailyJobDetailResponse>(DailyJobDetailResponse.class) {

			@Override
			public void onSuccessful(int retCode, Header[] headers,
					DailyJobDetailResponse t) {
				context.dismissProgressDialog();
				// Only the first task is opened; a null body or an empty task list just closes the
				// dialog.
				if(t!=null&&t.tasks!=null&&t.tasks.size()>0){
					Intent intent=new Intent();
					intent.setClass(context, HiitTraining.class);            
					intent.putExtra("trainer",t.trainer);            
					intent.putExtra("hiittask",t.tasks.get(0));  
					intent.putExtra("isdaily", true);
					context.startActivity(intent); 
					// The trainer's avatar, name and id are cached after launch, and
					// dailyjob_index is set to -1, the same value MySharedPreferences.getInt
					// returns for a missing key.
					MySharedPreferences.putString("trainerurl",t.trainer.avatar_url);
					MySharedPreferences.putString("trainername",t.trainer.username);
					MySharedPreferences.putString("trainerid",t.trainer.userid);
					MySharedPreferences.putInt("dailyjob_index",-1);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoLong(context.getString(R.string.networkiswrong));
			}
		});
		
	}
	public void getDigestbyname(String name){
		context.showProgressDialog();
		TokenRequest reqObj=new TokenRequest();
		reqObj.access_token=MySharedPreferences.getString("token");
		reqObj.username=name;
		ApiProvider.Getdigestbyname(reqObj, new BaseCallback2<User>(User.class) {

			@Override
			public void onSuccessful(int retCode, Header[] headers, User t) {
				context.dismissProgressDialog();
				// A null error_code marks success, and the user's id and idtype go to
				// CircularImage.click2; otherwise the server's error_reason is toasted. A null
				// body only dismisses the dialog.
				if(t!=null&&t.error_code==null){
				CircularImage.click2("", t.userid, t.idtype, context);
				}else if(t!=null){
					BaseActivity.instance.ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				BaseActivity.instance.dismissProgressDialog();
				BaseActivity.instance.ToastInfoShort("网络错误，请稍候再试！");
			}
		});
	}
}
