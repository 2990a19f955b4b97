/*
 * Binds a list of Program records to rows of the add_program_item layout, reusing inflated rows
 * through a ViewHolder stored in each row's tag. Each row shows the trainer avatar, a badge chosen
 * from mkttag, the publish time, a summary of days, participants and difficulty, the trainer's
 * name and verified info, a poster and a description. One click listener serves every row: tapping
 * an avatar opens UserDatas for that program's trainer. postAddProgram sends a JSON request for
 * one program; on a "success" reply it tells the activity through addAccess, refreshes the list
 * and sets the "addprogram" preference flag.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.AddProgram;
import com.valranor.program.response.AddProgramResponse;
import com.valranor.program.response.Program;
import com.valranor.timeline.activity.UserDatas;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public  class AddProgramAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Holds the very list object passed to the constructor or setList, so addList also grows the
	 * caller's list.
	 */
	private List<Program> mProgramList;

	private final AddProgram mActivity;
	private ViewHolder  holder = null;
	private Program mProgram;
	/**
	 * Set by postAddProgram to the position whose program is being posted.
	 */
	private int programPosition = -1;

	private final ImageManager mImgManager ;

	private int addIndex = -1; // 表示 list的第 position 个 元素 为我要的。。。

	public AddProgramAdapter(List<Program> programList, AddProgram activity){
		mProgramList = programList;
		mActivity = activity;

		mImgManager  = new ImageManager(mActivity.getApplicationContext());
	}

	/**
	 * A null or empty argument is ignored; otherwise the programs are appended. No refresh is
	 * triggered, so the caller must call notifyDataSetChanged for new rows to appear.
	 */
	public void addList(List<Program> programs){
		if ( programs == null || programs.size() == 0 ){
			return;
		}
		mProgramList.addAll(programs);
	}

	/**
	 * Swaps in a new list reference without refreshing the view.
	 */
	public void setList(List<Program> programs){
		mProgramList = programs;
	}

	@Override
	public int getCount() {
		return mProgramList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		 Log.e("tab", "getview...");
		 
		 View itemView = convertView;
		 // A fresh row is inflated and its child lookups are cached once in a ViewHolder; a
		 // recycled row hands back its holder from the tag, so findViewById runs only on
		 // inflation.
		 if (itemView == null) {
			 itemView = LayoutInflater.from(mActivity).inflate(R.layout.add_program_item, null);
			 holder = new ViewHolder();
			 holder.imgv_add_program_coach_icon = (CircularImage)itemView
					 .findViewById(R.id.imgv_add_program_coach_icon);
			 holder.api_mkttag = (ImageView)itemView
					 .findViewById(R.id.api_mkttag);
			 holder.program_bg = (ImageView)itemView
					 .findViewById(R.id.program_bg);
			 holder.pn_programinfo = (TextView)itemView
					 .findViewById(R.id.pn_programinfo);
			 holder.club_name = (TextView)itemView
					 .findViewById(R.id.club_name);
			 holder.creattime = (TextView)itemView
					 .findViewById(R.id.creattime);
			 holder.tv_add_program_name = (TextView)itemView
					 .findViewById(R.id.tv_add_program_name);
			 holder.tv_add_program_coach_name = (TextView)itemView
					 .findViewById(R.id.tv_add_program_coach_name);
			 holder.tv_add_program_training_description = (TextView)itemView
					 .findViewById(R.id.tv_add_program_training_description);
			 itemView.setTag(holder);
		 } else {
			 holder = (ViewHolder)itemView.getTag();
		 }
		 // Overwritten on every bind, so it only ever refers to the program for the row being
		 // drawn.
		 mProgram = mProgramList.get(position);
		 mImgManager.displayImage_header_image(mProgram.trainer.avatar_url, holder.imgv_add_program_coach_icon);

		 // mkttag must be non-null because equals is called on it: "2" selects the new badge, "1"
		 // the recommend badge.
		 if (mProgram.mkttag.equals("2")) {
			 holder.api_mkttag.setImageResource(R.drawable.program_shop_new);
		 }else if (mProgram.mkttag.equals("1")) {
			 holder.api_mkttag.setImageResource(R.drawable.program_shop_recommend);		
		 }else {
			 // Resource 0 clears the image, so a recycled row does not keep the badge of the
			 // program it showed before.
			 holder.api_mkttag.setImageResource(0);
		}
		 holder.creattime.setText("发布时间："+DateUtil.comfordate(mProgram.issuetime));
		 // The 3 dp border width is converted to pixels for the current screen density before it
		 // is applied.
		 holder.imgv_add_program_coach_icon.setBorderWidth(DensityUtil.dip2px(mActivity, 3), 
				 mActivity.getString(R.color.valranor_frontcolor));
		 // The position tag lets the shared onClick find which program's trainer was tapped.
		 holder.imgv_add_program_coach_icon.setTag(position);
		 holder.imgv_add_program_coach_icon.setOnClickListener(this);

		 // difficulty must parse as a float or Float.valueOf throws; for example job_count 30 and
		 // user_heat 120 give a text that begins "全程30天  120人参加  ".
		 holder.pn_programinfo.setText("全程"+mProgram.job_count+"天"+"  "+ mProgram.user_heat+"人参加  "
					 + "难度："+ StringUtil.getFloatOne(Float.valueOf(mProgram.difficulty)));

		 holder.club_name.setText(mProgram.trainer.verifiedinfo);

		 holder.tv_add_program_name.setText(mProgram.name);
		 holder.tv_add_program_coach_name.setText(mProgram.trainer.username);
		 mImgManager.displayImage_header_image(mProgram.poster_url, holder.program_bg);

		 holder.tv_add_program_training_description.setText(mProgram.description);

		StringUtil.getIntFromString(mProgram.star_user_count);

		return itemView;
	}


	/**
	 * Caches the nine child views of one row so binding does not search the view tree again.
	 */
	private class ViewHolder { 

		public CircularImage imgv_add_program_coach_icon;
		public ImageView api_mkttag;
		public ImageView program_bg;
		public TextView pn_programinfo;
		public TextView club_name;
		public TextView creattime;
		public TextView tv_add_program_name;
		public TextView tv_add_program_coach_name;
		public TextView tv_add_program_training_description;
	}


	/**
	 * Builds the request body from the saved token, the program id at position, a fixed difficulty
	 * of "1" and the application's club id, then posts it with a progress dialog shown.
	 */
	private void postAddProgram(final int position){

		Log.e("tag", "postaddprogram-"+position);
		

		programPosition = position;

		//对传入的参数 进行 打包...

		JSONObject obj = new JSONObject();
		// A JSONException is only printed, and the request is still sent with whatever fields were
		// put before it.
		try {
			obj.put("access_token", MySharedPreferences
					.getString("token"));
			obj.put("programid",mProgramList.get(position).programid);
			obj.put("difficulty","1");
			obj.put("clubid",
					((ValranorApplication) mActivity.getApplicationContext())
					.getClubid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		//显示联网状态...
		mActivity.showProgressDialog();

		ApiProvider.PostAddProgram(new BaseCallback2<AddProgramResponse>(
				AddProgramResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					AddProgramResponse t) {

				mActivity.dismissProgressDialog();
				// Anything other than a parsed reply whose response equals "success" counts as an
				// error; a toast is shown only when error_code and error_reason are both present,
				// preferring the text StringUtil.getErrorString maps from the response and falling
				// back to error_reason when that is null.
				if (t == null || t.response == null
						|| !t.response.equals("success")) {
					// 错误解析 ...
					if (t != null && t.error_code != null
							&& t.error_reason != null) {
						AddProgram.ToastInfoShort(StringUtil.getErrorString(t.response) == null ? t.error_reason
								: StringUtil.getErrorString(t.response));
					}
				} else {
					// position is the final argument captured by the callback, so the activity is
					// told about the row that was posted even if the list scrolled meanwhile.
					mActivity.addAccess(position);
					notifyDataSetChanged();
					MySharedPreferences.putBoolean("addprogram", true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				mActivity.dismissProgressDialog();
				AddProgram.ToastInfoLong(mActivity.getString(R.string.networkiswrong));
			}

		},obj.toString());
	}

	/**
	 * index must lie within the list; the entry's ordered field becomes "true" and addIndex
	 * records it, but no refresh is triggered.
	 */
	public void setAddIndex(int index) {
		mProgramList.get(index).ordered = "true";
		addIndex = index;
	}

	/**
	 * Only avatar clicks are handled: the Integer tag set in getView gives the position, and the
	 * trainer's userid is passed to UserDatas as "followid".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_add_program_coach_icon:
			int po = (Integer)v.getTag();
			Intent it = new Intent(mActivity, UserDatas.class);
			it.putExtra("followid", mProgramList.get(po).trainer.userid);
			mActivity.startActivity(it);
			break;

		default:
			break;
		}
	}
}
