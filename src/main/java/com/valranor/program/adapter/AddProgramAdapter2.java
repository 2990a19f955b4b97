/*
 * Binds Program records to add_program_item rows in the same way as AddProgramAdapter, but works
 * with any BaseActivity and formats the date and difficulty differently. After layout, each
 * description is cut to two lines ending in "...". Tapping a whole row opens ProgramDetail with
 * that Program as a Serializable extra, while tapping the avatar passes the trainer's userid and
 * idtype to CircularImage.click. The one-argument constructor starts from an empty ArrayList, so
 * addList can be used before any setList.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.response.Program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public  class AddProgramAdapter2 extends BaseAdapter implements View.OnClickListener{

	/**
	 * Starts as an empty list for the one-argument constructor; the two-argument constructor
	 * replaces it with the caller's list object.
	 */
	private List<Program> mProgramList = new ArrayList<Program>();
	private final BaseActivity mActivity;
	private ViewHolder  holder = null;
	private Program mProgram;

	private final ImageManager mImgManager ;
	private final int programPosition = -1;

	private int addIndex = -1; // 表示 list的第 position 个 元素 为我要的。。。

	public AddProgramAdapter2( BaseActivity activity){
		this.mActivity = activity;
		mImgManager  = new ImageManager(mActivity.getApplicationContext());
	}
	public AddProgramAdapter2(List<Program> programList, BaseActivity activity){
		mProgramList = programList;
		this.mActivity = activity;
		mImgManager  = new ImageManager(mActivity.getApplicationContext());
	}

	/**
	 * Null or empty input is ignored; appending does not refresh the view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addList(List<Program> programs){
		if ( programs == null || programs.size() == 0 ){
			return;
		}
		mProgramList.addAll(programs);
	}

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
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.e("tab", "getview...");
		
		View itemView = convertView;
		
		// Rows are inflated and their children looked up only when no recycled view is offered;
		// otherwise the ViewHolder is read back from the tag.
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
			holder.creattime = (TextView)itemView
					.findViewById(R.id.creattime);
			holder.club_name = (TextView)itemView
					.findViewById(R.id.club_name);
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
		
		mProgram = mProgramList.get(position);
		mImgManager.displayImage_header_image(mProgram.trainer.avatar_url, holder.imgv_add_program_coach_icon);

		// mkttag must be non-null; any value other than "2" or "1" clears the badge so recycled
		// rows lose the old one.
		if (mProgram.mkttag.equals("2")) {
			holder.api_mkttag.setImageResource(R.drawable.program_shop_new);
		}else if (mProgram.mkttag.equals("1")) {
			holder.api_mkttag.setImageResource(R.drawable.program_shop_recommend);		
		}else {
			holder.api_mkttag.setImageResource(0);
		}
		holder.creattime.setText("发布于"+DateUtil.comDate(mProgram.issuetime));
		// The position tag is how the shared onClick finds the program behind a tapped avatar.
		holder.imgv_add_program_coach_icon.setTag(position);
		holder.imgv_add_program_coach_icon.setOnClickListener(this);
		holder.imgv_add_program_coach_icon.showVtag(true);
		// difficulty is parsed as a float and truncated toward zero before getDiffStr, so "3.7" is
		// passed as 3; a non-numeric value makes Float.valueOf throw.
		holder.pn_programinfo.setText("全程"+mProgram.job_count+"天"+"  "
		+StringUtil.getDiffStr(Float.valueOf(mProgram.difficulty).intValue())+"  "+ mProgram.user_heat+"人参加 ");

		holder.club_name.setText(mProgram.trainer.verifiedinfo);

		holder.tv_add_program_name.setText(mProgram.name);
		holder.tv_add_program_coach_name.setText(mProgram.trainer.username);
		mImgManager.displayImage_header_image(mProgram.poster_url, holder.program_bg);
		
	
		
		holder.tv_add_program_training_description.setText(mProgram.description);
		
		TextView tv = holder.tv_add_program_training_description;
		tv.setText(mProgram.description);
		// Cut the description to two lines, ending with "..."
		ViewTreeObserver vto = tv.getViewTreeObserver(); 
		// A new listener is added on each bind and removes itself on its first call, so the
		// trimming runs once per bind, after the TextView has a layout to measure.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @SuppressWarnings("deprecation")
			@Override 
		    public void onGlobalLayout() { 
		        ViewTreeObserver obs = tv.getViewTreeObserver(); 
		        obs.removeGlobalOnLayoutListener(this); 
		        // Only text longer than two lines is cut: it is cut at the end of the second line,
		        // dropping the last three characters to make room for "...".
		        if(tv.getLineCount()>1 && tv.getLayout().getLineEnd(1)<tv.getText().length()){
		        	// For example, if the second line ends at character 60 of a 100-character
		        	// text, the text becomes its first 57 characters plus "...", 60 characters in
		        	// all.
		        	int index = tv.getLayout().getLineEnd(1);
		        	tv.setText(tv.getText().subSequence(0, index-3)+"...");
		        }
		    }
		});

		StringUtil.getIntFromString(mProgram.star_user_count);

		// A new listener is set on each bind, capturing this row's final position; Program must be
		// Serializable or the cast throws when the row is tapped.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				Intent intent = new Intent();
				intent.putExtra("program",(Serializable)mProgramList.get(position));
				intent.setClass(mActivity, ProgramDetail.class);
				mActivity.startActivity(intent);
			}
		});

		return itemView;
	}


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
	 * index must be a valid list position; marks that program as ordered and records the index
	 * without refreshing the list.
	 */
	public void setAddIndex(int index) {
		mProgramList.get(index).ordered = "true";
		addIndex = index;
	}

	/**
	 * Only the avatar id is handled: its Integer tag picks the program, and click receives an
	 * empty string, the trainer's userid and idtype.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_add_program_coach_icon:
			int po = (Integer)v.getTag();
			holder.imgv_add_program_coach_icon.click("",mProgramList.get(po).trainer.userid,mProgramList.get(po).trainer.idtype);
			break;

		default:
			break;
		}
	}
}
