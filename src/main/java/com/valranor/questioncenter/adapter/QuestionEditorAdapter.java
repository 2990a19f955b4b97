/*
 * Displays editor-picked questions as rows, each with the trainer's name, description and avatar,
 * an optional subtitle, and HTML content rendered in a WebView. The two link areas are shown only
 * when a detail url or a non-zero question id is present. Their taps go to the adapter's onClick,
 * which builds intents from entry 0 of the list whichever row was tapped. freshList replaces the
 * data without notifying, so callers refresh the list themselves.
 */
package com.valranor.questioncenter.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.FaqDetail;
import com.valranor.questioncenter.activity.MyquestionDetail;
import com.valranor.questioncenter.respone.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionEditorAdapter extends BaseAdapter implements OnClickListener {
	private final List<Question> questions = new ArrayList<Question>();// 布局所对应的数据
	private ViewHolder holder = null;
	private final RelativeLayout.LayoutParams params;
	
	private final BaseActivity context;
	public ImageManager imageManager;

	/**
	 * Holds the question of the row currently being bound; getView overwrites it on each call.
	 */
	private Question item;
	
	private class ViewHolder {
		private TextView top_title,second_title;
		private TextView name,des;
		private WebView webView;
		private CircularImage header;
		private ImageManager imagemanager;
		private RelativeLayout goto_about_rl,goto_detail_rl;
	}
	
	public QuestionEditorAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());// 缓存图片对象
		params=((ValranorApplication)context.getApplicationContext()).getParams(context,0.5625f);//9:16
	}
	
	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	public void freshList(List<Question> its) {
		questions.clear();
		questions.addAll(its);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (null == itemView) {
			itemView = LayoutInflater.from(context).inflate(R.layout.questioneditor_item,null);
			holder = new ViewHolder();

			holder.top_title=(TextView) itemView.findViewById(R.id.big_title);
			holder.second_title=(TextView) itemView.findViewById(R.id.second_title);
			holder.name=(TextView) itemView.findViewById(R.id.name);
			holder.des=(TextView) itemView.findViewById(R.id.des);
			holder.webView = (WebView) itemView.findViewById(R.id.content);
			holder.header=(CircularImage) itemView.findViewById(R.id.header);
			// This listener is replaced on every bind by the position-capturing listener set
			// further down.
			holder.header.setOnClickListener(this);
			holder.header.showVtag(true);
			holder.goto_about_rl=(RelativeLayout) itemView.findViewById(R.id.goto_about_rl);
			holder.goto_about_rl.setOnClickListener(this);
			holder.goto_detail_rl=(RelativeLayout) itemView.findViewById(R.id.goto_detail_rl);
			holder.goto_detail_rl.setOnClickListener(this);
			itemView.setTag(holder);
			
			
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		item = questions.get(position);
		
		// The subtitle is shown only for a non-null, non-empty questiontitle.
		if(item.questiontitle!=null && !item.questiontitle.equalsIgnoreCase("")  )
		{
			holder.second_title.setVisibility(View.VISIBLE);
			holder.second_title.setText(item.questiontitle);
		}
		else
			holder.second_title.setVisibility(View.GONE);
		holder.name.setText(item.trainer.username);
		holder.des.setText(item.trainer.verifiedinfo);
		
		
		
		 // A new client is made per bind; it dismisses the host activity's progress dialog once
		 // loading reaches 100.
		 WebChromeClient wvcc = new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if(newProgress>=100)
					{
						context.dismissProgressDialog();
						
					}
				}
			 };
				
			holder.webView.setWebChromeClient(wvcc);
		 WebSettings webSettings = holder.webView.getSettings();    
	        webSettings.setJavaScriptEnabled(true);  
	        // The HTML comes from item.content with no base URL, decoded as UTF-8.
	        holder.webView.loadDataWithBaseURL(null, item.content, "text/html", "utf-8", null);   
		 
	        
	        if(item.detailurl!=null && !item.detailurl.equalsIgnoreCase(""))
	        	holder.goto_about_rl.setVisibility(View.VISIBLE);
	        else
	        	holder.goto_about_rl.setVisibility(View.GONE);
	        // A question id that is null, empty or "0" hides the detail link.
	        if(item.questionid!=null && !item.questionid.equalsIgnoreCase("0") && !item.questionid.equalsIgnoreCase(""))
	        	holder.goto_detail_rl.setVisibility(View.VISIBLE);
	        else
	        	holder.goto_detail_rl.setVisibility(View.GONE);
	        
	      
	        
	        // Rebuilt on each bind so the tap uses this row's trainer userid and idtype.
	        holder.header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.header.click("", questions.get(position).trainer.userid, questions.get(position).trainer.idtype);
				}
			});
	        
		imageManager.displayImage_header_image(item.trainer.avatar_url, holder.header);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		// Both branches read questions.get(0), not the tapped row.
		switch (v.getId()) {
			case R.id.goto_detail_rl:
				Intent itn = new Intent(context, MyquestionDetail.class);
				itn.putExtra("user", questions.get(0).trainer);
				itn.putExtra("from", "student");
				// Unlike the center adapter, this sends from as "student" and adds the poster url
				// and editor title.
				itn.putExtra("fxurl", questions.get(0).posterurl);
				itn.putExtra("title", questions.get(0).editortitle);
				itn.putExtra("questionid", questions.get(0).questionid);
				context.startActivity(itn);
			break;
			case R.id.goto_about_rl:
			
				Intent its = new Intent(context, FaqDetail.class);
				its.putExtra("url", questions.get(0).detailurl);
				context.startActivity(its);
			break;
			
			}
	}
}
