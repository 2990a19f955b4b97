/*
 * Lists training programs, one card per Program, from a list the adapter owns and fills through
 * addList or freshList. getView reuses or inflates a card and binds the coach avatar, poster,
 * publish date, summary line and description. Once the text view has been laid out, it trims the
 * description to two lines. Tapping a card opens ProgramDetail with that program's id.
 */
package com.valranor.questioncenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.response.Program;

import java.util.ArrayList;
import java.util.List;

public class Coah_programs_Adapter extends BaseAdapter {
	private final Context context;
	/**
	 * Owned by the adapter, with the entries of incoming lists copied in.
	 */
	private final List<Program> programs = new ArrayList<Program>();
	private Program item;
	private String headerpath;
	/**
	 * Holder of the card currently being bound, replaced on every getView call.
	 */
	private ViewHolder holder = null;
	public ImageManager imageManager;

	public Coah_programs_Adapter(Context context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<Program> its) {
		// Appends after the existing programs.
		programs.addAll(its);
	}

	public void freshList(List<Program> its) {
		// Clears first, so the result holds only the new programs.
		programs.clear();
		programs.addAll(its);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflated against the parent without attaching it, so the layout params are resolved
			// for the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_program_item, parent, false);
			holder = new ViewHolder();

			holder.imgv_add_program_coach_icon = (CircularImage) convertView.findViewById(R.id.imgv_add_program_coach_icon);
			holder.api_mkttag = (ImageView) convertView.findViewById(R.id.api_mkttag);
			holder.program_bg = (ImageView) convertView.findViewById(R.id.program_bg);
			holder.pn_programinfo = (TextView) convertView
					.findViewById(R.id.pn_programinfo);
			holder.creattime = (TextView) convertView.findViewById(R.id.creattime);
			holder.club_name = (TextView) convertView.findViewById(R.id.club_name);
			holder.tv_add_program_name = (TextView) convertView.findViewById(R.id.tv_add_program_name);
			holder.tv_add_program_coach_name = (TextView) convertView.findViewById(R.id.tv_add_program_coach_name);
			holder.tv_add_program_training_description = (TextView) convertView.findViewById(R.id.tv_add_program_training_description);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = programs.get(position);
		
		// The coach avatar and the poster both load through the same ImageManager call.
		imageManager.displayImage_header_image(item.trainer.avatar_url, holder.imgv_add_program_coach_icon);
		// The publish date is formatted by DateUtil.comDate and placed after a fixed label.
		holder.creattime.setText("发布于" + DateUtil.comDate(item.issuetime));
		holder.imgv_add_program_coach_icon.showVtag(true);
		holder.imgv_add_program_coach_icon.setTag(position);
		// The summary joins the day count, the difficulty text and the participant count.
		// Difficulty is truncated to an int first, so 2.7 becomes 2, before StringUtil.getDiffStr
		// maps it.
		holder.pn_programinfo.setText("全程"+item.job_count+"天"+"  "+ StringUtil.getDiffStr(Float.valueOf(item.difficulty).intValue())+"  "+item.user_heat+"人参加 ");
		holder.club_name.setText(item.trainer.verifiedinfo);
		holder.tv_add_program_name.setText(item.name);
		holder.tv_add_program_coach_name.setText(item.trainer.username);
		
		imageManager.displayImage_header_image(item.poster_url, holder.program_bg);
		holder.tv_add_program_training_description.setText(item.description);
		// Held as final so the layout listener below trims this exact view.
		final TextView tv=holder.tv_add_program_training_description;
		tv.setText(item.description);
		ViewTreeObserver vto =tv.getViewTreeObserver();
		// Cut the description to two lines and end it with "..."
	       vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	             @Override
	             public void onGlobalLayout() {
	                 ViewTreeObserver vto = tv.getViewTreeObserver();
	                 // The listener removes itself on its first call, so trimming runs once per
	                 // bind and setting the shorter text does not run it again.
	                 vto.removeGlobalOnLayoutListener(this);
	                 int lineCount = tv.getLineCount();
	                 if(lineCount>2){
	                	 // getLineEnd(1) is the offset just past the second line, and three
	                	 // characters are cut before it so that "..." takes their place. For
	                	 // example, an end of 40 keeps characters 0 to 36 and adds the dots,
	                	 // giving 40 characters.
	                	 int startOffset = tv.getLayout().getLineEnd(1);
	                	 tv.setText(tv.getText().subSequence(0, startOffset -3) + "...");
	                 }
	             }
	       });
		
		// The click reads programs at the bound position and passes that program's programid.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ProgramDetail.class);
				intent.putExtra("programid", programs.get(position).programid);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		public CircularImage imgv_add_program_coach_icon;
		public ImageView api_mkttag;
		public ImageView program_bg;
		public TextView tv_add_program_name;
		public TextView tv_add_program_coach_name;
		public TextView pn_programinfo;
		public TextView creattime;
		public TextView club_name;
		public TextView tv_add_program_training_description;
	}

}
