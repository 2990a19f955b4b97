/*
 * Lays out one row per sensor reading in a lesson analysis. setDataList supplies the readings and
 * setLesson the lesson whose traininglog is read at the same position, so both must be set and
 * traininglog must be at least as long as the reading list. The row styling (heart rate, enum or a
 * battery-style default) is chosen once per inflated view from the first reading's sensor type.
 * Each bind then fills the task labels and values and scales a progress bar to value over base.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.questioncenter.respone.MylessonsAnalyasisMainRespone;
import com.valranor.questioncenter.respone.MylessonsAnalyasisSensors;

import java.util.ArrayList;
import java.util.List;

public class Mylessons_analysisNew_Adapter extends BaseAdapter{
	private List<MylessonsAnalyasisSensors> it = new ArrayList<MylessonsAnalyasisSensors>();
	private MylessonsAnalyasisSensors item;
	private MylessonsAnalyasisMainRespone mt;
	private final BaseActivity context;
	public ImageManager imageManager;
	private ViewHolder holder = null;
	private int po;
	/**
	 * Height of the image as declared in the row layout; every inflation rewrites it and each bind
	 * scales the progress bar against it.
	 */
	private int height;
	public Mylessons_analysisNew_Adapter(BaseActivity context){
		this.context=context;
		imageManager = new com.valranor.engine.view.ImageManager(context.getApplicationContext());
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
	public void setDataList(List<MylessonsAnalyasisSensors> info){
		it=info;
	}
	public void setLesson(MylessonsAnalyasisMainRespone mT){
		mt = mT;
	}
	public void addList(List<MylessonsAnalyasisSensors> info){
		it.addAll(info);
	}
	
	@SuppressLint("UseValueOf")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mylessons_analysis_new_item, null);
			holder = new ViewHolder();
			holder.taskposition = (TextView) convertView.findViewById(R.id.sensorposition);
			holder.taskindex=(TextView) convertView.findViewById(R.id.taskindex);
			holder.taskname=(TextView) convertView.findViewById(R.id.taskname);
			holder.leftvalue=(TextView) convertView.findViewById(R.id.bmpvalue);//心率值
			holder.leftname=(TextView) convertView.findViewById(R.id.bmpname);//心率名称
			holder.rightvalue=(TextView) convertView.findViewById(R.id.enumvalue);
			holder.rightname=(TextView) convertView.findViewById(R.id.enumname);
			holder.bmprl=(RelativeLayout) convertView.findViewById(R.id.bmprl);
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			holder.image_progress = (ImageView) convertView.findViewById(R.id.image_progress);
			
			RelativeLayout.LayoutParams parm_iv = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			height = parm_iv.height;
			// The style depends only on the first reading and is fixed at inflation, so every row,
			// recycled ones included, assumes that sensor type.
			if(it.size()>0 && it.get(0).sensor.sensortype.equalsIgnoreCase("1003")){//心率
				holder.bmprl.setVisibility(RelativeLayout.VISIBLE);
				holder.rightname.setText("最大心率");
				holder.leftname.setText(it.get(0).sensor.valuename);
				holder.image.setImageBitmap(StaticImage.readBitMap(context, R.drawable.axinlv));
				holder.image_progress.setVisibility(View.VISIBLE);
				holder.image_progress.setBackgroundColor(context.getResources().getColor(R.color.valranor_redcorlor));
			}else if(it.size()>0 && it.get(0).sensor.sensortype.equalsIgnoreCase("1002")){
				holder.bmprl.setVisibility(RelativeLayout.VISIBLE);
				holder.leftname.setText(it.get(0).sensor.enumname);
				holder.rightname.setText(it.get(0).sensor.valuename);
			}else{
				holder.rightname.setText(it.get(0).sensor.valuename);
				holder.image.setImageBitmap(StaticImage.readBitMap(context, R.drawable.abattery));
				holder.image_progress.setVisibility(View.VISIBLE);
				holder.image_progress.setBackgroundColor(context.getResources().getColor(R.color.valranor_green));
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		item = it.get(position);
		holder.taskindex.setText(item.sensor.taskidx);
		// Task names come from the lesson's traininglog at the same index, not from the sensor
		// reading.
		holder.taskname.setText(mt.traininglog.get(position).catname);
		StringUtil.themehighlight(context, holder.taskname, true);
		
		// A trainingcnt of "0" or "" labels the row by time, such as "30秒后"; otherwise by
		// repetition count, such as "12次后".
		if(mt.traininglog.get(position).trainingcnt.equalsIgnoreCase("0")
				|| mt.traininglog.get(position).trainingcnt.equalsIgnoreCase("")){
			holder.taskposition.setText(""+mt.traininglog.get(position).trainingtimelog+"秒后");
		}else {
			holder.taskposition.setText(""+mt.traininglog.get(position).trainingcntlog+"次后");
		}
		// Enum sensors show the enum text and load their value image into the shared image view;
		// others show the raw sensor value.
		if(item.sensor.sensortype.equalsIgnoreCase("1002")){
			holder.leftvalue.setText(item.enumvalue);
			imageManager.displayImage_budisplay(item.valueimg, holder.image);
			
		}else{
			holder.leftvalue.setText(item.sensorvalue);
		}
		// The percentage is sensorvalue/basevalue. For example, 120 over 150 gives 80%.
		// A value that cannot be parsed, or a zero base, gives a ratio of 0.
		float ratio = ratioOf(item.sensorvalue, item.basevalue);
		// For a ratio of 0.8 with a height of 200 the label reads 80% and the bar is 160 tall. A
		// value above its base gives more than 100% and a bar taller than the image.
		int progress = (int) (ratio*100f);
		RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) holder.image_progress.getLayoutParams();
		parm.height = (int)(height*ratio);
		holder.image_progress.setLayoutParams(parm);
		holder.rightvalue.setText(progress + "%");
		
		return convertView;
	}
	
	private static float ratioOf(String value, String base) {
		try {
			// The base is parsed and checked first, so a zero base returns 0 instead of dividing.
			float b = Float.parseFloat(base);
			return b == 0f ? 0f : Float.parseFloat(value) / b;
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
	
	private class ViewHolder {
		public TextView leftvalue;
		public TextView leftname;
		public TextView rightvalue;
		public TextView rightname;
		public TextView taskname;
		public TextView taskposition;
		public TextView taskindex;
		public RelativeLayout reportrl;
		public RelativeLayout bmprl;
		public ImageView image_progress;
		public ImageView image;
	}
}
