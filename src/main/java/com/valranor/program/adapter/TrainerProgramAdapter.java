/*
 * Lists a trainer's Program entries in the programhub_item layout, showing the poster, name,
 * trainer name and digest. Tapping a row opens ProgramDetail for that program by its programid.
 * The constructor keeps the passed list and addList appends to it, so the adapter and the caller
 * share one list. Posters load through an ImageManager built on the activity.
 */
package com.valranor.program.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.response.Program;

import java.util.List;

public class TrainerProgramAdapter extends BaseAdapter{
	private String headerpath;
	private Program item;
	private final BaseActivity context;
	/**
	 * Held by reference from the constructor; when null, getCount reports zero rows.
	 */
	private final List<Program> programs;
	private final ImageManager imageManager;
	
	public TrainerProgramAdapter(List<Program> list,BaseActivity context){
		this.context=context;
		this.programs=list;
		imageManager = new ImageManager(context);
	}

	public void addList(List<Program> list){
		// Null or empty input is ignored and triggers no redraw; otherwise the rows are appended
		// and the list is redrawn at once.
		if(list!=null && list.size()>0){
			programs.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return programs==null?0:programs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder holder = null;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(	R.layout.programhub_item, null);
			holder = new ViewHolder();
			holder.ph_iv=(ImageView) convertView.findViewById(R.id.ph_bg);
			holder.programname=(TextView) convertView.findViewById(R.id.ph_programname);
			holder.coachname=(TextView) convertView.findViewById(R.id.ph_coachename);
			holder.programdes=(TextView) convertView.findViewById(R.id.ph_programinfo);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item=programs.get(position);
		holder.programdes.setText(item.digest);
		
		headerpath=item.poster_url;
		imageManager.displayImage_header_image(headerpath, holder.ph_iv);
		
		holder.programname.setText(item.name);
		// Each program needs a non-null trainer, since its username is read directly.
		holder.coachname.setText(item.trainer.username);
		
		// The listener is rebound on every bind, so the captured position stays in step with the
		// recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, ProgramDetail.class);
				// Only the programid goes in the intent, read from the list when the tap happens.
				intent.putExtra("programid", programs.get(position).programid);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	private class ViewHolder{
		public ImageView ph_iv;
		public TextView programname;
		public TextView coachname;
		public TextView programdes;
		
	}
}
