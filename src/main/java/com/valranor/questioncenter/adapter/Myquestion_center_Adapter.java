package com.valranor.questioncenter.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.view.ImageManager;
import com.valranor.questioncenter.activity.QuestionCategory;
import com.valranor.questioncenter.activity.QuestionEditorContentList;
import com.valranor.questioncenter.respone.Question;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for editor question cards; tracks which title ids have been read, using the comma-joined
 * list stored in readtitleid.text.
 */
public class Myquestion_center_Adapter extends BaseAdapter {
	private final List<Question> items = new ArrayList<Question>();
	private Question item;
	private final BaseActivity context;
	private ViewHolder holder = null;
	private String headerpath;
	public ImageManager imageManager;
	private boolean myshowMore = false;//是否显示更多问答
	private final List<String> readtitleList = new ArrayList<String>();
	String hasreadTitleidString = "";
	public Myquestion_center_Adapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<Question> its) {
		items.addAll(its);

	}
	/**
	 * Reloads the read ids from storage and appends them to readtitleList without clearing it, so
	 * repeated refreshes add duplicates; contains() is unaffected.
	 */
	public void freshList(List<Question> its) {
		hasreadTitleidString = (String) CacheData.getPrivateItem(context,
				"readtitleid.text");
		if (hasreadTitleidString != null) {
			for (int i = 0; i < hasreadTitleidString.split(",").length; i++) {
				readtitleList.add(hasreadTitleidString
						.split(",")[i]);
			}
		}
		 items.clear();
		items.addAll(its);
	}
	public void showMore(boolean showmore){
		this.myshowMore = showmore;
	}
	private String questionTags;
	
	public void setquestionTags(String question_tags){
		this.questionTags = question_tags;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.myquestion_center_list_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) itemView.findViewById(R.id.date);
			holder.tag = (TextView) itemView.findViewById(R.id.tag);
			holder.title = (TextView) itemView.findViewById(R.id.title);
			holder.morequestion = (TextView) itemView.findViewById(R.id.morequestion);
			holder.iv =(ImageView)itemView.findViewById(R.id.iv);
			holder.iv_zhezhao = (ImageView)itemView.findViewById(R.id.iv_zhezhao);
			holder.iv_zhezhao_noread = (ImageView)itemView.findViewById(R.id.iv_zhezhao_noread);
			holder.bigrl = (RelativeLayout)itemView.findViewById(R.id.bigrl);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bigrl
					.getLayoutParams();
			params.width = ValranorApplication.getScreenWidth(context);
			// Cards fill the screen width at an 8:3 ratio, for example 1080 px wide gives 405 px
			// tall.
			params.height = (int) (params.width / 8.0 * 3); 
			holder.bigrl.setLayoutParams(params);
			holder.iv_zhezhao.setImageBitmap(StaticImage.readBitMap(context, R.drawable.question_hittag_zhezhao));
			holder.iv_zhezhao_noread.setImageBitmap(StaticImage.readBitMap(context, R.drawable.zhezhaotwo));
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		item = items.get(position);
		// The card holds its holder so the delayed click callback can reach the overlay through
		// the view.
		holder.bigrl.setTag(holder);
		headerpath = items.get(position).posterurl;
		imageManager.displayImage_header_image(headerpath,
				holder.iv);
		holder.title.setText(item.editortitle);
		holder.title.setText(item.editortitle);
		if(!readtitleList.contains(item.titleid)){
			holder.iv_zhezhao_noread.setVisibility(View.VISIBLE);
		}else{
			holder.iv_zhezhao_noread.setVisibility(View.GONE);
		}
		
		if(item.tag != null&&!item.tag.equalsIgnoreCase("")){
			holder.tag.setVisibility(View.VISIBLE);
			holder.tag.setText(item.tag);
		}else{
			holder.tag.setVisibility(View.GONE);
		}
		// The "more" link shows only on the last row and only when showMore(true) was set.
		if(myshowMore&&position == (items.size()-1)){
			holder.morequestion.setVisibility(View.VISIBLE);
			holder.morequestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent itn = new Intent(context, QuestionCategory.class);
					itn.putExtra("questiontag", questionTags);
					context.startActivity(itn);
				}
			});
		}else{
			holder.morequestion.setVisibility(View.GONE);
		}
		holder.date.setText(formatMonthDay(items.get(position).editortime));
		holder.bigrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent itn = new Intent(context, QuestionEditorContentList.class);
				itn.putExtra("titleid", items.get(position).titleid);
				// Only the first open of a title saves it; the overlay is hidden after 600 ms,
				// once the next screen is opening.
				if(!readtitleList.contains(items.get(position).titleid)){
					// hide the unread overlay once the detail screen has opened
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ViewHolder holder = (ViewHolder)v.getTag();
							holder.iv_zhezhao_noread.setVisibility(View.GONE);
						}
					}, 600);
					// After appending the id, the whole stored list is re-read and added again, so
					// earlier ids repeat in readtitleList.
					CacheData.savePrivateAppendString(context, items.get(position).titleid, "readtitleid.text");
					hasreadTitleidString = (String) CacheData.getPrivateItem(context,
							"readtitleid.text");
					for (int i = 0; i < hasreadTitleidString.split(",").length; i++) {
						readtitleList.add(hasreadTitleidString
								.split(",")[i]);
					}
				}
				context.startActivity(itn);
			}
		});
		return itemView;
	}
	/**
	 * Turns "yyyy-MM-dd" into month and day with Chinese units, dropping the month's leading zero:
	 * "2015-03-07" gives "3月07日". If parsing fails, an empty string is returned.
	 */
	public String formatMonthDay(String creattime) {
		String fromattime = "";
		String formatStr = "yyyy-MM-dd";
		DateFormat format = new SimpleDateFormat(formatStr);
		try {
			Date date = format.parse(creattime);
			fromattime = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		String[] ss = fromattime.split("-");
		if (Integer.parseInt(ss[1])<10) {
			ss[1] = Integer.parseInt(ss[1])+"";
		}
		return  ss[1]+"月"+ss[2]+"日";
	}
	private class ViewHolder {
		public ImageView iv;
		public TextView date;
		public ImageView iv_zhezhao;
		public ImageView iv_zhezhao_noread;
		public TextView tag;
		public TextView title;
		public TextView morequestion;
		public RelativeLayout bigrl;
	}
}
